/*
 * Starts MainActivity through Launch.start, which also binds the file index service and runs the
 * main looper. The tests check that the web view loaded the bundled page and that the splash was
 * started for a result. They also check that the CloseActivty plugin finishes the splash while one
 * is on screen, and that a later close throws nothing once no splash exists.
 */
package cn.com.welvilin;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLoadsThePageAndOpensTheSplash() throws Exception {
        MainActivity activity = Launch.start();

        ShadowWebView webView = shadowOf((android.webkit.WebView) Launch.webView(activity).getView());
        // The page comes from the app's assets; the shadow keeps the last URL passed to the web
        // view.
        assertEquals("file:///android_asset/www/index.html", webView.getLastLoadedUrl());
        ShadowActivity.IntentForResult splash = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AnimationActivity.class.getName(), splash.intent.getComponent().getClassName());
        // 300 is the request code ShowSplash passes, so a result from the splash comes back to
        // MainActivity under it.
        assertEquals(300, splash.requestCode);
    }

    @Test
    public void closeFinishesTheSplashAndOtherwiseDoesNothing() throws Exception {
        MainActivity activity = Launch.start();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Robolectric only records the started intent, so the test builds the splash from it;
        // setup runs onCreate, which sets AnimationActivity.getInstance().
        ActivityController<AnimationActivity> splash = Robolectric.buildActivity(AnimationActivity.class, intent).setup();

        Launch.exec(activity, "CloseActivty", "close");
        assertTrue(splash.get().isFinishing());

        splash.destroy();
        // Destroy cleared the static instance, so the second close runs with no splash, and it
        // passes as long as it throws nothing.
        assertNull(AnimationActivity.getInstance());
        Launch.exec(activity, "CloseActivty", "close");
    }
}
