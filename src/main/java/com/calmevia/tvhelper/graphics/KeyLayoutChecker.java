package com.calmevia.tvhelper.graphics;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class KeyLayoutChecker {

	/** The key labels of the gamepad buttons that the gamepad test asks for. */
	private static final List<String> GAMEPAD_KEYS = Arrays.asList("BUTTON_L1", "BUTTON_L2", "BUTTON_R1", "BUTTON_R2",
			"DPAD_UP", "DPAD_DOWN", "DPAD_LEFT", "DPAD_RIGHT", "BUTTON_Y", "BUTTON_X", "BUTTON_A", "BUTTON_B",
			"BUTTON_SELECT", "BUTTON_START", "BUTTON_THUMBL", "BUTTON_THUMBR");

	private KeyLayoutChecker() {
	}

	/**
	 * Checks the system's generic key layout, usr/keylayout/Generic.kl under the system root.
	 */
	public static int checkKeyLayoutType() {
		return checkKeyLayoutType(new File(Environment.getRootDirectory(), "usr/keylayout/Generic.kl"));
	}

	/**
	 * 1 when the layout maps every gamepad button, 2 when it maps some, 3 when it maps none or
	 * cannot be read. A mapping is a line "key [usage] CODE LABEL [flags]".
	 */
	static int checkKeyLayoutType(File keyLayout) {
		Set<String> mapped = new HashSet<String>();
		try (BufferedReader in = new BufferedReader(new FileReader(keyLayout))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] words = line.trim().split("\\s+");
				if (words.length >= 3 && words[0].equals("key")) {
					mapped.add(words[1].equals("usage") && words.length >= 4 ? words[3] : words[2]);
				}
			}
		} catch (IOException e) {
			return 3;
		}
		mapped.retainAll(GAMEPAD_KEYS);
		return mapped.size() == GAMEPAD_KEYS.size() ? 1 : mapped.isEmpty() ? 3 : 2;
	}
}
