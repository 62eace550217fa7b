/*
 * Glide SimpleResource that holds the given File.
 */
package app.file;

import java.io.File;

import com.bumptech.glide.load.resource.SimpleResource;

public class FileRequest  extends SimpleResource<File> {

    public FileRequest(File response) {
        super(response);
    }

}
