package com.renvovia.plugins.version;

import android.util.Log;

import com.ixvovik.mobileui.VersionManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVersionForUpdate extends CordovaPlugin {

	private final String TAG = "VersionUpdate";

	@Override
	public boolean execute(String action, JSONArray args,
			final CallbackContext callbackContext) {

		// Any action name runs this check; an empty args array or a missing appVersionCode or
		// appDownLoadPath key throws JSONException, which answers the error.
		try {
			JSONObject options = args.getJSONObject(0);
			int appVersionCode = options.getInt("appVersionCode");
			String appDownLoadPath = options.getString("appDownLoadPath");

			VersionManager update = new VersionManager();
			// The notice dialog opens only when checkVersion returns true.
			if (update.checkVersion(appVersionCode)) {
				update.showNoticeDialog(appDownLoadPath);
			}
			callbackContext.success();

		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
			callbackContext.error(e.getMessage());
		}
		return true;
	}

}
