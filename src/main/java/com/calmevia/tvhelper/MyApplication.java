package com.calmevia.tvhelper;

import android.app.Application;

import com.a.a.a.a.b.b;
import com.a.a.b.g_2;
import com.calmevia.sdk.api.CalmeViaApi;
import com.calmevia.sdk.api.CalmeViaApi.CHANNEL;
import com.calmevia.sdk.api.CalmeViaApi.SOURCE;
import com.calmevia.sdk.api.CalmeViaApiConfig;
import com.calmevia.sdk.util.LocaleUtils;
import com.calmevia.tvhelper.adapter.GameAdapter;
import com.calmevia.tvhelper.adapter.ProgressGameAdapter;
import com.calmevia.tvhelper.buttons.ButtonConfig;

public class MyApplication extends Application {
	public ButtonConfig[] keyStates;
	public GameAdapter screenshotAdapter;
	public ProgressGameAdapter settings;
	private static MyApplication instance = null;
	
	public static MyApplication getInstance() {
		return instance;
	}
	public void setKeyStates(ButtonConfig[] keyStates) {
		this.keyStates = keyStates;
	}
	public ButtonConfig[] getKeyStates() {
		return keyStates;
	}
	private int activityCount;
	public int getActivityCount() {
		return activityCount;
	}
	public void increaseActivityCount() {
		activityCount++;
	}
	public void decreaseActivityCount() {
		activityCount--;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		cn.jpush.android.b.f.a(true);
		cn.jpush.android.b.f.a(this);
		CalmeViaApiConfig.Builder builder = new CalmeViaApiConfig.Builder();
		builder.appkey("YOUR_APP_KEY");
		builder.locale(LocaleUtils.getLocale(this));
		builder.source(SOURCE.TV);
		builder.channel(CHANNEL.MUMAYI_TV);
		CalmeViaApi.init(builder.create());
		screenshotAdapter = new GameAdapter(getApplicationContext());
		settings = new ProgressGameAdapter(getApplicationContext());
		com.a.a.b.h configuration = new com.a.a.b.j(getApplicationContext())
		.a(3)
		.b(3)
		.a(new b())
		.a(com.a.a.b.a.h.LIFO).a(
		new com.a.a.a.b.a.c()).a();
		g_2.a().a(configuration);
		instance = this;
	}
	
}
