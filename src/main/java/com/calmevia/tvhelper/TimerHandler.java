package com.calmevia.tvhelper;

import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

/**
 * On each tick while input is enabled, the current step's layout blinks between its red and green
 * image (a stick step's four layouts together) and the next tick is scheduled, as
 * ButtonLightHandler does for the gamepad test.
 */
class TimerHandler extends Handler {
	private final MainActivity activity;

	TimerHandler(MainActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		if (activity.inputEnabled) {
			boolean red = activity.pressCount == 1;
			switch (activity.currentStepId) {
			case R.id.fl_l1:
				light(activity.l1Layout, red, R.drawable.red_l1, R.drawable.green_l1);
				break;
			case R.id.fl_l2:
				light(activity.l2Layout, red, R.drawable.red_l2, R.drawable.green_l2);
				break;
			case R.id.fl_r1:
				light(activity.r1Layout, red, R.drawable.red_r1, R.drawable.green_r1);
				break;
			case R.id.fl_r2:
				light(activity.r2Layout, red, R.drawable.red_r2, R.drawable.green_r2);
				break;
			case R.id.fl_up:
				light(activity.upLayout, red, R.drawable.red_up, R.drawable.green_up);
				break;
			case R.id.fl_down:
				light(activity.downLayout, red, R.drawable.red_down, R.drawable.green_down);
				break;
			case R.id.fl_left:
				light(activity.leftLayout, red, R.drawable.red_left, R.drawable.green_left);
				break;
			case R.id.fl_right:
				light(activity.rightLayout, red, R.drawable.red_right, R.drawable.green_right);
				break;
			case R.id.fl_y:
				light(activity.yLayout, red, R.drawable.red_y, R.drawable.green_y);
				break;
			case R.id.fl_x:
				light(activity.xLayout, red, R.drawable.red_x, R.drawable.green_x);
				break;
			case R.id.fl_a:
				light(activity.aLayout, red, R.drawable.red_a, R.drawable.green_a);
				break;
			case R.id.fl_b:
				light(activity.bLayout, red, R.drawable.red_b, R.drawable.green_b);
				break;
			case R.id.fl_select:
				light(activity.selectLayout, red, R.drawable.red_select, R.drawable.green_select);
				break;
			case R.id.fl_start:
				light(activity.startLayout, red, R.drawable.red_start, R.drawable.green_start);
				break;
			case R.id.fl_zyg_up:
				light(activity.zygUpLayout, red, R.drawable.red_zyg_up, R.drawable.green_zyg_up);
				light(activity.zygDownLayout, red, R.drawable.red_zyg_down, R.drawable.green_zyg_down);
				light(activity.zygLeftLayout, red, R.drawable.red_zyg_left, R.drawable.green_zyg_left);
				light(activity.zygRightLayout, red, R.drawable.red_zyg_right, R.drawable.green_zyg_right);
				break;
			case R.id.fl_yyg_up:
				light(activity.yygUpLayout, red, R.drawable.red_yyg_up, R.drawable.green_yyg_up);
				light(activity.yygDownLayout, red, R.drawable.red_yyg_down, R.drawable.green_yyg_down);
				light(activity.yygLeftLayout, red, R.drawable.red_yyg_left, R.drawable.green_yyg_left);
				light(activity.yygRightLayout, red, R.drawable.red_yyg_right, R.drawable.green_yyg_right);
				break;
			default:
				return;
			}
			activity.pressCount = red ? 0 : 1;
			activity.scheduleTick();
		}
	}

	private static void light(FrameLayout layout, boolean red, int redImage, int greenImage) {
		layout.setBackgroundResource(red ? redImage : greenImage);
	}
}
