/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat): one chat message, sent or received, with its
 * state as the app reads it (direct, status, progress, isAcked, isDelivered). EMChatManager fills
 * in sender, state and acks; a message travels in an Intent as a Parcelable.
 */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage implements Parcelable {

    /**
     * Lacks the SDK's voice, location and file types. A message of IMAGE or VIDEO type has no body
     * after a parcel round trip, since only text and command bodies are written.
     */
    public enum Type {
        TXT, IMAGE, VIDEO, CMD
    }

    public enum Direct {
        SEND, RECEIVE
    }

    /** CREATE: not sent yet. */
    public enum Status {
        CREATE, INPROGRESS, SUCCESS, FAIL
    }

    public enum ChatType {
        Chat
    }

    public Direct direct;
    public Status status = Status.CREATE;
    public int progress;
    public boolean isAcked;
    public boolean isDelivered;

    Type type;
    String msgId;
    String from;
    String to;
    long msgTime;
    MessageBody body;
    final Map<String, String> attributes = new HashMap<>();

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    /** A new message from the logged-in user; setReceipt names the receiver. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.msgId = UUID.randomUUID().toString().replace("-", "");
        message.from = EMChatManager.getInstance().getCurrentUser();
        message.msgTime = System.currentTimeMillis();
        return message;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public String getFrom() {
        return from;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    /**
     * Always Chat, unlike the SDK, where a message can also belong to a group or chat room.
     */
    public ChatType getChatType() {
        return ChatType.Chat;
    }

    public String getStringAttribute(String name) throws EaseMobException {
        String value = attributes.get(name);
        if (value == null) {
            throw new EaseMobException("attribute " + name + " not found");
        }
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeString(direct.name());
        dest.writeString(status.name());
        dest.writeString(msgId);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeLong(msgTime);
        dest.writeInt(isAcked ? 1 : 0);
        dest.writeInt(isDelivered ? 1 : 0);
        dest.writeString(body instanceof TextMessageBody ? ((TextMessageBody) body).getMessage()
                : body instanceof CmdMessageBody ? ((CmdMessageBody) body).action : null);
        dest.writeMap(attributes);
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            EMMessage message = new EMMessage(Type.valueOf(in.readString()), Direct.valueOf(in.readString()));
            message.status = Status.valueOf(in.readString());
            message.msgId = in.readString();
            message.from = in.readString();
            message.to = in.readString();
            message.msgTime = in.readLong();
            message.isAcked = in.readInt() == 1;
            message.isDelivered = in.readInt() == 1;
            String text = in.readString();
            if (message.type == Type.TXT) {
                message.body = new TextMessageBody(text);
            } else if (message.type == Type.CMD) {
                message.body = new CmdMessageBody(text);
            }
            in.readMap(message.attributes, String.class.getClassLoader());
            return message;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
