package com.bratevia.jetflyplus2.scene2;

/**
 * The options: game mode (0 15 s, 1 30 s, 2 60 s, 3 free), detail (0 high, 1 mid, 2 low) and fps
 * display (0 on, 1 off). The fields are not final.
 */
public final class SceneConstants 
{
	public static int GAME_MODE = 2;
	public static int DETAIL = 0;
	public static int FPS_DISPLAY = 1;
}
