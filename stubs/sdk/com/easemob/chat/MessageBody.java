/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat): the common type of a message's body, which
 * the app casts to the body class of the message's type.
 */
package com.easemob.chat;

public abstract class MessageBody {
}
