/*
 * Gives every screen shared behaviour: it tracks the screen in ActivityManager, binds the common
 * title bar, reports page analytics and shows loading dialogs, alert dialogs and custom toasts.
 * onCreate sets the layout from getLayoutId, then calls init, initView, initEvent and initData in
 * that order, so subclasses override these hooks and can rely on the views already existing. A
 * local broadcast receiver registered in onCreate and removed in onDestroy reacts to
 * firmware-upgrade notices with a dialog. A forced logout reported through NetWorkResultManager
 * runs logout, which clears stored session data and relaunches the app.
 */
package com.jalmerel.www.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.db.base.util.BaseDBTool;
import com.jalmerel.result.NetWorkResultManager;
import com.jalmerel.result.OnLoginOutListener;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.business.MainActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.login.LoginActivity;
import com.jalmerel.www.business.other.ad.AdvertisementAvtivity;
import com.jalmerel.www.business.shoe.addShoe.AddDeviceActivity;
import com.jalmerel.www.business.shoe.addShoe.scan.ScanDeviceActivity;
import com.jalmerel.www.business.shoe.upgrade.FirmwareUpgradeActivity;
import com.jalmerel.www.message.JPushManager;
import com.jalmerel.www.tool.dialog.MessageDialogNew;
import com.jalmerel.www.tool.utils.MyTextUtils;
import com.jalmerel.www.tool.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 类说明 :基础Activity
 * 
 */
public class BaseActivity extends FragmentActivity implements
		OnClickListener,OnLoginOutListener {
	/** 统计页面名称 */
	private String className = getClass().getSimpleName().toString();

	/**
	 * Only one loading dialog is kept per activity; showLoadDialog replaces it and
	 * dismissLoadDialog always clears this field.
	 */
	private ProgressDialog loadDialog;
	/**
	 * Holds the dialog from the last showAlertDialog call; it is assigned on the UI thread, so it
	 * can still be null just after showAlertDialog returns.
	 */
	private MessageDialogNew alertDialog;
	/** 提示信息 */
	public ToastUtils mToast;
	/**
	 * Same object as this; used inside anonymous runnables and listeners, where this would mean
	 * the inner class.
	 */
	protected BaseActivity mActivity;

	/** title-bar */
	protected ImageView iv_back;

	/**
	 * Title bar views are looked up in initView and stay null when the subclass layout has no
	 * title bar; the enable and set methods below assume they exist.
	 */
	protected TextView tv_title;

	protected ImageView iv_right;

	protected TextView tv_menu;

	protected RelativeLayout rl_public_background;

	/**
	 * Registration in onCreate and unregistration in onDestroy must stay paired, or the receiver
	 * leaks beyond the activity.
	 */
	private LocalBroadcastManager localBroadcastManager;// 广播管理器

	/**
	 * 重写onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers the activity with ActivityManager before anything else, so currentActivity
		// checks elsewhere can see it.
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		mActivity = this;
		mToast = new ToastUtils(this);
		// Runs before the init hooks so that findViewById in initView finds the subclass layout's
		// views.
		setContentView(getLayoutId());
		mApp = (BusinessApp) getApplication();
		localBroadcastManager = LocalBroadcastManager.getInstance(this);// 获取实例
		localBroadcastManager.registerReceiver(receiver, getIntentFilter());
		init();
		initView();
		initEvent();
		initData();
		// Each new activity registers itself here as the target for forced logout notices.
		NetWorkResultManager.getInstance().setOnLoginOutListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause below, so the time on each screen is measured between
		// resume and pause, using the simple class name as the page name.
		MobclickAgent.onPageStart(className); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(className);
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取布局id
	 * 
	 * @return
	 */
	public int getLayoutId() {
		// Subclasses override this to supply the layout resource passed to setContentView in
		// onCreate.
		return 0;
	}

	/**
	 * 初始化变量
	 * 
	 */
	public void init() {

	}

	/**
	 * 初始化title-bar控件
	 */
	public void initView() {
		// These ids belong to the shared title bar; subclasses that override initView should call
		// super to keep these fields set.
		rl_public_background = (RelativeLayout) findViewById(R.id.public_rl_title_main);
		iv_back = (ImageView) findViewById(R.id.public_iv_title_goback);
		tv_title = (TextView) findViewById(R.id.public_tv_title_text);
		iv_right = (ImageView) findViewById(R.id.public_iv_right);
		tv_menu = (TextView) findViewById(R.id.public_tv_menu);

	}

	/**
	 * 初始化事件
	 */
	public void initEvent() {
		// Guarded because layouts without a title bar leave iv_back null.
		if (iv_back != null)
			iv_back.setOnClickListener(this);
	}

	private BusinessApp mApp;

	/**
	 * 初始化数据
	 * 
	 */
	public void initData() {

	}

	/**************************** 自定义工具 ********************************/
	/**
	 * 实现事件监听
	 * 
	 */
	@Override
	public void onClick(View v) {
		// Both right-side widgets, the image and the text menu, route to onPublicRightClick, so a
		// subclass handles them in one place.
		int id = v.getId();
		if (id == R.id.public_iv_title_goback) {
			onPublicLeftClick();
		} else if (id == R.id.public_iv_right) {
			onPublicRightClick();
		} else if (id == R.id.public_tv_menu) {
			onPublicRightClick();
		}
	}

	@Override
	public void onBackPressed() {

		// The exit confirmation appears only on the login and main screens, where a back press
		// would otherwise leave the app; every other screen uses the default back behaviour.
		if (ActivityManager.getInstance().currentActivity().getClass()
				.equals(LoginActivity.class)
				|| ActivityManager.getInstance().currentActivity().getClass()
						.equals(MainActivity.class)) {
			AlertDialog isExit = new AlertDialog.Builder(this).create();

			// 设置对话框标题

			isExit.setTitle("\u7cfb\u7edf\u63d0\u793a");

			// 设置对话框消息

			isExit.setMessage("\u786e\u5b9a\u8981\u9000\u51fa\u5417");

			// 添加选择按钮并注册监听

			isExit.setButton("\u786e\u5b9a", listener);

			isExit.setButton2("\u53d6\u6d88", listener);

			// 显示对话框

			isExit.show();

		} else
			super.onBackPressed();
	}

	/**
	 * 对话框监听事件
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {

			case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出程序

				// Confirming closes every activity tracked by ActivityManager, which exits the app
				// rather than just this screen.
				ActivityManager.getInstance().finishAllActivity();
				break;

			case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框

				break;

			default:

				break;

			}

		}

	};


	/**
	 * title-bar左侧按钮被点击
	 * 
	 */
	protected void onPublicLeftClick() {
		// Default back-arrow action; subclasses override it to intercept leaving the screen.
		finish();
	}

	/**
	 * title-bar右侧按钮被点击
	 * 
	 */
	protected void onPublicRightClick() {

	}

	/**
	 * 接收设备错误，由子类实现
	 */
	public void receiveDeviceError() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the same receiver instance that onCreate registered.
		localBroadcastManager.unregisterReceiver(receiver);
		ActivityManager.getInstance().finishActivity(this);
	}

	@Override
	public void onLoginOut() {
		// Called when the network layer reports that the session was ended elsewhere; the toast
		// explains why the user is being logged out.
		mToast.showToast(getString(R.string.system_toast_force_logout));
			logout();
	}

	/**
	 * 退出登录
	 * 
	 */
	public void logout() {
		// Clears stored session values and the cached detail entry so that the next start behaves
		// as logged out; the timestamp is reset to 0 rather than removed.
		SharedPreferences sp = getSharedPreferences(
				"profession_net_data", 0);
		sp.edit()
				.remove("profession_net_data_details")
				.commit();
		SPUtils.saveValue(BusinessApp.getAppContext(), "login_userId", "");
		SPUtils.saveValue(BusinessApp.getAppContext(), "login_appSessionId", "");
		SPUtils.saveValue(BusinessApp.getAppContext(), "login_sessionId", "");
		SPUtils.saveValue(BusinessApp.getAppContext(), "sp_push_timestamp", 0l);
		// 停止推送
		JPushManager.stopPush(BusinessApp.getAppContext());
		// 终止推送群IM登录
		EMChatManager.getInstance().logout();// 此方法为SDK提供的退出方法
		// 删除自定义配置
		CustomConfig.INSTANCE.clear();
		// 删除本地数据和用户信息
		try {
			// 删除用户信息
			UserInfoEntityManager.deleteAll();

			// 调用BaseDBTool
			BaseDBTool.INSTANCE.deleteAllData();

		} catch (Exception e) {
			// Database failures are only logged, so logout still disconnects the device and
			// restarts even if local data could not be deleted.
			Lg.e("---", e);
		}
		// 断开设备连接
		BLEHelper.INSTANCE.disconnectDevice();
		// Activities above MainActivity are closed first; the launch intent with CLEAR_TOP then
		// brings the app back to its entry screen.
		ActivityManager.getInstance().popToActivity(MainActivity.class);
		// 重启应用程序归位
		Intent i = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	/**
	 * 得到广播过滤器
	 * 
	 * @return
	 */
	private IntentFilter getUpdateFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jalmerel.business.action_firmware_need_upgrade");
		return filter;
	}

	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context,final Intent intent) {
			switch (intent.getAction()) {
			case "com.jalmerel.business.action_firmware_need_upgrade":
				showUpdateDeviceVersionDialog();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Dispatches on the action string; it is registered with the filter from getIntentFilter, so
	 * only actions in that filter are delivered to it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, final Intent intent) {
			switch (intent.getAction()) {
			case "com.jalmerel.business.action_firmware_need_upgrade":
				showUpdateDeviceVersionDialog();
				break;
			case "com.jalmerel.www.business.mission.action_mission_complete":
				showToast(mActivity, R.string.mission_complete_text,
						R.drawable.mission_complete_toast_img);
				break;
			case "com.jalmerel.www.business.mission.action_gain_points_complete":
				// Defaults to 0 when the sender omitted the extra, so the toast would show "0".
				int points = intent.getIntExtra("points", 0);
				showGainPointsToast(mActivity, String.valueOf(points),
						getString(R.string.mission_gain_point_success),
						R.drawable.plan_points_small_img);
				break;
			case "com.jalmerel.www.business.mission.action_gain_points_error_get_point_again":
				showToast(mActivity, R.string.mission_gain_point_error_get_point_again,
						R.drawable.search_clear_normal);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 广播过滤器
	 * 
	 * @return
	 */
	private IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jalmerel.business.action_firmware_need_upgrade");
		return filter;
	}

	/*********************************** 弹窗提示相关 ******************************************/
	/**
	 * 根据布局id实例化子对象
	 * 
	 * @param viewId
	 * @return
	 */
	public <T extends View> T findView(int viewId) {
		// Unchecked cast: the caller's expected type decides T, so a wrong type fails with
		// ClassCastException at the assignment.
		return (T) findViewById(viewId);
	}

	/**
	 * 判断loadDialog是否正在显示
	 * 
	 * @return
	 */
	public boolean ifLoadingDialogShowing() {
		return (null != loadDialog && loadDialog.isShowing());
	}

	/**
	 * 自定义提示加载中对话框
	 * 
	 * @param msg
	 */
	public void showLoadDialog(String msg) {
		// Because dismissLoadDialog always nulls loadDialog, the null branch below always builds a
		// new dialog; ProgressDialog.show already displays it, so the later isShowing check skips
		// a second show.
		dismissLoadDialog();
		if (loadDialog == null) {
			loadDialog = ProgressDialog
					.show(this, "", msg, true, true);
			// Overrides the cancelable flag passed to ProgressDialog.show, so a loading dialog
			// starts non-cancelable until setLoadDialogCancelable changes it.
			loadDialog.setCancelable(false);
		}
		loadDialog.setMessage(msg);
		if (!loadDialog.isShowing()) {
			loadDialog.show();
		}
	}

	/**
	 * 关闭等待对话框
	 */
	public void dismissLoadDialog() {
		if (null != loadDialog && loadDialog.isShowing())
			loadDialog.dismiss();
		// Set to null even when the dialog was not showing, so the next showLoadDialog never
		// reuses an old instance.
		loadDialog = null;
	}

	/** 设置等待对话框取消设置 */
	public void setLoadDialogCancelable(boolean cancelable) {
		// Affects only a dialog that is currently visible; calls made before showLoadDialog are
		// lost because showLoadDialog sets cancelable to false.
		if (null != loadDialog && loadDialog.isShowing()) {
			loadDialog.setCancelable(cancelable);
		}
	}

	/**
	 * 弹出提示框
	 * 
	 * @param title资源ID(默认资源ID为0)
	 * @param message资源ID(默认资源ID为0)
	 * @param confirmText资源ID(默认资源ID为0)
	 * @param confirmListener
	 * @param cancelText资源ID(默认资源ID为0)
	 * @param cancelListener
	 * @param cancelable
	 *            是否可以取消
	 */
	public void showAlertDialog(int title, int message, int confirmText,
			OnClickListener confirmListener, int cancelText,
			OnClickListener cancelListener, boolean cancelable) {
		// A resource id of 0 is turned into null, which the String overload reads as "absent": a
		// null title hides the title row and a null message leaves the content unset.
		showAlertDialog(title != 0 ? getString(title) : null,
				message != 0 ? getString(message) : null,
				confirmText != 0 ? getString(confirmText) : null,
				confirmListener, cancelText != 0 ? getString(cancelText) : null,
				cancelListener, cancelable);
	}

	/**
	 * 弹出提示框
	 * 
	 * @param title
	 * @param message
	 * @param confirmText
	 * @param confirmListener
	 * @param cancelText
	 * @param cancelListener
	 * @param cancelable
	 *            是否可以取消
	 */
	public void showAlertDialog(final String title, final String message,
			final String confirmText, final OnClickListener confirmListener,
			final String cancelText, final OnClickListener cancelListener,
			final boolean cancelable) {
		// Any visible alert is closed first, so at most one alert dialog from this activity is on
		// screen at a time.
		dismissAlertDialog();
		if (mActivity != null) {
			// Built on the UI thread, so callers on background threads can use this method.
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					alertDialog = new MessageDialogNew(mActivity);
					if (title != null) {
						alertDialog.setTitleText(title);
					} else {
						alertDialog
								.setTitleVisible(android.view.View.GONE);
					}
					if (message != null) {
						alertDialog.setContentText(message);
					}
					// Two buttons are shown only when both listeners are given. Otherwise one
					// button uses whichever text and listener are non-null, confirm first; for
					// example confirm "OK" with a listener and a null cancel gives a single "OK"
					// button.
					if (confirmListener != null && cancelListener != null) {
						alertDialog.setIsTwoButton(true);
						alertDialog.setDoubleButtonText(confirmText,
								cancelText);
						alertDialog
								.setOnDoubleOneButtonClick(confirmListener);
						alertDialog
								.setOnDoubleTwoButtonClick(cancelListener);
					} else {
						alertDialog.setIsOneButton(true);
						alertDialog
								.setSingleButtonText(confirmText != null ? confirmText
										: cancelText);
						alertDialog
								.setOnSingleButtonClick(confirmListener != null ? confirmListener
										: cancelListener);

					}
					// The dialog is not shown if the activity is already finishing.
					alertDialog.setCancelable(cancelable);
					// 界面正在关闭时不显示对话框
					if (!mActivity.isFinishing()) {
						alertDialog.show();
					}
				}
			});
		}

	}

	/**
	 * 弹出提示框
	 * 
	 * @param title资源ID(默认资源ID为0)
	 * @param message资源ID(默认资源ID为0)
	 * @param confirmText资源ID(默认资源ID为0)
	 * @param confirmListener
	 * @param cancelText资源ID(默认资源ID为0)
	 * @param cancelListener
	 * @param cancelable
	 *            是否可以取消
	 */
	public void showAlertDialog(int title, int message, int confirmText,
			OnClickListener confirmListener, int cancelText,
			OnClickListener cancelListener, boolean cancelable,
			int contentGravity) {
		showAlertDialog(title != 0 ? getString(title) : null,
				message != 0 ? getString(message) : null,
				confirmText != 0 ? getString(confirmText) : null,
				confirmListener, cancelText != 0 ? getString(cancelText) : null,
				cancelListener, cancelable, contentGravity);
	}

	/**
	 * 弹出提示框
	 * 
	 * @param title
	 * @param message
	 * @param confirmText
	 * @param confirmListener
	 * @param cancelText
	 * @param cancelListener
	 * @param cancelable
	 *            是否可以取消
	 */
	public void showAlertDialog(final String title, final String message,
			final String confirmText, final OnClickListener confirmListener,
			final String cancelText, final OnClickListener cancelListener,
			final boolean cancelable, final int contentGravity) {
		// Same layout rules as the overload above, plus a content gravity; -1 leaves the dialog's
		// default alignment.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					alertDialog = new MessageDialogNew(mActivity);
					if (title != null) {
						alertDialog.setTitleText(title);
					} else {
						alertDialog
								.setTitleVisible(android.view.View.GONE);
					}
					if (message != null) {
						alertDialog.setContentText(message);
					}
					if (confirmListener != null && cancelListener != null) {
						alertDialog.setIsTwoButton(true);
						alertDialog.setDoubleButtonText(confirmText,
								cancelText);
						alertDialog
								.setOnDoubleOneButtonClick(confirmListener);
						alertDialog
								.setOnDoubleTwoButtonClick(cancelListener);
					} else {
						alertDialog.setIsOneButton(true);
						alertDialog
								.setSingleButtonText(confirmText != null ? confirmText
										: cancelText);
						alertDialog
								.setOnSingleButtonClick(confirmListener != null ? confirmListener
										: cancelListener);

					}
					alertDialog.setCancelable(cancelable);
					if (contentGravity != -1) {
						alertDialog.setContentGravity(contentGravity);
					}
					// 界面正在关闭时不显示对话框
					if (!mActivity.isFinishing()) {
						alertDialog.show();
					}

				}
			});
		}

	}

	protected void showToast(Context context, int info, int imgId) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with a null parent because the toast owns the view; the text comes from a
		// string resource id and the icon from a drawable id.
		View layout = inflater.inflate(R.layout.toast_layout, null);
		ImageView image = (ImageView) layout.findViewById(R.id.iv_img);
		image.setImageResource(imgId);
		TextView content = (TextView) layout.findViewById(R.id.tv_content);
		content.setText(info);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
	
	/**
	 * Static so that code without a BaseActivity can show the same centered points toast from any
	 * Context.
	 */
	public static void showGainPointsToast(Context context, String points, String content, int imgId) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.gain_mission_points_toast_layout, null);
		ImageView image = (ImageView) layout.findViewById(R.id.iv_icon);
		image.setImageResource(imgId);
		TextView pointsText = (TextView) layout.findViewById(R.id.tv_points);
		TextView contentText = (TextView) layout.findViewById(R.id.tv_content);
		pointsText.setText(points);
		contentText.setText(content);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * 关闭提示框
	 */
	public void dismissAlertDialog() {
		// Clears the field only when the dialog was visible; a hidden dialog stays referenced.
		if (null != alertDialog && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	/**
	 * 判断AlertDialog是否正在显示
	 * 
	 * @return
	 */
	public boolean ifAlertDialogShowing() {
		return (null != alertDialog && alertDialog.isShowing());
	}

	/**
	 * 设置title-bar背景颜色
	 */
	protected void setTitleBackgroudColor(int color) {
		// color is a color resource id; 0 falls back to the theme color resource.
		if (color != 0)
			rl_public_background.setBackgroundColor(getResources().getColor(
					color));
		else
			rl_public_background.setBackgroundColor(getResources().getColor(
					R.color.theme_color_a));

	}

	/**
	 * 设置title-bar左侧小组件
	 * 
	 * @param enable
	 *            是否显示
	 * @param i
	 *            图片
	 */
	protected void enableTitleLeftWidget(boolean enable, int i) {
		if (enable) {
			// An icon id of 0 restores the default back arrow; hiding uses INVISIBLE, so the title
			// keeps its position.
			if (i != 0)
				iv_back.setImageResource(i);
			else
				iv_back.setImageResource(R.drawable.public_title_img_goback);
			iv_back.setVisibility(View.VISIBLE);
		} else {
			iv_back.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置title-bar文字
	 * 
	 * @param i
	 */
	protected void setTitleText(int i) {
		tv_title.setText(i);
	}

	/**
	 * 设置title-bar右侧小组件
	 * 
	 * @param enable
	 *            是否显示
	 * @param i
	 *            文字资源
	 */
	protected void enableTitleRightText(boolean enable, int i) {
		// A resource id of 0 shows the default menu text; enabling also attaches the click handler
		// that calls onPublicRightClick.
		if (enable) {
			if (i != 0)
				tv_menu.setText(i);
			else
				tv_menu.setText(R.string.public_title_right_text_default);
			tv_menu.setVisibility(View.VISIBLE);
			tv_menu.setOnClickListener(this);
		} else
			tv_menu.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置title-bar右侧小组件
	 * 
	 * @param enable
	 *            是否显示
	 * @param i
	 *            图片资源
	 */
	protected void enableTitleRightImage(boolean enable, int i) {
		if (enable) {
			// An id of 0 keeps the current image; hiding uses GONE, unlike the left widget, so the
			// space collapses.
			if (i != 0)
				iv_right.setImageResource(i);
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setOnClickListener(this);
		} else
			iv_right.setVisibility(View.GONE);
	}

	protected void showUpdateDeviceVersionDialog() {
		// In debug builds the upgrade dialog can be dismissed, because this flag is passed as
		// cancelable; otherwise it cannot.
		boolean isDebug = CustomConfig.INSTANCE.isDebugVersion();
		// 判断是否存在用户，存在用户时才显示
		String userId = SPUtils.getValue(BusinessApp.getAppContext(),
				 "login_userId", "");
		// Every live BaseActivity receives the broadcast, so the dialog shows only when the
		// foreground activity is this class or the ad screen. It is skipped on the upgrade,
		// add-device and scan screens, and when no user id is stored.
		if (!ActivityManager.getInstance().currentActivity().getClass()
				.equals(FirmwareUpgradeActivity.class)
				&& !ActivityManager.getInstance().currentActivity().getClass()
						.equals(AddDeviceActivity.class)
				&& !ActivityManager.getInstance().currentActivity().getClass()
						.equals(ScanDeviceActivity.class))
			if (!MyTextUtils.isEmpty(userId))
				if (ActivityManager.getInstance().currentActivity().getClass()
						.equals(this.getClass())
						|| ActivityManager.getInstance().currentActivity().getClass()
						.equals(AdvertisementAvtivity.class))
					showAlertDialog("\u63d0\u793a", "\u8bf7\u5148\u5347\u7ea7\u56fa\u4ef6", "\u5347\u7ea7",
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									dismissAlertDialog();
									Intent intent = new Intent(mActivity,
											FirmwareUpgradeActivity.class);
									// Tells the upgrade screen that back navigation should be
									// blocked, matching the forced upgrade dialog.
									intent.putExtra("isNotBack", true);
									mActivity.startActivity(intent);
								}
							}, null, null, isDebug);
	}
}
