/*
 * Stand-in for the Easemob chat SDK (com.easemob): told when the connection to the chat server (the
 * back-end stand-in's /chat paths) comes up or goes down, on the main thread.
 */
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
