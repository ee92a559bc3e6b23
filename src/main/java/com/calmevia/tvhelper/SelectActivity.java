/*
 * Lets the user choose between the handle test and the box test through two buttons that share one
 * click listener. It also reports pause and resume to the analytics and push SDKs.
 */
package com.calmevia.tvhelper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;
import com.umeng.analytics.MobclickAgent;

public class SelectActivity extends Activity {

	/**
	 * A single SelectClickListener serves both buttons and has to tell them apart by view.
	 */
	private View.OnClickListener clickListener;
	private Button handButton;
	private Button boxButton;

	private void bindListeners() {
		// The listener receives this activity, so it can start the next screen from here.
		clickListener = new SelectClickListener(this);
		boxButton.setOnClickListener(clickListener);
		handButton.setOnClickListener(clickListener);
	}

	private void findViews() {
		handButton = (Button) findViewById(R.id.bt_select_hand);
		boxButton = (Button) findViewById(R.id.bt_select_box);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select);
		// findViews must run before bindListeners, because binding dereferences both buttons and
		// they would still be null otherwise.
		findViews();
		bindListeners();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The SDK hooks are called after the superclass lifecycle method, in both onPause and
		// onResume.
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

}
