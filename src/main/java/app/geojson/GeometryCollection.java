/*
 * Geometry made of other geometries of any kind. Its envelope is built by merging each child's
 * envelope in list order. It can be created from any Iterable, and it compares, hashes and prints
 * by its list of children.
 */
package app.geojson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class GeometryCollection implements Geometry<positions.Geometry> , Serializable {

    private static final long serialVersionUID = 1L;

    final public List<Geometry<?>> geometries;

    public GeometryCollection(List<Geometry<?>> geometries) {
        this.geometries = geometries;
    }

    /**
     * Builds a GeometryCollection from the given geometries,
     * reusing the instance directly when it is already a List.
     *
     * @param geometries the geometries to add to the GeometryCollection
     * @return a new instance of the GeometryCollection
     */
    public static GeometryCollection of(Iterable<Geometry<?>> geometries) {
        // A List argument is stored as it is, so changes made to it later show up in this
        // collection; any other Iterable is first copied into a new ArrayList.
        if(geometries instanceof List) {
            return new GeometryCollection((List<Geometry<?>>)geometries);
        }else{
            final List<Geometry<?>> list = new ArrayList<>();
            for(final Geometry<?> geometry: geometries){
                list.add(geometry);
            }
            return new GeometryCollection(list);
        }
    }

    @Override
    public positions.Geometry computeEnvelope() {

        // The envelope starts as a point whose three coordinates are all NaN, and each child's
        // envelope is merged into it in turn. With no geometries, that NaN point is returned
        // unchanged.
        final positions.Geometry envelope = new positions.Point(Double.NaN, Double.NaN, Double.NaN);

         // enclose geometries
        for(Geometry<?> geometry:geometries){
            envelope.merge(geometry.computeEnvelope());
        }
        return envelope;
    }

    public List<Geometry<?>> getGeometries() {
        return Collections.unmodifiableList(geometries);
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || this.getClass() != obj.getClass()) return false;
        GeometryCollection geometrycollection = (GeometryCollection) obj;
        return Objects.equals(geometries, geometrycollection.geometries);
    }

    @Override
    public int hashCode() {
        // Class and children are hashed together, which matches equals: same class and equal lists
        // in the same order.
        return Objects.hash(this.getClass(), geometries);
    }

    @Override
    public String toString() {
        return "GeometryCollection{" +
               "geometries: " + Objects.toString(this.geometries) +
               "}";
    }

    @Override
    public Geometry.Type type() {
        return Type.GEOMETRY_COLLECTION;
    }


}
