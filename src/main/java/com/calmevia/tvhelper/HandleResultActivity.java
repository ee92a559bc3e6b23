/*
 * Shows how a tested controller compares with a standard one, and lists recommended games.
 * onCreate reads the per-key results stored on the application object and paints a green or red
 * image for each key onto a base controller bitmap. It then computes a match percentage and puts
 * the application-wide game adapter into a horizontal list. onStart reads the controller type from
 * the intent, shows it with the device model, and requests recommended games through
 * GameListCallback. Pressing up twice within a second reopens the test screen.
 */
package com.calmevia.tvhelper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import com.calmevia.sdk.model.Game;
import com.calmevia.tv.presenter.RecommendPresenter;
import com.calmevia.tv.presenter.RecommendPresenterImpl;
import com.calmevia.tv.presenter.ResultReportPresenterImpl;
import com.calmevia.tv.widget.CustomHListView;
import com.calmevia.tvhelper.adapter.GameAdapter;
import com.calmevia.tvhelper.buttons.ButtonConfig;
import com.calmevia.tvhelper.graphics.BitmapOverlay;
import com.calmevia.tvhelper.graphics.DeviceName;
import com.lidroid.xutils.HttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HandleResultActivity extends Activity {

	protected TextView resultText;
    protected CustomHListView gameList;
	int[] downloadStates;
	String deviceModel = "";
	String handleType = "";
	String matchRate = "";
	String macAddress = "获取失败";
	Boolean flag = false;
	int networkState = 0;
	/**
	 * pressTime and lastUpTime are wall-clock milliseconds used only by the double-press check in
	 * onKeyDown. lastUpTime starts at 0, so the first up press can never count as a double.
	 */
	long pressTime;
	long lastUpTime;


	List<Game> games;
	ConnectivityManager connectivityManager;

	private RecommendPresenter recommendPresenter;
	private String[] tips;
	private TextView typeText;
	private TextView deviceText;
	Bitmap background;
	ButtonConfig[] keyStates;
	GameAdapter gameAdapter;
	ResultReportPresenterImpl reportPresenter;
	HttpUtils httpClient;
	private ImageView backgroundView;
	private LinearLayout gamesLayout;
	/**
	 * Set by updateMatchResult: true when key results were present.
	 */
	boolean hasKeyStates;

	Handler handler = new ResultHandler(this);
	private BroadcastReceiver mBroadcastReceiver = new ResultNetworkReceiver(this);

	/**
	 * The adapter belongs to the application object, so the list set here replaces the one it held
	 * before. The later setSelectedPosition and notifyDataSetChanged calls depend on this method
	 * having run in onCreate.
	 */
	private void showGames() {
		gamesLayout.setVisibility(View.VISIBLE);
		gameList = ((CustomHListView) findViewById(R.id.hlv_gameinfo_screenshot));
		gameAdapter = ((MyApplication) this.getApplication()).gameAdapter;
		gameAdapter.setGames(games);
		gameList.setAdapter(gameAdapter);
	}

	/**
	 * background must already hold the base bitmap. Each overlay result becomes the input of the
	 * next call, so layers build up, and a second call would paint over the already painted
	 * bitmap. Indices 0 to 15 each pick one green image when isCorrect is true and one red image
	 * otherwise; a green one also adds 1 to matchCount. Entries past index 15 match no case and
	 * are skipped.
	 */
	private void updateMatchResult() {
		StringBuilder midString = new StringBuilder();
		int matchCount = 0;
		
		// When there are no results, nothing is painted and the count stays 0. The view then shows
		// the bare base bitmap, and the hidden text reads 0%.
		if(keyStates == null) {
			matchCount = 0;
			resultText.setVisibility(View.INVISIBLE);
		} else {
			for (int i = 0; i < keyStates.length; i++) {
				switch (i) {
				case 0:
					if (keyStates[i].isCorrect)
					{
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.green_l1));
						matchCount++;
					}
					else
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.red_l1));
					break;
				case 1:
					if (keyStates[i].isCorrect)
					{
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.green_l2));
						matchCount++;
					}
					else
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.red_l2));
					break;
				case 2:
					if (keyStates[i].isCorrect)
					{
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.green_r1));
						matchCount++;
					}
					else
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.red_r1));
					break;
				case 3:
					if (keyStates[i].isCorrect) 
					{
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.green_r2));
						matchCount++;
					}
					else
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.red_r2));
					break;
				case 4:
					if (keyStates[i].isCorrect)
					{
						matchCount++;
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.green_up));
					}
					else
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.red_up));
					break;
				case 5:
					if (keyStates[i].isCorrect)
					{
						matchCount++;
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.green_down));
					}
					else
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.red_down));
					break;
				case 6:
					if (keyStates[i].isCorrect)
					{
						matchCount++;
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.green_left));
					}
					else
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.red_left));
					break;
				case 7:
					if (keyStates[i].isCorrect)
					{
						matchCount++;
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.green_right));
					}
					else
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.red_right));
					break;
				case 8:
					if (keyStates[i].isCorrect)
					{
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.green_y));
						matchCount++;
					}
					else
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.red_y));
					break;
				case 9:
					if (keyStates[i].isCorrect)
					{
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.green_x));
						matchCount++;
					}
					else
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.red_x));
					break;
				case 10:
					if (keyStates[i].isCorrect)
					{
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.green_a));
						matchCount++;
					}
					else
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.red_a));
					break;
				case 11:
					if (keyStates[i].isCorrect)
					{
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.green_b));
						matchCount++;
					}
					else
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.red_b));
					break;
				case 12:
					if (keyStates[i].isCorrect)
					{
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.green_start));
						matchCount++;
					}
					else
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.red_start));
					break;
				case 13:
					if (keyStates[i].isCorrect)
					{
						matchCount++;
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.green_select));
					}
					else
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.red_select));
					break;
				case 14:
					// Indices 14 and 15 each paint four images (down, up, left and right) but
					// count as only one key out of the 16.
					if (keyStates[i].isCorrect)
					{
						matchCount++;
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.green_zyg_down));
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.green_zyg_up));
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.green_zyg_left));
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.green_zyg_right));
					}
					else	
					{
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.red_zyg_down));
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.red_zyg_up));
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.red_zyg_left));
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.red_zyg_right));
					}
					break;
				case 15:
					if (keyStates[i].isCorrect)
					{
						matchCount++;
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.green_yyg_down));
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.green_yyg_up));
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.green_yyg_left));
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.green_yyg_right));
					}
					else
					{
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.red_yyg_down));
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.red_yyg_up));
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.red_yyg_left));
						background = BitmapOverlay.overlay(background, BitmapFactory.decodeResource(getResources(), R.drawable.red_yyg_right));
					}
					break;
				}
			}
		}

		// The fully layered bitmap is shown only after every key has been painted.
		backgroundView.setBackgroundDrawable(new BitmapDrawable(background));
		// Integer division truncates: 13 matches give 1300 / 16 = 81, stored as "81%". The message
		// below uses the same formula.
		matchRate = (matchCount * 100 / 16) + "%";
		// A full score shows tips[36], so the tips array needs at least 37 entries. Any lower
		// score shows the percentage message instead.
		if(matchCount == 16)
		{
			resultText.setText(tips[36]);
		} 
		else
		{
			resultText.setText("您的手柄与标准手柄匹配度为" + (matchCount * 100
					/ 16) + "%，图中红色按键与标准手柄稍有差异。 ");
		}
		// This second null check also hides the type and device lines, which onStart still fills
		// in. It records the outcome in hasKeyStates.
		if (keyStates == null) { 
			hasKeyStates = false;
			resultText.setVisibility(View.INVISIBLE);
			typeText.setVisibility(View.INVISIBLE);
			deviceText.setVisibility(View.INVISIBLE);
		} else {
			hasKeyStates = true;
		}

	}

	private void bindViews() {
		resultText = (TextView) findViewById(R.id.tv_result);
		gamesLayout = (LinearLayout) findViewById(R.id.ll_games);
		backgroundView = (ImageView) findViewById(R.id.fl_background);
		typeText = (TextView) findViewById(R.id.tv_handletype);
		deviceText = (TextView) findViewById(R.id.tv_handlename);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mBroadcastReceiver, mFilter);
		setContentView(R.layout.activity_handle_result);
		httpClient = new HttpUtils();
		// Results are read from the application object instead of the intent, so whichever screen
		// stored them last decides what is shown here.
		keyStates = ((MyApplication)getApplication()).getKeyStates();
		tips = getResources().getStringArray(R.array.tips);
		bindViews();

		// The base bitmap must be decoded before updateMatchResult paints onto it. showGames comes
		// last, after the views are bound.
		background = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_handle_base);
		updateMatchResult();
		showGames();
	}

	@Override
	protected void onDestroy() {
		// Releases the receiver registered in onCreate, and does so before the superclass tears
		// down.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key updates pressTime, but only up presses reach the check below. All events still
		// go on to the superclass.
		pressTime = System.currentTimeMillis();
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			// two presses of "up" within a second restart the handle test
			if (pressTime - lastUpTime < 1000) {
				Intent handleTest = new Intent(this, HandleTestActivity.class);
				startActivity(handleTest);
				// finish closes this screen, so it does not stay beneath the new test screen.
				finish();
			}
			// This is updated after the check, so each press is compared with the previous up
			// press. For example, presses at 5000 and 5600 ms differ by 600 and trigger the
			// restart.
			lastUpTime = pressTime;
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	public void onResume() {
		// gameAdapter is never null here, because showGames runs in onCreate before the first
		// onResume. The rows are redrawn on every return to the screen.
		gameAdapter.notifyDataSetChanged();
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 设置选中项
		gameAdapter.setSelectedPosition(-1);
		// New presenters are created on every start and stopped in onStop, so each visible period
		// uses its own instances.
		reportPresenter = new ResultReportPresenterImpl();
		reportPresenter.start();
		// Type 1 maps to android and 2 maps to PC. Anything else, including a missing extra read
		// as 0, gets the "other" label. For example, type 2 shows "PC手柄".
		int type = getIntent().getIntExtra("type", 0);
		if (type == 1)
			handleType = "android";
		else if (type == 2)
			handleType = "PC";
		else
			handleType = "其他";
		deviceModel = DeviceName.getDeviceName(this);

		// A null model name falls back to the unknown-device label, so the text never shows
		// "null".
		if (deviceModel == null)
			deviceModel = "未知设备";
		deviceText.setText("设备型号：" +deviceModel);
		typeText.setText("   手柄类型：" + handleType + "手柄");
		recommendPresenter = new RecommendPresenterImpl();
		recommendPresenter.start();
		// The recommended list arrives asynchronously through a GameListCallback that holds this
		// activity.
		recommendPresenter.getRecommendList(1, 40, new GameListCallback(this));
	}

	@Override
	protected void onStop() {
		super.onStop();
		reportPresenter.stop();
		recommendPresenter.stop();
	}

}
