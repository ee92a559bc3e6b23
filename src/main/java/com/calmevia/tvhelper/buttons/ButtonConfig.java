package com.calmevia.tvhelper.buttons;

/**
 * One gamepad control under test: its name, the key code a standard gamepad sends for it, the key
 * code the tested gamepad sent, whether it has been tested, and whether the two codes match.
 */
public class ButtonConfig {
	public String name;
	public int defaultKeyCode;
	public int mappedKeyCode;
	public boolean tested;
	public boolean isCorrect;
}
