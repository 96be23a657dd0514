/*
 * Checks BadgePlugin's stored count and the count it broadcasts to the launcher. Setup registers a
 * home activity and a receiver for the badge-count broadcast. Each check reads the stored count
 * back through getBadgeCount and reads the shown count from the last broadcast intent.
 */
package com.ixvovik.v3.plugins.badge;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import cn.com.welvilin.Launch;
import cn.com.welvilin.MainActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BadgePluginTest {

    /**
     * Started fresh for each test by the setup method, so stored counts do not carry over.
     */
    private MainActivity activity;

    /** A home launcher that takes ShortcutBadger's default badge broadcast. */
    @Before
    public void start() {
        activity = Launch.start();
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // A home app: an activity that matches MAIN with the HOME and DEFAULT categories, as
        // launchers declare.
        ComponentName home = new ComponentName("fr.neamar.kiss", "fr.neamar.kiss.MainActivity");
        pm.addActivityIfNotPresent(home);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(home, homeFilter);
        ComponentName receiver = new ComponentName("fr.neamar.kiss", "fr.neamar.kiss.BadgeReceiver");
        pm.addReceiverIfNotPresent(receiver);
        // The receiver takes the BADGE_COUNT_UPDATE action, so the broadcast has a target.
        pm.addIntentFilterForReceiver(receiver, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
    }

    /**
     * Sets a count, then returns what getBadgeCount reports, so each call checks the stored value
     * rather than the broadcast.
     */
    private String set(String count) throws Exception {
        Launch.exec(activity, "BadgePlugin", "setBadgeCount", count);
        return Launch.exec(activity, "BadgePlugin", "getBadgeCount").await();
    }

    /** The count on the launcher icon, as the last badge broadcast gave it. */
    private int shown() {
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // -1 marks a broadcast without the badge_count extra; get throws when nothing has been
        // broadcast yet.
        return sent.get(sent.size() - 1).getIntExtra("badge_count", -1);
    }

    @Test
    public void setsAddsAndSubtractsTheCount() throws Exception {
        Launch.Answer none = Launch.exec(activity, "BadgePlugin", "getBadgeCount");
        // Before any set the answer text is 0, but its status is not OK.
        assertEquals("0", none.await());
        assertFalse(none.ok());

        assertEquals("5", set("5"));
        assertEquals(5, shown());
        // A leading + adds to the stored count: 5 + 2 gives 7.
        assertEquals("7", set("+2"));
        assertEquals(7, shown());
        // A leading - subtracts and holds the result at 0: 7 - 9 gives 0, not -2.
        assertEquals("0", set("-9"));
        assertEquals(0, shown());
        // Non-numeric input answers 0; a later plain 4 still sets normally.
        assertEquals("0", set("x"));
        assertEquals("4", set("4"));
        // Setting 0 stores 0 and still broadcasts, so the icon shows 0.
        assertEquals("0", set("0"));
        assertEquals(0, shown());
    }

    @Test
    public void removeBadgeCountKeepsTheStoredCount() throws Exception {
        set("3");
        // Removing clears the icon to 0, yet getBadgeCount still answers 3.
        Launch.exec(activity, "BadgePlugin", "removeBadgeCount");
        assertEquals(0, shown());
        assertEquals("3", Launch.exec(activity, "BadgePlugin", "getBadgeCount").await());
    }
}
