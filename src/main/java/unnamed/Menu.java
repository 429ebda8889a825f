/*
 * Shows a titled list of items and acts on them. update moves the choice with UP and DOWN,
 * wrapping round; FIRE picks the chosen item and RIGHT_SOFT goes back. show sets the screen and
 * its items. select turns an item into an action: new game, continue, settings, records, an SMS
 * form, a web request, exit, three toggles. render draws the title, any extra lines and the items.
 * Whether a stored game can go on is read from the level; settings and scores are read from
 * GameController.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * The menu's screens. A screen's number is the index of its title in Text.strings, and its items
 * are indices of their texts.
 */
public final class Menu {
    public static final int SETTINGS = 2;
    public static final int RECORDS = 3;
    public static final int MESSAGE = 4;
    public static final int MAIN = 15;
    public static final int PAUSE = 16;

    private final GameController game;
    private final GameHost context;
    private final Level level;
    /**
     * Screen number, which is also the index of its title.
     */
    int screen;
    /**
     * Index into items, not a text index.
     */
    int option;
    private int[] items;

    public Menu(final GameController game, final GameHost context, final Level level) {
        this.game = game;
        this.context = context;
        this.level = level;
    }

    public final void open(final int screen) {
        show(screen, 0);
    }

    /**
     * Coming from loading or from a level starts the music.
     */
    public final void show(final int screen, final int option) {
        // Within the menu (state 2) the music is left as it is.
        if (game.state != 2) {
            game.startMusic();
        }
        this.screen = screen;
        this.option = option;
        switch (screen) {
            case MAIN:
                // Continue is offered while the stored game has lives left; the level holds it.
                items = level.lives > 0 ? new int[] { 0, 1, 2, 3, 4, 5, 6 } : new int[] { 0, 2, 3, 4, 5, 6 };
                break;
            case SETTINGS:
                items = new int[] { 7, 8, 9 };
                break;
            case PAUSE:
                // Here item 1 resumes the paused level and item 12 leaves for the main menu.
                items = new int[] { 1, 12 };
                break;
            default:
                // RECORDS and MESSAGE have no items, so FIRE on them goes back.
                items = new int[0];
                break;
        }
    }

    public final void update(final long elapsed) {
        // The length check keeps the modulo off zero. With 7 items, UP from 0 gives (0 + 6) % 7 =
        // 6, the last item.
        if (context.isHit(Canvas.UP) && items.length > 0) {
            option = (option + items.length - 1) % items.length;
        }
        if (context.isHit(Canvas.DOWN) && items.length > 0) {
            option = (option + 1) % items.length;
        }
        // Back wins over FIRE when both are hit in one frame.
        if (context.isHit(GameHost.RIGHT_SOFT)) {
            back();
        } else if (context.isHit(Canvas.FIRE)) {
            if (items.length == 0) {
                back();
            } else {
                // items maps the on-screen index to the text index that select switches on.
                select(items[option]);
            }
        }
    }

    private void back() {
        // Only leaving settings through back stores the toggles.
        if (screen == SETTINGS) {
            game.saveGame();
        }
        if (screen == PAUSE) {
            // Back on the pause screen resumes the level, as item 1 does; back on MAIN does
            // nothing.
            select(1);
        } else if (screen != MAIN) {
            show(MAIN, 0);
        }
    }

    private void select(final int item) {
        switch (item) {
            case 0:
                game.startLevel(0);
                break;
            case 1:
                if (screen == PAUSE) {
                    // Back to the level where it stood.
                    game.stopMusic();
                    // State 3 returns to the level unchanged. From the main menu, item 1 goes
                    // through restoreLevel instead.
                    game.state = 3;
                } else {
                    game.restoreLevel();
                }
                break;
            case 2:
            case 3:
                // Items 2 and 3 equal the SETTINGS and RECORDS screen numbers, so each item opens
                // its own screen.
                show(item, 0);
                break;
            case 4:
                // The form replaces the canvas on the display; onInput and onCancel each put the
                // canvas back.
                Display.getDisplay(context.midlet).setCurrent(new InputForm(this, Text.strings[4], Text.strings[13], "", 20, TextField.PHONENUMBER, Text.strings[17], Text.strings[14], true));
                break;
            case 5:
                // The result is not used, so a failure is only logged.
                request(game.siteUrl);
                break;
            case 6:
                game.saveGame();
                // notifyDestroyed does not call destroyApp, so the loop is ended here.
                context.running = false;
                context.midlet.notifyDestroyed();
                break;
            case 7:
                game.soundEnabled = !game.soundEnabled;
                break;
            case 8:
                if (game.musicEnabled) {
                    game.stopMusic();
                    game.musicEnabled = false;
                } else {
                    game.musicEnabled = true;
                    game.startMusic();
                }
                break;
            case 9:
                game.vibrationEnabled = !game.vibrationEnabled;
                break;
            case 12:
                show(MAIN, 0);
                break;
        }
    }

    /**
     * Returns false only when platformRequest throws.
     */
    private boolean request(final String url) {
        try {
            context.midlet.platformRequest(url);
            return true;
        } catch (Exception error) {
            Log.print("platformRequest " + url + " : " + error);
            return false;
        }
    }

    /**
     * Sends Friend-Text to the number; an empty number, or a failed request, shows No-SMS.
     */
    public final void onInput(final String number) {
        // The canvas comes back first, so a MESSAGE screen shown next is the one on display.
        onCancel();
        if (number.length() == 0 || !request("sms:" + number + "?body=" + game.friendText)) {
            show(MESSAGE, 0);
        }
    }

    public final void onCancel() {
        // Replaces the SMS form with the game canvas.
        Display.getDisplay(context.midlet).setCurrent(context);
    }

    public final void render(final Graphics g) {
        g.drawImage(Assets.background, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setFont(Constants.HUD_FONT);
        g.setColor(0x000080);
        g.drawString(Text.strings[screen], 88, 20, Graphics.TOP | Graphics.HCENTER);
        // Rows are the font height plus 4 pixels apart.
        final int lineHeight = Constants.HUD_FONT.getHeight() + 4;
        int y = 50;
        // Records and the message start at y 50, where items also start; those screens have no
        // items, so nothing overlaps.
        if (screen == RECORDS) {
            // Five rows, read from highScores and highScoreDates.
            for (int i = 0; i < 5; i++) {
                g.drawString((i + 1) + ". " + game.highScores[i] + "  " + game.highScoreDates[i], 88, y + i * lineHeight, Graphics.TOP | Graphics.HCENTER);
            }
        } else if (screen == MESSAGE) {
            g.drawString(game.noSmsText, 88, y, Graphics.TOP | Graphics.HCENTER);
        }
        for (int i = 0; i < items.length; i++) {
            String text = Text.strings[items[i]];
            if (screen == SETTINGS) {
                // The item's position picks the flag, matching the order 7, 8, 9 set in show.
                final boolean on = i == 0 ? game.soundEnabled : i == 1 ? game.musicEnabled : game.vibrationEnabled;
                text += ": " + Text.strings[on ? 10 : 11];
            }
            // The chosen item is drawn in red between > and <.
            g.setColor(i == option ? 0xff0000 : 0x000000);
            g.drawString(i == option ? "> " + text + " <" : text, 88, y + i * lineHeight, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
