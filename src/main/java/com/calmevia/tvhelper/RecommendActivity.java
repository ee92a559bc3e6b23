/*
 * Shows a grid of recommended games and reloads it each time the screen starts. The grid uses the
 * adapter held by the application object. onStart creates and starts a new presenter and requests
 * the list with a RecommendCallback bound to this activity, and onStop stops that presenter. Pause
 * and resume are reported to the analytics and push SDKs.
 */
package com.calmevia.tvhelper;

import android.app.Activity;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import com.calmevia.sdk.model.Game;
import com.calmevia.tv.presenter.RecommendPresenter;
import com.calmevia.tv.presenter.RecommendPresenterImpl;
import com.calmevia.tv.widget.ZoomGridView;
import com.calmevia.tvhelper.adapter.ProgressGameAdapter;
import com.lidroid.xutils.HttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RecommendActivity extends Activity {

	private RecommendPresenter gameLoader;
	
	/**
	 * This class never assigns games or downloadStates itself, and leaves them package-visible.
	 */
	List<Game> games;
	
	HttpUtils httpUtils;
	
	ZoomGridView gridView;
	
	ProgressGameAdapter adapter;
	
	int[] downloadStates;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		httpUtils = new HttpUtils();
		gridView = (ZoomGridView) findViewById(R.id.gv_recommend_game);
		// The adapter comes from the application object rather than being built here, so its
		// selected position is reset in onStart.
		adapter = ((MyApplication)getApplication()).progressGameAdapter;
		gridView.setAdapter(adapter);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		adapter.setSelectedPosition(-1);
		// A new presenter is made on every start and must be started before the request. onStop
		// stops it, so each start is paired with one stop.
		gameLoader = new RecommendPresenterImpl();
		gameLoader.start();
		gameLoader.getRecommendList(1, 50, new RecommendCallback(this));
	}
	@Override
	protected void onStop() {
		super.onStop();
		gameLoader.stop();
	}
}
