/*
 * Stand-in for javay.microedition.io.Connector, the phone's SMS sending as the
 * SMS payment library sees it (open("sms://NUMBER"), then send a TextMessage).
 * It is a device and billing path, so this stand-in is unpaid: opening a line
 * fails with an IOException and nothing is ever delivered. Only a test's own
 * call of deliver(count) lets the next messages through, recording each one.
 */
package javay.microedition.io;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class Connector {
	private static int deliveries = 0;
	private static final Vector sent = new Vector();

	private Connector() {
	}

	public static Connection open(String address) throws IOException {
		if (deliveries <= 0) {
			throw new IOException("no SMS delivery on this machine: " + address);
		}
		return new SmsLine(address);
	}

	/**
	 * For tests only: delivers the next count messages (0 switches delivery off
	 * again) and returns the list that records each one as {address, text}.
	 */
	public static synchronized Vector deliver(int count) {
		deliveries = count;
		sent.removeAllElements();
		return sent;
	}

	private static synchronized void record(String address, String text) throws IOException {
		if (deliveries <= 0) {
			throw new IOException("no SMS delivery on this machine: " + address);
		}
		deliveries--;
		sent.addElement(new String[] { address, text });
	}

	private static final class SmsLine implements MessageConnection, TextMessage {
		private final String address;
		private String text;

		SmsLine(String address) {
			this.address = address;
		}

		public Message newMessage(String type) {
			return this;
		}

		public void setPayloadText(String data) {
			this.text = data;
		}

		public void send(Message message) throws IOException {
			record(this.address, this.text);
		}

		public void close() {
		}
	}
}
