/*
 * GeoJSON feature that holds one geometry, a map of JSON properties and an optional id. It is
 * assembled through Builder, which requires a geometry and merges any properties into one map.
 * Equality and hashing use all three values and the exact class, and the hash is computed once and
 * then cached.
 */
package app.geojson;

import com.google.gson.JsonElement;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class Feature implements GeoJsonObject , Serializable{

    private static final long serialVersionUID = 1L;

    public final Geometry<?> geometry;
    public final Map<String,JsonElement> properties;
    public final String featureId;


    /**
     * Filled on the first hashCode call and reused after that; it is transient, so a deserialized
     * feature computes it again.
     */
    public transient Integer cachedHash = null;


    public Feature(Geometry<?> geometry, Map<String,JsonElement> properties,String featureId) {
        this.geometry = geometry;
        this.properties = properties;
        this.featureId = featureId;
    }

    public static Builder builder(){
        return new Builder();
    }

    public Geometry<?> getGeometry() {
        return geometry;
    }

    public String getId() {
        return featureId;
    }

    public Map<String,JsonElement> getProperties() {
        // Callers get a read-only view of the stored map, so they cannot change the properties
        // through this getter.
        return Collections.unmodifiableMap(properties);
    }



    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The exact class must match, so an instance of a subclass never equals a plain Feature
        // with the same values.
        if (obj == null || this.getClass() != obj.getClass()) return false;
        Feature feature = (Feature) obj;
        // A null id matches only another null id, so two unnamed features are equal when their
        // properties and geometry are equal.
        if (!Objects.equals(featureId, feature.featureId)) return false;
        if (!Objects.equals(properties, feature.properties)) return false;
        return Objects.equals(geometry, feature.geometry);
    }

    @Override
    public int hashCode() {
        if (cachedHash == null) {
            // The class is part of the hash, which keeps it consistent with the exact-class check
            // in equals.
            cachedHash = Objects.hash(this.getClass(), featureId, geometry, properties);
        }
        return cachedHash;
    }

    @Override
    public String toString() {
        return "Feature{" +
               "geometry=" + geometry +
               ", properties=" + properties +
               ", id=" + featureId +
               '}';
    }


   public static class Builder {

        public Builder() {
        }

        public Geometry<?> geometry = null;
        /**
         * All properties collect in this one map; a later put with the same key replaces the
         * earlier value.
         */
        public final Map<String,JsonElement> properties = new HashMap<>(240);
        public String featureId = null;

        /**
         * Only the geometry is required: a missing id builds a feature with a null id, and an
         * empty property map is allowed.
         */
        public Feature build(){
            if( null == geometry) {
                throw new IllegalStateException("geometry is required to build a Feature");
            }
            // The feature is given this builder's map itself; no copy is made here.
            return new Feature(geometry,properties,featureId);
        }

        public Builder geometry(Geometry<?> geometry){
            this.geometry = geometry;
            return this;
        }

        public Builder featureId(String featureId){
            this.featureId = featureId;
            return this;
        }

        public Builder properties(Map<String,JsonElement> properties){
            // Adds to the properties already set instead of replacing them; on a key clash the
            // incoming value wins.
            this.properties.putAll(properties);
            return this;
        }

       public Builder property(String key, JsonElement jsonElement) {
           this.properties.put(key, jsonElement);
           return this;
       }
   }

}
