/*
 * Shows a found-device prompt with two text buttons and an image, taken from the
 * dialog_device_has_found_n layout. The views are looked up once in the constructor, so the
 * setters work at any time afterwards. The dialog attaches no click behaviour of its own, so
 * closing it is left to the listeners the caller passes in.
 */
package com.jalmerel.www.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.www.business.R;

public class DeviceFoundedDialog extends Dialog {

	private TextView tv_ok;
	private TextView tv_no;
	private ImageView iv_img;

	public DeviceFoundedDialog(Context context) {
		super(context, R.style.healthHintDialog);
		setContentView(R.layout.dialog_device_has_found_n);
		initView();
	}

	private void initView() {
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_no = (TextView) findViewById(R.id.tv_no);
		iv_img = (ImageView) findViewById(R.id.iv_img);
	}

	/**
	 * Only 1 and 2 change the picture. Any other value leaves whatever image the layout or an
	 * earlier call set.
	 */
	public void setDeviceImg(int img) {
		if (img == 1) {
			iv_img.setImageResource(R.drawable.dialog_device_has_found_notice_1);
		} else if (img == 2) {
			iv_img.setImageResource(R.drawable.bind_device_conn_succ_2);
		}
	}

	public void setOnDoubleOneButtonClick(android.view.View.OnClickListener clickListener) {
		tv_ok.setOnClickListener(clickListener);
	}

	public void setOnDoubleTwoButtonClick(android.view.View.OnClickListener clickListener) {
		tv_no.setOnClickListener(clickListener);
	}

    /**
     * Replaces the picture with the notice_ti image, overriding any earlier setDeviceImg choice.
     */
    public void setImageTi() {
        iv_img.setImageResource(R.drawable.dialog_device_has_found_notice_ti);
    }
}
