/*
 * Unbound service that downloads an update package named by the start intent's extras to external
 * storage, then opens the system installer on it. onStartCommand stops at once when there is no
 * URL. Otherwise each exit of downloadapk and of the download callback ends with stopSelf.
 */
package com.ralmefen.newsapp.util;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralmefen.newsapp.SettingActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 后台下载新版本安装包（intent中的apk_url、apk_Version），下载完成后调用系统安装，然后停止服务
 */
public class DownAPKService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing intent and a missing extra both lead to the empty-URL exit below.
		String apkUrl = intent == null ? null : intent.getStringExtra("apk_url");
		String apkVersion = intent == null ? null : intent.getStringExtra("apk_Version");
		if (TextUtils.isEmpty(apkUrl)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		downloadapk(apkUrl, apkVersion);
		// START_NOT_STICKY: if the process is killed during a download, the service is not
		// restarted.
		return START_NOT_STICKY;
	}

	/**
	 * 下载安装包
	 */
	private void downloadapk(String apkUrl, String apkVersion) {
		Toast.makeText(this, "正在后台更新app...", Toast.LENGTH_SHORT).show();
		// Saved at the external storage root as "forward" plus the version text, so version "2.1"
		// gives forward2.1.apk.
		final File apkFile = new File(Environment.getExternalStorageDirectory(), "forward" + apkVersion + ".apk");
		// 文件名含服务器给的版本号，先确认它仍在外部存储内
		if (!SettingActivity.isInsideFolder(apkFile, Environment.getExternalStorageDirectory())) {
			Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
			stopSelf();
			return;
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(apkUrl, apkFile.getAbsolutePath(), new RequestCallBack<File>() {
			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(DownAPKService.this, "下载失败", Toast.LENGTH_SHORT).show();
				stopSelf();
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseinfo) {
				// 签名与本应用不一致的安装包删除，不调用安装
				if (!SettingActivity.isSignedLikeThisApp(DownAPKService.this, apkFile)) {
					apkFile.delete();
					Toast.makeText(DownAPKService.this, "下载失败", Toast.LENGTH_SHORT).show();
					stopSelf();
					return;
				}
				Toast.makeText(DownAPKService.this, "下载成功", Toast.LENGTH_SHORT).show();
				//调用系统安装方法
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Required because the installer is started from a Service context, not from an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				startActivity(intent);
				stopSelf();
			}
		});
	}
}
