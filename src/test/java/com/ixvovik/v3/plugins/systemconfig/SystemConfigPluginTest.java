package com.ixvovik.v3.plugins.systemconfig;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.com.welvilin.Launch;
import cn.com.welvilin.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemConfigPluginTest {

    private static String exec(MainActivity activity, String action, Object... args) throws Exception {
        return Launch.exec(activity, "SystemConfigPlugin", action, args).await();
    }

    @Test
    public void aUrlThatOpensTheAppIsHandedToThePageUntilCleared() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("welvilin://open?id=7")).addCategory(Intent.CATEGORY_BROWSABLE);
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // A browsable VIEW intent for the app's scheme must resolve to MainActivity, which shows
        // that the manifest's filter takes such links.
        assertEquals(MainActivity.class.getName(), context.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        // setClass points the intent straight at MainActivity, because Launch.start builds the
        // activity from the intent it is given.
        MainActivity activity = Launch.start(view.setClass(context, MainActivity.class)).get();
        assertEquals("true", exec(activity, "isAwakeByURL"));
        // The URI's query, id=7, is the parameter MainActivity saved.
        assertEquals("id=7", exec(activity, "getAwakeParams"));

        Launch.exec(activity, "SystemConfigPlugin", "clear");
        // After clear the flag reads false, and the parameter reads as empty text.
        assertEquals("false", exec(activity, "isAwakeByURL"));
        assertEquals("", exec(activity, "getAwakeParams"));
    }

    @Test
    public void aLauncherStartSavesNothing() throws Exception {
        MainActivity activity = Launch.start();
        // A start without data saves nothing, and an unset flag answers empty text rather than
        // false.
        assertEquals("", exec(activity, "isAwakeByURL"));
        assertEquals("", exec(activity, "getAwakeParams"));
    }

    @Test
    public void preferencesClipboardAndDialer() throws Exception {
        MainActivity activity = Launch.start();
        Launch.exec(activity, "SystemConfigPlugin", "setPreferences", "token", "abc");
        // An empty key is dropped, so nothing is stored under it, while token keeps abc.
        Launch.exec(activity, "SystemConfigPlugin", "setPreferences", "", "lost");
        assertEquals("abc", exec(activity, "getPreferences", "token"));
        // localStorage is the preferences file that the stored values are checked in.
        assertFalse(activity.getSharedPreferences("localStorage", Context.MODE_PRIVATE).contains(""));

        Launch.exec(activity, "SystemConfigPlugin", "pasteBoard", "copied");
        // The clipboard must hold exactly the text passed to pasteBoard.
        assertEquals("copied", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        Launch.exec(activity, "SystemConfigPlugin", "call", "10086");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // call opens the dialer with a tel: URI holding the number, not a direct call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }
}
