/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat): the body of a command message (not shown as
 * text; the app reads its action).
 */
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
