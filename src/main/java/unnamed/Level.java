/*
 * Runs one game. Each update moves the bonus, moves the crab under LEFT and RIGHT, and moves the
 * ball, whose bounces off the crab count toward the level's goal; render paints all of it with a
 * HUD line. isDone must have returned true, which takes three calls, before start, restore, update
 * or render touch the sprites and anims. Progress is stored through GameController.saveGame. Every
 * way out of play (pause, last life, last level) hands the screen to a Menu.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The play screen: the crab at the bottom keeps the ball up. Positions are fixed point with 8
 * fraction bits. Level i (from 0) ends when count reaches 5 x (i + 1); after the last of LEVELS the
 * game's time goes to the records.
 */
public final class Level {
    public static final int LEVELS = 5;
    private static final Random random = new Random();

    private final GameController game;
    private final GameHost context;
    private int loadStep;
    private AnimManager animManager;
    private CloudSprite cloud;
    Sprite crab;
    Sprite ball;
    // Trig direction of the ball: 0 up, 8 right, 16 down, 24 left.
    int direction;
    /**
     * Elapsed time of the last update, kept for the anims in render.
     */
    private long frameTime;
    /**
     * Milliseconds not yet counted into time; below 1000 after each update.
     */
    private int millis;

    public int lives;
    public int level;
    public int time;
    public int count;
    public Bonus bonusState;

    /**
     * The bonus: available is 1 while it can still be hit, 0 once the player has it.
     */
    public static final class Bonus extends Actor {
        public int available;

        public Bonus(final Anim anim) {
            // An x of -45056 is -176 pixels, off screen to the left, until placeBonus moves it.
            super(anim, -45056, 0, 0);
        }
    }

    public Level(final GameController game, final GameHost context) {
        this.game = game;
        this.context = context;
        // Holds the stored game until one is played, so that saving from the menu keeps it.
        lives = game.savedLives;
        level = game.savedLevel;
        time = game.savedTime;
        count = game.savedCount;
    }

    public static final int random(final int n) {
        return random.nextInt(n);
    }

    /**
     * Loads one part a call: the anims, then the actors and sprites.
     */
    public final boolean isDone() {
        // loadStep counts calls: 0 loads the anims, 1 builds the actors and sprites that need
        // them, and any later call only reports done.
        switch (loadStep++) {
            case 0:
                animManager = AnimManager.create();
                animManager.loadAnims("/anims.txt", new SpriteSheet());
                return false;
            case 1:
                cloud = new CloudSprite(animManager);
                bonusState = new Bonus(animManager.findAnim("bonus"));
                bonusState.available = game.bonusEarned ? 0 : 1;
                crab = new Sprite();
                crab.setImage(Assets.crab);
                ball = new Sprite();
                ball.setImage(Assets.ball);
                return false;
            default:
                return true;
        }
    }

    /**
     * Level 0 is a new game with 3 lives, time 0 and the bonus back; a later level keeps the lives
     * and time so far. count restarts in both cases.
     */
    public final void start(final int i) {
        level = i;
        count = 0;
        if (i == 0) {
            lives = 3;
            time = 0;
            bonusState.available = 1;
        }
        begin();
    }

    public final void restore(final int count, final int lives, final int level, final int time, final boolean bonusEarned) {
        this.count = count;
        this.lives = lives;
        this.level = level;
        this.time = time;
        bonusState.available = bonusEarned ? 0 : 1;
        // begin puts the sprites back at their starting places, so only the counters come from the
        // stored game.
        begin();
    }

    private void begin() {
        millis = 0;
        // Centres the crab at x 88 of the 176-pixel width, with its bottom edge on the 208-pixel
        // line.
        crab.setPosition(88 << 8, (208 - (crab.height >> 1)) << 8);
        serve();
        placeBonus();
    }

    /**
     * The ball comes from the top, heading down.
     */
    private void serve() {
        ball.setPosition(88 << 8, 40 << 8);
        // Gives 14 to 18: straight down (16) or up to two steps to either side.
        direction = 14 + random(5);
    }

    private void placeBonus() {
        if (bonusState.available == 1) {
            // 45056 is 176 pixels, the right edge. y is 30 to 129 pixels, and vx -5120 drifts the
            // bonus left 20 pixels a second until Actor.update flags it past the left edge.
            bonusState.place(45056, (30 + random(100)) << 8, -5120);
        } else {
            // Out of sight for the rest of the game.
            bonusState.place(-45056, 0, 0);
        }
        bonusState.reposition = false;
    }

    public final void pause() {
        game.saveGame();
        game.startMenu(Menu.PAUSE, 0);
    }

    public final void update(final long elapsed) {
        // The pause check comes first, so the frame that pauses moves nothing and adds no time.
        if (context.isHit(GameHost.RIGHT_SOFT)) {
            pause();
            return;
        }
        frameTime = elapsed;
        millis += elapsed;
        // Whole seconds carry into time: millis 980 plus 50 elapsed gives 1030, so time goes up by
        // 1 and 30 stays.
        time += millis / 1000;
        millis %= 1000;

        cloud.update(elapsed);
        if (bonusState.available == 1) {
            bonusState.update(elapsed);
            if (bonusState.reposition) {
                placeBonus();
            }
        }

        int x = crab.x;
        // 120 pixels a second: 50 ms gives 30720 * 50 / 1000 = 1536, which is 6 pixels.
        final int crabStep = (int) ((120 << 8) * elapsed / 1000);
        if (context.isDown(Canvas.LEFT)) {
            x -= crabStep;
        }
        if (context.isDown(Canvas.RIGHT)) {
            x += crabStep;
        }
        // width << 7 is half the width in fixed point, which keeps the crab wholly on screen; a
        // 32-pixel crab stays between 16 and 160 pixels.
        x = Math.max(crab.width << 7, Math.min((176 << 8) - (crab.width << 7), x));
        crab.setPosition(x, crab.y);

        moveBall(elapsed);
    }

    private void moveBall(final long elapsed) {
        // Speed grows by 15 pixels a second each level: at level 0, 50 ms gives 20480 * 50 / 1000
        // = 1024, which is 4 pixels.
        final int speed = (int) (((80 + 15 * level) << 8) * elapsed / 1000);
        final int radius = ball.getRadius();
        ball.setPosition(ball.x + Trig.sinScaled(direction, speed), ball.y + Trig.negCosScaled(direction, speed));

        // Only a ball still heading into a side wall is turned, so one that has already turned is
        // not flipped back; 32 - d mirrors left and right, turning 10 into 22.
        if ((ball.x < radius && Trig.sin(direction) < 0) || (ball.x > (176 << 8) - radius && Trig.sin(direction) > 0)) {
            direction = Trig.normalizeAngle(32 - direction);
        }
        // The top edge is at 14 pixels. cos > 0 means heading up, and 16 - d mirrors up and down,
        // turning 2 into 14.
        if (ball.y < (14 << 8) + radius && Trig.cos(direction) > 0) {
            direction = Trig.normalizeAngle(16 - direction);
        }

        // A negative side means no contact; otherwise side is a Trig direction, used below as the
        // new heading.
        final int side = Trig.collisionSide(crab.hitBox, ball.hitBox);
        // Only a ball coming down bounces, and only upwards.
        if (side >= 0 && Trig.cos(direction) < 0 && Trig.cos(side) > 0) {
            direction = Trig.normalizeAngle(side);
            count++;
            if (game.soundEnabled) {
                game.topLayer.play(0, 1);
            }
            if (count >= 5 * (level + 1)) {
                nextLevel();
            }
            // Returning here skips the bonus and fall checks in a frame with a bounce.
            return;
        }

        // Only an available bonus can be hit, so a later pass over its old place gives no more
        // lives.
        if (bonusState.available == 1 && Trig.collisionSide(ball.hitBox, bonusState.body) >= 0) {
            bonusState.available = 0;
            lives++;
            placeBonus();
        }

        // A life is lost once the top of the ball is below 208 pixels.
        if (ball.y - radius > (208 << 8)) {
            loseLife();
        }
    }

    private void nextLevel() {
        // The goal is 5 x (level + 1): 5 bounces at level 0, 25 at level 4, the last.
        if (level + 1 < LEVELS) {
            level++;
            count = 0;
            serve();
            game.saveGame();
        } else {
            game.addHighScore(time);
            // Setting lives to 0 stores a game that the main menu will not offer to continue.
            lives = 0;
            game.saveGame();
            game.startMenu(Menu.RECORDS, 0);
        }
    }

    private void loseLife() {
        if (game.vibrationEnabled) {
            Display.getDisplay(context.midlet).vibrate(300);
        }
        lives--;
        // At 0 lives the stored game has nothing left, so the main menu leaves out Continue.
        if (lives <= 0) {
            game.saveGame();
            game.startMenu(Menu.MAIN, 0);
        } else {
            serve();
        }
    }

    public final void render(final Graphics g) {
        g.drawImage(Assets.background, 0, 0, Graphics.TOP | Graphics.LEFT);
        animManager.draw(g, frameTime);
        // The next paint before another update shows the anims where they stand.
        frameTime = 0;
        crab.draw(g, 0, 0);
        ball.draw(g, 0, 0);
        g.setColor(0x000000);
        g.setFont(Constants.HUD_FONT);
        // Shows lives, the level counted from 1, bounces this level and seconds played, each after
        // its text from Text.strings.
        g.drawString(Text.strings[18] + " " + lives + "  " + Text.strings[19] + " " + (level + 1) + "  " + Text.strings[20] + " " + count + "  " + Text.strings[21] + " " + time, 2, 0, Graphics.TOP | Graphics.LEFT);
    }
}
