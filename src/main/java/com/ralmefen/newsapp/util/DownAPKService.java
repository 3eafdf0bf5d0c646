package com.ralmefen.newsapp.util;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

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
		String apkUrl = intent == null ? null : intent.getStringExtra("apk_url");
		String apkVersion = intent == null ? null : intent.getStringExtra("apk_Version");
		if (TextUtils.isEmpty(apkUrl)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		downloadapk(apkUrl, apkVersion);
		return START_NOT_STICKY;
	}

	/**
	 * 下载安装包
	 */
	private void downloadapk(String apkUrl, String apkVersion) {
		Toast.makeText(this, "正在后台更新app...", Toast.LENGTH_SHORT).show();
		File folder = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (folder == null) {
			folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		}
		folder.mkdirs();
		final File apkFile = new File(folder, "forward" + apkVersion + ".apk");
		// 文件名含服务器给的版本号，先确认它仍在下载目录内
		if (!isInsideFolder(apkFile, folder)) {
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
				if (!isSignedLikeThisApp(apkFile)) {
					apkFile.delete();
					Toast.makeText(DownAPKService.this, "下载失败", Toast.LENGTH_SHORT).show();
					stopSelf();
					return;
				}
				Toast.makeText(DownAPKService.this, "下载成功", Toast.LENGTH_SHORT).show();
				//调用系统安装方法
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				startActivity(intent);
				stopSelf();
			}
		});
	}

	private static boolean isInsideFolder(File file, File folder) {
		try {
			String base = folder.getCanonicalPath();
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 安装包的包名和签名都与本应用一致才算通过；无法解析或出错都算不一致
	 */
	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager manager = getPackageManager();
			PackageInfo archive = manager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || installed.signatures == null) {
				return false;
			}
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}
}
