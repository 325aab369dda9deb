/*
 * Runs a networked multiplayer round on top of GameLevel. Each frame it sends this player's car
 * state through the shared UdpThread and mirrors every remote player as a Ghost body. It also
 * replays the shots those players report. Only the highest-ranked client spawns coins and the gate
 * and broadcasts them, while updateCoinFromOthers applies broadcast items locally. Ghosts that
 * stop reporting are disposed on a periodic sweep, and the final score is posted over HTTP when
 * the game ends.
 */
package sk.tortefen.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import sk.tortefen.database.DatabaseHandler;
import sk.tortefen.objects.Bullet;
import sk.tortefen.objects.Coin;
import sk.tortefen.objects.Ghost;
import sk.tortefen.objects.GhostWheel;
import sk.tortefen.objects.cars.Collector;
import sk.tortefen.objects.cars.Runner;
import sk.tortefen.objects.cars.Shooter;
import sk.tortefen.settings.GameProperties;
import sk.tortefen.settings.Profile;
import sk.tortefen.settings.UdpThread;
import sk.tortefen.settings.Variables;

/**
 * The Class Multiplayer.
 */
public class Multiplayer extends GameLevel {

    /**
     * The udp server.
     */
    private UdpThread udpServer;

    /**
     * The last position packet.
     */
    long lastPositionPacket;

    /**
     * The multi.
     */
    private Map<String, Ghost> multi = new HashMap<String, Ghost>();

    /**
     * The done actions.
     */
    private ArrayList<String> doneActions = new ArrayList<String>();

    /**
     * The you.
     */
    private Ghost you;

    /**
     * The frame counter.
     */
    int frameCounter = 0;

    /**
     * The shot_id.
     */
    int shot_id = 11;

    /**
     * The map number.
     */
    int mapNum = 0;

    /**
     * The  comparator.
     *
     * @see Comparator#compare(Object, Object)
     */
    Comparator< Ghost> comparator = new Comparator<Ghost>() {
        // Orders ghosts by descending score, and equal scores fall back to descending id order, so
        // clients sorting the same set agree on the leader. For example, compare(u1 with 5, u2
        // with 8) returns 8 - 5 = 3, which places the 8-point ghost first.
        @Override
        public int compare(Ghost u1, Ghost u2) {
            return (u2.getScore() != u1.getScore())?(u2.getScore() - u1.getScore()):(u2.id.compareTo(u1.id));
        }
    };

    /**
     * The zomm text.
     */
    private float zommText = 0;

    /**
     * Instantiates a new multiplayer.
     *
     * @param properties the properties
     */
    public Multiplayer(GameProperties properties) {
        super(properties);

        // A map name longer than two characters supplies the map number from its fourth character
        // on, so "map12" gives 12; shorter names leave mapNum at 0.
        if (properties.getMap().name.toString().length() > 2)
            this.mapNum = Integer.parseInt(properties.getMap().name.toString().substring(3));

        // Registers this screen on the UDP thread as its current multiplayer game, so that thread
        // holds a reference back to it.
        udpServer = Variables.udpServer;
        udpServer.gameMP = this;

        // The local player's own ghost is used only to rank this client against remote ghosts in
        // generateItems, and its score is refreshed before each sort.
        you = new Ghost(udpServer.player.getId());
    }

    /**
     * Collector process.
     */
    private void collectorProcess() {
        // state codes: 0 = collector aura off, 2 = collector aura on
        if (car.getAbilityState() != Variables.ABILITY_ACTIVE)
            udpServer.sendUdpProfile(Variables.POSITION_CODE_UDP, 0, car.body.getPosition().x, car.body.getPosition().y, car.body.getAngle(), car.getSpeedKMH());
        else
            udpServer.sendUdpProfile(Variables.POSITION_CODE_UDP, 2, car.body.getPosition().x, car.body.getPosition().y, car.body.getAngle(), car.getSpeedKMH());
    }

    /**
     * Update coin from others.
     */
    public void updateCoinFromOthers() {
        // In a received profile, t is read as a gate number and a as its time. Only the first
        // profile newer than lastGate is applied, and raising lastGate stops the same gate being
        // applied twice.
        for (Profile p : udpServer.getCoins()) {
            if (lastGate < p.getT()) {
                lastGate = p.getT();
                setGateTime((int) p.getA());
                System.out.println(" " + p.getA());
                // Copies the gate's position vector, overwrites x and y, then writes it back.
                Vector2 gate = this.gate.getPosition();
                gate.x = p.getX();
                gate.y = p.getY();
                this.gate.setPosition(gate);
                // Restarts the countdown from now, so calculateGateTime measures from when this
                // client received the gate.
                setNewGateStartTime();

                break;
            }
        }
        // Each local coin whose id equals some profile's t is moved to that profile's position,
        // and the first match wins.
        for (final Coin c : coins)
            for (Profile p : udpServer.getCoins())
                if (c.getCoinID() == p.getT()) {
                    addOldCoin(c.body, p.getX(), p.getY());
                    break;
                }
    }

    /**
     * Update item.
     *
     * @param newPos    the new position
     * @param ItemID    the item id
     * @param itemCode  the item code
     * @param gateTime  the gate time, 0 for a coin
     */
    public void updateItem(Vector2 newPos, int ItemID, int itemCode, float gateTime) {
        // The same item packet goes out twice, so the update still arrives if one datagram is
        // lost.
        udpServer.sendUdpProfile(Variables.UPDATE_ITEM_CODE_UDP, ItemID, newPos.x, newPos.y, gateTime, itemCode);
        udpServer.sendUdpProfile(Variables.UPDATE_ITEM_CODE_UDP, ItemID, newPos.x, newPos.y, gateTime, itemCode);
    }

    /**
     * Shooter process.
     */
    private void shooterProcess() {
        // State code 5 marks a shooter position packet.
        udpServer.sendUdpProfile(Variables.POSITION_CODE_UDP, 5, car.body.getPosition().x, car.body.getPosition().y, car.body.getAngle(), car.getSpeedKMH());

        // A bullet whose stateTime is not yet 0.001f is treated as unsent. It is sent three times
        // under one shot_id, because only the third send increments the id. Setting stateTime
        // afterwards keeps it from being resent on the next call. Ids start at 11, so they clear
        // the greater-than-10 test that receivers use to spawn bullets.
        for (Bullet b : liveBullets) {
            if (b.stateTime != 0.001f) {
                udpServer.sendUdpProfile(Variables.SHOT_OR_AURA_CODE_UDP, shot_id, b.body.getPosition().x, b.body.getPosition().y, b.body.getAngle(), ((Shooter) car).bulletLife);
                udpServer.sendUdpProfile(Variables.SHOT_OR_AURA_CODE_UDP, shot_id, b.body.getPosition().x, b.body.getPosition().y, b.body.getAngle(), ((Shooter) car).bulletLife);
                udpServer.sendUdpProfile(Variables.SHOT_OR_AURA_CODE_UDP, shot_id++, b.body.getPosition().x, b.body.getPosition().y, b.body.getAngle(), ((Shooter) car).bulletLife);
            }
            b.stateTime = 0.001f;
        }
    }

    /**
     * Runner process.
     */
    private void runnerProcess() {
        // state codes: 7 = runner nitro off, 8 = runner nitro on
        if (car.getAbilityState() != Variables.ABILITY_ACTIVE)
            udpServer.sendUdpProfile(Variables.POSITION_CODE_UDP, 7, car.body.getPosition().x, car.body.getPosition().y, car.body.getAngle(), car.getSpeedKMH());
        else
            udpServer.sendUdpProfile(Variables.POSITION_CODE_UDP, 8, car.body.getPosition().x, car.body.getPosition().y, car.body.getAngle(), car.getSpeedKMH());
    }

    @Override
    protected void endGame() {
        // Posts login, final score and environment name to the score URL before the base class
        // finishes the game.
        HashMap<String, String> request_map = new HashMap<String, String>();
        request_map.put("login", Variables.ACCOUNT_NAME);
        request_map.put("score", car.getScore() + "");
        request_map.put("db", Variables.ENVIROMENT);
        DatabaseHandler.SendPost(request_map, Variables.POST_MP_SCORE_URL);
        super.endGame();
    }

    /*
     * Calculating time elapsed since the current gate was started
     */
    protected void calculateGateTime() {
        // The elapsed time is integer tenths of a second, and the remaining time is in seconds.
        // With gateTime 120 and 4500 ms elapsed, gateRealTime is 45 and the remaining time is (120
        // - 45) / 10 = 7.5.
        gateRealTime = (System.currentTimeMillis() - gateStartTime) / 100;
        this.gateRemainingTime = (gateTime - gateRealTime) / 10f;
    }

    /**
     * Generate items.
     */
    private void generateItems() {
        // Ranks the remote ghosts together with this player. Only when this client is first, the
        // game has started and realTime is positive does it spawn items.
        ArrayList<Ghost> cg = new ArrayList<Ghost>(multi.values());
        you.setScore(car.getScore());
        cg.add(you);
        Collections.sort(cg, comparator);

        if (cg.get(0).isYou && gameStarted && realTime > 0) {
            for (final Coin c : coins) {
                // An x of -100 marks a coin parked off the map, and at most one such coin is
                // respawned per call.
                if (c.body.getPosition().x == -100) {
                    Vector2 newPos = generator.generatePoint();
                    addOldCoin(c.body, newPos.x, newPos.y);
                    updateItem(newPos, c.getCoinID(), Variables.COIN_ITEM_CODE, 0f);
                    break;
                }
            }
            // The gate respawns when it is parked or when its time has run out. A gate time of 120
            // tenths gives 12 seconds. Pre-incrementing lastGate sends peers a gate number newer
            // than the one they hold, so they accept it.
            if (gate.getPosition().x == -100 || (gameStarted && gate != null && gateRealTime > gateTime)) {
                Vector2 newPos = generator.generatePoint();
                this.setGateTime(120);
                gate.setPosition(newPos);
                setNewGateStartTime();
                updateItem(newPos, ++lastGate, Variables.GATE_ITEM_CODE, gateTime);
            }
        }
    }

    @Override
    protected void printText() {
        super.printText();
        // Unprojects screen point (20, 20) into world coordinates to anchor the overlay text.
        Vector3 coord = customCamera.unproject(new Vector3(20, 20, 0));
        // Shrinks the font by zommText for this text only, and the change is undone after the
        // player count is drawn.
        menuFont.getData().setScale(menuFont.getScaleX() - zommText);

        outlineFont.setColor(1, 1, 1, 0.7f);

        // Shows "Waiting..." while the server's last wait signal is under 700 ms old, and "No
        // connection..." before the start otherwise.
        if (!gameStarted && (System.currentTimeMillis() - udpServer.lastWait) < 700) {
            outlineFont.draw(game.batcher, "Waiting...", coord.x - 100 + Gdx.graphics.getWidth() / 2, coord.y - Gdx.graphics.getHeight() / 2 + 80);
        } else if(!gameStarted) {
            outlineFont.draw(game.batcher, "No connection...", coord.x - 130 + Gdx.graphics.getWidth() / 2, coord.y - Gdx.graphics.getHeight() / 2 + 80);
        }

        outlineFont.setColor(1, 1, 1, 1);

        // The online count adds one for this player.
        menuFont.draw(game.batcher, "Online " + (multi.size() + 1), coord.x + Gdx.graphics.getWidth() * 4 / 5, coord.y - 15);
        menuFont.getData().setScale(menuFont.getScaleX() + zommText);
    }

    @Override
    public void render(float delta) {
        // Item generation and sending own state run on even frame counts only, so roughly every
        // second frame.
        if (this.frameCounter % 2 == 0) {
            generateItems();
            // Exact class comparisons mean a subclass of these cars would match none of the
            // branches.
            if (car.getClass().equals(Shooter.class)) {
                shooterProcess();
            }
            if (car.getClass().equals(Collector.class)) {
                collectorProcess();
            }
            if (car.getClass().equals(Runner.class)) {
                runnerProcess();
            }
        }

        if (udpServer.HaveOthers()) {

            for (Profile p : udpServer.getOthers()) {
                // A new id gets a ghost at the packet position scaled by PIXELS_PER_METER, which
                // also becomes an opponent target.
                if (!multi.containsKey(p.getId())) {
                    Ghost newU = new Ghost(world, p.getId(), p.getX()*Variables.PIXELS_PER_METER, p.getY()*Variables.PIXELS_PER_METER, p.getA(), p.getT());
                    // The name is the id up to its first '@'. Appending "@" guarantees a match, so
                    // "abc@x" gives "abc" and "abc" stays "abc".
                    newU.setName(newU.id.substring(0, (newU.id + "@").indexOf("@")));
                    multi.put(p.getId(), newU);
                    opponentsTarget.add(newU);
                }

                // When the stored ghost's velocity is at least the packet's v, break ends the
                // whole loop, so later profiles in this frame are skipped.
                if(multi.get(p.getId()).getVelo() >= p.getV())
                    break;

                // A position is queued only when lastActivity has changed since the last one
                // recorded. The list keeps the three newest, dropping the oldest first.
                if (udpServer.lastActivity != lastPositionPacket) {
                    lastPositionPacket = udpServer.lastActivity;

                    if (multi.get(p.getId()).pos.size() == 3)
                        multi.get(p.getId()).pos.remove(0);

                    multi.get(p.getId()).pos.add(new Vector2(p.getX(), p.getY()));
                    multi.get(p.getId()).body.setLinearVelocity(0 , 0);
                }

                // Wheels and body are teleported to the reported pose with zero velocity, so local
                // physics does not move them between packets.
                for(GhostWheel w : multi.get(p.getId()).wheels) {
                    w.body.setTransform(p.getX(), p.getY(), p.getA());
                    w.body.setLinearVelocity(0 , 0);
                }

                multi.get(p.getId()).body.setTransform(p.getX(), p.getY(), p.getA());
                multi.get(p.getId()).body.setLinearVelocity(0 , 0);

                // state codes: 2 = aura on, 0 = aura off, 8 = nitro on, 7 = nitro off
                if (p.getT() == 2) {
                    // Code 2 shows the remote collector's aura at its position and angle and
                    // resizes it.
                    multi.get(p.getId()).aura.body.setTransform(p.getX(), p.getY(), multi.get(p.getId()).body.getAngle());
                    multi.get(p.getId()).aura.setSprite(true);
                    multi.get(p.getId()).aura.setFixtureDef(false);
                    multi.get(p.getId()).aura.setAuraSize();
                    multi.get(p.getId()).aura.changeSize();
                } else if (p.getT() == 0) {
                    // Code 0 hides the aura and resets its size.
                    multi.get(p.getId()).aura.body.setUserData(null);
                    multi.get(p.getId()).aura.resetAuraSize();
                    multi.get(p.getId()).aura.setSprite(false);
                    multi.get(p.getId()).aura.setFixtureDef(true);
                    multi.get(p.getId()).aura.resetAuraSize();
                } else if (p.getT() == 8) {
                    // Code 8 places the nitro sprite at the body-local point (0, height - height /
                    // 5) and attaches its current frame as user data.
                    multi.get(p.getId()).nitro.body.setTransform(multi.get(p.getId()).body.getWorldPoint(new Vector2(0, multi.get(p.getId()).height - multi.get(p.getId()).height/5)), multi.get(p.getId()).body.getAngle());
                    multi.get(p.getId()).nitro.getNewFrame();
                    multi.get(p.getId()).nitro.body.setUserData(multi.get(p.getId()).nitro.nitroSprite);
                }

                if (p.getT() == 7) {
                    // Code 7 clears the nitro's user data.
                    multi.get(p.getId()).nitro.body.setUserData(null);
                }

                // Timestamp read by removeOfflineUsers to detect silent players.
                multi.get(p.getId()).active = System.currentTimeMillis();
                if (udpServer.getActions() != null)
                    for (Profile p1 : udpServer.getActions()) {
                        // Actions are keyed by id followed by shot number, so id "x" with shot 12
                        // gives "x12". Each key is handled once, and the list is never cleared
                        // during the screen's life. Only numbers above 10 spawn a bullet.
                        if (!doneActions.contains(p1.getId() + p1.getT())) {
                            if (p1.getT() > 10) {
                                new Bullet(world, p1.getX(), p1.getY(), p1.getA(), p1.getV(), 1);
                                System.out.println("FIRE " + p1.getId() +"  "+ p1.getT());
                            }
                            doneActions.add(p1.getId() + p1.getT());
                        }
                    }

            }
        }

        // The test compares before incrementing, so it succeeds when the counter was 91, which
        // means a sweep every 92 renders before the reset to 0.
        if (frameCounter++ > 90) {
            removeOfflineUsers();
            frameCounter = 0;
        }

        // Every counter value divisible by 23, including 0 right after a reset, sends the score.
        // Collectors also send their aura's minimum and maximum radius.
        if (this.frameCounter % 23 == 0) {

            if (car.getClass().equals(Collector.class))
                udpServer.sendUdpProfile(Variables.SCORE_CODE_UDP, car.getScore(), ((Collector) car).aura.getMinRadius() + 0, ((Collector) car).aura.getMaxRadius() + 0, 0, 0);
            else
                udpServer.sendUdpProfile(Variables.SCORE_CODE_UDP, car.getScore(), 0, 0, 0, 0);

            // Received scores and aura radii update only ghosts already known, and unknown ids are
            // ignored.
            if (udpServer.HaveScore()) {
                for (Profile p : udpServer.getScore()) {
                    if (multi.containsKey(p.getId())) {
                        multi.get(p.getId()).setScore(p.getT());
                        multi.get(p.getId()).aura.setMinRadius(p.getX() + 0);
                        multi.get(p.getId()).aura.setMaxRadius(p.getY() + 0);
                    }
                }
            }
        }
        // The base render runs last, after all network state for the frame has been applied.
        super.render(delta);
    }

    /**
     * Remove offline users.
     */
    private void removeOfflineUsers() {

        // Ghosts silent for more than 300 ms lose their targeting and are disposed. They are
        // removed through the iterator so the map can change during iteration.
        if(multi.size() == 0)
            return;

        Iterator<String> it =multi.keySet().iterator();
        while (it.hasNext()) {
            String k = it.next();

            if ((System.currentTimeMillis() - multi.get(k).active) > 300)  {
                opponentsTarget.remove(multi.get(k));
                multi.get(k).dispose();
                it.remove();
            }
        }
    }

    /**
     * Gets the map number.
     *
     * @return the map number
     */
    public int getMapNumber() {
        return mapNum;
    }
}
