/*
 * Base for geometries backed by a sequence of positions. It exposes those positions as Point2
 * objects and can turn them into a LinearRing.
 */
package app.geojson;

import java.util.ArrayList;
import java.util.List;

public abstract class LinearBase extends BaseGeometry<app.geojson.LineString>{

    private static final long serialVersionUID = 1L;

    public LinearBase(app.geojson.LineString points) {
        super(points);
    }

    /**
     * Return all the points contained in the linear.
     *
     * @return the points object list.
     */
    public List<Point2> getPoints(){
        final List<Point2> points = new ArrayList<>();
        // Each call builds a new list that wraps every child of the envelope as a Point2, in the
        // same order.
        for(final positions.Point point:computeEnvelope().children() ) {
            points.add(new Point2(point));
        }
        return points;
    }

    public LinearRing toLinearRing(){
        // The positions go to LinearRing unchanged, so this throws when they are not closed or
        // have fewer than two points.
        return new LinearRing(computeEnvelope());
    }
}
