/*
 * Lock-screen notice whose only exit is its button. setCancelable(false) blocks closing with the
 * back key and by touching outside, so the button's dismiss() is the only way to close it.
 */
package com.jalmerel.www.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.jalmerel.www.business.R;

/**
 * notice about the lock screen, not cancelable
 *
 */
public class NoticeLockScreenDialog extends Dialog {

	public NoticeLockScreenDialog(Context context) {
		super(context, R.style.healthHintDialog);
		setContentView(R.layout.dialog_notice_lock_screen);
		initView();
	}

	private void initView() {
		Button button = (Button) findViewById(R.id.notice_input_chip_dialog_btn);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setCancelable(false);
	}

}
