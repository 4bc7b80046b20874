/*
 * Builder collects the settings, and the caller checks or requests the read permission, then calls
 * openChooser. The caller's onActivityResult must forward to handleActivityResult, which turns the
 * result into files and reports to a DefaultCallback. cameraFile is set in openChooser and read in
 * handleActivityResult, so the same EasyImage instance has to handle the result. Gallery content
 * is copied byte by byte into a cache folder, while a camera capture is already written to its
 * file.
 */
package com.seltalio.ultimatephotomixer.easyphotopicker;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The project's own image picker: a chooser of the gallery (and the camera for
 * CAMERA_AND_GALLERY) whose picked images are copied into files of its folder, under the cache,
 * and handed to a DefaultCallback.
 */
public class EasyImage {
    /**
     * One code serves both the permission request and the chooser result; handleActivityResult
     * returns at once for any other code.
     */
    private static final int REQUEST_CODE = 34961;
    private final Context context;
    private final String chooserTitle;
    private final ChooserType chooserType;
    private final String folderName;
    private final boolean allowMultiple;
    private final boolean copyImagesToPublicGalleryFolder;
    // The file a camera capture is written to while the chooser is open.
    private File cameraFile;

    private EasyImage(Builder builder) {
        context = builder.context;
        chooserTitle = builder.chooserTitle;
        chooserType = builder.chooserType;
        folderName = builder.folderName;
        allowMultiple = builder.allowMultiple;
        copyImagesToPublicGalleryFolder = builder.copyImagesToPublicGalleryFolder;
    }

    private static String readImagesPermission() {
        // From Android 13 (TIRAMISU) image reading needs READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /**
     * True while the permission to read the device's images is missing.
     */
    public boolean shouldCheckPermissions() {
        return !canPickImage();
    }

    public boolean canPickImage() {
        return ContextCompat.checkSelfPermission(context, readImagesPermission()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the read-images permission when it is missing, and says whether it asked.
     */
    public boolean requestPermissionsIfNeeded(Activity activity) {
        if (canPickImage()) {
            return false;
        }
        // The answer arrives later in the activity's onRequestPermissionsResult under
        // REQUEST_CODE, so the true result only means the request was made.
        ActivityCompat.requestPermissions(activity, new String[]{readImagesPermission()}, REQUEST_CODE);
        return true;
    }

    private File folder() {
        File folder = new File(context.getCacheDir(), folderName);
        // Called before every new file; the mkdirs result is ignored, so a folder that already
        // exists is fine.
        folder.mkdirs();
        return folder;
    }

    /**
     * Opens the chooser; false when no app can take the request.
     */
    public boolean openChooser(Activity activity) {
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream, which
        // copyToFolder needs; with EXTRA_ALLOW_MULTIPLE, several picks come back as ClipData.
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        Intent chooser = Intent.createChooser(gallery, chooserTitle);
        if (chooserType == ChooserType.CAMERA_AND_GALLERY) {
            // A fresh timestamped file is made for each opening, and the camera app writes into it
            // directly.
            cameraFile = new File(folder(), "camera_" + System.currentTimeMillis() + ".jpg");
            // getUriForFile throws IllegalArgumentException unless the manifest declares a
            // FileProvider with this authority whose paths cover the cache folder.
            Uri output = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", cameraFile);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // EXTRA_INITIAL_INTENTS lists the camera in the same chooser as the gallery apps.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        try {
            activity.startActivityForResult(chooser, REQUEST_CODE);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Takes only the chooser's own results: picked images become files of the folder, a camera
     * capture its file; a cancel and a failure go to their callbacks.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callbacks) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // A camera given EXTRA_OUTPUT returns no Uri, so a result without data Uri or ClipData
        // counts as a camera capture when cameraFile exists; a single gallery pick sets getData
        // and is GALLERY.
        boolean picked = data != null && (data.getData() != null || data.getClipData() != null);
        MediaSource source = !picked && cameraFile != null ? MediaSource.CAMERA_IMAGE : MediaSource.GALLERY;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source);
            return;
        }
        try {
            ArrayList<MediaFile> files = new ArrayList<>();
            // The camera wrote straight into cameraFile, so no copy is made.
            if (source == MediaSource.CAMERA_IMAGE) {
                files.add(new MediaFile(cameraFile));
            } else if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    files.add(copyToFolder(data.getClipData().getItemAt(i).getUri(), activity));
                }
            } else {
                files.add(copyToFolder(data.getData(), activity));
            }
            if (copyImagesToPublicGalleryFolder) {
                for (MediaFile file : files) {
                    // Each file is also registered in the device's gallery through MediaStore.
                    MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getFile().getPath(), file.getFile().getName(), null);
                }
            }
            callbacks.onMediaFilesPicked(files.toArray(new MediaFile[0]), source);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source);
        }
    }

    private MediaFile copyToFolder(Uri uri, Activity activity) throws Exception {
        // nanoTime gives distinct names even for several copies within one loop; the name always
        // ends in .jpg whatever the content type.
        File file = new File(folder(), "picked_" + System.nanoTime() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // The loop ends when read returns -1 at end of stream; each pass writes only the n
            // bytes actually read from the 8192-byte buffer.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return new MediaFile(file);
    }

    /**
     * The defaults are an empty title, camera plus gallery, the folder "EasyImage", a single pick
     * and no copy to the gallery.
     */
    public static class Builder {
        private final Context context;
        private String chooserTitle = "";
        private ChooserType chooserType = ChooserType.CAMERA_AND_GALLERY;
        private String folderName = "EasyImage";
        private boolean allowMultiple;
        private boolean copyImagesToPublicGalleryFolder;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setChooserTitle(String chooserTitle) {
            this.chooserTitle = chooserTitle;
            return this;
        }

        public Builder setChooserType(ChooserType chooserType) {
            this.chooserType = chooserType;
            return this;
        }

        public Builder setFolderName(String folderName) {
            this.folderName = folderName;
            return this;
        }

        public Builder allowMultiple(boolean allowMultiple) {
            this.allowMultiple = allowMultiple;
            return this;
        }

        public Builder setCopyImagesToPublicGalleryFolder(boolean copy) {
            this.copyImagesToPublicGalleryFolder = copy;
            return this;
        }

        public EasyImage build() {
            return new EasyImage(this);
        }
    }
}
