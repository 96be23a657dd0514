/*
 * Starts the app: after the base class has set up, an intent that carries a URI has its query
 * saved to shared preferences, the splash is posted to the main looper, and FileSearchService is
 * bound with this activity as the connection. Posting delays the splash's start until onCreate has
 * returned; ShowSplash keeps the activity for that later run. When the service connects, its
 * binder's getServiceMethod is called once, and a disconnect does nothing.
 */
package cn.com.welvilin;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.ixvovik.Util.Util;
import com.ixvovik.v3.plugins.filesearch.FileSearchService;

/**
 * The launcher: shows the web app, opens the splash over it and binds the file index service.
 */
public class MainActivity extends com.ixvovik.mobileui.App implements ServiceConnection {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened by a welvilin:// link: SystemConfigPlugin reads these back for the page.
        Uri uri = getIntent().getData();
        if (uri != null) {
            Util util = new Util();
            util.saveDataToSP(this, "intentParam", "isAwakeByURL", "true");
            // getQuery gives null for a URI with no '?' part, so the saved param can be null even
            // though the flag is "true".
            util.saveDataToSP(this, "intentParam", "intentParam", uri.getQuery());
        }
        new Handler().post(new ShowSplash(this));
        bindService(new Intent(this, FileSearchService.class), this, BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ((FileSearchService.MyBinder) service).getServiceMethod();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    static class ShowSplash implements Runnable {
        final MainActivity activity;

        ShowSplash(MainActivity activity) {
            this.activity = activity;
        }
        @Override
        public void run() {
            Intent intent = new Intent(this.activity, AnimationActivity.class);
            this.activity.startActivityForResult(intent, 300);
            this.activity.overridePendingTransition(R.anim.fade, R.anim.hold);
        }

    }
}
