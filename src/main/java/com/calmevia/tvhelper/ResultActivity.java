/*
 * Grades a tested controller against a standard layout and then shows a row of games. onCreate
 * reads per-button results from the application object. showMatchResult stacks a green or red
 * image for each of sixteen button slots onto a base bitmap, and writes either a match percentage
 * or a full-match tip. setupGameList binds the application's shared game adapter to a horizontal
 * list. A recommendation presenter runs between onStart and onStop, and two quick up presses
 * return to MainActivity.
 */
package com.calmevia.tvhelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmevia.sdk.model.Game;
import com.calmevia.tv.presenter.RecommendPresenter;
import com.calmevia.tv.presenter.RecommendPresenterImpl;
import com.calmevia.tv.widget.CustomHListView;
import com.calmevia.tvhelper.adapter.GameAdapter;
import com.calmevia.tvhelper.buttons.ButtonConfig;
import com.calmevia.tvhelper.graphics.BitmapOverlay;
import com.lidroid.xutils.HttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ResultActivity extends Activity {
	/**
	 * Per-button results taken from MyApplication in onCreate; showMatchResult reads isCorrect for
	 * slots 0 to 15, so an array shorter than 16 can never reach a full match.
	 */
	ButtonConfig[] buttons;
	int[] downloadStates;
	protected CustomHListView gameList;
	protected TextView resultText;
	private LinearLayout gamesLayout;
	private FrameLayout backgroundLayout;
	private String[] tips;
	GameAdapter adapter;
	/**
	 * Handed to the adapter in setupGameList; whatever this holds at that moment is what the list
	 * first shows.
	 */
	List<Game> games;
	/**
	 * The composited result image; it starts as hs_bg and each overlay call replaces it with the
	 * returned bitmap, so layers accumulate in slot order.
	 */
	Bitmap background;
	private RecommendPresenter recommendPresenter;

	/**
	 * Time of the current key press; compared with lastPressTime to detect a double press of up.
	 */
	long pressTime;
	/**
	 * Starts at 0, so the first up press gives a difference far above 1000 ms and never navigates
	 * by itself.
	 */
	long lastPressTime;

//	xutils实例
	HttpUtils helper;

	/**
	 * Shows the games section and binds the list. The adapter comes from MyApplication rather than
	 * being created here, so every instance of this screen shares the same adapter and its
	 * selection state.
	 */
	private void setupGameList() {
		gamesLayout.setVisibility(View.VISIBLE);
		gameList = (CustomHListView) this
				.findViewById(R.id.hlv_gameinfo_screenshot);
		adapter = ((MyApplication) getApplication()).gameAdapter;
		// Games are set before the adapter is attached, so the list's first layout already sees
		// them.
		adapter.setGames(games);
		gameList.setAdapter(adapter);
	}

	/**
	 * Each switch case maps one slot index to a fixed pair of drawables, green when that slot is
	 * correct and red otherwise, and overlays it on background. count tallies the correct slots
	 * for the percentage.
	 */
	private void showMatchResult() {
		StringBuilder result = new StringBuilder();
		int count = 0;
		// The loop follows buttons.length, but only indices 0 to 15 have cases; any further
		// entries fall to default and are neither drawn nor counted.
		for (int i = 0; i < buttons.length; i++) {
			switch (i) {
			case 0:
				if (buttons[0].isCorrect) {
					count++;
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.green_l1));
					// The layout background is replaced after every slot, so it always shows the
					// latest composite even if a later decode or overlay fails.
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				} else {
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.red_l1));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				}
				break;
			case 1:
				if (buttons[1].isCorrect) {
					count++;
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.green_l2));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				} else {
					
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.red_l2));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				}
				break;
			case 2:
				if (buttons[2].isCorrect) {
					count++;
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.green_r1));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				} else {
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.red_r1));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				}
				break;
			case 3:
				if (buttons[3].isCorrect) {
					count++;
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.green_r2));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				} else {
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.red_r2));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				}
				break;
			case 4:
				if (buttons[4].isCorrect) {
					count++;
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.green_up));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				} else {
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.red_up));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				}
				break;
			case 5:
				if (buttons[5].isCorrect) {
					count++;
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.green_down));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				} else {
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.red_down));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				}
				break;
			case 6:
				if (buttons[6].isCorrect) {
					count++;
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.green_left));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				} else {
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.red_left));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				}
				break;
			case 7:
				if (buttons[7].isCorrect) {
					count++;
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.green_right));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				} else {
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.red_right));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				}
				break;
			case 8:
				if (buttons[8].isCorrect) {
					count++;
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.green_y));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				} else {
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.red_y));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				}
				break;
			case 9:
				if (buttons[9].isCorrect) {
					count++;
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.green_x));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				} else {
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.red_x));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				}
				break;
			case 10:
				if (buttons[10].isCorrect) {
					count++;
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.green_a));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				} else {
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.red_a));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				}
				break;
			case 11:
				if (buttons[11].isCorrect) {
					count++;
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.green_b));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				} else {
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.red_b));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				}
				break;
			case 12:
				if (buttons[12].isCorrect) {
					count++;
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.green_start));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				} else {
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.red_start));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				}
				break;
			case 13:
				if (buttons[13].isCorrect) {
					count++;
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.green_select));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				} else {
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.red_select));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				}
				break;
			// Slot 14 overlays four images, down, up, left and right, yet still adds only one to
			// count, so it weighs the same as any single button.
			case 14:
				if (buttons[14].isCorrect) {
					count++;
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.green_zyg_down));
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.green_zyg_up));
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.green_zyg_left));
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.green_zyg_right));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				} else {
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.red_zyg_down));
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.red_zyg_up));
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.red_zyg_left));
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.red_zyg_right));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				}
				break;
			// Slot 15 follows the same four-image pattern as slot 14, with its own drawables.
			case 15:
				if (buttons[15].isCorrect) {
					count++;
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.green_yyg_down));
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.green_yyg_up));
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.green_yyg_left));
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.green_yyg_right));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				} else {
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.red_yyg_down));
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.red_yyg_up));
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.red_yyg_left));
					background = BitmapOverlay.overlay(background, BitmapFactory
							.decodeResource(getResources(),
									R.drawable.red_yyg_right));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							background));
				}
				break;
			// Indices past 15 are ignored here, which keeps the divisor in the percentage fixed at
			// 16.
			default:
				break;
			}
		}
		// A full match shows a prepared tip instead of a percentage; this needs the tips array to
		// have at least 37 entries.
		if(count == 16){
			resultText.setText(tips[36]);
		}else{
		// Multiplying before dividing keeps integer precision. With 12 correct, 100*12/16 =
		// 1200/16 = 75. With 13 correct, 1300/16 truncates 81.25 to 81.
		result.append("您的手柄与标准手柄匹配度为").append(100 * count / 16)
				.append("%，图中红色按键与标准手柄稍有差异。 ");
		resultText.setText(result.toString());
		}
	}

	/**
	 * Must run before showMatchResult and setupGameList, since both write to these views.
	 */
	private void findViews() {
		resultText = (TextView) findViewById(R.id.tv_result);
		gamesLayout = (LinearLayout) findViewById(R.id.ll_games);
		backgroundLayout = (FrameLayout) findViewById(R.id.fl_background);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		
//		xutils实例
		helper = new HttpUtils();
		
//		接受application数据
		buttons = ((MyApplication) getApplication()).getKeyStates();
		// Reading element 0 throws if getKeyStates returned an empty array, so the screen fails
		// here before anything is drawn.
		System.out.println(buttons[0]);
		tips = getResources().getStringArray(R.array.tips);
		findViews();
		// This base image is the bottom layer that every slot result in showMatchResult is
		// composited onto.
		background = BitmapFactory.decodeResource(getResources(),
				R.drawable.hs_bg);
//		draw the button results and show the match rate
		showMatchResult();
		
//		show games
		setupGameList();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		pressTime = System.currentTimeMillis();
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			if (pressTime - lastPressTime < 1000) {
				startActivity(new Intent(ResultActivity.this, MainActivity.class));
				finish();
			}
			// Updated on every up press, so a third press is timed from the second, not the first.
			lastPressTime = pressTime;
			break;
		}

		// Every key, including an up press that triggered navigation, still reaches the default
		// handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// adapter is non-null here only because onCreate already ran setupGameList.
		adapter.setSelectedPosition(-1);
		// A new presenter is created on every start and stopped in onStop, so start and stop stay
		// paired each time the activity becomes visible and hidden.
		recommendPresenter = new RecommendPresenterImpl();
		
//		start the presenter that loads the recommended games
		recommendPresenter.start();
		// The callback is built with this activity, so results from the presenter are routed back
		// to this screen.
		recommendPresenter.getRecommendList(1, 40,
				new ResultGameListCallback(this));
	}

	@Override
	protected void onStop() {
		super.onStop();

		recommendPresenter.stop();
	}

}
