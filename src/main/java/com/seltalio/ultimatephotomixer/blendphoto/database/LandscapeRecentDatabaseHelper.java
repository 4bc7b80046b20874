/*
 * Stores the landscape screen's saved backgrounds by pointing the inherited RecentDatabaseHelper
 * logic at a database file of its own. It adds a plain insert and a favourite toggle for
 * BlendBackModel entries.
 */
package com.seltalio.ultimatephotomixer.blendphoto.database;

import android.content.Context;

import com.seltalio.ultimatephotomixer.blendphoto.model.BlendBackModel;

/**
 * The landscape screen's saved online backgrounds, in a database of their own.
 */
public class LandscapeRecentDatabaseHelper extends RecentDatabaseHelper {

    public LandscapeRecentDatabaseHelper(Context context) {
        super(context, "landscape_recent_backgrounds.db");
    }

    public void insertBackground(BlendBackModel model) {
        addBackground(model);
    }

    /**
     * Adds the background as a favourite of the category, or removes it when it already is one.
     */
    public void toggleFavorite(BlendBackModel model, String category) {
        // Favourites are keyed by the category followed by the model id, so category "sky" and id
        // 7 give "sky7". The same key is used to check and to remove a favourite.
        if (isFavorite(category + model.getId())) {
            removeFavorite(category + model.getId());
        } else {
            addFavorite(model, category);
        }
    }
}
