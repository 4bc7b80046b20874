/*
 * Plain mutable holder for one background's row. RecentDatabaseHelper fills it from a cursor and
 * reads it back column by column when inserting.
 */
package com.seltalio.ultimatephotomixer.blendphoto.model;

/**
 * One online background: its id, full image url, thumbnail url, whether it is an unlockable ad
 * item (isads == 1) and its like count.
 */
public class BlendBackModel {
    /**
     * In objects read from the favourite table, this holds the stored key, which is the category
     * name followed by the item id.
     */
    private String id;
    private String url;
    private String turl;
    /**
     * An int rather than a boolean, so it maps directly onto the isads INTEGER column.
     */
    private int isads;
    private int likecount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTurl() {
        return turl;
    }

    public void setTurl(String turl) {
        this.turl = turl;
    }

    public int getIsads() {
        return isads;
    }

    public void setIsads(int isads) {
        this.isads = isads;
    }

    public int getLikecount() {
        return likecount;
    }

    public void setLikecount(int likecount) {
        this.likecount = likecount;
    }
}
