/*
 * Sets up the game activity. After the base game init, it creates one GameScene and registers it
 * as the engine's surface listener and as the touch and sensor listener. It then starts the
 * scoring service with four modes. tokenHandler is built last, on the main looper, and GameScene
 * later posts messages to it.
 */
package com.bratevia.jetflyplus2;

import android.os.Bundle;
import android.os.Handler;

import com.bratevia.game.application.GameApplication;
import com.bratevia.jetflyplus2.scene2.GameScene;
import com.evsavio.android.EvsaVio;
import com.scoreloop.android.coreui.ScoreloopManager;

public class JetFlyStart extends GameApplication {

	public Handler tokenHandler = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initGame();
		EvsaVio.initialize(this, "YOUR_EVSAVIO_APP_ID");
		GameScene scene = new GameScene(this);
		this.getEngine().setSurfaceListener(scene);
		this.setTouchListener(scene);
		this.setSensorListener(scene);
		
		//initialize ScoreLoop with your secret.
        ScoreloopManager.init(JetFlyStart.this, "YOUR_SCORELOOP_GAME_ID", "YOUR_SCORELOOP_GAME_SECRET");
        ScoreloopManager.setNumberOfModes(4);
        tokenHandler = new TokenCounterHandler(this,this.getMainLooper());
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}
	
	
	
	
	
}
