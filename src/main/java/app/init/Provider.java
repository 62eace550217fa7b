/*
 * Supplies an Object through get, and nests Tag as an empty marker interface.
 */
package app.init;

public interface Provider {

    Object get();

    interface Tag {
    }

}
