package com.garsario.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import javay.microedition.io.Connector;
import support.Emulator;

public class PaymentFlowTest {
	private static final int LEFT_SOFT = -6;
	private static final int RIGHT_SOFT = -7;
	private MIDlet midlet;
	private Canvas game;

	@Before
	public void setUp() {
		midlet = Emulator.midlet();
		game = new Canvas() {
			protected void paint(Graphics g) {
			}
		};
		LTSMS.shouldExit = false;
		// a channel check ran before: the flow starts on the fee image
		RmsStore.channel = new ChannelInfo("1", "200", null);
	}

	@After
	public void tearDown() {
		Connector.deliver(0);
	}

	private SmsCanvas screen() throws InterruptedException {
		Emulator.waitFor(() -> Display.getDisplay(midlet).getCurrent() instanceof SmsCanvas, 5000);
		return (SmsCanvas) Display.getDisplay(midlet).getCurrent();
	}

	private static void waitScreen(SmsCanvas sms, int screenState) throws InterruptedException {
		Emulator.waitFor(() -> sms.screenState == screenState, 5000);
	}

	@Test(timeout = 10000)
	public void unpaidSendFailsOffersRetryAndDeclineEndsTheFlow() throws Exception {
		Thread flow = new Thread(() -> LTSMS.sendSMS(midlet, game));
		flow.start();
		SmsCanvas sms = screen();
		assertEquals(5, sms.screenState);
		Emulator.press(sms.getKeyCode(Canvas.FIRE));
		waitScreen(sms, 2);
		Emulator.press(LEFT_SOFT);
		Emulator.waitFor(() -> sms.screenState >= 3, 5000);
		// the SMS stand-in delivers nothing: "发送失败,按“确定”键重试!"
		waitScreen(sms, 4);
		assertEquals(2, SmsCanvas.subState);
		assertEquals(0, SmsCanvas.sentCount);
		Emulator.press(LEFT_SOFT);
		waitScreen(sms, 2);
		Emulator.press(RIGHT_SOFT);
		flow.join(5000);
		assertFalse(flow.isAlive());
		assertFalse(LTSMS.shouldExit);
	}

	@Test(timeout = 10000)
	public void deliveredMessageReportsSuccessAndReturnsShouldExit() throws Exception {
		Vector sent = Connector.deliver(1);
		boolean[] result = new boolean[1];
		Thread flow = new Thread(() -> result[0] = LTSMS.sendSMS(midlet));
		flow.start();
		SmsCanvas sms = screen();
		Emulator.press(sms.getKeyCode(Canvas.FIRE));
		waitScreen(sms, 2);
		Emulator.press(LEFT_SOFT);
		// "发送成功,按任意键进入游戏!"
		waitScreen(sms, 4);
		assertEquals(0, SmsCanvas.subState);
		assertEquals(SmsCanvas.totalCount, SmsCanvas.sentCount);
		assertArrayEquals(new String[] { "sms://10660000", "LT0001" }, (String[]) sent.elementAt(0));
		Emulator.press(sms.getKeyCode(Canvas.FIRE));
		flow.join(5000);
		assertFalse(flow.isAlive());
		assertTrue(result[0]);
		// paid: a further call returns at once
		assertTrue(LTSMS.sendSMS(midlet));
	}

	@Test(timeout = 10000)
	public void declinedPaymentReturnsFalse() throws Exception {
		boolean[] result = { true };
		Thread flow = new Thread(() -> result[0] = LTSMS.sendSMS(midlet));
		flow.start();
		SmsCanvas sms = screen();
		Emulator.press(sms.getKeyCode(Canvas.FIRE));
		waitScreen(sms, 2);
		Emulator.press(RIGHT_SOFT);
		flow.join(5000);
		assertFalse(flow.isAlive());
		assertFalse(result[0]);
	}

	@Test(timeout = 10000)
	public void sendingResumesAfterAFailureUntilTotalCount() throws Exception {
		SettingsLoader.loadSettings();
		SmsCanvas sms = new SmsCanvas(new ChannelInfo(null, null, null), 0, null);
		SmsCanvas.totalCount = 2;
		Vector sent = Connector.deliver(1);
		new SmsSendTask(sms).run();
		assertEquals(4, sms.screenState);
		assertEquals(2, SmsCanvas.subState);
		assertEquals(1, SmsCanvas.sentCount);
		sent = Connector.deliver(5);
		new SmsSendTask(sms).run();
		assertEquals(0, SmsCanvas.subState);
		assertEquals(2, SmsCanvas.sentCount);
		assertEquals(1, sent.size());
		assertTrue(LTSMS.shouldExit);
	}

	@Test(timeout = 10000)
	public void batchSendsCostWorthOfMessagesAndEnds() throws Exception {
		SettingsLoader.loadSettings();
		Display.getDisplay(midlet).setCurrent(game);
		Vector sent = Connector.deliver(10);
		SmsBatchThread batch = new SmsBatchThread(System.currentTimeMillis(), 400, midlet, game);
		batch.start();
		batch.join(3000);
		assertFalse(batch.isAlive());
		// 400 at a unit cost of 200: two messages
		assertEquals(2, sent.size());
		assertSame(game, Display.getDisplay(midlet).getCurrent());
		assertFalse(LTSMS.shouldExit);
	}
}
