/*
 * Spawns the obstacles of the level keyed "1". It applies that level, walks its placements and
 * creates an animated body for each one whose object config kind contains "hard". The placement's
 * group is passed when one is named and known. The result is true once the level is found and
 * walked; a GameException is logged and gives false, though bodies created before it stay.
 */
package com.bratevia.jetflyplus2.physics.hard;

import android.util.Log;

import com.bratevia.game.physics.PhysicsEngine;
import com.bratevia.game.engine.resource.level.DisplayInfo;
import com.bratevia.game.level.model.ItemGroup;
import com.bratevia.game.level.model.ObjectConfig;
import com.bratevia.game.level.model.SpriteData;
import com.bratevia.game.level.model.detail.Placement;
import com.bratevia.game.error.GameException;

public final class HardObstacleSpawner 
{
	public static boolean spawnHard(PhysicsEngine spawner) {
		boolean result = false;
		try {
			SpriteData level = DisplayInfo.getInstance().getLevels().get(String.valueOf(1));
			if (level != null) {
				DisplayInfo.getInstance().applyLevel(level.levelName);
				
				ItemGroup group = null;
				ObjectConfig config = null;
				for (Placement l : level.sprites) {
					if (l.objectName != null && DisplayInfo.getInstance().getObjects().get(l.objectName) != null) {						
						config  = DisplayInfo.getInstance().getObjects().get(l.objectName);
						if (config.kind.indexOf("hard") != -1) {
							// Reset per placement so a group from an earlier placement never
							// carries over.
							group = null;
							if (l.groupName != null && DisplayInfo.getInstance().getGroups().get(l.groupName) != null)
								group = DisplayInfo.getInstance().getGroups().get(l.groupName);
							spawner.createAnimatedBody(config, l, group);
						}
					}
				}
				
				result = true;
			}
		} catch (GameException ge) {
			Log.e(ge.details, ge.message);
		}

		return result;
	}
}
