/*
 * Cordova plugin that answers a location request with a JSON object of the form {coords:
 * {latitude, longitude}}. execute saves the callback, asks for location permissions, and then
 * calls getLocation. getLocation tries the last known GPS and network fixes and registers
 * locationListener with both providers. getLocation and updateToNewLocation call each other while
 * no fix is known. The listener sends the first live fix, stops updates and clears
 * callbackContext, and a disabled provider shows a settings dialog once.
 */
package com.ixvovik.v3.plugins.Location;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.ixvovik.Util.Util;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationPlugin extends CordovaPlugin {

	private LocationManager locationManager;
	private Location location = null;
	/**
	 * Set by each execute and cleared by onLocationChanged after its success, so later fixes reach
	 * no callback until the next execute.
	 */
	private CallbackContext callbackContext;
	private double latitude = 0;
	private double longitude = 0;
	/**
	 * Counts the getLocation calls of one execute call.
	 */
	private int tries = 0;
	/**
	 * Cleared by the first onProviderDisabled and never set again, so the dialog appears at most
	 * once per plugin instance.
	 */
	private boolean isShowDialog = true;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		Util util = new Util();
		// requestPermissions does not wait for the user, so the lookup below runs whether or not
		// the permissions have been granted yet.
		util.checkPermission(this.cordova.getActivity(), new String[]{Manifest.permission.LOCATION_HARDWARE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
		locationManager = (LocationManager) this.cordova.getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		
		// Reset for each request; without it a second request would start with tries above 10 and
		// send the error at once.
		tries = 0;
		getLocation();
		
		return true;
	}

	private void getLocation() {
		tries++;
		location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
 			// updateToNewLocation calls back here when the network fix is also null. The two
 			// methods recurse until a fix appears or tries passes 10, and then the error is sent.
 			if (tries <= 10) {
 				// Traced with no fix: calls 1 to 10 pass null on and recurse, call 11 has tries 11
 				// and sends the error, and each of the 11 frames then registers the listener as it
 				// unwinds.
 				updateToNewLocation(location);
			} else {
				if (callbackContext != null) {
					callbackContext.error("\u65e0\u6cd5\u83b7\u53d6\u5730\u7406\u4f4d\u7f6e\u4fe1\u606f");
				}
			}
		} else {
			updateToNewLocation(location);
		}
		
		// Asks both providers for updates every 1000 ms with no minimum distance. This runs on
		// every call, including each retry. The first fix that arrives ends them.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
	}

    private void updateToNewLocation(Location location) {
        // callbackContext is kept set here; only onLocationChanged clears it.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            JSONObject position = new JSONObject();
            JSONObject coords = new JSONObject();
			try {
				position.put("latitude", latitude);
				position.put("longitude", longitude);
				coords.put("coords", position);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			if (callbackContext != null) {
				callbackContext.success(coords);
			}
            
        }else{
        	getLocation();
        }
    }

	LocationListener locationListener = new LocationListener() {
		
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.i("LocationPlugin", "onStatusChanged");
		}
		
		public void onProviderEnabled(String provider) {
			Log.i("LocationPlugin", "onProviderEnabled");
			// A null fix here falls into getLocation, which keeps counting from the tries value
			// left by execute.
			Location location = locationManager.getLastKnownLocation(provider);
			updateToNewLocation(location);
		}
		
		public void onProviderDisabled(String provider) {
			Log.i("LocationPlugin", "onProviderDisabled");
			if (isShowDialog) {
				isShowDialog = !isShowDialog;
				// The dialog is built and shown on the UI thread, as Android requires for views.
				cordova.getActivity().runOnUiThread(new Runnable() {
	
					@Override
					public void run() {
						AlertDialog.Builder builder=new AlertDialog.Builder(cordova.getActivity());
				        builder.setTitle("\u5b9a\u4f4d\u670d\u52a1\u672a\u5f00\u542f");//设置对话框的标题
				        builder.setMessage("\u8bf7\u5728\u8bbe\u7f6e\u4e2d\u5f00\u542f\"\u5b9a\u4f4d\"\u670d\u52a1");//设置对话框的内容
				        //设置对话框的按钮
				        builder.setPositiveButton("\u8bbe\u7f6e", new DialogInterface.OnClickListener() {
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				                // 跳转到手机原生设置页面
				                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				                
				                // The positive button opens the system location settings screen.
				                cordova.getActivity().startActivity(intent);
				            }
				        });
				         
				        // The negative button only closes the dialog.
				        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				            }
				        });
				        builder.create();//创建对话框
				        builder.show();//显示对话框
					}
				});
			}
		}
		
		public void onLocationChanged(Location location) {
			Log.i("LocationPlugin", "onLocationChanged");
			// Removing this listener ends the updates from both providers, since the same listener
			// serves both.
			locationManager.removeUpdates(this);
			// A null location sends nothing, and the updates from this registration are already
			// removed.
			if (location != null) {
				JSONObject position = new JSONObject();
	            JSONObject coords = new JSONObject();
				try {
					position.put("latitude", location.getLatitude());
					position.put("longitude", location.getLongitude());
					coords.put("coords", position);
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
	            
	            if (callbackContext != null) {
					callbackContext.success(coords);
					// Cleared so this listener does not answer the same callback twice.
					callbackContext = null;
				}
			}
		}
	};
}
