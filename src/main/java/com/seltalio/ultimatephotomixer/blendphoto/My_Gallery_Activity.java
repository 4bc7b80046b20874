/*
 * Shows the app's saved photos in a two-column grid and opens a tapped photo in ImageSliderView,
 * refreshing the grid when that screen returns. onCreate reads the shared list
 * BlendMeApplication.savedFiles, loading it first only when BlendMeApplication.isPhotoSaved is
 * false, then wires the RecyclerView to a GalleryAdapter and sets up a banner and an interstitial
 * ad. A tap in the adapter's view holder starts the slider with request code 10 and then tries to
 * show the interstitial. onActivityResult reads savedFiles again and hands it to the existing
 * adapter. Both the back key and the toolbar's up button return to BlendStartActivity.
 */
package com.seltalio.ultimatephotomixer.blendphoto;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.seltalio.ultimatephotomixer.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class My_Gallery_Activity extends BaseActivity {
    private AdView mAdView;
    /**
     * Requested once in onCreate and shown after a gallery tap; when it closes, its listener calls
     * PassIntent1.
     */
    private InterstitialAd mInterstitialAd1;
    /**
     * Shown when there are no saved files, or with a permission message when
     * BlendMeApplication.isBlendActive is false.
     */
    private TextView notAvailableText;
    /**
     * Assigned only when onCreate finds a non-empty list, so it stays null otherwise and
     * onActivityResult then skips the refresh.
     */
    private GalleryAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Has an empty body, so closing the interstitial or finding none loaded leads to no further
     * step; the slider has already been started by the tap before this runs.
     */
    private void PassIntent1() {
    }

    private void prepareResources() {
        // Delegates to Constant.loadSavedFiles with this activity as the context; the grid is then
        // built from BlendMeApplication.savedFiles.
        Constant.loadSavedFiles(this);
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the slider launched with request code 10 from a gallery tap is handled, and only
        // when it returns RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 10) {
            try {
                // If the grid started empty, no adapter exists, so even newly present files are
                // not shown here.
                if (BlendMeApplication.savedFiles != null && this.adapter != null) {
                    // setImages swaps the list and calls notifyDataSetChanged, so every cell is
                    // rebound.
                    this.adapter.setImages(BlendMeApplication.savedFiles);
                    // A list emptied in the slider shows the "not available" text again over the
                    // grid.
                    if (BlendMeApplication.savedFiles != null && BlendMeApplication.savedFiles.size() == 0) {
                        try {
                            this.notAvailableText.setVisibility(View.VISIBLE);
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
            } catch (NoSuchMethodError e6) {
                e6.printStackTrace();
            } catch (NullPointerException e22) {
                e22.printStackTrace();
            } catch (IllegalStateException e32) {
                e32.printStackTrace();
            } catch (NumberFormatException e42) {
                e42.printStackTrace();
            } catch (Exception e52) {
                e52.printStackTrace();
            }
        }
        // Runs for every result, including ones this method did not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gallery);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setTypeface(Typeface.createFromAsset(getAssets(), Constant.fontStylish));
        setSupportActionBar(toolbar);
        // The toolbar title set above is cleared here; the visible title is the toolbar_title
        // TextView with the font from Constant.fontStylish.
        getSupportActionBar().setTitle(null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Action bar elevation is applied only on API 21 (Lollipop) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(25.0f);
        }
        this.notAvailableText = findViewById(R.id.txtnotavailable);
        // When isPhotoSaved is true, the list already in BlendMeApplication is used without
        // reloading.
        if (!BlendMeApplication.isPhotoSaved) {
            try {
                prepareResources();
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
        RecyclerView recyclerView = findViewById(R.id.rv_gallery);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        // The gap between cells comes from the R.dimen.one dimension.
        recyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.one)));
        // When isBlendActive is false, no adapter is created and only the permission message is
        // shown.
        if (BlendMeApplication.isBlendActive) {
            try {
                // A null list and an empty list both show the "not available" text.
                if (BlendMeApplication.savedFiles == null) {
                    this.notAvailableText.setVisibility(View.VISIBLE);
                } else if (BlendMeApplication.savedFiles.size() <= 0) {
                    this.notAvailableText.setVisibility(View.VISIBLE);
                } else {
                    this.adapter = new GalleryAdapter(this, BlendMeApplication.savedFiles);
                    recyclerView.setAdapter(this.adapter);
                }
            } catch (NoSuchMethodError e6) {
                e6.printStackTrace();
            } catch (NullPointerException e22) {
                e22.printStackTrace();
            } catch (IllegalStateException e32) {
                e32.printStackTrace();
            } catch (NumberFormatException e42) {
                e42.printStackTrace();
            } catch (Exception e52) {
                e52.printStackTrace();
            }
        } else {
            this.notAvailableText.setVisibility(View.VISIBLE);
            this.notAvailableText.setText(R.string.youhavenotgivepermission);
        }
        // The banner is made visible only in onAdLoaded; a failed load leaves it at the visibility
        // the layout gives it.
        this.mAdView = findViewById(R.id.ad_view);
        this.mAdView.loadAd(new AdRequest.Builder().build());
        this.mAdView.setAdListener(new AdListener() {
                                       @Override
                                       public void onAdLoaded() {
                                           super.onAdLoaded();
                                           My_Gallery_Activity.this.mAdView.setVisibility(View.VISIBLE);
                                       }

                                       @Override
                                       public void onAdFailedToLoad(int errorCode) {
                                           super.onAdFailedToLoad(errorCode);
                                       }
                                   }
        );
        this.mInterstitialAd1 = new InterstitialAd(this);
        this.mInterstitialAd1.setAdUnitId(getString(R.string.ad_id_interstitial));
        this.mInterstitialAd1.setAdListener(new AdListener() {
                                                @Override
                                                public void onAdClosed() {
                                                    My_Gallery_Activity.this.PassIntent1();
                                                }
                                            }
        );
        // Starts the first interstitial request.
        LoadInterstitial1();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; BlendStartActivity is then started and this
        // activity finished.
        super.onBackPressed();
        try {
            Intent startAct = new Intent(getApplicationContext(), BlendStartActivity.class);
            // An existing BlendStartActivity is brought forward and the activities above it are
            // cleared.
            startAct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startAct);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void LoadInterstitial1() {
        // Skips a new request while one is in flight or an ad is already waiting, so taps do not
        // stack requests.
        if (!this.mInterstitialAd1.isLoading() && !this.mInterstitialAd1.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            this.mInterstitialAd1.loadAd(adRequest);
        }
    }

    private void showInterstitial1() {
        // With no ad ready, the code goes straight to PassIntent1 instead of showing anything.
        if (this.mInterstitialAd1 == null || !this.mInterstitialAd1.isLoaded()) {
            PassIntent1();
        } else {
            this.mInterstitialAd1.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow reuses the back path, so it also returns to BlendStartActivity.
        if (item.getItemId() == android.R.id.home) {
            try {
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (item.getItemId() == R.id.share_app) {
            // The share text is Constant.sharestring followed directly by Constant.appStoreUrl,
            // with no separator added.
            String shareText = Constant.sharestring + Constant.appStoreUrl;
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            // The ACTION_SEND intent is started directly, without a chooser.
            startActivity(sendIntent);
            return super.onOptionsItemSelected(item);
        } else if (item.getItemId() == R.id.moreapp) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.developerStoreUrl)));
                return super.onOptionsItemSelected(item);
            } catch (ActivityNotFoundException anfe) {
                // Raised when no installed app can open the store link; a toast is shown instead.
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                return super.onOptionsItemSelected(item);
            }
        } else if (item.getItemId() != R.id.rate_us) {
            return super.onOptionsItemSelected(item);
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.appStoreUrl)));
                return super.onOptionsItemSelected(item);
            } catch (ActivityNotFoundException anfe2) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                return super.onOptionsItemSelected(item);
            }
        }
    }

    public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<File> images;

        /**
         * The list is untyped here.
         */
        GalleryAdapter(My_Gallery_Activity activity, ArrayList images) {
            // The activity argument is not kept; the adapter reaches the activity through
            // My_Gallery_Activity.this.
            this(images);
        }

        private GalleryAdapter(ArrayList<File> images) {
            this.images = images;
        }

        @Override
        public int getItemCount() {
            // The list must be non-null; onCreate only builds the adapter with a non-empty list.
            return this.images.size();
        }

        public void setImages(ArrayList<File> images) {
            this.images = images;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // onCreateViewHolder only ever returns ImageViewHolder, so this check always passes.
            if (viewHolder instanceof ImageViewHolder) {
                // Glide loads the File at this position into the cell, using the application
                // context rather than the activity.
                Glide.with(My_Gallery_Activity.this.getApplicationContext()).load(this.images.get(position)).into(((ImageViewHolder) viewHolder).imageView);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching to the parent, because RecyclerView adds the view itself.
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallerview, parent, false));
        }

        private class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            private ImageViewHolder(View itemView) {
                super(itemView);
                this.imageView = itemView.findViewById(R.id.galleryimage);
                // The listener is set once per holder and reads the position at click time, so a
                // recycled holder opens the photo it currently shows.
                this.imageView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(My_Gallery_Activity.this, ImageSliderView.class);
                            // If the holder is no longer bound, getAdapterPosition returns
                            // NO_POSITION (-1), get throws, and the catch-all below swallows the
                            // exception.
                            intent.putExtra(Constant.tempFilePath, GalleryAdapter.this.images.get(ImageViewHolder.this.getAdapterPosition()).getAbsolutePath());
                            // The grid index is passed along with the file path under the key
                            // "position".
                            intent.putExtra("position", getAdapterPosition());
                            // Request code 10 is the one onActivityResult checks before refreshing
                            // the grid.
                            My_Gallery_Activity.this.startActivityForResult(intent, 10);
                            // The interstitial is tried after the slider has started, so the ad
                            // appears over the slider screen.
                            My_Gallery_Activity.this.showInterstitial1();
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
                });
            }
        }
    }
}
