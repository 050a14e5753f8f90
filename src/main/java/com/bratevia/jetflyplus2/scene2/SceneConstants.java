package com.bratevia.jetflyplus2.scene2;

/**
 * Mode ids: easy 0, normal 1, hard 2. The fields are not final.
 */
public final class SceneConstants 
{
	public static int GAME_MODE_HARD = 2;
	public static int GAME_MODE_EASY = 0;
	public static int GAME_MODE_NORMAL = 1;
}
