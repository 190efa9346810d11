/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat), which can't be had here: the chat client. A
 * chat server can't be had either, so the stand-in does its work with the back-end stand-in's chat
 * paths at CustomConfig's host (stubs/server ChatPaths): /chat/login logs in a user the back-end
 * knows, /chat/send hands a text message to the receiver's queue, /chat/ack reports a message read,
 * /chat/poll returns and clears the logged-in user's queue (messages, delivery and read acks).
 * Conversations and their messages are kept per logged-in user, in memory. The network work runs on
 * one daemon thread; callbacks, events and connection changes come on the main thread.
 */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.jalmerel.config.CustomConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EMChatManager {

    private static final String TAG = "EMChatManager";
    /**
     * New messages and acks are not pushed over a live connection as in the SDK. They are fetched
     * by polling the relay, with one second between the end of one poll and the start of the next,
     * so they arrive up to about a second late plus the request time.
     */
    private static final long POLL_MILLIS = 1000;
    /** Error code: the chat server did not answer. */
    private static final int ERROR_NO_SERVER = 2;
    /** Error code: a message whose body the relay can't carry (it carries text). */
    private static final int ERROR_NOT_TEXT = 3;

    private static final String CMD_MESSAGE_ACTION = "com.easemob.chat.CMD_MESSAGE";

    private static final EMChatManager instance = new EMChatManager();

    private final OkHttpClient client = new OkHttpClient();
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "chat-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    // each user's conversations, by the other user's id
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners = new LinkedHashMap<>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<>();
    private volatile String currentUser;
    private ScheduledFuture<?> polling;
    private boolean connected;

    public static EMChatManager getInstance() {
        return instance;
    }

    String getCurrentUser() {
        return currentUser;
    }

    public void login(final String userId, final String password, final EMCallBack callback) {
        worker.execute(() -> {
            try {
                final JSONObject answer = post("/chat/login", "username", userId, "password", password);
                if (answer.optInt("code") != 200) {
                    onMain(() -> callback.onError(answer.optInt("code"), answer.optString("msg")));
                    return;
                }
                currentUser = userId;
                startPolling(userId);
                onMain(() -> {
                    setConnected(true, 0);
                    callback.onSuccess();
                });
            } catch (IOException | JSONException e) {
                onMain(() -> callback.onError(ERROR_NO_SERVER, String.valueOf(e)));
            }
        });
    }

    public void logout() {
        currentUser = null;
        stopPolling();
        connected = false;
    }

    /** Sends a message of the logged-in user; it is kept in its conversation and reported through callback. */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        final String from = currentUser;
        message.from = from;
        message.status = EMMessage.Status.INPROGRESS;
        getConversation(message.getTo()).addMessage(message);
        // Only text bodies are relayed. The SDK also sends image, voice, video and file bodies,
        // but here any other body leaves the message kept in its conversation with status FAIL and
        // the callback gets ERROR_NOT_TEXT.
        if (!(message.getBody() instanceof TextMessageBody)) {
            message.status = EMMessage.Status.FAIL;
            onMain(() -> callback.onError(ERROR_NOT_TEXT, "only text messages are relayed"));
            return;
        }
        final String text = ((TextMessageBody) message.getBody()).getMessage();
        worker.execute(() -> {
            try {
                final JSONObject answer = post("/chat/send", "from", from, "to", message.getTo(),
                        "msgId", message.getMsgId(), "text", text, "time", String.valueOf(message.getMsgTime()));
                onMain(() -> {
                    if (answer.optInt("code") == 200) {
                        message.status = EMMessage.Status.SUCCESS;
                        callback.onSuccess();
                    } else {
                        message.status = EMMessage.Status.FAIL;
                        callback.onError(answer.optInt("code"), answer.optString("msg"));
                    }
                });
            } catch (IOException | JSONException e) {
                onMain(() -> {
                    message.status = EMMessage.Status.FAIL;
                    callback.onError(ERROR_NO_SERVER, String.valueOf(e));
                });
            }
        });
    }

    /** The logged-in user's conversation with username, made empty the first time. */
    public synchronized EMConversation getConversation(String username) {
        Map<String, EMConversation> mine = conversations.get(String.valueOf(currentUser));
        if (mine == null) {
            mine = new HashMap<>();
            conversations.put(String.valueOf(currentUser), mine);
        }
        EMConversation conversation = mine.get(username);
        if (conversation == null) {
            conversation = new EMConversation();
            mine.put(username, conversation);
        }
        return conversation;
    }

    /**
     * isGroup is ignored, so a group name and a user name share one per-user conversation map. The
     * SDK keeps group conversations apart from one-to-one chats.
     */
    public EMConversation getConversation(String username, boolean isGroup) {
        return getConversation(username);
    }

    public synchronized boolean deleteConversation(String username) {
        Map<String, EMConversation> mine = conversations.get(String.valueOf(currentUser));
        return mine != null && mine.remove(username) != null;
    }

    /** Tells the sender of msgId (from) that the logged-in user has read it. */
    public void ackMessageRead(final String from, final String msgId) {
        final String me = currentUser;
        worker.execute(() -> {
            try {
                post("/chat/ack", "from", me, "to", from, "msgId", msgId);
            } catch (IOException | JSONException e) {
                Log.w(TAG, "read ack not sent: " + e);
            }
        });
    }

    /** The broadcast action of command messages (the stand-in's relay carries text, so none is sent). */
    public String getCmdMessageBroadcastAction() {
        return CMD_MESSAGE_ACTION;
    }

    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        eventListeners.put(listener, Arrays.asList(events));
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    /** A listener added while connected is told so at once. */
    public void addConnectionListener(final EMConnectionListener listener) {
        connectionListeners.add(listener);
        if (connected) {
            onMain(listener::onConnected);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    private synchronized void startPolling(final String user) {
        stopPolling();
        polling = worker.scheduleWithFixedDelay(() -> poll(user), 0, POLL_MILLIS, TimeUnit.MILLISECONDS);
    }

    private synchronized void stopPolling() {
        if (polling != null) {
            polling.cancel(false);
            polling = null;
        }
    }

    private void poll(final String user) {
        try {
            final JSONArray items = get("/chat/poll?user=" + URLEncoder.encode(user, "UTF-8")).optJSONArray("data");
            onMain(() -> {
                setConnected(true, 0);
                if (items != null && user.equals(currentUser)) {
                    deliver(items);
                }
            });
        } catch (IOException | JSONException e) {
            // The SDK reports the loss of its own server connection. Here any failed poll is
            // reported as a disconnect with ERROR_NO_SERVER, and the next successful poll reports
            // the connection back.
            onMain(() -> setConnected(false, ERROR_NO_SERVER));
        }
    }

    /** Hands what came in to the conversations and the listeners, as the server would. */
    private void deliver(JSONArray items) {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (EMChat.getInstance().debugMode) {
                Log.d(TAG, currentUser + " got " + item);
            }
            String kind = item.optString("kind");
            EMConversation conversation = getConversation(item.optString("from"));
            if ("msg".equals(kind)) {
                EMMessage message = new EMMessage(EMMessage.Type.TXT, EMMessage.Direct.RECEIVE);
                message.msgId = item.optString("msgId");
                message.from = item.optString("from");
                message.to = currentUser;
                message.msgTime = item.optLong("time");
                message.status = EMMessage.Status.SUCCESS;
                message.body = new TextMessageBody(item.optString("text"));
                conversation.receive(message);
                notifyEvent(EMNotifierEvent.Event.EventNewMessage, message);
            } else {
                EMMessage message = conversation.getMessage(item.optString("msgId"));
                if (message == null) {
                    continue;
                }
                if ("read".equals(kind)) {
                    message.isAcked = true;
                    notifyEvent(EMNotifierEvent.Event.EventReadAck, message);
                } else {
                    message.isDelivered = true;
                    notifyEvent(EMNotifierEvent.Event.EventDeliveryAck, message);
                }
            }
        }
    }

    private void notifyEvent(EMNotifierEvent.Event event, EMMessage message) {
        Map<EMEventListener, List<EMNotifierEvent.Event>> listeners;
        synchronized (this) {
            listeners = new LinkedHashMap<>(eventListeners);
        }
        for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : listeners.entrySet()) {
            if (e.getValue().contains(event)) {
                e.getKey().onEvent(new EMNotifierEvent(event, message));
            }
        }
    }

    private void setConnected(boolean now, int error) {
        if (now == connected || (now && currentUser == null)) {
            return;
        }
        connected = now;
        for (EMConnectionListener listener : new ArrayList<>(connectionListeners)) {
            if (now) {
                listener.onConnected();
            } else {
                listener.onDisconnected(error);
            }
        }
    }

    private JSONObject post(String path, String... keyValues) throws IOException, JSONException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return call(new Request.Builder().url(CustomConfig.INSTANCE.getHost() + path).post(form.build()).build());
    }

    private JSONObject get(String pathAndQuery) throws IOException, JSONException {
        return call(new Request.Builder().url(CustomConfig.INSTANCE.getHost() + pathAndQuery).build());
    }

    private JSONObject call(Request request) throws IOException, JSONException {
        try (Response response = client.newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
