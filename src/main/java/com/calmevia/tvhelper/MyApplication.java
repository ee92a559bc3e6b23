/*
 * Holds state shared by the whole app and sets up libraries once per process. onCreate starts
 * push, builds and initialises the CalmeVia API config for the TV source, creates two game
 * adapters and configures the image loader. Controller results pass between screens through
 * keyStates, and activities reuse the public adapters.
 */
package com.calmevia.tvhelper;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;
import com.calmevia.sdk.api.CalmeViaApi;
import com.calmevia.sdk.api.CalmeViaApi.CHANNEL;
import com.calmevia.sdk.api.CalmeViaApi.SOURCE;
import com.calmevia.sdk.api.CalmeViaApiConfig;
import com.calmevia.sdk.util.LocaleUtils;
import com.calmevia.tvhelper.adapter.GameAdapter;
import com.calmevia.tvhelper.adapter.ProgressGameAdapter;
import com.calmevia.tvhelper.buttons.ButtonConfig;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class MyApplication extends Application {
	public ButtonConfig[] keyStates;
	public GameAdapter gameAdapter;
	public ProgressGameAdapter progressGameAdapter;
	/**
	 * Assigned only at the end of onCreate, so getInstance returns null until onCreate has
	 * finished.
	 */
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
	/**
	 * Starts at 0 and changes only through the two methods below. Nothing here keeps it from going
	 * below 0.
	 */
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
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		CalmeViaApiConfig.Builder builder = new CalmeViaApiConfig.Builder();
		builder.appkey("YOUR_APP_KEY");
		builder.locale(LocaleUtils.getLocale(this));
		builder.source(SOURCE.TV);
		builder.channel(CHANNEL.MUMAYI_TV);
		CalmeViaApi.init(builder.create());
		// The adapters are built on the application context, so they can outlive any activity that
		// shows them.
		gameAdapter = new GameAdapter(getApplicationContext());
		progressGameAdapter = new ProgressGameAdapter(getApplicationContext());
		// Three loader threads and MD5-hashed disk file names. LIFO order loads the most recently
		// queued images first. The weak-reference memory cache lets cached bitmaps be
		// garbage-collected.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.threadPoolSize(3)
		.threadPriority(3)
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO).memoryCache(
		new WeakMemoryCache()).build();
		ImageLoader.getInstance().init(configuration);
		instance = this;
	}
	
}
