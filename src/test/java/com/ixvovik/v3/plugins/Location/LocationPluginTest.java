/*
 * Drives LocationPlugin's getLocation action against Robolectric's location manager. It checks the
 * order in which last known fixes are used: the GPS fix when one is set, otherwise the network
 * fix, otherwise an error result. It then delivers a simulated update and checks that no update
 * listener stays registered.
 */
package com.ixvovik.v3.plugins.Location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import cn.com.welvilin.Launch;
import cn.com.welvilin.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationPluginTest {

    /**
     * Builds a fix for one provider with only latitude and longitude set; the other fields keep
     * their defaults.
     */
    private static Location at(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void answersTheGpsFixElseTheNetworkFixElseAnError() throws Exception {
        MainActivity activity = Launch.start();
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));

        Launch.Answer none = Launch.exec(activity, "LocationPlugin", "getLocation");
        // With no stored fix for any provider, the answer is the plugin's fixed error text, and
        // its status is not OK.
        assertEquals("\u65e0\u6cd5\u83b7\u53d6\u5730\u7406\u4f4d\u7f6e\u4fe1\u606f", none.await());
        assertFalse(none.ok());

        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(LocationManager.NETWORK_PROVIDER, 30.5, 114.3));
        // Only the network fix exists, so its latitude 30.5 comes back under coords in the JSON
        // answer.
        JSONObject network = new JSONObject(Launch.exec(activity, "LocationPlugin", "getLocation").await());
        assertEquals(30.5, network.getJSONObject("coords").getDouble("latitude"), 0);

        // Once a GPS fix is also stored it wins: 31.2 and 121.4 come back instead of the network's
        // 30.5 and 114.3.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(LocationManager.GPS_PROVIDER, 31.2, 121.4));
        JSONObject gps = new JSONObject(Launch.exec(activity, "LocationPlugin", "getLocation").await()).getJSONObject("coords");
        assertEquals(31.2, gps.getDouble("latitude"), 0);
        assertEquals(121.4, gps.getDouble("longitude"), 0);

        locations.simulateLocation(at(LocationManager.GPS_PROVIDER, 31.3, 121.5));
        // Idling the main looper delivers the simulated update; after that, the listener list must
        // be empty.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }
}
