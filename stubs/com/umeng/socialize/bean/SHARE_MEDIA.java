package com.umeng.socialize.bean;

/**
 * Stand-in for the share and sign-in SDK's platforms: no registry serves the SDK.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
