/*
 * Stand-in for the Nokia UI API type com.nokia.mid.ui.DirectGraphics, which no
 * package registry serves. The game only keeps the object it gets from
 * DirectUtils, so the stand-in has no members.
 */
package com.nokia.mid.ui;

public interface DirectGraphics {
}
