/*
 * Connection-timeout dialog showing a title, a description, a GPS status row and a device status
 * row, each row an icon plus a label, with quit and retry buttons. The constructor loads the
 * layout, looks up every view, then wires the buttons. Because initView runs first, initEvent
 * finds non-null views. Callers set the texts and the two statuses, may hide both rows, and supply
 * button actions through the listener setters at any time before or after showing.
 */
package com.jalmerel.www.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.www.business.R;

/**
 * Gps Shoe Connect Timeout
 *
 */

public class GpsShoeConnectTimeoutDialog extends Dialog {

    TextView tv_title;
    TextView tv_desc;

    ImageView iv_gps;
    TextView tv_gps;
    ImageView iv_device;
    TextView tv_device;

    TextView tv_quit;
    TextView tv_retry;

    /**
     * Caller-supplied actions, both null until set. The fixed button handlers read these fields on
     * each click.
     */
    View.OnClickListener mQuitListener;
    View.OnClickListener mRetryListener;

    public GpsShoeConnectTimeoutDialog(Context context) {
        super(context, R.style.healthHintDialog);
        setContentView(R.layout.dialog_gps_shoe_connect_timeout);

        initView();
        initEvent();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_dialog_gps_shoe_connect_timeout_title);
        tv_desc = (TextView) findViewById(R.id.tv_dialog_gps_shoe_connect_timeout_desc);

        iv_gps = (ImageView) findViewById(R.id.iv_gps_shoe_connect_timeout_gps);
        tv_gps = (TextView) findViewById(R.id.tv_dialog_gps_shoe_connect_timeout_gps);
        iv_device = (ImageView) findViewById(R.id.iv_gps_shoe_connect_timeout_shoe);
        tv_device = (TextView) findViewById(R.id.tv_dialog_gps_shoe_connect_timeout_device);

        tv_quit = (TextView) findViewById(R.id.tv_dialog_gps_shoe_connect_timeout_quit);
        tv_retry = (TextView) findViewById(R.id.tv_dialog_gps_shoe_connect_timeout_retry);
    }

    /**
     * Each button forwards to whatever listener is stored at click time, so listeners can be set
     * or replaced after construction. A null listener makes the click do nothing, and the dialog
     * is not dismissed automatically.
     */
    private void initEvent() {
        tv_quit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mQuitListener != null) {
                    mQuitListener.onClick(v);
                }
            }
        });
        tv_retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mRetryListener != null) {
                    mRetryListener.onClick(v);
                }
            }
        });
    }

    /**
     * An overload, not an override of Dialog.setTitle(CharSequence). A String argument resolves
     * here, so the text goes into tv_title rather than the window title.
     */
    public void setTitle(String title) {
        tv_title.setText(title);

    }

    public void setDesc(String desc) {
        tv_desc.setText(desc);
    }

    /**
     * Hides or shows both status rows together. GONE also removes their space from the layout.
     */
    public void hidenStatus(boolean hiden) {
        if (hiden) {
            iv_gps.setVisibility(View.GONE);
            iv_device.setVisibility(View.GONE);
            tv_gps.setVisibility(View.GONE);
            tv_device.setVisibility(View.GONE);
        } else {
            iv_gps.setVisibility(View.VISIBLE);
            iv_device.setVisibility(View.VISIBLE);
            tv_gps.setVisibility(View.VISIBLE);
            tv_device.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enabled shows the enable icon and "connected" text in the highlight colour. Disabled shows
     * the disable icon and "disconnected" text in grey. setDeviceStatus follows the same pattern.
     */
    public void setGPSStatus(boolean enable) {
        if (enable) {
            iv_gps.setImageResource(R.drawable.gps_shoe_connect_timeout_gps_enable);
            tv_gps.setText(getContext().getString(R.string.dialog_gps_shoe_connect_timeout_gps_connected));
            tv_gps.setTextColor(Color.parseColor("#f99c00"));
        } else {
            iv_gps.setImageResource(R.drawable.gps_shoe_connect_timeout_gps_disable);
            tv_gps.setText(getContext().getString(R.string.dialog_gps_shoe_connect_timeout_gps_disconnected));
            tv_gps.setTextColor(Color.parseColor("#cccccc"));
        }
    }

    public void setDeviceStatus(boolean enable) {
        if (enable) {
            iv_device.setImageResource(R.drawable.gps_shoe_connect_timeout_shoe_enable);
            tv_device.setText(getContext().getString(R.string.dialog_gps_shoe_connect_timeout_device_connected));
            tv_device.setTextColor(Color.parseColor("#f99c00"));
        } else {
            iv_device.setImageResource(R.drawable.gps_shoe_connect_timeout_shoe_disable);
            tv_device.setText(getContext().getString(R.string.dialog_gps_shoe_connect_timeout_device_disconnected));
            tv_device.setTextColor(Color.parseColor("#cccccc"));
        }
    }

    public void setmQuitListener(View.OnClickListener mQuitListener) {
        this.mQuitListener = mQuitListener;
    }

    public void setmRetryListener(View.OnClickListener mRetryListener) {
        this.mRetryListener = mRetryListener;
    }

}
