/*
 * Polygon made of closed line strings. It reuses MultiLineString storage, requires every ring to
 * be closed, and can return its rings as LinearRing objects.
 */
package app.geojson;

import java.util.ArrayList;
import java.util.List;

public class Polygon extends MultiLineString{

    private static final long serialVersionUID = 1L;

    public Polygon(final app.geojson.Polygon polygon) {
        super(polygon);
        // The closure check runs after super has stored the positions; a single open ring throws
        // IllegalArgumentException.
        if(!polygon.allClosed()) {
            throw new IllegalArgumentException("In a Polygon all the linear position must be closed");
        }
    }


    /**
     * Returns the linear ring for any polygon.
     *
     * @return the rings list.
     */
    public List<LinearRing> getRings(){
        final List<LinearRing> rings = new ArrayList<>();
        for(final LineString lineString:getLineStrings() ) {
            // Each ring goes through toLinearRing, so the two-point and closure checks run again
            // on every call.
            rings.add(lineString.toLinearRing());
        }
        return rings;
    }




    @Override
    public Geometry.Type type() {
        return Type.POLYGON;
    }



}
