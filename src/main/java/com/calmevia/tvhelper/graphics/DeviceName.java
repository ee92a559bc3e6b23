package com.calmevia.tvhelper.graphics;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;

public final class DeviceName {

	private DeviceName() {
	}

	/**
	 * The name of the first connected gamepad or joystick, or null when there is none.
	 */
	public static String getDeviceName(Context context) {
		InputManager inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
		for (int id : inputManager.getInputDeviceIds()) {
			InputDevice device = inputManager.getInputDevice(id);
			if (device != null && (device.getSources() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
					|| device != null && (device.getSources() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
				return device.getName();
			}
		}
		return null;
	}
}
