/*
 * Wraps a Box2D world in which entities are created from configs, looked up by string key, stepped
 * at a fixed rate and read back as screen-space states. Pixels map to meters by dividing by 10,
 * with y flipped against the world height. Each body sits in bodies and bodyList and, as its
 * config asks, in the contact, area, timed and motion maps. step runs the world, advances motion
 * paths, then reports tracked bodies to whichever contact, area and timer listeners setListener
 * installed. query reflects positions after the last step.
 */
package com.bratevia.game.physics;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.bratevia.game.engine.provider.RegionQuery;
import com.bratevia.game.shape.Contact;
import com.bratevia.game.shape.Collider;
import com.bratevia.game.shape.Segment;
import com.bratevia.game.shape.Timed;
import com.bratevia.game.level.model.ItemGroup;
import com.bratevia.game.level.model.ObjectConfig;
import com.bratevia.game.level.model.detail.Placement;
import com.bratevia.game.engine.body.BodySnapshot;
import com.bratevia.game.engine.body.BodyState;
import com.bratevia.game.error.GameException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

/**
 * Box2D physics engine.
 * <p>
 * 物理模拟引擎.
 * </p>
 * <p>
 * 定义物理世界坐标原点在左下角，数据转换系数为10.
 * </p>
 */
public final class PhysicsEngine implements RegionQuery {

    /**
     * 模拟世界, internal object.
     * 
     * @see #PhysicsEngine(int, int)
     */
    private World world = null;

    /**
     * 稍后移除的实体key集.
     * <p>
     * 在下一次步进时移除.
     * </p>
     */
    private ArrayList<String> removedKeys;

    /** 实体映射表. */
    private HashMap<String, Body> bodies;
    
    /** 实体注入Timed */
    private Timed timerListener;
    /** 实体注入Segment(区域) */
    private Segment areaListener;
    /** 实体注入Contact(碰撞) */
    private Contact contactListener;
    
    /** 关节序列映射. */
    private HashMap<String, Joint> jointsById;
    
    /** 用于应用派发的实体列表. */
    private ArrayList<Body> bodyList;
    /** 与Contact所监听的实体匹配的实体，目的是更新实体数据. */
    private HashMap<String, Body> contactBodies;
    /** 与Segment(x/y)所监听的实体匹配的实体，目的是更新实体数据. */
    private HashMap<String, Body> areaBodies;
    /** 与Timed所监听的实体匹配的实体，目的是更新实体数据. */
    private HashMap<String, Body> timedBodies;
    /** 运动实体. */
    private HashMap<String, Body> motionBodies;
    
    /** 模拟世界中原点（基于别的坐标系）. */
    private Vector2 origin = null;
    /** 每次模拟时间步长. */
    private float timeStep;
    /** 模拟世界高(m). */
    private float worldHeight;
    /** 模拟暂停标志. */
    private boolean paused;

    /**
     * The time step is 1/fps, so 60 fps gives about 0.0167 s. The height is in pixels, so 800
     * gives an 80 m high world.
     */
    public PhysicsEngine(final int fps, final int worldHeightPixels) {
        this.timeStep = 1.0f / fps;
        this.worldHeight = worldHeightPixels / 10.0f;

        this.bodies = new HashMap<String, Body>();
        this.bodyList = new ArrayList<Body>();
        this.jointsById = new HashMap<String, Joint>();
        this.contactBodies = new HashMap<String, Body>();
        this.areaBodies = new HashMap<String, Body>();
        this.timedBodies = new HashMap<String, Body>();
        
        this.motionBodies = new HashMap<String, Body>();

        this.removedKeys = new ArrayList<String>();
        this.paused = false;

        // The second World argument lets resting bodies sleep, which the expired timer branch of
        // step relies on through isAwake.
        this.world = new World(PhysicsConfig.gravity, true);
        this.world.setWarmStarting(true);
        this.world.setContinuousPhysics(true);

        this.origin = new Vector2(0, 0);
    }

    /**
     * 向模拟世界中注入Collider.
     * <p>
     * 可再次注入，之前注入的同类Collider将被替换.
     * </p>
     * <p>
     * 1: 碰撞, 2: 区域, 3: 计时
     * </p>
     * 
     * @param listener 不同的Collider子类
     * @return 注入状态
     */
    public final boolean setListener(final Collider listener) {
        boolean ret = false;

        // kind picks the listener role. A kind outside 1 to 3 stores nothing and returns false,
        // and a kind that does not match the object's class fails the cast.
        switch (listener.kind) {
            case 1:
                // Only the contact role installs a CollisionListener in the world, so beginContact
                // marks nothing until a contact listener has been set.
                world.setContactListener(new CollisionListener());
                contactListener = (Contact) listener;
                ret = true;
                break;
            case 2:
                areaListener = (Segment) listener;
                // The Segment's start and end are overwritten with meter values, so they must hold
                // pixel values when passed. With worldHeight 80, start (0, 0) becomes (0, 80) and
                // end (480, 800) becomes (48, 0).
                areaListener.start = PhysicsUtils.toPhysicsPoint(worldHeight,
                        areaListener.start.x, areaListener.start.y);
                areaListener.end = PhysicsUtils.toPhysicsPoint(worldHeight,
                        areaListener.end.x, areaListener.end.y);
                ret = true;
                break;
            case 3:
                timerListener = (Timed) listener;
                ret = true;
                break;
            default:
                break;
        }


        return ret;
        
    }

    /**
     * 创建实体.
     * <p>
     * 根据配置创建实体，实体可获取{@link BodyState}数据.
     * </p>
     * 
     * @see BodyState
     * @param objectConfig 实体配置
     * @param x 初始x位置
     * @param y 初始y位置
     * @return 实体key，配置为空或形状类型未知时为null
     */
    public final String createBody(final ObjectConfig objectConfig,
            final float x, final float y) throws GameException {
        String ret = null;

        if (objectConfig != null) {
            BodyDef bodyDef = new BodyDef();
            // An unknown body type throws before anything is added to the world.
            if (objectConfig.body.bodyType.equals("static")) {
                bodyDef.type = BodyType.StaticBody;
            } else if (objectConfig.body.bodyType.equals("kinematic")) {
                bodyDef.type = BodyType.KinematicBody;
            } else if (objectConfig.body.bodyType.equals("dynamic")) {
                bodyDef.type = BodyType.DynamicBody;
            } else {
                throw new GameException("BodyType incorrect");
            }
            bodyDef.position.set(PhysicsUtils.toPhysicsPoint(worldHeight, x, y));
            bodyDef.angle = 0f;

            Body body = world.createBody(bodyDef);

            Shape bodyShape = null;
            // setAsBox takes half-extents in meters: a 40 × 20 pixel config gives a 4 × 2 m box,
            // with half-extents 2 and 1.
            if (objectConfig.shapeType.equals("polygon")) {
                bodyShape = new PolygonShape();
                ((PolygonShape) bodyShape).setAsBox(objectConfig.width
                        / 10.0f / 2f, objectConfig.height
                        / 10.0f / 2f);
                
            } else if (objectConfig.shapeType.equals("circle")) {
                // A circle's radius comes from width only: 40 pixels gives a 2 m radius, and
                // height is ignored.
                bodyShape = new CircleShape();
                ((CircleShape) bodyShape).setRadius(objectConfig.width
                        / 10.0f / 2f);
            } else {
                // The body already exists in the world, so it is destroyed before returning null
                // for an unknown shape type.
                world.destroyBody(body);
                return ret;
            }

            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.friction = objectConfig.body.friction;
            fixtureDef.isSensor = objectConfig.body.sensor;
            fixtureDef.restitution = objectConfig.body.restitution;
            // With category and mask both 1, every body built here collides with every other
            // unless Box2D's groupIndex rule overrides it: equal negative groups never collide,
            // and equal positive ones always do.
            fixtureDef.filter.categoryBits = 1;
            fixtureDef.filter.maskBits = 1;
            fixtureDef.filter.groupIndex = objectConfig.body.groupIndex;
            fixtureDef.density = objectConfig.body.density;
            fixtureDef.shape = bodyShape;
            body.createFixture(fixtureDef);

            // The fixture holds its own copy of the shape, so the shape can be freed right after
            // createFixture.
            bodyShape.dispose();

            final BodyData data = new BodyData();
            data.config = objectConfig;
            // The key is the config id, so a second body from the same config replaces the first
            // in bodies and the tracking maps, while both stay in bodyList and the world.
            data.key = objectConfig.id;
            // Wall-clock creation time, compared in step against the timer listener's timestamp.
            data.spawnTime = System.currentTimeMillis();
            body.setLinearVelocity(PhysicsUtils.toMetersVector(0f, 0f));
            if (objectConfig.body.tracksContacts) {
                contactBodies.put(data.key, body);
            }
            if (objectConfig.body.tracksArea) {
                areaBodies.put(data.key, body);
            }
            if (objectConfig.body.tracksTimed) {
                timedBodies.put(data.key, body);
            }
            
            // The user data is what step, query and CollisionListener use to get from a Body back
            // to its key and config.
            body.setUserData(data);
            bodies.put(data.key, body);
            // bodyList order is the order of the states returned by query.
            bodyList.add(body);
            ret = data.key;

        }

        return ret;
    }

    /**
     * Add a new object from Placement.
     * 
     * @param objectConfig 实体配置
     * @param placement 实体摆放参数
     * @param group 实体路径参数
     * @return key
     */
    public final String createAnimatedBody(final ObjectConfig objectConfig,
            final Placement placement, final ItemGroup group) throws GameException {
        String ret = null;

        if (objectConfig != null && placement != null) {
            BodyDef bodyDef = new BodyDef();
            if (objectConfig.body.bodyType.equals("static")) {
                bodyDef.type = BodyType.StaticBody;
            } else if (objectConfig.body.bodyType.equals("kinematic")) {
                bodyDef.type = BodyType.KinematicBody;
            } else if (objectConfig.body.bodyType.equals("dynamic")) {
                bodyDef.type = BodyType.DynamicBody;
            } else {
                throw new GameException("BodyType incorrect,id " + objectConfig.id);
            }
            bodyDef.position.set(PhysicsUtils.toPhysicsPoint(worldHeight, placement.x, placement.y));
            // Placement angle is in degrees and Box2D wants radians, so 90 becomes about 1.571.
            bodyDef.angle = (float) Math.toRadians(placement.angle);

            Body body = world.createBody(bodyDef);

            Shape bodyShape = null;
            if (objectConfig.shapeType.equals("polygon")) {
                bodyShape = new PolygonShape();
                ((PolygonShape) bodyShape).setAsBox(objectConfig.width
                        / 10.0f / 2f, objectConfig.height
                        / 10.0f / 2f);
                // The logged position is already converted to meters.
                Log.d("PhysicsEngine.CreateObject", "create " + "Polygon" + " at " + bodyDef.position.x + "," + bodyDef.position.y);
            } else if (objectConfig.shapeType.equals("circle")) {
                bodyShape = new CircleShape();
                ((CircleShape) bodyShape).setRadius(objectConfig.width
                        / 10.0f / 2f);
                Log.d("PhysicsEngine.CreateObject", "create " + "Circle" + " at " + bodyDef.position.x + "," + bodyDef.position.y);
            } else {
                world.destroyBody(body);
                return ret;
            }

            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.friction = objectConfig.body.friction;
            fixtureDef.isSensor = objectConfig.body.sensor;
            fixtureDef.restitution = objectConfig.body.restitution;
            fixtureDef.filter.categoryBits = 1;
            fixtureDef.filter.maskBits = 1;
            fixtureDef.filter.groupIndex = objectConfig.body.groupIndex;
            fixtureDef.density = objectConfig.body.density;
            fixtureDef.shape = bodyShape;
            body.createFixture(fixtureDef);

            bodyShape.dispose();

            BodyData data = new BodyData();
            data.config = objectConfig;
            // Here the key comes from the placement, so several bodies built from one config can
            // each have their own key.
            data.key = placement.key;
            data.spawnTime = System.currentTimeMillis();
            
            if (group != null) {
                data.motion.path = group;
                
                // The first path item's velocity is set as given, without the pixel conversion
                // that applyImpulse uses.
                body.setLinearVelocity(new Vector2(
                        data.motion.path.items.get(data.motion.pathIndex).velocityX,
                        data.motion.path.items.get(data.motion.pathIndex).velocityY));
                
                // Only bodies with a path go into motionBodies, which step walks to advance their
                // path items.
                motionBodies.put(data.key, body);
            }
            
            if (objectConfig.body.tracksContacts) {
                contactBodies.put(data.key, body);
            }
            if (objectConfig.body.tracksArea) {
                areaBodies.put(data.key, body);
            }
            if (objectConfig.body.tracksTimed) {
                timedBodies.put(data.key, body);
            }
            
            body.setUserData(data);
            bodies.put(data.key, body);
            bodyList.add(body);
            ret = data.key;

        }

        return ret;
    }
    
    /**
     * 创建关节.
     * 
     * @param pj RevoluteJointDef关节创建参数
     * @return 关节key，参数不全时为null
     */
    public final String createJoint(final RevoluteJointDef pj) {
        String ret = null;

        // Box2D needs both bodies and both anchors; if any one is missing, the method returns null
        // and creates no joint.
        if (pj.bodyA == null || pj.bodyB == null || pj.localAnchorA == null
                || pj.localAnchorB == null) {
            return ret;
        }

        Joint joint = world.createJoint(pj);

        // Joints are keyed by a random UUID string, which is the key stored in jointsById and
        // returned.
        ret = UUID.randomUUID().toString();

        jointsById.put(ret, joint);

        return ret;
    }

    /**
     * 模拟步进.
     * 
     * @param center 原点偏移，用于{@link #query(float, float, float, float)}.
     */
    public final void step(final Vector2 center) {
        // The origin is taken before the pause check, so query offsets follow center even while
        // the simulation is paused.
        origin.x = center.x;
        origin.y = center.y;

        if (paused) {
            return;
        }

        // Pending removals run before world.step, so a removed body takes no part in this step's
        // contacts or reports.
        for (String id : removedKeys) {
            if (bodies.get(id) != null) {
                Body body = bodies.get(id);

                BodyData data = PhysicsUtils.getBodyData(body);

                if (data != null) {
                    // The world body is destroyed only when its user data key matches, but in
                    // every case the key leaves bodies and the body leaves bodyList.
                    if (data.key.equals(id)) {
                        world.destroyBody(body);

                        contactBodies.remove(id);
                        areaBodies.remove(id);
                        timedBodies.remove(id);
                        motionBodies.remove(id);
                    }
                }

                bodies.remove(id);
                bodyList.remove(body);

            }
        }

        // Cleared after the loop, since removing from the list while iterating it would fail.
        removedKeys.clear();

        // Advances the world by one fixed time step with 5 velocity and 5 position iterations.
        world.step(timeStep, 5, 5);
        
        for (Iterator<Body> it = motionBodies.values().iterator(); it.hasNext();) {
            Body b = it.next();
            BodyData st = PhysicsUtils.getBodyData(b);
            if (st != null) {
                if (st.motion.path != null) {
                    // pathTime grows by timeStep in seconds and is compared directly with the
                    // current item's duration, so durations here are read as seconds.
                    st.motion.pathTime += timeStep;

                    if (st.motion.pathTime >= st.motion.path.items
                            .get(st.motion.pathIndex).duration) {
                        // A path loops value of 0 loops forever. Otherwise the body stops and leaves
                        // motionBodies once loopCount has reached loops.
                        if (st.motion.loopCount >= st.motion.path.loops
                                && st.motion.path.loops != 0) {
                            // With two items and loops 1, the passing checks go from item 0 to
                            // item 1, then back to item 0 with loopCount 1, and the next passing
                            // check stops the body here.
                            b.setLinearVelocity(new Vector2(0, 0));
                            // Removal goes through the iterator because this loop is walking
                            // motionBodies itself.
                            it.remove();

                            st.motion.path = null;
                        } else {
                            if (st.motion.pathIndex < st.motion.path.items
                                    .size() - 1) {
                                st.motion.pathIndex++;
                            } else {
                                // Wrapping back to item 0 counts one completed pass through the
                                // path.
                                st.motion.pathIndex = 0;
                                st.motion.loopCount++;
                            }
                            // The body's velocity is replaced by the new item's velocity, as
                            // given.
                            b.setLinearVelocity(new Vector2(
                                    st.motion.path.items.get(st.motion.pathIndex).velocityX,
                                    st.motion.path.items.get(st.motion.pathIndex).velocityY));
                        }

                    }

                }
            }

        }

        if (contactListener != null) {
            // Only bodies in contactBodies are reported, with the type of the body they hit.
            for (Body b : contactBodies.values()) {
                BodyData u = PhysicsUtils.getBodyData(b);

                if (u != null) {
                    if (u.contacted) {
                        // The snapshot is taken after the world step, so it carries the
                        // post-contact position and velocity.
                        BodySnapshot snap = PhysicsUtils.toBodySnapshot(b, worldHeight);
                        Body other = bodies.get(u.collidedWith);
                        // Reports the partner's display type, or an empty string when the
                        // partner's key is no longer in bodies.
                        snap.type = other != null ? PhysicsUtils.getBodyData(other).config.displayType : "";
                        contactListener.collidesWith(snap);
                        u.contacted = false;
                    }
                }
            }
            // Every body is reset, so the next beginContact can mark untracked partners again.
            for (Body b : bodyList) {
                if (PhysicsUtils.getBodyData(b) != null) {
                    PhysicsUtils.getBodyData(b).contacted = false;
                }
            }
        }
        if (timerListener != null) {
            // With expired set, a timed body is reported only while asleep, meaning Box2D has
            // found it at rest; otherwise age alone decides.
            if (timerListener.expired) {
                for (Body b : timedBodies.values()) {
                    if (!b.isAwake()) {
                        BodyData u = PhysicsUtils.getBodyData(b);

                        if (u != null) {
                            // Age is wall-clock milliseconds since creation, so time spent paused
                            // counts too. With timestamp 3000, a body created at T is reported
                            // from T + 3000 ms on.
                            long time = System.currentTimeMillis()
                                    - u.spawnTime;
                            // Nothing removes the body from timedBodies, so the timeout is reported
                            // on every step until the body is removed.
                            if (time >= timerListener.timestamp) {
                                timerListener.collidesWith(PhysicsUtils
                                        .toBodySnapshot(b, worldHeight));
                            }
                        }
                    }
                }
            } else {
                for (Body b : timedBodies.values()) {
                    BodyData u = PhysicsUtils.getBodyData(b);

                    if (u != null) {
                        long time = System.currentTimeMillis() - u.spawnTime;
                        if (time >= timerListener.timestamp) {
                            timerListener.collidesWith(PhysicsUtils
                                    .toBodySnapshot(b, worldHeight));
                        }
                    }
                }
            }
        }
        if (areaListener != null) {
            for (Body b : areaBodies.values()) {
                BodyData data = PhysicsUtils.getBodyData(b);

                if (data != null) {
                    Vector2 c = b.getWorldCenter();

                    // A body is reported when its center is on or beyond any edge. With start (0,
                    // 80) and end (48, 0), a center at (50, 40) is past end.x and reported, while
                    // (24, 40) is not.
                    if (c.x >= areaListener.end.x
                            || c.x <= areaListener.start.x
                            || c.y <= areaListener.end.y
                            || c.y >= areaListener.start.y) {
                        areaListener.collidesWith(PhysicsUtils.toBodySnapshot(b,
                                worldHeight));
                    }
                }
            }

        }
    }

    /** 资源释放. */
    public final void dispose() {
        // The bookkeeping is cleared before the native world is freed, so no Body from the
        // disposed world stays reachable here.
        if (world != null) {
            contactBodies.clear();
            areaBodies.clear();
            timedBodies.clear();
            motionBodies.clear();
            
            removedKeys.clear();

            bodies.clear();
            bodyList.clear();
            jointsById.clear();

            world.dispose();
        }
    }

    /**
     * 清空模拟世界中所有实体.
     * <p>
     * 释放内存.
     * </p>
     */
    public final void clear() {
        contactBodies.clear();
        areaBodies.clear();
        timedBodies.clear();
        
        motionBodies.clear();
        
        removedKeys.clear();
        bodies.clear();
        bodyList.clear();
        jointsById.clear();
        // Unlike dispose, this keeps the world. Every body in it is destroyed, tracked or not,
        // then any remaining joints, and the installed listeners stay set.
        final Array<Body> allBodies = new Array<Body>();
        world.getBodies(allBodies);
        for (final Body b : allBodies) {
            world.destroyBody(b);
        }
        final Array<Joint> allJoints = new Array<Joint>();
        world.getJoints(allJoints);
        for (final Joint j : allJoints) {
            world.destroyJoint(j);
        }
        // Only a request to the JVM to collect garbage.
        System.gc();
    }

    /**
     * 获取所有实体的显示数据.
     * <p>
     * 坐标为屏幕坐标，减去(left, top)及原点偏移.
     * </p>
     * 
     * @param left left x1
     * @param top top y1
     * @param right right x2
     * @param bottom bottom y2
     * @return 实体显示数据
     */
    @Override
    public final ArrayList<BodyState> query(float left, float top, float right, float bottom) {
        final ArrayList<BodyState> ret = new ArrayList<BodyState>();

        Vector2 leftTop = PhysicsUtils.toPhysicsPoint(worldHeight, left, top);
        Vector2 rightBottom = PhysicsUtils.toPhysicsPoint(worldHeight, right, bottom);
        
        BodyState s;
        
        // Returns one state for each body in bodyList, in creation order; the rectangle arguments
        // only shift the coordinates.
        for (Body b : this.bodyList) {
            s = new BodyState();
            
            BodyData data = PhysicsUtils.getBodyData(b);
            // A body without user data still yields a state, with only angle and position filled
            // in.
            if (data != null) {
                s.name = data.key;
                s.width = data.config.width;
                s.height = data.config.height;
                s.style = data.config.style;
                // A "line" style joins the body into the drawn polyline (the rope).
                s.line = "line".equals(data.config.style);
                s.texture = data.config.region;
            }
            
            if (b != null) {
                s.angle = b.getAngle();
                Vector2 w = PhysicsUtils.toScreenPoint(worldHeight, b.getWorldCenter());
                // Example: a body at screen (300, 500) with left 100, top 200 and origin (10, 20)
                // yields x 190 and y 280.
                s.x = w.x - left - origin.x;
                s.y = w.y - top - origin.y;
            }
            
            ret.add(s);
        }

        return ret;
    }

    /**
     * The key must name an existing body, or the lookup returns null and the loop fails.
     */
    public final void destroyJoints(final String bodyId) {
        Body body = bodies.get(bodyId);
        
        // Each getJointList call reflects joints already destroyed, so taking index 0 repeatedly
        // ends once the body has none.
        while (body.getJointList().size > 0) {
            world.destroyJoint(body.getJointList().get(0).joint);
        }
        
    }

    /**
     * Destroys at once rather than waiting for step. Calling it from a listener callback during
     * step would change the maps step is iterating.
     */
    public final void destroyBody(final String bodyId) {
        Body body = bodies.get(bodyId);

        if (body != null) {
            world.destroyBody(body);
            bodies.remove(bodyId);
            contactBodies.remove(bodyId);
            areaBodies.remove(bodyId);
            timedBodies.remove(bodyId);
            motionBodies.remove(bodyId);
        }

        // Runs even for an unknown key, where it removes nothing.
        bodyList.remove(body);
    }

    public final void applyImpulse(final String bodyId, final float vx,
            final float vy) {
        if (bodies.get(bodyId) != null) {
            // The impulse is given in pixel units and flipped in y, so vx 50 and vy −100 become
            // (5, 10) in meters. It is applied at the center and wakes the body.
            bodies.get(bodyId).applyLinearImpulse(
                    PhysicsUtils.toMetersVector(vx, vy),
                    bodies.get(bodyId).getWorldCenter(), true);
        }
    }


    /**
     * 获取Body的屏幕位置.
     * 
     * @param bodyId action body key.
     * @return body position
     */
    public final Vector2 getPosition(final String bodyId) {
        // The key must exist; an unknown key makes the lookup null and the call throw.
        return PhysicsUtils.toScreenPoint(worldHeight, bodies.get(bodyId).getWorldCenter());
    }
    
    /**
     * 与{#getPosition(String keySearch)}相关的坐标转换方法(World点转屏幕点).
     * 
     * @param x m
     * @param y m
     * @return 屏幕坐标
     */
    public final Vector2 toScreenVector(final float x, final float y) {
        // Example with worldHeight 80: (5, 70) m becomes (50, 100) pixels.
        return PhysicsUtils.toScreenPoint(worldHeight, new Vector2(x, y));
    }
    
    /**
     * 与{#getPosition(String keySearch)}相关的坐标反向转换方法(屏幕点转World点).
     * @param x pixels
     * @param y pixels
     * @return World坐标
     */
    public final Vector2 toPhysicsVector(final float x, final float y) {
        // Inverse of toScreenVector: with worldHeight 80, (50, 100) pixels gives (5, 70) m.
        return PhysicsUtils.toPhysicsPoint(worldHeight, x, y);
    }
    
    public final Body getBody(final String bodyId) {
        // A null key returns null instead of being passed to the map.
        return bodyId != null ? bodies.get(bodyId) : null;
    }

    /**
     * Gives code outside the package access to the package-private PhysicsUtils lookup.
     */
    public static BodyData getData(Body b) {
        return PhysicsUtils.getBodyData(b);
    }

}
