/*
 * Immutable holder for a single string, set once in the constructor.
 */
package com.calmevia.tvhelper;

public class TextWrapper {
	
	public final String text;

	public TextWrapper(String text) {
		this.text = text;
	}
}
