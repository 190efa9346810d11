/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat), which can't be had here: the client's set-up.
 * The stand-in needs no key or server address of its own: EMChatManager reaches the chat paths of
 * the back-end stand-in at CustomConfig's host.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat instance = new EMChat();

    boolean debugMode;
    // kept; the app logs in itself after init (ChatManager.loginHX)
    boolean autoLogin;

    public static EMChat getInstance() {
        return instance;
    }

    /** The stand-in needs nothing from the context. */
    public void init(Context context) {
    }

    /** With debug mode on, EMChatManager logs what it relays. */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
