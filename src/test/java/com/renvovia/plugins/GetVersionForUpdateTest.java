/*
 * Drives the GetVersionForUpdate plugin's check action through Launch and asserts when it offers a
 * download: code 1 answers ok, code 2 without appDownLoadPath shows no dialog, and code 2 with a
 * path shows a dialog whose positive button opens that path in an ACTION_VIEW intent.
 */
package com.renvovia.plugins;

import android.app.AlertDialog;
import android.content.Intent;

import cn.com.welvilin.Launch;
import cn.com.welvilin.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GetVersionForUpdateTest {

    @Test
    public void onlyAHigherVersionCodeOffersTheDownload() throws Exception {
        MainActivity activity = Launch.start();
        Launch.Answer same = Launch.exec(activity, "GetVersionForUpdate", "check",
                new JSONObject().put("appVersionCode", 1).put("appDownLoadPath", "http://dl.test/app.apk"));
        same.await();
        assertTrue(same.ok());
        Launch.exec(activity, "GetVersionForUpdate", "check", new JSONObject().put("appVersionCode", 2));
        // Null here means neither call so far showed any dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Launch.exec(activity, "GetVersionForUpdate", "check",
                new JSONObject().put("appVersionCode", 2).put("appDownLoadPath", "http://dl.test/app.apk"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work the click posted to the main looper, so the started activity is recorded
        // before it is read.
        shadowOf(activity.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://dl.test/app.apk", opened.getDataString());
    }
}
