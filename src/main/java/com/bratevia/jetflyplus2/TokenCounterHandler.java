/*
 * Handles messages on the main looper to show or hide the token counter overlay. Message what 4
 * shows it at position (10, 10), what 5 removes it, and any other code is ignored.
 */
package com.bratevia.jetflyplus2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evsavio.android.EvsaVio;

final class TokenCounterHandler extends Handler {
	final JetFlyStart game;

	TokenCounterHandler(JetFlyStart game, Looper looper) {
		super(looper);
		this.game = game;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 4:
			EvsaVio.displayTokenCounter(this.game, 10, 10);
			break;
		case 5:
			EvsaVio.removeTokenCounter(this.game);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
