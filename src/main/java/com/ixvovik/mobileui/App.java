/*
 * Cordova entry activity that starts cookie syncing, loads the bundled index.html and exposes
 * itself through a static instance.
 */
package com.ixvovik.mobileui;

import android.os.Bundle;
import android.webkit.CookieSyncManager;

import org.apache.cordova.CordovaActivity;

public class App extends CordovaActivity
{
	private static App instance;
	
	 
	public static App getInstance() {
		return instance;
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	CookieSyncManager.createInstance(this.getApplicationContext()).startSync();
        super.onCreate(savedInstanceState);
        
        super.loadUrl("file:///android_asset/www/index.html");
        
        // Set only after loading starts, so getInstance returns null until the first onCreate gets
        // this far.
        instance = this;
    }
}
