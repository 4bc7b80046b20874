/*
 * Runs a photo blending editor: a background image is shown in frameImage, and a picked, cropped
 * image becomes a layer inside relSave whose faded-edge copy the two seekbars change. Four bottom
 * tabs slide the opacity, background and shape panels up and down, while the category,
 * online-background and favourites panels slide in and out from the right. A pick goes through the
 * album picker or EasyImage, then UCrop, then back through onActivityResult, and useGalleryPicker,
 * set before picking, decides whether the crop becomes the background or a new layer. The current
 * layer's three image views live in static Global fields that restoreShape, applyMaskShape and
 * ImageProcessTask all read and replace. saveFinalImage captures relSave into Global.blendBitmap,
 * after which an interstitial or MainActivity follows.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.seltalio.ultimatephotomixer.R;
import com.seltalio.ultimatephotomixer.blendphoto.BaseActivity;
import com.seltalio.ultimatephotomixer.blendphoto.BlendMeApplication;
import com.seltalio.ultimatephotomixer.blendphoto.CompressImage;
import com.seltalio.ultimatephotomixer.blendphoto.Constant;
import com.seltalio.ultimatephotomixer.blendphoto.Global;
import com.seltalio.ultimatephotomixer.blendphoto.MainActivity;
import com.seltalio.ultimatephotomixer.blendphoto.OnlineCatalogue;
import com.seltalio.ultimatephotomixer.blendphoto.SecurePreferences;
import com.seltalio.ultimatephotomixer.blendphoto.WidthHeightModel;
import com.seltalio.ultimatephotomixer.blendphoto.model.BlendBackModel;
import com.seltalio.ultimatephotomixer.blendphoto.model.CategoryBackground;
import com.seltalio.ultimatephotomixer.blendphoto.transformation.MaskTransformation;
import com.seltalio.ultimatephotomixer.easyphotopicker.ChooserType;
import com.seltalio.ultimatephotomixer.easyphotopicker.DefaultCallback;
import com.seltalio.ultimatephotomixer.easyphotopicker.EasyImage;
import com.seltalio.ultimatephotomixer.easyphotopicker.MediaFile;
import com.seltalio.ultimatephotomixer.easyphotopicker.MediaSource;
import com.seltalio.ultimatephotomixer.fishbun.FishBun;
import com.seltalio.ultimatephotomixer.fishbun.FishBunCreator;
import com.seltalio.ultimatephotomixer.fishbun.adapter.image.impl.GlideAdapter;
import com.seltalio.ultimatephotomixer.seek_bar_compat.SeekBarCompat;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The activity is its own listener for both seekbars and for most clickable views, so onClick and
 * onProgressChanged choose their branch by the view id they receive.
 */
@SuppressLint({"WrongConstant"})
public class Activity_Photo_Blend extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    // Public and static, assigned in initViews; onProgressChanged reads its maximum to turn
    // progress into the layer's image alpha.
    public static SeekBarCompat borderSeekbar;
    // applyMaskShape masks only when cropHeight equals cropWidth, and ImageProcessTask passes both
    // as the size to CompressImage.fadeEdges; no method in this class assigns either one.
    public static int cropHeight;
    // Set in onCreate and in onResume when empty, and cleared in onPause, so it is non-null
    // between creation and the first pause and again while the screen is resumed.
    public static Activity_Photo_Blend instance;
    // Public and static, assigned in initViews; ImageProcessTask enables or disables it depending
    // on whether a layer bitmap exists.
    public static SeekBarCompat opacitySeekbar;
    public static int cropWidth;
    // Recreated empty by initViews; addBlendLayer appends the size of each resized layer bitmap
    // and tags that layer's first image view with the index of the new entry.
    public static ArrayList<WidthHeightModel> widthHeightList;
    private Activity activity = this;
    // The whole item list of the open category, fetched by loadCategoryBackgrounds; loadMoreOnline
    // copies it into loadedBackgrounds in pages of at most 15.
    public ArrayList<BlendBackModel> allBackgrounds;
    // Built once by showCategories from OnlineCatalogue and shared with categoryRefreshAdapter,
    // which shows and updates the same list.
    public ArrayList<CategoryBackground> categoryBackgrounds;
    // True when the pick starts from the gallery item of the background strip, false when it
    // starts from the add-image tab. startCrop forces a 1:1 crop when it is true, and
    // handleCropResult then loads the crop as the frame background instead of adding a layer.
    public boolean useGalleryPicker = false;
    // Asset paths that are appended to Constant.assetPathPrefix; CategoryAdapter receives the
    // array, CategoryClickHandler loads bgPaths[position] for a clicked thumbnail, and initViews
    // shows bgPaths[0] at start.
    public String[] bgPaths = {"bg/bg1.jpg", "bg/bg1.jpg", "bg/bg2.jpg", "bg/bg3.jpg", "bg/bg4.jpg", "bg/bg5.jpg", "bg/bg6.jpg", "bg/bg7.jpg", "bg/bg8.jpg", "bg/bg9.jpg", "bg/bg10.jpg", "bg/bg11.jpg", "bg/bg12.jpg", "bg/bg13.jpg", "bg/bg14.jpg", "bg/bg15.jpg", "bg/bg16.jpg", "bg/bg17.jpg", "bg/bg18.jpg", "bg/bg19.jpg", "bg/bg20.jpg", "bg/bg21.jpg", "bg/bg22.jpg", "bg/bg23.jpg", "bg/bg24.jpg", "bg/bg25.jpg", "bg/bg26.jpg"};
    // Created only on the first showCategories call; while it is non-null the category list is not
    // read from the catalogue again.
    private CategoryListAdapter categoryRefreshAdapter;
    private boolean categoryOpened = false;
    // Each entry is a copy whose id is currentCategory followed by the item id;
    // saveSelectedBackgrounds stores every entry and resetSelection empties the list.
    public ArrayList<BlendBackModel> selectedBackgrounds = new ArrayList<>();
    // The same list object that OnlineImageAdapter holds as its items, so loadMoreOnline appends
    // here and a notify is enough, and clearing either side clears both.
    private ArrayList<BlendBackModel> loadedBackgrounds = new ArrayList<>();
    public ArrayList<CategoryBackground> categoryItems = new ArrayList<>();
    public OnlineImageAdapter onlineAdapter;
    // Upper bound for selectedCount checked in onItemSelected; the field is public and holds 0
    // until assigned.
    public int maxSelectionCount;
    public BlendBackModel selectedBackground;
    // Adapter position of the last tapped online or favourite item, taken from the holder at tap
    // time.
    public int clickedPosition = 0;
    // Raised and lowered together with additions and removals in onItemSelected, so it follows
    // selectedBackgrounds.size(); resetSelection sets it back to 0.
    public int selectedCount = 0;
    // Blocks a second page request from the scroll listener until loadMoreOnline has finished one;
    // it is cleared after a later page is added and when a category is opened.
    public boolean isLoadingMore = false;
    // Turned false once a page request starts at or past the end of allBackgrounds, which stops
    // further scroll loads until a category is opened again.
    public boolean hasMoreItems = true;
    // Name of the open category; it prefixes every favourite and selection id and is the query
    // passed to OnlineCatalogue.backgrounds.
    public String currentCategory = "";
    // Fade size for the layer's edges: one sixth of the shorter side when a layer is added or
    // restored, 1 at opacity progress 0, otherwise the opacity progress itself.
    public int mImageInCircleSize;
    // When true, the online list hides its heart icons, onItemSelected adds and removes
    // selections, and closing the category panel goes through the selection checks in onClick and
    // onBackPressed.
    public boolean selectionMode = false;
    public ImageView imgdoneframe;
    public ImageView imgdonecategory;
    public RelativeLayout llnewframe;
    public RelativeLayout llcategory;
    public RelativeLayout llfavframe;
    public ImageView imgimagedelete;
    public ImageView shapeshowimage;
    public TextView txtcatname;
    public ProgressBar progressbar;
    // Two-column grid of the online list; ScrollLoadListener reads its child count, item count and
    // first visible position to decide when to page.
    public GridLayoutManager gridLayoutManager;
    RecyclerView diagonalRecyclerView;
    ImageView doneButton;
    ImageView backButton;
    RecyclerView circleRecyclerView;
    RelativeLayout circleLayout;
    RelativeLayout triangleLayout;
    RelativeLayout polygonLayout;
    RelativeLayout rectangleLayout;
    RelativeLayout diagonalLayout;
    RecyclerView triangleRecyclerView;
    RecyclerView rectangleRecyclerView;
    RecyclerView polygonRecyclerView;
    TriangleButtonRecyclerAdapter triangleAdapter;
    RectangleButtonRecyclerAdapter rectangleAdapter;
    CircleButtonRecyclerAdapter circleAdapter;
    PolygonButtonRecyclerAdapter polygonAdapter;
    DiagonalButtonRecyclerAdapter diagonalAdapter;
    // Most recent opacity task; onProgressChanged cancels it while still running before starting
    // the next one.
    ImageProcessTask processTask;
    // Fixed values used to build the synthetic ACTION_UP events sent to a layer container after it
    // changes; both times are taken once when the activity object is created, 100 ms apart, at
    // touch point 0,0.
    long downTime = SystemClock.uptimeMillis();
    long eventTime = SystemClock.uptimeMillis() + 100L;
    float touchX = 0.0F;
    float touchY = 0.0F;
    int metaState = 0;
    // Added to the online grid in initViews to page in more items as the user scrolls.
    private RecyclerView.OnScrollListener scrollListener = new ScrollLoadListener();
    private boolean isReloading = false;
    // Display height and width in pixels read in initViews; they size the frame in layoutFrame,
    // adjustFrameSize and fitFrameToScreen and are passed as limits for new layer bitmaps.
    private int screenHeight;
    private int screenWidth;
    // Private preferences file that holds, per category id, the item count stored when that
    // category was last opened.
    private SharedPreferences prefs;
    // id of the container layout created for an added image
    private int imageLayoutId = 1;
    // True only between the start and stop of a user's touch on the opacity bar, so progress
    // changes made any other way do not start an ImageProcessTask.
    private boolean opacityTracking = false;
    private boolean needsReset = true;
    private boolean showBubbleHint = true;
    // Replaced with a new adapter each time showFavorites runs, over a list read fresh from the
    // database.
    private FavoriteImageAdapter favoriteAdapter;
    private RecyclerView favRecycleview;
    private LinearLayout lladdimage;
    private LinearLayout llbackground;
    private LinearLayout llblendimage;
    private RelativeLayout llshapeview;
    private RelativeLayout llTop;
    private RelativeLayout relSave;
    private RecyclerView onlinemRecycleview;
    private RecyclerView onlinemRecycleview_category;
    private ProgressBar progressbarloaddata;
    private ProgressBar progressbarloaddata_category;
    private ProgressBar progressbarReload;
    private LinearLayout seekbarDisplay;
    private LinearLayout llshape;
    private RelativeLayout rl_backgroundoption;
    private ImageView frameImage;
    private TextView txt_blend;
    private TextView txt_background;
    private TextView txt_addimage;
    private TextView txt_shape;
    private ImageView ivblend;
    private ImageView ivbackground;
    private ImageView ivaddimage;
    private ImageView ivshape;
    private TextView txtfavnameMessage;
    private RecyclerView rvControl;
    private ProgressBar progressbarshape;
    // Built in onCreate after initViews; pickImage asks it about permissions and onActivityResult
    // hands it every result first.
    private EasyImage easyImage;
    private List<DataCircleButton> data;
    private List<DataCircleButton> tertriangledata;
    private List<DataCircleButton> diagonaldata;
    private List<DataCircleButton> rectangledata;
    private List<DataCircleButton> polygondata;
    private RelativeLayout rlshapedelete;
    // Null whenever no dialog is held; showProgressDialog shows one only from that state.
    private ProgressDialog progressDialog;
    // Its current page number is multiplied by 100 in applyMaskShape to build the mask tag.
    private ViewPager shapepager;
    // Made visible only by the shape tab; every other onClick branch hides it first.
    private RelativeLayout button_menu_layout;
    // Created and first loaded in onCreate; its onAdClosed opens MainActivity.
    private InterstitialAd mInterstitialAd1;
    private ImageView ivopacity;
    private LinearLayout rlbottom;

    // Starts a request only when no ad is loading or already loaded, so repeated calls do not
    // stack requests.
    private void LoadInterstitial1() {
        if (!mInterstitialAd1.isLoading() && !mInterstitialAd1.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd1.loadAd(adRequest);
        }
    }

    // Opens MainActivity from the application context; any exception or NoSuchFieldError is
    // printed, and this screen stays open in every case.
    private void PassIntent1() {
        try {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        } catch (NoSuchFieldError e3) {
            e3.printStackTrace();
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    // Returns a new animation on each call; with createSlideOutToRight it moves the right-hand
    // panels in fadeInView and fadeOutView.
    private Animation createSlideInFromRight() {
        // 1.0 means one full parent width. The view starts one width to the right and ends in
        // place.
        TranslateAnimation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inAnim.setDuration(500);
        // AccelerateInterpolator makes the half-second slide start slowly and speed up toward the
        // end.
        inAnim.setInterpolator(new AccelerateInterpolator());
        return inAnim;
    }

    // EasyImage sees every result first and calls PickerCallback only for its own requests; the
    // request-code checks below then run for every result.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        easyImage.handleActivityResult(requestCode, resultCode, intent, this, new PickerCallback());

        // FishBun.FISHBUN_REQUEST_CODE carries the album picker's selection, code 30 recreates the
        // screen, and UCrop.REQUEST_CROP delivers the cropped file. Any other code ends here.
        // Every branch acts only on RESULT_OK.
        if (requestCode != FishBun.FISHBUN_REQUEST_CODE) {
            if (requestCode != 30) {
                if (requestCode != UCrop.REQUEST_CROP) {
                    return;
                }
                try {
                    if (resultCode == RESULT_OK) {
                        handleCropResult(intent);
                    } else {
                        Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
                    }
                } catch (Resources.NotFoundException error) {
                    error.printStackTrace();
                } catch (NoSuchMethodError error) {
                    error.printStackTrace();
                } catch (NullPointerException error) {
                    error.printStackTrace();
                } catch (IllegalStateException error) {
                    error.printStackTrace();
                } catch (NumberFormatException error) {
                    error.printStackTrace();
                } catch (Exception error) {
                    error.printStackTrace();
                }
            } else if (resultCode == RESULT_OK) {
                try {
                    recreate();
                } catch (NoSuchMethodError error) {
                    error.printStackTrace();
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        } else if (resultCode == RESULT_OK) {
            // Only the first URI in FishBun.INTENT_PATH is cropped. The album picker is set to
            // allow exactly one image.
            ArrayList<Uri> extra = intent.getParcelableArrayListExtra(FishBun.INTENT_PATH);
            // An empty list starts no crop and nothing else happens.
            if (extra.size() > 0) {
                // When the pick came from the background strip, useGalleryPicker is true and
                // startCrop fixes the ratio at 1:1.
                startCrop(extra.get(0), useGalleryPicker);
            }
        }
    }

    // Mirror of createSlideInFromRight: from its place to one parent width to the right over 500
    // ms.
    private Animation createSlideOutToRight() {
        TranslateAnimation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        outAnim.setDuration(500);
        outAnim.setInterpolator(new AccelerateInterpolator());
        return outAnim;
    }

    // Starts one parent height below its place and moves up over 700 ms; the bottom panels use
    // this pair of animations.
    private Animation createSlideInFromBottom() {
        TranslateAnimation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inAnim.setDuration(700);
        inAnim.setInterpolator(new AccelerateInterpolator());
        return inAnim;
    }

    // Moves from its place to one parent height below over 700 ms, the reverse of
    // createSlideInFromBottom.
    private Animation createSlideOutToBottom() {
        TranslateAnimation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
        outAnim.setDuration(700);
        outAnim.setInterpolator(new AccelerateInterpolator());
        return outAnim;
    }

    // Called by saveFinalImage once Global.blendBitmap holds the capture; the interstitial, or
    // MainActivity directly when no ad is ready, follows.
    private void onImageReadyForSave() {
        showInterstitial1();
    }

    // Runs for the first page only: hides the first-page spinner and binds a new adapter over
    // loadedBackgrounds, which later pages append to.
    private void setupOnlineAdapter() {
        progressbarloaddata.setVisibility(View.GONE);
        onlineAdapter = new OnlineImageAdapter(loadedBackgrounds);
        onlinemRecycleview.setAdapter(onlineAdapter);
    }

    // Later pages only notify, because the adapter already holds loadedBackgrounds; with no
    // adapter yet there is nothing to refresh.
    private void refreshOnlineAdapter() {
        if (onlineAdapter != null) {
            onlineAdapter.notifyDataSetChanged();
        }
    }

    // UCrop.getOutput gives the cropped file URI, or null, which only shows a toast. With
    // useGalleryPicker true the crop becomes the frame background; otherwise the add-image tab
    // loses its highlight and the crop is added as a new blend layer.
    private void handleCropResult(Intent intent) {
        Uri cropUri = UCrop.getOutput(intent);
        if (cropUri != null) {
            try {
                if (useGalleryPicker) {
                    loadFrameImage(cropUri.toString());
                } else {
                    resetTabHighlight(lladdimage);
                    loadBackgroundBitmap(cropUri.toString());
                }
            } catch (NoSuchMethodError error) {
                error.printStackTrace();
            } catch (NullPointerException error) {
                error.printStackTrace();
            } catch (IllegalStateException error) {
                error.printStackTrace();
            } catch (NumberFormatException error) {
                error.printStackTrace();
            } catch (Exception error) {
                error.printStackTrace();
            }
        } else {
            try {
                Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
            } catch (NoSuchMethodError error) {
                error.printStackTrace();
            } catch (NullPointerException error) {
                error.printStackTrace();
            } catch (IllegalStateException error) {
                error.printStackTrace();
            } catch (NumberFormatException error) {
                error.printStackTrace();
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }

    // Slides a bottom panel down and makes it INVISIBLE, but only when it is visible, so calling
    // it on a closed panel does nothing.
    private void hideViewAnimated(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            try {
                view.startAnimation(createSlideOutToBottom());
                view.setVisibility(View.INVISIBLE);
            } catch (NoSuchMethodError error) {
                error.printStackTrace();
            } catch (NullPointerException error) {
                error.printStackTrace();
            } catch (IllegalStateException error) {
                error.printStackTrace();
            } catch (NumberFormatException error) {
                error.printStackTrace();
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }

    // Opens a closed bottom panel from below, or closes an open one and resets labelView's tab to
    // its white look. The tab clicks use it, so tapping the same tab twice closes its panel.
    private void toggleSection(View view, View labelView) {
        if (view.getVisibility() == View.VISIBLE) {
            try {
                view.startAnimation(createSlideOutToBottom());
                view.setVisibility(View.INVISIBLE);
                resetTabHighlight(labelView);
                // Returning here is what makes this a toggle; without it the panel would slide
                // back in at once after closing.
                return;
            } catch (NoSuchMethodError error) {
                error.printStackTrace();
            } catch (NullPointerException error) {
                error.printStackTrace();
            } catch (IllegalStateException error) {
                error.printStackTrace();
            } catch (NumberFormatException error) {
                error.printStackTrace();
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        view.startAnimation(createSlideInFromBottom());
        view.setVisibility(View.VISIBLE);
    }

    // Loads the URL with Glide's disk and memory caches off, so the crop file, which startCrop
    // always writes to the same name in the cache directory, is read again each time. A loaded
    // bitmap becomes a new blend layer; a failed load shows nothing.
    @SuppressLint({"CheckResult"})
    private void loadBackgroundBitmap(String url) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(getApplicationContext()).load(url).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true));
        requestBuilder.listener(new RequestListener<Drawable>() {
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // With submit() the listener can run on a Glide worker thread, so the layer is
                // built on the UI thread.
                Activity_Photo_Blend.this.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // The cast expects a BitmapDrawable; any other drawable type throws
                            // and shows the not-found toast.
                            Bitmap originalBitmap = ((BitmapDrawable) resource).getBitmap();
                            if (originalBitmap != null) {
                                addBlendLayer(originalBitmap);
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), getString(R.string.image_not_found), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Returning false leaves Glide's own handling of the result in place.
                return false;
            }
        });
        // submit() loads with no target view, so the bitmap reaches the screen only through
        // addBlendLayer.
        requestBuilder.submit();
    }

    // Loads url into frameImage with caches off and then sizes the frame from the bitmap's shape;
    // a failure hides the spinner and shows a toast.
    @SuppressLint({"CheckResult"})
    private void loadFrameImage(String url) {
        progressbar.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> requestBuilder = Glide.with(getApplicationContext()).load(url).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true));
        requestBuilder.listener(new RequestListener<Drawable>() {
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressbar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.image_not_found, Toast.LENGTH_LONG).show();
                return false;
            }

            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                try {
                    progressbar.setVisibility(View.GONE);
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    // A square bitmap, say 1080 x 1080, takes the square frame of adjustFrameSize;
                    // 1080 x 1920 takes layoutFrame.
                    if (bitmap.getWidth() == bitmap.getHeight()) {
                        adjustFrameSize();
                    } else {
                        layoutFrame();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.image_not_found), Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        requestBuilder.into(frameImage);
    }

    // Returns only the given tab to its white, unselected icon and text; views that are not one of
    // the four tabs change nothing.
    private void resetTabHighlight(View tab) {
        int id = tab.getId();
        try {
            switch (id) {
                case R.id.lladdimage:
                    ivaddimage.setImageResource(R.drawable.addimage);
                    txt_addimage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    return;
                case R.id.llbackground:
                    ivbackground.setImageResource(R.drawable.background);
                    txt_background.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    return;
                case R.id.llblendimage:
                    ivblend.setImageResource(R.drawable.opacity);
                    txt_blend.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    return;
                case R.id.llshape:
                    ivshape.setImageResource(R.drawable.shape);
                    txt_shape.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    return;
                default:
                    return;
            }
        } catch (NoSuchMethodError error) {
            error.printStackTrace();
        } catch (NullPointerException error) {
            error.printStackTrace();
        } catch (IllegalStateException error) {
            error.printStackTrace();
        } catch (NumberFormatException error) {
            error.printStackTrace();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    // Puts all four tabs back to white first and then marks the given one with its selected icon
    // and light yellow text, so one tab at most looks selected after each call.
    private void highlightSelectedTab(View tab) {
        ivblend.setImageResource(R.drawable.opacity);
        txt_blend.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ivbackground.setImageResource(R.drawable.background);
        txt_background.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ivaddimage.setImageResource(R.drawable.addimage);
        txt_addimage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ivshape.setImageResource(R.drawable.shape);
        txt_shape.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        switch (tab.getId()) {
            case R.id.lladdimage:
                try {
                    ivaddimage.setImageResource(R.drawable.addimageselected);
                    txt_addimage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.llbackground:
                try {
                    ivbackground.setImageResource(R.drawable.backgroundselected);
                    txt_background.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case R.id.llblendimage:
                try {
                    ivblend.setImageResource(R.drawable.opacityselected);
                    txt_blend.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            case R.id.llshape:
                try {
                    ivshape.setImageResource(R.drawable.shapeselected);
                    txt_shape.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                    return;
                } catch (NoSuchMethodError error) {
                    error.printStackTrace();
                    return;
                } catch (NullPointerException error) {
                    error.printStackTrace();
                    return;
                } catch (IllegalStateException error) {
                    error.printStackTrace();
                    return;
                } catch (NumberFormatException error) {
                    error.printStackTrace();
                    return;
                } catch (Exception error) {
                    error.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    // Does nothing while a dialog is already held; dismissProgressDialog clears the field so the
    // next call can show a new one.
    private void showProgressDialog(String message) {
        if (progressDialog == null) {
            try {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(message);
                progressDialog.show();
            } catch (NoSuchMethodError error) {
                error.printStackTrace();
            } catch (NullPointerException error) {
                error.printStackTrace();
            } catch (IllegalStateException error) {
                error.printStackTrace();
            } catch (NumberFormatException error) {
                error.printStackTrace();
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }

    // Clears the field only after dismissing a showing dialog; onDestroy calls it so no dialog
    // stays attached to the closed window.
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // Asks before leaving selection mode with nothing chosen; yes runs onResetConfirmed, no only
    // closes the dialog, and tapping outside does not dismiss it.
    private void showConfirmDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Activity_Photo_Blend.this.onResetConfirmed(dialog, which);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    // Reads the screen size, finds the views, sets list layouts and adapters, loads any incoming
    // image and the first asset background, and opens the opacity panel. It must run after
    // setContentView, since every lookup here needs the inflated layout.
    private void initViews() {
        widthHeightList = new ArrayList<>();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        rvControl = (RecyclerView) findViewById(R.id.rvControl);
        borderSeekbar = (SeekBarCompat) findViewById(R.id.borderSeekbar);
        llnewframe = (RelativeLayout) findViewById(R.id.llnewframe);
        llcategory = (RelativeLayout) findViewById(R.id.llcategory);
        onlinemRecycleview = (RecyclerView) findViewById(R.id.onlinemRecycleview);
        onlinemRecycleview_category = (RecyclerView) findViewById(R.id.onlinemRecycleview_category);
        favRecycleview = (RecyclerView) findViewById(R.id.favRecycleview);
        progressbarloaddata = (ProgressBar) findViewById(R.id.progressbarloaddata);
        progressbarloaddata_category = (ProgressBar) findViewById(R.id.progressbarloaddata_category);
        progressbarReload = (ProgressBar) findViewById(R.id.progressbarReload);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        opacitySeekbar = (SeekBarCompat) findViewById(R.id.opacitySeekbar);
        seekbarDisplay = (LinearLayout) findViewById(R.id.seekbarDisplay);
        rl_backgroundoption = (RelativeLayout) findViewById(R.id.rl_backgroundoption);
        button_menu_layout = (RelativeLayout) findViewById(R.id.button_menu_layout);
        LinearLayout hsShape = (LinearLayout) findViewById(R.id.shapelist);
        llfavframe = (RelativeLayout) findViewById(R.id.llfavframe);
        llTop = (RelativeLayout) findViewById(R.id.llTop);
        rlbottom = (LinearLayout) findViewById(R.id.rlbottom);
        borderSeekbar.setOnSeekBarChangeListener(this);
        opacitySeekbar.setOnSeekBarChangeListener(this);
        frameImage = (ImageView) findViewById(R.id.frameImage);
        relSave = (RelativeLayout) findViewById(R.id.relSave);
        txtcatname = (TextView) findViewById(R.id.txtcatname);
        txtfavnameMessage = (TextView) findViewById(R.id.txtfavnameMessage);
        imgimagedelete = (ImageView) findViewById(R.id.imgimagedelete);
        ivblend = (ImageView) findViewById(R.id.ivblend);
        ivbackground = (ImageView) findViewById(R.id.ivbackground);
        ivaddimage = (ImageView) findViewById(R.id.ivaddimage);
        ivshape = (ImageView) findViewById(R.id.ivshape);
        txt_blend = (TextView) findViewById(R.id.txt_blend);
        txt_background = (TextView) findViewById(R.id.txt_background);
        txt_addimage = (TextView) findViewById(R.id.txt_addimage);
        txt_shape = (TextView) findViewById(R.id.txt_shape);
        llblendimage = (LinearLayout) findViewById(R.id.llblendimage);
        llbackground = (LinearLayout) findViewById(R.id.llbackground);
        lladdimage = (LinearLayout) findViewById(R.id.lladdimage);
        llshape = (LinearLayout) findViewById(R.id.llshape);
        progressbarshape = (ProgressBar) findViewById(R.id.progressbarshape);
        ivopacity = (ImageView) findViewById(R.id.ivopacity);
        shapepager = (ViewPager) findViewById(R.id.shapepager);
        rlshapedelete = (RelativeLayout) findViewById(R.id.rlshapedelete);
        shapeshowimage = (ImageView) findViewById(R.id.shapeshowimage);
        llshapeview = (RelativeLayout) findViewById(R.id.llshapeview);
        imgdoneframe = (ImageView) findViewById(R.id.imgdoneframe);
        imgdonecategory = (ImageView) findViewById(R.id.imgdonecategory);
        findViewById(R.id.imgclodefav).setOnClickListener(this);
        findViewById(R.id.imgclodenewframe).setOnClickListener(this);
        findViewById(R.id.shapeshowimage).setOnClickListener(this);
        findViewById(R.id.imgclodenewframe_category).setOnClickListener(this);
        findViewById(R.id.view_selectedbackground).setOnClickListener(this);
        findViewById(R.id.view_selectedbackground_fav).setOnClickListener(this);
        // The online list and the favourites list are two-column grids; only the online one gets
        // the paging scroll listener, and the category list is a plain vertical list.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
        onlinemRecycleview.setLayoutManager(gridLayoutManager);
        onlinemRecycleview.addOnScrollListener(scrollListener);
        favRecycleview.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false));
        onlinemRecycleview_category.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        onlinemRecycleview_category.setItemAnimator(new DefaultItemAnimator());
        onlinemRecycleview_category.setHasFixedSize(true);
        rvControl.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rvControl.setHasFixedSize(true);
        // The horizontal background strip is fed bgPaths, and its taps go to CategoryClickHandler.
        CategoryAdapter categoryAdapter = new CategoryAdapter(activity, bgPaths, new CategoryClickHandler());
        rvControl.setAdapter(categoryAdapter);
        // When started with extras, the "imageUri" string is loaded at once and added as a blend
        // layer when Glide delivers it.
        if (getIntent() != null && getIntent().getExtras() != null) {
            try {
                loadBackgroundBitmap(getIntent().getStringExtra("imageUri"));
            } catch (NoSuchMethodError error) {
                error.printStackTrace();
            } catch (NullPointerException error) {
                error.printStackTrace();
            } catch (IllegalStateException error) {
                error.printStackTrace();
            } catch (NumberFormatException error) {
                error.printStackTrace();
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        // layoutFrame sizes the frame now; loadMainImage sizes it again once bgPaths[0] has loaded
        // and its shape is known.
        layoutFrame();
        loadMainImage(Constant.assetPathPrefix + bgPaths[0]);
        llblendimage.setOnClickListener(this);
        llbackground.setOnClickListener(this);
        lladdimage.setOnClickListener(this);
        llshape.setOnClickListener(this);
        imgimagedelete.setOnClickListener(this);
        imgdoneframe.setOnClickListener(this);
        imgdonecategory.setOnClickListener(this);
        // Runs the llblendimage branch of onClick, so start-up looks as if the opacity tab had
        // been tapped.
        llblendimage.performClick();
        prefs = getSharedPreferences("PhotoBlender_potriat", Context.MODE_PRIVATE);
        // When BlendMeApplication.isLoading is set, the application's timer is stopped through
        // newInstance().
        if (BlendMeApplication.isLoading) {
            BlendMeApplication.newInstance().stopTimer();
        }
    }

    // Returns what EasyImage.shouldCheckPermissions reports; when false, pickImage skips the
    // permission request and opens the picker directly.
    private boolean hasPickerPermission() {
        return easyImage.shouldCheckPermissions();
    }

    // Empty; onCreate calls it when the "IsBubbleOnce" flag is not set.
    private void showBubbleHintStub() {
    }

    // Clears showBubbleHint while the "IsBubbleOnceDONE" flag is still unset; onItemSelected calls
    // it when selectedCount reaches maxSelectionCount.
    public void disableBubbleHint() {
        if (!SecurePreferences.getBoolean(getApplicationContext(), "IsBubbleOnceDONE") && showBubbleHint) {
            showBubbleHint = false;
        }
    }

    // Sets the "IsBubbleOnceDONE" flag the first time backgrounds are saved; once the flag is set,
    // later calls change nothing.
    private void markBubbleShown() {
        if (!SecurePreferences.getBoolean(getApplicationContext(), "IsBubbleOnceDONE")) {
            SecurePreferences.putBoolean(getApplicationContext(), "IsBubbleOnceDONE", true);
            findViewById(R.id.view_selectedbackground_fav);
        }
    }

    // With no selection it shows a toast and returns. Otherwise every selection's id is stored as
    // a true flag in SecurePreferences, the same category-plus-id key the adapters'
    // getItemViewType checks, and the item is added to the recent database; then the selection is
    // reset, both right-hand panels slide out and the background tab is tapped.
    private void saveSelectedBackgrounds() {
        if (selectedBackgrounds.size() == 0) {
            try {
                Toast.makeText(getApplicationContext(), getString(R.string.notselected_background), Toast.LENGTH_LONG).show();
                return;
            } catch (NoSuchMethodError error) {
                error.printStackTrace();
            } catch (NullPointerException error) {
                error.printStackTrace();
            } catch (IllegalStateException error) {
                error.printStackTrace();
            } catch (NumberFormatException error) {
                error.printStackTrace();
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        for (BlendBackModel item : selectedBackgrounds) {
            SecurePreferences.putBoolean(getApplicationContext(), item.getId(), true);
            BlendMeApplication.recentDatabase.addBackground(item);
        }
        resetSelection();
        fadeOutView(llnewframe);
        fadeOutView(llcategory);
        // The tap toggles the background panel through onClick, and the strip jumps back to its
        // first item.
        llbackground.performClick();
        rvControl.scrollToPosition(0);
        markBubbleShown();
    }

    // Clears the shared Global.resultBitmap, which ImageProcessTask reads, and then closes the
    // screen.
    public void onExitConfirmed(DialogInterface dialog, int which) {
        Global.resultBitmap = null;
        finish();
    }

    // Removes the container held in Global.layoutContainer from relSave and clears the preview and
    // the field; until another layer is chosen, the delete button only shows the touch-image
    // toast.
    public void onDeleteConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        relSave.removeView(Global.layoutContainer);
        imgimagedelete.setImageBitmap(null);
        Global.layoutContainer = null;
        rlshapedelete.setVisibility(View.INVISIBLE);
    }

    // Yes in the shape-delete dialog puts the unmasked layer back through restoreShape.
    public void onShapeDeleteConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        restoreShape();
    }

    // Yes in the empty-selection dialog clears the selection, marks the category panel closed and
    // slides it out.
    public void onResetConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        resetSelection();
        categoryOpened = false;
        fadeOutView(llcategory);
    }

    // Empties the selection, hides both done buttons, zeroes the count and leaves selection mode;
    // it also sets BlendMeApplication.isFirstRun and calls markFirstRunDone on the application.
    private void resetSelection() {
        selectedBackgrounds.clear();
        imgdoneframe.setVisibility(View.INVISIBLE);
        imgdonecategory.setVisibility(View.INVISIBLE);
        selectedCount = 0;
        selectionMode = false;
        BlendMeApplication.isFirstRun = true;
        needsReset = true;
        BlendMeApplication.newInstance().markFirstRunDone();
    }

    // Needs a layer container with id imageLayoutId in the view tree, else it asks to try again.
    // It captures relSave as drawn, scales the capture when its width is under 1000, stores the
    // result in Global.blendBitmap and moves on to the ad or MainActivity.
    private void saveFinalImage() {
        try {
            RelativeLayout containerLayout = (RelativeLayout) findViewById(imageLayoutId);
            if (containerLayout == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                return;
            }
            // The drawing cache holds relSave as drawn at this moment; it is turned off again once
            // the scaled bitmap exists.
            relSave.setDrawingCacheEnabled(true);
            Bitmap captured = relSave.getDrawingCache();
            float aspectRatio = ((float) captured.getWidth()) / ((float) captured.getHeight());
            int targetWidth;
            int targetHeight;
            // Under 1000 wide, the longer side becomes 1000 at the same ratio: 720 x 960 (ratio
            // 0.75) becomes 750 x 1000, and 900 x 600 (ratio 1.5) becomes 1000 x 667. At 1000 wide
            // or more the size stays.
            if (captured.getWidth() < 1000) {
                if (captured.getWidth() < captured.getHeight()) {
                    targetWidth = Math.round(1000.0f * aspectRatio);
                    targetHeight = 1000;
                } else {
                    targetWidth = 1000;
                    targetHeight = Math.round(1000.0f / aspectRatio);
                }
            } else {
                targetWidth = captured.getWidth();
                targetHeight = captured.getHeight();
            }
            Matrix scaleMatrix = new Matrix();
            // The matrix scales each axis by target over captured size, e.g. 750 / 720 and 1000 /
            // 960 for the 720 x 960 case.
            scaleMatrix.postScale(((float) targetWidth) / ((float) captured.getWidth()), ((float) targetHeight) / ((float) captured.getHeight()));
            Bitmap scaledBitmap = Bitmap.createBitmap(captured, 0, 0, captured.getWidth(), captured.getHeight(), scaleMatrix, true);
            relSave.setDrawingCacheEnabled(false);
            if (scaledBitmap != null) {
                Global.blendBitmap = scaledBitmap;
                captured.recycle();
                onImageReadyForSave();
                return;
            }
            Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Builds a GIF request for this activity without loading anything; onResume calls it when
    // BlendMeApplication.isTimerDisabled is set.
    public void prepareGifLoader() {
        Glide.with(this).asGif();
    }

    // Undoes a mask: rebuilds the faded layer from the unmasked bitmap in Global.imageView3, puts
    // it in Global.imageView2 and Global.imageView, resets the tag to "0" and the fade size,
    // refreshes Global.resultBitmap and hides the shape-delete row.
    public void restoreShape() {
        Bitmap original = ((BitmapDrawable) Global.imageView3.getDrawable()).getBitmap();
        if (original != null && Global.imageView2 != null && Global.imageView != null) {
            try {
                Global.imageView2.setTag("0");
                int width = original.getWidth();
                int height = original.getHeight();
                // The fade is one sixth of the shorter side: 900 x 1200 gives 900 / 3 / 2 = 150;
                // the square case uses the width, which is the same value.
                if (height < width) {
                    mImageInCircleSize = height / 3 / 2;
                } else if (width < height) {
                    mImageInCircleSize = width / 3 / 2;
                } else {
                    mImageInCircleSize = width / 3 / 2;
                }
                Bitmap fadedBitmap = CompressImage.fadeEdges(original, mImageInCircleSize, width, height);
                Global.imageView2.setContentDescription("" + mImageInCircleSize);
                Global.imageView2.setImageAlpha(230);
                Global.imageView2.setImageBitmap(fadedBitmap);
                Global.imageView.setImageBitmap(fadedBitmap);
                Global.resultBitmap = ((BitmapDrawable) Global.imageView.getDrawable()).getBitmap();
                // A synthetic ACTION_UP goes to the container so its touch handling runs as at the
                // end of a real touch.
                Global.layoutContainer.dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, touchX, touchY, metaState));
                rlshapedelete.setVisibility(View.INVISIBLE);
            } catch (NoSuchMethodError error) {
                error.printStackTrace();
            } catch (NullPointerException error) {
                error.printStackTrace();
            } catch (IllegalStateException error) {
                error.printStackTrace();
            } catch (NumberFormatException error) {
                error.printStackTrace();
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }

    // Shows the loaded ad, whose onAdClosed then opens MainActivity; with no ad or none loaded
    // MainActivity opens at once, so it follows the save either way.
    private void showInterstitial1() {
        if (mInterstitialAd1 == null || !mInterstitialAd1.isLoaded()) {
            PassIntent1();
        } else {
            mInterstitialAd1.show();
        }
    }

    // Fifteen drawables, shape_9 to shape_23, for the circle list built in onCreate.
    public List<DataCircleButton> fill_with_data() {
        List<DataCircleButton> data_in = new ArrayList<>();
        data_in.add(new DataCircleButton(R.drawable.shape_9));
        data_in.add(new DataCircleButton(R.drawable.shape_10));
        data_in.add(new DataCircleButton(R.drawable.shape_11));
        data_in.add(new DataCircleButton(R.drawable.shape_12));
        data_in.add(new DataCircleButton(R.drawable.shape_13));
        data_in.add(new DataCircleButton(R.drawable.shape_14));
        data_in.add(new DataCircleButton(R.drawable.shape_15));
        data_in.add(new DataCircleButton(R.drawable.shape_16));
        data_in.add(new DataCircleButton(R.drawable.shape_17));
        data_in.add(new DataCircleButton(R.drawable.shape_18));
        data_in.add(new DataCircleButton(R.drawable.shape_19));
        data_in.add(new DataCircleButton(R.drawable.shape_20));
        data_in.add(new DataCircleButton(R.drawable.shape_21));
        data_in.add(new DataCircleButton(R.drawable.shape_22));
        data_in.add(new DataCircleButton(R.drawable.shape_23));
        return data_in;
    }

    // Twelve drawables for the triangle list: shape_29 to shape_38, then shape_40 and shape_41.
    public List<DataCircleButton> fill_with_datahorizontal() {
        List<DataCircleButton> data_in = new ArrayList<>();

        data_in.add(new DataCircleButton(R.drawable.shape_29));
        data_in.add(new DataCircleButton(R.drawable.shape_30));
        data_in.add(new DataCircleButton(R.drawable.shape_31));
        data_in.add(new DataCircleButton(R.drawable.shape_32));
        data_in.add(new DataCircleButton(R.drawable.shape_33));
        data_in.add(new DataCircleButton(R.drawable.shape_34));
        data_in.add(new DataCircleButton(R.drawable.shape_35));
        data_in.add(new DataCircleButton(R.drawable.shape_36));
        data_in.add(new DataCircleButton(R.drawable.shape_37));
        data_in.add(new DataCircleButton(R.drawable.shape_38));
        data_in.add(new DataCircleButton(R.drawable.shape_40));
        data_in.add(new DataCircleButton(R.drawable.shape_41));
        return data_in;
    }

    // Four drawables, shape_1 to shape_4, for the diagonal list.
    public List<DataCircleButton> diagonalfill_with_datahorizontal() {
        List<DataCircleButton> data_in = new ArrayList<>();

        data_in.add(new DataCircleButton(R.drawable.shape_1));
        data_in.add(new DataCircleButton(R.drawable.shape_2));
        data_in.add(new DataCircleButton(R.drawable.shape_3));
        data_in.add(new DataCircleButton(R.drawable.shape_4));
        return data_in;
    }

    // Ten drawables, shape_43 to shape_52, for the polygon list.
    public List<DataCircleButton> polygonfill_with_datahorizontal() {
        List<DataCircleButton> data_in = new ArrayList<>();

        data_in.add(new DataCircleButton(R.drawable.shape_43));
        data_in.add(new DataCircleButton(R.drawable.shape_44));

        data_in.add(new DataCircleButton(R.drawable.shape_45));
        data_in.add(new DataCircleButton(R.drawable.shape_46));
        data_in.add(new DataCircleButton(R.drawable.shape_47));
        data_in.add(new DataCircleButton(R.drawable.shape_48));

        data_in.add(new DataCircleButton(R.drawable.shape_49));
        data_in.add(new DataCircleButton(R.drawable.shape_50));
        data_in.add(new DataCircleButton(R.drawable.shape_51));
        data_in.add(new DataCircleButton(R.drawable.shape_52));
        return data_in;
    }

    // Eight drawables for the rectangle list: shape_5 to shape_8, then shape_25 to shape_28.
    public List<DataCircleButton> rectanglefill_with_datahorizontal() {
        List<DataCircleButton> data_in = new ArrayList<>();

        data_in.add(new DataCircleButton(R.drawable.shape_5));
        data_in.add(new DataCircleButton(R.drawable.shape_6));
        data_in.add(new DataCircleButton(R.drawable.shape_7));
        data_in.add(new DataCircleButton(R.drawable.shape_8));
        data_in.add(new DataCircleButton(R.drawable.shape_25));
        data_in.add(new DataCircleButton(R.drawable.shape_26));
        data_in.add(new DataCircleButton(R.drawable.shape_27));
        data_in.add(new DataCircleButton(R.drawable.shape_28));
        return data_in;
    }

    // Every branch except the shape tab hides button_menu_layout first; the shape tab shows it
    // after toggling its panel.
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both done buttons save the selection the same way.
            case R.id.imgdonecategory:
                button_menu_layout.setVisibility(View.GONE);
                saveSelectedBackgrounds();
                break;
            case R.id.imgdoneframe:
                button_menu_layout.setVisibility(View.GONE);
                saveSelectedBackgrounds();
                break;
            case R.id.imgclodefav:
                button_menu_layout.setVisibility(View.GONE);
                fadeOutView(llfavframe);
                break;
            case R.id.view_selectedbackground:
                button_menu_layout.setVisibility(View.GONE);
                showCategories();
                break;
            case R.id.view_selectedbackground_fav:
                button_menu_layout.setVisibility(View.GONE);
                showFavorites();
                break;
            case R.id.imgclodenewframe:
                button_menu_layout.setVisibility(View.GONE);
                fadeOutView(llnewframe);
                break;
            case R.id.shapeshowimage:
                button_menu_layout.setVisibility(View.GONE);
                AlertDialog.Builder shapeDeleteDialog = new AlertDialog.Builder(this);
                shapeDeleteDialog.setMessage(R.string.shape_delete_alert);
                shapeDeleteDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onShapeDeleteConfirmed(dialog, which);
                    }
                });
                shapeDeleteDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                shapeDeleteDialog.setCancelable(false);
                shapeDeleteDialog.show();
                break;
            case R.id.imgclodenewframe_category:

                button_menu_layout.setVisibility(View.GONE);
                // Outside selection mode the panel simply closes; in it, an empty selection asks
                // first and a non-empty one is saved as if done were tapped.
                if (!selectionMode) {
                    categoryOpened = false;
                    fadeOutView(llcategory);
                } else if (selectedBackgrounds.size() == 0) {
                    showConfirmDialog(getString(R.string.without_select_background_msg));
                } else {
                    saveSelectedBackgrounds();
                }
                break;
            case R.id.imgimagedelete:
                button_menu_layout.setVisibility(View.GONE);
                // A non-null Global.layoutContainer means a layer is chosen; deleting it asks
                // first, and the dialog cannot be dismissed by tapping outside.
                if (Global.layoutContainer != null) {
                    AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);
                    deleteDialog.setMessage(R.string.delete_alert);
                    deleteDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            onDeleteConfirmed(dialog, which);
                        }
                    });
                    deleteDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    deleteDialog.setCancelable(false);
                    deleteDialog.show();
                    return;
                }
                Toast.makeText(getApplicationContext(), R.string.touch_image, Toast.LENGTH_LONG).show();
                return;
            case R.id.llblendimage:
                button_menu_layout.setVisibility(View.GONE);
                highlightSelectedTab(llblendimage);
                // The other bottom panels close before the opacity panel toggles, so two bottom
                // panels are not left open together.
                hideViewAnimated(rl_backgroundoption);
                hideViewAnimated(llshapeview);
                toggleSection(seekbarDisplay, llblendimage);
                break;
            case R.id.llbackground:
                button_menu_layout.setVisibility(View.GONE);
                highlightSelectedTab(llbackground);
                hideViewAnimated(llshapeview);
                hideViewAnimated(seekbarDisplay);
                toggleSection(rl_backgroundoption, llbackground);
                break;
            case R.id.lladdimage:
                button_menu_layout.setVisibility(View.GONE);
                hideViewAnimated(seekbarDisplay);
                hideViewAnimated(rl_backgroundoption);
                hideViewAnimated(llshapeview);
                highlightSelectedTab(lladdimage);
                // False sends the crop to a new blend layer with a free-style crop.
                useGalleryPicker = false;
                pickImage();
                break;
            case R.id.llshape:
                highlightSelectedTab(llshape);
                hideViewAnimated(seekbarDisplay);
                hideViewAnimated(rl_backgroundoption);
                toggleSection(llshapeview, llshape);
                // The shape panel is the one case that shows button_menu_layout.
                showButtonMenu();
                break;
        }
    }

    private void showButtonMenu() {
        button_menu_layout.setVisibility(View.VISIBLE);
    }

    // The category list is built once from the catalogue. A category's dot shows while its count
    // is above the count markCategoryRead stored for it.
    private void showCategories() {
        if (categoryRefreshAdapter == null) {
            categoryBackgrounds = OnlineCatalogue.backgroundCategories(this, "portrait");
            for (CategoryBackground category : categoryBackgrounds) {
                // A category whose count is 20 against a stored 18 gets its dot; opening it makes
                // markCategoryRead store 20, and the dot goes.
                category.setaBoolean(category.getCount() > prefs.getLong(category.getId(), 0));
            }
            categoryRefreshAdapter = new CategoryListAdapter(categoryBackgrounds);
            onlinemRecycleview_category.setAdapter(categoryRefreshAdapter);
        }
        categoryOpened = true;
        fadeInView(llcategory);
    }

    // The favourites list is read again from the database each time it opens.
    private void showFavorites() {
        // The list is read again from the database on every opening, and the empty message shows
        // when it has no items.
        favoriteAdapter = new FavoriteImageAdapter(BlendMeApplication.recentDatabase.getFavorites());
        favRecycleview.setAdapter(favoriteAdapter);
        txtfavnameMessage.setVisibility(favoriteAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        fadeInView(llfavframe);
    }

    // When EasyImage needs no permission check, or requestPermissionsIfNeeded returns false, the
    // album picker starts now; when that call returns true, nothing starts here.
    public void pickImage() {
        if (!hasPickerPermission()) {
            try {
                launchImagePicker();
            } catch (NoSuchMethodError error) {
                error.printStackTrace();
            } catch (NullPointerException error) {
                error.printStackTrace();
            } catch (IllegalStateException error) {
                error.printStackTrace();
            } catch (NumberFormatException error) {
                error.printStackTrace();
            } catch (Exception error) {
                error.printStackTrace();
            }
        } else if (!easyImage.requestPermissionsIfNeeded(this)) {
            try {
                launchImagePicker();
            } catch (NoSuchMethodError error) {
                error.printStackTrace();
            } catch (NullPointerException error) {
                error.printStackTrace();
            } catch (IllegalStateException error) {
                error.printStackTrace();
            } catch (NumberFormatException error) {
                error.printStackTrace();
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }

    // Exactly one image must be chosen, with max and min count both 1 and no camera; the choice
    // comes back through onActivityResult under FishBun.FISHBUN_REQUEST_CODE.
    private void launchImagePicker() {
        FishBunCreator creator = FishBun.with(this).setImageAdapter(new GlideAdapter());
        creator.setIsUseAllDoneButton(false);
        creator.setMaxCount(1);
        creator.setMinCount(1);
        creator.setPickerSpanCount(4);
        creator.setActionBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent), ContextCompat.getColor(getApplicationContext(), R.color.colorAccent), false);
        creator.setActionBarTitleColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        creator.setAlbumSpanCount(2, 4);
        creator.setButtonInAlbumActivity(false);
        creator.setCamera(false);
        creator.setReachLimitAutomaticClose(false);
        creator.setReachLimitAutomaticClose(false);
        creator.setAllViewTitle(getResources().getString(R.string.all));
        creator.setActionBarTitle(getResources().getString(R.string.image_library));
        creator.textOnImagesSelectionLimitReached(getResources().getString(R.string.more_than_one));
        creator.textOnNothingSelected(getResources().getString(R.string.nothing_selected));

        creator.startAlbum();
    }

    // Builds one layer as a RelativeLayout with three stacked image views: a hidden copy that
    // later takes faded or masked results, a visible faded-edge copy at alpha 230, and a hidden
    // untouched copy that restoreShape and applyMaskShape read. The container gets id
    // imageLayoutId and a MultiTouchListener, joins relSave, and its views become the Global ones.
    public void addBlendLayer(Bitmap bitmap) {
        // screenWidth and screenHeight are passed as the limits for CompressImage.resizeBitmap.
        Bitmap selectedBitmap = CompressImage.resizeBitmap(bitmap, screenWidth, screenHeight);
        int doodleWidth = selectedBitmap.getWidth();
        int doodleHeight = selectedBitmap.getHeight();
        WidthHeightModel whmodel = new WidthHeightModel();
        whmodel.setHeight(doodleHeight);
        whmodel.setWidth(doodleWidth);
        widthHeightList.add(whmodel);
        RelativeLayout relativeLayout = new RelativeLayout(getApplicationContext());
        relativeLayout.setId(imageLayoutId);
        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setImageBitmap(selectedBitmap);
        // The tag is this layer's index in widthHeightList, the entry just added.
        imageView.setTag(widthHeightList.size() - 1);
        imageView.setVisibility(View.INVISIBLE);
        relativeLayout.addView(imageView);
        ImageView imageView2 = new ImageView(getApplicationContext());
        FrameLayout.LayoutParams frameparam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameparam.gravity = Gravity.CENTER;
        imageView2.setLayoutParams(frameparam);
        try {
            // Fade size is one sixth of the shorter side: 1080 x 720 gives 720 / 3 / 2 = 120.
            if (doodleHeight < doodleWidth) {
                mImageInCircleSize = doodleHeight / 3 / 2;
            } else if (doodleWidth < doodleHeight) {
                mImageInCircleSize = doodleWidth / 3 / 2;
            } else {
                mImageInCircleSize = doodleWidth / 3 / 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageView2.setImageBitmap(CompressImage.fadeEdges(selectedBitmap, mImageInCircleSize, doodleWidth, doodleHeight));
        // Tag "0" marks an unmasked layer, which applyMaskShape turns to "1", and the content
        // description carries the fade size as text.
        imageView2.setTag("0");
        imageView2.setContentDescription("" + mImageInCircleSize);
        // 230 of 255 leaves the layer slightly see-through; the border seekbar changes this alpha
        // later.
        imageView2.setImageAlpha(230);
        relativeLayout.addView(imageView2);
        ImageView imageView3 = new ImageView(getApplicationContext());
        imageView3.setImageBitmap(selectedBitmap);
        imageView3.setVisibility(View.INVISIBLE);
        relativeLayout.addView(imageView3);
        relativeLayout.setOnTouchListener(new MultiTouchListener(this, 0));
        relSave.addView(relativeLayout);
        Global.imageView2 = imageView2;
        Global.imageView = imageView;
        Global.imageView3 = imageView3;
        // The synthetic ACTION_UP goes to the new container once it is attached to relSave.
        relativeLayout.dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, touchX, touchY, metaState));
    }

    // Puts the current layer and its shape into the two preview views, which also act as the
    // delete buttons.
    public void setLayerPreviews(Bitmap imageBitmap, Bitmap shapeBitmap) {
        imgimagedelete.setImageBitmap(imageBitmap);
        shapeshowimage.setImageBitmap(shapeBitmap);
    }

    // Enabling shows the normal contrast icon and hides the shape-delete row; disabling shows the
    // greyed icon and that row.
    public void setOpacityEnabled(boolean enable) {
        opacitySeekbar.setEnabled(enable);
        if (enable) {
            rlshapedelete.setVisibility(View.INVISIBLE);
            ivopacity.setImageResource(R.drawable.contrast);
            return;
        }
        rlshapedelete.setVisibility(View.VISIBLE);
        ivopacity.setImageResource(R.drawable.contrastdisabled);
    }

    // Works only for a square layer, cropHeight equal to cropWidth, else it shows a toast. It
    // loads the untouched bitmap from Global.imageView3 through Glide with a MaskTransformation,
    // then puts the result in Global.imageView2 and Global.imageView, marks tag and description
    // "1", refreshes Global.resultBitmap and sends an ACTION_UP.
    @SuppressLint({"CheckResult"})
    public void applyMaskShape(Drawable maskDrawable, int maskIndex) {
        if (Global.imageView3 != null && Global.imageView3.getDrawable() != null && maskDrawable != null) {
            try {
                Bitmap original = ((BitmapDrawable) Global.imageView3.getDrawable()).getBitmap();
                if (original != null) {
                    if (cropHeight == cropWidth) {
                        progressbar.setVisibility(View.VISIBLE);
                        // Tag is page times 100 plus index in that page: page 2, item 3 gives 203,
                        // so indices from different pages stay distinct while a page holds fewer
                        // than 100 shapes.
                        int clickedTag = shapepager.getCurrentItem() * 100 + maskIndex;
                        // Caches are off so each mask is built again from the current bitmap.
                        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(original).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                        requestBuilder.listener(new RequestListener<Drawable>() {
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_not_found), Toast.LENGTH_LONG).show();
                                progressbar.setVisibility(View.GONE);
                                return false;
                            }

                            public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                            if (bitmap != null && Global.imageView2 != null && Global.imageView != null) {
                                                Global.imageView2.setImageBitmap(bitmap);
                                                Global.imageView.setImageBitmap(bitmap);
                                                Global.resultBitmap = ((BitmapDrawable) Global.imageView.getDrawable()).getBitmap();
                                                Global.imageView2.setContentDescription("1");
                                                Global.imageView2.setTag("1");
                                                Global.layoutContainer.dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, touchX, touchY, metaState));
                                                progressbar.setVisibility(View.GONE);
                                            }
                                        } catch (Exception e) {
                                            Toast.makeText(getApplicationContext(), getString(R.string.image_not_found), Toast.LENGTH_SHORT).show();
                                            progressbar.setVisibility(View.GONE);
                                        }
                                    }
                                });
                                return false;
                            }
                        });
                        MaskTransformation mask = new MaskTransformation(clickedTag, maskDrawable);
                        // submit() runs the masked load with no target, so the listener above
                        // makes all view changes.
                        requestBuilder.optionalTransform(mask).submit();
                        return;
                    }
                    Toast.makeText(getApplicationContext(), getString(R.string.applyonsquareimages), Toast.LENGTH_LONG).show();
                }
            } catch (NoSuchMethodError error) {
                error.printStackTrace();
            } catch (NullPointerException error) {
                error.printStackTrace();
            } catch (IllegalStateException error) {
                error.printStackTrace();
            } catch (NumberFormatException error) {
                error.printStackTrace();
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }

    // Makes frameImage and relSave one square: the screen width in portrait, or two thirds of the
    // screen height in landscape, e.g. 1920 x 1080 gives 1080 * 2 / 3 = 720.
    public void adjustFrameSize() {
        int frameSize = screenWidth;
        if (screenHeight < screenWidth) {
            frameSize = screenHeight * 2 / 3;
        }
        frameImage.getLayoutParams().height = frameSize;
        frameImage.getLayoutParams().width = frameSize;
        frameImage.requestLayout();

        relSave.getLayoutParams().height = frameSize;
        relSave.getLayoutParams().width = frameSize;
        relSave.requestLayout();
    }

    // Sizes the frame for a non-square background: height is half the screen width in landscape,
    // or 1.4 times the width in portrait. At 1080 x 2340, 1080 * 14 / 10 = 1512 fits, so
    // frameImage and llTop become 1080 x 1512; when the height reaches the screen's, the check
    // waits for fitFrameToScreen.
    public void layoutFrame() {
        RelativeLayout.LayoutParams relSaveParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // relSave is pinned to the top and centred across the screen.
        relSaveParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relSaveParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relSave.setLayoutParams(relSaveParams);
        // A one-element array so the posted Runnable can pass the value on to fitFrameToScreen.
        final int[] frameSize = {0};

        if (this.screenHeight < this.screenWidth) {
            frameSize[0] = this.screenWidth * 3 / 6;
        } else {
            frameSize[0] = this.screenWidth * 14 / 10;
        }
        if (frameSize[0] < this.screenHeight) {
            this.frameImage.getLayoutParams().height = frameSize[0];
            this.frameImage.getLayoutParams().width = this.screenWidth;
            this.frameImage.requestLayout();

            this.llTop.getLayoutParams().height = frameSize[0];
            this.llTop.getLayoutParams().width = this.screenWidth;
            this.llTop.requestLayout();
            return;
        }
        // the bottom bar height is only known after layout
        this.rlbottom.post(new Runnable() {
            public void run() {
                Activity_Photo_Blend.this.fitFrameToScreen(frameSize);
            }
        });
    }

    // Shrinks only when the frame would reach the bottom bar: the height becomes the space above
    // the bar and the width 10/14 of the screen width. At 1080 x 1440 with a 200 px bar, 1512
    // exceeds 1240, so frameImage, relSave and llTop become 771 x 1240.
    public void fitFrameToScreen(int[] frameSize) {
        if (frameSize[0] > this.screenHeight - this.rlbottom.getHeight()) {
            try {
                frameSize[0] = (this.screenWidth * 10) / 14;
                this.frameImage.getLayoutParams().height = this.screenHeight - this.rlbottom.getHeight();
                this.frameImage.getLayoutParams().width = frameSize[0];
                this.frameImage.requestLayout();
                this.relSave.getLayoutParams().height = this.screenHeight - this.rlbottom.getHeight();
                this.relSave.getLayoutParams().width = frameSize[0];
                this.relSave.requestLayout();
                this.llTop.getLayoutParams().height = this.screenHeight - this.rlbottom.getHeight();
                this.llTop.getLayoutParams().width = frameSize[0];
                this.llTop.requestLayout();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            } catch (IllegalStateException e3) {
                e3.printStackTrace();
            } catch (NumberFormatException e4) {
                e4.printStackTrace();
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
    }

    // Shows the list for the tapped shape type, hides the other four, and gives the tapped type's
    // button the toast_shape background and the rest toast_shape_one.
    public void mainMenuButtons(View view) {
        switch (view.getId()) {
            case R.id.circle_button:
                circleRecyclerView.setVisibility(View.VISIBLE);
                diagonalRecyclerView.setVisibility(View.GONE);
                triangleRecyclerView.setVisibility(View.GONE);
                polygonRecyclerView.setVisibility(View.GONE);
                rectangleRecyclerView.setVisibility(View.GONE);
                circleLayout.setBackgroundResource(R.drawable.toast_shape);
                diagonalLayout.setBackgroundResource(R.drawable.toast_shape_one);
                polygonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                rectangleLayout.setBackgroundResource(R.drawable.toast_shape_one);
                triangleLayout.setBackgroundResource(R.drawable.toast_shape_one);
                break;

            case R.id.triangle_button:
                triangleRecyclerView.setVisibility(View.VISIBLE);
                diagonalRecyclerView.setVisibility(View.GONE);
                circleRecyclerView.setVisibility(View.GONE);
                polygonRecyclerView.setVisibility(View.GONE);
                rectangleRecyclerView.setVisibility(View.GONE);

                triangleLayout.setBackgroundResource(R.drawable.toast_shape);
                rectangleLayout.setBackgroundResource(R.drawable.toast_shape_one);
                polygonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                diagonalLayout.setBackgroundResource(R.drawable.toast_shape_one);
                circleLayout.setBackgroundResource(R.drawable.toast_shape_one);
                break;

            case R.id.rectangle_button:
                rectangleRecyclerView.setVisibility(View.VISIBLE);
                diagonalRecyclerView.setVisibility(View.GONE);
                circleRecyclerView.setVisibility(View.GONE);
                polygonRecyclerView.setVisibility(View.GONE);
                triangleRecyclerView.setVisibility(View.GONE);

                rectangleLayout.setBackgroundResource(R.drawable.toast_shape);
                polygonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                diagonalLayout.setBackgroundResource(R.drawable.toast_shape_one);
                triangleLayout.setBackgroundResource(R.drawable.toast_shape_one);
                circleLayout.setBackgroundResource(R.drawable.toast_shape_one);
                break;

            case R.id.polygon_button:
                polygonRecyclerView.setVisibility(View.VISIBLE);
                diagonalRecyclerView.setVisibility(View.GONE);
                triangleRecyclerView.setVisibility(View.GONE);
                circleRecyclerView.setVisibility(View.GONE);
                rectangleRecyclerView.setVisibility(View.GONE);

                polygonLayout.setBackgroundResource(R.drawable.toast_shape);
                diagonalLayout.setBackgroundResource(R.drawable.toast_shape_one);
                rectangleLayout.setBackgroundResource(R.drawable.toast_shape_one);
                triangleLayout.setBackgroundResource(R.drawable.toast_shape_one);
                circleLayout.setBackgroundResource(R.drawable.toast_shape_one);
                break;


            case R.id.diagonal_button:
                diagonalRecyclerView.setVisibility(View.VISIBLE);
                circleRecyclerView.setVisibility(View.GONE);
                polygonRecyclerView.setVisibility(View.GONE);
                rectangleRecyclerView.setVisibility(View.GONE);
                triangleRecyclerView.setVisibility(View.GONE);

                diagonalLayout.setBackgroundResource(R.drawable.toast_shape);
                circleLayout.setBackgroundResource(R.drawable.toast_shape_one);
                polygonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                rectangleLayout.setBackgroundResource(R.drawable.toast_shape_one);
                triangleLayout.setBackgroundResource(R.drawable.toast_shape_one);
                break;
        }
    }

    // This copies one page of up to 15 items from allBackgrounds, from index start on. For
    // example, with 40 items, start = 0 copies 0..14 and start = 30 copies 30..39. When start is at
    // or past the end, it sets hasMoreItems to false and shows the "no more items" toast instead.
    public void loadMoreOnline(int start) {
        int limit;
        if (start != 0) {
            // The reload spinner is for later pages only; the first page uses progressbarloaddata,
            // which setupOnlineAdapter hides.
            progressbarReload.setVisibility(View.VISIBLE);
        }
        if (allBackgrounds.size() > start) {
            int upper = start + 15;
            if (allBackgrounds.size() < upper) {
                limit = allBackgrounds.size();
            } else {
                limit = upper;
            }
            for (int i = start; i < limit; i++) {
                loadedBackgrounds.add(allBackgrounds.get(i));
            }
            if (start == 0) {
                setupOnlineAdapter();
                return;
            }
            progressbarReload.setVisibility(View.GONE);
            // Clearing isLoadingMore lets the scroll listener ask for the next page.
            isLoadingMore = false;
            refreshOnlineAdapter();
            return;
        }
        // Nothing is left, so the spinner hides and paging stops until a category is opened again.
        progressbarReload.setVisibility(View.GONE);
        hasMoreItems = false;
        refreshOnlineAdapter();
        Toast.makeText(this, R.string.nomoreitemsavailable, Toast.LENGTH_LONG).show();
    }

    // The crop always writes BlendCropImage.jpg in the cache directory, replacing the last one.
    // The background path gets a fixed 1:1 ratio; the layer path gets free-style cropping with
    // five ratio choices, the third (1:1) selected first and 0 by 0 meaning the image's own ratio.
    // Quality is 100 when "IsResolution" is set, else 80.
    public void startCrop(Uri uri, boolean squareFreeStyleCropEnabled) {
        String destinationFileName = "BlendCropImage" + ".jpg";
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        UCrop.Options options = new UCrop.Options();
        try {
            if (squareFreeStyleCropEnabled) {
                options.withAspectRatio(1.0f, 1.0f);
            } else {
                options.setFreeStyleCropEnabled(true);
                options.setAspectRatioOptions(2, new AspectRatio(getString(R.string.ucrop_label_original).toUpperCase(), 0.0f, 0.0f), new AspectRatio(null, 3.0f, 2.0f), new AspectRatio(getResources().getString(R.string.popular).toUpperCase(), 1.0f, 1.0f), new AspectRatio(null, 3.0f, 4.0f), new AspectRatio(null, 16.0f, 9.0f));
            }
        } catch (NoSuchMethodError error) {
            error.printStackTrace();
        } catch (NullPointerException error) {
            error.printStackTrace();
        } catch (IllegalStateException error) {
            error.printStackTrace();
        } catch (NumberFormatException error) {
            error.printStackTrace();
        } catch (Exception error) {
            error.printStackTrace();
        }
        boolean isHighRes = SecurePreferences.getBoolean(getApplicationContext(), "IsResolution");
        try {
            if (isHighRes) {
                options.setCompressionQuality(100);
            } else {
                options.setCompressionQuality(80);
            }
        } catch (NoSuchMethodError error) {
            error.printStackTrace();
        } catch (NullPointerException error) {
            error.printStackTrace();
        } catch (IllegalStateException error) {
            error.printStackTrace();
        } catch (NumberFormatException error) {
            error.printStackTrace();
        } catch (Exception error) {
            error.printStackTrace();
        }
        uCrop.withOptions(options);
        // The result comes back in onActivityResult under UCrop.REQUEST_CROP.
        uCrop.start(this);
    }

    // Stores the count only when it grew: stored 18 and count 20 writes 20, while an equal or
    // smaller count writes nothing. The changed row then redraws its dot.
    public void markCategoryRead(String categoryId, long count, int adapterPosition) {
        if (prefs.getLong(categoryId, 0) < count) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(categoryId, count);
            editor.apply();
            if (categoryRefreshAdapter != null) {
                categoryRefreshAdapter.notifyItemChanged(adapterPosition);
            }
        }
    }

    // Slides a right-hand panel out to the right when it is visible; on a closed panel it does
    // nothing.
    public void fadeOutView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            try {
                view.startAnimation(createSlideOutToRight());
                view.setVisibility(View.INVISIBLE);
            } catch (NoSuchMethodError error) {
                error.printStackTrace();
            } catch (NullPointerException error) {
                error.printStackTrace();
            } catch (IllegalStateException error) {
                error.printStackTrace();
            } catch (NumberFormatException error) {
                error.printStackTrace();
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }

    // Empties the list shown by the adapter, shows the first-page spinner, fetches the category's
    // items and loads the first page of at most 15.
    public void loadCategoryBackgrounds(String category) {
        if (onlineAdapter != null) {
            try {
                loadedBackgrounds.clear();
                onlineAdapter.clearItems();
            } catch (NoSuchMethodError error) {
                error.printStackTrace();
            } catch (NullPointerException error) {
                error.printStackTrace();
            } catch (IllegalStateException error) {
                error.printStackTrace();
            } catch (NumberFormatException error) {
                error.printStackTrace();
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        progressbarloaddata.setVisibility(View.VISIBLE);
        allBackgrounds = OnlineCatalogue.backgrounds(this, "portrait", category);
        loadMoreOnline(0);
    }

    // A visible panel slides out instead, so this toggles; a closed one slides in from the right
    // and becomes visible.
    public void fadeInView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            try {
                view.startAnimation(createSlideOutToRight());
                view.setVisibility(View.INVISIBLE);
                return;
            } catch (NoSuchMethodError error) {
                error.printStackTrace();
            } catch (NullPointerException error) {
                error.printStackTrace();
            } catch (IllegalStateException error) {
                error.printStackTrace();
            } catch (NumberFormatException error) {
                error.printStackTrace();
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        view.startAnimation(createSlideInFromRight());
        view.setVisibility(View.VISIBLE);
    }

    // Same sizing as loadFrameImage but with Glide's normal caching; assets, favourites and online
    // items all come through here.
    @SuppressLint({"CheckResult"})
    public void loadMainImage(String url) {
        progressbar.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> requestBuilder = Glide.with(getApplicationContext()).load(url);
        requestBuilder.listener(new RequestListener<Drawable>() {
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressbar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.image_not_found, Toast.LENGTH_LONG).show();
                return false;
            }

            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                try {
                    progressbar.setVisibility(View.GONE);
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    if (bitmap.getWidth() == bitmap.getHeight()) {
                        adjustFrameSize();
                    } else {
                        layoutFrame();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.image_not_found), Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        requestBuilder.into(frameImage);
    }

    // Sets instance only when it is null; super.onResume runs last.
    @Override
    public void onResume() {
        if (BlendMeApplication.isTimerDisabled) {
            prepareGifLoader();
        }
        if (instance == null) {
            instance = this;
        }
        super.onResume();
    }

    // Clears instance on every pause, so static readers see null while the screen is in the
    // background.
    @Override
    public void onPause() {
        if (instance != null) {
            instance = null;
        }
        super.onPause();
    }

    // setContentView comes before initViews, which finds views in that layout. EasyImage is built
    // next, then the five shape lists, the back and done buttons, and the interstitial with its
    // first load.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blend);
        instance = this;
        initViews();
        if (!SecurePreferences.getBoolean(getApplicationContext(), "IsBubbleOnce")) {
            showBubbleHintStub();
        }

        // Single choice from camera or gallery, kept in the "BlendImageSelect" folder and not
        // copied to the public gallery.
        EasyImage.Builder easyImageBuilder = new EasyImage.Builder(this);

        easyImageBuilder.setChooserTitle("Pick media");
        easyImageBuilder.allowMultiple(false);
        easyImageBuilder.setChooserType(ChooserType.CAMERA_AND_GALLERY);
        easyImageBuilder.setFolderName("BlendImageSelect");
        easyImageBuilder.setCopyImagesToPublicGalleryFolder(false);

        easyImage = easyImageBuilder.build();

        circleLayout = (RelativeLayout) findViewById(R.id.circle_button_layout);
        triangleLayout = (RelativeLayout) findViewById(R.id.triangle_button_layout);
        polygonLayout = (RelativeLayout) findViewById(R.id.polygon_button_layout);
        rectangleLayout = (RelativeLayout) findViewById(R.id.rectangle_button_layout);
        diagonalLayout = (RelativeLayout) findViewById(R.id.diagonal_button_layout);
        circleRecyclerView = (RecyclerView) findViewById(R.id.circle_button_recycler_view);
        data = fill_with_data();
        circleAdapter = new CircleButtonRecyclerAdapter(data, getApplication());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        circleRecyclerView.setLayoutManager(layoutManager);
        circleRecyclerView.setAdapter(circleAdapter);

        // Triangle Button Recycler
        triangleRecyclerView = (RecyclerView) findViewById(R.id.triangle_button_recycler_view);
        tertriangledata = fill_with_datahorizontal();
        triangleAdapter = new TriangleButtonRecyclerAdapter(tertriangledata, getApplication());
        LinearLayoutManager trianglelayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        triangleRecyclerView.setLayoutManager(trianglelayoutManager);
        triangleRecyclerView.setAdapter(triangleAdapter);

        // Rectangle Button Recycler
        rectangleRecyclerView = (RecyclerView) findViewById(R.id.rectangle_button_recycler_view);
        rectangledata = rectanglefill_with_datahorizontal();
        rectangleAdapter = new RectangleButtonRecyclerAdapter(rectangledata, getApplication());
        LinearLayoutManager rectanglelayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rectangleRecyclerView.setLayoutManager(rectanglelayoutManager);
        rectangleRecyclerView.setAdapter(rectangleAdapter);

        // Diagonal Button Recycler
        diagonalRecyclerView = (RecyclerView) findViewById(R.id.diagonal_button_recycler_view);
        diagonaldata = diagonalfill_with_datahorizontal();
        diagonalAdapter = new DiagonalButtonRecyclerAdapter(diagonaldata, getApplication());
        LinearLayoutManager diagonallayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        diagonalRecyclerView.setLayoutManager(diagonallayoutManager);
        diagonalRecyclerView.setAdapter(diagonalAdapter);

        // Polygon Button Recycler
        polygonRecyclerView = (RecyclerView) findViewById(R.id.polygon_button_recycler_view);
        polygondata = polygonfill_with_datahorizontal();
        polygonAdapter = new PolygonButtonRecyclerAdapter(polygondata, getApplication());
        LinearLayoutManager polygonlayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        polygonRecyclerView.setLayoutManager(polygonlayoutManager);
        polygonRecyclerView.setAdapter(polygonAdapter);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        doneButton = (ImageView) findViewById(R.id.done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // System.gc() only asks for a collection before the large capture; saveFinalImage
                // does the work.
                System.gc();
                saveFinalImage();
            }
        });
        mInterstitialAd1 = new InterstitialAd(this);
        mInterstitialAd1.setAdUnitId(getString(R.string.ad_id_interstitial));
        // Closing the ad opens MainActivity, the same step taken when no ad is ready.
        mInterstitialAd1.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                PassIntent1();
            }
        });
        LoadInterstitial1();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_blend, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    // The home arrow runs the same logic as the back key; super's result is still returned for
    // every item.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            try {
                onBackPressed();
            } catch (NoSuchMethodError error) {
                error.printStackTrace();
            } catch (NullPointerException error) {
                error.printStackTrace();
            } catch (IllegalStateException error) {
                error.printStackTrace();
            } catch (NumberFormatException error) {
                error.printStackTrace();
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    // Closes the first open panel in fixed order: online list, category list, favourites, shape,
    // opacity, background. Only with none open does it ask whether to leave, and yes clears
    // Global.resultBitmap and finishes; super.onBackPressed is never called.
    @Override
    public void onBackPressed() {
        try {
            if (this.llnewframe.getVisibility() == View.VISIBLE) {
                try {
                    fadeOutView(llnewframe);
                } catch (NoSuchMethodError error) {
                    error.printStackTrace();
                } catch (NullPointerException error) {
                    error.printStackTrace();
                } catch (IllegalStateException error) {
                    error.printStackTrace();
                } catch (NumberFormatException error) {
                    error.printStackTrace();
                } catch (Exception error) {
                    error.printStackTrace();
                }
            } else if (this.llcategory.getVisibility() == View.VISIBLE) {
                // Same checks as the category close button: out of selection mode it closes, with
                // no selection it asks, otherwise it saves.
                try {
                    if (!selectionMode) {
                        try {
                            fadeOutView(llcategory);
                        } catch (NoSuchMethodError error) {
                            error.printStackTrace();
                        } catch (NullPointerException error) {
                            error.printStackTrace();
                        } catch (IllegalStateException error) {
                            error.printStackTrace();
                        } catch (NumberFormatException error) {
                            error.printStackTrace();
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    } else if (selectedBackgrounds.size() == 0) {
                        try {
                            showConfirmDialog(getString(R.string.without_select_background_msg));
                        } catch (NoSuchMethodError error) {
                            error.printStackTrace();
                        } catch (NullPointerException error) {
                            error.printStackTrace();
                        } catch (IllegalStateException error) {
                            error.printStackTrace();
                        } catch (NumberFormatException error) {
                            error.printStackTrace();
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    } else {
                        try {
                            saveSelectedBackgrounds();
                        } catch (NoSuchMethodError error) {
                            error.printStackTrace();
                        } catch (NullPointerException error) {
                            error.printStackTrace();
                        } catch (IllegalStateException error) {
                            error.printStackTrace();
                        } catch (NumberFormatException error) {
                            error.printStackTrace();
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }
                } catch (NoSuchMethodError error) {
                    error.printStackTrace();
                } catch (NullPointerException error) {
                    error.printStackTrace();
                } catch (IllegalStateException error) {
                    error.printStackTrace();
                } catch (NumberFormatException error) {
                    error.printStackTrace();
                } catch (Exception error) {
                    error.printStackTrace();
                }
            } else if (this.llfavframe.getVisibility() == View.VISIBLE) {
                try {
                    fadeOutView(llfavframe);
                } catch (NoSuchMethodError error) {
                    error.printStackTrace();
                } catch (NullPointerException error) {
                    error.printStackTrace();
                } catch (IllegalStateException error) {
                    error.printStackTrace();
                } catch (NumberFormatException error) {
                    error.printStackTrace();
                } catch (Exception error) {
                    error.printStackTrace();
                }
            } else if (this.llshapeview.getVisibility() == View.VISIBLE) {
                try {
                    hideViewAnimated(llshapeview);
                } catch (NoSuchMethodError error) {
                    error.printStackTrace();
                } catch (NullPointerException error) {
                    error.printStackTrace();
                } catch (IllegalStateException error) {
                    error.printStackTrace();
                } catch (NumberFormatException error) {
                    error.printStackTrace();
                } catch (Exception error) {
                    error.printStackTrace();
                }
            } else if (this.seekbarDisplay.getVisibility() == View.VISIBLE) {
                try {
                    hideViewAnimated(seekbarDisplay);
                } catch (NoSuchMethodError error) {
                    error.printStackTrace();
                } catch (NullPointerException error) {
                    error.printStackTrace();
                } catch (IllegalStateException error) {
                    error.printStackTrace();
                } catch (NumberFormatException error) {
                    error.printStackTrace();
                } catch (Exception error) {
                    error.printStackTrace();
                }
            } else if (this.rl_backgroundoption.getVisibility() == View.VISIBLE) {
                try {
                    hideViewAnimated(rl_backgroundoption);
                } catch (NoSuchMethodError error) {
                    error.printStackTrace();
                } catch (NullPointerException error) {
                    error.printStackTrace();
                } catch (IllegalStateException error) {
                    error.printStackTrace();
                } catch (NumberFormatException error) {
                    error.printStackTrace();
                } catch (Exception error) {
                    error.printStackTrace();
                }
            } else {
                try {
                    AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
                    exitDialog.setMessage(R.string.alert_changes_dialog);
                    exitDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            onExitConfirmed(dialog, which);
                        }
                    });
                    exitDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    exitDialog.setCancelable(false);
                    exitDialog.show();
                } catch (NoSuchMethodError error) {
                    error.printStackTrace();
                } catch (NullPointerException error) {
                    error.printStackTrace();
                } catch (IllegalStateException error) {
                    error.printStackTrace();
                } catch (NumberFormatException error) {
                    error.printStackTrace();
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        } catch (NoSuchMethodError error) {
            error.printStackTrace();
        } catch (NullPointerException error) {
            error.printStackTrace();
        } catch (IllegalStateException error) {
            error.printStackTrace();
        } catch (NumberFormatException error) {
            error.printStackTrace();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    // Marks the start of a user drag on the opacity bar; the border bar is not tracked.
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.opacitySeekbar) {
            opacityTracking = true;
        }
    }

    // Border bar: alpha is max minus progress, e.g. with a max of 255 a progress of 55 gives 200,
    // so dragging right makes the layer more see-through. Opacity bar: only during a user drag,
    // each change starts an ImageProcessTask with the new progress.
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        if (id != R.id.borderSeekbar) {
            if (id != R.id.opacitySeekbar) {
                return;
            }
            try {
                if (opacityTracking) {
                    // Only the newest value matters, so a running task is cancelled; a cancelled
                    // AsyncTask does not reach onPostExecute.
                    if (processTask != null && processTask.getStatus() == AsyncTask.Status.RUNNING) {
                        processTask.cancel(true);
                    }
                    processTask = new ImageProcessTask();
                    processTask.execute(progress);
                }
                return;
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            Global.imageView2.setImageAlpha(borderSeekbar.getMax() - progress);
        } catch (Exception e7) {
            e7.printStackTrace();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.opacitySeekbar) {
            opacityTracking = false;
        }
    }

    // Shows one polygon shape drawable per row and gives each image a PolygonButtonClickListener
    // with this adapter and the row position.
    public class PolygonButtonRecyclerAdapter extends RecyclerView.Adapter<PolygonButtonRecyclerAdapter.MyViewHolder> {
        List<DataCircleButton> items = Collections.emptyList();
        final Activity_Photo_Blend activity = Activity_Photo_Blend.this;

        public PolygonButtonRecyclerAdapter(List<DataCircleButton> items, Context context) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // The row's image is the drawable id held in the DataCircleButton at that position.
            holder.imageView.setImageResource(items.get(position).imageId);
            holder.imageView.setOnClickListener(new PolygonButtonClickListener(this, position));
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circlerecycleritem, parent, false);
            return new MyViewHolder(view);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public MyViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.imageview);
            }
        }
    }

    // Same row layout as the polygon adapter, with a DiagonalButtonClickListener for each
    // position.
    public class DiagonalButtonRecyclerAdapter extends RecyclerView.Adapter<DiagonalButtonRecyclerAdapter.MyViewHolder> {
        List<DataCircleButton> items = Collections.emptyList();
        final Activity_Photo_Blend activity = Activity_Photo_Blend.this;

        public DiagonalButtonRecyclerAdapter(List<DataCircleButton> items, Context context) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.imageView.setImageResource(items.get(position).imageId);
            holder.imageView.setOnClickListener(new DiagonalButtonClickListener(this, position));
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circlerecycleritem, parent, false);
            return new MyViewHolder(view);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public MyViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.imageview);
            }
        }
    }

    // Same row layout as the polygon adapter, with a RectangleButtonClickListener for each
    // position.
    public class RectangleButtonRecyclerAdapter extends RecyclerView.Adapter<RectangleButtonRecyclerAdapter.MyViewHolder> {
        List<DataCircleButton> items = Collections.emptyList();
        final Activity_Photo_Blend activity = Activity_Photo_Blend.this;

        public RectangleButtonRecyclerAdapter(List<DataCircleButton> items, Context context) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.imageView.setImageResource(items.get(position).imageId);
            holder.imageView.setOnClickListener(new RectangleButtonClickListener(this, position));
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circlerecycleritem, parent, false);
            return new MyViewHolder(view);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public MyViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.imageview);
            }
        }
    }

    // Same row layout as the polygon adapter, with a TriangleButtonClickListener for each
    // position.
    public class TriangleButtonRecyclerAdapter extends RecyclerView.Adapter<TriangleButtonRecyclerAdapter.MyViewHolder> {
        List<DataCircleButton> items = Collections.emptyList();
        final Activity_Photo_Blend activity = Activity_Photo_Blend.this;

        public TriangleButtonRecyclerAdapter(List<DataCircleButton> items, Context context) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.imageView.setImageResource(items.get(position).imageId);
            holder.imageView.setOnClickListener(new TriangleButtonClickListener(this, position));
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circlerecycleritem, parent, false);
            return new MyViewHolder(view);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public MyViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.imageview);
            }
        }
    }

    // Same row layout as the polygon adapter, with a CircleButtonClickListener for each position.
    public class CircleButtonRecyclerAdapter extends RecyclerView.Adapter<CircleButtonRecyclerAdapter.MyViewHolder> {
        List<DataCircleButton> items = Collections.emptyList();
        final Activity_Photo_Blend activity = Activity_Photo_Blend.this;

        public CircleButtonRecyclerAdapter(List<DataCircleButton> items, Context context) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.imageView.setImageResource(items.get(position).imageId);
            holder.imageView.setOnClickListener(new CircleButtonClickListener(this, position));
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circlerecycleritem, parent, false);
            return new MyViewHolder(view);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public MyViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.imageview);
            }
        }
    }

    // Makes a faded-edge copy of Global.resultBitmap off the UI thread, with fade size equal to
    // the progress (1 for 0) and cropWidth and cropHeight as the size, then shows it in
    // Global.imageView2 and records the size.
    private class ImageProcessTask extends AsyncTask<Integer, Void, Void> {
        Bitmap bitmap;
        Integer progress;

        private ImageProcessTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Integer... values) {
            progress = values[0];
            Bitmap source;
            int size;
            // Progress 0 maps to a fade of 1; any other progress needs a resultBitmap and stops
            // early without one.
            if (progress.intValue() == 0) {
                source = Global.resultBitmap;
                size = 1;
            } else {
                source = Global.resultBitmap;
                if (source == null) {
                    return null;
                }
                size = progress;
            }
            bitmap = CompressImage.fadeEdges(source, size, cropWidth, cropHeight);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                int size = 1;
                // At progress 0 the size becomes 1; otherwise a missing resultBitmap means no
                // layer is chosen, so the bar is disabled with a hint.
                if (progress == 0) {
                    mImageInCircleSize = 1;
                    Global.imageView2.setImageBitmap(bitmap);
                    Global.imageView2.setContentDescription("1");
                } else {
                    if (Global.resultBitmap == null) {
                        Toast.makeText(getApplicationContext(), R.string.touch_image, Toast.LENGTH_LONG).show();
                        opacitySeekbar.setEnabled(false);
                        return;
                    }
                    opacitySeekbar.setEnabled(true);
                    Global.imageView2.setImageBitmap(bitmap);
                    // The description carries the fade size as text, as addBlendLayer does.
                    Global.imageView2.setContentDescription("" + progress);
                    size = progress;
                }
                mImageInCircleSize = size;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Asks for the next page when the end of the grid is on screen: visible count plus first
    // visible position reaches the total, e.g. 6 visible from position 9 of 15. It also needs more
    // than 12 items, no load running and items still left.
    class ScrollLoadListener extends RecyclerView.OnScrollListener {
        ScrollLoadListener() {
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);
            int visibleItemCount = gridLayoutManager.getChildCount();
            int totalItemCount = gridLayoutManager.getItemCount();
            int pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPosition();
            if (!isLoadingMore && hasMoreItems && visibleItemCount + pastVisiblesItems >= totalItemCount && pastVisiblesItems >= 0 && totalItemCount > 12) {
                // Posted instead of called here, because RecyclerView does not allow adapter
                // changes during a scroll callback.
                rv.post(new Runnable() {
                    public void run() {
                        loadMore();
                    }
                });
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        /**
         * The adapter's count is the next start index, since it equals the number of items already
         * copied from allBackgrounds.
         */
        public void loadMore() {
            isLoadingMore = true;
            loadMoreOnline(onlineAdapter.getItemCount());
        }
    }

    // For EasyImage results: the first picked file goes to startCrop, an empty array shows a
    // toast, errors are printed and a cancel does nothing.
    class PickerCallback extends DefaultCallback {
        PickerCallback() {
        }

        @Override
        public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
            if (imageFiles.length > 0) {
                startCrop(Uri.fromFile(imageFiles[0].getFile()), useGalleryPicker);
            } else {
                Toast.makeText(Activity_Photo_Blend.this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onImagePickerError(Throwable error, MediaSource source) {
            error.printStackTrace();
        }

        @Override
        public void onCanceled(MediaSource source) {
        }
    }

    // A thumbnail loads bgPaths[position] as the frame background; the gallery item sets
    // useGalleryPicker and starts a pick whose square crop later replaces the frame.
    class CategoryClickHandler implements CategoryAdapter.CategoryClickCallback {
        CategoryClickHandler() {
        }

        @Override
        public void onItemClick(View view, int position) {
            switch (view.getId()) {
                case R.id.imageView:
                    loadMainImage(Constant.assetPathPrefix + bgPaths[position]);
                    break;
                case R.id.llgalleryicon:
                    useGalleryPicker = true;
                    pickImage();
                    break;
            }
        }
    }

    // Rows of category thumbnail with rounded corners, localized name and a new-items dot taken
    // from each item's getaBoolean.
    public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<CategoryBackground> categories;

        private CategoryListAdapter(ArrayList<CategoryBackground> categories) {
            this.categories = categories;
        }

        @Override
        public int getItemCount() {
            return this.categories.size();
        }

        @Override
        @SuppressLint({"CheckResult"})
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
            CategoryBackground item = this.categories.get(position);
            RequestBuilder<Drawable> requestBuilder = Glide.with(Activity_Photo_Blend.this).load(item.getImg()).apply(RequestOptions.bitmapTransform(new RoundedCorners(25)));
            requestBuilder.listener(new RequestListener<Drawable>() {
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });
            requestBuilder.into(categoryHolder.imgcat);
            // The label is chosen by Constant.getCategoryName from the stored "local" value and
            // the category item.
            categoryHolder.txtcategory.setText(Constant.getCategoryName(SecurePreferences.getString(Activity_Photo_Blend.this.getApplicationContext(), "local"), item));
            boolean hasNewItems = item.getaBoolean();
            categoryHolder.imgdot.setVisibility(hasNewItems ? View.VISIBLE : View.GONE);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.catlistitem, parent, false));
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public ImageView imgcat;
            public ImageView imgdot;
            public TextView txtcategory;

            private CategoryViewHolder(View itemView) {
                super(itemView);
                this.imgcat = (ImageView) itemView.findViewById(R.id.imgcat);
                this.imgdot = (ImageView) itemView.findViewById(R.id.imgdot);
                this.txtcategory = (TextView) itemView.findViewById(R.id.txtcategory);
                itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onCategoryClicked(v);
                    }
                });
            }

            /**
             * Opening a category clears its dot, stores its count as seen, resets the paging
             * flags, slides the online list in and loads its first page.
             */
            public void onCategoryClicked(View view) {
                Bundle bundle = new Bundle();
                currentCategory = categories.get(getAdapterPosition()).getCatname();
                txtcatname.setText(this.txtcategory.getText());
                categories.get(getAdapterPosition()).setaBoolean(false);
                markCategoryRead(categories.get(getAdapterPosition()).getId(), categories.get(getAdapterPosition()).getCount(), getAdapterPosition());
                hasMoreItems = true;
                isLoadingMore = false;
                fadeInView(llnewframe);
                loadCategoryBackgrounds(currentCategory);
                bundle.putString("category_name", currentCategory);
                bundle.putString("cat_type", "Online");
            }
        }
    }

    // Favourites grid over a list from the recent database; a thumbnail tap loads the full image
    // as the frame background, and the heart removes the item.
    public class FavoriteImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int adViewType = 1;
        public ArrayList<BlendBackModel> items;

        private FavoriteImageAdapter(ArrayList<BlendBackModel> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 2 while BlendMeApplication.isLoading is set, for items whose getIsads is not 1,
            // or for items whose id already has a stored flag; otherwise adViewType.
            if (BlendMeApplication.isLoading || this.items.get(position).getIsads() != 1 || SecurePreferences.getBoolean(Activity_Photo_Blend.this.getApplicationContext(), this.items.get(position).getId())) {
                return 2;
            }
            return this.adViewType;
        }

        @Override
        @SuppressLint({"CheckResult"})
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            BlendBackModel item = this.items.get(position);
            if (holder instanceof FavoriteAdViewHolder) {
                final FavoriteAdViewHolder adHolder = (FavoriteAdViewHolder) holder;
                RequestBuilder<Drawable> requestBuilder = Glide.with(Activity_Photo_Blend.this).load(item.getTurl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(25)));
                requestBuilder.listener(new RequestListener<Drawable>() {
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        adHolder.progressView.setVisibility(View.GONE);
                        return false;
                    }

                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        adHolder.progressView.setVisibility(View.GONE);
                        return false;
                    }
                });
                requestBuilder.into(adHolder.imageView);
                adHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        onFavFrameSelected(holder, view);
                    }
                });
                adHolder.favView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        removeFavoriteAd(adHolder, view);
                    }
                });
                return;
            }
            final FavoriteItemViewHolder favoriteHolder = (FavoriteItemViewHolder) holder;
            RequestBuilder<Drawable> requestBuilder = Glide.with(Activity_Photo_Blend.this).load(item.getTurl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(25)));
            requestBuilder.listener(new RequestListener<Drawable>() {
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    favoriteHolder.progressView.setVisibility(View.GONE);
                    return false;
                }

                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    favoriteHolder.progressView.setVisibility(View.GONE);
                    return false;
                }
            });
            requestBuilder.into(favoriteHolder.imageView);
            favoriteHolder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onFavItemClicked(holder, favoriteHolder, view);
                }
            });
            favoriteHolder.favView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    removeFavoriteItem(favoriteHolder, view);
                }
            });
        }

        /**
         * The full image is first loaded into the thumbnail; only on success does loadMainImage
         * load it again into the frame and the favourites panel slide out.
         */
        @SuppressLint({"CheckResult"})
        public void onFavItemClicked(RecyclerView.ViewHolder holder, final FavoriteItemViewHolder favoriteHolder, View view) {
            // At RecyclerView.NO_POSITION the holder is no longer bound to an item, so nothing is
            // loaded.
            final int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                favoriteHolder.progressView.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> requestBuilder = Glide.with(Activity_Photo_Blend.this).load(items.get(position).getUrl());
                requestBuilder.listener(new RequestListener<Drawable>() {
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        favoriteHolder.progressView.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), R.string.image_not_found, Toast.LENGTH_LONG).show();
                        return false;
                    }

                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        favoriteHolder.progressView.setVisibility(View.GONE);
                        loadMainImage(items.get(position).getUrl());
                        fadeOutView(llfavframe);
                        return false;
                    }
                });
                requestBuilder.into(favoriteHolder.imageView);
                return;
            }
            Toast.makeText(getApplicationContext(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
        }

        /**
         * Records the tapped position and item as the current selection, or shows the load-failed
         * toast for a holder with no position.
         */
        public void onFavFrameSelected(RecyclerView.ViewHolder holder, View view) {
            Activity_Photo_Blend.this.clickedPosition = holder.getAdapterPosition();
            if (Activity_Photo_Blend.this.clickedPosition != RecyclerView.NO_POSITION) {
                Activity_Photo_Blend.this.selectedBackground = this.items.get(Activity_Photo_Blend.this.clickedPosition);
            } else {
                Toast.makeText(Activity_Photo_Blend.this.getApplicationContext(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FavoriteItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false));
        }

        public void removeFavoriteItem(FavoriteItemViewHolder favoriteHolder, View view) {
            // The database entry is removed first, using the id at the holder's current position,
            // and then the same position is removed from the list. A holder with no position
            // (NO_POSITION, the list not laid out again since the last removal) removes nothing.
            if (favoriteHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            BlendMeApplication.recentDatabase.removeFavorite(this.items.get(favoriteHolder.getAdapterPosition()).getId());
            this.items.remove(favoriteHolder.getAdapterPosition());
            notifyDataSetChanged();
        }

        /**
         * Same removal as removeFavoriteItem for the ad row type: database first, then the list,
         * then a full redraw.
         */
        public void removeFavoriteAd(FavoriteAdViewHolder favoriteHolder, View view) {
            BlendMeApplication.recentDatabase.removeFavorite(this.items.get(favoriteHolder.getAdapterPosition()).getId());
            this.items.remove(favoriteHolder.getAdapterPosition());
            notifyDataSetChanged();
        }

        /**
         * Holds the heart, thumbnail and spinner views of an image_item row.
         */
        public class FavoriteAdViewHolder extends RecyclerView.ViewHolder {
            public ImageView favView;
            public ImageView imageView;
            public ProgressBar progressView;

            private FavoriteAdViewHolder(View itemView) {
                super(itemView);
                this.favView = (ImageView) itemView.findViewById(R.id.imgfav);
                this.imageView = (ImageView) itemView.findViewById(R.id.ivImage);
                this.progressView = (ProgressBar) itemView.findViewById(R.id.progressbar);
            }
        }

        public class FavoriteItemViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            ImageView favView;
            ProgressBar progressView;

            private FavoriteItemViewHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.ivImage);
                this.favView = (ImageView) itemView.findViewById(R.id.imgfav);
                this.progressView = (ProgressBar) itemView.findViewById(R.id.progressbar);
            }
        }
    }

    // Shows loadedBackgrounds, the same list the activity pages into, so appending there and
    // notifying shows new items.
    public class OnlineImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int viewTypeAd = 1;
        private ArrayList<BlendBackModel> items;

        private OnlineImageAdapter(ArrayList<BlendBackModel> items) {
            this.items = items;
        }

        /**
         * Adds a copy whose id is the category name followed by the item id, e.g. "nature" and
         * "12" give "nature12"; isBackgroundSelected and removeSelectedBackground match on that
         * same key.
         */
        private void addSelectedBackground(String category, BlendBackModel item) {
            BlendBackModel selectedBackground = new BlendBackModel();
            selectedBackground.setId(category + item.getId());
            selectedBackground.setIsads(item.getIsads());
            selectedBackground.setUrl(item.getUrl());
            selectedBackground.setTurl(item.getTurl());
            selectedBackground.setLikecount(item.getLikecount());
            Activity_Photo_Blend.this.selectedBackgrounds.add(selectedBackground);
        }

        private boolean isBackgroundSelected(String category, BlendBackModel item) {
            for (BlendBackModel selected : Activity_Photo_Blend.this.selectedBackgrounds) {
                if ((category + item.getId()).equals(selected.getId())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Removes the first entry with the matching key and stops there.
         */
        private void removeSelectedBackground(String category, BlendBackModel item) {
            for (int i = 0; i < Activity_Photo_Blend.this.selectedBackgrounds.size(); i++) {
                if ((category + item.getId()).equals(Activity_Photo_Blend.this.selectedBackgrounds.get(i).getId())) {
                    Activity_Photo_Blend.this.selectedBackgrounds.remove(i);
                    return;
                }
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        /**
         * Type 2 while BlendMeApplication.isLoading is set, for items whose getIsads is not 1, or
         * when a flag is stored under currentCategory plus the item id; otherwise viewTypeAd.
         */
        @Override
        public int getItemViewType(int position) {
            if (BlendMeApplication.isLoading || this.items.get(position).getIsads() != 1) {
                return 2;
            }
            if (SecurePreferences.getBoolean(Activity_Photo_Blend.this.getApplicationContext(), Activity_Photo_Blend.this.currentCategory + this.items.get(position).getId())) {
                return 2;
            }
            return this.viewTypeAd;
        }

        /**
         * Clears the list this adapter shares with loadedBackgrounds and redraws the grid.
         */
        public void clearItems() {
            this.items.clear();
            notifyDataSetChanged();
        }

        @Override
        @SuppressLint({"CheckResult"})
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final BlendBackModel item = this.items.get(position);
            if (holder instanceof BlendBackOption) {
                final BlendBackOption blendBackOption = (BlendBackOption) holder;
                RequestBuilder<Drawable> requestBuilder = Glide.with(Activity_Photo_Blend.this).load(item.getTurl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(25)));
                requestBuilder.listener(new RequestListener<Drawable>() {
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        blendBackOption.progressView.setVisibility(View.GONE);
                        return false;
                    }

                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        blendBackOption.progressView.setVisibility(View.GONE);
                        return false;
                    }
                });
                requestBuilder.into(blendBackOption.imageView);
                blendBackOption.imageView.setOnClickListener(new BlendBackClickListener(this, holder, item, blendBackOption));
                // In selection mode the heart is hidden and no favourite listener is set.
                if (Activity_Photo_Blend.this.selectionMode) {
                    blendBackOption.favView.setVisibility(View.INVISIBLE);
                    return;
                }
                // Tag "1" marks an item already stored as a favourite under category plus id; the
                // heart handlers add only when the tag is "0", so the same item is not added twice
                // from one binding.
                if (BlendMeApplication.recentDatabase.isFavorite(Activity_Photo_Blend.this.currentCategory + this.items.get(position).getId())) {
                    blendBackOption.favView.setTag("1");
                } else {
                    blendBackOption.favView.setTag("0");
                }
                blendBackOption.favView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onAdFavClick(holder, blendBackOption, v);
                    }
                });
                return;
            }
            final OnlineImageViewHolder onlineHolder = (OnlineImageViewHolder) holder;
            RequestBuilder<Drawable> requestBuilder = Glide.with(Activity_Photo_Blend.this).load(item.getTurl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(25)));
            requestBuilder.listener(new RequestListener<Drawable>() {
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    onlineHolder.progressView.setVisibility(View.GONE);
                    return false;
                }

                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    onlineHolder.progressView.setVisibility(View.GONE);
                    return false;
                }
            });
            requestBuilder.into(onlineHolder.imageView);
            onlineHolder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onImageClicked(holder, onlineHolder, v);
                }
            });
            if (Activity_Photo_Blend.this.selectionMode) {
                onlineHolder.favView.setVisibility(View.INVISIBLE);
                return;
            }
            if (BlendMeApplication.recentDatabase.isFavorite(Activity_Photo_Blend.this.currentCategory + this.items.get(position).getId())) {
                onlineHolder.favView.setTag("1");
            } else {
                onlineHolder.favView.setTag("0");
            }
            onlineHolder.favView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onFavToggle(holder, onlineHolder, v);
                }
            });
        }

        /**
         * Adds the item to favourites under the current category and rebinds its row so the tag
         * turns "1".
         */
        public void onAdFavClick(RecyclerView.ViewHolder holder, BlendBackOption blendBackOption, View view) {
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION && blendBackOption.favView.getTag().toString().equals("0")) {
                BlendMeApplication.recentDatabase.addFavorite(this.items.get(blendBackOption.getAdapterPosition()), Activity_Photo_Blend.this.currentCategory);
                Activity_Photo_Blend.this.onlineAdapter.notifyItemChanged(blendBackOption.getAdapterPosition());
            }
        }

        /**
         * Loads the full image into the thumbnail first; only on success does it become the frame
         * background and both right-hand panels slide out. A holder with no position or an empty
         * list shows the load-failed toast.
         */
        @SuppressLint({"CheckResult"})
        public void onImageClicked(RecyclerView.ViewHolder holder, final OnlineImageViewHolder onlineHolder, View view) {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || this.items.size() <= 0) {
                Toast.makeText(Activity_Photo_Blend.this.getApplicationContext(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
                return;
            }
            final String imageUrl = this.items.get(position).getUrl();
            onlineHolder.progressView.setVisibility(View.VISIBLE);
            RequestBuilder<Drawable> requestBuilder = Glide.with(Activity_Photo_Blend.this).load(imageUrl);
            requestBuilder.listener(new RequestListener<Drawable>() {
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    onlineHolder.progressView.setVisibility(View.GONE);
                    Toast.makeText(Activity_Photo_Blend.this.getApplicationContext(), R.string.image_not_found, Toast.LENGTH_LONG).show();
                    return false;
                }

                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    onlineHolder.progressView.setVisibility(View.GONE);
                    loadMainImage(imageUrl);
                    fadeOutView(llnewframe);
                    fadeOutView(llcategory);
                    return false;
                }
            });
            requestBuilder.into(onlineHolder.imageView);
        }

        /**
         * In selection mode the first pick also shows both done buttons, a selected item is
         * removed, and any other item is added unless selectedCount already equals
         * maxSelectionCount, e.g. 3 of 3 shows the limit toast. Outside selection mode it only
         * records selectedBackground.
         */
        public void onItemSelected(RecyclerView.ViewHolder holder, BlendBackModel dataModel, BlendBackOption blendBackOption, View view) {
            Activity_Photo_Blend.this.clickedPosition = holder.getAdapterPosition();
            if (Activity_Photo_Blend.this.clickedPosition == RecyclerView.NO_POSITION) {
                Toast.makeText(Activity_Photo_Blend.this.getApplicationContext(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
            } else if (Activity_Photo_Blend.this.selectionMode) {
                if (Activity_Photo_Blend.this.selectedBackgrounds.size() <= 0) {
                    Activity_Photo_Blend.this.imgdoneframe.setVisibility(View.VISIBLE);
                    Activity_Photo_Blend.this.imgdonecategory.setVisibility(View.VISIBLE);
                    addSelectedBackground(Activity_Photo_Blend.this.currentCategory, this.items.get(Activity_Photo_Blend.this.clickedPosition));
                    Activity_Photo_Blend.this.selectedCount++;
                    Activity_Photo_Blend.this.onlineAdapter.notifyItemChanged(blendBackOption.getAdapterPosition());
                } else if (isBackgroundSelected(Activity_Photo_Blend.this.currentCategory, dataModel)) {
                    removeSelectedBackground(Activity_Photo_Blend.this.currentCategory, this.items.get(Activity_Photo_Blend.this.clickedPosition));
                    Activity_Photo_Blend.this.selectedCount--;
                    Activity_Photo_Blend.this.onlineAdapter.notifyItemChanged(blendBackOption.getAdapterPosition());
                } else if (Activity_Photo_Blend.this.selectedCount == Activity_Photo_Blend.this.maxSelectionCount) {
                    Toast.makeText(Activity_Photo_Blend.this.getApplicationContext(), String.format(Activity_Photo_Blend.this.getResources().getString(R.string.msg_already_selected), Activity_Photo_Blend.this.maxSelectionCount), Toast.LENGTH_LONG).show();
                } else {
                    addSelectedBackground(Activity_Photo_Blend.this.currentCategory, this.items.get(Activity_Photo_Blend.this.clickedPosition));
                    Activity_Photo_Blend.this.selectedCount++;
                    Activity_Photo_Blend.this.onlineAdapter.notifyItemChanged(blendBackOption.getAdapterPosition());
                }
                if (Activity_Photo_Blend.this.selectedCount == Activity_Photo_Blend.this.maxSelectionCount) {
                    Activity_Photo_Blend.this.disableBubbleHint();
                }
            } else {
                Activity_Photo_Blend.this.selectedBackground = this.items.get(Activity_Photo_Blend.this.clickedPosition);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OnlineImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false));
        }

        /**
         * Adds the row's item to favourites only when its heart tag is "0", then rebinds the row
         * so the tag reads "1".
         */
        public void onFavToggle(RecyclerView.ViewHolder holder, OnlineImageViewHolder onlineHolder, View view) {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && onlineHolder.favView.getTag().toString().equals("0")) {
                BlendMeApplication.recentDatabase.addFavorite(this.items.get(onlineHolder.getAdapterPosition()), Activity_Photo_Blend.this.currentCategory);
                Activity_Photo_Blend.this.onlineAdapter.notifyItemChanged(onlineHolder.getAdapterPosition());
            }
        }

        /**
         * Holds the thumbnail, heart and spinner views of an image_item row for the ad row type.
         */
        public class BlendBackOption extends RecyclerView.ViewHolder {
            public ImageView favView;
            public ImageView imageView;
            public ProgressBar progressView;

            private BlendBackOption(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.ivImage);
                this.favView = (ImageView) itemView.findViewById(R.id.imgfav);
                this.progressView = (ProgressBar) itemView.findViewById(R.id.progressbar);
            }
        }

        /**
         * Holds the thumbnail, heart and spinner views of an image_item row, the holder
         * onCreateViewHolder builds.
         */
        public class OnlineImageViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            ImageView favView;
            ProgressBar progressView;

            public OnlineImageViewHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.ivImage);
                this.favView = (ImageView) itemView.findViewById(R.id.imgfav);
                this.progressView = (ProgressBar) itemView.findViewById(R.id.progressbar);
            }
        }
    }
}
