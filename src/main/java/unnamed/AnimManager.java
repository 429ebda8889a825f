/*
 * Parses text animation files from the application resources into Anim objects, keeps every parsed
 * Anim in one list, and draws them all each frame. loadAnims reads a file line by line through
 * readLine and turns the key = value lines of each "anim" block into fields, using split and
 * splitInts. It then hands the new anims to the given SpriteSheet in a fixed order: loadImages for
 * each new anim, one ss.loadFrames call, then loadFrames on each with that result. loadedFiles
 * records the files read to the end, so a later loadAnims call with the same name does nothing;
 * findAnim looks anims up by name afterwards.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class AnimManager {
    /**
     * Names of files whose parse ran to the end of the stream. A file stopped by an error is not
     * added, so the next call parses it again and appends its anims again.
     */
    public Vector loadedFiles = new Vector();
    /**
     * Every Anim parsed so far from all files, in file and block order. findAnim returns the first
     * one whose name matches, and draw walks the whole list.
     */
    public Vector anims = new Vector();

    /**
     * Splits the trimmed input on key and returns the trimmed pieces, or null for blank input. The
     * first loop sizes the array by counting keys found above position 0 and adding one, so "a,
     * b,c" gives 3 and the second loop yields "a", "b", "c". Once no key lies after the first
     * character of the remainder, the whole remainder becomes the last element.
     */
    public final String[] split(final String str, final String key) {
        String input = str.trim();

        if (!input.equals("")) {
            int i = 0;
            int pos = 0;
            int count = 0;
            int found;
            do {
                found = input.indexOf(key, pos);
                pos = found + 1;
                count++;
            } while (found > 0);

            final String[] result = new String[count];
            for (i = 0; i < result.length; i++) {
                pos = input.indexOf(key);
                if (pos <= 0) {
                    result[i] = input;
                    return result;
                } else {
                    String value = input.substring(0, pos).trim();
                    input = input.substring(pos + 1, input.length()).trim();
                    result[i] = value;
                }
            }
        }
        return null;
    }

    /**
     * Splits the same way as split but parses each piece with Integer.parseInt, so "0, 1,2" gives
     * {0, 1, 2}. A non-numeric piece, including the empty piece left by a trailing key, throws
     * NumberFormatException; that is not an IOException, so it passes through the catch in
     * loadAnims.
     */
    public final int[] splitInts(final String str, final String key) {
        String input = str.trim();

        if (!input.equals("")) {
            int i = 0;
            int pos = 0;
            int count = 0;
            int found;
            do {
                found = input.indexOf(key, pos);
                pos = found + 1;
                count++;
            } while (found > 0);

            final int[] result = new int[count];
            for (i = 0; i < result.length; i++) {
                pos = input.indexOf(key);
                if (pos <= 0) {
                    result[i] = Integer.parseInt(input);
                    return result;
                } else {
                    String value = input.substring(0, pos).trim();
                    input = input.substring(pos + 1, input.length()).trim();
                    result[i] = Integer.parseInt(value);
                }
            }
        }
        return null;
    }

    /**
     * Reads bytes up to a '\n' and maps each byte straight to a char, so only single-byte text
     * comes through unchanged. The '\n' is dropped, but a '\r' stays in the result for callers to
     * trim. At end of stream readUnsignedByte throws EOFException, which loadAnims uses as its
     * end-of-file signal; any characters already read are lost.
     */
    public static final String readLine(final DataInputStream dis) throws IOException {
        char c;
        String s = "";

        c = (char) dis.readUnsignedByte();
        while (c != '\n') {
            s += c;
            c = (char) dis.readUnsignedByte();
        }
        return s;
    }

    public final boolean isLoaded(final String name) {
        return loadedFiles.contains(name);
    }

    public final void loadAnims(final String fileName, final SpriteSheet ss) {
        if (loadedFiles.contains(fileName)) {
            return;
        }
        // Index of the first anim this call will add. The two loops after parsing start here, so
        // anims from earlier files are not given images or frames a second time.
        final int lastAmount = anims.size();

        boolean reading = false;
        DataInputStream dis = null;
        try {
            // Empties the sheet's frame list before the new anims call loadImages on it.
            if (ss.frames != null) {
                ss.frames.removeAllElements();
            }
            dis = new DataInputStream(this.getClass().getResourceAsStream(fileName));
            String line = readLine(dis);
            String key;
            String value;
            String trimmedLine = line.trim();
            // Cleared only when readLine reaches the end of stream.
            reading = true;
            while (reading) {
                // A block starts at a line that is exactly "anim" after trimming; lines outside
                // blocks are skipped.
                if (trimmedLine.equals("anim")) {
                    Anim anim = new Anim();

                    // следующая строка пропускается
                    readLine(dis);
                    // On the first pass trimmedLine still holds "anim", which has no '=' and so
                    // sets nothing. The block ends at the first line starting with "}". End of
                    // stream before that throws EOFException to the outer catch: the file is not
                    // marked as loaded, but the anims already added stay in the list.
                    while (!trimmedLine.startsWith("}")) {
                        // A line containing "//" anywhere is ignored whole, not only from the
                        // marker onward.
                        if (trimmedLine.indexOf("//") < 0) {
                            key = "";
                            value = "";
                            // Only the first '=' separates key from value. A line that starts with
                            // '=' counts as having no key, and lines with unknown keys fall
                            // through every test below.
                            if (trimmedLine.indexOf("=") > 0) {
                                key = trimmedLine.substring(0, trimmedLine.indexOf("="));
                                key = key.trim();
                                value = trimmedLine.substring(trimmedLine.indexOf("=") + 1, trimmedLine.length());
                                value = value.trim();
                            }
                            // Keys match exactly and case-sensitively; a repeated key overwrites
                            // the earlier value.
                            if (key.equals("name")) {
                                anim.name = value;
                            }
                            if (key.equals("loop")) {
                                anim.loop = Integer.parseInt(value);
                            }
                            if (key.equals("origin")) {
                                anim.origin = Integer.parseInt(value);
                            }
                            if (key.equals("seq")) {
                                anim.seq = splitInts(value, ",");
                            }
                            if (key.equals("delays")) {
                                anim.delays = splitInts(value, ",");
                            }
                            if (key.equals("offset")) {
                                anim.offset = splitInts(value, ",");
                            }
                            if (key.equals("images")) {
                                anim.images = split(value, ",");
                            }
                        }
                        line = readLine(dis);
                        trimmedLine = line.trim();
                    }
                    anims.addElement(anim);
                    
                    Log.print("add new anim (" + anim.name + ") , total - " + anims.size());
                }
                // EOFException here is the normal end of the file: it stops the loop and records
                // the file as loaded.
                try {
                    line = readLine(dis);
                    trimmedLine = line.trim();
                } catch (EOFException eofex) {
                    reading = false;
                    loadedFiles.addElement(fileName);
                }
            }

        } catch (IOException e) {
            // Reached on any IOException, including an EOFException from the first readLine or
            // from inside a block. Parsing stops, but the anims added so far still get images and
            // frames below.
            Log.print("global anim parse error");
            e.printStackTrace();
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                }
            }
        }
        //парсинг закончен

        for (int i = lastAmount; i < anims.size(); i++) {
            // First pass: each anim added by this call, from lastAmount on, calls loadImages on
            // the sheet. All of them do so before the single loadFrames call below.
            final Anim anim = (Anim) anims.elementAt(i);
            anim.loadImages(ss);
        }

        Log.print("anim images load");
        // One FrameImage array is built for the sheet and passed to every new anim.
        final FrameImage[] fi = ss.loadFrames();

        Log.print("anim images afterload");
        for (int i = lastAmount; i < anims.size(); i++) {
            final Anim anim = (Anim) anims.elementAt(i);
            anim.loadFrames(fi);
        }
    }

    private AnimManager() {
    }

    public static final AnimManager create() {
        return new AnimManager();
    }

    /**
     * Linear search that returns the first anim whose name equals the argument; on a miss it logs
     * the name and returns null.
     */
    public final Anim findAnim(final String name) {
        for (int i = 0; i < anims.size(); i++) {
            Anim a = (Anim) anims.elementAt(i);
            if (a.name.equals(name)) {
                return a;
            }
        }
        Log.print("Cant find anim - " + name);
        return null;
    }

    /**
     * Calls draw on every anim in list order, so where anims overlap, later ones end up on top.
     */
    public final void draw(final Graphics g, final long elapsed) {
        for (int i = 0; i < anims.size(); i++) {
            final Anim anim = (Anim) anims.elementAt(i);
            anim.draw(g, elapsed);
        }
    }
}
