/*
 * Scans a QR code with the inherited capture screen and looks up the matching social circle
 * through SearchSocialCircleModel, acting as that model's ISearchSocialCircleModel listener.
 * handleDecode passes the decoded text to the model. The model's callbacks then show a loading
 * dialog, show error toasts, or open the single-circle result page, the circle data page or the
 * circle detail page. The toast helper is created in init and the model in initView, and both must
 * exist before a code is decoded. The loading dialog is created on first use, reused, and
 * dismissed on join results and on destroy.
 */
package com.jalmerel.www.business.discovery.socialCircle.search;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.shoespedometer.utils.Log;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.socialCircle.data.SocialCircleDataActivity;
import com.jalmerel.www.business.discovery.socialCircle.detail.SocialCircleDetailActivity;
import com.jalmerel.www.business.discovery.socialCircle.search.model.ISearchSocialCircleModel;
import com.jalmerel.www.business.discovery.socialCircle.search.model.SearchSocialCircleModel;
import com.jalmerel.www.business.discovery.socialCircle.search.model.SearchSocialCircleModel.State;
import com.jalmerel.www.tool.utils.ToastUtils;
import com.zxing.android.CaptureActivity;

/**
 * 扫描二维码查找社圈
 **/
public class QRCodeSocialCircleActivity extends CaptureActivity implements OnClickListener, ISearchSocialCircleModel {

	private final String TAG = this.getClass().getSimpleName().toString();

	/**
	 * Must match the key that QRCodeSearchSocialCircleActivity reads its entity from.
	 */
	private static final String TAG_GROUP_ENTITY = "entity";
	// UI
	RelativeLayout rl_errorDialog;
	TextView tv_artificial, tv_back, public_tv_title_text;
	ProgressDialog loadDialog;
	View inc_top;
	ImageView public_iv_title_goback;

	private SearchSocialCircleModel model;
	private ToastUtils mToast;

	@Override
	public void init() {
		super.init();
		mToast = new ToastUtils(this);
	}

	@Override
	public void initView() {
		super.initView();
		inc_top = findViewById(R.id.inc_top);
		inc_top.setVisibility(View.VISIBLE);
		public_iv_title_goback = (ImageView) findViewById(R.id.public_iv_title_goback);
		// The title view id comes from the tool module's resources, not from this module's R.
		public_tv_title_text = (TextView) findViewById(com.jalmerel.www.tool.R.id.public_tv_title_text);
		Log.e(TAG, "public_tv_title_text" + public_tv_title_text);
		Log.e(TAG, "R.string.friend_add_scan" + R.string.friend_add_scan);
		public_tv_title_text.setText(R.string.friend_add_scan);

		rl_errorDialog = (RelativeLayout) findViewById(R.id.rl_errorDialog);

		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_artificial = (TextView) findViewById(R.id.tv_artificial);
		// INVISIBLE rather than GONE, so the view still takes up its space in the layout.
		tv_artificial.setVisibility(View.INVISIBLE);

		initModel();

		public_iv_title_goback.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog that may still be showing, so it does not outlive the activity's window.
		dismissLoadDialog();
	}

	private void initModel() {
		model = new SearchSocialCircleModel(this, this);
	}

	@Override
	public void handleDecode(Result result, Bitmap barcode) {
		super.handleDecode(result, barcode);
		// The decoded text is passed on unchanged; the lookup happens in the model, which reports
		// back through the callbacks below.
		model.findFriendFromNetByScanQR(result.getText());
	}

	private void showLoadingDialog(String msg) {
		// Created on first use as not cancelable, then reused; later calls only change the message
		// and show the dialog again if it is hidden.
		if (loadDialog == null) {
			loadDialog = ProgressDialog.show(QRCodeSocialCircleActivity.this, "", msg, true, false);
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
	public void onClick(View v) {
		if (v.getId() == R.id.public_iv_title_goback) {
			finish();
		}
	}

	@Override
	public void getGroupSuccess() {

	}

	@Override
	public void getGroupFailed(State state) {
		switch (state) {
		case NET_ERROR:
			mToast.showToast(R.string.common_net_erro);
			break;
		case NO_DATA:
			mToast.showToast(R.string.group_not_found_qun);
			break;
		case SERVER_ERROR:
			mToast.showToast(R.string.common_server_erro);
			break;
		default:
			break;
		}
	}

	@Override
	public void requestJoinGroupSuccess(int flag) {
		dismissLoadDialog();
		// A flag of 1 shows group_scan_qr_already, and any other value shows group_please_waiting;
		// the scanner closes in both cases.
		mToast.showToast(flag == 1 ? R.string.group_scan_qr_already : R.string.group_please_waiting);
		finish();
	}

	@Override
	public void requestJoinGroupFailed(State state) {
		dismissLoadDialog();
		// Only NET_ERROR gets the network message; every other state shows the server error.
		mToast.showToast(state == State.NET_ERROR ? R.string.common_net_erro : R.string.common_server_erro);
	}

	@Override
	public void scanQrFailed(State state) {
		// The same message is shown whatever state is reported.
		mToast.showToast(R.string.group_scan_qr_error);
	}

	@Override
	public void requestGroupByQrSuccess() {
		// A successful lookup only opens the loading dialog; a later join result dismisses it.
		showLoadingDialog(getString(R.string.group_qr_trying));
	}

	@Override
	public void requestGroupByQrFailed(State state, GroupEntity mEntity) {
		switch (state) {
		// Shows the found circle alone on the result page and closes the scanner.
		case SINGLE_FAILED:
			dismissLoadDialog();
			mToast.showToast(getString(R.string.common_qr_waiting));
			startNewActivity(mEntity);
			finish();
			break;
		case DETAIL_TURN:
			mToast.showToast(getString(R.string.group_scan_qr_already));
			// Status 2 opens the data page with IS_IN_GROUP set to false and request code 52; any
			// other status, for example 1, opens the detail page with request code 51.
			if (mEntity.getStatus() == 2) {
				mToast.showToast(getString(R.string.group_please_waiting), Gravity.CENTER, 0, 0);
				Intent intentAudit = new Intent(this, SocialCircleDataActivity.class);
				intentAudit.putExtra("groupEntity", mEntity);
				intentAudit.putExtra(SocialCircleDataActivity.IS_IN_GROUP, false);
				startActivityForResult(intentAudit, 52);
			} else {
				Intent intent = new Intent(this, SocialCircleDetailActivity.class);
				intent.putExtra("groupEntity", mEntity);
				startActivityForResult(intent, 51);
			}
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void alreadyInGroup(GroupEntity mEntity) {
		// Unlike the SINGLE_FAILED path, the scanner stays open underneath the result page.
		startNewActivity(mEntity);
	}

	private void startNewActivity(GroupEntity entity) {
		// Builds the same Intent as QRCodeSearchSocialCircleActivity.startNewActivity, but from
		// this activity instead of one passed in.
		Intent intent = new Intent(this, QRCodeSearchSocialCircleActivity.class);
		intent.putExtra(TAG_GROUP_ENTITY, entity);
		startActivity(intent);
	}
}
