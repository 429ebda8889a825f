/*
 * Runs the application as one state machine, with update advancing the state and render drawing
 * for the same state number. From state 8 it shows a logo and then a splash until timer passes
 * 1000. State 0 sets default high scores and loads the language text, and state 1 runs one loading
 * step per update. After that it hands each frame to the menu (state 2) or to the level (state 3).
 * It also owns the settings, the saved game and the high-score table; saveGame stores them as one
 * record, and loadGame reads them back in the same field order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class GameController extends BaseScreen {
    /**
     * Accumulates elapsed during the logo (9) and splash (7) states; reaching 1000 moves to the
     * next state.
     */
    private int timer;
    /**
     * The logo or splash image currently shown. It is set to null once drawn in states 1 and 9,
     * and again at the end of loading.
     */
    private Image logoImage;

    //game data
    public String noSmsText;
    /**
     * Read from the application properties in loading step 0; getAppProperty gives null when a
     * property is absent.
     */
    public String friendText;
    public String siteUrl;
    /**
     * Set to true in loading step 0, then replaced by the stored values when loadGame finds a
     * record.
     */
    public boolean soundEnabled;
    public boolean musicEnabled;
    public boolean vibrationEnabled;

    /**
     * Two sound layers created in loading step 1; the music methods below work on bottomLayer.
     */
    public AppContext topLayer;
    public AppContext bottomLayer;
    
    private int stepIndex; //index for loading steps

    public Level levelScreen;
    public Menu menu;

    /**
     * Current state: 8 logo load, 9 logo shown, 6 splash load, 7 splash shown, 0 init, 1 stepwise
     * loading, 2 menu, 3 level. States 4 and 5 do nothing in either update or render.
     */
    public int state;

    public boolean unlocked = false;

    /**
     * Values read by loadGame and passed to levelScreen.restore by restoreLevel.
     */
    public int savedCount;
    public int savedLives;
    public int savedLevel;
    public int savedTime;
    public boolean bonusEarned;

    /**
     * Five scores kept in ascending order, lower being better (see addHighScore), each with a date
     * string at the same index. Both arrays are allocated in state 0, before loadGame fills them.
     */
    public int[] highScores;
    public String[] highScoreDates;

    public GameController(final GameHost context) {
        super(context);
        // Starts at the logo-loading state.
        state = 8;
    }

    public final void update(final long elapsed) {
        switch (state) {
            case 0: // инициализация
                Assets.load();
                state = 1;
                stepIndex = 0;

                // The default table is 600, 720, 840, 960 and 1080, all dated now.
                highScores = new int[5];
                highScoreDates = new String[5];
                {
                    Date date = new Date();

                    for (int i = 0; i < 5; i++) {
                        highScores[i] = 600 + i * 120;
                        date.setTime(System.currentTimeMillis());
                        String dateString = date.toString();
                        // Takes the last four characters of Date.toString, then characters 4 to 6,
                        // then 8 to 9; with the usual "dow mon dd hh:mm:ss zzz yyyy" form this
                        // gives year-month-day.
                        highScoreDates[i] = dateString.substring(dateString.length() - 4, dateString.length()) + "-" + dateString.substring(4, 7) + "-" + dateString.substring(8, 10);
                    }
                }

                try {
                    // A failure here is only logged; render in state 1 reads Text.strings[39]
                    // afterwards.
                    Text.load("/lang/ru.lng");
                } catch (Exception error) {
                    Log.print("Error loading lng : " + error);
                }
                return;

            case 1: // пошаговая загрузка
                // Runs one step per update, so render draws the loading screen between steps.
                // stepIndex goes up after every step, including the retry in step 4, which first
                // decrements it.
                switch(stepIndex) {
                	case 0:
                		// Defaults that loadGame in step 2 replaces when a saved record exists.
                		soundEnabled = true;
                        musicEnabled = true;
                        vibrationEnabled = true;
                        
                		final MIDlet midlet = context.midlet;
                        friendText = midlet.getAppProperty("Friend-Text");
                        siteUrl = midlet.getAppProperty("SiteURL");
                        noSmsText = midlet.getAppProperty("No-SMS");                		
                		break;
                	
                	case 1:
                        topLayer = new AppContext(Constants.TOP_SOUND, Constants.TOP_VOLUME, Constants.TOP_FLAGS);
		                bottomLayer = new AppContext(Constants.BOTTOM_SOUND, Constants.BOTTOM_VOLUME, Constants.BOTTOM_FLAGS);                		
                		break;
                		
                	case 2:
                        // Needs highScores and highScoreDates from state 0, since loadGame writes
                        // into them.
                        loadGame();                		
                		break;
                		
                	case 3:
		                levelScreen = new Level(this, context);
		                menu = new Menu(this, context, levelScreen);                		
                		break;
                		
                	case 4:
		                // Holds loading at step 4 until the level reports that it is done.
		                if (!levelScreen.isDone()) {
		                    stepIndex--; //пытаемся загрузить еще раз на след шаге
		                }
		                break;
		                
                	case 5:
                		menu.open(Menu.MAIN);
                		break;
                		
                	default:
						// Step 6 ends loading: the menu takes over and the logo reference is
						// dropped.
						state = 2;
						logoImage = null;
                		break;
                }
				stepIndex++;
                break;

            case 2: // меню
                menu.update(elapsed);
                break;

            case 3: // уровень
                levelScreen.update(elapsed);
                break;
            case 4:
            case 5:
                break;

            case 6: // загрузка заставки
                // On failure timer is preset to 1000, so state 7 moves on to state 0 at its first
                // update.
                try {
                    logoImage = Image.createImage("/splash.png");
                    timer = 0;
                } catch (Exception error) {
                    Log.print("Error loading splash logo – " + error);
                    timer = 1000;
                }
                state = 7;
                break;

            case 7: // показ заставки
                timer += elapsed;
                if (timer >= 1000) {
                    state = 0;
                }
                break;
                
            case 8: // загрузка логотипа
                // Execution leaves this case in state 9 with timer 0 whether or not the load
                // succeeds, because the assignments below follow the catch. With no image, state 9
                // draws nothing until its timer runs out.
                try {
                    logoImage = Image.createImage("/logo.png");
                    timer = 0;
                } catch (Exception error) {
                    Log.print("Error loading logo – " + error);
                    state = 6;
                }
                state = 9;
                timer = 0;
                return;

            case 9: // показ логотипа
                timer += elapsed;
                if (timer >= 1000) {
                    state = 6;
                }
                break;
        }
    }

    /**
     * The clip and layout assume a 176 by 208 screen.
     */
    public final void render(final Graphics g) {
        g.setClip(0, 0, 176, 208);
        switch (state) {
            case 0:
            case 7:
                // Centres the image on a white screen: for an image 100 pixels wide, x is (176 -
                // 100) / 2 = 38.
                if (logoImage != null) {
                    g.setClip(0, 0, 176, 208);
                    g.setColor(0xffffff);
                    g.fillRect(0, 0, 176, 208);
                    g.drawImage(logoImage, (176 - logoImage.getWidth()) / 2, (208 - logoImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                }
                break;

            case 1:
                if (logoImage != null) {
                    g.setClip(0, 0, 176, 208);
                    g.setColor(0xffffff);
                    g.fillRect(0, 0, 176, 208);
                    g.drawImage(logoImage, (176 - logoImage.getWidth()) / 2, (208 - logoImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                    // Drawn once and then released, so later frames of state 1 draw only the
                    // loading text.
                    logoImage = null;
                }
                g.setColor(0x00ff00);
                g.setFont(Constants.HUD_FONT);
                // Text.strings[39] is drawn centred along the bottom edge.
                g.drawString(Text.strings[39], 176 / 2, 208, Graphics.HCENTER | Graphics.BOTTOM);
                break;

            case 2:
                menu.render(g);
                break;

            case 3:
                levelScreen.render(g);
                break;

            case 4:
            case 5:
            case 6:
                break;

            case 9:
                if (logoImage != null) {
                    g.setClip(0, 0, 176, 208);
                    g.setColor(0xffffff);
                    g.fillRect(0, 0, 176, 208);
                    g.drawImage(logoImage, (176 - logoImage.getWidth()) / 2, (208 - logoImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                    // Released after one draw; state 6 loads the splash next.
                    logoImage = null;
                }
                break;
        }
    }

    /**
     * Writes one record in this order: the sound, music, vibration and unlocked flags, then lives,
     * level and time, a bonus flag, count, and five score-and-date pairs; loadGame must read the
     * same order. It needs levelScreen and highScores to exist; any exception, including a
     * NullPointerException, is only logged.
     */
    public final void saveGame() {
        try {
            final RecordStore storage = RecordStore.openRecordStore("crabball2Storage", true);
            if (storage != null) {
                final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                final DataOutputStream out = new DataOutputStream(byteStream);
                out.writeBoolean(soundEnabled);
                out.writeBoolean(musicEnabled);
                out.writeBoolean(vibrationEnabled);
                out.writeBoolean(unlocked);
                out.writeInt(levelScreen.lives);
                out.writeInt(levelScreen.level);
                out.writeInt(levelScreen.time);
                // Writes true when bonusState.available is 0. loadGame reads this value into
                // bonusEarned.
                out.writeBoolean(levelScreen.bonusState.available == 0);
                out.writeInt(levelScreen.count);
                for (int i = 0; i < 5; i++) {
                	out.writeInt(highScores[i]);
                	out.writeUTF(highScoreDates[i]);
                }
                final byte[] recordBytes = byteStream.toByteArray();
                // The store holds a single record with ID 1: the first save adds it and later
                // saves overwrite it.
                if (storage.getNumRecords() == 0) {
                    storage.addRecord(recordBytes, 0, recordBytes.length);
                } else {
                    storage.setRecord(1, recordBytes, 0, recordBytes.length);
                }
                byteStream.close();
                out.close();
                storage.closeRecordStore();
            }
        } catch (Exception error) {
            Log.print("saveGameData() : " + error);
        }
    }

    /**
     * Leaves the fields untouched when the store has no record. It reads in saveGame's order; a
     * shorter record ends in a logged EOFException, leaving changed only the fields read up to
     * that point.
     */
    public final void loadGame() {
        RecordStore storage = null;
        try {
            storage = RecordStore.openRecordStore("crabball2Storage", true);
            if (storage != null && storage.getNumRecords() > 0) {
                final DataInputStream in = new DataInputStream(new ByteArrayInputStream(storage.getRecord(1)));
                soundEnabled = in.readBoolean();
                musicEnabled = in.readBoolean();
                vibrationEnabled = in.readBoolean();
                unlocked = in.readBoolean();
                // Lives, level and time go into the saved fields rather than into levelScreen;
                // restoreLevel applies them.
                savedLives = in.readInt();
                savedLevel = in.readInt();
                savedTime = in.readInt();
                bonusEarned = in.readBoolean();
                savedCount = in.readInt();
                
                for (int i = 0; i < 5; i++) {
                	highScores[i] = in.readInt();
                	highScoreDates[i] = in.readUTF();
                }
            }
        } catch (Exception error) {
            Log.print("loadGameData() : " + error);
        } finally {
            try {
                if (storage != null) {
                    storage.closeRecordStore();
                }
            } catch (Exception error) {
                Log.print("loadGameData() : " + error);
            }
        }
    }

    /**
     * Pauses the music only when it is enabled, and the level only while it is the active state 3.
     */
    public final void pause() {
        if (musicEnabled) {
            bottomLayer.pause();
        }
        if (state == 3) {
            levelScreen.pause();
        }
    }

    /**
     * Resumes only the music; levelScreen is not called here.
     */
    public final void resume() {
        if (musicEnabled) {
            bottomLayer.resume();
        }
    }

    public final void startMusic() {
        if (musicEnabled) {
	            bottomLayer.stop();
	            bottomLayer.prepare(0);
	            bottomLayer.play(0, -1);
        }
    }

    public final void stopMusic() {
        if (musicEnabled) {
        	bottomLayer.pause();
            bottomLayer.stop();
        }
    }

    public final void startMenu(final int screen, final int option) {
        menu.show(screen, option);
        state = 2;
    }

    /**
     * Music stops before the level starts, and state 3 routes update and render to levelScreen.
     */
    public final void startLevel(final int i) {
        stopMusic();
        state = 3;
        levelScreen.start(i);
    }

    /**
     * Reloads the store so that the saved fields hold the stored values, then restores the level
     * from them. Without a stored record, the fields keep whatever they held before.
     */
    public final void restoreLevel() {
        stopMusic();
        state = 3;
        loadGame();
        levelScreen.restore(savedCount, savedLives, savedLevel, savedTime, bonusEarned);
    }

    /**
     * Finds the first entry greater than score, so the table stays ascending and lower scores rank
     * higher; a tie goes after the equal entry. With the defaults 600, 720, 840, 960, 1080 and a
     * score of 700, i = 1: entries 1 to 3 move down and 1080 drops out, giving 600, 700, 720, 840,
     * 960. A score of 1080 or more returns false and changes nothing.
     */
    public final boolean addHighScore(final int score) {
        boolean record = false;
        int i = 0;
        Log.print("Try add new record");
        while (i < 5 && !record) {
            if (score < highScores[i]) {
                record = true;
            } else {
                i++;
            }
        }
        Log.print("record - " + record);
        Log.print("pos - " + i);
        if (record) {
            // Shifts from the bottom up so that no entry is overwritten before it is copied; the
            // last entry is discarded.
            for (int j = 5 - 1; j > i; j--) {
            	highScores[j] = highScores[j - 1];
            	highScoreDates[j] = highScoreDates[j - 1];
            }
            highScores[i] = score;

            Date date = new Date();
            date.setTime(System.currentTimeMillis());
            String dateString = date.toString();
            highScoreDates[i] = dateString.substring(dateString.length() - 4, dateString.length()) + "-" + dateString.substring(4, 7) + "-" + dateString.substring(8, 10);
        }
        return record;
    }	
}
