/*
 * Shows toast messages. Each instance keeps its last Toast and cancels it before showing a new
 * one, so quick calls replace each other instead of queuing. The static show builds a centered
 * toast from a custom layout with an optional icon and shares no state with instances.
 */
package com.jalmerel.www.tool.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmerel.www.business.R;

/**
 * 提示信息。同一个实例只保留一个 Toast，新的提示替换旧的。
 */
public class ToastUtils {

    private final Context context;
    private Toast toast;

    public ToastUtils(Context context) {
        this.context = context;
    }

    /**
     * resId is resolved through the context given to the constructor.
     */
    public void showToast(int resId) {
        showToast(context.getString(resId));
    }

    public void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void showToast(String msg, int duration) {
        // Cancelling first hides a message that is still visible, so only the newest one shows.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, duration);
        toast.show();
    }

    public void showToast(String msg, int gravity, int xOffset, int yOffset) {
        // Same replacement rule as the duration overload, but the duration is fixed to short and
        // the position is custom.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    public void toast(String msg) {
        showToast(msg);
    }

    /**
     * 带图标的提示，使用 toast_layout；imgId 为 0 时不显示图标。
     */
    public static void show(Context context, String msg, int imgId) {
        // A toast view has no parent, so the layout is inflated with a null root.
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        ImageView image = (ImageView) layout.findViewById(R.id.iv_img);
        if (imgId != 0) {
            image.setImageResource(imgId);
        } else {
            // GONE removes the icon from the layout, so the text does not leave empty space for
            // it.
            image.setVisibility(View.GONE);
        }
        ((TextView) layout.findViewById(R.id.tv_content)).setText(msg);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
