/*
 * Single point geometry. Its coordinates are read from the positions.Point that computeEnvelope
 * returns.
 */
package app.geojson;

public class Point2 extends BaseGeometry<positions.Point> {

    private static final long serialVersionUID = 1L;

    public Point2(final positions.Point point) {
        super(point);
    }

    public double getX(){
        // Each call goes through computeEnvelope; no value is cached.
        return computeEnvelope().getX();
    }

    public double getY(){
        return computeEnvelope().getY();
    }

    @Override
    public Geometry.Type type() {
        return Type.POINT ;
    }



}
