package example;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import com.garsario.channel.LTSMS;

/**
 * Shows how a game calls the SMS payment library: any key on this canvas opens
 * the payment screen. LTSMS.sendSMS(midlet, canvas) runs until the player pays
 * (then this canvas comes back) or declines (then the MIDlet ends).
 */
public class SmsExample extends MIDlet {
	private final ExampleCanvas canvas = new ExampleCanvas();

	protected void startApp() {
		canvas.setFullScreenMode(true);
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	private void buy() {
		// sendSMS loops until the payment screen is done, so it runs on its own thread
		new Thread() {
			public void run() {
				LTSMS.sendSMS(SmsExample.this, canvas);
				// back here only when paid; declining ends the MIDlet
				canvas.paid = true;
				canvas.repaint();
			}
		}.start();
	}

	private class ExampleCanvas extends Canvas {
		boolean paid;
		boolean busy;

		protected void paint(Graphics g) {
			g.setColor(0x000000);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0xffffff);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
			g.drawString("短信支付示例", getWidth() / 2, 20, Graphics.TOP | Graphics.HCENTER);
			g.drawString(paid ? "已激活完整版" : "按任意键购买完整版", getWidth() / 2, getHeight() / 2,
					Graphics.BASELINE | Graphics.HCENTER);
		}

		protected void keyPressed(int keyCode) {
			if (!paid && !busy) {
				busy = true;
				buy();
			}
		}
	}
}
