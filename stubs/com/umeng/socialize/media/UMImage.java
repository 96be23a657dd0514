package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the share and sign-in SDK's image: no registry serves the SDK. It keeps the image's
 * url.
 */
public class UMImage {

    final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
