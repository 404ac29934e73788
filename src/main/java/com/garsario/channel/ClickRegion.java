package com.garsario.channel;

/** A screen area the payment canvas reacts to when tapped. */
final class ClickRegion {
	private final short[] bounds;

	ClickRegion(short[] bounds) {
		this.bounds = bounds;
	}

	/** {left, top, right, bottom} */
	short[] getBounds() {
		return bounds;
	}
}
