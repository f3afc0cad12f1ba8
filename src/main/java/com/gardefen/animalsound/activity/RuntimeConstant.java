/*
 * Holds screen sizes, resources, package name and context in static fields that
 * MiniGameActivity.onCreate fills and its image and sound lookups read; until that runs, the
 * numbers are 0 and the references are null.
 */
package com.gardefen.animalsound.activity;

import android.content.Context;
import android.content.res.Resources;

public class RuntimeConstant {
	// Real height of the detail layout
	private static int sLayoutHeight = 0;
	
	/**
	 * Set from the display width in onCreate; unlike the layout height, nothing is subtracted.
	 */
	private static int sDeviceWidth = 0;
	
	// Get application resources
	private static Resources sAppResources;
		
	// Get package name of the application
	private static String sAppPackageName;
	
	// Get application context
	private static Context sAppContext;
	
	public static int getLayoutHeight() {
		return sLayoutHeight;
	}

	public static int getDeviceWidth() {
		return sDeviceWidth;
	}

	public static void setDeviceWidth(int mDeviceWidth) {
		sDeviceWidth = mDeviceWidth;
	}
	
	public static String getAppPackageName() {
		return sAppPackageName;
	}
    
	public static void setAppPackageName(String mAppPackageName) {
		sAppPackageName = mAppPackageName;
	}
	
	public static Resources getAppResources() {
		return sAppResources;
	}
    
	public static void setAppResources(Resources mAppResources) {
		sAppResources = mAppResources;
	}

	public static Context getAppContext() {
		return sAppContext;
	}
	
	public static void setAppContext(Context mAppContext) {
		sAppContext = mAppContext;
	}
	
	/**
	 * Receives the display height minus the status bar and launcher icon sizes.
	 */
	public static void setLayoutHeight(int mLayoutHeight) {
		sLayoutHeight = mLayoutHeight;
	}
}
