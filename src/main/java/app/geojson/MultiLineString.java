/*
 * Geometry holding several line strings, stored together as one positions object and handed out as
 * separate LineString objects.
 */
package app.geojson;

import java.util.ArrayList;
import java.util.List;

public class MultiLineString extends BaseGeometry<app.geojson.Polygon>{

    private static final long serialVersionUID = 1L;

    public MultiLineString(app.geojson.Polygon multiLinestring) {
        super(multiLinestring);
    }


    /**
     * Returns the LineStrings of this MultiLineString.
     *
     *
     * @return the LineString list.
     */
    public List<LineString> getLineStrings(){
        final List<LineString> lines = new ArrayList<>();
        // Each child is wrapped in a new LineString, and that constructor reruns the two-point
        // check. A child with fewer than two points makes this call throw.
        for(final app.geojson.LineString linestring:computeEnvelope().children() ) {
            lines.add(new LineString(linestring));
        }
        return lines;
    }


    @Override
    public Geometry.Type type() {
        return Type.MULTI_LINE_STRING ;
    }
}
