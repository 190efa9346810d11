/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat): the body of a message that carries a file;
 * the app hangs a callback on its download. The stand-in's chat relay carries text only, so no such
 * body reaches the app.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

public abstract class FileMessageBody extends MessageBody {

    EMCallBack downloadCallback;

    public void setDownloadCallback(EMCallBack callback) {
        this.downloadCallback = callback;
    }
}
