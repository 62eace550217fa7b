/*
 * Geometry holding several polygons. It stores them as one positions object and returns each one
 * wrapped as a Polygon.
 */
package app.geojson;

import java.util.ArrayList;
import java.util.List;

public class MultiPolygon extends BaseGeometry<app.geojson.MultiPolygon> {



    private static final long serialVersionUID = 1L;

    public MultiPolygon(final app.geojson.MultiPolygon multiPolygon) {
        super(multiPolygon);
    }


    /**
     * Returns the polygons for the MultiPolygon.
     *
     *
     * @return the polygons list.
     */
    public List<Polygon> getPolygons(){
        final List<Polygon> polygons = new ArrayList<>();
        // Each child is wrapped in a new Polygon, whose constructor checks that all its rings are
        // closed. One open ring makes this whole call throw.
        for(final app.geojson.Polygon polygon:computeEnvelope().children() ) {
            polygons.add(new Polygon(polygon));
        }
        return polygons;
    }


    @Override
    public Geometry.Type type() {
        return Type.MULTI_POLYGON ;
    }




}
