/*
 * Stores online backgrounds in two SQLite tables of the same shape and maps BlendBackModel objects
 * into and out of them. Both add methods go through insert, which replaces any row with the same
 * id. Favourites can then be checked, removed and listed in rowid order. The database is opened by
 * getWritableDatabase or getReadableDatabase on each call, and onCreate runs only when the
 * database file does not exist yet.
 */
package com.seltalio.ultimatephotomixer.blendphoto.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seltalio.ultimatephotomixer.blendphoto.model.BlendBackModel;

import java.util.ArrayList;

/**
 * The portrait screen's saved online backgrounds: "recent" holds unlocked ones, "favorite" the
 * hearted ones. A favourite's id is its category name followed by the item id.
 */
public class RecentDatabaseHelper extends SQLiteOpenHelper {
    private static final String RECENT = "recent";
    private static final String FAVORITE = "favorite";

    public RecentDatabaseHelper(Context context) {
        this(context, "recent_backgrounds.db");
    }

    /**
     * The name picks the database file, so a helper built with another name keeps separate tables;
     * while the version stays 1, onUpgrade is never reached.
     */
    protected RecentDatabaseHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{RECENT, FAVORITE}) {
            // getFavorites reads columns by index 0 to 4, so it depends on this column order; the
            // id primary key is what lets insert's replace act on duplicates.
            db.execSQL("CREATE TABLE " + table + " (id TEXT PRIMARY KEY, url TEXT, turl TEXT, isads INTEGER, likecount INTEGER)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addBackground(BlendBackModel model) {
        insert(RECENT, model.getId(), model);
    }

    public void addFavorite(BlendBackModel model, String category) {
        // For example, category "Nature" with item id "7" is stored as "Nature7", and isFavorite
        // and removeFavorite must be given that same joined string.
        insert(FAVORITE, category + model.getId(), model);
    }

    public void removeFavorite(String id) {
        getWritableDatabase().delete(FAVORITE, "id = ?", new String[]{id});
    }

    public boolean isFavorite(String id) {
        // queryNumEntries counts the matching rows; because id is the primary key, the count is
        // only ever 0 or 1.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), FAVORITE, "id = ?", new String[]{id}) > 0;
    }

    /**
     * The favourites in the order they were added, each under its stored category + id.
     */
    public ArrayList<BlendBackModel> getFavorites() {
        ArrayList<BlendBackModel> favorites = new ArrayList<>();
        // Null columns select every column in declared order, and ordering by rowid gives
        // insertion order; try-with-resources closes the cursor even if a getter throws.
        try (Cursor cursor = getReadableDatabase().query(FAVORITE, null, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                BlendBackModel model = new BlendBackModel();
                model.setId(cursor.getString(0));
                model.setUrl(cursor.getString(1));
                model.setTurl(cursor.getString(2));
                model.setIsads(cursor.getInt(3));
                model.setLikecount(cursor.getInt(4));
                favorites.add(model);
            }
        }
        return favorites;
    }

    private void insert(String table, String id, BlendBackModel model) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("url", model.getUrl());
        values.put("turl", model.getTurl());
        values.put("isads", model.getIsads());
        values.put("likecount", model.getLikecount());
        // With CONFLICT_REPLACE, a row that already has this id is removed and the new values are
        // stored, so adding the same background twice leaves one row holding the latest values.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
