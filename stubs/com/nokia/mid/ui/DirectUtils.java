/*
 * Stand-in for the Nokia UI API class com.nokia.mid.ui.DirectUtils, which no
 * package registry serves: only getDirectGraphics(Graphics), the member the game
 * calls. It hands back a plain object that wraps nothing.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {
	public static DirectGraphics getDirectGraphics(Graphics g) {
		return new DirectGraphics() {
		};
	}
}
