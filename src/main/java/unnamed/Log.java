/*
 * Writes log messages to standard output, one line each.
 */
package unnamed;

public final class Log {
    public static final void print(final String message) {
        System.out.println(message);
    }
}
