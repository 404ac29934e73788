package com.garsario.channel;

/**
 * Sends the purchase messages still missing (sentCount of totalCount) one after
 * the other, then shows the result: screen 4 with subState 0 when all went
 * out, 2 when one failed (OK then goes back to the confirm screen to retry).
 */
final class SmsSendTask implements Runnable {
	private final SmsCanvas canvas;

	SmsSendTask(SmsCanvas smsCanvas) {
		this.canvas = smsCanvas;
	}

	public void run() {
		boolean sent = sendMessages();
		if (sent) {
			// paid: the payment screen goes back to the game
			LTSMS.shouldExit = true;
		}
		SmsCanvas.subState = (byte) (sent ? 0 : 2);
		this.canvas.screenState = 4;
	}

	/** Sends message sentCount, sentCount + 1, ... up to totalCount; false at the first failure. */
	static boolean sendMessages() {
		while (SmsCanvas.sentCount < SmsCanvas.totalCount) {
			int index = SmsCanvas.sentCount % LTSMS.Munber.length;
			if (!SmsCanvas.sendSms("sms://" + LTSMS.Munber[index], LTSMS.Message[index])) {
				return false;
			}
			SmsCanvas.sentCount++;
		}
		return true;
	}
}
