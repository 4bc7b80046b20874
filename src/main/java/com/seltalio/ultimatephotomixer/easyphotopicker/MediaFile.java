/*
 * Wraps the file that EasyImage either copied a pick into or had the camera write.
 */
package com.seltalio.ultimatephotomixer.easyphotopicker;

import java.io.File;

/**
 * A picked image, as a file of EasyImage's folder.
 */
public class MediaFile {
    private final File file;

    public MediaFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
