/*
 * Set of points that uses LinearBase's position handling and reports its type as MULTI_POINT.
 */
package app.geojson;

public class MultiPoint extends LinearBase {

    private static final long serialVersionUID = 1L;

    public MultiPoint(app.geojson.LineString points) {
        super(points);
    }

    @Override
    public Geometry.Type type() {
        return Geometry.Type.MULTI_POINT;
    }

}
