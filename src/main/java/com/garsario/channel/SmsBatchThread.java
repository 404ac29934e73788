package com.garsario.channel;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Sends messages worth cost in the background, without the payment screen: cost
 * divided by the stored channel's unit cost, or each configured message once
 * when no channel is known. Stops at the first failure.
 */
final class SmsBatchThread extends Thread {
	// the phone may hold a message up with a permission prompt: stop trying after a minute
	private static final long TIME_LIMIT = 60000L;
	private final long startTime;
	private final int cost;
	private final MIDlet midlet;
	private final Displayable displayable;

	SmsBatchThread(long startTime, int cost, MIDlet midlet, Displayable displayable) {
		this.startTime = startTime;
		this.cost = cost;
		this.midlet = midlet;
		this.displayable = displayable;
	}

	public void run() {
		try {
			if (LTSMS.Munber == null) {
				SettingsLoader.loadSettings();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if (RmsStore.channel == null) {
			RmsStore.loadChannel();
		}
		int unitCost = (RmsStore.channel == null) ? 0 : RmsStore.channel.getUnitCost();
		int count = (unitCost > 0) ? Math.max(1, this.cost / unitCost) : LTSMS.Munber.length;
		for (int i = 0; (i < count) && (System.currentTimeMillis() - this.startTime < TIME_LIMIT); i++) {
			int index = i % LTSMS.Munber.length;
			if (!SmsCanvas.sendSms("sms://" + LTSMS.Munber[index], LTSMS.Message[index])) {
				break;
			}
		}
		// a permission prompt may have taken the screen: give it back to the caller
		if (this.displayable != null) {
			Display.getDisplay(this.midlet).setCurrent(this.displayable);
		}
	}
}
