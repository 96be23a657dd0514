package com.ixvovik.mobileui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Compares the app's version code with the newest one and offers the download of a newer version.
 */
public class VersionManager {

	/**
	 * True when appVersionCode is higher than the running app's own version code.
	 */
	public boolean checkVersion(int appVersionCode) {
		App app = App.getInstance();
		try {
			return appVersionCode > app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void showNoticeDialog(final String appDownLoadPath) {
		final App app = App.getInstance();
		app.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(app);
				builder.setTitle("\u53d1\u73b0\u65b0\u7248\u672c");//设置对话框的标题
				builder.setMessage("\u6709\u65b0\u7684\u7248\u672c\u53ef\u4ee5\u66f4\u65b0");//设置对话框的内容
				builder.setPositiveButton("\u66f4\u65b0", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 用浏览器打开下载地址
						app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appDownLoadPath)));
					}
				});
				builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create();//创建对话框
				builder.show();//显示对话框
			}
		});
	}
}
