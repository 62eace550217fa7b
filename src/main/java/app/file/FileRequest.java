package app.file;

import java.io.File;

import p2.n;

/**
 * Only forwards the File to the superclass constructor and adds no behaviour of its own.
 */
public class FileRequest  extends n<File> {

    public FileRequest(File response) {
        super(response);
    }

}
