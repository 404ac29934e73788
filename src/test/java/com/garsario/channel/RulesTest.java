package com.garsario.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import support.Emulator;

public class RulesTest {
	@Test
	public void keyQueueHoldsFiveEntriesAndRefusesWhenFull() {
		for (int i = 0; i < 6; i++) {
			KeyInput.pollKeys();
		}
		for (int i = 0; i < 5; i++) {
			assertTrue(KeyInput.enqueueKey(0));
		}
		assertFalse(KeyInput.enqueueKey(0));
	}

	@Test
	public void aPressCountsOnlyOnTheFrameItStarts() {
		for (int i = 0; i < 6; i++) {
			KeyInput.pollKeys();
		}
		KeyInput.keyState = 0;
		KeyInput.enqueueKey(65536);
		KeyInput.pollKeys();
		assertTrue(KeyInput.isKeyPressed(65536));
		assertFalse(KeyInput.isKeyPressed(131072));
		// still held on the next frame: no new press
		KeyInput.keyState = 65536;
		KeyInput.pollKeys();
		assertFalse(KeyInput.isAnyKeyPressed());
		assertTrue(KeyInput.isKeyPressed(0));
		KeyInput.keyState = 0;
		KeyInput.pollKeys();
		assertFalse(KeyInput.isAnyKeyPressed());
	}

	@Test
	public void splitLinesTakesTheLinkOut() {
		assertArrayEquals(new String[] { "详见帮助页。", "http://127.0.0.1/h" },
				TextUtil.splitLink("详见<a href=\"http://127.0.0.1/h\">帮助页</a>。"));
		assertNull(TextUtil.splitLink("没有链接"));
	}

	@Test
	public void inRectIncludesTheEdges() {
		short[] rect = { 0, 280, 40, 320 };
		assertTrue(TextUtil.inRect(0, 320, rect));
		assertTrue(TextUtil.inRect(40, 280, rect));
		assertFalse(TextUtil.inRect(41, 300, rect));
		assertFalse(TextUtil.inRect(20, 279, rect));
	}

	@Test
	public void textBlockBreaksAtMarkersAndWrapsToWidth() {
		Emulator.start();
		Graphics g = Image.createImage(240, 320).getGraphics();
		int line = g.getFont().getHeight() + 5;
		assertEquals(10 + 3 * line, TextUtil.drawTextBlock(g, "一&二\n三", 5, 10, 230, 300, 20, 0, false)[1]);
		int[] end = TextUtil.drawTextBlock(g, "一二三四", 5, 10, g.getFont().charWidth('一') * 3, 300, 20, 0, true);
		assertEquals(10 + 2 * line, end[1]);
		assertEquals(5 + g.getFont().charWidth('四'), end[0]);
		// lines that do not fit in the height are left out
		assertEquals(10 + line, TextUtil.drawTextBlock(g, "一&二", 5, 10, 230, line, 20, 0, false)[1]);
	}
}
