package com.ixvovik.v3.plugins.socialshare;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 描述：   微博分享回调 activity
 */

public class WBShareActivity extends WBShareCallBackActivity {
}
