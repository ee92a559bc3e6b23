/*
 * Runs a step-by-step gamepad key-mapping wizard. onCreate binds the views, creates the 16
 * ButtonConfig slots, layers every red_ button image over the hs_bg image and opens the first
 * step. Each onKeyDown call handles one press for the step held in currentStepId: it stores the
 * pressed key in the matching slot through recordBinding, marks that button with its green image
 * and moves on. Steps run L1, L2, R1, R2, UP, LEFT, DOWN, RIGHT, Y, X, A, B, SELECT, START, then
 * THUMBL and THUMBR. After the last step the bindings go to the application object and to an XML
 * file on external storage, and ResultActivity replaces this screen.
 */
package com.calmevia.tvhelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calmevia.tvhelper.buttons.ButtonConfig;
import com.calmevia.tvhelper.graphics.BitmapOverlay;
import com.calmevia.tvhelper.util.ButtonConfigWriter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;

public class MainActivity extends Activity {

	/**
	 * One frame per button. Once its step is bound, the frame's own background is cleared; for
	 * SELECT and START it is set to the green image instead.
	 */
	protected FrameLayout upLayout;

	protected FrameLayout downLayout;

	protected FrameLayout leftLayout;

	protected FrameLayout rightLayout;

	protected FrameLayout yLayout;

	protected FrameLayout aLayout;

	protected FrameLayout bLayout;

	protected FrameLayout xLayout;

	protected FrameLayout r1Layout;

	protected FrameLayout r2Layout;

	protected FrameLayout l1Layout;

	protected FrameLayout l2Layout;

	protected FrameLayout selectLayout;

	protected FrameLayout startLayout;

	/**
	 * The zyg and yyg frames come in groups of four. The THUMBL step clears all four zyg frames at
	 * once, and the THUMBR step clears all four yyg frames.
	 */
	protected FrameLayout zygUpLayout;

	protected FrameLayout zygDownLayout;

	protected FrameLayout zygLeftLayout;

	protected FrameLayout zygRightLayout;

	protected FrameLayout yygUpLayout;

	protected FrameLayout yygDownLayout;

	protected FrameLayout yygLeftLayout;

	protected FrameLayout yygRightLayout;

	/**
	 * Shows composedBitmap as its background, and is given a new drawable after every overlay.
	 */
	private FrameLayout backgroundLayout;

	/**
	 * Shows the tipTexts prompt for the current step, or the duplicate-key and finished messages.
	 */
	protected TextView tipsView;

	/**
	 * Running composite: hs_bg, then every red_ layer, then one green layer per bound step. Each
	 * overlay builds on the previous result rather than starting over, so the green layers stack
	 * in the order the steps were bound.
	 */
	private Bitmap composedBitmap;

	protected int pressCount;

	/**
	 * Key from the first press of a key that is not the step's default. The next press binds it
	 * only if it matches this value while awaitingConfirm is true.
	 */
	private int pendingKeyCode;
	
	/**
	 * Key of the press being handled, copied from onKeyDown's argument before the switch.
	 */
	private int currentKeyCode;

	/**
	 * The last message posted by scheduleTick.
	 */
	protected Message tickMessage;

	/**
	 * Incremented by scheduleTick. Reset to 0 when setup starts and again whenever a step is
	 * bound.
	 */
	int tickCount;

	/**
	 * True only between the first and second press of a non-default key within one step. It is
	 * cleared whenever a step is bound.
	 */
	private boolean awaitingConfirm;

	/**
	 * Set true in onCreate and false in saveConfigAndFinish, just before the bindings are handed
	 * on.
	 */
	protected boolean configDirty;

	/**
	 * Prompts from R.array.tips, indexed by step. Step n (0 for L1 up to 15 for THUMBR) shows
	 * index 2n+1 when it starts and 2n+2 while waiting for a repeat press. Example: R1 is step 2,
	 * so it uses 5 and 6. Index 33 reports a key already in use and 34 the end, so the array needs
	 * at least 35 entries.
	 */
	private String[] tipTexts;

	/**
	 * Exactly 16 slots, built in initBindings.
	 */
	public ButtonConfig[] bindings;

	/**
	 * View id of the frame whose step is waiting for a key. onKeyDown switches on it; an id
	 * without a case ignores every key.
	 */
	int currentStepId;

	/**
	 * Set true when setup starts and false once the last key has been bound.
	 */
	protected boolean inputEnabled = false;
	
	/**
	 * Messages posted by scheduleTick are delivered to this handler.
	 */
	public Handler timerHandler = new TimerHandler(this);

	/** 步骤执行中不接受按键事件 */
	private boolean busy = true;

	/**
	 * Check if this physical key is already bound to another configuration slot.
	 */
	private boolean isKeyBound(int keyCode) {
		// The tested flag is checked so that a slot not yet configured never matches, whatever its
		// mappedKeyCode holds.
		boolean found = false;
		// Each step's own slot stays untested until recordBinding runs for it, and steps are never
		// revisited. So this scan only finds keys already taken by earlier steps.
		for (int i = 0; i < bindings.length; ++i) {
			if (bindings[i].mappedKeyCode == keyCode && bindings[i].tested) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Record a key binding.
	 * 
	 * @param configKeyCode
	 *            the configuration slot key code (e.g. KeyEvent.KEYCODE_BUTTON_L1)
	 * @param physicalKeyCode
	 *            the physical key code that the user pressed
	 */
	private void recordBinding(int configKeyCode, int physicalKeyCode) {
		// Every slot whose keyCode equals configKeyCode is updated. For the codes onKeyDown
		// passes, initBindings makes exactly one slot match. isCorrect is true only when the user
		// pressed the slot's default key; -1 binds with isCorrect false.
		int length = bindings.length;

		// Example: at the L1 step, pressing KEYCODE_BUTTON_L1 gives mappedKeyCode L1 and isCorrect
		// true. Confirming KEYCODE_BUTTON_B twice gives mappedKeyCode B and isCorrect false.
		for (int i = 0; i < length; ++i) {
			if (bindings[i].defaultKeyCode == configKeyCode) {
				bindings[i].tested = true;
				bindings[i].mappedKeyCode = physicalKeyCode;
				if (configKeyCode == physicalKeyCode) {
					bindings[i].isCorrect = true;
				} else {
					bindings[i].isCorrect = false;
				}
			}
		}
	}

	/**
	 * Sixteen slots, each holding the Android KeyEvent code of its button. The codes must stay
	 * distinct because recordBinding finds slots by code.
	 */
	private void initBindings() {
		// All 16 objects are created before any field is set. Each keeps ButtonConfig's defaults,
		// including tested, until recordBinding reaches it.
		bindings = new ButtonConfig[16];
		for (int i = 0; i < 16; ++i) {
			bindings[i] = new ButtonConfig();
		}
		// Slot order here differs from step order (UP, DOWN, LEFT, RIGHT here, UP, LEFT, DOWN,
		// RIGHT in the steps). It is this array order that saveConfigAndFinish hands on.
		bindings[0].name = "L1";
		bindings[0].defaultKeyCode = KeyEvent.KEYCODE_BUTTON_L1;
		bindings[1].name = "L2";
		bindings[1].defaultKeyCode = KeyEvent.KEYCODE_BUTTON_L2;
		bindings[2].name = "R1";
		bindings[2].defaultKeyCode = KeyEvent.KEYCODE_BUTTON_R1;
		bindings[3].name = "R2";
		bindings[3].defaultKeyCode = KeyEvent.KEYCODE_BUTTON_R2;
		bindings[4].name = "UP";
		bindings[4].defaultKeyCode = KeyEvent.KEYCODE_DPAD_UP;
		bindings[5].name = "DOWN";
		bindings[5].defaultKeyCode = KeyEvent.KEYCODE_DPAD_DOWN;
		bindings[6].name = "LEFT";
		bindings[6].defaultKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		bindings[7].name = "RIGHT";
		bindings[7].defaultKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		bindings[8].name = "Y";
		bindings[8].defaultKeyCode = KeyEvent.KEYCODE_BUTTON_Y;
		bindings[9].name = "X";
		bindings[9].defaultKeyCode = KeyEvent.KEYCODE_BUTTON_X;
		bindings[10].name = "A";
		bindings[10].defaultKeyCode = KeyEvent.KEYCODE_BUTTON_A;
		bindings[11].name = "B";
		bindings[11].defaultKeyCode = KeyEvent.KEYCODE_BUTTON_B;
		bindings[12].name = "START";
		bindings[12].defaultKeyCode = KeyEvent.KEYCODE_BUTTON_START;
		bindings[13].name = "SELECT";
		bindings[13].defaultKeyCode = KeyEvent.KEYCODE_BUTTON_SELECT;
		bindings[14].name = "THUMBL";
		bindings[14].defaultKeyCode = KeyEvent.KEYCODE_BUTTON_THUMBL;
		bindings[15].name = "THUMBR";
		bindings[15].defaultKeyCode = KeyEvent.KEYCODE_BUTTON_THUMBR;
	}

	/**
	 * Opens the L1 step. tickCount is reset, then becomes 1 inside scheduleTick. busy is cleared
	 * last, so onKeyDown ignores every key until the step and its prompt are set.
	 */
	private void startSetup() {
		currentStepId = R.id.fl_l1;
		setInputEnabled(true);
		tickCount = 0;
		scheduleTick();
		tipsView.setText(tipTexts[1]);
		busy = false;
	}

	/**
	 * Must run after setContentView and before buildBackground and startSetup, which use
	 * backgroundLayout and tipsView.
	 */
	private void bindViews() {
		aLayout = (FrameLayout) findViewById(R.id.fl_a);
		bLayout = (FrameLayout) findViewById(R.id.fl_b);
		downLayout = (FrameLayout) findViewById(R.id.fl_down);
		l1Layout = (FrameLayout) findViewById(R.id.fl_l1);
		l2Layout = (FrameLayout) findViewById(R.id.fl_l2);
		leftLayout = (FrameLayout) findViewById(R.id.fl_left);
		r1Layout = (FrameLayout) findViewById(R.id.fl_r1);
		r2Layout = (FrameLayout) findViewById(R.id.fl_r2);
		rightLayout = (FrameLayout) findViewById(R.id.fl_right);
		selectLayout = (FrameLayout) findViewById(R.id.fl_select);
		startLayout = (FrameLayout) findViewById(R.id.fl_start);
		upLayout = (FrameLayout) findViewById(R.id.fl_up);
		xLayout = (FrameLayout) findViewById(R.id.fl_x);
		yLayout = (FrameLayout) findViewById(R.id.fl_y);
		yygDownLayout = (FrameLayout) findViewById(R.id.fl_yyg_down);
		yygLeftLayout = (FrameLayout) findViewById(R.id.fl_yyg_left);
		yygRightLayout = (FrameLayout) findViewById(R.id.fl_yyg_right);
		yygUpLayout = (FrameLayout) findViewById(R.id.fl_yyg_up);
		zygDownLayout = (FrameLayout) findViewById(R.id.fl_zyg_down);
		zygLeftLayout = (FrameLayout) findViewById(R.id.fl_zyg_left);
		zygRightLayout = (FrameLayout) findViewById(R.id.fl_zyg_right);
		zygUpLayout = (FrameLayout) findViewById(R.id.fl_zyg_up);
		backgroundLayout = (FrameLayout) findViewById(R.id.fl_background);
		tipsView = (TextView) findViewById(R.id.tv_tips);
	}

	/**
	 * Counts one tick and posts an empty message with a 300 ms delay. Message.obtain leaves what
	 * at 0, and the last step relies on that when it calls removeMessages(0) to drop a pending
	 * tick.
	 */
	protected void scheduleTick() {
		++tickCount;
		tickMessage = Message.obtain();
		if (tickMessage == null) {
			tickMessage = new Message();
		}
		timerHandler.sendMessageDelayed(tickMessage, 300);
	}

	/**
	 * Ends the wizard. It hands bindings to the application object and writes them to
	 * handshankconfig.xml at the root of external storage. An exception while opening or writing
	 * the file is only printed, so ResultActivity still opens.
	 */
	private void saveConfigAndFinish() {
		configDirty = false;
		((MyApplication) getApplication()).setKeyStates(bindings);
		try {
			FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "handshankconfig.xml"));
			ButtonConfigWriter.write(bindings, out);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// finish removes this activity from the back stack, so leaving ResultActivity does not
		// return to the wizard.
		Intent intent = new Intent(this, ResultActivity.class);
		startActivity(intent);
		finish();
	}

	protected void setInputEnabled(boolean enable) {
		inputEnabled = enable;
	}

	/**
	 * Builds the starting image: hs_bg plus 22 red_ layers, one for each button frame. Every
	 * overlay call takes the previous result as its base. Decoding happens once per layer here,
	 * and once per green layer later in onKeyDown.
	 */
	private void buildBackground() {
		composedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hs_bg);
		composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
				getResources(), R.drawable.red_l1));
		composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
				getResources(), R.drawable.red_l2));
		composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
				getResources(), R.drawable.red_r1));
		composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
				getResources(), R.drawable.red_r2));
		composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
				getResources(), R.drawable.red_up));
		composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
				getResources(), R.drawable.red_down));
		composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
				getResources(), R.drawable.red_right));
		composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
				getResources(), R.drawable.red_left));
		composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
				getResources(), R.drawable.red_y));
		composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
				getResources(), R.drawable.red_x));
		composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
				getResources(), R.drawable.red_a));
		composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
				getResources(), R.drawable.red_b));
		composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
				getResources(), R.drawable.red_start));
		composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
				getResources(), R.drawable.red_select));
		composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
				getResources(), R.drawable.red_zyg_up));
		composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
				getResources(), R.drawable.red_zyg_down));
		composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
				getResources(), R.drawable.red_zyg_left));
		composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
				getResources(), R.drawable.red_zyg_right));
		composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
				getResources(), R.drawable.red_yyg_down));
		composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
				getResources(), R.drawable.red_yyg_left));
		composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
				getResources(), R.drawable.red_yyg_right));
		composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
				getResources(), R.drawable.red_yyg_up));
		// The same composedBitmap is extended with green layers in onKeyDown, so this call must
		// come before any key is handled.
		backgroundLayout.setBackgroundDrawable(new BitmapDrawable(composedBitmap));
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Views come first; buildBackground and startSetup below both need them.
		bindViews();
		// Slots must exist before startSetup clears busy, since the first key press reads and
		// writes them.
		initBindings();
		// Loaded before startSetup, which shows index 1 at once.
		tipTexts = getResources().getStringArray(R.array.tips);
		configDirty = true;
		BackgroundThread work = new BackgroundThread(this);
		work.start();
		// Paints the all-red starting image before the first step opens.
		buildBackground();
		// Must stay last: clearing busy here is what lets onKeyDown start handling keys.
		startSetup();
	}

	/**
	 * Handle physical key press during configuration. Each step waits for the user to press a
	 * button: the slot's default key code (or -1) is bound at once, any other key has to be
	 * pressed twice in a row to be bound. A key already bound to another slot shows an error.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A press is handled only after setup has started and only when no other press is in
		// progress. getRepeatCount() == 0 drops the auto-repeat events sent while a key is held.
		// busy is set at once and cleared after the switch.
		if (!busy && event.getRepeatCount() == 0) {
			busy = true;
			currentKeyCode = keyCode;
			// Every case follows one pattern with its own default key, prompt indexes and next
			// step. Example at R1: pressing B shows tip 6 and remembers B. Pressing B again binds
			// B to R1 with isCorrect false, shows tip 7 and moves to R2.
			switch (currentStepId) {
			case R.id.fl_l1:
				// The duplicate check comes before binding and skips the default key and -1. So
				// those two are taken at once even if another slot already holds them.
				if (currentKeyCode != KeyEvent.KEYCODE_BUTTON_L1 && currentKeyCode != -1 && isKeyBound(currentKeyCode)) {
					// this physical key is already bound to another slot
					tipsView.setText(tipTexts[33]);
					break;
				}
				// && binds tighter than ||, so the confirm case needs both awaitingConfirm and a
				// key equal to pendingKeyCode.
				if (currentKeyCode == KeyEvent.KEYCODE_BUTTON_L1 || currentKeyCode == -1 || awaitingConfirm && currentKeyCode == pendingKeyCode) {
					// default key, no key, or same key confirmed
					recordBinding(KeyEvent.KEYCODE_BUTTON_L1, currentKeyCode);
					// The frame loses its own background while the green_l1 layer joins the
					// composite. backgroundLayout gets a fresh drawable because composedBitmap now
					// refers to overlay's result.
					l1Layout.setBackgroundResource(0);
					composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
							getResources(), R.drawable.green_l1));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(composedBitmap));
					currentStepId = R.id.fl_l2;
					tickCount = 0;
					tipsView.setText(tipTexts[3]);
					// Cleared so the next step starts with no pending key carried over from this
					// one.
					awaitingConfirm = false;
				} else if (!awaitingConfirm) {
					// first press, ask for confirmation
					pendingKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsView.setText(tipTexts[2]);
				} else {
					// press a different key, treat as new first press
					awaitingConfirm = false;
					tipsView.setText(tipTexts[2]);
				}
				break;

			// L2 works like L1, with prompts 4 and 5, and is followed by R1.
			case R.id.fl_l2:
				if (currentKeyCode != KeyEvent.KEYCODE_BUTTON_L2 && currentKeyCode != -1 && isKeyBound(currentKeyCode)) {
					tipsView.setText(tipTexts[33]);
					break;
				}
				if (currentKeyCode == KeyEvent.KEYCODE_BUTTON_L2 || currentKeyCode == -1 || awaitingConfirm && currentKeyCode == pendingKeyCode) {
					recordBinding(KeyEvent.KEYCODE_BUTTON_L2, currentKeyCode);
					l2Layout.setBackgroundResource(0);
					composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
							getResources(), R.drawable.green_l2));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(composedBitmap));
					currentStepId = R.id.fl_r1;
					tickCount = 0;
					tipsView.setText(tipTexts[5]);
					awaitingConfirm = false;
				} else if (!awaitingConfirm) {
					pendingKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsView.setText(tipTexts[4]);
				} else {
					awaitingConfirm = false;
					tipsView.setText(tipTexts[4]);
				}
				break;

			// R1 uses prompts 6 and 7 and is followed by R2.
			case R.id.fl_r1:
				if (currentKeyCode != KeyEvent.KEYCODE_BUTTON_R1 && currentKeyCode != -1 && isKeyBound(currentKeyCode)) {
					tipsView.setText(tipTexts[33]);
					break;
				}
				if (currentKeyCode == KeyEvent.KEYCODE_BUTTON_R1 || currentKeyCode == -1 || awaitingConfirm && currentKeyCode == pendingKeyCode) {
					recordBinding(KeyEvent.KEYCODE_BUTTON_R1, currentKeyCode);
					r1Layout.setBackgroundResource(0);
					composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
							getResources(), R.drawable.green_r1));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(composedBitmap));
					currentStepId = R.id.fl_r2;
					tickCount = 0;
					tipsView.setText(tipTexts[7]);
					awaitingConfirm = false;
				} else if (!awaitingConfirm) {
					pendingKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsView.setText(tipTexts[6]);
				} else {
					awaitingConfirm = false;
					tipsView.setText(tipTexts[6]);
				}
				break;

			// R2 uses prompts 8 and 9. It is followed by UP, not by a face button.
			case R.id.fl_r2:
				if (currentKeyCode != KeyEvent.KEYCODE_BUTTON_R2 && currentKeyCode != -1 && isKeyBound(currentKeyCode)) {
					tipsView.setText(tipTexts[33]);
					break;
				}
				if (currentKeyCode == KeyEvent.KEYCODE_BUTTON_R2 || currentKeyCode == -1 || awaitingConfirm && currentKeyCode == pendingKeyCode) {
					recordBinding(KeyEvent.KEYCODE_BUTTON_R2, currentKeyCode);
					r2Layout.setBackgroundResource(0);
					composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
							getResources(), R.drawable.green_r2));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(composedBitmap));
					currentStepId = R.id.fl_up;
					tickCount = 0;
					tipsView.setText(tipTexts[9]);
					awaitingConfirm = false;
				} else if (!awaitingConfirm) {
					pendingKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsView.setText(tipTexts[8]);
				} else {
					awaitingConfirm = false;
					tipsView.setText(tipTexts[8]);
				}
				break;

			// UP is followed by LEFT, so the d-pad order is up, left, down, right.
			case R.id.fl_up:
				if (currentKeyCode != KeyEvent.KEYCODE_DPAD_UP && currentKeyCode != -1 && isKeyBound(currentKeyCode)) {
					tipsView.setText(tipTexts[33]);
					break;
				}
				if (currentKeyCode == KeyEvent.KEYCODE_DPAD_UP || currentKeyCode == -1 || awaitingConfirm && currentKeyCode == pendingKeyCode) {
					recordBinding(KeyEvent.KEYCODE_DPAD_UP, currentKeyCode);
					upLayout.setBackgroundResource(0);
					composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
							getResources(), R.drawable.green_up));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(composedBitmap));
					currentStepId = R.id.fl_left;
					tickCount = 0;
					tipsView.setText(tipTexts[11]);
					awaitingConfirm = false;
				} else if (!awaitingConfirm) {
					pendingKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsView.setText(tipTexts[10]);
				} else {
					awaitingConfirm = false;
					tipsView.setText(tipTexts[10]);
				}
				break;

			// LEFT uses prompts 12 and 13 and is followed by DOWN.
			case R.id.fl_left:
				if (currentKeyCode != KeyEvent.KEYCODE_DPAD_LEFT && currentKeyCode != -1 && isKeyBound(currentKeyCode)) {
					tipsView.setText(tipTexts[33]);
					break;
				}
				if (currentKeyCode == KeyEvent.KEYCODE_DPAD_LEFT || currentKeyCode == -1 || awaitingConfirm && currentKeyCode == pendingKeyCode) {
					recordBinding(KeyEvent.KEYCODE_DPAD_LEFT, currentKeyCode);
					leftLayout.setBackgroundResource(0);
					composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
							getResources(), R.drawable.green_left));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(composedBitmap));
					currentStepId = R.id.fl_down;
					tickCount = 0;
					tipsView.setText(tipTexts[13]);
					awaitingConfirm = false;
				} else if (!awaitingConfirm) {
					pendingKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsView.setText(tipTexts[12]);
				} else {
					awaitingConfirm = false;
					tipsView.setText(tipTexts[12]);
				}
				break;

			// DOWN uses prompts 14 and 15 and is followed by RIGHT.
			case R.id.fl_down:
				if (currentKeyCode != KeyEvent.KEYCODE_DPAD_DOWN && currentKeyCode != -1 && isKeyBound(currentKeyCode)) {
					tipsView.setText(tipTexts[33]);
					break;
				}
				if (currentKeyCode == KeyEvent.KEYCODE_DPAD_DOWN || currentKeyCode == -1 || awaitingConfirm && currentKeyCode == pendingKeyCode) {
					recordBinding(KeyEvent.KEYCODE_DPAD_DOWN, currentKeyCode);
					downLayout.setBackgroundResource(0);
					composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
							getResources(), R.drawable.green_down));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(composedBitmap));
					currentStepId = R.id.fl_right;
					tickCount = 0;
					tipsView.setText(tipTexts[15]);
					awaitingConfirm = false;
				} else if (!awaitingConfirm) {
					pendingKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsView.setText(tipTexts[14]);
				} else {
					awaitingConfirm = false;
					tipsView.setText(tipTexts[14]);
				}
				break;

			// RIGHT uses prompts 16 and 17 and is followed by Y.
			case R.id.fl_right:
				if (currentKeyCode != KeyEvent.KEYCODE_DPAD_RIGHT && currentKeyCode != -1 && isKeyBound(currentKeyCode)) {
					tipsView.setText(tipTexts[33]);
					break;
				}
				if (currentKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT || currentKeyCode == -1 || awaitingConfirm && currentKeyCode == pendingKeyCode) {
					recordBinding(KeyEvent.KEYCODE_DPAD_RIGHT, currentKeyCode);
					rightLayout.setBackgroundResource(0);
					composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
							getResources(), R.drawable.green_right));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(composedBitmap));
					currentStepId = R.id.fl_y;
					tickCount = 0;
					tipsView.setText(tipTexts[17]);
					awaitingConfirm = false;
				} else if (!awaitingConfirm) {
					pendingKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsView.setText(tipTexts[16]);
				} else {
					awaitingConfirm = false;
					tipsView.setText(tipTexts[16]);
				}
				break;

			// Y uses prompts 18 and 19 and is followed by X.
			case R.id.fl_y:
				if (currentKeyCode != KeyEvent.KEYCODE_BUTTON_Y && currentKeyCode != -1 && isKeyBound(currentKeyCode)) {
					tipsView.setText(tipTexts[33]);
					break;
				}
				if (currentKeyCode == KeyEvent.KEYCODE_BUTTON_Y || currentKeyCode == -1 || awaitingConfirm && currentKeyCode == pendingKeyCode) {
					recordBinding(KeyEvent.KEYCODE_BUTTON_Y, currentKeyCode);
					yLayout.setBackgroundResource(0);
					composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
							getResources(), R.drawable.green_y));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(composedBitmap));
					currentStepId = R.id.fl_x;
					tickCount = 0;
					tipsView.setText(tipTexts[19]);
					awaitingConfirm = false;
				} else if (!awaitingConfirm) {
					pendingKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsView.setText(tipTexts[18]);
				} else {
					awaitingConfirm = false;
					tipsView.setText(tipTexts[18]);
				}
				break;

			// X uses prompts 20 and 21 and is followed by A.
			case R.id.fl_x:
				if (currentKeyCode != KeyEvent.KEYCODE_BUTTON_X && currentKeyCode != -1 && isKeyBound(currentKeyCode)) {
					tipsView.setText(tipTexts[33]);
					break;
				}
				if (currentKeyCode == KeyEvent.KEYCODE_BUTTON_X || currentKeyCode == -1 || awaitingConfirm && currentKeyCode == pendingKeyCode) {
					recordBinding(KeyEvent.KEYCODE_BUTTON_X, currentKeyCode);
					xLayout.setBackgroundResource(0);
					composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
							getResources(), R.drawable.green_x));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(composedBitmap));
					currentStepId = R.id.fl_a;
					tickCount = 0;
					tipsView.setText(tipTexts[21]);
					awaitingConfirm = false;
				} else if (!awaitingConfirm) {
					pendingKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsView.setText(tipTexts[20]);
				} else {
					awaitingConfirm = false;
					tipsView.setText(tipTexts[20]);
				}
				break;

			// A uses prompts 22 and 23 and is followed by B.
			case R.id.fl_a:
				if (currentKeyCode != KeyEvent.KEYCODE_BUTTON_A && currentKeyCode != -1 && isKeyBound(currentKeyCode)) {
					tipsView.setText(tipTexts[33]);
					break;
				}
				if (currentKeyCode == KeyEvent.KEYCODE_BUTTON_A || currentKeyCode == -1 || awaitingConfirm && currentKeyCode == pendingKeyCode) {
					recordBinding(KeyEvent.KEYCODE_BUTTON_A, currentKeyCode);
					aLayout.setBackgroundResource(0);
					composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
							getResources(), R.drawable.green_a));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(composedBitmap));
					currentStepId = R.id.fl_b;
					tickCount = 0;
					tipsView.setText(tipTexts[23]);
					awaitingConfirm = false;
				} else if (!awaitingConfirm) {
					pendingKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsView.setText(tipTexts[22]);
				} else {
					awaitingConfirm = false;
					tipsView.setText(tipTexts[22]);
				}
				break;

			// B uses prompts 24 and 25 and is followed by SELECT.
			case R.id.fl_b:
				if (currentKeyCode != KeyEvent.KEYCODE_BUTTON_B && currentKeyCode != -1 && isKeyBound(currentKeyCode)) {
					tipsView.setText(tipTexts[33]);
					break;
				}
				if (currentKeyCode == KeyEvent.KEYCODE_BUTTON_B || currentKeyCode == -1 || awaitingConfirm && currentKeyCode == pendingKeyCode) {
					recordBinding(KeyEvent.KEYCODE_BUTTON_B, currentKeyCode);
					bLayout.setBackgroundResource(0);
					composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
							getResources(), R.drawable.green_b));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(composedBitmap));
					currentStepId = R.id.fl_select;
					tickCount = 0;
					tipsView.setText(tipTexts[25]);
					awaitingConfirm = false;
				} else if (!awaitingConfirm) {
					pendingKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsView.setText(tipTexts[24]);
				} else {
					awaitingConfirm = false;
					tipsView.setText(tipTexts[24]);
				}
				break;

			case R.id.fl_select:
				if (currentKeyCode != KeyEvent.KEYCODE_BUTTON_SELECT && currentKeyCode != -1 && isKeyBound(currentKeyCode)) {
					tipsView.setText(tipTexts[33]);
					break;
				}
				if (currentKeyCode == KeyEvent.KEYCODE_BUTTON_SELECT || currentKeyCode == -1 || awaitingConfirm && currentKeyCode == pendingKeyCode) {
					recordBinding(KeyEvent.KEYCODE_BUTTON_SELECT, currentKeyCode);
					// Unlike the steps before it, SELECT adds no layer to composedBitmap; the
					// green image becomes the frame's own background.
					selectLayout.setBackgroundResource(R.drawable.green_select);
					currentStepId = R.id.fl_start;
					tickCount = 0;
					tipsView.setText(tipTexts[27]);
					awaitingConfirm = false;
				} else if (!awaitingConfirm) {
					pendingKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsView.setText(tipTexts[26]);
				} else {
					awaitingConfirm = false;
					tipsView.setText(tipTexts[26]);
				}
				break;

			case R.id.fl_start:
				if (currentKeyCode != KeyEvent.KEYCODE_BUTTON_START && currentKeyCode != -1 && isKeyBound(currentKeyCode)) {
					tipsView.setText(tipTexts[33]);
					break;
				}
				if (currentKeyCode == KeyEvent.KEYCODE_BUTTON_START || currentKeyCode == -1 || awaitingConfirm && currentKeyCode == pendingKeyCode) {
					recordBinding(KeyEvent.KEYCODE_BUTTON_START, currentKeyCode);
					// START also sets its green image on its own frame rather than on
					// composedBitmap.
					startLayout.setBackgroundResource(R.drawable.green_start);
					currentStepId = R.id.fl_zyg_up;
					tickCount = 0;
					tipsView.setText(tipTexts[29]);
					awaitingConfirm = false;
				} else if (!awaitingConfirm) {
					pendingKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsView.setText(tipTexts[28]);
				} else {
					awaitingConfirm = false;
					tipsView.setText(tipTexts[28]);
				}
				break;

			// Binding the THUMBL key completes all four zyg frames at once. Each frame is cleared,
			// all four green_zyg layers are added, and backgroundLayout is redrawn once.
			case R.id.fl_zyg_up:
				if (currentKeyCode != KeyEvent.KEYCODE_BUTTON_THUMBL && currentKeyCode != -1 && isKeyBound(currentKeyCode)) {
					tipsView.setText(tipTexts[33]);
					break;
				}
				if (currentKeyCode == KeyEvent.KEYCODE_BUTTON_THUMBL || currentKeyCode == -1 || awaitingConfirm && currentKeyCode == pendingKeyCode) {
					recordBinding(KeyEvent.KEYCODE_BUTTON_THUMBL, currentKeyCode);
					currentStepId = R.id.fl_yyg_up;
					zygUpLayout.setBackgroundResource(0);
					zygDownLayout.setBackgroundResource(0);
					zygLeftLayout.setBackgroundResource(0);
					zygRightLayout.setBackgroundResource(0);
					composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
							getResources(), R.drawable.green_zyg_up));
					composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
							getResources(), R.drawable.green_zyg_down));
					composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
							getResources(), R.drawable.green_zyg_left));
					composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
							getResources(), R.drawable.green_zyg_right));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(composedBitmap));
					tickCount = 0;
					tipsView.setText(tipTexts[31]);
					awaitingConfirm = false;
				} else if (!awaitingConfirm) {
					pendingKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsView.setText(tipTexts[30]);
				} else {
					awaitingConfirm = false;
					tipsView.setText(tipTexts[30]);
				}
				break;

			// The last step. On success it finishes the wizard instead of moving to another step
			// id.
			case R.id.fl_yyg_up:
				if (currentKeyCode != KeyEvent.KEYCODE_BUTTON_THUMBR && currentKeyCode != -1 && isKeyBound(currentKeyCode)) {
					tipsView.setText(tipTexts[33]);
					break;
				}
				if (currentKeyCode == KeyEvent.KEYCODE_BUTTON_THUMBR || currentKeyCode == -1 || awaitingConfirm && currentKeyCode == pendingKeyCode) {
					// last step, save config and finish
					tipsView.setText(tipTexts[34]);
					tickCount = 0;
					// Input and the tick are stopped before anything else. removeMessages(0)
					// matches the what value of 0 on messages from scheduleTick.
					setInputEnabled(false);
					timerHandler.removeMessages(0);
					yygUpLayout.setBackgroundResource(0);
					yygDownLayout.setBackgroundResource(0);
					yygLeftLayout.setBackgroundResource(0);
					yygRightLayout.setBackgroundResource(0);
					composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
							getResources(), R.drawable.green_yyg_up));
					composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
							getResources(), R.drawable.green_yyg_down));
					composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
							getResources(), R.drawable.green_yyg_left));
					composedBitmap = BitmapOverlay.overlay(composedBitmap, BitmapFactory.decodeResource(
							getResources(), R.drawable.green_yyg_right));
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(composedBitmap));
					// Must run before saveConfigAndFinish so the saved array includes THUMBR.
					recordBinding(KeyEvent.KEYCODE_BUTTON_THUMBR, currentKeyCode);
					// finish is requested here, but the method still continues to the busy = false
					// line after the switch.
					saveConfigAndFinish();
				} else if (!awaitingConfirm) {
					pendingKeyCode = currentKeyCode;
					awaitingConfirm = true;
					tipsView.setText(tipTexts[32]);
				} else {
					awaitingConfirm = false;
					tipsView.setText(tipTexts[32]);
				}
				break;

			// Reached only for a step id with no case. The key is consumed and nothing changes.
			default:
				break;
			}// switch

			// Runs after every case, including the early break on a duplicate key, so the next
			// press is accepted.
			busy = false;
		}

		// super.onKeyDown is never called, so no key reaches the Activity's default handling from
		// this method, even while busy.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reports the pause to the Umeng analytics agent after the framework call.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume to the Umeng analytics agent, paired with the onPause call above.
		MobclickAgent.onResume(this);
	}
}
