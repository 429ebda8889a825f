/*
 * Reads a whole resource into a byte buffer, decodes it as UTF-8 and splits it on newlines into
 * the static strings table, which the screens index by number.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The program's texts, one a line of a UTF-8 resource.
 */
public final class Text {
    public static String[] strings;

    public static final void load(final String fileName) throws IOException {
        final InputStream in = Text.class.getResourceAsStream(fileName);
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            bytes.write(b);
        }
        in.close();
        final String all = new String(bytes.toByteArray(), "UTF-8");
        final Vector lines = new Vector();
        int start = 0;
        int end;
        // Each line is trimmed, which also drops a carriage return before the newline; empty lines
        // stay, so every index keeps its place.
        while ((end = all.indexOf('\n', start)) >= 0) {
            lines.addElement(all.substring(start, end).trim());
            start = end + 1;
        }
        // A last line without a newline is kept, and a trailing newline adds no empty entry.
        if (start < all.length()) {
            lines.addElement(all.substring(start).trim());
        }
        strings = new String[lines.size()];
        lines.copyInto(strings);
    }
}
