/*
 * Tests the game end to end. startPhone boots the MIDlet in a headless MicroEmulator and waits
 * until the controller reaches the menu (state 2). It then stops the host's loop, so each test can
 * call game.update itself with a fixed elapsed time. All tests share that one controller and
 * level, so each begins by setting the state it needs through startLevel or startMenu. press feeds
 * a key to one update through the hits bits.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless phone, waits for the menu, then ends the loop
 * and drives GameController a frame at a time.
 */
public class GameTest {
    static GameMidlet midlet;
    static GameController game;
    static GameHost host;
    static long startupMillis;

    @BeforeClass
    public static void startPhone() throws Exception {
        final long start = System.currentTimeMillis();
        Headless.main(new String[] { "--appclassloader", "system", "unnamed.GameMidlet", "--propertiesjad", "target/classes/META-INF/MANIFEST.MF" });
        midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        // Polls every 20 ms. host is set in startApp, and state 2 means the menu is up, so the
        // logo, splash and loading are past.
        while (midlet.host == null || midlet.host.controller.state != 2) {
            assertTrue("no menu after 20 s", System.currentTimeMillis() - start < 20000);
            Thread.sleep(20);
        }
        startupMillis = System.currentTimeMillis() - start;
        host = midlet.host;
        game = host.controller;
        // Sets running to false. The 200 ms wait lets the loop thread, which sleeps 45 ms a frame,
        // finish its last pass, so it no longer updates alongside the tests.
        midlet.destroyApp(true);
        Thread.sleep(200);
    }

    private static void press(final int key) {
        // Mirrors GameHost.run, which clears hits after each update, so the key counts as hit for
        // exactly one frame.
        host.hits = 1 << key;
        game.update(50);
        host.hits = 0;
    }

    @Test
    public void startupShowsLogoAndSplashThenLoadsToTheMenu() {
        // Logo and splash are each shown for a second.
        assertTrue(startupMillis >= 2000);
        assertEquals("Загрузка...", Text.strings[39]);
        assertEquals("The SMS could not be sent.", game.noSmsText);
        assertEquals(Menu.MAIN, game.menu.screen);
        assertNotNull(game.topLayer);
    }

    @Test
    public void shippedAnimsParseWithFramesAndTheCloudComesBack() {
        final AnimManager am = AnimManager.create();
        am.loadAnims("/anims.txt", new SpriteSheet());
        assertEquals(2, am.anims.size());
        for (int i = 0; i < am.anims.size(); i++) {
            final Anim anim = (Anim) am.anims.elementAt(i);
            assertEquals(anim.images.length, anim.frames.length);
            for (int j = 0; j < anim.frames.length; j++) {
                assertNotNull(anim.name, anim.frames[j]);
            }
        }
        final CloudSprite cloud = new CloudSprite(am);
        cloud.update(1000);
        // After one second the cloud anim stands at 176 - 15 pixels.
        assertEquals(176 - 15, am.findAnim("cloud").x);
        cloud.update(20000);
        // After 20 more seconds the cloud is at 45056, which is 176 pixels in fixed point, with
        // reposition already cleared.
        assertEquals(45056, cloud.x);
        assertFalse(cloud.reposition);
    }

    @Test
    public void animStepsByItsDelaysAndLoopsOrStays() {
        final Anim anim = new Anim();
        anim.seq = new int[] { 0, 1 };
        anim.delays = new int[] { 100, 200 };
        anim.offset = new int[] { 0, 0 };
        anim.frames = new Image[] { Image.createImage(2, 2), Image.createImage(2, 2) };
        final javax.microedition.lcdui.Graphics g = Image.createImage(10, 10).getGraphics();
        anim.loop = 1;
        // Delays are 100 then 200. 99 ms stays on step 0; one more reaches 100 and moves to step 1
        // with time 0; 200 more reaches step 1's delay and, looping, wraps to step 0.
        anim.draw(g, 99);
        assertEquals(0, anim.step);
        anim.draw(g, 1);
        assertEquals(1, anim.step);
        anim.draw(g, 200);
        assertEquals(0, anim.step);
        anim.loop = 0;
        // Not looping: 1000 ms passes step 0's 100 to reach step 1 and leaves 900. That exceeds
        // 200 on the last step, so time resets and step stays 1.
        anim.draw(g, 1000);
        assertEquals(1, anim.step);
    }

    /** Puts the ball just above the crab, falling. */
    private static void ballOnCrab() {
        final Level level = game.levelScreen;
        // Puts the ball 10 pixels above the crab's centre, heading straight down (16).
        level.ball.setPosition(level.crab.x, level.crab.y - (10 << 8));
        level.direction = 16;
    }

    @Test
    public void bounceOffTheCrabCountsAndTheGoalStartsTheNextLevel() {
        game.startLevel(0);
        final Level level = game.levelScreen;
        ballOnCrab();
        // One 50 ms frame counts one bounce and turns the ball upward (cos > 0).
        game.update(50);
        assertEquals(1, level.count);
        assertTrue(Trig.cos(level.direction) > 0);
        // count 4 plus this bounce reaches level 0's goal of 5. Level 1 starts with count 0, and
        // the saved game already holds it.
        level.count = 4;
        ballOnCrab();
        game.update(50);
        assertEquals(1, level.level);
        assertEquals(0, level.count);
        game.loadGame();
        assertEquals(1, game.savedLevel);
    }

    @Test
    public void fallenBallCostsALifeAndTheLastEndsTheGame() {
        game.startLevel(0);
        final Level level = game.levelScreen;
        // 230 pixels is below the 208-pixel floor, so this frame costs a life while play goes on
        // (state 3).
        level.ball.setPosition(20 << 8, 230 << 8);
        game.update(50);
        assertEquals(2, level.lives);
        assertEquals(3, game.state);
        // With one life left, the next fall ends the game: state 2 on MAIN, and the saved game
        // keeps 0 lives.
        level.lives = 1;
        level.ball.setPosition(20 << 8, 230 << 8);
        game.update(50);
        assertEquals(2, game.state);
        assertEquals(Menu.MAIN, game.menu.screen);
        game.loadGame();
        assertEquals(0, game.savedLives);
    }

    @Test
    public void bonusHitGivesALifeOnceAndIsSavedAsEarned() {
        game.startLevel(0);
        final Level level = game.levelScreen;
        level.ball.setPosition(level.bonusState.x, level.bonusState.y);
        // 1 ms moves the ball only 20 fixed-point units, under a tenth of a pixel, so it stays on
        // the bonus.
        game.update(1);
        assertEquals(0, level.bonusState.available);
        assertEquals(4, level.lives);
        // The bonus is no longer available, so hitting its place again adds no life.
        level.ball.setPosition(level.bonusState.x, level.bonusState.y);
        game.update(1);
        assertEquals(4, level.lives);
        // Level.pause saves the game, so loading it back shows the bonus as earned.
        level.pause();
        game.loadGame();
        assertTrue(game.bonusEarned);
    }

    @Test
    public void lastLevelRecordsTheTime() {
        game.startLevel(0);
        final Level level = game.levelScreen;
        // Last level with 24 of its 25 bounces; one more records the time 100 as the best and
        // opens RECORDS.
        level.level = Level.LEVELS - 1;
        level.count = 5 * Level.LEVELS - 1;
        level.time = 100;
        ballOnCrab();
        game.update(50);
        assertEquals(100, game.highScores[0]);
        assertEquals(Menu.RECORDS, game.menu.screen);
        assertEquals(0, level.lives);
    }

    @Test
    public void pausedGameComesBackThroughRestoreLevel() {
        game.startLevel(0);
        final Level level = game.levelScreen;
        level.count = 3;
        level.lives = 2;
        level.level = 2;
        level.time = 77;
        // RIGHT_SOFT pauses in the frame it is hit, before time is counted, so 77 is saved as it
        // stands.
        press(GameHost.RIGHT_SOFT);
        assertEquals(Menu.PAUSE, game.menu.screen);
        // startLevel(0) overwrites the level with a new game, so restoreLevel must bring the
        // paused values back from the save.
        game.startLevel(0);
        game.restoreLevel();
        assertEquals(3, level.count);
        assertEquals(2, level.lives);
        assertEquals(2, level.level);
        assertEquals(77, level.time);
    }

    @Test
    public void menuChoiceStartsALevel() {
        game.startMenu(Menu.MAIN, 0);
        // FIRE on option 0 of MAIN picks item 0, a new game with 3 lives in state 3.
        press(Canvas.FIRE);
        assertEquals(3, game.state);
        assertEquals(3, game.levelScreen.lives);
    }

    @Test
    public void settingTurnedAndSavedComesBack() {
        game.startMenu(Menu.SETTINGS, 0);
        // Two DOWNs reach option 2, item 9, the vibration toggle, which the test expects to be on
        // at the start.
        press(Canvas.DOWN);
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        assertFalse(game.vibrationEnabled);
        // Back from SETTINGS saves, so reloading after turning the flag on in memory reads off.
        press(GameHost.RIGHT_SOFT);
        assertEquals(Menu.MAIN, game.menu.screen);
        game.vibrationEnabled = true;
        game.loadGame();
        assertFalse(game.vibrationEnabled);
        // Turns vibration back on, as the test found it, for later tests.
        game.vibrationEnabled = true;
    }

    @Test
    public void emptyNumberShowsNoSms() {
        game.startMenu(Menu.MAIN, 0);
        game.menu.onInput("");
        assertEquals(Menu.MESSAGE, game.menu.screen);
    }

    @Test
    public void highScoresKeepLowerFirst() {
        // Times are kept sorted in five slots, lower first. 700 goes in at index 1 and 1080 drops
        // off; a second 720 goes in beside the first and 960 drops off; 840 only ties the last
        // entry, so addHighScore returns false and nothing changes.
        game.highScores = new int[] { 600, 720, 840, 960, 1080 };
        assertTrue(game.addHighScore(700));
        assertArrayEquals(new int[] { 600, 700, 720, 840, 960 }, game.highScores);
        assertTrue(game.addHighScore(720));
        assertArrayEquals(new int[] { 600, 700, 720, 720, 840 }, game.highScores);
        assertFalse(game.addHighScore(840));
        assertArrayEquals(new int[] { 600, 700, 720, 720, 840 }, game.highScores);
    }
}
