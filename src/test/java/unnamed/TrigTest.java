/*
 * Checks with JUnit that Trig turns an offset (dx, dy) into one of 32 directions, with 0 for
 * negative y and 8, 16 and 24 for the other axes, and that collisionSide gives -1 for bodies apart
 * and a direction value otherwise.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrigTest {
    @Test
    public void directionsQuantizeToEvenSteps() {
        assertEquals(0, Trig.quantizeAngle(0, -5));
        assertEquals(8, Trig.quantizeAngle(5, 0));
        assertEquals(16, Trig.quantizeAngle(0, 5));
        assertEquals(24, Trig.quantizeAngle(-5, 0));
        // A zero offset is expected to give direction 0.
        assertEquals(0, Trig.quantizeAngle(0, 0));
        // (3, -10) sits between straight up (0) and the diagonal (4), so it lands at 2.
        assertEquals(2, Trig.quantizeAngle(3, -10));
        assertEquals(4, Trig.quantizeAngle(10, -10));
        assertEquals(12, Trig.quantizeAngle(10, 10));
        assertEquals(20, Trig.quantizeAngle(-10, 10));
        assertEquals(28, Trig.quantizeAngle(-10, -10));
        // A tangent past the table's end wraps to direction 0.
        assertEquals(0, Trig.quantizeAngle(-1, -100));
        // A negative angle wraps into the 0 to 31 range.
        assertEquals(31, Trig.normalizeAngle(-1));
    }

    @Test
    public void collisionSideGivesTheHalfTurnOrMinusOne() {
        // Every coordinate and size is shifted left 8 bits, that is scaled by 256.
        final Body crab = new Body(88 << 8, 200 << 8, 7 << 8);
        assertEquals(-1, Trig.collisionSide(crab, new Body(88 << 8, 100 << 8, 5 << 8)));
        assertEquals(-1, Trig.collisionSide(crab, new Body(100 << 8, 190 << 8, 5 << 8)));
        // The ball straight above the crab: from the crab towards the ball is up, 16 + 16.
        assertEquals(32, Trig.collisionSide(crab, new Body(88 << 8, 190 << 8, 5 << 8)));
        // Swapping the two bodies changes the result, so argument order matters.
        assertEquals(16, Trig.collisionSide(new Body(88 << 8, 190 << 8, 5 << 8), crab));
        assertEquals(40, Trig.collisionSide(crab, new Body(98 << 8, 200 << 8, 5 << 8)));
    }
}
