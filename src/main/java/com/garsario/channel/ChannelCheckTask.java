package com.garsario.channel;

final class ChannelCheckTask implements Runnable {
	private final SmsCanvas canvas;
	private boolean useFirstChannel;

	ChannelCheckTask(SmsCanvas smsCanvas, boolean firstChannel) {
		this.canvas = smsCanvas;
		SmsCanvas.resetHasUrl(false);
		this.useFirstChannel = firstChannel;
	}

	public final void run() {
		boolean flag = false;
		try {
			flag = SmsCanvas.info.connect(this.useFirstChannel, false);
		} catch (SecurityException e) {
			flag = false;
			SmsCanvas.setState(this.canvas, SmsCanvas.getFailedState());
		}
		if (flag) {
			if ((SmsCanvas.info != null) && (SmsCanvas.info.getCode() != null)) {
				if ((SmsCanvas.info.getCode().equals("1"))
						|| (SmsCanvas.info.getCode().equals("3"))) {
					if (SmsCanvas.info.getUnitCost() == 0) {
						flag = false;
						SmsCanvas.setState(this.canvas, SmsCanvas.getIdleState());
					}
				} else {
					flag = false;
					SmsCanvas.setState(this.canvas, SmsCanvas.getReadyState());
				}
			} else {
				flag = false;
				SmsCanvas.setState(this.canvas, SmsCanvas.getIdleState());
			}
		}
		if (flag) {
			SmsCanvas.totalCount = SmsCanvas.sendMode / SmsCanvas.info.getUnitCost();
			if (SmsCanvas.totalCount <= 0) {
				SmsCanvas.totalCount = 1;
			}
			int last_cost_rms = 1;
			RmsStore.putInt("RMS_LT_SMS", last_cost_rms);
			SmsCanvas.sentCount = LTSMS.getCurCost(0) / SmsCanvas.info.getUnitCost();
			ChannelInfo channelInfo = SmsCanvas.info;
			if ((channelInfo != null) && (channelInfo.getUnitCost() != 0) && (channelInfo.getCode() != null)
					&& ((channelInfo.getCode().equals("1")) || (channelInfo.getCode().equals("3")))) {
				RmsStore.channel = channelInfo;
				RmsStore.storeValue("RMS_LT_CHANNEL", 1);
			}
			this.canvas.screenState = 2;
		} else {
			if (this.canvas.screenState == 0) {
				this.canvas.screenState = 1;
			}
		}
	}
}
