package com.calmevia.tvhelper;

import android.app.Activity;
import android.os.Bundle;

import com.calmevia.tv.presenter.RecommendPresenter;
import com.calmevia.tv.presenter.RecommendPresenterImpl;
import com.calmevia.tv.widget.ZoomGridView;
import com.calmevia.tvhelper.adapter.ProgressGameAdapter;

import java.util.List;

public class RecommendActivity extends Activity {

	private RecommendPresenter gameLoader;
	
	List games;
	
	com.lidroid.xutils.c_2 httpUtils;
	
	ZoomGridView gridView;
	
	ProgressGameAdapter adapter;
	
	int[] downloadStates;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		httpUtils = new com.lidroid.xutils.c_2();
		gridView = (ZoomGridView) findViewById(R.id.gv_recommend_game);
		adapter = ((MyApplication)getApplication()).adapter;
		gridView.setAdapter(adapter);
	}
	@Override
	public void onPause() {
		super.onPause();
		com.b.a.g.a(this);
		cn.jpush.android.b.f.c(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		com.b.a.g.b(this);
		cn.jpush.android.b.f.b(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		adapter.setSelectedPosition(-1);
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
