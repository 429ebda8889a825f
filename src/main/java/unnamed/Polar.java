/*
 * A plain pair of ints; Body keeps x and y in it.
 */
package unnamed;

public final class Polar {
    public int angle;
    public int distance;

    public Polar(final int angle, final int distance) {
        this.angle = angle;
        this.distance = distance;
    }
}
