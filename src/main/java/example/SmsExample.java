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
 * (then this canvas comes back) or declines (then the MIDlet ends). Key 1 calls
 * LTSMS.sendSMS(midlet), which answers whether the player paid and leaves the
 * screen to the caller; key 3 calls LTSMS.sendSMS(midlet, canvas, cost), which
 * sends messages worth cost in the background.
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

	private void buy(final int keyCode) {
		// sendSMS loops until the payment screen is done, so it runs on its own thread
		new Thread() {
			public void run() {
				if (keyCode == Canvas.KEY_NUM1) {
					canvas.paid = LTSMS.sendSMS(SmsExample.this);
					canvas.result = canvas.paid ? "sendSMS(midlet): 已付费" : "sendSMS(midlet): 未付费";
					Display.getDisplay(SmsExample.this).setCurrent(canvas);
				} else if (keyCode == Canvas.KEY_NUM3) {
					// 2 yuan in the background; the canvas comes back when it ends
					LTSMS.sendSMS(SmsExample.this, canvas, 200);
					canvas.result = "后台发送已开始";
				} else {
					LTSMS.sendSMS(SmsExample.this, canvas);
					// back here only when paid; declining ends the MIDlet
					canvas.paid = true;
				}
				canvas.busy = false;
				canvas.repaint();
			}
		}.start();
	}

	private class ExampleCanvas extends Canvas {
		boolean paid;
		boolean busy;
		String result = "1: sendSMS(midlet)  3: 后台发送";

		protected void paint(Graphics g) {
			g.setColor(0x000000);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0xffffff);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
			g.drawString("短信支付示例", getWidth() / 2, 20, Graphics.TOP | Graphics.HCENTER);
			g.drawString(paid ? "已激活完整版" : "按任意键购买完整版", getWidth() / 2, getHeight() / 2,
					Graphics.BASELINE | Graphics.HCENTER);
			g.drawString(result, getWidth() / 2, getHeight() / 2 + 30, Graphics.BASELINE | Graphics.HCENTER);
		}

		protected void keyPressed(int keyCode) {
			if (!paid && !busy) {
				busy = true;
				buy(keyCode);
			}
		}
	}
}
