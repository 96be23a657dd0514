/*
 * A Cordova plugin for social sharing and sign-in, built on the Umeng share SDK, with three
 * actions. "share" opens a bottom share board carrying a web-link card. "auth" runs OAuth for one
 * platform, then fetches that user's profile and returns it as JSON. "isInstall" reports whether a
 * platform app is present. Share and auth answer asynchronously through the shared callbackContext
 * field, which the three listener objects read. For auth, the order is doOauthVerify, then
 * umAuthListener.onComplete, then getPlatformInfo, then umUserInfoListener. onActivityResult must
 * forward the platform app's reply to the SDK, or no listener fires.
 */
package com.ixvovik.v3.plugins.socialshare;

import android.Manifest;
import android.content.Intent;
import android.util.Log;

import com.ixvovik.Util.Util;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：   友盟分享插件
 */
public class SocialSharePlugin extends CordovaPlugin {
    private static final String TAG = "SocialSharePlugin";
    /**
     * The three listeners read this field when the SDK reports back. isInstall answers on its own
     * parameter instead.
     */
    private CallbackContext callbackContext;

    private ShareBoardConfig config;
    /**
     * This is assigned only inside auth's UI-thread runnable, and umAuthListener.onComplete reuses
     * it to fetch the profile, so it is already set by the time that listener runs.
     */
    private UMShareAPI mShareAPI;
    private UMWeb web;
    /**
     * This is read inside the UI-thread runnable after execute has returned, not at the moment it
     * is assigned.
     */
    private SHARE_MEDIA platform;


    private String text; // 分享文本内容
    private String title; // 分享标题
    private String url; // 分享链接
    private String imgUrl; // 分享的图片
    private String platforms; // 授权平台名称

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.i(TAG, "plugin run");
        // Listeners reply through this field, so only share and auth replace it. A share or auth
        // still pending answers to the most recent of those.
        if ("share".equalsIgnoreCase(action) || "auth".equalsIgnoreCase(action)) {
            this.callbackContext = callbackContext;
        }

        /* log */
        com.umeng.socialize.utils.Log.LOG = true;

        Util util = new Util();

        //校验权限
        String[] permissions = {
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
        };

        // The permission check runs on every action, isInstall included, before any branch is
        // taken.
        util.checkPermission(cordova.getActivity(), permissions);

        if ("share".equalsIgnoreCase(action)) {
            // The share arguments are positional: 0 is the text, 1 the title, 2 the link, 3 the
            // image address and 4 a platform array. A missing or non-string entry throws
            // JSONException out of execute.
            text = args.getString(0);
            Log.i(TAG, "text is " + text);
            title = args.getString(1);
            Log.i(TAG, "title is " + title);
            url = args.getString(2);
            Log.i(TAG, "url is " + url);
            imgUrl = args.getString(3);
            Log.i(TAG, "imgUrl is " + imgUrl);
            // 相对路径的图片地址补全为完整地址
            if (imgUrl.startsWith("module-operation") || imgUrl.startsWith("itop")){
                String host = util.getDataFromSP(cordova.getActivity(), "host", "host");
                imgUrl = host + imgUrl;
            }

            Log.i(TAG, "after imgUrl is " + imgUrl);
            args.getJSONArray(4);
            Log.i(TAG, "platforms is " + platforms);

            // A fresh board config is built for each share, so no earlier call's settings carry
            // over.
            this.config = new ShareBoardConfig();
            config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
            config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
            config.setCancelButtonVisibility(true);

            // 创建UMWeb对象，将分享链接作为参数传递给UMWeb的构造方法
            web = new UMWeb(url);
            web.setTitle(title);
            // The thumbnail uses imgUrl after the host completion above.
            web.setThumb(new UMImage(cordova.getActivity(),imgUrl));
            if (null == text){
                text = "";
            }
            web.setDescription(text);


            // ShareAction shows UI, so it runs on the UI thread. The user's outcome arrives later
            // in umShareListener.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //定义显示的选项
                    SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] {
                            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA,
                    };

                    new ShareAction(cordova.getActivity())
                            .setDisplayList(displaylist)
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .open(config);

                }
            });

        }

        if ("auth".equalsIgnoreCase(action)) {
            platforms = args.getString(0);
            // The platform is picked by the first letter only. If no prefix matches, the call
            // answers "fail".
            platform = null;
            // The checks are separate ifs, but only one first letter can match. For example, "qq"
            // selects QQ, "Sina" selects SINA, and "x" answers "fail".
            if (platforms.startsWith("w") || platforms.startsWith("W")){
                platform = SHARE_MEDIA.WEIXIN;
            }
            if (platforms.startsWith("q") || platforms.startsWith("Q")) {
                platform = SHARE_MEDIA.QQ;
            }
            if (platforms.startsWith("s") || platforms.startsWith("S")) {
                platform = SHARE_MEDIA.SINA;
            }
            if (platform == null) {
                callbackContext.error("fail");
                return true;
            }

            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The SDK instance is stored so that umAuthListener can reuse it for the
                    // profile request.
                    mShareAPI = UMShareAPI.get(cordova.getActivity().getApplicationContext());
                    // Cordova hands the platform app's answer only to the plugin registered for it.
                    cordova.setActivityResultCallback(SocialSharePlugin.this);
                    mShareAPI.doOauthVerify(cordova.getActivity(), platform, umAuthListener);
                }
            });
        }

        //判断应用是否安装
        if ("isInstall".equalsIgnoreCase(action)) {
            // The answer is the string "true" or "false", not a boolean. Any name other than
            // "wechat" or "qq" gets "false" without any check.
            if ("wechat".equalsIgnoreCase(args.getString(0))) {
                boolean isInstall = util.isInstallApp(cordova.getActivity(), "com.tencent.mm");
                callbackContext.success("" + isInstall);
            } else if ("qq".equalsIgnoreCase(args.getString(0))) {
                boolean isInstall = util.isInstallApp(cordova.getActivity(), "com.tencent.mobileqq");
                callbackContext.success("" + isInstall);
            } else {
                callbackContext.success("false");
            }
        }

        // Every path returns true, so Cordova never treats an action as unknown. An unrecognised
        // action simply gets no reply.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the SDK, which routes it to the pending auth's
        // listener.
        UMShareAPI.get(cordova.getActivity()).onActivityResult(requestCode, resultCode, data);
        com.umeng.socialize.utils.Log.d(TAG, "onActivityResult");
    }

    // 分享监听
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d(TAG, "platform"+platform);
            // Both branches answer "success". The WEIXIN_FAVORITE case differs only in its log
            // line.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Log.i(TAG, " " + platform + " 收藏成功啦");
                callbackContext.success("success");
            } else {
                Log.i(TAG, platform + "分享成功啦");
                callbackContext.success("success");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.i(TAG, platform + "分享失败啦");
            // A share failure answers "fail" and a cancellation answers "cancel", so the
            // JavaScript side can tell the two apart.
            callbackContext.error("fail");
            if (t != null) {
                Log.i("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.i(TAG, platform + "分享取消了");
            callbackContext.error("cancel");
        }
    };

    // OAuth授权监听
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Log.i(TAG, "Authorize succeed");

            // A successful OAuth does not answer the caller yet. The reply comes from
            // umUserInfoListener once the profile has been fetched.
            mShareAPI.getPlatformInfo(cordova.getActivity(), platform, umUserInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Log.i(TAG, "Authorize fail");
            // An OAuth error or cancel ends the call here, and no profile request is made.
            callbackContext.error("fail");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Log.i(TAG, "Authorize cancel");
            callbackContext.error("cancel");
        }
    };

    // 获取用户信息监听
    private UMAuthListener umUserInfoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Log.i(TAG, "Authorize1 succeed");
            Log.i(TAG, "data keys is \n" + data.keySet().toString());
            // A key the platform does not return gives null. With org.json, putting a null value
            // leaves that field out of the JSON object.
            String username = data.get("screen_name");
            String usid = data.get("uid");
            String iconURL = data.get("profile_image_url");
            Log.i(TAG, "username is " +username);
            Log.i(TAG, "usid is " + usid);
            Log.i(TAG, "iconURL is " + iconURL);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("username", username);
                jsonObject.put("usid", usid);
                jsonObject.put("iconURL", iconURL);
            } catch (JSONException e) {
                // If a put fails, the partly filled object is still sent below.
                e.printStackTrace();
            }

            callbackContext.success(jsonObject);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Log.i(TAG, "Authorize1 fail");
            callbackContext.error("fail");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Log.i(TAG, "Authorize1 cancel");
            callbackContext.error("cancel");
        }
    };
}
