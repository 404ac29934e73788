package com.garsario.channel;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class TextUtil {
	/**
	 * Draws text wrapped to width, line by line while the lines fit in height;
	 * '\n' and '&' start a new line. Returns {x after the last line, y below the
	 * text}.
	 */
	static int[] drawTextBlock(Graphics g, String text, int x, int y, int width, int height, int anchor,
			int color, boolean drawBg) {
		Font font = g.getFont();
		int lineY = y;
		int endX = x;
		int start = 0;
		while ((start < text.length()) && (lineY + font.getHeight() <= y + height)) {
			// take characters until the line is full or a line break comes
			int end = start;
			int lineWidth = 0;
			while ((end < text.length()) && !isLineBreak(text.charAt(end))) {
				int charWidth = font.charWidth(text.charAt(end));
				if ((lineWidth + charWidth > width) && (end > start)) {
					break;
				}
				lineWidth += charWidth;
				end++;
			}
			if (drawBg) {
				g.setColor(SmsCanvas.highlightColor);
				g.fillRect(x - 1, lineY - 1, lineWidth + 2, font.getHeight() + 2);
			}
			g.setColor(color);
			g.drawString(text.substring(start, end), x, lineY, anchor);
			endX = x + lineWidth;
			// the same line spacing drawDialog measures with
			lineY += font.getHeight() + 5;
			start = end;
			if ((start < text.length()) && isLineBreak(text.charAt(start))) {
				start++;
			}
		}
		return new int[] { endX, lineY };
	}

	private static boolean isLineBreak(char ch) {
		return (ch == '\n') || (ch == '&');
	}

	/**
	 * Splits a message holding a link <a href="URL">label</a> into {the message
	 * with the label in place of the link, URL}; null when it holds no link.
	 */
	static String[] splitLink(String text) {
		int open = text.indexOf("<a href=\"");
		if (open < 0) {
			return null;
		}
		int urlStart = open + 9;
		int urlEnd = text.indexOf('"', urlStart);
		int labelStart = text.indexOf('>', Math.max(urlEnd, urlStart)) + 1;
		int close = text.indexOf("</a>", labelStart);
		if ((urlEnd < 0) || (labelStart <= 0) || (close < 0)) {
			return null;
		}
		return new String[] { text.substring(0, open) + text.substring(labelStart, close) + text.substring(close + 4),
				text.substring(urlStart, urlEnd) };
	}

	/** True when (x, y) lies in rect = {left, top, right, bottom}. */
	static boolean inRect(int x, int y, short[] rect) {
		return (x >= rect[0]) && (y >= rect[1]) && (x <= rect[2]) && (y <= rect[3]);
	}
}
