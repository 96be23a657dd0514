/*
 * Application subclass whose onCreate configures the app-wide libraries once per process, before
 * any activity is created. It registers share keys for three social platforms, starts the
 * analytics agent with logging and uncaught-exception reporting, initialises the X5 web
 * environment, and sets up the global image loader.
 */
package cn.com.welvilin;

import android.app.Application;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.smtt.sdk.QbSdk;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Config.DEBUG = false;

        UMShareAPI.get(this);
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY","YOUR_WEIBO_APP_SECRET","http://sns.whalecloud.com");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");

        TCAgent.LOG_ON =true;
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);
        QbSdk.initX5Environment(getApplicationContext(),null);

        // Five loader threads; WeakMemoryCache lets the garbage collector reclaim cached bitmaps
        // when memory runs short.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration
                .Builder(this).writeDebugLogs().threadPoolSize(5).memoryCache(new WeakMemoryCache())
                .build();
        // The singleton must be initialised before any display call.
        ImageLoader.getInstance().init(configuration);
    }
}
