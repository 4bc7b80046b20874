/*
 * Static helpers and settings shared across screens. They build shareable URIs for files, locate
 * the app's pictures folder and load its JPEGs oldest first into BlendMeApplication.savedFiles,
 * and turn a URL into a file name. They also find a sticker by its view tag, store the sticker
 * size preference and check connectivity, while links and share text sit here as public static
 * fields.
 */
package com.seltalio.ultimatephotomixer.blendphoto;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.seltalio.ultimatephotomixer.blendphoto.model.CategoryBackground;
import com.seltalio.ultimatephotomixer.blendphoto.model.StickerTextviewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Constant {
    public static String tempFilePath = "filepath123";
    public static String strpath;

    public static String fontStylish = "robotomedium.ttf";

    public static String  developerStoreUrl="https://play.google.com/store/apps/developer?id=Example+Developer";
    public static String  appStoreUrl="https://play.google.com/store/apps/details?id=com.seltalio.ultimatephotomixer";
    public static String  sharestring="Hey! Check Out Blend Me Photo Editor; Photo Blender Photo Mixer App support unlimited photo blend at the same time.";

    //---Asset path prefix---
    public static String assetPathPrefix = "file:///android_asset/";
    public static Uri getFileUri(Context context, File file){
        Uri uri = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// use FileProvider
            uri = FileProvider.getUriForFile(context, "com.seltalio.ultimatephotomixer.provider", file);
        }else{// use old way < N
            uri = Uri.fromFile(file);
        }

        return uri;
    }

    /**
     * The save folder, the app's own pictures folder: the editor saves into it, the gallery lists
     * it and the FileProvider shares from it.
     */
    public static File getSaveFolder(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    /**
     * Fills BlendMeApplication.savedFiles with the save folder's JPEGs, oldest first.
     */
    public static void loadSavedFiles(Context context) {
        ArrayList<File> files = new ArrayList<>();
        // The filter is case-sensitive, so .JPG and .jpeg files are skipped. listFiles returns
        // null on an I/O error, and the null check then leaves the list empty.
        File[] saved = getSaveFolder(context).listFiles((dir, name) -> name.endsWith(".jpg"));
        if (saved != null) {
            Collections.addAll(files, saved);
        }
        Collections.sort(files, FileDateComparator.INSTANCE);
        BlendMeApplication.savedFiles = files;
    }

    public static String logTag = "BlendMePhoto";

    public static String extractFileName(String url) {
        String name = url.replaceFirst(".*/([^/?]+).*", "$1");
        name = name.replace("%2F","_");
        name = name.replace("%20","_");

        return name;
    }

    /**
     * Scans MainActivity.textModels for a view tag that equals value, ignoring case, and returns
     * the element at the same index of mList. So mList must be in the same order as textModels and
     * at least as long, and the result is null when no tag matches.
     */
    public static StickerTextviewModel findStickerByTag(ArrayList<StickerTextviewModel> mList, String value) {

        StickerTextviewModel result = null;
        for (int i = 0; i < MainActivity.textModels.size(); i++) {
            if (value.equalsIgnoreCase(MainActivity.textModels.get(i).getTextView().getTag().toString())){
                result=mList.get(i);
                break;
            }
        }

        return result;
    }

    /**
     * The local argument is not read; the result is the background's category name.
     */
    public static String getCategoryName(String local, CategoryBackground selectedBackground) {

        return selectedBackground.getCatname();
    }

    /**
     * apply writes in the background, and readers must use "PhotoBlender" and "sticker_size".
     */
    public static void saveStickerSize(Context context, int stickerSize) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PhotoBlender", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("sticker_size", stickerSize);
        editor.apply();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return true;
    }
}
