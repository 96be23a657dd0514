package com.umeng.socialize.media;

import android.app.Activity;

/**
 * Stand-in for the share and sign-in SDK's activity that the Weibo app opens to answer a share: no
 * registry serves the SDK. It closes once it is shown.
 */
public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
