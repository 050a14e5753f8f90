package com.bratevia.game.physics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.bratevia.game.engine.body.BodySnapshot;

/**
 * 物理引擎基工具.
 * <p>
 * 模拟世界与真实世界数据转换、单位转换.
 * </p>
 * 
 * @see PhysicsEngine
 */
final class PhysicsUtils {
	
	/**
	 * pixel to meters.
	 * <p>
	 * 标准长度单位转换，pixel to m，y取反.
	 * </p>
	 * 
	 * @param x pixels
	 * @param y pixels
	 * @return m
	 */
	public static final Vector2 toMetersVector(final float x, final float y) {
		Vector2 ret = new Vector2();
		// 10 pixels make one meter. With no height offset, this suits velocities and impulses:
		// (20, 30) px becomes (2, -3).
		ret.x = x / 10.0f;
		ret.y = -y / 10.0f;
		return ret;
	}
	
	/**
	 * 标准屏幕坐标转World坐标.
	 * <p>
	 * 以左下角为原点.
	 * </p>
	 * 
	 * @see PhysicsEngine#toPhysicsVector(float, float)
	 * @param worldHeight 模拟世界高(m)
	 * @param x pixels
	 * @param y pixels
	 * @return m
	 */
	public static final Vector2 toPhysicsPoint(final float worldHeight, final float x, final float y) {
		Vector2 ret = new Vector2();
		ret.x = x / 10.0f;
		// y is flipped about the world height. With worldHeight 80, the pixel point (50, 100)
		// becomes (5, 70).
		ret.y = worldHeight - y / 10.0f;
		return ret;
	}
	
	/**
	 * World坐标转标准屏幕坐标.
	 * 
	 * @param worldHeight 模拟世界高(m)
	 * @param value
	 *            m
	 * @return pixels
	 */
	public static final Vector2 toScreenPoint(final float worldHeight, final Vector2 value) {
		Vector2 ret = new Vector2();
		ret.x = value.x * 10.0f;
		// This is the inverse of toPhysicsPoint: (5, 70) with worldHeight 80 gives back (50, 100).
		ret.y = (worldHeight - value.y) * 10.0f;
		return ret;
	}
	
	/**
	 * 获取实体ID.
	 * 
	 * @param body 物理实体
	 * @return BodyData数据
	 */
	public static final BodyData getBodyData(final Body body) {
	    BodyData ret = null;
	    
	    // Returns null when the body has no user data. Any other user-data type throws
	    // ClassCastException.
	    if (body.getUserData() != null) {
	        ret = (BodyData)body.getUserData();
	        
	        if (ret != null) {
	            return ret;
	        }
	    }
	    
	    return ret;
	}
	
	/**
     * 获取实体数据.
     * 
     * @param body 物理实体
     * @param worldHeight 模拟世界高
     * @return 实体数据快照
     */
    public static final BodySnapshot toBodySnapshot(final Body body, final float worldHeight) {
        BodySnapshot ret = new BodySnapshot();
        
        BodyData ud = getBodyData(body);
        if (ud != null) {
        	// ud.config must be set, which both create methods do.
        	ret.type = ud.config.displayType;
        	ret.name = ud.key;
        	ret.tag = ud.config.kind;
            ret.collidedWith = ud.collidedWith;
        }

        if (body != null) {
            ret.angle = body.getAngle();
            Vector2 w = PhysicsUtils.toScreenPoint(worldHeight, body.getWorldCenter());
            ret.x = w.x;
            ret.y = w.y;

            Vector2 v = body.getLinearVelocity();

            ret.vx = v.x * 10.0f;
            // Velocity goes from m/s to pixels with y flipped: (1, 2) becomes (10, -20).
            ret.vy = -v.y * 10.0f;
        }
        
        return ret;
    }

}
