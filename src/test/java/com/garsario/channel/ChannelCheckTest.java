package com.garsario.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.ChannelServer;
import support.Emulator;

/** The first payment screen asks the channel servers (here the stand-in) before anything else. */
public class ChannelCheckTest {
	private ChannelServer server;

	@Before
	public void setUp() throws Exception {
		Emulator.start();
		SettingsLoader.loadSettings();
		server = new ChannelServer(0);
		ChannelInfo.firstUrl = "http://127.0.0.1:" + server.getPort() + "/channel/1";
		ChannelInfo.secondUrl = "http://127.0.0.1:" + server.getPort() + "/channel/2";
		RmsStore.channel = null;
		try {
			RecordStore.deleteRecordStore("RMS_LT_CHANNEL");
		} catch (RecordStoreException e) {
			// nothing stored yet
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static SmsCanvas check(int screenState) throws InterruptedException {
		SmsCanvas sms = new SmsCanvas(new ChannelInfo(null, null, null), 0, null);
		Emulator.waitFor(() -> sms.screenState == screenState, 3000);
		return sms;
	}

	private static int state(SmsCanvas sms) throws Exception {
		java.lang.reflect.Field field = SmsCanvas.class.getDeclaredField("state");
		field.setAccessible(true);
		return field.getInt(sms);
	}

	@Test(timeout = 10000)
	public void openChannelWithUnitCostIsStoredAndOpensTheConfirmScreen() throws Exception {
		server.answer("3", 200, null);
		check(2);
		assertEquals(1, SmsCanvas.totalCount);
		RmsStore.channel = null;
		assertTrue(RmsStore.loadChannel());
		assertEquals("3", RmsStore.channel.getCode());
		assertEquals(200, RmsStore.channel.getUnitCost());
		// the next payment screen starts on the fee image without asking again
		assertEquals(5, new SmsCanvas(new ChannelInfo(null, null, null), 0, null).screenState);
	}

	@Test(timeout = 10000)
	public void zeroUnitCostLeavesTheIdleState() throws Exception {
		server.answer("1", 0, null);
		SmsCanvas sms = check(1);
		assertEquals(SmsCanvas.getIdleState(), state(sms));
		assertNull(RmsStore.channel);
	}

	@Test(timeout = 10000)
	public void closedChannelShowsItsMessageWithTheLink() throws Exception {
		server.answer("2", 200, "本地区暂不支持短信购买，详情见<a href=\"http://127.0.0.1/help\">帮助</a>。");
		SmsCanvas sms = check(1);
		assertEquals(SmsCanvas.getReadyState(), state(sms));
		String[] lines = TextUtil.splitLink(SmsCanvas.info.getMessage());
		assertEquals("本地区暂不支持短信购买，详情见帮助。", lines[0]);
		assertEquals("http://127.0.0.1/help", lines[1]);
	}

	@Test(timeout = 10000)
	public void noAnswerShowsTheNetworkFailure() throws Exception {
		server.stop();
		// "初始化失败,请检查网络后重试!"
		SmsCanvas sms = check(1);
		assertEquals(0, state(sms));
		assertNull(RmsStore.channel);
	}

	// the two checks that SmsCanvas starts store the channel at the same time (four here, so that they overlap)
	@Test(timeout = 20000)
	public void checksStoringAtOnceKeepTheStoreReadable() throws Exception {
		RmsStore.channel = new ChannelInfo("3", "200", null);
		Thread[] checks = new Thread[4];
		final Throwable[] failed = new Throwable[1];
		for (int i = 0; i < checks.length; i++) {
			checks[i] = new Thread() {
				public void run() {
					try {
						for (int n = 0; n < 200; n++) {
							RmsStore.storeValue("RMS_LT_CHANNEL", 1);
							if (!RmsStore.loadChannel()) {
								throw new IllegalStateException("lost");
							}
						}
					} catch (Throwable e) {
						failed[0] = e;
					}
				}
			};
			checks[i].start();
		}
		for (int i = 0; i < checks.length; i++) {
			checks[i].join();
		}
		assertNull(failed[0]);
	}
}
