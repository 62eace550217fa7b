/*
 * Single-method callback through which a caller receives a Date.
 */
package app.callbacks;

import java.util.Date;

public interface DateCallback {
    void onDate(Date date);
}
