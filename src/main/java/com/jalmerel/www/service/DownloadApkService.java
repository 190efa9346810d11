/*
 * Bound service that downloads an app package to external storage, shows the progress in one
 * notification and reports to a single listener. A client binds, gets the service from
 * SimpleBinder, sets the listener and calls downloadApk; the download callbacks then update the
 * notification and call the listener. A finished file counts as a success only when its package
 * name and signing certificates match the installed app.
 */
package com.jalmerel.www.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.net.download.BaseCallBackDownload;
import com.jalmerel.www.net.download.DownloadManager;
import com.jalmerel.www.service.utils.NotificationUtil;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class DownloadApkService extends Service {
	private final static String TAG = DownloadApkService.class
			.getSimpleName();
	private final static int downloadReqCode = 1000;
	/**
	 * The one notification id used to create, update and cancel the progress notification.
	 */
	private final static int notificationCode = 2000;
	private String title = "";
	private OnDownSuccListener listener;
	NotificationUtil mNotificationUtil;
	public SimpleBinder sBinder;

	@Override
	public void onCreate() {
		super.onCreate();
		title = BusinessApp.getAppContext().getPackageManager()
				.getApplicationLabel(getApplicationInfo()).toString()
				+ "下载";
		sBinder = new SimpleBinder();
		mNotificationUtil = new NotificationUtil(this);
		// The notification appears as soon as the service is created, before any download starts.
		mNotificationUtil.showNotification(notificationCode);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling on destroy keeps a stale progress notification from staying behind.
		mNotificationUtil.cancel(notificationCode);
	}

	public class SimpleBinder extends Binder {
		public DownloadApkService getService() {
			return DownloadApkService.this;
		}
	}

	/**
	 * Only one listener is kept, and a new call replaces the old one; null is allowed because
	 * every callback checks for it.
	 */
	public void setOnDownSuccListener(OnDownSuccListener listener) {
		this.listener = listener;
	}

	public void downloadApk(final String versionName, final String url) {
		// Without mounted external storage the method returns without updating the notification or
		// calling the listener.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory() + "/JalmeRel/download/";
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			// For example, versionName 2.1.0 gives <sdcard>/JalmeRel/download/jalmerel_2.1.0.apk,
			// so the same version always writes the same path.
			path += "jalmerel_" + versionName + ".apk";
			DownloadManager.download(path, url,
					new BaseCallBackDownload() {

						@Override
						public void downloadSuccess(ResponseInfo<File> responseInfo) {
							// A file signed unlike this app is deleted and shown as a failure.
							if (!isSignedLikeThisApp(responseInfo.result.getPath())) {
								responseInfo.result.delete();
								showNotify("下载失败", 0);
								if (listener != null) {
									listener.onError();
								}
								return;
							}
							showNotify("下载完成", 100);
							if (listener != null) {
								listener.onSucc(responseInfo.result.getPath());
							}
						}

						@Override
						public void downloadStart() {
							showNotify("开始下载", 0);
						}

						@Override
						public void downloadLoading(long total, long current,
								boolean isUploading) {
							// For example, 512 of 2048 bytes gives 25; the float division keeps
							// the fraction until the final cast.
							int progress = (int) ((float) current / (float) total * 100);
							showNotify("正在下载：", progress);
							if (listener != null) {
								listener.progress(total, current, progress);
							}
						}

						@Override
						public void downloadFailure(ResultError err, int reqCode) {
							showNotify("下载失败", 0);
							if (listener != null) {
								listener.onError();
							}
						}

						@Override
						public void downloadCancelled() {
							showNotify("下载取消", 0);
							if (listener != null) {
								listener.onCancel();
							}
						}
					}, 1000);
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return sBinder;
	}

	private boolean isSignedLikeThisApp(String apkPath) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		// A file that cannot be parsed, that has no signatures, or that belongs to another package
		// counts as not matching.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Comparing as sets ignores signature order and duplicates; Signature.equals compares
			// the encoded certificate bytes.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Every status change reuses the same notification id, so each update replaces the previous
	 * text and progress.
	 */
	private void showNotify(String content, int progress) {
		mNotificationUtil.updateProgress(notificationCode, progress, content);
	}

	public interface OnDownSuccListener {
		public void onSucc(String filePath);
		public void progress(long total, long current, int progress);
		public void onError();
		public void onCancel();
	}

}
