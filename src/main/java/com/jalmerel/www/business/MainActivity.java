/*
 * This activity is the app's main screen: a five-tab bar of fragments whose middle tab, index 2,
 * is the home tab and the default. On every resume it decides whether to open login or profile
 * completion. When a session id exists, it then requests ads, the device list, a version upload
 * and check, missions and push messages. MainModel supplies the unread counts shown as badges on
 * the discovery and mine tabs, and local broadcasts trigger badge refreshes and mission toasts. A
 * chat connection listener stores EM_CHAT_STATUS, which onResume reads to log in again. A
 * version-check failure with code 100 opens an update dialog that either opens a URL or binds
 * DownloadApkService, shows progress and launches the installer.
 */
package com.jalmerel.www.business;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.util.NetUtils;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.base.BaseFragment;
import com.jalmerel.www.base.IBaseModel;
import com.jalmerel.www.business.discovery.DiscoveryFragment;
import com.jalmerel.www.business.home.HomeFragment;
import com.jalmerel.www.business.login.LoginActivity;
import com.jalmerel.www.business.login.userInfo.ImproveUserInfoActivity;
import com.jalmerel.www.business.mine.MineFragment;
import com.jalmerel.www.business.other.ad.AdvertisementAvtivity;
import com.jalmerel.www.business.other.ad.AdvertisementMode;
import com.jalmerel.www.business.other.instruction.InstructionActivity;
import com.jalmerel.www.business.plan.PlanFragment;
import com.jalmerel.www.business.shoe.ShoeFragment;
import com.jalmerel.www.business.shoe.model.ShoeModel;
import com.jalmerel.www.dialog.LoadingApkDialog;
import com.jalmerel.www.dialog.VersionUpdateTipsDialog;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.message.ChatManager;
import com.jalmerel.www.message.JPushManager;
import com.jalmerel.www.mission.net.MissionNetManager;
import com.jalmerel.www.service.DownloadApkService;
import com.jalmerel.www.utils.CommonUtils;
import com.jalmerel.www.utils.MyLifecycleHandler;

import java.io.File;
import java.util.ArrayList;

/**
 * 程序的主界面，将主界面和五个Fragment结合起来
 */
public class MainActivity extends BaseActivity implements IMainModel,
		IBaseModel {

	// tabhost的控件
	private FragmentTabHost mTabHost;
	/**
	 * Set in init and used by getTabItemView, so init must have run before createTabBar inflates
	 * the tab views.
	 */
	private LayoutInflater mInflater;

	/**
	 * Created in init with this activity as its callback target. It supplies message counts, the
	 * user-info check, version upload and version check, and reports back through
	 * checkVersionSuccess and checkVersionFail.
	 */
	private MainModel model;

	private ImageView iv_main_background;

	/* 设置状态提示控件 */
	private RelativeLayout rl_discover_container, rl_my_container;
	/**
	 * These badge views are captured only while tabs 1 and 4 are built in getTabItemView.
	 * refreshMessageCount dereferences them, so it can only run after createTabBar.
	 */
	private TextView tv_discover_sign_no, tv_my_sign_no;

	/**
	 * mFragmentArray, mTextArray and mImgArray are parallel arrays indexed by tab position.
	 * createTabBar loops over mFragmentArray.length and indexes the other two, so all three must
	 * keep the same length and order.
	 */
	private final Class[] mFragmentArray = { PlanFragment.class,
			DiscoveryFragment.class, HomeFragment.class, ShoeFragment.class,MineFragment.class, };

	/**
	 * Each entry is also the tab's tag, which onDataChanged uses to find the fragment. Tags must
	 * stay distinct, and the home entry's label is never displayed because tab 2 uses its own
	 * layout.
	 */
	private String[] mTextArray = { "任务", "发现", "", "智能鞋", "我的" };

	private final int[] mImgArray = {
			R.drawable.selector_main_tab_plan_integral_n,
			R.drawable.selector_main_tab_find_n,
			R.drawable.selector_main_tab_home_n,
			R.drawable.selector_main_tab_device_n,
			R.drawable.selector_main_tab_me_n, };

	/**
	 * Passed to MissionNetManager in onResume. handleMessage only delegates to the superclass, so
	 * messages posted to it cause no action in this activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * 使用广播通知主tab界面是否需要改变消息状态
	 */
	private LocalBroadcastManager localBroadcastManager;

	@Override
	public int getLayoutId() {
		return R.layout.activity_main_n;
	}

	@Override
	public void init() {
		super.init();
		mInflater = LayoutInflater.from(this);
        model = new MainModel(mActivity, this);
		// The ad flag is cleared on each init before being read below, and both branches
		// afterwards set it to true again.
		SPUtils.saveValue(BusinessApp.getAppContext(), "advertisement_is_show",
				false);
		if (SPUtils.getValue(BusinessApp.getAppContext(), "app_is_first_open", true)) {
			// The flag is stored as false before InstructionActivity starts, so the instruction
			// screen appears only on the first open.
			SPUtils.saveValue(BusinessApp.getAppContext(), "app_is_first_open", false);
			startActivity(new Intent(mActivity, InstructionActivity.class));
		}
		String AdvertisementImagePath = SPUtils.getValue(
				BusinessApp.getAppContext(), "AdvertisementImagePath", "");
		boolean isHasAdvertisement = SPUtils.getValue(
				BusinessApp.getAppContext(), "advertisement_is_show", false);
		// When an ad image path is stored, the ad screen opens and needJudgeLogin is set to false,
		// so the next onResume skips the login check once and then resets the flag.
		if (!TextUtils.isEmpty(AdvertisementImagePath) && !isHasAdvertisement) {
			SPUtils.saveValue(BusinessApp.getAppContext(),
					"advertisement_is_show", true);
			Intent advertIntent = new Intent(mActivity,
					AdvertisementAvtivity.class);
			startActivity(advertIntent);
			needJudgeLogin = false;
		} else {
			SPUtils.saveValue(BusinessApp.getAppContext(),
					"advertisement_is_show", true);
		}

		// initEvent registers both receivers on this manager and onDestroy unregisters them, so it
		// must be obtained first.
		localBroadcastManager = LocalBroadcastManager
				.getInstance(getApplicationContext());
	}

	@Override
	public void initView() {
		super.initView();
		iv_main_background = (ImageView) findViewById(R.id.iv_main_background);
		createTabBar();

		refreshMessageCount();

	}

	@Override
	public void initEvent() {
		super.initEvent();
		// 监听tabhost的点击:没有具体需求，未添加此功能
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {

			}
		});
		//注册广播，主界面刷新消息数量
		localBroadcastManager.registerReceiver(this.br, new IntentFilter(
				"MESSAGE_RECEIVED"));
		// br handles only MESSAGE_RECEIVED. receiver handles the three mission actions listed in
		// getIntentFilter.
		localBroadcastManager.registerReceiver(receiver, getIntentFilter());

		// The listener is removed again in onDestroy, which keeps add and remove paired for the
		// chat manager.
		EMChatManager.getInstance().addConnectionListener(mMyConnectionListener);
	}

	@Override
	public void initData() {
		super.initData();
		showRemindUI();
	}

	/**
	 * This is a one-shot skip flag. init clears it when an ad is shown, and onResume restores it
	 * to true.
	 */
	boolean needJudgeLogin = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (needJudgeLogin) {
			// Example: with no stored db_version the default is 100, and 102 > 100 selects the
			// home tab and opens login. Storing 102 afterwards sends later resumes to the userId
			// branch. Raising dbVersion_new forces one more login for every user.
			int dbVersion_new = 102;
			int dbVersion = SPUtils.getValue(mActivity, "db_version", 100);
			if (dbVersion_new > dbVersion) {
				mTabHost.setCurrentTab(2);
				Intent loginActivityIntent = new Intent(mActivity,
						LoginActivity.class);
				startActivity(loginActivityIntent);

				SPUtils.saveValue(mActivity, "db_version", dbVersion_new);
			} else {
				String userId = SPUtils.getValue(
						BusinessApp.getAppContext(), "login_userId", "");
				// An empty stored login_userId means no logged-in user, so the login screen opens
				// over the home tab.
				if (TextUtils.isEmpty(userId)) {
					mTabHost.setCurrentTab(2);
					Intent loginActivityIntent = new Intent(mActivity, LoginActivity.class);
					startActivity(loginActivityIntent);
				} else {
					//用户资料不完整时提示用户完善用户资料
					if(!model.userInfoIsWhole()){
						//完善用户信息界面
						Intent improveUserInfoActivityIntent=new Intent(mActivity, ImproveUserInfoActivity.class);
						startActivity(improveUserInfoActivityIntent);
					}
					//重新设置一次别名
					JPushManager.setJPushAlias(mActivity.getApplicationContext());
					//未连接聊天服务器时重新登录
					int status = SPUtils.getValue(this, "EM_CHAT_STATUS", 0);
					if (status==0) {
						ChatManager.loginHX(getApplicationContext());
					}
					
				}
			}
		} else {
			needJudgeLogin = true;
		}

		String appSessionId = CustomConfig.INSTANCE.getAppSessionId();
		// These requests run on every resume that has a session id, including a resume that has
		// just started the login screen.
		if (!TextUtils.isEmpty(appSessionId)) {
			// 请求广告图片
			AdvertisementMode advertisementMode = new AdvertisementMode();
			advertisementMode.getAdvertisementRemote();

			/* 为获取鞋垫集合 */
			ShoeModel shoeModel = new ShoeModel(mActivity);
			shoeModel.getAllDeviceList();

			// 上传版本型号
			model.uploadVersion();

			//检查版本
			model.checkVersion();

			//获取任务列表
			MissionNetManager.newInstance(mHandler).getDailyMissionList();
			//申请JPush消息
			JPushManager.requestJPushMessages(this);
		}
		// Badge counts are recomputed from the model on every resume, not only when
		// MESSAGE_RECEIVED arrives.
		refreshMessageCount();
	}


	@Override
	protected void onStop() {
		super.onStop();
		// The device is disconnected only when the whole application has left the foreground. It
		// stays connected when another activity of the app covers this one.
		if(!MyLifecycleHandler.isApplicationInForeground()){
			BLEHelper.INSTANCE.disconnectDevice();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These calls pair with the registrations in initEvent. Unregistering a receiver that was
		// never registered would throw, so both must stay matched.
		localBroadcastManager.unregisterReceiver(br);
		localBroadcastManager.unregisterReceiver(receiver);
		EMChatManager.getInstance().removeConnectionListener(mMyConnectionListener);
	}

    @Override
    public void checkVersionSuccess(MainModel model) {
		// A successful version check leads straight to the login screen.
		Intent intent = new Intent(mActivity, LoginActivity.class);
		startActivity(intent);
    }

    @Override
    public void checkVersionFail(MainModel model) {
		int errCode = model.getErrCode();
		// Only error code 100 shows the update dialog; any other failure code is ignored here.
		if (100 == errCode) {
			showNewVersionUpdateDialog(model.isForce(), model.isNeedJump(),
					model.getVersionName(), model.getDescribe(),
					model.getApkUrl());
		}
    }

	@Override
	public void onDataChanged() {
		// The refresh reaches the fragment only while the home tab is selected and its fragment is
		// a HomeFragment. Changes on any other tab are dropped.
		if (mTabHost.getCurrentTab() == 2) {
			String tag = mTabHost.getCurrentTabTag();
			BaseFragment fragment = (BaseFragment) getSupportFragmentManager()
					.findFragmentByTag(tag);
			if (fragment instanceof HomeFragment) {
				fragment.refresh();
			}
		}
	}

	@Override
	public void onSyncDataFinish() {
	}

	/**
	 * This compares the class name of every running service with serviceName, so a fully qualified
	 * class name is required. It returns false when nothing matches, and Integer.MAX_VALUE asks
	 * for every running service.
	 */
	public static boolean isServiceWorked(Context context, String serviceName) {
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
				.getRunningServices(Integer.MAX_VALUE);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().toString()
					.equals(serviceName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 添加Fragment
	 */
	private void createTabBar() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before any addTab call. Tab fragments are placed in the container
		// R.id.realtabcontent.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		final int count = mFragmentArray.length;
		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextArray[i])
					.setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, mFragmentArray[i], null);
		}
		// The middle tab, index 2, is the home tab and is selected on start.
		mTabHost.setCurrentTab(2);
	}

	/**
	 * 设置Fragment的标签
	 */
	private View getTabItemView(int index) {
		View view;
		// The home tab uses its own layout with only an icon, so it has no label and no badge.
		if (index == 2) {
			view = mInflater.inflate(R.layout.index_tab_home_n, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.home);
			imageView.setImageResource(mImgArray[index]);
		} else {
			view = mInflater.inflate(R.layout.index_tab_n, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.imageview);
			// Only the discovery (1) and mine (4) tabs keep references to their badge views, for
			// refreshMessageCount.
			if (index == 1) {
				rl_discover_container = (RelativeLayout) view
						.findViewById(R.id.rl_backgrounds);
				tv_discover_sign_no = (TextView) view
						.findViewById(R.id.textView_signNos);
			} else 	if (index == 4) {
				rl_my_container = (RelativeLayout) view
						.findViewById(R.id.rl_backgrounds);
				tv_my_sign_no = (TextView) view
						.findViewById(R.id.textView_signNos);
			}
			imageView.setImageResource(mImgArray[index]);
			TextView textView = (TextView) view.findViewById(R.id.textview);
			textView.setText(mTextArray[index]);
			Resources resource = getBaseContext().getResources();
			// A color state list lets the label color follow the tab's selected and normal states.
			ColorStateList csl = resource
					.getColorStateList(R.color.home_tab_textview_color);
			textView.setTextColor(csl);
		}
		return view;
	}

	/**
	 * 刷新消息数量提示控件
	 */
	private void refreshMessageCount() {
		// The group count drives the discovery badge and the personal count drives the mine badge.
		// A count of zero or less hides the badge instead of showing 0.
		int myMsgCount = model.getMyMessageCount();
		int groupMsgCount = model.getGroupMessageCount();
		if (groupMsgCount > 0) {
			rl_discover_container.setVisibility(View.VISIBLE);
			tv_discover_sign_no.setText(CommonUtils.getTotalNum(groupMsgCount));
		} else {
			rl_discover_container.setVisibility(View.GONE);
		}

		if (myMsgCount > 0) {
			rl_my_container.setVisibility(View.VISIBLE);
			tv_my_sign_no.setText(CommonUtils.getTotalNum(myMsgCount));
		} else {
			rl_my_container.setVisibility(View.GONE);
		}

	}

	// 广播接收者
	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 刷新消息
			refreshMessageCount();
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Actions other than these three cases are ignored; the filter from getIntentFilter
			// admits only these three.
			switch (intent.getAction()) {
				/**
				 * 任务完成的广播
				 */
				case "com.jalmerel.www.business.mission.action_mission_complete":
					DebugLog.i("您有任务已完成toast");
					showToast(mActivity, R.string.mission_complete_text, R.drawable.mission_complete_toast_img);
					break;
				/**
				 * 领取积分成功的广播
				 */
				case "com.jalmerel.www.business.mission.action_gain_points_complete":
					DebugLog.i("领取积分toast");
					// The points value defaults to 0 when the broadcast carries no points extra.
					int points = intent.getIntExtra("points", 0);
					BaseActivity.showGainPointsToast(mActivity, String.valueOf(points), getString(R.string.mission_gain_point_success), R.drawable.plan_points_small_img);
					break;
				case "com.jalmerel.www.business.mission.action_gain_points_error_get_point_again":
					showToast(mActivity, R.string.mission_gain_point_error_get_point_again, R.drawable.search_clear_normal);
					break;
			}

		}
	};

	private IntentFilter getIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jalmerel.www.business.mission.action_mission_complete");
		intentFilter.addAction("com.jalmerel.www.business.mission.action_gain_points_complete");
		intentFilter.addAction("com.jalmerel.www.business.mission.action_gain_points_error_get_point_again");
		return intentFilter;
	}

	// 显示用户第一次打开应用提示界面
	private void showRemindUI() {
		// A value of -1 means the first-open overlay was never dismissed. Tapping it hides the
		// overlay and stores 1, so later launches skip it.
		int isFristShowHome = SPUtils.getValue(mActivity, "isFristShowHome", -1);
		if (isFristShowHome == -1) {
			iv_main_background.setVisibility(View.VISIBLE);
			iv_main_background.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					iv_main_background.setVisibility(View.GONE);
					SPUtils.saveValue(mActivity, "isFristShowHome",1);
				}
			});
		}
	}

	private void showNewVersionUpdateDialog(boolean isForce,
			final boolean isNeedJump, final String versionName,
			String describe, final String url) {
		// A new tips dialog is built only when no tips dialog and no download-progress dialog is
		// showing, so repeated version checks do not stack dialogs.
		if ((versionUpdateTipsDialog == null || !versionUpdateTipsDialog
				.isShowing())
				&& (dialog == null || !dialog.isShowing())) {
			versionUpdateTipsDialog = new VersionUpdateTipsDialog(mActivity);
			versionUpdateTipsDialog.isForce(isForce);
			versionUpdateTipsDialog.setVersionName(versionName);
			versionUpdateTipsDialog.setUpdateContext(describe);
			versionUpdateTipsDialog
					.setGoUpdateOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 更新，逻辑动作
							if (isNeedJump) {
								Uri uri = Uri.parse(url);
								Intent intent = new Intent(Intent.ACTION_VIEW,
										uri);
								startActivity(intent);
							} else {
								startDownloadService(versionName, url);
								mToast.showToast(R.string.dialog_message_loading_show);
								showLoadingApkDialog();
							}
							// 关闭提示框
							versionUpdateTipsDialog.dismiss();
						}
					});

			// No next-time listener is attached when isForce is true, so the update button is the
			// only handler this code sets.
			if (!isForce) {
				versionUpdateTipsDialog
						.setNextTimeOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 关闭提示框
								versionUpdateTipsDialog.dismiss();
							}
						});
			}
			versionUpdateTipsDialog.show();
		}
	}

	/**
	 * 版本更新
	 */
	LoadingApkDialog dialog;
	protected DownloadApkService downloadService;
	protected ServiceConnection sc;
	private VersionUpdateTipsDialog versionUpdateTipsDialog;

	private void showLoadingApkDialog() {
		// The dialog is created only when none exists and cannot be cancelled.
		// dismissLoadingApkDialog sets the field to null so a later download can create a fresh
		// one.
		if (dialog == null) {
			dialog = new LoadingApkDialog(mActivity);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	private void dismissLoadingApkDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void startDownloadService(final String versionName,
			final String url) {
		// A service that is already bound is reused directly. Otherwise the download starts in
		// onServiceConnected after binding, which is also the only place progress and result
		// listeners are attached.
		if (downloadService != null) {
			downloadService.downloadApk(versionName, url);
		} else {
			sc = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
				}

				@Override
				public void onServiceConnected(ComponentName name,
						IBinder service) {
					DownloadApkService.SimpleBinder sBinder = (DownloadApkService.SimpleBinder) service;
					downloadService = sBinder.getService();
					downloadService.downloadApk(versionName, url);
					downloadService
							.setOnDownSuccListener(new DownloadApkService.OnDownSuccListener() {

								@Override
								public void progress(long total, long current,
										int progress) {
									// The progress dialog may already be null after
									// dismissLoadingApkDialog, hence the null checks in each
									// callback.
									if (dialog != null) {
										dialog.setProgress(total, current,
												progress);
									}

								}

								@Override
								public void onError() {
									if (dialog != null) {
										dialog.setDownloadErro();
									}
								}

								@Override
								public void onCancel() {
									if (dialog != null) {
										dialog.setDownloadCancel();
									}
								}

								@Override
								public void onSucc(String path) {
									// The installer starts first and the progress dialog is
									// dismissed after it.
									update(new File(path));
									dismissLoadingApkDialog();
								}
							});
				}
			};
			bindService(new Intent(mActivity, DownloadApkService.class), sc,
					Context.BIND_AUTO_CREATE);
		}
	}

	private void update(File file) {
		// The downloaded file is opened as an Android package archive, which hands it to the
		// system installer. onBackPressed then leaves this activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
		onBackPressed();
	}

	// 是否需要升级接口
	public interface NeedUpgradeListener {
		public boolean upgrade();
	}

	private NeedUpgradeListener needUpgradeListener; // 升级监听器

	// 设置监听器
	public void setNeedUpgradeListener(NeedUpgradeListener listener) {
		needUpgradeListener = listener;
	}

	// 是否需要升级
	@Override
	protected void showUpdateDeviceVersionDialog() {
		// The listener's boolean result is ignored; the base dialog is shown whether or not a
		// listener is set.
		if (needUpgradeListener != null) {
			needUpgradeListener.upgrade();
		}
		super.showUpdateDeviceVersionDialog();
	}

	/**
	 * This flag is only stored and logged here; other code sets and reads it through the accessors
	 * below.
	 */
	boolean isSyncingData = false;

	public void setSyncingData(boolean isSyncingData) {
		DebugLog.w("set syncing == "+isSyncingData);
		this.isSyncingData = isSyncingData;
	}

	public boolean isSyncingData() {
		return isSyncingData;
	}

	MyConnectionListener mMyConnectionListener=new MyConnectionListener();

	/**
	 * This listener keeps EM_CHAT_STATUS in step with the chat connection, so onResume knows when
	 * to log in again.
	 */
	private class MyConnectionListener implements EMConnectionListener {
		
		@Override
		public void onConnected() {
			DebugLog.i("loginHX success 连接成功服务器");
			SPUtils.saveValue(MainActivity.this, "EM_CHAT_STATUS", 1);
		}
		
		@Override
		public void onDisconnected(final int error) {
			// The status write and logging run on the UI thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					SPUtils.saveValue(MainActivity.this, "EM_CHAT_STATUS", 0);
					// -1023：帐号被移除，-1014：帐号在其他设备登录
					if (error == -1023) {
						DebugLog.i("loginHX 显示帐号已经被移除");
					} else if (error == -1014) {
						DebugLog.i("loginHX 显示帐号在其他设备登录");
					} else {
						// For any other error code, the log only records whether a network is
						// available.
						if (NetUtils.hasNetwork(MainActivity.this)) {
							DebugLog.i("loginHX 连接不到聊天服务器");
						} else {
							DebugLog.i("loginHX 当前网络不可用，请检查网络设置");
						}

					}
				}
			});

		}
	}

}
