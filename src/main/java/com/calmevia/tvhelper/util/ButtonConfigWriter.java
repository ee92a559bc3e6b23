package com.calmevia.tvhelper.util;

import android.util.Xml;

import com.calmevia.tvhelper.buttons.ButtonConfig;

import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlSerializer;

public final class ButtonConfigWriter {

	private ButtonConfigWriter() {
	}

	/**
	 * Writes one button element per binding, with its name, default key code, bound key code and
	 * whether they matched, then closes the stream.
	 */
	public static void write(ButtonConfig[] bindings, OutputStream out) throws IOException {
		try (OutputStream stream = out) {
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(stream, "UTF-8");
			xml.startDocument("UTF-8", true);
			xml.startTag(null, "buttons");
			for (ButtonConfig binding : bindings) {
				xml.startTag(null, "button");
				xml.attribute(null, "name", binding.name);
				xml.attribute(null, "defaultKeyCode", String.valueOf(binding.defaultKeyCode));
				xml.attribute(null, "boundKeyCode", String.valueOf(binding.mappedKeyCode));
				xml.attribute(null, "matched", String.valueOf(binding.isCorrect));
				xml.endTag(null, "button");
			}
			xml.endTag(null, "buttons");
			xml.endDocument();
		}
	}
}
