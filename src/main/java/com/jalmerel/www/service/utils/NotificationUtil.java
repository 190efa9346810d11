/*
 * Shows and updates one download progress notification per id. showNotification builds a
 * notification titled with the app name, with a bar out of 100 that starts at 1. It posts the
 * notification and records the id in a map, so repeat calls for an id already shown do nothing
 * until cancel clears that id from both the notification manager and the map. updateProgress edits
 * the single builder field left by the latest showNotification, whatever id it is given, and does
 * nothing before a first notification has been built.
 */
package com.jalmerel.www.service.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.jalmerel.www.business.R;

import java.util.HashMap;
import java.util.Map;

public class NotificationUtil {
    private Map<Integer, Notification> map = null;

    private Context mContext;
    NotificationCompat.Builder mBuilder;
    private NotificationManager manager;

    public NotificationUtil(Context context) {
        mContext = context;
        manager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        map = new HashMap<Integer, Notification>();
    }

    public void showNotification(int notificationId) {
        if (!map.containsKey(notificationId)) {
            mBuilder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(mContext.getResources().getString(R.string.app_name))
                    .setContentText(mContext.getResources().getString(R.string.dialog_message_loading_apk))
                    .setAutoCancel(true)
                    .setProgress(100, 1, false);
            Notification notification = mBuilder.build();
            manager.notify(notificationId, notification);
            map.put(notificationId, notification);
        }
    }

    /**
     * 消除通知条
     */
    public void cancel(int notificationId) {
        manager.cancel(notificationId);
        map.remove(notificationId);
    }

    public void updateProgress(int notificationId, int progress, String contentText) {
        if (mBuilder != null) {
            mBuilder.setProgress(100, progress, false);
            // The percent sign is added directly after the number, so contentText "Loading " with
            // progress 40 gives "Loading 40%".
            mBuilder.setContentText(contentText + progress + "%");
            manager.notify(notificationId, mBuilder.build());
        }
    }
}
