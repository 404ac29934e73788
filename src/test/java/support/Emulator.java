package support;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Sets up MicroEmulator's device for tests the way its own org.microemu.app.Headless
 * does: a 240x320 J2SE device without a window (java.awt.headless), record stores
 * in memory, and its Connector (http) registered. Then Canvas, Image, Font,
 * RecordStore and Display.getDisplay(midlet).setCurrent(...) work in a test, and
 * repaints paint the current MIDlet's Displayable into an off-screen image.
 */
public final class Emulator {
	private static boolean started;
	private static MIDlet current;

	private Emulator() {
	}

	/** Sets the device up once, with a bare MIDlet running; later calls do nothing. */
	public static synchronized void start() {
		if (started) {
			return;
		}
		System.setProperty("java.awt.headless", "true");
		EmulatorContext context = new EmulatorContext() {
			private final DisplayComponent displayComponent = new NoUiDisplayComponent();
			private final InputMethod inputMethod = new J2SEInputMethod();
			private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			private final FontManager fontManager = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() {
				return displayComponent;
			}

			public InputMethod getDeviceInputMethod() {
				return inputMethod;
			}

			public DeviceDisplay getDeviceDisplay() {
				return deviceDisplay;
			}

			public FontManager getDeviceFontManager() {
				return fontManager;
			}

			public InputStream getResourceAsStream(String name) {
				return Emulator.class.getResourceAsStream(name);
			}

			public boolean platformRequest(String url) {
				return false;
			}
		};
		Common common = new Common(context);
		common.initParams(new ArrayList(Arrays.asList("--rms", "memory", "--resizableDevice", "240", "320")),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
				J2SEDevice.class);
		started = true;
		// MicroEmulator loads resources (Image.createImage("/x.png")) through the running MIDlet's class
		midlet();
	}

	/**
	 * Makes midlet the running one (starting the device if needed), so that
	 * repaints asked from any thread paint its current Displayable. Returns it.
	 */
	public static <T extends MIDlet> T use(T midlet) {
		start();
		current = midlet;
		MIDletBridge.setCurrentMIDlet(midlet);
		// its Display made now: MicroEmulator makes one on first use, and two threads asking at
		// once (a MIDlet's thread and a test waiting on it) would each get a Display of their own
		Display.getDisplay(midlet);
		return midlet;
	}

	/** A new MIDlet that does nothing, made the running one. */
	public static MIDlet midlet() {
		start();
		return use(new MIDlet() {
			protected void startApp() {
			}

			protected void pauseApp() {
			}

			protected void destroyApp(boolean unconditional) {
			}
		});
	}

	/** Presses and releases a key on the running MIDlet's display, as the keypad does. */
	public static void press(int keyCode) {
		DisplayAccess display = MIDletBridge.getMIDletAccess(current).getDisplayAccess();
		display.keyPressed(keyCode);
		display.keyReleased(keyCode);
	}

	/** Waits until condition holds; fails after millis. */
	public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within " + millis + " ms");
			}
			Thread.sleep(10);
		}
	}
}
