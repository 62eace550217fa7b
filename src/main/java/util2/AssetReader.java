/*
 * Reads a text asset into one string, appending lines without their line breaks, so a multi-line
 * asset comes back as a single line; on an IOException the error is printed and an empty string is
 * returned.
 */
package util2;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {

    public static String readAsset(Context context, String name) {
        StringBuilder text = new StringBuilder();
        String line;
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(name)));
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
            return text.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
