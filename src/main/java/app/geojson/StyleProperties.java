/*
 * Drawing-style values read from a feature's JSON properties. Gson maps the properties onto the
 * fields of this class or a subclass. A missing feature gives null, and properties that fail to
 * parse also give null.
 */
package app.geojson;

import com.github.filosganga.geogson.model.Feature;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class StyleProperties {

    public String color;
    public Integer weight;
    public String fillColor;
    public Double opacity;
    public Double fillOpacity;
    public String src;


    /**
     * One shared Gson instance is reused by every call; Gson instances can be shared across
     * threads.
     */
    public static final Gson gson = new Gson();



    /**
     * This takes the geogson Feature type, not app.geojson.Feature; a null feature returns null
     * without any parsing.
     */
    static public <T extends StyleProperties> T  fromFeature(final Feature feature,Class<T> clz){
        T styleProperties = null;
        if(null != feature){

            // The properties are copied into a JsonObject so that Gson can read them as one
            // object. Keys with no matching field are ignored, and fields with no matching key
            // stay null.
            JsonObject jsonObject  = new JsonObject();
            for(String key:feature.properties().keySet()){
                jsonObject.add(key,feature.properties().get(key));
            }

            try {
                // Example: properties color "red" and weight 3 give color "red", weight 3, and
                // null for fillColor, opacity, fillOpacity and src.
                styleProperties = gson.fromJson(jsonObject.toString(),clz);
            }catch (Exception e){
                // properties that cannot be parsed leave the result null
            }
        }
        return styleProperties;
    }

    public String getColor() {
        return color;
    }

    public String getFillColor() {
        return fillColor;
    }

    public Double getFillOpacity() {
        return fillOpacity;
    }

    public Double getOpacity() {
        return opacity;
    }

    public String getSrc() {
        return src;
    }

    public Integer getWeight() {
        return weight;
    }


    @Override
    public String toString() {
        return "color="+ color +
                ",weight="+ weight  +
                ",fillColor="+ fillColor+
                ",opacity="+ opacity +
                ",fillOpacity="+ fillOpacity+
                ",src="+ src
        ;


    }
}
