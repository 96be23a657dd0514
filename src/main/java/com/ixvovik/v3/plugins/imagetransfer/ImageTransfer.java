/*
 * Loads an image from a URL with Universal Image Loader and returns it to JavaScript as a PNG data
 * URI. execute reads the URL from the first argument. For "getImage" it starts an asynchronous
 * load with memory and disk caching. The listener answers error("error") on failure, or success
 * with the bitmap re-encoded by bitmapToBase64. A cancelled load only logs, so no callback is sent
 * in that case.
 */
package com.ixvovik.v3.plugins.imagetransfer;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ImageTransfer extends CordovaPlugin {

    /**
     * The listener below uses the execute parameter of the same name, not this field, so each load
     * answers its own call.
     */
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        // The argument is read before the action is checked, so any call with an empty args array
        // throws JSONException.
        String url = args.getString(0);
        Log.i("ImageTransfer", "plugin run");

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        // Any other action does nothing and still returns true, without calling back.
        if ("getImage".equalsIgnoreCase(action)) {
            ImageLoader.getInstance().loadImage(url, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    Log.i("ImageTransfer", "onLoadingStarted");

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    Log.i("ImageTransfer", "onLoadingFailed");
                    callbackContext.error("error");
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    Log.i("ImageTransfer", "onLoadingComplete");
                    String base64 = ImageTransfer.bitmapToBase64(bitmap);
                    // The PNG media type matches the PNG encoding in bitmapToBase64, whatever
                    // format the source image was in.
                    callbackContext.success("data:image/png;base64,"+base64);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    Log.i("ImageTransfer", "onLoadingCancelled");
                }
            });
        }

        return true;
    }

    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Quality 100 is ignored here, because PNG is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                baos.flush();
                baos.close();

                // The bytes can still be read after close, since closing a ByteArrayOutputStream
                // has no effect.
                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT wraps the output with line breaks, so the data URI text contains
                // newlines.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns null when the bitmap is null.
        return result;
    }
}
