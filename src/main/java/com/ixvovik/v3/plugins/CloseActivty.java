/*
 * Cordova plugin whose close action finishes the activity returned by
 * AnimationActivity.getInstance with a fade transition.
 */
package com.ixvovik.v3.plugins;

import cn.com.welvilin.AnimationActivity;
import cn.com.welvilin.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CloseActivty extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		if("close".equalsIgnoreCase(action)) {
			if(AnimationActivity.getInstance() != null) {
				AnimationActivity.getInstance().finish();
				AnimationActivity.getInstance().overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		}
		// Every action, known or not, returns true, and no callback is ever sent.
		return true;
	}
}
