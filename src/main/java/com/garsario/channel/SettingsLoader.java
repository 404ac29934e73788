package com.garsario.channel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Reads the payment settings that ship with the library: /ltsms/settings.txt,
 * UTF-8 "key=value" lines ('#' starts a comment line). Numbered keys (number.1,
 * number.2, ...) make the lists.
 */
final class SettingsLoader {
	static final String SETTINGS = "/ltsms/settings.txt";

	static void loadSettings() throws IOException {
		InputStream in = SettingsLoader.class.getResourceAsStream(SETTINGS);
		if (in == null) {
			throw new IOException("missing " + SETTINGS);
		}
		Hashtable settings = parse(in);
		LTSMS.Munber = list(settings, "number.");
		LTSMS.Message = list(settings, "message.");
		LTSMS.strTexts = list(settings, "strText.");
		LTSMS.confirmTexts = list(settings, "confirmText.");
		LTSMS.sucdis = list(settings, "sucdis.");
		ChannelInfo.firstUrl = (String) settings.get("channel.url.1");
		ChannelInfo.secondUrl = (String) settings.get("channel.url.2");
		LTSMS.feeBackImage = Image.createImage((String) settings.get("feeImage"));
	}

	/** Reads UTF-8 "key=value" lines into a table; closes in. */
	static Hashtable parse(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];
		try {
			int count;
			while ((count = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, count);
			}
		} finally {
			in.close();
		}
		String text = new String(bytes.toByteArray(), "UTF-8");
		Hashtable table = new Hashtable();
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(start, end).trim();
			int equals = line.indexOf('=');
			if (!line.startsWith("#") && (equals > 0)) {
				table.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
			}
			start = end + 1;
		}
		return table;
	}

	private static String[] list(Hashtable settings, String prefix) {
		Vector values = new Vector();
		String value;
		while ((value = (String) settings.get(prefix + (values.size() + 1))) != null) {
			values.addElement(value);
		}
		String[] result = new String[values.size()];
		values.copyInto(result);
		return result;
	}
}
