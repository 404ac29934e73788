package com.garsario.channel;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class LTSMS {
	public static String[] Munber;
	public static String[] Message;
	static boolean shouldExit;
	private static boolean sendDone;
	public static Image feeBackImage;
	public static String[] strTexts;
	public static String[] confirmTexts;
	public static String[] sucdis;
	public static boolean isSendOne = false;

	// accentColor is accepted but not applied
	private static void applyTheme(int textColor, int accentColor, int highlightColor, int headerColor,
			int panelColor, int footerColor, int borderColor) {
		SmsCanvas.textColor = textColor;
		SmsCanvas.highlightColor = highlightColor;
		SmsCanvas.headerColor = headerColor;
		SmsCanvas.panelColor = panelColor;
		SmsCanvas.footerColor = footerColor;
		SmsCanvas.borderColor = borderColor;
	}

	public static void sendSMS(MIDlet midlet, Displayable displayable) {
		applyTheme(16777215, 50431, 4941180, 3887721, 2439496, 3887721, 30356);
		try {
			SettingsLoader.loadSettings();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		RmsStore.putInt("RMS_LT_SMS", 1);
		if (shouldExit)
			return;
		SmsCanvas smsCanvas = new SmsCanvas(new ChannelInfo(null, null, null), 0, null);
		Display display = Display.getDisplay(midlet);
		display.setCurrent(smsCanvas);
		shouldExit = false;
		sendDone = false;
		while (!sendDone) {
			KeyInput.pollKeys();
			long startTime = System.currentTimeMillis();
			smsCanvas.repaint();
			smsCanvas.serviceRepaints();
			long l = 50L;
			if ((l = System.currentTimeMillis() - startTime - l) > 0L) {
				try {
					Thread.sleep(l);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		feeBackImage = null;
		System.gc();
		if (shouldExit) {
			Display localDisplay = Display.getDisplay(midlet);
			localDisplay.setCurrent(displayable);
			return;
		}
		midlet.notifyDestroyed();
	}

	public static final void sendSMS(MIDlet midlet, Displayable displayable, final int cost) {
		final long startTime = System.currentTimeMillis();
		new SmsBatchThread(startTime, cost, midlet, displayable).start();
	}

	public static int getTotalCost(int startTime) {
		return 0;
	}

	public static int getCurCost(int startTime) {
		return 0;
	}

	public static int getTotalCost() {
		return 0;
	}

	static void markSendDone() {
		sendDone = true;
	}

	public static boolean sendSMS(MIDlet midlet) {
		applyTheme(16777215, 50431, 4941180, 3887721, 2439496, 3887721, 30356);
		try {
			SettingsLoader.loadSettings();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		RmsStore.putInt("RMS_LT_SMS", 1);
		if (shouldExit)
			return true;
		SmsCanvas smsCanvas = new SmsCanvas(new ChannelInfo(null, null, null), 0, null);
		Display display = Display.getDisplay(midlet);
		display.setCurrent(smsCanvas);
		shouldExit = false;
		sendDone = false;
		while (!sendDone) {
			KeyInput.pollKeys();
			long startTime = System.currentTimeMillis();
			smsCanvas.repaint();
			smsCanvas.serviceRepaints();
			long l = 50L;
			if ((l = System.currentTimeMillis() - startTime - l) > 0L) {
				try {
					Thread.sleep(l);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		feeBackImage = null;
		System.gc();
		return shouldExit;
	}
}
