package com.obvono.shopper.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import common.shared.app.locale.LocaleHelper;
import c.e.a.b.c_2;
import c.e.a.b.e_2;
import c.e.a.b.j.d_2;

public class ShopperApplication extends Application {
	@Override
	protected void attachBaseContext(Context base) {
		// Wrapping the base context here applies the locale before any resource lookup made by
		// this application.
		super.attachBaseContext(LocaleHelper.applyLocale(base));
	}

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The locale is applied again after every configuration change, not only at attach.
		LocaleHelper.applyLocale(this);
	}
	
	@Override
	public void onCreate() {
		Log.d(ShopperApplication.class.getSimpleName(), "ShopperApplication onCreate");
		super.onCreate();

		c_2 defaultOptions = new c_2.b_2()
		.u(true)
		.v(true)
		.x(d_2.EXACTLY)
		.t();
		
		e_2 config = new e_2.b_2(this)
		.u(defaultOptions)
		.t();
		
		// Initialize ImageLoader with configuration.
		c.e.a.b.d_2.f().g(config);
	}
}
