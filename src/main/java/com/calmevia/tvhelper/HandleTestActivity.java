/*
 * Runs a step-by-step gamepad button test. The user is prompted for sixteen controls in a fixed
 * order. Each press is checked against the control now expected, recorded in buttonStates, and
 * shown green on a composite background image. expectedViewId holds the current step: onKeyDown
 * switches on it, validates the press, marks the button and moves expectedViewId to the next step,
 * while awaitingConfirm and firstKeyCode carry a two-press confirmation for keys other than the
 * default. onCreate must run first to bind views, build the button table, load the tips array and
 * draw the all-red base image; startTest then opens the first step and unblocks key handling.
 * After the THUMBR step the table goes to the application object and HandleResultActivity starts
 * with the detected pad type.
 */
package com.calmevia.tvhelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import com.calmevia.tvhelper.buttons.ButtonConfig;
import com.calmevia.tvhelper.graphics.BitmapOverlay;
import com.umeng.analytics.MobclickAgent;

public class HandleTestActivity extends Activity {

	private Button startButton;
	private Button skipButton;

	private ImageView backgroundView;
	private ImageView dotLeft;
	private ImageView dotRight;
	protected TextView tipsText;
	/**
	 * Composite picture behind the pad. It starts as the base image with every red icon laid on
	 * it, and each accepted step lays the matching green icon on top, so the image builds up
	 * progress for the life of the activity.
	 */
	private Bitmap canvasBitmap;
	/**
	 * Prompt strings from R.array.tips. onCreate and onKeyDown read indices 1 through 34, so the
	 * array needs at least 35 entries or a step throws ArrayIndexOutOfBoundsException.
	 */
	private String[] tips;
	/**
	 * Pad type set during the R1 step (1, 2 or 3) from the scan code of the accepting press and
	 * passed on as the "type" extra; it stays 0 until that step is accepted.
	 */
	private int handleType;

	/**
	 * Last tick message queued by scheduleTimeoutTick. Message.obtain hands out a cleared message
	 * with what = 0, which is the code removeMessages(0) cancels in the final step.
	 */
	protected Message pendingMessage;
	/**
	 * Key code of the press being handled, copied from onKeyDown's argument before the step switch
	 * reads it.
	 */
	private int currentKeyCode;
	protected int stepCount;
	/**
	 * Cleared in finishWithResult when the test ends.
	 */
	protected boolean testRunning;
	protected boolean inputActive = false;
	/**
	 * One overlay view per pad control, found by the same ids that expectedViewId takes. Accepted
	 * steps clear their background, except SELECT and START, which get a green drawable instead.
	 */
	protected ImageView upIndicator;
	protected ImageView downIndicator;
	protected ImageView leftIndicator;
	protected ImageView rightIndicator;
	protected ImageView yIndicator;
	protected ImageView aIndicator;
	protected ImageView bIndicator;
	protected ImageView xIndicator;
	protected ImageView r1Indicator;
	protected ImageView r2Indicator;
	protected ImageView l1Indicator;
	protected ImageView l2Indicator;
	protected ImageView selectIndicator;
	protected ImageView startIndicator;
	protected ImageView zygUpIndicator;
	protected ImageView zygDownIndicator;
	protected ImageView zygLeftIndicator;
	protected ImageView zygRightIndicator;
	protected ImageView yygUpIndicator;
	protected ImageView yygDownIndicator;
	protected ImageView yygLeftIndicator;
	protected ImageView yygRightIndicator;

	/**
	 * Two-press confirmation state. When the pressed key is not the step's default, the first
	 * press stores it in firstKeyCode and sets awaitingConfirm, and only a second press of the
	 * same key accepts it; every accepted step clears the flag again.
	 */
	private boolean awaitingConfirm;
	private int firstKeyCode;

	/**
	 * Starts true so that, while motionEnabled is set, key presses are swallowed until startTest
	 * lowers it. onKeyDown also raises it at the start of each press and lowers it at the end.
	 */
	private boolean handlingKey = true;

	/**
	 * Layout id of the control the test is waiting for. It is the state onKeyDown switches on:
	 * startTest sets it to fl_l1 and each accepted step points it at its successor.
	 */
	int expectedViewId;
	/**
	 * Counts 300 ms ticks. scheduleTimeoutTick adds one, and startTest and every accepted step set
	 * it back to 0, so it measures time spent on the current step.
	 */
	int elapsedTicks;
	/**
	 * Gates both key and stick handling: while false, onKeyDown defers to the default handling and
	 * onGenericMotionEvent leaves the dots where they are.
	 */
	boolean motionEnabled;

	/**
	 * Receives the delayed tick messages that scheduleTimeoutTick posts; it is built with a
	 * reference to this activity.
	 */
	public Handler timeoutHandler = new ButtonLightHandler(this);
	/**
	 * Sixteen per-control results built by initButtonStates, filled by markButtonPressed and
	 * handed to the application in finishWithResult.
	 */
	public ButtonConfig buttonStates[];

	/**
	 * 判断按键是否已被其它按钮占用
	 */
	private boolean isKeyAlreadyUsed(int keycode) {
		// Only entries already marked tested count, so an untested entry never blocks a key,
		// whatever mappedKeyCode holds; the scan stops at the first hit. Example: if L1 was
		// accepted with key K by confirmation, pressing K at the L2 step finds the L1 entry and
		// the caller shows tips[33].
		boolean isUsed = false;
		for (int i = 0; i < buttonStates.length; i++) {
			if (buttonStates[i].mappedKeyCode == keycode && buttonStates[i].tested) {
				isUsed = true;
				break;
			}
		}
		return isUsed;
	}

	/**
	 * buttonIndex is compared with defaultKeyCode, so callers pass a default key code, not an
	 * array index. Every entry with that default is updated. Defaults are distinct in
	 * initButtonStates, so exactly one entry changes. isCorrect is true only when the pressed
	 * key equals the default, so -1 gives false.
	 */
	private void markButtonPressed(int buttonIndex, int keycode) {
		int buttonCount = buttonStates.length;

		for (int i = 0; i < buttonCount; i++) {
			if (buttonStates[i].defaultKeyCode == buttonIndex) {
				// The mapped key is recorded even when it equals the default. isKeyAlreadyUsed
				// then blocks that key for later steps, for instance the L1 key at the L2 step.
				buttonStates[i].tested = true;
				buttonStates[i].mappedKeyCode = keycode;
				if (buttonIndex == keycode) {
					buttonStates[i].isCorrect = true;
				} else {
					buttonStates[i].isCorrect = false;
				}
			}
		}

	}

	/**
	 * Both buttons get the same listener instance, created with a reference to this activity. The
	 * buttons must already be bound, so this runs after bindViews.
	 */
	private void bindClickListeners() {

		HandleStartListener clickListener = new HandleStartListener(this);
		startButton.setOnClickListener(clickListener);
		skipButton.setOnClickListener(clickListener);

	}

	private void initButtonStates() {

		// Sixteen entries in an order unrelated to the test order. Every lookup in this class
		// matches on defaultKeyCode, so an entry's index does not matter here, but the defaults
		// must stay distinct.
		buttonStates = new ButtonConfig[16];

		for (int i = 0; i < 16; i++) {
			buttonStates[i] = new ButtonConfig();
		}

		buttonStates[0].name = "L1";
		buttonStates[0].defaultKeyCode = KeyEvent.KEYCODE_BUTTON_L1;
		buttonStates[1].name = "L2";
		buttonStates[1].defaultKeyCode = KeyEvent.KEYCODE_BUTTON_L2;
		buttonStates[2].name = "R1";
		buttonStates[2].defaultKeyCode = KeyEvent.KEYCODE_BUTTON_R1;
		buttonStates[3].name = "R2";
		buttonStates[3].defaultKeyCode = KeyEvent.KEYCODE_BUTTON_R2;
		buttonStates[4].name = "UP";
		buttonStates[4].defaultKeyCode = KeyEvent.KEYCODE_DPAD_UP;
		buttonStates[5].name = "DOWN";
		buttonStates[5].defaultKeyCode = KeyEvent.KEYCODE_DPAD_DOWN;
		buttonStates[6].name = "LEFT";
		buttonStates[6].defaultKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		buttonStates[7].name = "RIGHT";
		buttonStates[7].defaultKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		buttonStates[8].name = "Y";
		buttonStates[8].defaultKeyCode = KeyEvent.KEYCODE_BUTTON_Y;
		buttonStates[9].name = "X";
		buttonStates[9].defaultKeyCode = KeyEvent.KEYCODE_BUTTON_X;
		buttonStates[10].name = "A";
		buttonStates[10].defaultKeyCode = KeyEvent.KEYCODE_BUTTON_A;
		buttonStates[11].name = "B";
		buttonStates[11].defaultKeyCode = KeyEvent.KEYCODE_BUTTON_B;
		buttonStates[12].name = "START";
		buttonStates[12].defaultKeyCode = KeyEvent.KEYCODE_BUTTON_START;
		buttonStates[13].name = "SELECT";
		buttonStates[13].defaultKeyCode = KeyEvent.KEYCODE_BUTTON_SELECT;
		buttonStates[14].name = "THUMBL";
		buttonStates[14].defaultKeyCode = KeyEvent.KEYCODE_BUTTON_THUMBL;
		buttonStates[15].name = "THUMBR";
		buttonStates[15].defaultKeyCode = KeyEvent.KEYCODE_BUTTON_THUMBR;

	}

	/**
	 * Opens the first step. It expects L1, enables input, restarts the tick count, posts the first
	 * 300 ms tick and shows tips[1]. Only then does it lower handlingKey so onKeyDown starts
	 * accepting presses. It reads tips and tipsText, so it must not run before onCreate.
	 */
	final void startTest() {

		expectedViewId = R.id.fl_l1;
		setInputActive(true);
		elapsedTicks = 0;
		scheduleTimeoutTick();
		tipsText.setText(tips[1]);
		handlingKey = false;

	}

	/**
	 * Every later setup step uses these fields, so this must run first. findViewById returns null
	 * for an id missing from the layout, which would leave the field null.
	 */
	private void bindViews() {

		aIndicator = (ImageView) findViewById(R.id.fl_a);
		bIndicator = (ImageView) findViewById(R.id.fl_b);
		downIndicator = (ImageView) findViewById(R.id.fl_down);
		l1Indicator = (ImageView) findViewById(R.id.fl_l1);
		l2Indicator = (ImageView) findViewById(R.id.fl_l2);
		leftIndicator = (ImageView) findViewById(R.id.fl_left);
		r1Indicator = (ImageView) findViewById(R.id.fl_r1);
		r2Indicator = (ImageView) findViewById(R.id.fl_r2);
		rightIndicator = (ImageView) findViewById(R.id.fl_right);
		selectIndicator = (ImageView) findViewById(R.id.fl_select);
		startIndicator = (ImageView) findViewById(R.id.fl_start);
		upIndicator = (ImageView) findViewById(R.id.fl_up);
		xIndicator = (ImageView) findViewById(R.id.fl_x);
		yIndicator = (ImageView) findViewById(R.id.fl_y);
		yygDownIndicator = (ImageView) findViewById(R.id.fl_yyg_down);
		yygLeftIndicator = (ImageView) findViewById(R.id.fl_yyg_left);
		yygRightIndicator = (ImageView) findViewById(R.id.fl_yyg_right);
		yygUpIndicator = (ImageView) findViewById(R.id.fl_yyg_up);
		zygDownIndicator = (ImageView) findViewById(R.id.fl_zyg_down);
		zygLeftIndicator = (ImageView) findViewById(R.id.fl_zyg_left);
		zygRightIndicator = (ImageView) findViewById(R.id.fl_zyg_right);
		zygUpIndicator = (ImageView) findViewById(R.id.fl_zyg_up);

		backgroundView = (ImageView) findViewById(R.id.fl_background);

		tipsText = (TextView) findViewById(R.id.tv_tips);

		startButton = (Button) findViewById(R.id.bt_handle_start);
		skipButton = (Button) findViewById(R.id.bt_handle_skip);

		dotLeft = (ImageView) findViewById(R.id.iv_dot_left);
		dotRight = (ImageView) findViewById(R.id.iv_dot_right);

	}

	/**
	 * Ends the test. It stores the button table on the application object, starts
	 * HandleResultActivity with handleType under the "type" extra, then finishes so back
	 * navigation does not return to the test.
	 */
	private void finishWithResult() {
		testRunning = false;
		((MyApplication) getApplication()).setKeyStates(buttonStates);
		Intent intent = new Intent(this, HandleResultActivity.class);
		intent.putExtra("type", handleType);
		startActivity(intent);
		finish();
	}

	private void composeBackground() {
		// The base picture comes first. Each of the twenty-two red icons is then laid on it in
		// turn, so the starting state shows every control red.
		canvasBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_handle_base);

		// 依次叠加红色按键状态图标
		canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.red_l1));
		canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.red_l2));
		canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.red_r1));
		canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.red_r2));
		canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.red_up));
		canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.red_down));
		canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.red_right));
		canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.red_left));
		canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.red_y));
		canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.red_x));
		canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.red_a));
		canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.red_b));
		canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.red_start));
		canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.red_select));
		canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.red_zyg_up));
		canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.red_zyg_down));
		canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.red_zyg_left));
		canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.red_zyg_right));
		canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.red_yyg_down));
		canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.red_yyg_left));
		canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.red_yyg_right));
		canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.red_yyg_up));

		// The composite is set as a background drawable. Later steps replace it the same way after
		// each green overlay.
		backgroundView.setBackgroundDrawable(new BitmapDrawable(canvasBitmap));
	}

	/**
	 * Counts the tick and posts a fresh message to timeoutHandler 300 ms ahead. Example: startTest
	 * sets elapsedTicks to 0, and this call makes it 1 with the first tick due 300 ms later.
	 */
	protected void scheduleTimeoutTick() {
		elapsedTicks++;
		pendingMessage = Message.obtain();
		if (null == pendingMessage) {
			pendingMessage = new Message();
		}
		timeoutHandler.sendMessageDelayed(pendingMessage, 300L);
	}

	protected void setInputActive(boolean active) {
		inputActive = active;
	}

	/**
	 * Order matters here. Views are bound before listeners and the background use them, and the
	 * button table and tips must exist before startTest can run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_handletest);

		bindViews();
		bindClickListeners();
		initButtonStates();

		tips = getResources().getStringArray(R.array.tips);

		composeBackground();
	}

	/**
	 * Places each stick dot at its resting offset plus the axis value scaled by dot_move. Joystick
	 * axes report -1 to 1, so each dot moves at most dot_move either way. Example: with dot_move
	 * at 20 px and a left offset of 100 px, X = 0.5 gives leftMargin (int)(0.5 * 20 + 100) = 110,
	 * and X = -1 gives 80.
	 */
	@Override
	public boolean onGenericMotionEvent(final MotionEvent event) {

		if (motionEnabled) {

			// X and Y drive the left dot; Z and RZ drive the right dot.
			float moveLeftX = event.getAxisValue(MotionEvent.AXIS_X);
			float moveLeftY = event.getAxisValue(MotionEvent.AXIS_Y);
			float moveRightX = event.getAxisValue(MotionEvent.AXIS_Z);
			float moveRightY = event.getAxisValue(MotionEvent.AXIS_RZ);

			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dotLeft.getLayoutParams();
			// The int cast truncates toward zero after scaling and offsetting, so 110.9 becomes
			// 110.
			lp.leftMargin = (int) (moveLeftX * getResources().getDimension(R.dimen.dot_move) + getResources().getDimension(R.dimen.dot_left_marletf));
			lp.topMargin = (int) (moveLeftY * getResources().getDimension(R.dimen.dot_move) + getResources().getDimension(R.dimen.dot_left_martop));
			dotLeft.setLayoutParams(lp);

			lp = (FrameLayout.LayoutParams) dotRight.getLayoutParams();
			lp.leftMargin = (int) (moveRightX * getResources().getDimension(R.dimen.dot_move) + getResources().getDimension(R.dimen.dot_right_marletf));
			lp.topMargin = (int) (moveRightY * getResources().getDimension(R.dimen.dot_move) + getResources().getDimension(R.dimen.dot_right_martop));
			dotRight.setLayoutParams(lp);

		}

		// The event still goes to the superclass, so the stick motion is not consumed here.
		return super.onGenericMotionEvent(event);

	}

	/**
	 * Every step runs the same checks. The step's default key, or a key code of -1, is accepted at
	 * once. Any other key is refused with tips[33] when a tested button already holds it;
	 * otherwise it needs two presses. Accepting calls markButtonPressed for the step's default,
	 * turns the control green, points expectedViewId at the next step, zeroes elapsedTicks and
	 * shows the next prompt. Example: at L1, pressing K shows tips[2] and stores K; pressing K
	 * again records K for L1 with isCorrect false and shows tips[3].
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 判断是否处于手柄测试阶段
		if (!motionEnabled) {
			return super.onKeyDown(keyCode, event);
		}

		// 防止多次按同一个键
		if (handlingKey || event.getRepeatCount() > 0) {
			// Returning true consumes the event, so ignored and repeated presses never reach the
			// default handling.
			return true;
		} else {
			handlingKey = true;
		}

		currentKeyCode = keyCode;

		// Steps run L1, L2, R1, R2, UP, LEFT, DOWN, RIGHT, Y, X, A, B, SELECT, START, THUMBL,
		// THUMBR. The cases below are not in that order; each names its own successor.
		switch (expectedViewId) {
		case R.id.fl_select:

			// A key code of -1 skips the duplicate and confirmation checks and goes straight to
			// acceptance, where markButtonPressed records -1 with isCorrect false.
			if (currentKeyCode != KeyEvent.KEYCODE_BUTTON_SELECT && currentKeyCode != -1) {

				// 判断按键是否已经存在于其它功能上
				if (isKeyAlreadyUsed(currentKeyCode)) {
					tipsText.setText(tips[33]);
					break;
				}

				// 需要连续按两次
				if (awaitingConfirm) {
					// A different second key cancels the pending confirmation without storing
					// itself, so the press after it starts a fresh pair.
					if (currentKeyCode != firstKeyCode) {
						awaitingConfirm = false;
						tipsText.setText(tips[26]);
						break;
					}
				} else {
					// First press of a non-default key: remember it and repeat the same prompt,
					// leaving the step unchanged.
					firstKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsText.setText(tips[26]);
					break;
				}

			}

			// 标记按键属性
			markButtonPressed(KeyEvent.KEYCODE_BUTTON_SELECT, currentKeyCode);

			// SELECT and START get a green drawable on their own indicator view rather than a
			// green overlay on the composite.
			selectIndicator.setBackgroundResource(R.drawable.green_select);
			expectedViewId = R.id.fl_start;
			elapsedTicks = 0;
			tipsText.setText(tips[27]);
			awaitingConfirm = false;

			break;

		case R.id.fl_start:
			if (currentKeyCode != KeyEvent.KEYCODE_BUTTON_START && currentKeyCode != -1) {

				// 判断按键是否已经存在于其它功能上
				if (isKeyAlreadyUsed(currentKeyCode)) {
					tipsText.setText(tips[33]);
					break;
				}

				// 需要连续按两次
				if (awaitingConfirm) {
					if (currentKeyCode != firstKeyCode) {
						awaitingConfirm = false;
						tipsText.setText(tips[28]);
						break;
					}
				} else {
					firstKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsText.setText(tips[28]);
					break;
				}

			}

			// 标记按键属性
			markButtonPressed(KeyEvent.KEYCODE_BUTTON_START, currentKeyCode);

			startIndicator.setBackgroundResource(R.drawable.green_start);
			expectedViewId = R.id.fl_zyg_up;
			elapsedTicks = 0;
			tipsText.setText(tips[29]);
			awaitingConfirm = false;

			break;

		case R.id.fl_up:
			if (currentKeyCode != KeyEvent.KEYCODE_DPAD_UP && currentKeyCode != -1) {

				// 判断按键是否已经存在于其它功能上
				if (isKeyAlreadyUsed(currentKeyCode)) {
					tipsText.setText(tips[33]);
					break;
				}

				// 需要连续按两次
				if (awaitingConfirm) {
					if (currentKeyCode != firstKeyCode) {
						awaitingConfirm = false;
						tipsText.setText(tips[10]);
						break;
					}
				} else {
					firstKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsText.setText(tips[10]);
					break;
				}

			}

			// 标记按键属性
			markButtonPressed(KeyEvent.KEYCODE_DPAD_UP, currentKeyCode);

			// From here on, acceptance clears the indicator's background, lays the green icon onto
			// canvasBitmap and sets the result as the background again.
			upIndicator.setBackgroundResource(0);

			canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.green_up));
			backgroundView.setBackgroundDrawable(new BitmapDrawable(canvasBitmap));

			// UP is followed by LEFT, then DOWN, then RIGHT.
			expectedViewId = R.id.fl_left;
			elapsedTicks = 0;
			tipsText.setText(tips[11]);
			awaitingConfirm = false;
			break;

		case R.id.fl_down:
			if (currentKeyCode != KeyEvent.KEYCODE_DPAD_DOWN && currentKeyCode != -1) {

				// 判断按键是否已经存在于其它功能上
				if (isKeyAlreadyUsed(currentKeyCode)) {
					tipsText.setText(tips[33]);
					break;
				}

				// 需要连续按两次
				if (awaitingConfirm) {
					if (currentKeyCode != firstKeyCode) {
						awaitingConfirm = false;
						tipsText.setText(tips[14]);
						break;
					}
				} else {
					firstKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsText.setText(tips[14]);
					break;
				}

			}

			// 标记按键属性
			markButtonPressed(KeyEvent.KEYCODE_DPAD_DOWN, currentKeyCode);

			downIndicator.setBackgroundResource(0);
			canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.green_down));
			backgroundView.setBackgroundDrawable(new BitmapDrawable(canvasBitmap));

			// DOWN hands over to RIGHT, whose successor is the first face button, Y.
			expectedViewId = R.id.fl_right;
			elapsedTicks = 0;
			tipsText.setText(tips[15]);
			awaitingConfirm = false;
			break;

		case R.id.fl_left:
			if (currentKeyCode != KeyEvent.KEYCODE_DPAD_LEFT && currentKeyCode != -1) {

				// 判断按键是否已经存在于其它功能上
				if (isKeyAlreadyUsed(currentKeyCode)) {
					tipsText.setText(tips[33]);
					break;
				}

				// 需要连续按两次
				if (awaitingConfirm) {
					if (currentKeyCode != firstKeyCode) {
						awaitingConfirm = false;
						tipsText.setText(tips[12]);
						break;
					}
				} else {
					firstKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsText.setText(tips[12]);
					break;
				}

			}

			// 标记按键属性
			markButtonPressed(KeyEvent.KEYCODE_DPAD_LEFT, currentKeyCode);

			leftIndicator.setBackgroundResource(0);
			canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.green_left));
			backgroundView.setBackgroundDrawable(new BitmapDrawable(canvasBitmap));

			// LEFT is followed by DOWN, not RIGHT.
			expectedViewId = R.id.fl_down;
			elapsedTicks = 0;
			tipsText.setText(tips[13]);
			awaitingConfirm = false;

			break;

		case R.id.fl_right:
			if (currentKeyCode != KeyEvent.KEYCODE_DPAD_RIGHT && currentKeyCode != -1) {

				// 判断按键是否已经存在于其它功能上
				if (isKeyAlreadyUsed(currentKeyCode)) {
					tipsText.setText(tips[33]);
					break;
				}

				// 需要连续按两次
				if (awaitingConfirm) {
					if (currentKeyCode != firstKeyCode) {
						awaitingConfirm = false;
						tipsText.setText(tips[16]);
						break;
					}
				} else {
					firstKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsText.setText(tips[16]);
					break;
				}

			}

			// 标记按键属性
			markButtonPressed(KeyEvent.KEYCODE_DPAD_RIGHT, currentKeyCode);

			rightIndicator.setBackgroundResource(0);
			canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.green_right));
			backgroundView.setBackgroundDrawable(new BitmapDrawable(canvasBitmap));
			// RIGHT closes the d-pad; the face buttons follow in the order Y, X, A, B.
			expectedViewId = R.id.fl_y;
			elapsedTicks = 0;
			tipsText.setText(tips[17]);
			awaitingConfirm = false;
			break;

		case R.id.fl_a:
			if (currentKeyCode != KeyEvent.KEYCODE_BUTTON_A && currentKeyCode != -1) {

				// 判断按键是否已经存在于其它功能上
				if (isKeyAlreadyUsed(currentKeyCode)) {
					tipsText.setText(tips[33]);
					break;
				}

				// 需要连续按两次
				if (awaitingConfirm) {
					if (currentKeyCode != firstKeyCode) {
						awaitingConfirm = false;
						tipsText.setText(tips[22]);
						break;
					}
				} else {
					firstKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsText.setText(tips[22]);
					break;
				}

			}

			// 标记按键属性
			markButtonPressed(KeyEvent.KEYCODE_BUTTON_A, currentKeyCode);

			aIndicator.setBackgroundResource(0);
			canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.green_a));
			backgroundView.setBackgroundDrawable(new BitmapDrawable(canvasBitmap));
			// A leads to B.
			expectedViewId = R.id.fl_b;
			elapsedTicks = 0;
			tipsText.setText(tips[23]);
			awaitingConfirm = false;
			break;

		case R.id.fl_b:
			if (currentKeyCode != KeyEvent.KEYCODE_BUTTON_B && currentKeyCode != -1) {

				// 判断按键是否已经存在于其它功能上
				if (isKeyAlreadyUsed(currentKeyCode)) {
					tipsText.setText(tips[33]);
					break;
				}

				// 需要连续按两次
				if (awaitingConfirm) {
					if (currentKeyCode != firstKeyCode) {
						awaitingConfirm = false;
						tipsText.setText(tips[24]);
						break;
					}
				} else {
					firstKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsText.setText(tips[24]);
					break;
				}

			}

			// 标记按键属性
			markButtonPressed(KeyEvent.KEYCODE_BUTTON_B, currentKeyCode);

			bIndicator.setBackgroundResource(0);
			canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.green_b));
			backgroundView.setBackgroundDrawable(new BitmapDrawable(canvasBitmap));
			// B leads to SELECT, the first step that colours its indicator drawable instead of the
			// composite.
			expectedViewId = R.id.fl_select;
			elapsedTicks = 0;
			tipsText.setText(tips[25]);
			awaitingConfirm = false;

			break;

		case R.id.fl_x:
			if (currentKeyCode != KeyEvent.KEYCODE_BUTTON_X && currentKeyCode != -1) {

				// 判断按键是否已经存在于其它功能上
				if (isKeyAlreadyUsed(currentKeyCode)) {
					tipsText.setText(tips[33]);
					break;
				}

				// 需要连续按两次
				if (awaitingConfirm) {
					if (currentKeyCode != firstKeyCode) {
						awaitingConfirm = false;
						tipsText.setText(tips[20]);
						break;
					}
				} else {
					firstKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsText.setText(tips[20]);
					break;
				}

			}

			// 标记按键属性
			markButtonPressed(KeyEvent.KEYCODE_BUTTON_X, currentKeyCode);

			xIndicator.setBackgroundResource(0);
			canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.green_x));
			backgroundView.setBackgroundDrawable(new BitmapDrawable(canvasBitmap));
			// X leads to A.
			expectedViewId = R.id.fl_a;
			elapsedTicks = 0;
			tipsText.setText(tips[21]);
			awaitingConfirm = false;
			break;

		case R.id.fl_y:
			if (currentKeyCode != KeyEvent.KEYCODE_BUTTON_Y && currentKeyCode != -1) {

				// 判断按键是否已经存在于其它功能上
				if (isKeyAlreadyUsed(currentKeyCode)) {
					tipsText.setText(tips[33]);
					break;
				}

				// 需要连续按两次
				if (awaitingConfirm) {
					if (currentKeyCode != firstKeyCode) {
						awaitingConfirm = false;
						tipsText.setText(tips[18]);
						break;
					}
				} else {
					firstKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsText.setText(tips[18]);
					break;
				}

			}

			// 标记按键属性
			markButtonPressed(KeyEvent.KEYCODE_BUTTON_Y, currentKeyCode);

			yIndicator.setBackgroundResource(0);
			canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.green_y));
			backgroundView.setBackgroundDrawable(new BitmapDrawable(canvasBitmap));
			// Y leads to X.
			expectedViewId = R.id.fl_x;
			elapsedTicks = 0;
			tipsText.setText(tips[19]);
			awaitingConfirm = false;
			break;

		case R.id.fl_l1:
			if (currentKeyCode != KeyEvent.KEYCODE_BUTTON_L1 && currentKeyCode != -1) {

				// 判断按键是否已经存在于其它功能上
				if (isKeyAlreadyUsed(currentKeyCode)) {
					tipsText.setText(tips[33]);
					break;
				}

				// 需要连续按两次
				if (awaitingConfirm) {
					if (currentKeyCode != firstKeyCode) {
						awaitingConfirm = false;
						tipsText.setText(tips[2]);
						break;
					}
				} else {
					firstKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsText.setText(tips[2]);
					break;
				}

			}

			// 标记按键属性
			markButtonPressed(KeyEvent.KEYCODE_BUTTON_L1, currentKeyCode);

			l1Indicator.setBackgroundResource(0);
			canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.green_l1));
			backgroundView.setBackgroundDrawable(new BitmapDrawable(canvasBitmap));
			expectedViewId = R.id.fl_l2;
			elapsedTicks = 0;
			tipsText.setText(tips[3]);
			awaitingConfirm = false;
			break;

		case R.id.fl_l2:
			if (currentKeyCode != KeyEvent.KEYCODE_BUTTON_L2 && currentKeyCode != -1) {

				// 判断按键是否已经存在于其它功能上
				if (isKeyAlreadyUsed(currentKeyCode)) {
					tipsText.setText(tips[33]);
					break;
				}

				// 需要连续按两次
				if (awaitingConfirm) {
					if (currentKeyCode != firstKeyCode) {
						awaitingConfirm = false;
						tipsText.setText(tips[4]);
						break;
					}
				} else {
					firstKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsText.setText(tips[4]);
					break;
				}

			}

			// 标记按键属性
			markButtonPressed(KeyEvent.KEYCODE_BUTTON_L2, currentKeyCode);

			l2Indicator.setBackgroundResource(0);
			canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.green_l2));
			backgroundView.setBackgroundDrawable(new BitmapDrawable(canvasBitmap));
			expectedViewId = R.id.fl_r1;
			elapsedTicks = 0;
			tipsText.setText(tips[5]);
			awaitingConfirm = false;
			break;

		case R.id.fl_r1:
			if (currentKeyCode != KeyEvent.KEYCODE_BUTTON_R1 && currentKeyCode != -1) {

				// 判断按键是否已经存在于其它功能上
				if (isKeyAlreadyUsed(currentKeyCode)) {
					tipsText.setText(tips[33]);
					break;
				}

				// 需要连续按两次
				if (awaitingConfirm) {
					if (currentKeyCode != firstKeyCode) {
						awaitingConfirm = false;
						tipsText.setText(tips[6]);
						break;
					}
				} else {
					firstKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsText.setText(tips[6]);
					break;
				}

			}

			// 标记按键属性
			markButtonPressed(KeyEvent.KEYCODE_BUTTON_R1, currentKeyCode);

			// 根据R1的扫描码判断手柄类型
			int scanCode = event.getScanCode();
			// handleType follows the hardware scan code of the event that completed the step:
			// 0x0137 gives 1, 0x0125 gives 2, and anything else gives 3. With a two-press
			// confirmation, that is the second press.
			if (scanCode == 0x0137) {
				handleType = 1;
			} else if (scanCode == 0x0125) {
				handleType = 2;
			} else {
				handleType = 3;
			}

			r1Indicator.setBackgroundResource(0);
			canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.green_r1));
			backgroundView.setBackgroundDrawable(new BitmapDrawable(canvasBitmap));
			expectedViewId = R.id.fl_r2;
			elapsedTicks = 0;
			tipsText.setText(tips[7]);
			awaitingConfirm = false;
			break;

		case R.id.fl_r2:
			if (currentKeyCode != KeyEvent.KEYCODE_BUTTON_R2 && currentKeyCode != -1) {

				// 判断按键是否已经存在于其它功能上
				if (isKeyAlreadyUsed(currentKeyCode)) {
					tipsText.setText(tips[33]);
					break;
				}

				// 需要连续按两次
				if (awaitingConfirm) {
					if (currentKeyCode != firstKeyCode) {
						awaitingConfirm = false;
						tipsText.setText(tips[8]);
						break;
					}
				} else {
					firstKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsText.setText(tips[8]);
					break;
				}

			}

			// 标记按键属性
			markButtonPressed(KeyEvent.KEYCODE_BUTTON_R2, currentKeyCode);

			r2Indicator.setBackgroundResource(0);
			canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.green_r2));
			backgroundView.setBackgroundDrawable(new BitmapDrawable(canvasBitmap));
			// R2 leads to the d-pad, starting at UP.
			expectedViewId = R.id.fl_up;
			elapsedTicks = 0;
			tipsText.setText(tips[9]);
			awaitingConfirm = false;
			break;

		case R.id.fl_zyg_up:
			if (currentKeyCode != KeyEvent.KEYCODE_BUTTON_THUMBL && currentKeyCode != -1) {

				// 判断按键是否已经存在于其它功能上
				if (isKeyAlreadyUsed(currentKeyCode)) {
					tipsText.setText(tips[33]);
					break;
				}

				// 需要连续按两次
				if (awaitingConfirm) {
					if (currentKeyCode != firstKeyCode) {
						awaitingConfirm = false;
						tipsText.setText(tips[30]);
						break;
					}
				} else {
					firstKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsText.setText(tips[30]);
					break;
				}

			}

			// 标记按键属性
			markButtonPressed(KeyEvent.KEYCODE_BUTTON_THUMBL, currentKeyCode);

			expectedViewId = R.id.fl_yyg_up;

			// The THUMBL step greens all four left-stick direction icons at once, both on their
			// views and in the composite.
			zygUpIndicator.setBackgroundResource(0);
			zygDownIndicator.setBackgroundResource(0);
			zygLeftIndicator.setBackgroundResource(0);
			zygRightIndicator.setBackgroundResource(0);
			canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.green_zyg_up));
			canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.green_zyg_down));
			canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.green_zyg_left));
			canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.green_zyg_right));
			backgroundView.setBackgroundDrawable(new BitmapDrawable(canvasBitmap));

			elapsedTicks = 0;
			tipsText.setText(tips[31]);
			awaitingConfirm = false;

			break;

		case R.id.fl_yyg_up:
			if (currentKeyCode != KeyEvent.KEYCODE_BUTTON_THUMBR && currentKeyCode != -1) {

				// 判断按键是否已经存在于其它功能上
				if (isKeyAlreadyUsed(currentKeyCode)) {
					tipsText.setText(tips[33]);
					break;
				}

				// 需要连续按两次
				if (awaitingConfirm) {
					if (currentKeyCode != firstKeyCode) {
						awaitingConfirm = false;
						tipsText.setText(tips[32]);
						break;
					}
				} else {
					firstKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsText.setText(tips[32]);
					break;
				}

			}

			// 标记按键属性
			markButtonPressed(KeyEvent.KEYCODE_BUTTON_THUMBR, currentKeyCode);

			// Final step: it shows tips[34], turns input off and cancels the pending tick before
			// the result screen starts.
			tipsText.setText(tips[34]);
			elapsedTicks = 0;
			setInputActive(false);
			// Drops queued messages with what = 0, the code scheduleTimeoutTick's messages carry,
			// so the pending tick is removed.
			timeoutHandler.removeMessages(0);
			yygUpIndicator.setBackgroundResource(0);
			yygDownIndicator.setBackgroundResource(0);
			yygLeftIndicator.setBackgroundResource(0);
			yygRightIndicator.setBackgroundResource(0);
			canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.green_yyg_up));
			canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.green_yyg_down));
			canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.green_yyg_left));
			canvasBitmap = BitmapOverlay.overlay(canvasBitmap, BitmapFactory.decodeResource(this.getResources(), R.drawable.green_yyg_right));
			backgroundView.setBackgroundDrawable(new BitmapDrawable(canvasBitmap));

			// Starts the result screen and finishes this activity. The closing reset of
			// handlingKey below still runs afterward.
			finishWithResult();

			break;

		}

		// Reached after every handled press, accepted or refused, so the next press is processed.
		// Events are always consumed while motionEnabled is set.
		handlingKey = false;
		return true;
	}

	/**
	 * Forwards the pause to the analytics and push SDK agents after the platform call.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	/**
	 * Forwards the resume to the same two SDK agents after the platform call.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

}
