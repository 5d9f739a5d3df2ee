/*
 * Runs the kernel event loop on this handler's thread whenever a message whose what equals
 * MSG_EVENT_LOOP arrives; other codes do nothing here.
 */
package com.garteren.navigation.segin;

import android.os.Handler;
import android.os.Message;

public class MessageHandler extends Handler {
	public static final int MSG_EVENT_LOOP = 1002;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_EVENT_LOOP:
			Kernel.getInstance().eventLoop();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}	
}
