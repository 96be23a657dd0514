/*
 * A Cordova plugin for small device and storage actions, using Util to read and write shared
 * preferences. The "intentParam" preferences hold a wake-up flag and its parameters, which "clear"
 * resets. "getAwakeParams" and "isAwakeByURL" read them back. The "localStorage" preferences hold
 * a key-value store for "setPreferences" and "getPreferences". Only the read actions answer the
 * caller. "clear", "pasteBoard", "call" and "setPreferences" never call back.
 */
package com.ixvovik.v3.plugins.systemconfig;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixvovik.Util.Util;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 描述：   系统配置插件
 */
public class SystemConfigPlugin extends CordovaPlugin {
    /**
     * This field keeps its value between calls, but each read action overwrites it before
     * replying.
     */
    private String params = "";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        Util util = new Util();

        //清空唤醒项
        if ("clear".equalsIgnoreCase(action)) {
            // The flag is stored as the string "false", not a boolean, and the stored parameters
            // are set to null.
            util.saveDataToSP(this.cordova.getActivity(), "intentParam", "isAwakeByURL", "false");
            util.saveDataToSP(this.cordova.getActivity(), "intentParam", "intentParam", null);
        }

        //获取客户唤醒后传递的参数
        if ("getAwakeParams".equalsIgnoreCase(action)) {
            params = util.getDataFromSP(this.cordova.getActivity(), "intentParam", "intentParam");

            callbackContext.success(params);
        }

        //判断客户是否已经唤醒了
        if ("isAwakeByURL".equalsIgnoreCase(action)) {
            params = util.getDataFromSP(this.cordova.getActivity(), "intentParam", "isAwakeByURL");
            callbackContext.success(params);
        }

        //复制到粘贴板
        if ("pasteBoard".equalsIgnoreCase(action)) {
            ClipboardManager mClipboardManager = (ClipboardManager) cordova.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            mClipboardManager.setText(args.getString(0));
        }

        //拨打电话
        if ("call".equalsIgnoreCase(action)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            String number = args.getString(0);
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            // For example, "123" becomes "tel:123".
            intent.setData(Uri.parse("tel:" + number));
            cordova.getActivity().startActivity(intent);
        }

        //持久化数据
        if ("setPreferences".equalsIgnoreCase(action)) {
            String key = args.getString(0);
            String value = args.getString(1);
            // An empty key is skipped silently, and the caller gets no reply either way.
            if (key != null && !"".equalsIgnoreCase(key)) {
                util.saveDataToSP(this.cordova.getActivity(), "localStorage", key, value + "");
            }
        }

        //读取持久化数据
        if ("getPreferences".equalsIgnoreCase(action)) {
            String key = args.getString(0);
            // This read has no empty-key check, unlike the write above.
            String returnValue = util.getDataFromSP(this.cordova.getActivity(), "localStorage", key);
            callbackContext.success(returnValue);
        }

        return true;
    }

}
