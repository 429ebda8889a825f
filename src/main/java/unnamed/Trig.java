/*
 * Fixed-point trigonometry on a 32-step circle with values scaled by 10000, used to turn offsets
 * into directions and to test two circular bodies for overlap. Direction a means the vector (sin
 * a, -cos a), so 0 points to negative y, 8 to positive x, 16 to positive y and 24 to negative x.
 * quantizeAngle maps an (x, y) offset to one of 16 even directions, toPolar adds an approximate
 * length, and collisionSide combines both with the bodies' radii.
 */
package unnamed;

public final class Trig {
    /**
     * Tangents of the 32 steps times 10000, with Integer.MAX_VALUE at the vertical steps 8 and 24,
     * where the tangent is unbounded. The quantizeAngle loops scan its ascending runs.
     */
    private final static int[] tanTable = { 0, 1989, 4142, 6682, 10000, 14966, 24142, 50273, Integer.MAX_VALUE, -50273, -24142, -14966, -10000, -6682, -4142, -1989, 0, 1989, 4142, 6682, 10000, 14966, 24142, 50273, Integer.MAX_VALUE, -50273, -24142, -14966, -10000, -6682, -4142, -1989 };
    /**
     * Sine of step i (i × 11.25 degrees) times 10000, so index 4 is 7071 and index 8 is 10000.
     */
    private final static int[] sinTable = { 0, 1951, 3827, 5556, 7071, 8315, 9239, 9808, 10000, 9808, 9239, 8315, 7071, 5556, 3827, 1951, 0, -1951, -3827, -5556, -7071, -8315, -9239, -9808, -10000, -9808, -9239, -8315, -7071, -5556, -3827, -1951 };
    /**
     * Cosine of the same steps times 10000; it is 0 at steps 8 and 24.
     */
    private final static int[] cosTable = { 10000, 9808, 9239, 8315, 7071, 5556, 3827, 1951, 0, -1951, -3827, -5556, -7071, -8315, -9239, -9808, -10000, -9808, -9239, -8315, -7071, -5556, -3827, -1951, 0, 1951, 3827, 5556, 7071, 8315, 9239, 9808 };

    /**
     * Returns angle mod 32 in 0..31 for any int, because the arithmetic shift floors: -1 gives 31
     * and 33 gives 1.
     */
    public final static int normalizeAngle(final int angle) {
        final int n = angle - ((angle >> 5) << 5);
        return (n < 0) ? n + 32 : n;
    }

    public final static int sin(final int angle) {
        return sinTable[normalizeAngle(angle)];
    }

    public final static int cos(final int angle) {
        return cosTable[normalizeAngle(angle)];
    }

    /**
     * Computes sin(a) × scale / 10000; for example, step 8 with scale 256 gives 256. scale × 10000
     * must fit in an int, so |scale| can be at most 214748.
     */
    public final static int sinScaled(final int a, final int scale) {
        return sin(a) * scale / 10000;
    }

    /**
     * Computes -cos(angle) × scale / 10000, the y part of the direction: step 0 with scale 256
     * gives -256.
     */
    public final static int negCosScaled(final int angle, final int scale) {
        return (-1 * cos(angle)) * scale / 10000;
    }

    /**
     * Chooses the quadrant and octant from the signs and sizes of x and y. It then walks tanTable
     * from that octant's first index until the tangent ratio (×10000) is no longer above the
     * entry, and rounds the index down to even, so the result is always even, in 0..30. Example: x
     * = 3, y = 1 gives calcTan = -30000, and the walk from 9 stops at 10 (-24142), right and
     * slightly down. x × 10000 and y × 10000 must not overflow.
     */
    public static final int quantizeAngle(final int x, final int y) {
        if (x > 0) {
            if (y > 0) {
                if (x > y) {
                    final int calcTan = (-1 * x * 10000) / y;
                    int i = 9;
                    while (calcTan > tanTable[i]) {
                        i++;
                    }
                    return (i >> 1) << 1;
                } else {
                    if (x < y) {
                        final int calcTan = (-1 * x * 10000) / y;
                        int i = 13;
                        while (calcTan > tanTable[i]) {
                            i++;
                        }
                        return (i >> 1) << 1;                        
                    }
                    return 12;
                }
            } else {
                if (y < 0) {
                    final int ny = y * -1;
                    if (x > ny) {
                        final int calcTan = (x * 10000) / ny;
                        int i = 5;
                        while (calcTan > tanTable[i]) {
                            i++;
                        }
                        return (i >> 1) << 1;
                    } else {
                        if (x < ny) {
                            final int calcTan = (x * 10000) / ny;
                            int i = 1;
                            while (calcTan > tanTable[i]) {
                                i++;
                            }
                            return (i >> 1) << 1;
                        }
                        return 4;
                    }
                } else {
                    return 8;
                }
            }
        } else {
            if (x < 0) {
                final int nx = x * -1;
                if (y > 0) {
                    if (nx > y) {
                        final int calcTan = (nx * 10000) / y;
                        int i = 21;
                        while (calcTan > tanTable[i]) {
                            i++;
                        }
                        return (i >> 1) << 1;
                    } else {
                        if (nx < y) {
                            final int calcTan = (nx * 10000) / y;
                            int i = 17;
                            while (calcTan > tanTable[i]) {
                                i++;
                            }
                            return (i >> 1) << 1;
                        }
                        return 20;
                    }
                } else {
                    if (y < 0) {
                        final int ny = y * -1;
                        if (nx > ny) {                            
                            final int calcTan = (-1 * nx * 10000) / ny;
                            int i = 25;
                            while (calcTan > tanTable[i]) {
                                i++;
                            }
                            return (i >> 1) << 1;                            
                        } else {
                        	if (nx < ny) {
	                            final int calcTan = (-1 * nx * 10000) / ny;
	                            int i = 29;
	                            // Only this walk is bounded, at index 31; a ratio above
	                            // tanTable[31] wraps to step 0.
	                            while (calcTan > tanTable[i] && i < 31) {
	                                i++;
	                            }
	                            if(calcTan > tanTable[i]) {
	                            	i = 0;
	                            }
	                            return (i >> 1) << 1;                        		
                        	}
                            return 28;
                        }
                    } else {
                        return 24;
                    }
                }
            } else {
                if (y < 0) {
                    return 0;
                } else {
                    if (y > 0) {
                        return 16;
                    } else {
                        // A zero offset gives 0.
                        return 0;
                    }
                }
            }
        }
    }

    /**
     * Axis directions use |y| or |x| exactly, which also keeps the division away from the zero
     * entries of sinTable (0, 16) and cosTable (8, 24). Other directions average the length
     * estimates x/sin and y/cos. Example: x = 768, y = 256 gives angle 10, 7680000 / 9239 = 831
     * and 2560000 / -3827 = -668, so the length is (831 + 668) >> 1 = 749.
     */
    public static final Polar toPolar(final int x, final int y) {
        final int angle = quantizeAngle(x, y);
        final int distance;
        if (angle == 0 || angle == 16) {
            distance = Math.abs(y);
        } else if (angle == 24 || angle == 8) {
            distance = Math.abs(x);
        } else {
            distance = (Math.abs((x * 10000) / sinTable[angle]) + Math.abs((y * 10000) / cosTable[angle])) >> 1;
        }
        return new Polar(angle, distance);
    }

    /**
     * Treats each Body's position angle and distance as x and y. Returns -1 when the bodies are
     * farther apart than their summed radii on either axis, or by toPolar's length. Otherwise it
     * returns 16 plus the direction from second to first, which turns that direction by half a
     * circle to point from first toward second. The result lies in 16..46 and is not wrapped,
     * though sin and cos wrap it.
     */
    public static final int collisionSide(final Body first, final Body second) {
        final int sumRadius = first.radius + second.radius;
        final int x = first.position.angle - second.position.angle;
        // The axis checks come first so that distant pairs skip the polar work.
        if (Math.abs(x) > sumRadius) {
            return -1;
        }
        final int y = first.position.distance - second.position.distance;
        if (Math.abs(y) > sumRadius) {
            return -1;
        }

        Polar p = toPolar(x, y);

        if (p.distance > sumRadius) {
            return -1;
        }
        return 16 + p.angle;
    }
}
