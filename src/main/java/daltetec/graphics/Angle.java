package daltetec.graphics;

/**
 * A class to manage angles, especially for checking CW vs CCW convention
 * without error-prone mental calculations.
 */
public final class Angle {
    private final double angleDeg;
    private final boolean CW; // clockwise

    public Angle(double angle, boolean clockwise, boolean isRadians) {
        this.angleDeg = isRadians ? Math.toDegrees(angle) : angle;
        this.CW = clockwise;
    }
    /**
     * Negating switches convention, so 30 degrees stored as CW reads as -30 through asCCW. The
     * stored number keeps the sign it was given, whatever the flag.
     */
    public double asCW(boolean inRadians) {
        double angle = inRadians ? Math.toRadians(angleDeg) : angleDeg;
        return CW ? angle : -angle;
    }
    public double asCCW(boolean inRadians) {
        double angle = inRadians ? Math.toRadians(angleDeg) : angleDeg;
        return CW ? -angle : angle;
    }
}
