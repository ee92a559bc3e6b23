package com.calmevia.tvhelper;

import android.os.Handler;
import android.os.Message;

/**
 * Drives the blinking indicator of the handle test on the main thread. Each message toggles the
 * drawable of the button that HandleTestActivity currently expects. Red is shown when stepCount is
 * 1 and green otherwise, and stepCount is flipped to match. The handler then calls
 * scheduleTimeoutTick. The message contents are never read, and every message is ignored while
 * inputActive is false or when expectedViewId matches none of the listed ids.
 */
class ButtonLightHandler extends Handler {
	private final HandleTestActivity activity;

	ButtonLightHandler(HandleTestActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		// inputActive gates everything, so nothing is repainted and no tick is scheduled while
		// input is inactive.
		if (activity.inputActive) {
			switch (activity.expectedViewId) {
			// Trace for this case: stepCount 0 paints green_l1 and sets 1. The next message sees
			// 1, paints red_l1 and sets 0, so the indicator alternates on each message.
			case R.id.fl_l1: {
				if (activity.stepCount == 1) {
					activity.l1Indicator.setBackgroundResource(R.drawable.red_l1);
					activity.stepCount = 0;
				} else {
					activity.l1Indicator.setBackgroundResource(R.drawable.green_l1);
					activity.stepCount = 1;
				}
				// Every case ends with scheduleTimeoutTick, so each toggle is followed by a call
				// that can queue the next one. An id outside the listed cases skips this call as
				// well.
				activity.scheduleTimeoutTick();
				break;
			}
			case R.id.fl_l2: {
				if (activity.stepCount == 1) {
					activity.l2Indicator.setBackgroundResource(R.drawable.red_l2);
					activity.stepCount = 0;
				} else {
					activity.l2Indicator.setBackgroundResource(R.drawable.green_l2);
					activity.stepCount = 1;
				}
				activity.scheduleTimeoutTick();
				break;
			}
			// The shoulder cases (l1, l2, r1, r2) share stepCount with all the other buttons. The
			// phase therefore carries over when expectedViewId changes, and a new target may start
			// on red.
			case R.id.fl_r1: {
				if (activity.stepCount == 1) {
					activity.r1Indicator.setBackgroundResource(R.drawable.red_r1);
					activity.stepCount = 0;
				} else {
					activity.r1Indicator.setBackgroundResource(R.drawable.green_r1);
					activity.stepCount = 1;
				}
				activity.scheduleTimeoutTick();
				break;
			}
			case R.id.fl_r2: {
				if (activity.stepCount == 1) {
					activity.r2Indicator.setBackgroundResource(R.drawable.red_r2);
					activity.stepCount = 0;
				} else {
					activity.r2Indicator.setBackgroundResource(R.drawable.green_r2);
					activity.stepCount = 1;
				}
				activity.scheduleTimeoutTick();
				break;
			}
			// The direction-pad cases each recolor one indicator, named after the direction, in
			// the same red or green pattern.
			case R.id.fl_up: {
				if (activity.stepCount == 1) {
					activity.upIndicator.setBackgroundResource(R.drawable.red_up);
					activity.stepCount = 0;
				} else {
					activity.upIndicator.setBackgroundResource(R.drawable.green_up);
					activity.stepCount = 1;
				}
				activity.scheduleTimeoutTick();
				break;
			}
			case R.id.fl_down: {
				if (activity.stepCount == 1) {
					activity.downIndicator.setBackgroundResource(R.drawable.red_down);
					activity.stepCount = 0;
				} else {
					activity.downIndicator.setBackgroundResource(R.drawable.green_down);
					activity.stepCount = 1;
				}
				activity.scheduleTimeoutTick();
				break;
			}
			case R.id.fl_left: {
				if (activity.stepCount == 1) {
					activity.leftIndicator.setBackgroundResource(R.drawable.red_left);
					activity.stepCount = 0;
				} else {
					activity.leftIndicator.setBackgroundResource(R.drawable.green_left);
					activity.stepCount = 1;
				}
				activity.scheduleTimeoutTick();
				break;
			}
			case R.id.fl_right: {
				if (activity.stepCount == 1) {
					activity.rightIndicator.setBackgroundResource(R.drawable.red_right);
					activity.stepCount = 0;
				} else {
					activity.rightIndicator.setBackgroundResource(R.drawable.green_right);
					activity.stepCount = 1;
				}
				activity.scheduleTimeoutTick();
				break;
			}
			// The face-button cases for y, x, a and b follow the same one-indicator toggle.
			case R.id.fl_y: {
				if (activity.stepCount == 1) {
					activity.yIndicator.setBackgroundResource(R.drawable.red_y);
					activity.stepCount = 0;
				} else {
					activity.yIndicator.setBackgroundResource(R.drawable.green_y);
					activity.stepCount = 1;
				}
				activity.scheduleTimeoutTick();
				break;
			}
			case R.id.fl_x: {
				if (activity.stepCount == 1) {
					activity.xIndicator.setBackgroundResource(R.drawable.red_x);
					activity.stepCount = 0;
				} else {
					activity.xIndicator.setBackgroundResource(R.drawable.green_x);
					activity.stepCount = 1;
				}
				activity.scheduleTimeoutTick();
				break;
			}
			case R.id.fl_a: {
				if (activity.stepCount == 1) {
					activity.aIndicator.setBackgroundResource(R.drawable.red_a);
					activity.stepCount = 0;
				} else {
					activity.aIndicator.setBackgroundResource(R.drawable.green_a);
					activity.stepCount = 1;
				}
				activity.scheduleTimeoutTick();
				break;
			}
			case R.id.fl_b: {
				if (activity.stepCount == 1) {
					activity.bIndicator.setBackgroundResource(R.drawable.red_b);
					activity.stepCount = 0;
				} else {
					activity.bIndicator.setBackgroundResource(R.drawable.green_b);
					activity.stepCount = 1;
				}
				activity.scheduleTimeoutTick();
				break;
			}
			// The left-stick target recolors all four of its direction indicators together, so the
			// whole stick blinks as one unit.
			case R.id.fl_zyg_up: {
				if (activity.stepCount == 1) {
					activity.zygUpIndicator.setBackgroundResource(R.drawable.red_zyg_up);
					activity.zygDownIndicator.setBackgroundResource(R.drawable.red_zyg_down);
					activity.zygLeftIndicator.setBackgroundResource(R.drawable.red_zyg_left);
					activity.zygRightIndicator.setBackgroundResource(R.drawable.red_zyg_right);
					activity.stepCount = 0;
				} else {
					activity.zygUpIndicator.setBackgroundResource(R.drawable.green_zyg_up);
					activity.zygDownIndicator.setBackgroundResource(R.drawable.green_zyg_down);
					activity.zygLeftIndicator.setBackgroundResource(R.drawable.green_zyg_left);
					activity.zygRightIndicator.setBackgroundResource(R.drawable.green_zyg_right);
					activity.stepCount = 1;
				}
				activity.scheduleTimeoutTick();
				break;
			}
			// The right stick mirrors the left stick. stepCount is set between the recolors here,
			// but the handler does not read it again before the case ends, so the order has no
			// effect.
			case R.id.fl_yyg_up: {
				if (activity.stepCount == 1) {
					activity.yygUpIndicator.setBackgroundResource(R.drawable.red_yyg_up);
					activity.yygDownIndicator.setBackgroundResource(R.drawable.red_yyg_down);
					activity.yygLeftIndicator.setBackgroundResource(R.drawable.red_yyg_left);
					activity.yygRightIndicator.setBackgroundResource(R.drawable.red_yyg_right);
					activity.stepCount = 0;
				} else {
					activity.yygUpIndicator.setBackgroundResource(R.drawable.green_yyg_up);
					activity.yygDownIndicator.setBackgroundResource(R.drawable.green_yyg_down);
					activity.stepCount = 1;
					activity.yygLeftIndicator.setBackgroundResource(R.drawable.green_yyg_left);
					activity.yygRightIndicator.setBackgroundResource(R.drawable.green_yyg_right);
				}
				activity.scheduleTimeoutTick();
				break;
			}
			// Select and start are the last two targets. Each toggles a single indicator and
			// schedules the next tick like the others.
			case R.id.fl_select: {
				if (activity.stepCount == 1) {
					activity.selectIndicator.setBackgroundResource(R.drawable.red_select);
					activity.stepCount = 0;
				} else {
					activity.selectIndicator.setBackgroundResource(R.drawable.green_select);
					activity.stepCount = 1;
				}
				activity.scheduleTimeoutTick();
				break;
			}
			case R.id.fl_start: {
				if (activity.stepCount == 1) {
					activity.startIndicator.setBackgroundResource(R.drawable.red_start);
					activity.stepCount = 0;
				} else {
					activity.startIndicator.setBackgroundResource(R.drawable.green_start);
					activity.stepCount = 1;
				}
				activity.scheduleTimeoutTick();
				break;
			}
			}
		}
	}
}
