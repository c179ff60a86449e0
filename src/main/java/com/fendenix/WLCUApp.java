/*
 * Initialises DataBaseHelper with the application once per process, before any activity starts.
 */
package com.fendenix;

import android.app.Application;

import com.fendenix.db.DataBaseHelper;

public class WLCUApp extends Application {
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		DataBaseHelper.init(this);
		
	}
}
