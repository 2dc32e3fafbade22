/*
 * Wraps the base context through LocaleHelper when attached and again on every configuration
 * change, and in onCreate initialises the Universal Image Loader singleton with default display
 * options that cache in memory and on disk and scale images exactly.
 */
package com.obvono.shopper.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import common.util.app.locale.LocaleHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ShopperApplication extends Application {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(LocaleHelper.onAttach(base));
	}

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleHelper.onAttach(this);
	}
	
	@Override
	public void onCreate() {
		Log.d(ShopperApplication.class.getSimpleName(), "ShopperApplication onCreate");
		super.onCreate();

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		
		// Application.onCreate runs before any activity of the process is created, so the loader
		// is configured before any screen can use it.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.defaultDisplayImageOptions(defaultOptions)
		.build();
		
		// Initialize ImageLoader with configuration.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
	}
}
