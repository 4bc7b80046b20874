/*
 * Android screen that composes a picked photo over a landscape background and blends the two: the
 * photo's edges are faded, its opacity and fade width are set by two sliders, and shape masks can
 * be applied. Backgrounds come from bundled asset images, from the gallery, or from an online
 * catalogue browsed by category with paging, multi-select and favourites. A photo travels
 * pickImage, then EasyImage or FishBun, then onActivityResult, startCrop, UCrop, handleCropResult,
 * and ends in loadFrameImage when isGalleryPick is set or in loadBackgroundImage and addLayer
 * otherwise. addLayer publishes the newest layer's three ImageViews through the static Global
 * fields, and the slider, mask and shape-reset code reads them there together with
 * Global.resultBitmap and Global.layoutContainer. Saving renders the layer area into
 * Global.blendBitmap and opens MainActivity, after an interstitial ad when one is loaded.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.view.WindowManager;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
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
import com.seltalio.ultimatephotomixer.blendphoto.SecurePreferencesLandscape;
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

import static com.bumptech.glide.request.RequestOptions.bitmapTransform;

/**
 * The activity is also the listener for both seek bars and for clicks on its menu views. The
 * static fields let other classes reach the sliders, the image size and the current instance.
 */
@SuppressLint("WrongConstant")
public class LandscapeBlendActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    public static SeekBarCompat borderSeekbar;
    /**
     * Read by applyShapeMask, which masks only when the two are equal, and by OpacityTask, which
     * passes them to fadeEdges as the bitmap size.
     */
    public static int imageWidth;
    public static int imageHeight;
    /**
     * initViews recreates this as an empty list, and each addLayer call appends one entry. The new
     * layer's hidden ImageView is tagged with that entry's index.
     */
    public static ArrayList<WidthHeightModel> widthHeightModels;
    /**
     * Set in onCreate and onResume and cleared in onPause, so it is null while the screen is
     * paused.
     */
    public static LandscapeBlendActivity activeInstance;
    public static SeekBarCompat opacitySeekbar;
    /**
     * Display height in pixels, captured in initViews. adjustFrameSize compares it with
     * screenWidth, and addLayer uses both as the resize bounds.
     */
    private int screenHeight;

    RecyclerView rectangleRecycler;
    RectangleButtonRecyclerAdapter rectangleAdapter;
    public LandscapeButtonAdapter buttonAdapter;
    public ArrayList<BlendBackModel> allBackgrounds;
    public BlendBackModel selectedBackground;
    /**
     * Cap for multi-select. When selectedCount equals it, onItemClick refuses further additions
     * and calls disableFavBubble.
     */
    public int maxSelectionCount;
    public GridLayoutManager gridLayoutManager;
    CircleButtonRecyclerAdapter circleAdapter;
    RecyclerView circleRecycler;
    private ViewPager shapepager;
    private LinearLayout rlbottom;
    private LinearLayout seekbarDisplay;
    RelativeLayout polygonButtonLayout;
    RecyclerView polygonRecycler;
    PolygonButtonRecyclerAdapter polygonAdapter;
    RelativeLayout diagonalButtonLayout;
    RecyclerView diagonalRecycler;
    DiagonalButtonRecyclerAdapter diagonalAdapter;
    RelativeLayout rectangleButtonLayout;
    private List<DataTriangleButton> tertriangledata;
    private List<DataCircleButton> data;
    private List<DataRectangleButton> rectangledata;
    private List<DataDiagonalButton> diagonaldata;
    private List<DataPolygonfillButton> polygondata;
    private int screenWidth;
    private CategoryListAdapter categoryAdapter;
    private RecyclerView onlinemRecycleview;
    private RecyclerView onlinemRecycleview_category;
    private RecyclerView favRecycleview;
    private RecyclerView rvControl;
    private RelativeLayout rl_backgroundoption;
    private RelativeLayout rlshapedelete;
    public ImageView shapeshowimage;
    private RelativeLayout llTop;
    private RelativeLayout relSave;
    public RelativeLayout llcategory;
    public RelativeLayout llfavframe;
    public RelativeLayout llnewframe;
    private RelativeLayout llshapeview;
    public TextView txtcatname;
    private TextView txtfavnameMessage;
    private ImageView ivopacity;
    private LinearLayout blendButtonLayout;
    private LinearLayout backgroundButtonLayout;
    private LinearLayout addImageButtonLayout;
    private LinearLayout shapeButtonLayout;
    /**
     * Edge-fade width handed to CompressImage.fadeEdges. addLayer and applyDefaultShape set it to
     * a sixth of the bitmap's shorter side; OpacityTask sets it to the slider level, or to 1 for
     * level 0.
     */
    public int frameSize;
    /**
     * Holds the most recent opacity task. onProgressChanged cancels it if it is still running
     * before starting a new one.
     */
    OpacityTask opacityTask;

    /**
     * eventTime, touchX, touchY, metaState and downTime are fixed when the activity is
     * constructed. They are used only to build the synthetic ACTION_UP sent to a layer container
     * after its images change, and eventTime is 100 ms after the instance's creation time.
     */
    public long eventTime = SystemClock.uptimeMillis() + 100;
    public float touchX = 0;
    public float touchY = 0;
    public int metaState = 0;
    /**
     * Filled once, on the first showCategories call, and shared with categoryAdapter.
     */
    public ArrayList<CategoryBackground> categoryBackgrounds = new ArrayList<>();
    private RecyclerView.OnScrollListener scrollListener = new PaginationScrollListener();
    /**
     * The same list object is handed to every LandscapeButtonAdapter. loadBackgrounds appends
     * pages to it, and the adapter's clear() empties it.
     */
    private ArrayList<BlendBackModel> loadedBackgrounds = new ArrayList<>();
    private InterstitialAd mInterstitialAd1;
    private ImageView frameImage;
    private SharedPreferences prefs;
    private boolean showFavBubble = true;
    /**
     * Holds copies of the chosen catalogue items, with ids prefixed by currentCategory.
     * selectedCount is moved up and down alongside it.
     */
    public ArrayList<BlendBackModel> selectedBackgrounds = new ArrayList<>();
    public int clickedPosition = 0;
    public int selectedCount = 0;
    /**
     * isLoadingMore and hasMoreItems gate PaginationScrollListener. A category click resets both,
     * loadBackgrounds clears isLoadingMore after a page, and it sets hasMoreItems false when
     * nothing is left.
     */
    public boolean isLoadingMore = false;
    public boolean hasMoreItems = true;
    /**
     * Prefix for favourite and selection keys. It must be set before a category's items are loaded
     * and bound, because the keys are built as currentCategory plus the item id.
     */
    public String currentCategory = "";
    /**
     * Chooses where a cropped image goes. When true, startCrop fixes a 6:3 ratio and the result
     * replaces the background frame; when false, the crop is free-style and the result becomes a
     * new layer.
     */
    public boolean isGalleryPick = false;
    /**
     * Paths are relative to Constant.assetPathPrefix. Index 0 is shown at start, and rvControl's
     * CategoryAdapter receives this array and reports positions into it.
     */
    public String[] backgroundPaths = {
            "bglandscape/bgland1.jpg", "bglandscape/bgland2.jpg",
            "bglandscape/bgland3.jpg", "bglandscape/bgland4.jpg",
            "bglandscape/bgland5.jpg", "bglandscape/bgland6.jpg",
            "bglandscape/bgland7.jpg", "bglandscape/bgland8.jpg"
    };
    private boolean selectionActive = false;
    public boolean isMultiSelect = false;
    /**
     * Every layer container addLayer creates gets this id, and saveResult looks the id up to check
     * that at least one layer exists before rendering.
     */
    private int frameViewId = 1;
    private boolean resetRequired = true;

    private EasyImage easyImage;

    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch on the opacity slider, so
     * only user drags start OpacityTask.
     */
    private boolean opacityTracking = false;
    public long downTime = SystemClock.uptimeMillis();
    private ProgressDialog progressDialog;
    private ProgressBar progressbarReload, progressbarshape, progressbarloaddata_category, progressbarloaddata;
    public ProgressBar progressbar;
    public ImageView imgDoneFrame;
    public ImageView imgDoneCategory;
    public ImageView imgimagedelete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView so that the window starts without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_landscape);
        activeInstance = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeButtonEnabled(false); // Disable the button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.back_blend);
        // This view must be found before initViews runs. initViews ends with
        // blendButtonLayout.performClick(), and onClick for that button immediately hides
        // button_menu_layout.
        button_menu_layout = (RelativeLayout) findViewById(R.id.button_menu_layout);
        initViews();
        circleButtonLayout = (RelativeLayout) findViewById(R.id.circle_button_layout);
        triangleButtonLayout = (RelativeLayout) findViewById(R.id.triangle_button_layout);
        polygonButtonLayout = (RelativeLayout) findViewById(R.id.polygon_button_layout);
        rectangleButtonLayout = (RelativeLayout) findViewById(R.id.rectangle_button_layout);
        diagonalButtonLayout = (RelativeLayout) findViewById(R.id.diagonal_button_layout);
        circleRecycler = (RecyclerView) findViewById(R.id.circle_button_recycler_view);
        // Each of the five shape families gets its own horizontal recycler and adapter;
        // mainMenuButtons later shows one family at a time.
        data = fill_with_data();
        circleAdapter = new CircleButtonRecyclerAdapter(data, getApplication());
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(LandscapeBlendActivity.this, LinearLayoutManager.HORIZONTAL, false);
        circleRecycler.setLayoutManager(horizontalLayoutManager);
        circleRecycler.setAdapter(circleAdapter);

        triangleRecycler = (RecyclerView) findViewById(R.id.triangle_button_recycler_view);
        tertriangledata = fill_with_datahorizontal();
        triangleAdapter = new TriangleButtonRecyclerAdapter(tertriangledata, getApplication());
        LinearLayoutManager horizontalLayoutManagers = new LinearLayoutManager(LandscapeBlendActivity.this, LinearLayoutManager.HORIZONTAL, false);
        triangleRecycler.setLayoutManager(horizontalLayoutManagers);
        triangleRecycler.setAdapter(triangleAdapter);
        rectangleRecycler = (RecyclerView) findViewById(R.id.rectangle_button_recycler_view);
        rectangledata = rectanglefill_with_datahorizontal();
        rectangleAdapter = new RectangleButtonRecyclerAdapter(rectangledata, getApplication());
        LinearLayoutManager horizontalLayoutManagerrectangle = new LinearLayoutManager(LandscapeBlendActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rectangleRecycler.setLayoutManager(horizontalLayoutManagerrectangle);
        rectangleRecycler.setAdapter(rectangleAdapter);
        diagonalRecycler = (RecyclerView) findViewById(R.id.diagonal_button_recycler_view);
        diagonaldata = diagonalfill_with_datahorizontal();
        diagonalAdapter = new DiagonalButtonRecyclerAdapter(diagonaldata, getApplication());
        LinearLayoutManager horizontalLayoutManagerdiagonal = new LinearLayoutManager(LandscapeBlendActivity.this, LinearLayoutManager.HORIZONTAL, false);
        diagonalRecycler.setLayoutManager(horizontalLayoutManagerdiagonal);
        diagonalRecycler.setAdapter(diagonalAdapter);
        polygonRecycler = (RecyclerView) findViewById(R.id.polygon_button_recycler_view);
        polygondata = polygonfill_with_datahorizontal();
        polygonAdapter = new PolygonButtonRecyclerAdapter(polygondata, getApplication());
        LinearLayoutManager horizontalLayoutManagerpolygon = new LinearLayoutManager(LandscapeBlendActivity.this, LinearLayoutManager.HORIZONTAL, false);
        polygonRecycler.setLayoutManager(horizontalLayoutManagerpolygon);
        polygonRecycler.setAdapter(polygonAdapter);
        boolean bubbleOnce = SecurePreferencesLandscape.getBoolean(getApplicationContext(), "IsBubbleOnceLand");
        if (!bubbleOnce) {
            showBubbleTip();
        }
        // Closing the ad leads to the same place as having no ad loaded: PassIntent1 opens
        // MainActivity.
        mInterstitialAd1 = new InterstitialAd(LandscapeBlendActivity.this);
        mInterstitialAd1.setAdUnitId(getString(R.string.ad_id_interstitial));
        mInterstitialAd1.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                PassIntent1();
            }
        });
        LoadInterstitial1();
    }

    private void LoadInterstitial1() {
        // A request is sent only when none is in flight and none is ready, so repeated calls do
        // not stack ad loads.
        if (!mInterstitialAd1.isLoading() && !mInterstitialAd1.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd1.loadAd(adRequest);
        }
    }

    private void PassIntent1() {
        // Any failure to start MainActivity is caught and printed, so the user stays on this
        // screen.
        try {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (NoSuchFieldError e) {
            e.printStackTrace();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Ends a multi-select session by emptying selectedBackgrounds, hiding both done icons and
     * zeroing selectedCount. It also sets the application's first-run flag before calling
     * markFirstRunDone on a new BlendMeApplication instance.
     */
    private void resetSelection() {
        selectedBackgrounds.clear();
        imgDoneFrame.setVisibility(View.INVISIBLE);
        imgDoneCategory.setVisibility(View.INVISIBLE);
        selectedCount = 0;
        isMultiSelect = false;
        BlendMeApplication.isFirstRun = true;
        resetRequired = true;
        BlendMeApplication.newInstance().markFirstRunDone();
    }

    RelativeLayout circleButtonLayout;
    RelativeLayout triangleButtonLayout;
    RecyclerView triangleRecycler;
    TriangleButtonRecyclerAdapter triangleAdapter;
    private RelativeLayout button_menu_layout;

    private void showButtonMenu() {
        button_menu_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the category list once from the catalogue. A category's dot shows while its count is
     * above the count updateCategoryCount stored for it.
     */
    private void showCategories() {
        if (categoryAdapter == null) {
            categoryBackgrounds.addAll(OnlineCatalogue.backgroundCategories(this, "landscape"));
            for (CategoryBackground category : categoryBackgrounds) {
                // A category shows its dot when its count exceeds the count stored under its id.
                // The default is 0, so any category with a positive count starts with a dot. For
                // example, stored 12 and count 15 gives a dot.
                category.setaBoolean(category.getCount() > prefs.getLong(category.getId(), 0));
            }
            categoryAdapter = new CategoryListAdapter(categoryBackgrounds);
            onlinemRecycleview_category.setAdapter(categoryAdapter);
        }
        // toggleSlideView shows the category panel if it is hidden and slides it out if it is
        // already visible.
        selectionActive = true;
        toggleSlideView(llcategory);
    }

    private void openFishBunPicker() {
        // Opens the album picker for exactly one image, with no camera. The chosen Uri comes back
        // through onActivityResult under FishBun.FISHBUN_REQUEST_CODE.
        FishBunCreator fb = FishBun.with(LandscapeBlendActivity.this)
                .setImageAdapter(new GlideAdapter())
                .setIsUseAllDoneButton(false);
        fb.setMaxCount(1);
        fb.setMinCount(1);
        fb.setPickerSpanCount(4);
        fb.setActionBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent), ContextCompat.getColor(getApplicationContext(), R.color.colorAccent), false);
        fb.setActionBarTitleColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        fb.setAlbumSpanCount(2, 4);
        fb.setButtonInAlbumActivity(false);
        fb.setCamera(false);
        fb.setReachLimitAutomaticClose(false);
        fb.setReachLimitAutomaticClose(false);
        fb.setAllViewTitle(this.getResources().getString(R.string.all));
        fb.setActionBarTitle(this.getResources().getString(R.string.image_library));
        fb.textOnImagesSelectionLimitReached(this.getResources().getString(R.string.more_than_one));
        fb.textOnNothingSelected(this.getResources().getString(R.string.nothing_selected));
        fb.startAlbum();
    }

    /**
     * Moves the view one of its own widths to the right over 500 ms. hideWithSlide and
     * toggleSlideView use it to dismiss side panels.
     */
    private Animation createSlideOutAnimation() {
        TranslateAnimation slideOut = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );

        slideOut.setDuration(500);
        slideOut.setInterpolator(new AccelerateInterpolator());
        return slideOut;
    }

    /**
     * Moves the view down by its own height over 700 ms. hideView and toggleView use it for the
     * bottom panels.
     */
    private Animation createSlideDownAnimation() {
        TranslateAnimation slideDown = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f
        );
        slideDown.setDuration(700);
        slideDown.setInterpolator(new AccelerateInterpolator());
        return slideDown;
    }

    private void showInterstitialAd() {
        // Any exception from the ad call is printed, and then neither the ad nor MainActivity
        // opens.
        try {
            showInterstitial1();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupAdapter() {
        // Called only for the first page (count 0). It hides the initial loader and wraps the
        // shared loadedBackgrounds list in a new adapter.
        progressbarloaddata.setVisibility(View.GONE);
        buttonAdapter = new LandscapeButtonAdapter(loadedBackgrounds);
        onlinemRecycleview.setAdapter(buttonAdapter);
    }

    private void refreshAdapter() {
        if (buttonAdapter != null) {
            buttonAdapter.notifyDataSetChanged();
        }
    }

    private void handleCropResult(Intent result) {
        // UCrop returns the output Uri it wrote. isGalleryPick decides whether that image replaces
        // the background frame or becomes a new photo layer.
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            String path = resultUri.toString();
            if (isGalleryPick) {
                loadFrameImage(path);
            } else {
                loadBackgroundImage(path);
            }
        } else {
            Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    private void hideView(View slidingView) {
        // Only a visible panel is animated, so a hidden one is not replayed or made visible again.
        if (slidingView.getVisibility() == View.VISIBLE) {
            try {
                slidingView.startAnimation(createSlideDownAnimation());
                slidingView.setVisibility(View.INVISIBLE);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Slides the panel down when it is shown (and resets its menu button), up otherwise
    private void toggleView(View slidingView, View menuButton) {
        if (slidingView.getVisibility() == View.VISIBLE) {
            slidingView.startAnimation(createSlideDownAnimation());
            slidingView.setVisibility(View.INVISIBLE);
            resetMenuButton(menuButton);
            return;
        }
        slidingView.startAnimation(createSlideUpAnimation());
        slidingView.setVisibility(View.VISIBLE);
    }

    @SuppressLint("CheckResult")
    private void loadBackgroundImage(String path) {
        // startCrop always writes to the same cache file name. Skipping both Glide caches makes
        // each load read the file's current contents instead of an earlier crop.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);

        RequestBuilder<Drawable> request =
                Glide.with(getApplicationContext())
                        .load(path)
                        .apply(options);

        // submit() has no target view; the listener alone receives the drawable and hands it to
        // addLayer on the UI thread. A failed load returns false and shows no message.
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                LandscapeBlendActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResultImage(resource);
                    }
                });
                return false;
            }

            private void showResultImage(Drawable resource) {
                try {
                    // Only a BitmapDrawable can be cast here. Any other drawable type throws, and
                    // the catch shows the image-not-found toast instead of adding a layer.
                    Bitmap bmp = ((BitmapDrawable) resource).getBitmap();
                    if (bmp != null) {
                        addLayer(bmp);
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.image_not_found), Toast.LENGTH_SHORT).show();
                }
            }
        });
        request.submit();
    }

    private void highlightMenuButton(View v) {
        // All four tab icons and labels are first reset to their normal look. Then only the tab
        // whose id matches v is switched to the selected icon and yellow text, so an unknown id
        // leaves every tab in its normal state.
        ivblend.setImageResource(R.drawable.opacity);
        txt_blend.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ivbackground.setImageResource(R.drawable.background);
        txt_background.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ivaddimage.setImageResource(R.drawable.addimage);
        txt_addimage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ivshape.setImageResource(R.drawable.shape);
        txt_shape.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

        switch (v.getId()) {
            case R.id.llblendimage:
                ivblend.setImageResource(R.drawable.opacityselected);
                txt_blend.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                break;

            case R.id.llbackground:
                ivbackground.setImageResource(R.drawable.backgroundselected);
                txt_background.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                break;

            case R.id.llshape:
                ivshape.setImageResource(R.drawable.shapeselected);
                txt_shape.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                break;

            case R.id.lladdimage:
                ivaddimage.setImageResource(R.drawable.addimageselected);
                txt_addimage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                break;
        }
    }

    private void resetMenuButton(View v) {

        // Returns just the tab matching v to its normal icon and white label; the other tabs are
        // left as they are.
        switch (v.getId()) {
            case R.id.llblendimage:
                ivblend.setImageResource(R.drawable.opacity);
                txt_blend.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                break;

            case R.id.llbackground:
                ivbackground.setImageResource(R.drawable.background);
                txt_background.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                break;

            case R.id.llshape:
                ivshape.setImageResource(R.drawable.shape);
                txt_shape.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                break;

            case R.id.lladdimage:
                ivaddimage.setImageResource(R.drawable.addimage);
                txt_addimage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void loadFrameImage(String imagePath) {
        // The frame's size is fixed before the new background arrives. The spinner is hidden on
        // success and on failure, and both caches are skipped because the crop file name is
        // reused.
        adjustFrameSize();
        progressbar.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext()).
                load(imagePath).
                apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).
                listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressbar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), R.string.image_not_found, Toast.LENGTH_LONG).show();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        progressbar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(frameImage);
    }

    private void showConfirmDialog(String message) {
        // A non-cancelable yes/no prompt. Yes runs onCancelConfirmed, which drops the multi-select
        // picks and closes the category panel; no only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                onCancelConfirmed(dialog, whichButton);
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        builder.setCancelable(false);
        builder.show();
    }

    private void initViews() {
        // Binds every view, configures the recyclers, loads the start images and builds EasyImage.
        // It runs from onCreate after button_menu_layout is bound, because the performClick near
        // the end goes through onClick.
        widthHeightModels = new ArrayList<>();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        rvControl = (RecyclerView) findViewById(R.id.rvControl);
        borderSeekbar = (SeekBarCompat) findViewById(R.id.borderSeekbar);
        llnewframe = (RelativeLayout) findViewById(R.id.llnewframe);
        llcategory = (RelativeLayout) findViewById(R.id.llcategory);
        onlinemRecycleview = (RecyclerView) findViewById(R.id.onlinemRecycleview);
        progressbarloaddata = (ProgressBar) findViewById(R.id.progressbarloaddata);
        progressbarReload = (ProgressBar) findViewById(R.id.progressbarReload);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        onlinemRecycleview = (RecyclerView) findViewById(R.id.onlinemRecycleview);
        onlinemRecycleview_category = (RecyclerView) findViewById(R.id.onlinemRecycleview_category);
        favRecycleview = (RecyclerView) findViewById(R.id.favRecycleview);
        progressbarloaddata = (ProgressBar) findViewById(R.id.progressbarloaddata);
        progressbarloaddata_category = (ProgressBar) findViewById(R.id.progressbarloaddata_category);
        progressbarReload = (ProgressBar) findViewById(R.id.progressbarReload);
        rl_backgroundoption = (RelativeLayout) findViewById(R.id.rl_backgroundoption);
        llfavframe = (RelativeLayout) findViewById(R.id.llfavframe);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        txtcatname = (TextView) findViewById(R.id.txtcatname);
        txtfavnameMessage = (TextView) findViewById(R.id.txtfavnameMessage);
        opacitySeekbar = (SeekBarCompat) findViewById(R.id.opacitySeekbar);
        borderSeekbar.setOnSeekBarChangeListener(this);
        opacitySeekbar.setOnSeekBarChangeListener(this);
        frameImage = (ImageView) findViewById(R.id.frameImage);
        relSave = (RelativeLayout) findViewById(R.id.relSave);
        rlbottom = (LinearLayout) findViewById(R.id.rlbottom);
        seekbarDisplay = (LinearLayout) findViewById(R.id.seekbarDisplay);
        llTop = (RelativeLayout) findViewById(R.id.llTop);
        imgimagedelete = (ImageView) findViewById(R.id.imgimagedelete);
        ivblend = (ImageView) findViewById(R.id.ivblend);
        ivbackground = (ImageView) findViewById(R.id.ivbackground);
        ivaddimage = (ImageView) findViewById(R.id.ivaddimage);
        ivshape = (ImageView) findViewById(R.id.ivshape);
        txt_blend = (TextView) findViewById(R.id.txt_blend);
        txt_background = (TextView) findViewById(R.id.txt_background);
        txt_addimage = (TextView) findViewById(R.id.txt_addimage);
        txt_shape = (TextView) findViewById(R.id.txt_shape);
        progressbarshape = (ProgressBar) findViewById(R.id.progressbarshape);
        ivopacity = (ImageView) findViewById(R.id.ivopacity);
        shapepager = (ViewPager) findViewById(R.id.shapepager);
        rlshapedelete = (RelativeLayout) findViewById(R.id.rlshapedelete);
        shapeshowimage = (ImageView) findViewById(R.id.shapeshowimage);
        llshapeview = (RelativeLayout) findViewById(R.id.llshapeview);
        blendButtonLayout = (LinearLayout) findViewById(R.id.llblendimage);
        backgroundButtonLayout = (LinearLayout) findViewById(R.id.llbackground);
        addImageButtonLayout = (LinearLayout) findViewById(R.id.lladdimage);
        shapeButtonLayout = (LinearLayout) findViewById(R.id.llshape);
        // Catalogue items appear two per row; scrollListener reads this manager to detect when the
        // end of the grid is reached.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
        onlinemRecycleview.setLayoutManager(gridLayoutManager);
        onlinemRecycleview.addOnScrollListener(scrollListener);
        onlinemRecycleview_category.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        onlinemRecycleview_category.setItemAnimator(new DefaultItemAnimator());
        onlinemRecycleview_category.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
        onlinemRecycleview_category.setHasFixedSize(true);
        favRecycleview.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false));
        rvControl.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvControl.setAdapter(new CategoryAdapter(this, backgroundPaths, new CategoryClickListener()));
        // An "imageUri" extra becomes the first photo layer. The load is asynchronous, so addLayer
        // runs after the frame has been sized below.
        if (getIntent() != null && getIntent().getExtras() != null) {
            loadBackgroundImage(getIntent().getStringExtra("imageUri"));
        }
        adjustFrameSize();
        // The first bundled asset is the initial background, until the user picks another one.
        loadFramePreview(Constant.assetPathPrefix + backgroundPaths[0]);
        imgDoneFrame = (ImageView) findViewById(R.id.imgdoneframe);
        imgDoneCategory = (ImageView) findViewById(R.id.imgdonecategory);
        findViewById(R.id.imgclodenewframe).setOnClickListener(this);
        findViewById(R.id.shapeshowimage).setOnClickListener(this);
        findViewById(R.id.imgclodenewframe_category).setOnClickListener(this);
        findViewById(R.id.imgclodefav).setOnClickListener(this);
        findViewById(R.id.view_selectedbackground).setOnClickListener(this);
        imgimagedelete.setOnClickListener(this);
        blendButtonLayout.setOnClickListener(this);
        backgroundButtonLayout.setOnClickListener(this);
        addImageButtonLayout.setOnClickListener(this);
        shapeButtonLayout.setOnClickListener(this);
        imgDoneFrame.setOnClickListener(this);
        imgDoneCategory.setOnClickListener(this);
        // Simulates a tap on the blend tab, so the screen opens with the opacity panel toggled and
        // that tab highlighted.
        blendButtonLayout.performClick();
        // The catalogue's per-category counts are stored here and compared in showCategories and
        // updateCategoryCount.
        prefs = getSharedPreferences("PhotoBlender_landscape", MODE_PRIVATE);
        // EasyImage offers camera and gallery in one chooser, for a single file. Its results come
        // back through onActivityResult to PickerCallback.
        EasyImage.Builder easyImageBuilder = new EasyImage.Builder(this);
        easyImageBuilder.setChooserTitle("Pick media");
        easyImageBuilder.setCopyImagesToPublicGalleryFolder(false);
        easyImageBuilder.setChooserType(ChooserType.CAMERA_AND_GALLERY);
        easyImageBuilder.setFolderName("BlendImageSelect");
        easyImageBuilder.allowMultiple(false);
        easyImage = easyImageBuilder.build();
        if (BlendMeApplication.isLoading) {
            BlendMeApplication.newInstance().stopTimer();
        }
    }


    private boolean hasStoragePermission() {
        // Returns whatever EasyImage reports about being able to pick an image; pickImage uses it
        // to choose between EasyImage and FishBun.
        if (easyImage.canPickImage()) {
            return true;
        } else {
            return false;
        }
    }

    private void showBubbleTip() {
    }

    private void markBubbleShown() {
        // Stores the "IsBubbleOnceFAV" flag the first time it is called; later calls find it set
        // and do nothing.
        if (!SecurePreferences.getBoolean(getApplicationContext(), "IsBubbleOnceFAV")) {
            SecurePreferences.putBoolean(getApplicationContext(), "IsBubbleOnceFAV", true);
            findViewById(R.id.view_selectedbackground_fav);
        }
    }

    private void adjustFrameSize() {
        // h1 is a one-element array so that the Runnable posted below can read the height and
        // adjustFrameSizeForBottom can change it. On a landscape screen the height is half the
        // width. Otherwise it is 1.4 times the width; for example, 1080 wide gives 1512.
        int[] h1 = {0};
        if (screenHeight < screenWidth) {
            try {
                h1[0] = screenWidth * 3 / 6;
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                h1[0] = screenWidth * 14 / 10;
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When the computed height fits the screen, the frame, overlay and save area get width by
        // h1 and the method returns. For example, on a 1080x2280 screen all three become
        // 1080x1512.
        if (h1[0] < screenHeight) {
            try {
                frameImage.getLayoutParams().height = h1[0];
                frameImage.getLayoutParams().width = screenWidth;
                frameImage.requestLayout();

                llTop.getLayoutParams().height = h1[0];
                llTop.getLayoutParams().width = screenWidth;
                llTop.requestLayout();

                relSave.getLayoutParams().height = h1[0];
                relSave.getLayoutParams().width = screenWidth;
                relSave.requestLayout();
                return;
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This runs only when the height did not fit or an exception was thrown above. It is
        // posted so that rlbottom has been measured before adjustFrameSizeForBottom subtracts its
        // height.
        rlbottom.post(new Runnable() {
            public void run() {
                adjustFrameSizeForBottom(h1);
            }
        });
    }

    private void dismissProgressDialog() {
        // Dismisses the dialog only when it is showing, and drops the reference so a second call
        // does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void applySelectedBackgrounds() {
        // With nothing selected only a toast appears, and the panels stay open.
        if (selectedBackgrounds.size() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.notselected_background), Toast.LENGTH_LONG).show();
        } else {
            for (BlendBackModel model : selectedBackgrounds) {
                // Each id already carries its category prefix from addSelected. Marking it here
                // makes getItemViewType return 2 for that item, and it is also stored in the
                // recent-backgrounds database.
                SecurePreferencesLandscape.putBoolean(getApplicationContext(), model.getId(), true);
                BlendMeApplication.landscapeRecentDatabase.insertBackground(model);
            }
            resetSelection();
            hideWithSlide(llnewframe);
            hideWithSlide(llcategory);
            // After the state is reset and both panels close, tapping the background tab toggles
            // the background-options panel, and its list is scrolled back to the first entry.
            backgroundButtonLayout.performClick();
            rvControl.scrollToPosition(0);
            markBubbleShown();
        }
    }

    private void saveResult() {
        try {
            // A container with frameViewId exists only after addLayer has added a photo; without
            // one, only the "please try again" toast appears.
            RelativeLayout container = (RelativeLayout) findViewById(frameViewId);
            Toast toast;
            if (container != null) {
                // The drawing cache captures relSave, which holds the layers, with its current
                // size.
                relSave.setDrawingCacheEnabled(true);
                Bitmap bm = relSave.getDrawingCache();

                float ratio = bm.getWidth() / (float) bm.getHeight();
                int resultWidth;
                int resultHeight;
                // Wide captures are kept as they are. Narrower ones are scaled up to 1000 on their
                // longer side. For example, 720x360 becomes 1000x500, and 600x900 becomes
                // 667x1000.
                if (bm.getWidth() >= 1000) {
                    resultWidth = bm.getWidth();
                    resultHeight = bm.getHeight();
                } else if (bm.getWidth() < bm.getHeight()) {
                    resultWidth = Math.round(ratio * 1000.0f);
                    resultHeight = 1000;
                } else {
                    resultHeight = Math.round(1000.0f / ratio);
                    resultWidth = 1000;
                }

                Matrix matrix = new Matrix();
                matrix.postScale(
                        resultWidth / (float) bm.getWidth(),
                        resultHeight / (float) bm.getHeight()
                );
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                        bm.getHeight(), matrix, true);

                relSave.setDrawingCacheEnabled(false);
                if (bm != null) {
                    // The scaled image is handed over in Global.blendBitmap. Showing the ad, or
                    // opening MainActivity directly when none is loaded, moves on to the next
                    // screen.
                    Global.blendBitmap = bm;
                    showInterstitialAd();
                } else {
                    toast = Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.please_try_again),
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {

                toast = Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Animation createSlideUpAnimation() {
        // Starts the view one of its own heights below its place and moves it up over 700 ms;
        // toggleView uses it to open bottom panels.
        TranslateAnimation slideUp = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );

        slideUp.setDuration(700);
        slideUp.setInterpolator(new AccelerateInterpolator());
        return slideUp;
    }

    private Animation createSlideInAnimation() {
        // Starts the view one of its own widths to the right and moves it in over 500 ms;
        // toggleSlideView uses it to open side panels.
        TranslateAnimation slideIn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );

        slideIn.setDuration(500);
        slideIn.setInterpolator(new AccelerateInterpolator());
        return slideIn;
    }

    private void showInterstitial1() {
        // With no loaded ad, PassIntent1 runs at once, so saving moves on either way.
        if (mInterstitialAd1 != null && mInterstitialAd1.isLoaded()) {
            mInterstitialAd1.show();
        } else {
            PassIntent1();
        }
    }

    public List<DataDiagonalButton> diagonalfill_with_datahorizontal() {

        // Four diagonal shape buttons, listed in the order they appear in their recycler.
        List<DataDiagonalButton> diagonaldata = new ArrayList<>();

        diagonaldata.add(new DataDiagonalButton(R.drawable.shape_1));
        diagonaldata.add(new DataDiagonalButton(R.drawable.shape_2));
        diagonaldata.add(new DataDiagonalButton(R.drawable.shape_3));
        diagonaldata.add(new DataDiagonalButton(R.drawable.shape_4));
        return diagonaldata;
    }

    /**
     * Handles taps from the bundled-background strip. The position is used directly as an index
     * into backgroundPaths.
     */
    class CategoryClickListener implements CategoryAdapter.CategoryClickCallback {
        @Override
        public void onItemClick(View v, int position) {

            switch (v.getId()) {
                case R.id.imageView:
                    loadFramePreview(Constant.assetPathPrefix + backgroundPaths[position]);
                    break;

                case R.id.llgalleryicon:
                    // The flag is set before picking, because startCrop and handleCropResult read
                    // it later to crop at 6:3 and replace the background.
                    isGalleryPick = true;
                    pickImage();
                    break;


            }
        }
    }

    public void pickImage() {
        // When EasyImage can pick and its chooser opens, the method stops here. If the chooser
        // does not open, or EasyImage cannot pick, the FishBun album is used instead. Either way
        // the image arrives in onActivityResult.
        if (hasStoragePermission()) {
            if (easyImage.openChooser(this)) {
                return;
            }
            try {
                openFishBunPicker();

            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                openFishBunPicker();

            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    private ImageView ivaddimage, ivshape, ivbackground, ivblend;

    private TextView txt_addimage, txt_shape, txt_background, txt_blend;

    public void loadBackgrounds(int count) {
        // The footer spinner appears only for later pages; the first page uses
        // progressbarloaddata, shown by clearButtonList.
        if (count != 0) {
            try {
                progressbarReload.setVisibility(View.VISIBLE);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Appends up to 15 items starting at count, clamped to the list size. For 40 items, count
        // 0 adds 0 to 14, count 15 adds 15 to 29, count 30 adds 30 to 39, and count 40 takes the
        // else branch.
        if (allBackgrounds.size() > count) {
            int limit = count + 15;
            if (allBackgrounds.size() < limit) {
                limit = allBackgrounds.size();
            }
            for (int i = count; i < limit; i++) {
                loadedBackgrounds.add(allBackgrounds.get(i));
            }
            // The first page creates the adapter; later pages only clear the loading flag and
            // notify the existing adapter.
            if (count == 0) {
                setupAdapter();
            } else {
                progressbarReload.setVisibility(View.GONE);
                isLoadingMore = false;
                refreshAdapter();
            }
        } else {
            // Once nothing is left, hasMoreItems false stops the scroll listener from asking
            // again, and a toast says no more items are available.
            progressbarReload.setVisibility(View.GONE);
            hasMoreItems = false;
            refreshAdapter();
            Toast.makeText(this, R.string.nomoreitemsavailable, Toast.LENGTH_LONG).show();
        }
    }

    public void startCrop(Uri imageUri, boolean isGallery) {
        // Every crop writes to the same cache file, so a new crop overwrites the previous output.
        String destinationFileName = "BlendCropImage";
        destinationFileName += ".jpg";

        UCrop uCrop = UCrop.of(imageUri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));

        UCrop.Options options = new UCrop.Options();
        try {
            // A gallery background is cropped at a fixed 6:3 ratio, the 2:1 shape the frame is
            // sized to. A photo layer gets free-style cropping with five ratio presets; the first
            // argument is UCrop's preselected index, here the square entry.
            if (isGallery) {
                options.withAspectRatio(6, 3);
            } else {
                try {
                    options.setFreeStyleCropEnabled(true);
                    options.setAspectRatioOptions(2,
                            new AspectRatio(getString(R.string.ucrop_label_original).toUpperCase(), 0.0f, 0.0f),
                            new AspectRatio(null, 3, 2),
                            new AspectRatio(getResources().getString(R.string.popular).toUpperCase(), 1, 1),
                            new AspectRatio(null, 3, 4),
                            new AspectRatio(null, 16, 9));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The "IsResolution" preference chooses JPEG quality 100; otherwise quality 80 is used.
        boolean isResolution = SecurePreferences.getBoolean(getApplicationContext(), "IsResolution");
        try {
            if (isResolution) {
                options.setCompressionQuality(100);
            } else {
                options.setCompressionQuality(80);
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        uCrop.withOptions(options);

        // UCrop reports back through onActivityResult with UCrop.REQUEST_CROP.
        uCrop.start(this);
    }

    public void updateCategoryCount(String category, long count, int position) {
        // Only a larger count is stored, so the stored value never goes down. Once stored,
        // showCategories no longer sees this category's count as above the stored value, and the
        // category's row is redrawn.
        if (prefs.getLong(category, 0) < count) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(category, count);
            editor.apply();
            if (categoryAdapter != null) {
                categoryAdapter.notifyItemChanged(position);
            }
        }
    }

    public void hideWithSlide(View slidingView) {
        // Only a visible view is animated and hidden; a view that is already hidden is left alone.
        if (slidingView.getVisibility() == View.VISIBLE) {
            try {
                slidingView.startAnimation(createSlideOutAnimation());
                slidingView.setVisibility(View.INVISIBLE);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearButtonList(String category) {
        // clear() empties loadedBackgrounds, the list shared with the adapter. Then the category's
        // full list is fetched and its first page is loaded from index 0.
        if (buttonAdapter != null) {
            buttonAdapter.clear();
        }
        progressbarloaddata.setVisibility(View.VISIBLE);
        allBackgrounds = OnlineCatalogue.backgrounds(this, "landscape", category);
        loadBackgrounds(0);
    }

    public void toggleSlideView(View slidingView) {

        // A visible panel slides out and the method returns. A hidden one, or one whose hide
        // threw, slides in from the right and becomes visible.
        if (slidingView.getVisibility() == View.VISIBLE) {
            try {
                slidingView.startAnimation(createSlideOutAnimation());
                slidingView.setVisibility(View.INVISIBLE);
                return;
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        slidingView.startAnimation(createSlideInAnimation());
        slidingView.setVisibility(View.VISIBLE);
    }

    @SuppressLint("CheckResult")
    public void loadFramePreview(String path) {
        // Unlike loadFrameImage, this load uses Glide's default caching, which suits fixed asset
        // paths and catalogue URLs. The spinner clears on both outcomes.
        progressbar.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> request =
                Glide.with(getApplicationContext())
                        .load(path);
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressbar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.image_not_found, Toast.LENGTH_LONG).show();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                progressbar.setVisibility(View.GONE);
                return false;
            }
        });
        request.into(frameImage);
    }

    public void disableFavBubble() {
        // Clears showFavBubble only while the "IsBubbleOnceFAV" flag is still unset.
        if (!SecurePreferences.getBoolean(getApplicationContext(), "IsBubbleOnceFAV") && showFavBubble) {
            showFavBubble = false;
        }
    }

    public void mainMenuButtons(View v) {
        // Shows only the recycler of the tapped family, hides the other four, and gives only the
        // tapped family's button the toast_shape background.
        switch (v.getId()) {
            case R.id.triangle_button:
                triangleRecycler.setVisibility(View.VISIBLE);
                diagonalRecycler.setVisibility(View.GONE);
                circleRecycler.setVisibility(View.GONE);
                polygonRecycler.setVisibility(View.GONE);
                rectangleRecycler.setVisibility(View.GONE);
                triangleButtonLayout.setBackgroundResource(R.drawable.toast_shape);
                rectangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                polygonButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                diagonalButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                circleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                break;
            case R.id.circle_button:
                circleRecycler.setVisibility(View.VISIBLE);
                diagonalRecycler.setVisibility(View.GONE);
                triangleRecycler.setVisibility(View.GONE);
                polygonRecycler.setVisibility(View.GONE);
                rectangleRecycler.setVisibility(View.GONE);
                circleButtonLayout.setBackgroundResource(R.drawable.toast_shape);
                diagonalButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                polygonButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                rectangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                triangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                break;
            case R.id.polygon_button:
                polygonRecycler.setVisibility(View.VISIBLE);
                diagonalRecycler.setVisibility(View.GONE);
                triangleRecycler.setVisibility(View.GONE);
                circleRecycler.setVisibility(View.GONE);
                rectangleRecycler.setVisibility(View.GONE);
                polygonButtonLayout.setBackgroundResource(R.drawable.toast_shape);
                diagonalButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                circleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                rectangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                triangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                break;
            case R.id.rectangle_button:
                rectangleRecycler.setVisibility(View.VISIBLE);
                diagonalRecycler.setVisibility(View.GONE);
                circleRecycler.setVisibility(View.GONE);
                polygonRecycler.setVisibility(View.GONE);
                triangleRecycler.setVisibility(View.GONE);
                rectangleButtonLayout.setBackgroundResource(R.drawable.toast_shape);
                polygonButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                diagonalButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                circleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                triangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                break;
            case R.id.diagonal_button:
                diagonalRecycler.setVisibility(View.VISIBLE);
                circleRecycler.setVisibility(View.GONE);
                polygonRecycler.setVisibility(View.GONE);
                rectangleRecycler.setVisibility(View.GONE);
                triangleRecycler.setVisibility(View.GONE);
                diagonalButtonLayout.setBackgroundResource(R.drawable.toast_shape);
                circleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                polygonButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                rectangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                triangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                break;
        }
    }

    public void onDeleteConfirmed(DialogInterface dialog, int whichButton) {
        // Removes the current layer container from the save area and clears its preview. Nulling
        // Global.layoutContainer makes the delete tab show the touch-image toast until another
        // layer is set.
        dialog.dismiss();
        relSave.removeView(Global.layoutContainer);
        imgimagedelete.setImageBitmap(null);
        Global.layoutContainer = null;
        rlshapedelete.setVisibility(View.INVISIBLE);
    }

    public void addLayer(Bitmap bitmap) {
        // The bitmap is first resized to fit within the screen size, and the result's width and
        // height are recorded for this layer.
        bitmap = CompressImage.resizeBitmap(bitmap, screenWidth, screenHeight);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        WidthHeightModel heightModel = new WidthHeightModel();
        heightModel.setHeight(h);
        heightModel.setWidth(w);
        widthHeightModels.add(heightModel);

        // The container holds three ImageViews in order: a hidden copy tagged with the layer's
        // index, the visible faded copy, and a hidden original. applyShapeMask and
        // applyDefaultShape start from that hidden original.
        RelativeLayout layouts = new RelativeLayout(getApplicationContext());

        layouts.setId(frameViewId);

        final ImageView imageView = new ImageView(getApplicationContext());
        imageView.setImageBitmap(bitmap);
        imageView.setTag(widthHeightModels.size() - 1);
        imageView.setVisibility(View.INVISIBLE);
        layouts.addView(imageView);


        final ImageView imageView2 = new ImageView(getApplicationContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        imageView2.setLayoutParams(params);
        // The fade width is a sixth of the shorter side. For example, 1080x720 gives 720/3/2 =
        // 120, and a square 600x600 gives 100.
        if (h < w) {
            frameSize = h / 3 / 2;
        } else if (w < h) {
            frameSize = w / 3 / 2;
        } else {
            frameSize = w / 3 / 2;
        }
        Bitmap framedBitmap = CompressImage.fadeEdges(bitmap, frameSize, w, h);
        imageView2.setImageBitmap(framedBitmap);
        // Tag "0" marks the unmasked faded state, which applyShapeMask changes to "1". The content
        // description carries the fade width as text.
        imageView2.setTag("0");
        imageView2.setContentDescription("" + frameSize);
        imageView2.setImageAlpha(230);
        layouts.addView(imageView2);

        final ImageView imageView3 = new ImageView(getApplicationContext());
        imageView3.setImageBitmap(bitmap);
        imageView3.setVisibility(View.INVISIBLE);
        layouts.addView(imageView3);

        MultiTouchListener multiTouchListener = new MultiTouchListener(LandscapeBlendActivity.this,1);
        layouts.setOnTouchListener(multiTouchListener);

        relSave.addView(layouts);

        // The Global fields now point at this newest layer, which the sliders and shape actions
        // then edit.
        Global.imageView2 = imageView2;
        Global.imageView = imageView;
        Global.imageView3 = imageView3;
        // The synthetic ACTION_UP goes to the container's MultiTouchListener right after it is
        // attached, using the event fields set when the activity was constructed.
        layouts.dispatchTouchEvent(
                MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, touchX,
                        touchY, metaState));
    }

    public void setShapePreview(Bitmap shapebitmap, Bitmap mainbitmap) {
        // The shape bitmap goes to the delete button's image and the main bitmap to the shape
        // preview.
        imgimagedelete.setImageBitmap(shapebitmap);
        shapeshowimage.setImageBitmap(mainbitmap);
    }

    @SuppressLint("CheckResult")
    public void applyShapeMask(Drawable shapeImageDrawable, int maskIndex) {
        // Masking starts from imageView3, the unmasked original, so a new shape replaces the
        // previous mask instead of stacking on it.
        if (Global.imageView3 != null && Global.imageView3.getDrawable() != null) {
            final Drawable selectImageDrawable = Global.imageView3.getDrawable();

            final Bitmap selectImageBitmap = ((BitmapDrawable) selectImageDrawable).getBitmap();

            if (selectImageBitmap != null) {
                // Only square images are masked, judged by the static imageWidth and imageHeight;
                // any other size shows a toast.
                if (imageHeight == imageWidth) {
                    progressbar.setVisibility(View.VISIBLE);
                    // Each shape page holds up to 100 mask indexes. For example, page 2 and index
                    // 7 give mask id 207.
                    int maskId = shapepager.getCurrentItem() * 100 + maskIndex;

                    RequestOptions options = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true);
                    RequestBuilder<Drawable> requestBuilder =
                            Glide.with(this)
                                    .load(selectImageBitmap)
                                    .apply(options);

                    requestBuilder.listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Toast.makeText(getApplicationContext(), getString(R.string.image_not_found), Toast.LENGTH_SHORT).show();
                            progressbar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            LandscapeBlendActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMaskedImage(resource);
                                }
                            });
                            return false;
                        }

                        // The masked bitmap replaces both the visible and the first hidden view
                        // and becomes Global.resultBitmap, so later opacity changes fade the
                        // masked image. The tag "1" marks the layer as masked.
                        void showMaskedImage(Drawable resource) {
                            try {
                                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                if (bitmap != null) {
                                    if (Global.imageView2 != null) {
                                        if (Global.imageView != null) {
                                            Global.imageView2.setImageBitmap(bitmap);
                                            Global.imageView.setImageBitmap(bitmap);
                                            Global.resultBitmap = ((BitmapDrawable) Global.imageView.getDrawable()).getBitmap();
                                            Global.imageView2.setContentDescription("1");
                                            Global.imageView2.setTag("1");
                                            Global.layoutContainer.dispatchTouchEvent(
                                                    MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, touchX,
                                                            touchY, metaState));
                                            progressbar.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                progressbar.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), getString(R.string.image_not_found), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    // optionalTransform applies MaskTransformation to the decoded bitmap, and
                    // submit() starts the load without a target view.
                    requestBuilder.optionalTransform(new MaskTransformation(maskId, shapeImageDrawable)).submit();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.applyonsquareimages), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public void setOpacityEnabled(boolean isEnabled) {
        // An enabled slider hides the shape-delete row and shows the active contrast icon.
        // Disabling, or an exception while enabling, shows the row and the disabled icon instead.
        opacitySeekbar.setEnabled(isEnabled);
        if (isEnabled) {
            try {
                rlshapedelete.setVisibility(View.INVISIBLE);
                ivopacity.setImageResource(R.drawable.contrast);
                return;
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        rlshapedelete.setVisibility(View.VISIBLE);
        ivopacity.setImageResource(R.drawable.contrastdisabled);
    }

    public void adjustFrameSizeForBottom(int[] h) {
        // Runs only when the frame is taller than the space above the bottom bar. The height
        // becomes that space and the width becomes twice it. For example, screen 1080 minus a 200
        // bar gives 880 high by 1760 wide.
        if (h[0] > screenHeight - rlbottom.getHeight()) {
            try {
                h[0] = (screenHeight - rlbottom.getHeight()) * 6 / 3;

                frameImage.getLayoutParams().height = screenHeight - rlbottom.getHeight();
                frameImage.getLayoutParams().width = h[0];
                frameImage.requestLayout();

                relSave.getLayoutParams().height = screenHeight - rlbottom.getHeight();
                relSave.getLayoutParams().width = h[0];
                relSave.requestLayout();

                llTop.getLayoutParams().height = screenHeight - rlbottom.getHeight();
                llTop.getLayoutParams().width = h[0];
                llTop.requestLayout();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onShapeDeleteConfirmed(DialogInterface dialog, int whichButton) {
        // After the dialog closes, the layer returns to its faded, unmasked look.
        dialog.dismiss();
        applyDefaultShape();
    }

    public void onCancelConfirmed(DialogInterface dialog, int whichButton) {
        // Dismissing here discards every multi-select pick and closes the category panel.
        dialog.dismiss();
        resetSelection();
        selectionActive = false;
        hideWithSlide(llcategory);
    }

    public void prepareGifLoading() {
        Glide.with(this).asGif();
    }

    public void applyDefaultShape() {
        // Rebuilds the faded look from the hidden original in imageView3, with the same one-sixth
        // fade rule as addLayer. For example, 800x1200 gives 800/3/2 = 133.
        Bitmap bitmap = ((BitmapDrawable) Global.imageView3.getDrawable()).getBitmap();
        if (bitmap != null) {
            if (Global.imageView2 != null) {
                if (Global.imageView != null) {
                    try {
                        Global.imageView2.setTag("0");
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        if (h < w) {
                            frameSize = h / 3 / 2;
                        } else if (w < h) {
                            frameSize = w / 3 / 2;
                        } else {
                            frameSize = w / 3 / 2;
                        }
                        Bitmap framedBitmap = CompressImage.fadeEdges(bitmap, frameSize, w, h);

                        // Tag "0" and the fade width as description mark the layer unmasked.
                        // Updating resultBitmap makes the opacity slider fade this bitmap from now
                        // on.
                        Global.imageView2.setContentDescription(frameSize + "");
                        Global.imageView2.setImageAlpha(230);
                        Global.imageView2.setImageBitmap(framedBitmap);
                        Global.imageView.setImageBitmap(framedBitmap);
                        Global.resultBitmap = ((BitmapDrawable) Global.imageView.getDrawable()).getBitmap();
                        Global.layoutContainer.dispatchTouchEvent(
                                MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, touchX,
                                        touchY, metaState));
                        rlshapedelete.setVisibility(View.INVISIBLE);
                    } catch (NoSuchMethodError e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Every result is first offered to EasyImage, which calls PickerCallback for its own
        // requests; then the request codes below are handled.
        easyImage.handleActivityResult(requestCode, resultCode, result, this, new PickerCallback());
        switch (requestCode) {
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    handleCropResult(result);
                } else {
                    Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
                }
                break;

            // The album picker's result carries a list of Uris under FishBun.INTENT_PATH. Only the
            // first is cropped, and isGalleryPick chooses the crop mode.
            case FishBun.FISHBUN_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    try {
                        ArrayList<Uri> paths = result.getParcelableArrayListExtra(FishBun.INTENT_PATH);
                        if (paths.size() > 0) {
                            try {
                                startCrop(paths.get(0), isGalleryPick);
                            } catch (NoSuchMethodError e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (NoSuchMethodError e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 30:
                // A successful result for request code 30 recreates the activity.
                if (resultCode == RESULT_OK) {
                    recreate();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the frontmost panel first, in this order: new-frame list, favourites, shape
        // panel, slider panel, background options. With none of them open, it asks before leaving.
        // An open category panel is handled in the last branch.
        if (llnewframe.getVisibility() == View.VISIBLE) {
            try {
                hideWithSlide(llnewframe);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (llcategory.getVisibility() != View.VISIBLE) {

            if (llfavframe.getVisibility() == View.VISIBLE) {

                hideWithSlide(llfavframe);
            } else if (llshapeview.getVisibility() == View.VISIBLE) {
                hideView(llshapeview);
            } else if (seekbarDisplay.getVisibility() == View.VISIBLE) {
                hideView(seekbarDisplay);
            } else if (rl_backgroundoption.getVisibility() == View.VISIBLE) {
                hideView(rl_backgroundoption);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(LandscapeBlendActivity.this);
                builder.setMessage(R.string.alert_changes_dialog);
                // Yes drops Global.resultBitmap and finishes the screen; no only dismisses the
                // dialog.
                builder.setPositiveButton(R.string.yes, new ExitDialogListener());

                builder.setNegativeButton(R.string.no, new CancelDialogListener());
                builder.setCancelable(false);
                builder.show();
            }

        } else {
            try {
                // Outside multi-select the panel just closes. With multi-select and nothing
                // chosen, the discard prompt appears; otherwise the picks are applied.
                if (!isMultiSelect) {
                    hideWithSlide(llcategory);
                } else if (selectedBackgrounds.size() == 0) {
                    showConfirmDialog(getString(R.string.without_select_background_msg));
                } else {
                    applySelectedBackgrounds();
                }
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Each of the three panel tabs hides the other two panels and toggles its own. Closing
            // a panel resets that tab's highlight through toggleView.
            case R.id.llblendimage:

                button_menu_layout.setVisibility(View.GONE);
                highlightMenuButton(blendButtonLayout);
                hideView(rl_backgroundoption);
                hideView(llshapeview);
                toggleView(seekbarDisplay, blendButtonLayout);

                break;

            case R.id.llbackground:
                button_menu_layout.setVisibility(View.GONE);
                highlightMenuButton(backgroundButtonLayout);
                hideView(llshapeview);
                hideView(seekbarDisplay);
                toggleView(rl_backgroundoption, backgroundButtonLayout);
                break;
            // Only the shape tab also shows button_menu_layout, the shape-family switcher; every
            // other case hides it.
            case R.id.llshape:
                highlightMenuButton(shapeButtonLayout);
                hideView(seekbarDisplay);
                hideView(rl_backgroundoption);
                toggleView(llshapeview, shapeButtonLayout);
                showButtonMenu();
                break;
            // Deletion needs a current layer container; without one the user is told to touch an
            // image first.
            case R.id.imgimagedelete:
                button_menu_layout.setVisibility(View.GONE);
                if (Global.layoutContainer != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LandscapeBlendActivity.this);
                    builder.setMessage(R.string.delete_alert);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            onDeleteConfirmed(dialog, whichButton);
                        }
                    });

                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });

                    builder.setCancelable(false);
                    builder.show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.touch_image, Toast.LENGTH_LONG).show();
                }
                break;
            // Tapping the shape preview asks whether to remove the shape, and yes runs
            // onShapeDeleteConfirmed.
            case R.id.shapeshowimage:
                button_menu_layout.setVisibility(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(LandscapeBlendActivity.this);
                builder.setMessage(R.string.shape_delete_alert);

                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        onShapeDeleteConfirmed(dialog, whichButton);
                    }
                });

                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

                builder.setCancelable(false);
                builder.show();
                break;
            case R.id.lladdimage:
                button_menu_layout.setVisibility(View.GONE);
                hideView(seekbarDisplay);
                hideView(rl_backgroundoption);
                hideView(llshapeview);
                highlightMenuButton(addImageButtonLayout);
                // The flag is cleared so that the cropped result is added as a photo layer rather
                // than as a background.
                isGalleryPick = false;
                pickImage();
                break;

            // Both done icons run the same apply step for the multi-select picks.
            case R.id.imgdonecategory:
                button_menu_layout.setVisibility(View.GONE);
                applySelectedBackgrounds();
                break;

            case R.id.imgdoneframe: {
                button_menu_layout.setVisibility(View.GONE);
                applySelectedBackgrounds();
            }
            break;

            // Closing the category panel follows the same three rules as the back button while
            // that panel is open.
            case R.id.imgclodenewframe_category:
                button_menu_layout.setVisibility(View.GONE);

                if (!isMultiSelect) {
                    hideWithSlide(llcategory);
                } else if (selectedBackgrounds.size() == 0) {
                    showConfirmDialog(getString(R.string.without_select_background_msg));
                } else {
                    applySelectedBackgrounds();
                }

                break;
            case R.id.imgclodenewframe:
                button_menu_layout.setVisibility(View.GONE);
                hideWithSlide(llnewframe);
                break;

            case R.id.imgclodefav:
                button_menu_layout.setVisibility(View.GONE);
                hideWithSlide(llfavframe);
                break;

            // Opens the category list, building it from the catalogue on first use.
            case R.id.view_selectedbackground:
                button_menu_layout.setVisibility(View.GONE);
                showCategories();
                break;
        }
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            // The toolbar home arrow goes through onBackPressed so that open panels close first.
            // txtNext suggests a garbage collection before saveResult renders the bitmap.
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
            } else if (item.getItemId() == R.id.txtNext) {
                System.gc();
                saveResult();
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Clearing activeInstance here means code that reads it sees null while the screen is
        // paused.
        if (activeInstance != null) {
            activeInstance = null;
        }
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();

        // The visible faded view gets max minus progress as its alpha, so sliding right makes the
        // layer more transparent. For example, with a max of 255, progress 55 gives alpha 200.
        if (id == R.id.borderSeekbar) {
            try {
                Global.imageView2.setImageAlpha(borderSeekbar.getMax() - progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            try {
                // Only user drags start a task. A still-running task is cancelled first, and
                // AsyncTask then skips its onPostExecute, so a stale fade is not shown after a
                // newer one.
                if (id == R.id.opacitySeekbar && opacityTracking) {
                    if (opacityTask != null && opacityTask.getStatus() == AsyncTask.Status.RUNNING) {
                        opacityTask.cancel(true);
                    }
                    opacityTask = new OpacityTask();
                    opacityTask.execute(progress);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onResume() {

        // Runs prepareGifLoading when the application's timer-disabled flag is set, then restores
        // activeInstance if onPause had cleared it.
        if (BlendMeApplication.isTimerDisabled) {
            prepareGifLoading();
        }
        if (activeInstance == null) {
            activeInstance = this;
        }
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Marks the start of a user drag on the opacity slider; the border slider is not tracked.
        if (seekBar.getId() == R.id.opacitySeekbar) {
            opacityTracking = true;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.opacitySeekbar) {
            opacityTracking = false;
        }
    }

    public List<DataPolygonfillButton> polygonfill_with_datahorizontal() {

        // Ten polygon shape buttons.
        List<DataPolygonfillButton> polygondata = new ArrayList<>();

        polygondata.add(new DataPolygonfillButton(R.drawable.shape_43));
        polygondata.add(new DataPolygonfillButton(R.drawable.shape_44));
        polygondata.add(new DataPolygonfillButton(R.drawable.shape_45));
        polygondata.add(new DataPolygonfillButton(R.drawable.shape_46));
        polygondata.add(new DataPolygonfillButton(R.drawable.shape_47));
        polygondata.add(new DataPolygonfillButton(R.drawable.shape_48));
        polygondata.add(new DataPolygonfillButton(R.drawable.shape_49));
        polygondata.add(new DataPolygonfillButton(R.drawable.shape_50));
        polygondata.add(new DataPolygonfillButton(R.drawable.shape_51));
        polygondata.add(new DataPolygonfillButton(R.drawable.shape_52));
        return polygondata;
    }

    public List<DataRectangleButton> rectanglefill_with_datahorizontal() {

        // Eight rectangle shape buttons.
        List<DataRectangleButton> rectangledata = new ArrayList<>();

        rectangledata.add(new DataRectangleButton(R.drawable.shape_5));
        rectangledata.add(new DataRectangleButton(R.drawable.shape_6));
        rectangledata.add(new DataRectangleButton(R.drawable.shape_7));
        rectangledata.add(new DataRectangleButton(R.drawable.shape_8));
        rectangledata.add(new DataRectangleButton(R.drawable.shape_25));
        rectangledata.add(new DataRectangleButton(R.drawable.shape_26));
        rectangledata.add(new DataRectangleButton(R.drawable.shape_27));
        rectangledata.add(new DataRectangleButton(R.drawable.shape_28));
        return rectangledata;
    }

    public List<DataTriangleButton> fill_with_datahorizontal() {
        // Twelve triangle shape buttons.
        List<DataTriangleButton> tertriangledata = new ArrayList<>();
        tertriangledata.add(new DataTriangleButton(R.drawable.shape_29));
        tertriangledata.add(new DataTriangleButton(R.drawable.shape_30));
        tertriangledata.add(new DataTriangleButton(R.drawable.shape_31));
        tertriangledata.add(new DataTriangleButton(R.drawable.shape_32));
        tertriangledata.add(new DataTriangleButton(R.drawable.shape_33));
        tertriangledata.add(new DataTriangleButton(R.drawable.shape_34));
        tertriangledata.add(new DataTriangleButton(R.drawable.shape_35));
        tertriangledata.add(new DataTriangleButton(R.drawable.shape_36));
        tertriangledata.add(new DataTriangleButton(R.drawable.shape_37));
        tertriangledata.add(new DataTriangleButton(R.drawable.shape_38));
        tertriangledata.add(new DataTriangleButton(R.drawable.shape_40));
        tertriangledata.add(new DataTriangleButton(R.drawable.shape_41));
        return tertriangledata;
    }


    public List<DataCircleButton> fill_with_data() {

        // Fifteen circle shape buttons.
        List<DataCircleButton> data = new ArrayList<>();

        data.add(new DataCircleButton(R.drawable.shape_9));
        data.add(new DataCircleButton(R.drawable.shape_10));
        data.add(new DataCircleButton(R.drawable.shape_11));
        data.add(new DataCircleButton(R.drawable.shape_12));
        data.add(new DataCircleButton(R.drawable.shape_13));
        data.add(new DataCircleButton(R.drawable.shape_14));
        data.add(new DataCircleButton(R.drawable.shape_15));
        data.add(new DataCircleButton(R.drawable.shape_16));
        data.add(new DataCircleButton(R.drawable.shape_17));
        data.add(new DataCircleButton(R.drawable.shape_18));
        data.add(new DataCircleButton(R.drawable.shape_19));
        data.add(new DataCircleButton(R.drawable.shape_20));
        data.add(new DataCircleButton(R.drawable.shape_21));
        data.add(new DataCircleButton(R.drawable.shape_22));
        data.add(new DataCircleButton(R.drawable.shape_23));

        return data;
    }


    /**
     * Shows one family's shape icons. Each bound icon gets a LandscapeCircleButtonClickListener
     * built with this adapter and the item position. All five shape adapters inflate the same item
     * layout.
     */
    public class CircleButtonRecyclerAdapter extends RecyclerView.Adapter<CircleButtonRecyclerAdapter.MyViewHolder> {

        List<DataCircleButton> items = Collections.emptyList();
        final LandscapeBlendActivity activity = LandscapeBlendActivity.this;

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

            holder.imageView.setOnClickListener(new LandscapeCircleButtonClickListener(this, position));
        }

        // Create new views (invoked by the layout manager)
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.circlerecycleritem, parent, false);

            MyViewHolder vh = new MyViewHolder(itemLayoutView);
            return vh;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;

            public MyViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageview);

            }
        }
    }

    /**
     * Same structure as the circle adapter, for the triangle list, with
     * LandscapeTriangleButtonClickListener as the click listener.
     */
    public class TriangleButtonRecyclerAdapter extends RecyclerView.Adapter<TriangleButtonRecyclerAdapter.MyViewHolder> {

        List<DataTriangleButton> items = Collections.emptyList();
        final LandscapeBlendActivity activity = LandscapeBlendActivity.this;

        public TriangleButtonRecyclerAdapter(List<DataTriangleButton> items, Context context) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.imageView.setImageResource(items.get(position).imageId);

            holder.imageView.setOnClickListener(new LandscapeTriangleButtonClickListener(this, position));
        }

        // Create new views (invoked by the layout manager)
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.circlerecycleritem, parent, false);

            MyViewHolder vh = new MyViewHolder(itemLayoutView);
            return vh;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;

            public MyViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageview);

            }
        }
    }


    /**
     * Same structure as the circle adapter, for the rectangle list, with
     * LandscapeRectangleButtonClickListener.
     */
    public class RectangleButtonRecyclerAdapter extends RecyclerView.Adapter<RectangleButtonRecyclerAdapter.MyViewHolder> {

        List<DataRectangleButton> items = Collections.emptyList();
        final LandscapeBlendActivity activity = LandscapeBlendActivity.this;

        public RectangleButtonRecyclerAdapter(List<DataRectangleButton> items, Context context) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.imageView.setImageResource(items.get(position).imageId);

            holder.imageView.setOnClickListener(new LandscapeRectangleButtonClickListener(this, position));
        }

        // Create new views (invoked by the layout manager)
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.circlerecycleritem, parent, false);

            MyViewHolder vh = new MyViewHolder(itemLayoutView);
            return vh;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;

            public MyViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageview);

            }
        }
    }

    /**
     * Same structure as the circle adapter, for the diagonal list, with
     * LandscapeDiagonalButtonClickListener.
     */
    public class DiagonalButtonRecyclerAdapter extends RecyclerView.Adapter<DiagonalButtonRecyclerAdapter.MyViewHolder> {

        List<DataDiagonalButton> items = Collections.emptyList();
        final LandscapeBlendActivity activity = LandscapeBlendActivity.this;

        public DiagonalButtonRecyclerAdapter(List<DataDiagonalButton> items, Context context) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.imageView.setImageResource(items.get(position).imageId);

            holder.imageView.setOnClickListener(new LandscapeDiagonalButtonClickListener(this, position));
        }

        // Create new views (invoked by the layout manager)
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.circlerecycleritem, parent, false);

            MyViewHolder vh = new MyViewHolder(itemLayoutView);
            return vh;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;

            public MyViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageview);

            }
        }
    }

    /**
     * Same structure as the circle adapter, for the polygon list, with
     * LandscapePolygonButtonClickListener.
     */
    public class PolygonButtonRecyclerAdapter extends RecyclerView.Adapter<PolygonButtonRecyclerAdapter.MyViewHolder> {

        List<DataPolygonfillButton> items = Collections.emptyList();
        final LandscapeBlendActivity activity = LandscapeBlendActivity.this;

        public PolygonButtonRecyclerAdapter(List<DataPolygonfillButton> items, Context context) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.imageView.setImageResource(items.get(position).imageId);

            holder.imageView.setOnClickListener(new LandscapePolygonButtonClickListener(this, position));
        }

        // Create new views (invoked by the layout manager)
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.circlerecycleritem, parent, false);

            MyViewHolder vh = new MyViewHolder(itemLayoutView);
            return vh;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;

            public MyViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageview);

            }
        }
    }

    /**
     * Lists catalogue backgrounds from the shared loadedBackgrounds list. It draws rounded
     * thumbnails, handles single or multi-select taps, and keeps the favourite marker's tag in
     * step with the favourites database.
     */
    public class LandscapeButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<BlendBackModel> items;
        private int adViewType = 1;

        private LandscapeButtonAdapter(ArrayList<BlendBackModel> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 2 while the application is loading, when the item's isads flag is not 1, or
            // when the prefixed id was marked by applySelectedBackgrounds; otherwise it returns
            // adViewType.
            if (!BlendMeApplication.isLoading &&
                    items.get(position).getIsads() == 1) {
                if (SecurePreferencesLandscape.getBoolean(
                        getApplicationContext(),
                        currentCategory +
                                items.get(position).getId())) {
                    return 2;
                } else {
                    return adViewType;
                }
            } else {
                return 2;
            }
        }

        public void clear() {
            // Because items is loadedBackgrounds itself, this also empties the activity's page
            // list before a new category loads.
            items.clear();
            notifyDataSetChanged();
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final BlendBackModel background = items.get(position);

            if (holder instanceof AdItem) {
                final AdItem adItem = (AdItem) holder;
                RequestBuilder<Drawable> request =
                        Glide.with(LandscapeBlendActivity.this)
                                .load(background.getTurl())
                                .apply(bitmapTransform(new RoundedCorners(25)));
                request.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable>
                            target, boolean isFirstResource) {
                        adItem.progress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        adItem.progress.setVisibility(View.GONE);
                        return false;
                    }
                });
                request.into(adItem.image);
                adItem.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClick(holder, background, adItem, view);
                    }
                });
                if (isMultiSelect) {
                    adItem.fav.setVisibility(View.INVISIBLE);
                } else {
                    if (BlendMeApplication.landscapeRecentDatabase.
                            isFavorite(currentCategory +
                                    items.get(position).getId())) {
                        adItem.fav.setTag("1");
                    } else {
                        adItem.fav.setTag("0");
                    }
                    adItem.fav.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onFavClickAd(holder, adItem, view);
                        }
                    });
                }
            } else {
                final ButtonItem buttonItem = (ButtonItem) holder;
                // The thumbnail URL is loaded with 25 px rounded corners, and the item spinner
                // hides on success and on failure.
                RequestBuilder<Drawable> request = Glide.with(LandscapeBlendActivity.this)
                        .load(background.getTurl())
                        .apply(bitmapTransform(new RoundedCorners(25)));
                request.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable>
                            target, boolean isFirstResource) {
                        buttonItem.progress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        buttonItem.progress.setVisibility(View.GONE);
                        return false;
                    }
                });
                request.into(buttonItem.image);
                buttonItem.image.setOnClickListener(new LandscapeItemClickListener(this, holder, buttonItem));
                // In multi-select the favourite icon is hidden. Otherwise its tag reads "1" when
                // the prefixed id is a favourite and "0" when not, and the fav click handlers act
                // only on "0".
                if (isMultiSelect) {
                    buttonItem.fav.setVisibility(View.INVISIBLE);
                } else {
                    if (BlendMeApplication
                            .landscapeRecentDatabase
                            .isFavorite(currentCategory + items.get(position).getId())) {
                        buttonItem.fav.setTag("1");
                    } else {
                        buttonItem.fav.setTag("0");
                    }
                    buttonItem.fav.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onFavClick(holder, buttonItem, view);
                        }
                    });
                }
            }
        }

        /**
         * A holder no longer in the adapter has no position and is ignored. Only a "0" tag acts,
         * so tapping an existing favourite changes nothing.
         */
        public void onFavClickAd(RecyclerView.ViewHolder holder, AdItem adItem, View view) {
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                if (adItem.fav.getTag().toString().equals("0")) {
                    BlendMeApplication.landscapeRecentDatabase
                            .toggleFavorite(items.get(adItem.getAdapterPosition()), currentCategory);
                    buttonAdapter.notifyItemChanged(adItem.getAdapterPosition());
                }
            }
        }

        @SuppressLint("CheckResult")
        public void onImageClick(RecyclerView.ViewHolder holder, final ButtonItem buttonItem, View view) {
            // The position is read at tap time, and a holder that has left the adapter gets the
            // load-failed toast. The full-size image is loaded into the thumbnail first. On
            // success it becomes the background preview, and both panels slide away.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION && items.size() > 0) {
                final String url = items.get(adapterPosition).getUrl();
                buttonItem.progress.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> request = Glide.with(LandscapeBlendActivity.this).load(url);
                request.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable>
                            target, boolean isFirstResource) {
                        buttonItem.progress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        buttonItem.progress.setVisibility(View.GONE);
                        loadFramePreview(url);
                        hideWithSlide(llnewframe);
                        hideWithSlide(llcategory);
                        return false;
                    }
                });
                request.into(buttonItem.image);
            } else {
                Toast.makeText(getApplicationContext(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
            }
        }

        public void onItemClick(RecyclerView.ViewHolder holder, BlendBackModel background, AdItem adItem, View view) {
            // A stale holder gets a toast. In single-select the item is only remembered as
            // selectedBackground. In multi-select the first pick also shows the done icons, a
            // selected item is removed, and a new pick is refused once the cap is reached. For
            // example, with a cap of 3 a fourth pick only shows the toast.
            clickedPosition = holder.getAdapterPosition();
            if (clickedPosition == RecyclerView.NO_POSITION) {
                Toast.makeText(getApplicationContext(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
            } else {
                if (isMultiSelect) {
                    if (selectedBackgrounds.size() <= 0) {
                        imgDoneFrame.setVisibility(View.VISIBLE);
                        imgDoneCategory.setVisibility(View.VISIBLE);
                        addSelected(currentCategory, items.get(clickedPosition));
                        selectedCount += 1;
                        buttonAdapter.notifyItemChanged(adItem.getAdapterPosition());
                    } else if (isSelected(currentCategory, background)) {
                        removeSelected(currentCategory, items.get(clickedPosition));
                        selectedCount -= 1;
                        buttonAdapter.notifyItemChanged(adItem.getAdapterPosition());
                    } else if (selectedCount == maxSelectionCount) {
                        Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.msg_already_selected), maxSelectionCount), Toast.LENGTH_LONG).show();
                    } else {
                        addSelected(currentCategory, items.get(clickedPosition));
                        selectedCount += 1;
                        buttonAdapter.notifyItemChanged(adItem.getAdapterPosition());
                    }
                    if (selectedCount == maxSelectionCount) {
                        disableFavBubble();
                    }
                } else {
                    selectedBackground = items.get(clickedPosition);
                }
            }
        }

        public void onFavClick(RecyclerView.ViewHolder holder, ButtonItem buttonItem, View view) {
            // Only an item whose tag is "0" is added as a favourite under the current category,
            // and its row is redrawn so that the tag is re-read.
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                if (buttonItem.fav.getTag().toString().equals("0")) {
                    BlendMeApplication.landscapeRecentDatabase
                            .toggleFavorite(items.get(buttonItem.getAdapterPosition()), currentCategory);
                    buttonAdapter.notifyItemChanged(buttonItem.getAdapterPosition());
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type is given a ButtonItem, built from the image_item layout.
            return new ButtonItem(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.image_item, parent, false));
        }

        private void addSelected(String category, BlendBackModel background) {
            // The copy's id is the category plus the item id, so equal item ids from different
            // categories stay distinct. The original model is left unchanged.
            BlendBackModel copy = new BlendBackModel();
            copy.setId(category + background.getId());
            copy.setIsads(background.getIsads());
            copy.setUrl(background.getUrl());
            copy.setTurl(background.getTurl());
            copy.setLikecount(background.getLikecount());
            selectedBackgrounds.add(copy);
        }

        private boolean isSelected(String category, BlendBackModel background) {
            // Matches on the prefixed id, the same form addSelected stores.
            for (BlendBackModel selected : selectedBackgrounds) {
                String prefixedId = category + background.getId();
                if (prefixedId.equals(selected.getId())) {
                    return true;
                }
            }
            return false;
        }

        private void removeSelected(String category, BlendBackModel background) {
            // Removes only the first entry with a matching prefixed id, then stops.
            for (int i = 0; i < selectedBackgrounds.size(); i++) {
                String prefixedId = category + background.getId();
                if (prefixedId.equals(selectedBackgrounds.get(i).getId())) {
                    selectedBackgrounds.remove(i);
                    return;
                }
            }
        }

        public class AdItem extends RecyclerView.ViewHolder {
            public ImageView image;
            public ImageView fav;
            public ProgressBar progress;

            private AdItem(View view) {
                super(view);
                image = view.findViewById(R.id.ivImage);
                fav = view.findViewById(R.id.imgfav);
                progress = view.findViewById(R.id.progressbar);
            }
        }

        public class ButtonItem extends RecyclerView.ViewHolder {
            ImageView image;
            ProgressBar progress;
            ImageView fav;

            private ButtonItem(View view) {
                super(view);
                image = view.findViewById(R.id.ivImage);
                progress = view.findViewById(R.id.progressbar);
                fav = view.findViewById(R.id.imgfav);
            }

        }
    }

    /**
     * Lists the catalogue categories with image, localised name and new-content dot. Tapping a row
     * opens that category's backgrounds.
     */
    public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<CategoryBackground> categories;

        private CategoryListAdapter(ArrayList<CategoryBackground> categories) {
            this.categories = categories;
        }

        @Override
        public int getItemCount() {
            return this.categories.size();
        }

        @SuppressLint("CheckResult")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CategoryItem categoryItem = (CategoryItem) holder;
            CategoryBackground category = this.categories.get(position);
            RequestBuilder<Drawable> request =
                    Glide.with(LandscapeBlendActivity.this)
                            .load(category.getImg())
                            .apply(bitmapTransform(new RoundedCorners(25)));
            request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable>
                        target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                                               Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });
            request.into(categoryItem.image);
            // The display name comes from Constant.getCategoryName using the "local" preference,
            // and the dot follows the flag set in showCategories.
            categoryItem.name.setText(Constant.getCategoryName(
                    SecurePreferences.getString(getApplicationContext(), "local"), category));
            categoryItem.dot.setVisibility(category.getaBoolean() ? View.VISIBLE : View.GONE);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryItem(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.catlistitem, parent, false));
        }

        final LandscapeBlendActivity outerActivity() {
            return LandscapeBlendActivity.this;
        }

        public class CategoryItem extends RecyclerView.ViewHolder {
            public ImageView image;
            public ImageView dot;
            public TextView name;

            private CategoryItem(View view) {
                super(view);
                this.image = (ImageView) view.findViewById(R.id.imgcat);
                this.dot = (ImageView) view.findViewById(R.id.imgdot);
                this.name = (TextView) view.findViewById(R.id.txtcategory);
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        onItemClick(view);
                    }
                });
            }

            public void onItemClick(View view) {
                // currentCategory is set first, because clearButtonList and the adapter build
                // their keys from it. The row's dot is cleared and its count stored, the paging
                // flags are reset, and the background list panel slides in.
                Bundle bundle = new Bundle();

                outerActivity().currentCategory = categories.get(getAdapterPosition()).getCatname();
                LandscapeBlendActivity.this.txtcatname.setText(name.getText());
                categories.get(getAdapterPosition()).setaBoolean(false);
                outerActivity().updateCategoryCount(
                        categories.get(getAdapterPosition()).getId(),
                        categories.get(getAdapterPosition()).getCount(),
                        getAdapterPosition()
                );

                hasMoreItems = true;
                isLoadingMore = false;
                toggleSlideView(llnewframe);
                // Loads page 0 of the tapped category into the emptied shared list.
                clearButtonList(currentCategory);

                bundle.putString("category_name", currentCategory);
                bundle.putString("cat_type", "Online");

            }
        }

    }

    /**
     * Backs the no button of the leave prompt; it only closes the dialog.
     */
    class CancelDialogListener implements DialogInterface.OnClickListener {
        CancelDialogListener() {
        }

        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Leaving drops Global.resultBitmap and finishes the activity.
     */
    class ExitDialogListener implements DialogInterface.OnClickListener {
        ExitDialogListener() {
        }

        public void onClick(DialogInterface dialog, int which) {
            Global.resultBitmap = null;
            finish();
        }
    }

    /**
     * Receives EasyImage's result. The first file is sent to startCrop with the current
     * isGalleryPick, an empty result shows a toast, errors are printed, and a cancel does nothing.
     */
    class PickerCallback extends DefaultCallback {
        PickerCallback() {
        }

        public void onImagePickerError(Throwable error, MediaSource source) {
            error.printStackTrace();
        }

        public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
            if (imageFiles.length > 0) {
                startCrop(Uri.fromFile(imageFiles[0].getFile()), isGalleryPick);
            } else {
                Toast.makeText(LandscapeBlendActivity.this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
            }
        }

        public void onCanceled(MediaSource source) {
        }
    }

    /**
     * Refades the current result bitmap at the slider level off the UI thread, then shows it on
     * the layer's visible view.
     */
    private class OpacityTask extends AsyncTask<Integer, Void, Void> {
        Integer level;
        Bitmap result;

        private OpacityTask() {
        }

        public Void doInBackground(Integer... params) {
            Bitmap bmp;
            int progress;
            level = params[0];
            // Level 0 is raised to a fade width of 1, so fadeEdges never receives 0. For non-zero
            // levels a missing resultBitmap ends the task with result still null.
            if (level == 0) {

                progress = 1;
                bmp = Global.resultBitmap;
            } else {
                bmp = Global.resultBitmap;

                progress = level;
                if (bmp == null) return null;
            }
            // The width and height passed are the static imageWidth and imageHeight, not the
            // bitmap's own size.
            result = CompressImage.fadeEdges(bmp, progress, imageWidth, imageHeight);
            return null;
        }

        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            try {
                // Level 0 shows the width-1 result. A missing result bitmap shows a toast and
                // disables the slider. Any other level shows the result and stores the level as
                // both content description and frameSize.
                if (level == 0) {
                    frameSize = 1;
                    Global.imageView2.setImageBitmap(result);
                    Global.imageView2.setContentDescription("1");
                    frameSize = 1;
                } else if (Global.resultBitmap == null) {
                    Toast.makeText(getApplicationContext(), R.string.touch_image, Toast.LENGTH_LONG).show();
                    opacitySeekbar.setEnabled(false);
                } else {
                    opacitySeekbar.setEnabled(true);
                    Global.imageView2.setImageBitmap(result);
                    Global.imageView2.setContentDescription(level + "");
                    frameSize = level;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Loads the next page of catalogue items when the two-column grid is scrolled to its end.
     */
    class PaginationScrollListener extends RecyclerView.OnScrollListener {
        PaginationScrollListener() {
        }

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = gridLayoutManager.getChildCount();
            int totalItemCount = gridLayoutManager.getItemCount();
            int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
            // Triggers only when no load is running, more items remain, the last item is visible
            // and more than 12 items are loaded. For example, with 15 loaded, 6 visible and the
            // first at 9, 6 + 9 >= 15 fires. A category with 12 or fewer items never pages.
            if (!isLoadingMore && hasMoreItems && visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount > 12) {
                // The load is posted so that it runs after the current scroll callback returns,
                // not inside it.
                recyclerView.post(new Runnable() {
                    public void run() {
                        loadMore();
                    }
                });
            }
        }

        public void loadMore() {
            // The flag is set before loading so that further scroll events do not start a second
            // page. The adapter's item count is the next start index.
            isLoadingMore = true;
            loadBackgrounds(buttonAdapter.getItemCount());
        }
    }
}
