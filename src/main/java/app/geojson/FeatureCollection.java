/*
 * Ordered list of features that forms a GeoJSON feature collection, with value-based equality and
 * hashing.
 */
package app.geojson;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class FeatureCollection implements GeoJsonObject , Serializable {

    private static final long serialVersionUID = 1L;

    public final List<Feature> features;

    public FeatureCollection(List<Feature> fs) {
        this.features = fs;
    }


    public List<Feature> getFeatures() {
        // Callers get a read-only view, so the list cannot be changed through this getter.
        return Collections.unmodifiableList(features);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || this.getClass() != obj.getClass()) return false;
        FeatureCollection featurecollection = (FeatureCollection) obj;
        return Objects.equals(features, featurecollection.features);
    }

    @Override
    public int hashCode() {
        // The class is included in the hash, which matches the exact-class check in equals.
        return Objects.hash(this.getClass(), features);
    }

    @Override
    public String toString() {
        return "FeatureCollection{" +
               "features=" + features +
               '}';
    }


}
