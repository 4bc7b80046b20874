/*
 * Holds one category; the id, name, image and count are fixed at construction, and only the
 * new-items flag can change afterwards.
 */
package com.seltalio.ultimatephotomixer.blendphoto.model;

/**
 * One online background category. aBoolean is the "new items" dot: it is set while the
 * category's count is above the count stored when it was last opened.
 */
public class CategoryBackground {
    private String id;
    private String catname;
    private String img;
    /**
     * A long, so that it can be compared directly with a stored count of the same type.
     */
    private long count;
    /**
     * This is false after construction until setaBoolean is called, so a fresh category shows no
     * dot.
     */
    private boolean aBoolean;

    public CategoryBackground(String id, String catname, String img, long count) {
        this.id = id;
        this.catname = catname;
        this.img = img;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getCatname() {
        return catname;
    }

    public String getImg() {
        return img;
    }

    public long getCount() {
        return count;
    }

    public boolean getaBoolean() {
        return aBoolean;
    }

    public void setaBoolean(boolean aBoolean) {
        this.aBoolean = aBoolean;
    }
}
