/*
 * Line geometry over a sequence of positions. It rejects fewer than two points and reports its
 * type as LINE_STRING.
 */
package app.geojson;

public class LineString  extends LinearBase{
    private static final long serialVersionUID = 1L;


    public LineString(final app.geojson.LineString points) {
        super(points);
        // The check runs after the base constructor has stored the positions; for example, one
        // point throws IllegalArgumentException.
        if(points.size() < 2) {
            throw new IllegalArgumentException("LineString must be composed by a minimum of 2 points.");
        }
    }

    @Override
    public Geometry.Type type() {
        return Geometry.Type.LINE_STRING;
    }


}
