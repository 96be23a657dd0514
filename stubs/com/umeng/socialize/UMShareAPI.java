package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the share and sign-in SDK's entry point: no registry serves the SDK. Sign-in opens
 * the platform's app for a result and hands on the account that the app returns; it holds no
 * account of its own.
 */
public class UMShareAPI {

    static final int REQUEST_AUTH = 10103;
    private static UMShareAPI instance;

    private final Map<SHARE_MEDIA, Map<String, String>> accounts = new HashMap<SHARE_MEDIA, Map<String, String>>();
    private SHARE_MEDIA authPlatform;
    private UMAuthListener authListener;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * The launch intent of the platform's app, or null when the app is not installed.
     */
    static Intent appIntent(Context context, SHARE_MEDIA platform) {
        String packageName = platform == SHARE_MEDIA.QQ ? "com.tencent.mobileqq"
                : platform == SHARE_MEDIA.SINA ? "com.sina.weibo" : "com.tencent.mm";
        return platform == null ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Intent app = appIntent(activity, platform);
        if (app == null) {
            listener.onError(platform, 0, new IllegalStateException(platform + " app is not installed"));
            return;
        }
        authPlatform = platform;
        authListener = listener;
        listener.onStart(platform);
        activity.startActivityForResult(app, REQUEST_AUTH);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_AUTH || authListener == null) {
            return;
        }
        UMAuthListener listener = authListener;
        authListener = null;
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel(authPlatform, 0);
            return;
        }
        Map<String, String> account = new HashMap<String, String>();
        Bundle extras = data == null ? null : data.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                account.put(key, String.valueOf(extras.get(key)));
            }
        }
        accounts.put(authPlatform, account);
        listener.onComplete(authPlatform, 0, account);
    }

    /**
     * Answers with the account of the platform's last sign-in.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> account = accounts.get(platform);
        if (account == null) {
            listener.onError(platform, 2, new IllegalStateException("no sign-in with " + platform));
        } else {
            listener.onComplete(platform, 2, account);
        }
    }
}
