package unnamed;

/**
 * A round hit box. position.angle and position.distance hold x and y, fixed point with 8 fraction
 * bits, as Trig.collisionSide reads them.
 */
public final class Body {
    public Polar position;
    /**
     * Radius is in the same fixed point as the position: 12 pixels is 3072.
     */
    public int radius;
    public boolean collisionDisabled;

    public Body(final int x, final int y, final int radius) {
        position = new Polar(x, y);
        this.radius = radius;
    }
}
