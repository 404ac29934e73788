package com.garsario.channel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * What the channel server says about paying by SMS from here: a code ("1" or
 * "3": SMS payment open), the cost of one message and a message to show when
 * payment is closed.
 */
final class ChannelInfo {
	// where the first and the second channel server answer (from the settings)
	static String firstUrl;
	static String secondUrl;
	private String code;
	private String unitCost;
	private String message;

	ChannelInfo(String code, String unitCost, String message) {
		this.code = code;
		this.unitCost = unitCost;
		this.message = message;
	}

	/** Asks the channel server; false when it gives no answer. */
	boolean connect(boolean useFirstChannel, boolean retry) {
		String url = useFirstChannel ? firstUrl : secondUrl;
		if (url == null) {
			return false;
		}
		url += (url.indexOf('?') < 0 ? "?" : "&") + "cost=" + SmsCanvas.sendMode;
		if (retry) {
			url += "&retry=1";
		}
		HttpConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpConnection) Connector.open(url);
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				return false;
			}
			in = connection.openInputStream();
			Hashtable answer = SettingsLoader.parse(in);
			synchronized (this) {
				this.code = (String) answer.get("code");
				this.unitCost = (String) answer.get("unitCost");
				this.message = (String) answer.get("message");
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (IOException e) {
			}
		}
	}

	String getCode() {
		return code;
	}

	int getUnitCost() {
		try {
			return Integer.parseInt(unitCost);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	String getMessage() {
		return message;
	}
}
