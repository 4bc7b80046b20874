/*
 * Immutable triple that serves both for category entries and for single stickers, since both need
 * only an id, a title and an image.
 */
package com.seltalio.ultimatephotomixer.blendphoto.model;

/**
 * An online sticker category (its id, title and image) or, inside a category, one sticker whose
 * image is the sticker itself.
 */
public class CategoryModel {
    private final String cat_id;
    private final String title;
    private final String image;

    public CategoryModel(String cat_id, String title, String image) {
        this.cat_id = cat_id;
        this.title = title;
        this.image = image;
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
