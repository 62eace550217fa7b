/*
 * Line string that must be closed. LineString's check for at least two points runs first, through
 * super, and the closure check runs after it.
 */
package app.geojson;

public class LinearRing extends LineString{

    private static final long serialVersionUID = 1L;

    public LinearRing(final app.geojson.LineString points) {
        super(points);
        // Positions that are not closed throw here, even when they passed the two-point check.
        if(!points.isClosed()) {
            throw new IllegalArgumentException("LinearRing must be composed by a minimum of 4 points with the first and the last that are the same.");
        }
    }

    @Override
    public Geometry.Type type() {
        return Type.LINEAR_RING;
    }


}
