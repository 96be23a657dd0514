/*
 * Collects the chained settings and, in open, shows a plain dialog of platform names. In this stub
 * onResult is called as soon as the platform app is started, without waiting for that app to
 * answer.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

/**
 * Stand-in for the share and sign-in SDK's share board: no registry serves the SDK. A dialog lists
 * the platforms; the one picked gets the link from its app's ACTION_SEND.
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA[] displayList;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
        this.displayList = displayList;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open(ShareBoardConfig config) {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].name();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> share(displayList[which]))
                .setOnCancelListener(dialog -> listener.onCancel(null));
        if (config.getCancelButtonVisibility()) {
            builder.setNegativeButton("\u53d6\u6d88", (dialog, which) -> listener.onCancel(null));
        }
        builder.show();
    }

    private void share(SHARE_MEDIA platform) {
        listener.onStart(platform);
        Intent app = UMShareAPI.appIntent(activity, platform);
        if (app == null) {
            listener.onError(platform, new IllegalStateException(platform + " app is not installed"));
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .setPackage(app.getComponent().getPackageName()).putExtra(Intent.EXTRA_TEXT, web.toString()));
        listener.onResult(platform);
    }
}
