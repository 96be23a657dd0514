/*
 * Drives SocialSharePlugin's share, auth and isInstall actions against packages registered in
 * Robolectric's package manager. It answers the plugin's dialogs by clicking an item or the cancel
 * button, then reads the intents the plugin starts. It also builds each platform callback activity
 * and checks that each one finishes and logs its lifecycle steps.
 */
package com.ixvovik.v3.plugins.socialshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import cn.com.welvilin.Launch;
import cn.com.welvilin.MainActivity;
import cn.com.welvilin.wxapi.WXEntryActivity;
import cn.com.welvilin.wxapi.WXPayEntryActivity;

import com.ixvovik.Util.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialSharePluginTest {

    private MainActivity activity;

    @Before
    public void start() {
        activity = Launch.start();
    }

    /** Installs an app with a launcher activity. */
    private static void install(String packageName) {
        // A MAIN/LAUNCHER filter gives the package a launchable main activity, and these tests
        // treat that as the app being installed.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private Launch.Answer share() throws Exception {
        // Arguments in order: text, title, link, an image path relative to the stored host, and an
        // empty JSON array.
        return Launch.exec(activity, "SocialSharePlugin", "share", "text", "title", "http://example.test/a",
                "module-operation/a.png", new JSONArray());
    }

    @Test
    public void shareHandsTheLinkToAnInstalledPlatformApp() throws Exception {
        install("com.tencent.mm");
        // The stored host is put in front of the relative image path, as the log check at the end
        // expects.
        new Util().saveDataToSP(activity, "host", "host", "http://host.test/");
        Launch.Answer answer = share();
        Launch.exec(activity, "SocialSharePlugin", "isInstall", "qq");
        // Clicking item 0 is expected to hand the share to the package installed above.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        assertEquals("success", answer.await());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        // The shared text joins title, text and link with newlines, in that order.
        assertEquals("title\ntext\nhttp://example.test/a", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(ShadowLog.getLogsForTag("SocialSharePlugin").stream()
                .anyMatch(l -> l.msg.equals("after imgUrl is http://host.test/module-operation/a.png")));
    }

    @Test
    public void shareFailsForAMissingAppAndCancels() throws Exception {
        Launch.Answer missing = share();
        // Item 2 names a platform whose app is not installed, so the answer is fail.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("fail", missing.await());

        Launch.Answer cancelled = share();
        // The negative button closes the dialog and answers cancel.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("cancel", cancelled.await());
    }

    @Test
    public void authAnswersWithTheAccountThatThePlatformAppReturns() throws Exception {
        install("com.tencent.mm");
        Launch.Answer answer = Launch.exec(activity, "SocialSharePlugin", "auth", "weixin");
        // auth opens an activity of the platform's package for a result, which the test then
        // answers through receiveResult.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mm", opened.intent.getComponent().getPackageName());

        // The extras screen_name, uid and profile_image_url come back renamed as username, usid
        // and iconURL.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, new Intent()
                .putExtra("screen_name", "Li").putExtra("uid", "42").putExtra("profile_image_url", "http://i.test/1"));
        JSONObject account = new JSONObject(answer.await());
        assertEquals("Li", account.getString("username"));
        assertEquals("42", account.getString("usid"));
        assertEquals("http://i.test/1", account.getString("iconURL"));

        // An unsupported platform and a platform whose app is not installed both answer fail.
        assertEquals("fail", Launch.exec(activity, "SocialSharePlugin", "auth", "facebook").await());
        assertEquals("fail", Launch.exec(activity, "SocialSharePlugin", "auth", "qq").await());
    }

    @Test
    public void isInstallAnswersForWechatQqAndOthers() throws Exception {
        install("com.tencent.mm");
        assertEquals("true", Launch.exec(activity, "SocialSharePlugin", "isInstall", "wechat").await());
        // Each name checks its own package, so installing the first one does not make the second
        // report true.
        assertEquals("false", Launch.exec(activity, "SocialSharePlugin", "isInstall", "qq").await());
        install("com.tencent.mobileqq");
        // QQ in upper case still matches once its package is installed; an unknown name answers
        // false.
        assertEquals("true", Launch.exec(activity, "SocialSharePlugin", "isInstall", "QQ").await());
        assertEquals("false", Launch.exec(activity, "SocialSharePlugin", "isInstall", "weibo").await());
    }

    @Test
    public void callbackActivitiesLogTheirLifecycleAndClose() {
        for (Class<? extends Activity> type : java.util.Arrays.asList(WXEntryActivity.class,
                WXPayEntryActivity.class, cn.com.welvilin.WBShareActivity.class)) {
            // The activity runs through setup, pause and stop, so onStop is logged; it must then
            // be finishing.
            Activity callback = Robolectric.buildActivity(type).setup().pause().stop().get();
            assertTrue(callback.isFinishing());
            for (String event : new String[]{"onStart", "onPostCreate", "onPostResume", "onStop"}) {
                String line = type.getSimpleName() + " " + event;
                // Each event must be logged under the NBSAgent tag as the class's simple name, a
                // space and the event name.
                assertTrue(line, ShadowLog.getLogsForTag("NBSAgent").stream().anyMatch(l -> l.msg.equals(line)));
            }
        }
    }
}
