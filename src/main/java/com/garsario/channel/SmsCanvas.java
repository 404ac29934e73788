package com.garsario.channel;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javay.microedition.io.Connector;

final class SmsCanvas extends Canvas {
	public static int textColor = 0xB4EEFF;
	public static int highlightColor = 0xC4FF;
	static int panelColor = 0x253948;
	public static int headerColor = 0x2390B1;
	public static int footerColor = 0x2390B1;
	private static int footerHeight = 18;
	static int borderColor = 0x14869;
	private static int stateIdle = 0;
	private static int stateReady = 1;
	private static int stateFailed = 2;
	private int state;
	static short screenWidth;
	static short screenHeight;
	static byte subState;
	private int leftSoftKey;
	private int rightSoftKey;
	private int leftSoftKeyAlt;
	private int rightSoftKeyAlt;
	int screenState;
	private static boolean hasUrl;
	private Hashtable regions = new Hashtable();
	static ChannelInfo info;
	private String[] messageAndLink;
	static int totalCount;
	static int sentCount;
	static int sendMode;
	private static MessageConnection messageConnection = null;
	private int idleTicks = 0;

	static boolean resetHasUrl(boolean ignored) {
		hasUrl = false;
		return false;
	}

	static int setState(SmsCanvas canvas, int newState) {
		canvas.state = newState;
		return newState;
	}

	public SmsCanvas(ChannelInfo channelInfo, int mode,
			String text) {
		setFullScreenMode(true);
		screenWidth = (short) getWidth();
		screenHeight = (short) getHeight();
		this.leftSoftKey = 6;
		this.rightSoftKey = 7;
		this.leftSoftKeyAlt = 21;
		this.rightSoftKeyAlt = 22;
		sentCount = 0;
		info = channelInfo;
		sendMode = mode;
		this.screenState = 5;
		if ((RmsStore.channel == null) && !RmsStore.loadChannel()) {
			// no channel known yet: ask both channel servers first
			this.screenState = 0;
			new Thread(new ChannelCheckTask(this, true)).start();
			new Thread(new ChannelCheckTask(this, false)).start();
		} else {
			info = RmsStore.channel;
			totalCount = LTSMS.Munber.length;
		}
	}

	static int getFailedState() {
		return stateFailed;
	}

	static int getIdleState() {
		return 0;
	}

	static int getReadyState() {
		return stateReady;
	}

	static boolean sendSms(String address, String text) {
		return sendMessage(address, text);
	}

	private static void drawFooter(Graphics g, String leftLabel,
			String rightLabel) {
		footerHeight = g.getFont().getHeight() + 6;
		g.setColor(footerColor);
		g.fillRect(0, screenHeight - footerHeight, screenWidth,
				footerHeight);
		drawShadowText(g, leftLabel, 5, screenHeight - 2, 36,
				16777215, false);
		drawShadowText(g, rightLabel, screenWidth - 5,
				screenHeight - 2, 40, 16777215, false);
	}

	private static int[] drawWrappedText(Graphics g, String text, int textStartX, int textStartY, int width, int height, int anchor, int color, boolean drawBg) {
    int[] textEnd;
    if ((text == null) || (text.equals(""))) {
      textEnd = new int[] {
        textStartX, 
        textStartY
      };
    } else {
      int charWidth = g.getFont().charWidth('\u5bbd');
      int[] blockEnd = TextUtil.drawTextBlock(g, text, textStartX, textStartY, width, height, 20, color, drawBg);
      return 
        new int[] { 
        textStartX + charWidth * text.length(), 
        blockEnd[1] };
    }
    return textEnd;
  }
	
	private static int[] drawShadowText(Graphics g,
			String text, int startX, int startY, int anchor, int color,
			boolean drawBg) {
		int[] textEnd;
		if ((text == null) || (text.equals("")))
			textEnd = new int[] { startX, startY };		
		else {
			int charWidth = g.getFont().charWidth('\u5bbd');
			int height = g.getFont().getHeight();
			if (drawBg) {
				g.setColor(highlightColor);
				g.fillRect(startX - 1, startY - 1, charWidth
						* text.length() + 2, height + 2);
			}
			g.setColor(0);
			g.drawString(text, startX + 1, startY, anchor);
			g.drawString(text, startX, startY + 1, anchor);
			g
					.drawString(text, startX + 1, startY + 1, anchor);
			g.setColor(color);
			g.drawString(text, startX, startY, anchor);
			textEnd = new int[] { startX + charWidth * text.length(),
					startY + height + 5 };	
		}
		return textEnd;
	}

	private static void drawDialog(Graphics g, int marginX,
			int centerY, String text) {
		int maxWidth = screenWidth - 2 * (marginX + 5);
		int maxHeight = screenHeight - centerY;
		int left = marginX + 5;
		int top = centerY + 5;
		if ((text == null) || (text.equals("")))
			throw new IllegalArgumentException();
		int charWidth = g.getFont().charWidth('\u5bbd');
		int lineHeight = g.getFont().getHeight();
		int x = left;
		int line = 0;
		int index = 0;
		// count the wrapped lines to size the dialog box
		measure: while (index != text.length()) {
			char ch = text.charAt(index);
			switch (ch) {
			case '\b': {
				// toggles underlining
				Font font = g.getFont();
				if (font.getStyle() == 4) {
					g.setFont(Font.getFont(font.getFace(), 0, font.getSize()));
				} else {
					g.setFont(Font.getFont(font.getFace(), 4, font.getSize()));
				}
				index++;
				continue;
			}
			case '\t':
				index++;
				continue;
			case '\n':
				x = left;
				line++;
				break;
			case '\r':
				index++;
				continue;
			default:
				if (x + charWidth >= left + maxWidth) {
					x = left;
					line++;
				}
				if (line * (lineHeight + 5) <= maxHeight) {
					if (ch < '\u007f') {
						x += charWidth >> 1;
					} else {
						x += charWidth;
					}
					break;
				}
				break measure;
			}
			index++;
		}
		// center the box vertically around centerY
		int topY = centerY - ((top + (line + 1) * (lineHeight + 5) + 1) - centerY) / 2;
		int[] textEnd = drawWrappedText(g, text,
				marginX + 5, topY + 5, screenWidth - 2 * (marginX + 5),
				screenHeight - topY, 20, textColor, false);
		g.setColor(borderColor);
		g.fillRect(marginX, topY, screenWidth - marginX * 2,
				textEnd[1] - topY);
		g.setColor(16777215);
		g.drawRect(marginX, topY, screenWidth - marginX * 2,
				textEnd[1] - topY);
		drawWrappedText(g, text, marginX + 5, topY + 5,
				screenWidth - 2 * (marginX + 5), screenHeight - topY, 20,
				textColor, false);
	}

	protected final void keyPressed(int keyCode) {
		int keyMask = 0;
		if ((Math.abs(keyCode) == this.leftSoftKey)
				|| (Math.abs(keyCode) == this.leftSoftKeyAlt))
			keyMask = 65536;
		else if ((Math.abs(keyCode) == this.rightSoftKey)
				|| (Math.abs(keyCode) == this.rightSoftKeyAlt))
			keyMask = 131072;
		else
			keyMask = KeyInput.toKeyMask(getGameAction(keyCode));
		KeyInput.keyState = (KeyInput.keyState | keyMask);
		KeyInput.enqueueKey(KeyInput.keyState);
	}

	protected final void keyReleased(int keyCode) {
		int keyMask = 0;
		if (Math.abs(keyCode) == this.leftSoftKey)
			keyMask = 65536;
		else if (Math.abs(keyCode) == this.rightSoftKey)
			keyMask = 131072;
		else
			keyMask = KeyInput.toKeyMask(getGameAction(keyCode));
		KeyInput.keyState = (KeyInput.keyState & (keyMask ^ 0xFFFFFFFF));
		KeyInput.enqueueKey(KeyInput.keyState);
	}

	public final void paint(Graphics graphics) {
		graphics.setFont(Font.getFont(0, 0, 8));
		switch (this.screenState) {
		default:
			break;
		case 1:
			if ((KeyInput.isKeyPressed(65536))
					|| (KeyInput.isKeyPressed(131072))) {
				if (this.state == stateReady) {
					if (hasUrl)
						try {
							((MIDlet) null).platformRequest(this.messageAndLink[1]);
							Thread.sleep(100L);
						} catch (Exception e) {
							e.printStackTrace();
						}
					else {
						LTSMS.shouldExit = false;
						LTSMS.markSendDone();
					}
				} else if (this.state == 0) {
					this.screenState = 0;
					new Thread(new ChannelCheckTask(this, true)).start();
					new Thread(new ChannelCheckTask(this, false)).start();
				} else {
					LTSMS.shouldExit = false;
					LTSMS.markSendDone();
				}
			}
			break;
		case 5:
			if (KeyInput.isAnyKeyPressed())
				this.screenState = 2;
			break;
		case 2:
			if (KeyInput.isKeyPressed(65536)) {
				this.screenState = 3;
				new Thread(new SmsSendTask(this)).start();
			} else if (KeyInput.isKeyPressed(131072)) {
				LTSMS.shouldExit = false;
				LTSMS.markSendDone();
			}
			break;
		case 3:
			break;
		case 4:
			switch (subState) {
			default:
				break;
			case 0:
				if (KeyInput.isAnyKeyPressed())
					LTSMS.markSendDone();
				break;
			case 2:
				if ((KeyInput.isKeyPressed(65536))
						|| (KeyInput.isKeyPressed(131072))) {
					this.screenState = 2;
				}
				break;
			}
			break;
		case 7:
			this.idleTicks += 1;
			if (this.idleTicks >= 100) {
				this.screenState = 2;
			} else {

				break;
			}

		case 0:
		}
		drawScreen(graphics);
	}

	private void drawScreen(Graphics g) {
		g.setColor(panelColor);
		g.fillRect(0, 25, screenWidth, screenHeight - 25 - footerHeight);
		g.setColor(headerColor);
		g.fillRect(0, 0, screenWidth, 25);
		g.setColor(0);
		g.drawLine(0, 24, screenWidth, 24);
		String leftLabel;
		if (this.screenState != 7) {
			leftLabel = "确定";
		} else {
			leftLabel = "";
		}
		String rightLabel;
		if (this.screenState != 7) {
			rightLabel = "返回";
		} else {
			rightLabel = "";
		}
		drawFooter(g, leftLabel, rightLabel);
		int[] titleEnd = drawShadowText(g, "支付信息", 5, 28,
				Graphics.TOP | Graphics.LEFT, textColor, true);

		switch (this.screenState) {
		default:
			break;
		case 7:
			drawDialog(g, screenWidth >> 3, screenHeight >> 1,
					"发送时请不要退出游戏，也不需回复收件箱中的短信否则无法正常游戏！");
			break;
		case 5:
			g.drawImage(LTSMS.feeBackImage, screenWidth / 2, screenHeight / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 0:
			break;
		case 1:
			String str;
			if (this.state == stateReady) {
				str = info.getMessage();
				if (str == null)
					str = "您好！你所在区域无法购买此项服务，如有疑问请联系0000-1234567，更多信息请关注<a href=\"http://wap.example\">示例游戏</a>！";
				this.messageAndLink = TextUtil.splitLink(str);
				String str3;
				if (this.messageAndLink != null) {
					str3 = this.messageAndLink[0];
					hasUrl = true;
				} else {
					str3 = str;
					hasUrl = false;
				}
				drawDialog(g, screenWidth >> 3,
						screenHeight >> 1, str3);
			} else if (this.state == 0) {
				str = "初始化失败,请检查网络后重试!";
				drawDialog(g, screenWidth >> 3,
						screenHeight >> 1, str);
			} else if (this.state == stateFailed) {
				str = "初始化失败,请重启游戏并允许程序使用网络连接!";
				drawDialog(g, screenWidth >> 3,
						screenHeight >> 1, str);
			}
			break;
		case 2:

			if (LTSMS.isSendOne) {
				drawWrappedText(g, LTSMS.confirmTexts[0], 5,
						titleEnd[1], screenWidth - 10,
						screenHeight - titleEnd[1] - footerHeight,
						20, textColor, true);
			} else {
				drawWrappedText(g, LTSMS.strTexts[0], 5,
						titleEnd[1], screenWidth - 10,
						screenHeight - titleEnd[1] - footerHeight,
						20, textColor, true);
			}
			break;
		case 3:
			if (!LTSMS.isSendOne) {
				drawDialog(
						g,
						screenWidth >> 3,
						screenHeight >> 1,
						"发送时&请不要退出游戏，&也不需回复收件箱中的短信&否则无法正常游戏！");
			} else {
				drawDialog(g, screenWidth >> 3,
						screenHeight >> 1, "正在发送短信，请稍候!");
			}
			break;
		case 4:
			String str4;
			switch (subState) {
			case 0:
				if (sentCount >= totalCount) {
					str4 = "发送成功,按任意键进入游戏!";
					drawDialog(g, screenWidth >> 3,
							screenHeight >> 1, str4);
				} else {
					str4 = "发送成" + "功" + sentCount + "条," + "还需" + "发"
							+ "送" + (totalCount - sentCount) + "条\n按“确定”"
							+ "键" + "发" + "送第" + (sentCount + 1) + "条";
					drawDialog(g, screenWidth >> 3,
							screenHeight >> 1, str4);
				}
				break;
			case 2:
				str4 = "发送失败,按“确定”键重试!";
				drawDialog(g, screenWidth >> 3,
						screenHeight >> 1, str4);
			default:
				break;
			}
		}
	}

	protected final void pointerPressed(int x, int y) {
		if (TextUtil.inRect(x, y, new short[] { 0,
				(short) (screenHeight - 40), 40, screenHeight }))
			keyPressed(this.leftSoftKey);
		else if (TextUtil.inRect(x, y, new short[] {
				(short) (screenWidth - 40), (short) (screenHeight - 40),
				screenWidth, screenHeight }))
			keyPressed(this.rightSoftKey);
		else {
			boolean found = false;
			Enumeration keys = this.regions.keys();
			while ((!found) && (keys.hasMoreElements())) {
				ClickRegion region = (ClickRegion) this.regions
						.get(keys.nextElement());
				found = TextUtil.inRect(x, y,
						region.getBounds());
			}
		}
	}

	protected final void pointerReleased(int x, int y) {
		if (TextUtil.inRect(x, y, new short[] { 0,
				(short) (screenHeight - 40), 40, screenHeight }))
			keyReleased(this.leftSoftKey);
		else if (TextUtil.inRect(x, y, new short[] {
				(short) (screenWidth - 40), (short) (screenHeight - 40),
				screenWidth, screenHeight }))
			keyReleased(this.rightSoftKey);
	}

	private static boolean sendMessage(String phone, String text) {
		try {
			Thread.sleep(100L);
			messageConnection = (MessageConnection) Connector.open(phone);
			TextMessage textMessage = (TextMessage) messageConnection
					.newMessage("text");
			textMessage.setPayloadText(text);
			messageConnection.send(textMessage);
			messageConnection.close();
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	protected final void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		screenWidth = (short) width;
		screenHeight = (short) height;
	}
}
