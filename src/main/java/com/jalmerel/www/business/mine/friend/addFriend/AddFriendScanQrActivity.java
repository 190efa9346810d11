/*
 * Scans a QR code with the zxing capture screen and treats the decoded text as a friend to add.
 * The text goes to an AddFriendModel, the same model class the manual search uses but initialised
 * with true, and the model answers through the IAddFriendModel callbacks implemented here. This
 * screen keeps its own ProgressDialog, created on first use and dismissed on success, on network
 * and unknown-ID failures, and in onDestroy.
 */
package com.jalmerel.www.business.mine.friend.addFriend;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.jalmerel.shoespedometer.utils.Log;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.friend.addFriend.model.AddFriendModel;
import com.jalmerel.www.business.mine.friend.addFriend.model.IAddFriendModel;
import com.jalmerel.www.business.mine.friend.personal.PersonalHomeActivity;
import com.jalmerel.www.tool.utils.ToastUtils;
import com.zxing.android.CaptureActivity;

/**
 * @Description: 扫一扫添加好友
 */
public class AddFriendScanQrActivity extends CaptureActivity implements
		IAddFriendModel, View.OnClickListener {

	ImageView public_iv_title_goback;
	TextView public_tv_title_text;
	private AddFriendModel model;
	RelativeLayout rl_errorDialog;
	TextView tv_back;
	TextView tv_artificial;
	ProgressDialog loadDialog;
	ToastUtils mToast;
	View inc_top;
	/**
	 * Holds the simple name of the runtime class and is used as the log tag.
	 */
	private final String TAG = this.getClass().getSimpleName().toString();

	@Override
	public void init() {
		super.init();
		mToast = new ToastUtils(this);

	}

	@Override
	public void initView() {
		super.initView();
		inc_top = findViewById(R.id.inc_top);
		// Made visible so that the back arrow and the title text found below are shown over the
		// scanner view.
		inc_top.setVisibility(View.VISIBLE);
		public_iv_title_goback = (ImageView) findViewById(R.id.public_iv_title_goback);
		// This id comes from the tool module's R class, not from this module's.
		public_tv_title_text = (TextView) findViewById(com.jalmerel.www.tool.R.id.public_tv_title_text);
		Log.e(TAG, "public_tv_title_text" + public_tv_title_text);
		Log.e(TAG, "R.string.friend_add_scan" + R.string.friend_add_scan);
		public_tv_title_text.setText(R.string.friend_add_scan);
		rl_errorDialog = (RelativeLayout) findViewById(R.id.rl_errorDialog);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_artificial = (TextView) findViewById(R.id.tv_artificial);
		tv_artificial.setVisibility(View.INVISIBLE);

		initModel();
		public_iv_title_goback.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any dialog still open so it does not outlive the activity.
		dismissLoadDialog();
	}

	private void initModel() {
		model = new AddFriendModel(this, this);
		model.init(true);
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode) {
		super.handleDecode(rawResult, barcode);
		// The base class handles the decode first; then the decoded string goes to the model,
		// which reports back through the callbacks below.
		model.findFriendFromNetByScanQR(rawResult.getText());
	}

	@Override
	public void showLoadingDialog(String msg) {
		// The dialog is created once as an indeterminate spinner that cannot be cancelled; later
		// calls only swap its message and show it again if it is hidden.
		if (loadDialog == null) {
			loadDialog = ProgressDialog.show(this, "", msg, true, false);
		}
		loadDialog.setMessage(msg);
		if (!loadDialog.isShowing())
			loadDialog.show();

	}

	private void dismissLoadDialog() {
		if (loadDialog != null) {
			loadDialog.dismiss();
		}
	}

	@Override
	public void searchFriendSuccess(String userId) {
		dismissLoadDialog();
		mToast.showToast(getString(R.string.friend_search_send_success));
		Intent intent = new Intent(this, PersonalHomeActivity.class);
		intent.putExtra("userId", userId);
		startActivity(intent);
		finish();

	}

	@Override
	public void searchFriendFailed(AddFriendModel.State state) {
		// SCAN_NO_BUSINESS and SCAN_ERROR only show a toast. ALREADY_EXIST is not treated as an
		// error here: it opens the friend's home page with the id held by the model and an
		// "isFriend" marker, then closes the scanner.
		switch (state) {
		case MYSELF:
			mToast.showToast(getString(R.string.friend_add_can_not_self));
			break;
		case SCAN_NO_BUSINESS:
			mToast.showToast(getString(R.string.friend_add_qr_not_business));
			break;
		case SCAN_ERROR:
			mToast.showToast(getString(R.string.friend_add_qr_error));
			break;
		case ALREADY_EXIST:
			Bundle bundle = new Bundle();
			bundle.putString("userId", model.getFriendUserId());
			bundle.putString("isFriend", "isFriend");
			Intent intent = new Intent(this, PersonalHomeActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		case NET_ERROR:
			dismissLoadDialog();
			mToast.showToast(getString(R.string.common_net_erro));
			break;
		case MAKE_NO_EXIST:
			dismissLoadDialog();
			mToast.showToast(getString(R.string.friend_add_sending_id_not_exist));
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Only the back arrow is wired to this listener, and it closes the scanner.
		if (viewId == R.id.public_iv_title_goback) {
			finish();
		}
	}

}
