/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat): the body of a picture message.
 */
package com.easemob.chat;

public class ImageMessageBody extends FileMessageBody {
}
