package com.seltalio.ultimatephotomixer.blendphoto.model;

/**
 * A font of the text list: ffile is its file name under assets "fonts/", filePath the path of a
 * downloaded copy and name its display name.
 */
public class OnlineTTF {
    /**
     * All three fields are final, so a font's file, path and display name never change after
     * construction.
     */
    private final String ffile;
    private final String filePath;
    private final String name;

    public OnlineTTF(String ffile, String filePath, String name) {
        this.ffile = ffile;
        this.filePath = filePath;
        this.name = name;
    }

    public String getFfile() {
        return ffile;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getName() {
        return name;
    }
}
