/*
 * Reads the online background and sticker lists from the catalogue.json asset. Every public method
 * re-reads and parses the whole asset through read(). Each one then walks the array of one
 * top-level section, matching categories by name or by cat_id. Keys missing from an entry read as
 * an empty string or 0.
 */
package com.seltalio.ultimatephotomixer.blendphoto;

import android.content.Context;

import com.seltalio.ultimatephotomixer.blendphoto.model.BlendBackModel;
import com.seltalio.ultimatephotomixer.blendphoto.model.CategoryBackground;
import com.seltalio.ultimatephotomixer.blendphoto.model.CategoryModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The online backgrounds and stickers, read from the catalogue asset catalogue.json: background
 * categories per screen ("portrait", "landscape") with their backgrounds, and sticker categories
 * with their stickers. An unreadable catalogue gives empty lists.
 */
public class OnlineCatalogue {

    /**
     * Any failure yields an empty array, so callers simply get empty lists. That covers a missing
     * asset, bad JSON, or a missing or non-array section.
     */
    private static JSONArray read(Context context, String section) {
        try (InputStream in = context.getAssets().open("catalogue.json")) {
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8)).getJSONArray(section);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    public static ArrayList<CategoryBackground> backgroundCategories(Context context, String screen) {
        ArrayList<CategoryBackground> categories = new ArrayList<>();
        JSONArray array = read(context, screen);
        for (int i = 0; i < array.length(); i++) {
            JSONObject category = array.optJSONObject(i);
            // The last argument is the number of backgrounds in that category, taken from its
            // "backgrounds" array.
            categories.add(new CategoryBackground(category.optString("id"), category.optString("name"),
                    category.optString("image"), category.optJSONArray("backgrounds").length()));
        }
        return categories;
    }

    /**
     * The backgrounds of the screen's category with that name, in catalogue order.
     */
    public static ArrayList<BlendBackModel> backgrounds(Context context, String screen, String categoryName) {
        ArrayList<BlendBackModel> backgrounds = new ArrayList<>();
        JSONArray array = read(context, screen);
        for (int i = 0; i < array.length(); i++) {
            // Matching is by name, not id. If several categories share the name, their backgrounds
            // are appended one after another.
            if (array.optJSONObject(i).optString("name").equals(categoryName)) {
                JSONArray items = array.optJSONObject(i).optJSONArray("backgrounds");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = items.optJSONObject(j);
                    BlendBackModel model = new BlendBackModel();
                    model.setId(item.optString("id"));
                    model.setUrl(item.optString("url"));
                    // The catalogue keys "thumb" and "likes" map to the model's Turl and
                    // likecount.
                    model.setTurl(item.optString("thumb"));
                    model.setIsads(item.optInt("isads"));
                    model.setLikecount(item.optInt("likes"));
                    backgrounds.add(model);
                }
            }
        }
        return backgrounds;
    }

    public static ArrayList<CategoryModel> stickerCategories(Context context) {
        ArrayList<CategoryModel> categories = new ArrayList<>();
        JSONArray array = read(context, "stickers");
        for (int i = 0; i < array.length(); i++) {
            JSONObject category = array.optJSONObject(i);
            // Sticker categories use the keys "cat_id", "title" and "image", unlike the background
            // categories.
            categories.add(new CategoryModel(category.optString("cat_id"), category.optString("title"), category.optString("image")));
        }
        return categories;
    }

    /**
     * The stickers of one sticker category, each as a CategoryModel whose image is the sticker.
     */
    public static ArrayList<CategoryModel> stickers(Context context, String catId) {
        ArrayList<CategoryModel> stickers = new ArrayList<>();
        JSONArray array = read(context, "stickers");
        for (int i = 0; i < array.length(); i++) {
            if (array.optJSONObject(i).optString("cat_id").equals(catId)) {
                JSONArray images = array.optJSONObject(i).optJSONArray("stickers");
                for (int j = 0; j < images.length(); j++) {
                    // Each entry of the category's "stickers" array is a plain string, stored as
                    // the image. It carries the category's id and title.
                    stickers.add(new CategoryModel(catId, array.optJSONObject(i).optString("title"), images.optString(j)));
                }
            }
        }
        return stickers;
    }
}
