package com.umeng.weixin.callback;

import android.app.Activity;

/**
 * Stand-in for the share and sign-in SDK's activity that the WeChat app opens to answer: no
 * registry serves the SDK. It closes once it is shown.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
