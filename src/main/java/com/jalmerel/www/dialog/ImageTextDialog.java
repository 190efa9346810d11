/*
 * Notice dialog with an image, a main text, an optional notice line and one button that always
 * dismisses it. The content comes from the dialog_notice_input_chip layout. Each setter takes a
 * resource ID and writes straight into the view found in the constructor.
 */
package com.jalmerel.www.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.www.business.R;

/***
 * image text button dialog
 */
public class ImageTextDialog extends Dialog {

	private ImageView mImage;
	private TextView mText;
	private TextView mNoticeText;
	private Button mButton;

	public ImageTextDialog(Context context) {
		super(context, R.style.healthHintDialog);
		setContentView(R.layout.dialog_notice_input_chip);
		initView();
	}

	/**
	 * The button's dismiss handler is fixed here, and there is no setter to add another action.
	 */
	private void initView() {
		mButton = (Button) findViewById(R.id.notice_input_chip_dialog_btn);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mImage = (ImageView) findViewById(R.id.notice_input_chip_dialog_img);
		mText = (TextView) findViewById(R.id.notice_input_chip_dialog_text);
		mNoticeText = (TextView) findViewById(R.id.notice_input_chip_dialog_notice);
	}

	public void setImage(int resId) {
		mImage.setImageResource(resId);
	}

	/**
	 * The int overload of TextView.setText treats the value as a string resource ID, not as a
	 * number to display.
	 */
	public void setText(int resId) {
		mText.setText(resId);
	}

	public void setButtonText(int resId) {
		mButton.setText(resId);
	}

	/**
	 * Sets the notice line to VISIBLE on every call. Nothing in this class hides it again.
	 */
	public void enableNoticeText(int resId) {
		mNoticeText.setVisibility(View.VISIBLE);
		mNoticeText.setText(resId);
	}
}
