/*
 * Drives the photo blend editor screen: the user picks a background frame, stacks photos over it
 * as pixelated blend layers, adjusts opacity, mosaic size and shape masks, then passes a snapshot
 * to the next editor. Images come in through the in-app gallery (request 27) or the EasyImage
 * chooser, pass through UCrop, and land in handleCropResult, which either refits the frame or adds
 * a new layer. Layer state is shared through static EditorViews fields, which the opacity task,
 * shape masks and reset logic all read and write. A paged, multi-selectable grid of background
 * thumbnails feeds favorites and unlock flags kept in preferences.
 */
package dalledex.natureblend.multiple.photo.blender.Utils.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import android.view.View.OnClickListener;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import adapter.ShapeGridAdapter;

import dalledex.natureblend.multiple.photo.blender.R;
import dalledex.natureblend.multiple.photo.blender.Utils.AppUtils;
import dalledex.natureblend.multiple.photo.blender.Utils.BitmapUtils;
import dalledex.natureblend.multiple.photo.blender.Utils.DalleDexApplication;
import dalledex.natureblend.multiple.photo.blender.Utils.EditorViews;
import dalledex.natureblend.multiple.photo.blender.Utils.GalleryUtils;
import dalledex.natureblend.multiple.photo.blender.Utils.blendvalkoBG.BlendTouchListener;
import dalledex.natureblend.multiple.photo.blender.Utils.blendvalkoBG.CancelListener;
import dalledex.natureblend.multiple.photo.blender.Utils.blendvalkoBG.DismissListener;
import dalledex.natureblend.multiple.photo.blender.Utils.blendvalkoBG.ItemClickListener;
import dalledex.natureblend.multiple.photo.blender.Utils.blendvalkoBG.ShapeItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralledor.log.FB_And_Google_Intrestital_ADs;
import com.ralledor.log.FB_And_Google_banner;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import helper.ImageSize;
import helper.PrefsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.ImageEntry;

import pl.aprilapps.easyphotopicker.ChooserType;
import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

import transform.ShapeMaskTransformation;

/**
 * The activity is the listener for both seek bars and for every tab, close and done button wired
 * in initViews. onClick and onProgressChanged therefore dispatch on the view id.
 */
public class MainBlendActivity extends MyApplicationActivity implements SeekBar.OnSeekBarChangeListener, OnClickListener {
    /**
     * Request code for the in-app gallery activity; onActivityResult matches it to route the
     * picked image into handleCropResult.
     */
    private static final int REQUEST_CODE_GALLERY = 27;
    /**
     * Points at the live activity while it is resumed. It is set in onCreate and onResume and
     * cleared in onPause, so any reader between pause and resume sees null.
     */
    public static MainBlendActivity instance;
    /**
     * Static so it can be reached without an instance. onProgressChanged inverts its progress into
     * the visible layer's alpha.
     */
    public static SeekBar borderSeekBar;
    /**
     * Read as the square test in applyShapeMask and as the bounds OpacityTask passes to pixelate.
     */
    public static int imageWidth;
    public static int imageHeight;
    /**
     * Holds one ImageSize per added layer, in insertion order. addBlendLayer tags each layer's
     * hidden original with its index in this list, and initViews resets it to an empty list for
     * each new screen.
     */
    public static ArrayList<ImageSize> imageSizes = null;
    /**
     * Sets the mosaic block size through OpacityTask. setOpacityEnabled and OpacityTask turn its
     * input on and off.
     */
    public static SeekBar opacitySeekBar;
    private int screenWidth;
    public int maxSelectable;
    private int screenHeight;
    private LinearLayout seekbarDisplayLayout;
    public RelativeLayout favLayout;
    private ImageView frameImage;
    private RelativeLayout drawArea;
    public ImageView deleteImageButton;
    private ImageView blendButton;
    private ImageView backgroundButton;
    private ImageView addImageButton;
    private ImageView shapeButton;
    private TextView blendLabel;
    private TextView backgroundLabel;
    private TextView addImageLabel;
    private TextView shapeLabel;
    private RelativeLayout backgroundOptionLayout;
    private LinearLayout blendLayout;
    private LinearLayout backgroundLayout;
    private LinearLayout addImageLayout;
    private LinearLayout shapeLayout;
    private RelativeLayout shapeViewLayout;
    private ImageView opacityButton;
    private ViewPager shapePager;
    private RelativeLayout shapeDeleteLayout;
    public ImageView shapePreview;
    private RelativeLayout topLayout;
    private LinearLayout bottomLayout;
    private Activity activity = this;
    /**
     * Asset paths for the background strip. ShapeItemClickListener indexes this array by adapter
     * position, and initViews loads entry 0 as the starting frame. Entries 0 and 1 name the same
     * file.
     */
    public String[] backgroundPaths = {"bg/bg1.jpg", "bg/bg1.jpg", "bg/bg2.jpg", "bg/bg3.jpg", "bg/bg4.jpg", "bg/bg5.jpg",
            "bg/bg6.jpg", "bg/bg7.jpg", "bg/bg8.jpg", "bg/bg9.jpg", "bg/bg10.jpg",
            "bg/bg11.jpg", "bg/bg12.jpg", "bg/bg13.jpg", "bg/bg14.jpg", "bg/bg15.jpg",
            "bg/bg16.jpg", "bg/bg17.jpg", "bg/bg18.jpg", "bg/bg19.jpg", "bg/bg20.jpg",
            "bg/bg21.jpg", "bg/bg22.jpg", "bg/bg23.jpg", "bg/bg24.jpg", "bg/bg25.jpg",
            "bg/bg26.jpg"};
    /**
     * Decides where a cropped image goes. True sends it to the background frame through
     * loadAndFitImage and asks UCrop for a square crop; false adds it as a new blend layer.
     */
    public boolean fromGallery = false;
    /**
     * Copies of the picked grid entries, with pathPrefix folded into their names. selectedCount is
     * kept in step with its size.
     */
    public ArrayList<ImageEntry> selectedImages = new ArrayList<ImageEntry>();
    /**
     * The adapter's backing list. loadImagePage appends up to 15 entries of allImages at a time,
     * so its size is always the start index of the next page.
     */
    private ArrayList<ImageEntry> pagedImages = new ArrayList<ImageEntry>();
    /**
     * The full source list that pages are cut from. It must be assigned before loadImagePage first
     * runs, because that method reads its size straight away.
     */
    public ArrayList<ImageEntry> allImages;
    /**
     * Adapter position of the last grid item handled by onImageItemClick; -1 means the holder was
     * detached when tapped.
     */
    public int clickedPosition = 0;
    public int selectedCount = 0;
    /**
     * Paging guards. isLoading blocks a second request while one is in progress, and hasMore
     * becomes false once loadImagePage is asked to start past the end.
     */
    public boolean isLoading = false;
    public boolean hasMore = true;
    /**
     * Prepended to every image name when keying preferences, favorites and selection entries. The
     * same name under two different prefixes therefore counts as two separate items.
     */
    public String pathPrefix = "";
    /**
     * Id given to each layer container that addBlendLayer creates.
     */
    private int nextLayoutId = 1;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch on the opacity bar. Progress
     * set from code therefore never starts an OpacityTask.
     */
    private boolean isSeeking = false;
    /**
     * When true, a grid tap toggles selection instead of choosing an image and the favorite
     * buttons are hidden. Closing the category panel then goes through applySelectedBackgrounds or
     * a discard dialog.
     */
    public boolean multiSelectMode = false;
    /**
     * The current mosaic block edge in pixels. addBlendLayer and applyCroppedImage derive it from
     * a layer's short side, and OpacityTask sets it to the slider level.
     */
    public int blockSize;
    public ProgressBar loadingBar;
    private ProgressBar reloadBar;
    private ProgressBar dataLoadBar;
    /**
     * Created by setupImageAdapter on the first page. Null until then, which refreshImageAdapter
     * checks for.
     */
    public BlendImageAdapter imageAdapter;
    public ImageEntry currentImage;
    public RelativeLayout categoryLayout;
    public RelativeLayout newFrameLayout;
    private RecyclerView controlRecycler;
    private RecyclerView favRecycler;
    private RecyclerView onlineRecycler;
    public GridLayoutManager gridLayoutManager;
    private RecyclerView onlineCategoryRecycler;
    /**
     * Built in onCreate. onActivityResult hands every result to it before its own switch.
     */
    private EasyImage imagePicker;
    public ImageView doneCategoryButton;
    public ImageView doneFrameButton;
    private RelativeLayout menuLayout;
    RecyclerView diagonalRecycler;
    RecyclerView circleRecycler;
    RecyclerView rectangleRecycler;
    RecyclerView triangleRecycler;
    RecyclerView polygonRecycler;
    /**
     * Created in the constructor so initViews can attach it to the online grid.
     */
    private RecyclerView.OnScrollListener scrollListener;
    CircleShapeAdapter circleAdapter;
    DiagonalShapeAdapter diagonalAdapter;
    RectangleShapeAdapter rectangleAdapter;
    PolygonShapeAdapter polygonAdapter;
    TriangleShapeAdapter triangleAdapter;
    private List<ShapeItem> circleShapes;
    private List<ShapeItem> diagonalShapes;
    private List<ShapeItem> polygonShapes;
    private List<ShapeItem> rectangleShapes;
    private List<ShapeItem> triangleShapes;
    RelativeLayout circleButtonLayout;
    RelativeLayout triangleButtonLayout;
    RelativeLayout polygonButtonLayout;
    RelativeLayout rectangleButtonLayout;
    RelativeLayout diagonalButtonLayout;
    RelativeLayout adLayout;
    /**
     * The last opacity job started. It is kept so that a newer slider move can cancel it before
     * starting another.
     */
    OpacityTask opacityTask;
    /**
     * Fixed timing, position and meta values for the synthetic ACTION_UP events that
     * addBlendLayer, applyShapeMask and applyCroppedImage dispatch. Both times are read once, when
     * the activity object is created, not per event.
     */
    long downTime = SystemClock.uptimeMillis();
    long eventTime = SystemClock.uptimeMillis() + 100L;
    float downX = 0.0f;
    float downY = 0.0f;
    int metaState = 0;
    private ProgressDialog progressDialog;
    /**
     * Builds the grid's paging listener before onCreate, so that initViews can register it on the
     * online grid.
     */
    public MainBlendActivity() {
        this.scrollListener = new MainBlendActivity.ImageScrollListener();
        this.bubbleFirstTime = true;
    }

    /**
     * Moves a view in from one parent-width to the right to its own place over 500 ms, speeding up
     * as it goes. Used by toggleSlidePanel for the side panels.
     */
    private Animation createSlideInFromRightAnimation() {
        TranslateAnimation slideIn = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F
        );
        slideIn.setDuration(500L);
        slideIn.setInterpolator(new AccelerateInterpolator());
        return slideIn;
    }

    /**
     * The reverse slide, from the view's own place to one parent-width to the right. slideOutView
     * and toggleSlidePanel start it just before setting the view INVISIBLE.
     */
    private Animation createSlideOutRightAnimation() {
        TranslateAnimation slideOut = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 1.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F
        );
        slideOut.setDuration(500L);
        slideOut.setInterpolator(new AccelerateInterpolator());
        return slideOut;
    }

    /**
     * Slides a bottom panel up from one parent-height below over 700 ms. switchPanel uses it when
     * opening a tool panel.
     */
    private Animation createSlideInUpAnimation() {
        TranslateAnimation slideInUp = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 1.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F
        );
        slideInUp.setDuration(700L);
        slideInUp.setInterpolator(new AccelerateInterpolator());
        return slideInUp;
    }

    /**
     * Slides a bottom panel down by its parent's height over 700 ms. Callers set INVISIBLE right
     * after starting it; a parent still draws a child while its animation runs, so the slide plays
     * out and the panel then stays hidden.
     */
    private Animation createSlideOutDownAnimation() {
        TranslateAnimation slideOutDown = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 1.0F
        );
        slideOutDown.setDuration(700L);
        slideOutDown.setInterpolator(new AccelerateInterpolator());
        return slideOutDown;
    }

    /**
     * Runs only for the first page. It hides the initial loading bar and binds a new
     * BlendImageAdapter over pagedImages, which later pages append to.
     */
    private void setupImageAdapter() {
        this.dataLoadBar.setVisibility(View.GONE);
        this.imageAdapter = new BlendImageAdapter(this, this, pagedImages);
        this.onlineRecycler.setAdapter(this.imageAdapter);
    }

    /**
     * Later pages only notify the adapter. The null check covers the case where loadImagePage runs
     * past the end before any adapter exists, such as an empty allImages on page 0.
     */
    private void refreshImageAdapter() {
        if (this.imageAdapter != null) {
            this.imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up views, wires listeners and layout managers, and puts the screen in its starting
     * state. onCreate calls it once, after setContentView, because every lookup here depends on
     * the inflated layout.
     */
    private void initViews() {
        // The list is static, so it is replaced here to make layer indices start at 0 again for
        // each new screen instance.
        imageSizes = new ArrayList<>();
        // The screen size in pixels feeds the frame sizing in adjustLayoutForImage and
        // adjustSquareSize, and the scaling in addBlendLayer.
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenHeight = metrics.heightPixels;
        this.screenWidth = metrics.widthPixels;
        this.controlRecycler = (RecyclerView) this.findViewById(R.id.rvControl);
        borderSeekBar = (SeekBar) this.findViewById(R.id.borderSeekbar);
        this.newFrameLayout = (RelativeLayout) this.findViewById(R.id.llnewframe);
        this.categoryLayout = (RelativeLayout) this.findViewById(R.id.llcategory);
        this.onlineRecycler = (RecyclerView) this.findViewById(R.id.onlinemRecycleview);
        this.onlineCategoryRecycler = (RecyclerView) this.findViewById(R.id.onlinemRecycleview_category);
        this.favRecycler = (RecyclerView) this.findViewById(R.id.favRecycleview);
        this.dataLoadBar = (ProgressBar) this.findViewById(R.id.progressbarloaddata);
        ProgressBar dataLoadBarCategory = (ProgressBar) this.findViewById(R.id.progressbarloaddata_category);
        this.reloadBar = (ProgressBar) this.findViewById(R.id.progressbarReload);
        this.loadingBar = (ProgressBar) this.findViewById(R.id.progressbar);
        opacitySeekBar = (SeekBar) this.findViewById(R.id.opacitySeekbar);
        this.seekbarDisplayLayout = (LinearLayout) this.findViewById(R.id.seekbarDisplay);
        this.backgroundOptionLayout = (RelativeLayout) this.findViewById(R.id.rl_backgroundoption);
        this.menuLayout = (RelativeLayout) this.findViewById(R.id.button_menu_layout);
        LinearLayout shapeList = (LinearLayout) this.findViewById(R.id.shapelist);
        this.favLayout = (RelativeLayout) this.findViewById(R.id.llfavframe);
        this.topLayout = (RelativeLayout) this.findViewById(R.id.llTop);
        this.bottomLayout = (LinearLayout) this.findViewById(R.id.rlbottom);


        // Both bars report to this activity; onProgressChanged tells them apart by id.
        borderSeekBar.setOnSeekBarChangeListener(this);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        this.frameImage = (ImageView) this.findViewById(R.id.frameImage);
        this.drawArea = (RelativeLayout) this.findViewById(R.id.relSave);
        TextView catName = (TextView) this.findViewById(R.id.txtcatname);
        TextView favName = (TextView) this.findViewById(R.id.txtfavnameMessage);
        this.deleteImageButton = (ImageView) this.findViewById(R.id.imgimagedelete);
        this.blendButton = (ImageView) this.findViewById(R.id.ivblend);
        this.backgroundButton = (ImageView) this.findViewById(R.id.ivbackground);
        this.addImageButton = (ImageView) this.findViewById(R.id.ivaddimage);
        this.shapeButton = (ImageView) this.findViewById(R.id.ivshape);
        this.blendLabel = (TextView) this.findViewById(R.id.txt_blend);
        this.backgroundLabel = (TextView) this.findViewById(R.id.txt_background);
        this.addImageLabel = (TextView) this.findViewById(R.id.txt_addimage);
        this.shapeLabel = (TextView) this.findViewById(R.id.txt_shape);
        this.blendLayout = (LinearLayout) this.findViewById(R.id.llblendimage);
        this.backgroundLayout = (LinearLayout) this.findViewById(R.id.llbackground);
        this.addImageLayout = (LinearLayout) this.findViewById(R.id.lladdimage);
        this.shapeLayout = (LinearLayout) this.findViewById(R.id.llshape);
        ProgressBar shapeLoadBar = (ProgressBar) this.findViewById(R.id.progressbarshape);
        this.opacityButton = (ImageView) this.findViewById(R.id.ivopacity);
        this.shapePager = (ViewPager) this.findViewById(R.id.shapepager);
        this.shapeDeleteLayout = (RelativeLayout) this.findViewById(R.id.rlshapedelete);
        this.shapePreview = (ImageView) this.findViewById(R.id.shapeshowimage);
        this.shapeViewLayout = (RelativeLayout) this.findViewById(R.id.llshapeview);
        this.doneFrameButton = (ImageView) this.findViewById(R.id.imgdoneframe);
        this.doneCategoryButton = (ImageView) this.findViewById(R.id.imgdonecategory);
        this.findViewById(R.id.imgclodefav).setOnClickListener(this);
        this.findViewById(R.id.imgclodenewframe).setOnClickListener(this);
        this.findViewById(R.id.shapeshowimage).setOnClickListener(this);
        this.findViewById(R.id.imgclodenewframe_category).setOnClickListener(this);
        // The online grid's manager is kept in a field because ImageScrollListener queries it for
        // visible and total item counts.
        this.gridLayoutManager = new GridLayoutManager(this.getApplicationContext(), 2, 1, false);
        this.onlineRecycler.setLayoutManager(this.gridLayoutManager);
        this.onlineRecycler.addOnScrollListener(this.scrollListener);
        this.favRecycler.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 2, 1, false));
        this.onlineCategoryRecycler.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), 1, false));
        this.onlineCategoryRecycler.setItemAnimator(new DefaultItemAnimator());
        this.onlineCategoryRecycler.setHasFixedSize(true);
        this.controlRecycler.setLayoutManager(new LinearLayoutManager(this.activity, 0, false));
        this.controlRecycler.setHasFixedSize(true);
        // The strip's tiles come from backgroundPaths. Taps arrive in ShapeItemClickListener
        // together with the tile position.
        this.controlRecycler.setAdapter(new ShapeGridAdapter(this.activity, backgroundPaths, new MainBlendActivity.ShapeItemClickListener()));
        // A caller may pass a starting image as the imageUri extra, and it becomes the first blend
        // layer. If loading it throws, the screen carries on without a layer.
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            try {
                this.loadBitmapFromPath(this.getIntent().getStringExtra("imageUri"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Sizes the frame for a non-square image before any background arrives.
        // loadBackgroundImage resizes it again once the real bitmap's shape is known.
        this.adjustLayoutForImage();
        this.loadBackgroundImage(AppUtils.assetBaseUrl + this.backgroundPaths[0]);
        this.blendLayout.setOnClickListener(this);
        this.backgroundLayout.setOnClickListener(this);
        this.addImageLayout.setOnClickListener(this);
        this.shapeLayout.setOnClickListener(this);
        this.deleteImageButton.setOnClickListener(this);
        this.doneFrameButton.setOnClickListener(this);
        this.doneCategoryButton.setOnClickListener(this);
        // Simulates a tap on the blend tab through onClick. The tab starts highlighted, and its
        // slider panel opens if it was hidden.
        this.blendLayout.performClick();
        this.getSharedPreferences("PhotoBlender_potriat", 0);
        // When the application's running flag is set, its timer is stopped on entering this
        // screen.
        if (DalleDexApplication.isRunning) {
            DalleDexApplication.create().stopTimer();
        }

    }

    /**
     * Records the IsBubbleOnceDONE preference the first time a selection is committed, so this
     * body runs at most once per install. checkBubbleOnce reads the same key.
     */
    private void showBubbleTipOnce() {
        if (!PrefsHelper.getBoolean(this.getApplicationContext(), "IsBubbleOnceDONE")) {
            PrefsHelper.putBoolean(this.getApplicationContext(), "IsBubbleOnceDONE", true);
            this.findViewById(R.id.view_selectedbackground_fav);
        }
    }

    /**
     * Dismisses the dialog only if it is still showing, then drops the reference, so a second call
     * does nothing. onDestroy calls it so a dialog does not outlive the window.
     */
    private void dismissProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Commits a multi-selection. Each selected entry gets a preference flag under its prefixed
     * name, which getItemViewType reads as unlocked, and is inserted into the data manager. The
     * selection is then cleared, both picker panels slide away, and the background tab is tapped
     * so its panel shows the new tiles.
     */
    private void applySelectedBackgrounds() {
        // An empty selection shows a toast and returns. Only if showing the toast throws does
        // control go on into the commit steps, which then have nothing to commit.
        if (this.selectedImages.size() == 0) {
            try {
                Toast.makeText(this.getApplicationContext(), this.getString(R.string.notselected_background), 1).show();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (ImageEntry selectedImage : this.selectedImages) {
            // The key is pathPrefix plus the grid name, because addToSelection already added the
            // prefix. This matches the lookup in getItemViewType exactly.
            PrefsHelper.putBoolean(this.getApplicationContext(), selectedImage.getName(), true);
            DalleDexApplication.dataManager.insert(selectedImage);
        }

        this.clearSelection();
        this.slideOutView(this.newFrameLayout);
        this.slideOutView(this.categoryLayout);
        // performClick goes through onClick, which toggles the background panel; it opens if it
        // was closed.
        this.backgroundLayout.performClick();
        // Brings the background strip back to its first tile.
        this.controlRecycler.scrollToPosition(0);
        this.showBubbleTipOnce();
    }

    /**
     * Hides a bottom panel with the slide-down animation. A panel that is already hidden is left
     * untouched, so it can be called for every panel on each tab switch.
     */
    private void slideOutPanel(View panel) {
        if (panel.getVisibility() == View.VISIBLE) {
            try {

                panel.startAnimation(this.createSlideOutDownAnimation());
                panel.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Toggles a bottom panel. A visible panel slides down and its tab loses the highlight; a
     * hidden one slides up. Tapping the same tab twice therefore closes its panel and clears the
     * highlight that highlightSelectedTab just set.
     */
    private void switchPanel(View panel, View tab) {
        if (panel.getVisibility() == View.VISIBLE) {
            try {
                panel.startAnimation(this.createSlideOutDownAnimation());
                panel.setVisibility(View.INVISIBLE);
                this.resetTabHighlight(tab);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        panel.startAnimation(this.createSlideInUpAnimation());
        panel.setVisibility(View.VISIBLE);
    }

    /**
     * All four tabs go back to their white default icons first, so earlier highlights do not
     * linger after the switch.
     */
    private void highlightSelectedTab(View tab) {
        this.blendButton.setImageResource(R.drawable.opacity);
        this.blendLabel.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.white));
        this.backgroundButton.setImageResource(R.drawable.background);
        this.backgroundLabel.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.white));
        this.addImageButton.setImageResource(R.drawable.addimage);
        this.addImageLabel.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.white));
        this.shapeButton.setImageResource(R.drawable.shape);
        this.shapeLabel.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.white));
        // An id outside the four tabs leaves every tab in its default look.
        switch (tab.getId()) {
            case R.id.lladdimage:
                this.addImageButton.setImageResource(R.drawable.addimageselected);
                this.addImageLabel.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.light_yellow));
                break;
            case R.id.llbackground:
                this.backgroundButton.setImageResource(R.drawable.backgroundselected);
                this.backgroundLabel.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.light_yellow));
                break;
            case R.id.llblendimage:
                try {
                    this.blendButton.setImageResource(R.drawable.opacityselected);
                    this.blendLabel.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.light_yellow));
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // a failure here falls through to the shape tab
            case R.id.llshape:
                try {
                    this.shapeButton.setImageResource(R.drawable.shapeselected);
                    this.shapeLabel.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.light_yellow));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Reads the image location from GalleryUtils.selectedUri, not from the intent it receives. A
     * null URI only produces a toast.
     */
    private void handleCropResult(Intent data) {
        if (GalleryUtils.selectedUri == null) {
            try {
                Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, 0).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                // fromGallery was set by the strip's gallery tile, so the image becomes the frame.
                // Otherwise the add-image tab is un-highlighted and the image becomes a new layer.
                if (this.fromGallery) {
                    this.loadAndFitImage(GalleryUtils.selectedUri.toString());
                } else {
                    this.resetTabHighlight(this.addImageLayout);
                    this.loadBitmapFromPath(GalleryUtils.selectedUri.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Unlike highlightSelectedTab, this clears only the given tab and leaves the others as they
     * are.
     */
    private void resetTabHighlight(View tab) {
        switch (tab.getId()) {
            case R.id.lladdimage:
                this.addImageButton.setImageResource(R.drawable.addimage);
                this.addImageLabel.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.white));
                break;
            case R.id.llbackground:
                this.backgroundButton.setImageResource(R.drawable.background);
                this.backgroundLabel.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.white));
                break;
            case R.id.llblendimage:
                try {
                    this.blendButton.setImageResource(R.drawable.opacity);
                    this.blendLabel.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.white));
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // a failure here falls through to the shape tab
            case R.id.llshape:
                try {
                    this.shapeButton.setImageResource(R.drawable.shape);
                    this.shapeLabel.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.white));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Decodes an image to a bitmap without a view target and hands it to addBlendLayer. Both
     * caches are bypassed because startCrop always writes the same cache file name, so a cached
     * entry for that path would return the previous crop.
     */
    private void loadBitmapFromPath(String path) {
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        RequestBuilder loader = Glide.with(this.getApplicationContext()).load(path).apply(options);
        loader.listener(new RequestListener() {
            // Drawables that are not a BitmapDrawable fail the cast, and the user gets the
            // not-found toast instead of a layer.
            public void addLayerFromDrawable(Drawable drawable) {
                try {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    if (bitmap != null) {
                        MainBlendActivity.this.addBlendLayer(bitmap);
                    }
                } catch (Exception e) {
                    Toast.makeText(MainBlendActivity.this.getApplicationContext(), MainBlendActivity.this.getString(R.string.image_not_found), 0).show();
                }

            }

            // Returning false lets Glide carry on with its normal failure handling; nothing is
            // shown to the user.
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            // The layer is added through runOnUiThread because view changes must happen on the
            // main thread. Returning false lets Glide finish the request normally.
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                MainBlendActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        addLayerFromDrawable((Drawable) resource);
                    }
                });
                return false;
            }
        });
        // submit() starts the load without binding it to any view, so only the listener ever sees
        // the result.
        loader.submit();
    }

    /**
     * Loads an image into the frame view, and once it is decoded sizes the frame either square or
     * proportional, depending on the bitmap's shape. The spinner stays visible until one of the
     * two callbacks hides it.
     */
    private void loadAndFitImage(String uri) {
        this.loadingBar.setVisibility(View.VISIBLE);
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true);
        RequestBuilder requestBuilder = Glide.with(this.getApplicationContext()).load(uri).apply(requestOptions);
        requestBuilder.listener(new RequestListener() {
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                MainBlendActivity.this.loadingBar.setVisibility(View.GONE);
                Toast.makeText(MainBlendActivity.this.getApplicationContext(), R.string.image_not_found, 1).show();
                return false;
            }

            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                try {
                    MainBlendActivity.this.loadingBar.setVisibility(View.GONE);
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    // Equal sides choose the square layout, for example a 1:1 crop from the
                    // gallery tile; any other shape uses adjustLayoutForImage.
                    if (bitmap.getWidth() == bitmap.getHeight()) {
                        MainBlendActivity.this.adjustSquareSize();
                    } else {
                        MainBlendActivity.this.adjustLayoutForImage();
                    }
                } catch (Exception e) {
                    Toast.makeText(MainBlendActivity.this.getApplicationContext(), MainBlendActivity.this.getString(R.string.image_not_found), 0).show();
                }

                return false;
            }
        });
        requestBuilder.into(this.frameImage);
    }

    /**
     * Used when leaving multi-select with nothing picked. The dialog cannot be cancelled, so the
     * user must answer; yes discards through onDiscardConfirmed.
     */
    private void showConfirmDialog(String message) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MainBlendActivity.this.onDiscardConfirmed(dialog, which);
            }
        });
        alertBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertBuilder.setCancelable(false);
        alertBuilder.show();
    }

    /**
     * Puts the picker back in single-tap mode: empties the selection, hides both done buttons and
     * zeroes the counter so the next pick starts fresh. It also sets the application's
     * first-launch flag and calls markFirstLaunchDone.
     */
    private void clearSelection() {
        this.selectedImages.clear();
        this.doneFrameButton.setVisibility(View.INVISIBLE);
        this.doneCategoryButton.setVisibility(View.INVISIBLE);
        this.selectedCount = 0;
        this.multiSelectMode = false;
        DalleDexApplication.isFirstLaunch = true;
        DalleDexApplication.create().markFirstLaunchDone();
    }


    /**
     * Shown by the shape tab; the other tab and button cases in onClick hide it again.
     */
    private void showMenu() {
        this.menuLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows one of the five shape lists and gives its button the selected background, while the
     * other four get the plain one. Ids outside these five change nothing. The recyclers are
     * assigned in onCreate after initViews, so this must not run before onCreate finishes.
     */
    public void BlendmainMenuButtons(View v) {
        switch (v.getId()) {
            case R.id.circle_button:
                this.circleRecycler.setVisibility(View.VISIBLE);
                this.triangleRecycler.setVisibility(View.GONE);
                this.polygonRecycler.setVisibility(View.GONE);
                this.rectangleRecycler.setVisibility(View.GONE);
                this.diagonalRecycler.setVisibility(View.GONE);
                this.circleButtonLayout.setBackgroundResource(R.drawable.toast_shape);
                this.diagonalButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.polygonButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.rectangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.triangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                break;
            case R.id.diagonal_button:
                this.diagonalRecycler.setVisibility(View.VISIBLE);
                this.circleRecycler.setVisibility(View.GONE);
                this.polygonRecycler.setVisibility(View.GONE);
                this.rectangleRecycler.setVisibility(View.GONE);
                this.triangleRecycler.setVisibility(View.GONE);
                this.diagonalButtonLayout.setBackgroundResource(R.drawable.toast_shape);
                this.circleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.polygonButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.rectangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.triangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                break;
            case R.id.polygon_button:
                this.polygonRecycler.setVisibility(View.VISIBLE);
                this.triangleRecycler.setVisibility(View.GONE);
                this.circleRecycler.setVisibility(View.GONE);
                this.rectangleRecycler.setVisibility(View.GONE);
                this.diagonalRecycler.setVisibility(View.GONE);
                this.polygonButtonLayout.setBackgroundResource(R.drawable.toast_shape);
                this.diagonalButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.circleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.rectangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.triangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                break;
            case R.id.rectangle_button:
                this.rectangleRecycler.setVisibility(View.VISIBLE);
                this.circleRecycler.setVisibility(View.GONE);
                this.polygonRecycler.setVisibility(View.GONE);
                this.triangleRecycler.setVisibility(View.GONE);
                this.diagonalRecycler.setVisibility(View.GONE);
                this.rectangleButtonLayout.setBackgroundResource(R.drawable.toast_shape);
                this.polygonButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.diagonalButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.circleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.triangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                break;
            case R.id.triangle_button:
                this.triangleRecycler.setVisibility(View.VISIBLE);
                this.circleRecycler.setVisibility(View.GONE);
                this.polygonRecycler.setVisibility(View.GONE);
                this.rectangleRecycler.setVisibility(View.GONE);
                this.diagonalRecycler.setVisibility(View.GONE);
                this.triangleButtonLayout.setBackgroundResource(R.drawable.toast_shape);
                this.rectangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.polygonButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.diagonalButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.circleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
        }

    }

    /**
     * Clears the shared result bitmap before finishing, so no bitmap from this session is left in
     * EditorViews.
     */
    public void onExitConfirmed(DialogInterface dialogInterface, int i) {
        EditorViews.resultBitmap = null;
        this.finish();
    }

    /**
     * Adds a photo as a new layer. The bitmap is scaled to the screen, recorded in imageSizes, and
     * wrapped in a container with a hidden original, a visible pixelated copy and a hidden bottom
     * original. The EditorViews statics then point at the new views, so later opacity, mask and
     * reset actions apply to this newest layer.
     */
    public void addBlendLayer(Bitmap originalBitmap) {
        Bitmap processedBitmap = BitmapUtils.scaleToScreen(originalBitmap, this.screenWidth, this.screenHeight);
        int width = processedBitmap.getWidth();
        int height = processedBitmap.getHeight();
        ImageSize sizeInfo = new ImageSize();
        sizeInfo.setHeight(height);
        sizeInfo.setWidth(width);
        // The tag set below is this entry's index, so the list and the tags must stay in step.
        imageSizes.add(sizeInfo);

        RelativeLayout containerLayout = new RelativeLayout(this.getApplicationContext());
        containerLayout.setId(this.nextLayoutId);

        ImageView topImage = new ImageView(this.getApplicationContext());
        topImage.setImageBitmap(processedBitmap);
        topImage.setTag(imageSizes.size() - 1);
        topImage.setVisibility(View.INVISIBLE);
        containerLayout.addView(topImage);


        ImageView blendImage = new ImageView(this.getApplicationContext());
        // Width matches the parent and height wraps the content, centered. The pixelated copy is
        // the only visible view in the layer.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(-1, -2);
        frameLayoutParams.gravity = Gravity.CENTER;
        blendImage.setLayoutParams(frameLayoutParams);
        try {
            // The block size is a sixth of the shorter side. A 1080x720 bitmap gives 720 / 3 / 2 =
            // 120 pixels, and a 600x600 one takes the last branch and gives 100.
            if (height < width) {
                this.blockSize = height / 3 / 2;
            } else if (width < height) {
                this.blockSize = width / 3 / 2;
            } else {
                this.blockSize = width / 3 / 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        blendImage.setImageBitmap(BitmapUtils.pixelate(processedBitmap, this.blockSize, width, height));

        // Tag 0 marks an unmasked layer; applyShapeMask writes 1 and applyCroppedImage writes 0
        // back. The content description holds the current block size as text.
        blendImage.setTag("0");
        blendImage.setContentDescription("" + this.blockSize);
        // An image alpha of 230 out of 255 leaves the mosaic slightly see-through over the frame.
        // applyCroppedImage restores the same value.
        blendImage.setImageAlpha(230);
        containerLayout.addView(blendImage);

        ImageView bottomImage = new ImageView(this.getApplicationContext());
        bottomImage.setImageBitmap(processedBitmap);
        bottomImage.setVisibility(View.INVISIBLE);
        containerLayout.addView(bottomImage);

        containerLayout.setOnTouchListener(new BlendTouchListener(this, 0));
        this.drawArea.addView(containerLayout);
        // The names cross over. topImageView holds the visible pixelated copy, blendImageView
        // holds the hidden original tagged with its index, and bottomImageView holds the hidden
        // original used as the unmasked source.
        EditorViews.topImageView = blendImage;
        EditorViews.blendImageView = topImage;
        EditorViews.bottomImageView = bottomImage;

        // A synthetic ACTION_UP built from the stored fields runs the container's touch listener
        // once, as if the user had just lifted a finger on the new layer.
        MotionEvent motionEvent = MotionEvent.obtain(this.downTime, this.eventTime, MotionEvent.ACTION_UP, this.downX, this.downY, this.metaState);
        containerLayout.dispatchTouchEvent(motionEvent);
    }

    /**
     * Shows the two bitmaps the caller supplies as the delete button image and the shape preview.
     */
    public void setPreviewImages(Bitmap bitmap1, Bitmap bitmap2) {
        this.deleteImageButton.setImageBitmap(bitmap1);
        this.shapePreview.setImageBitmap(bitmap2);
    }

    /**
     * Masks the current layer with a shape. The untouched bottom copy goes through Glide with a
     * ShapeMaskTransformation, and the result replaces both the visible and hidden views. A
     * missing layer or a null drawable ends quietly, and a non-square image ends with a toast.
     */
    public void applyShapeMask(Drawable drawable, int position) {
        if (EditorViews.bottomImageView != null && EditorViews.bottomImageView.getDrawable() != null) {
            if (drawable != null) {
                try {
                    Bitmap bitmap = ((BitmapDrawable) EditorViews.bottomImageView.getDrawable()).getBitmap();
                    if (bitmap != null) {
                        // Shape masks only apply to square images
                        if (imageHeight == imageWidth) {
                            this.loadingBar.setVisibility(View.VISIBLE);
                            // The shape code combines the pager page and the item position: page
                            // 2, item 5 gives 200 + 5 = 205.
                            int shapeCode = 100 * this.shapePager.getCurrentItem() + position;
                            // Caching is off, so each mask is computed from the current bitmap
                            // rather than taken from an earlier result.
                            RequestBuilder glideLoader = Glide.with(this).load(bitmap).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                            glideLoader.listener(new RequestListener() {
                                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                    Toast.makeText(MainBlendActivity.this.getApplicationContext(), MainBlendActivity.this.getResources().getString(R.string.image_not_found), 1).show();
                                    MainBlendActivity.this.loadingBar.setVisibility(View.GONE);
                                    return false;
                                }

                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    MainBlendActivity.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            try {
                                                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                                // Does nothing if a view was cleared before the load
                                                // finished, for example after the layer was deleted.
                                                if (bitmap != null && EditorViews.topImageView != null && EditorViews.blendImageView != null) {
                                                    EditorViews.topImageView.setImageBitmap(bitmap);
                                                    EditorViews.blendImageView.setImageBitmap(bitmap);
                                                    // resultBitmap becomes the masked bitmap, so later
                                                    // opacity changes pixelate the shaped image.
                                                    EditorViews.resultBitmap = ((BitmapDrawable) EditorViews.blendImageView.getDrawable()).getBitmap();
                                                    // Writing 1 to both the tag and the description
                                                    // marks the layer as masked.
                                                    EditorViews.topImageView.setContentDescription("1");
                                                    EditorViews.topImageView.setTag("1");
                                                    MotionEvent motionEvent = MotionEvent.obtain(MainBlendActivity.this.downTime, MainBlendActivity.this.eventTime, MotionEvent.ACTION_UP, MainBlendActivity.this.downX, MainBlendActivity.this.downY, MainBlendActivity.this.metaState);
                                                    // Replays a finger-up on stickerLayout, which must
                                                    // be set by the time this runs.
                                                    EditorViews.stickerLayout.dispatchTouchEvent(motionEvent);
                                                    MainBlendActivity.this.loadingBar.setVisibility(View.GONE);
                                                }
                                            } catch (Exception e) {
                                                Toast.makeText(MainBlendActivity.this.getApplicationContext(), MainBlendActivity.this.getString(R.string.image_not_found), 0).show();
                                                MainBlendActivity.this.loadingBar.setVisibility(View.GONE);
                                            }

                                        }
                                    });
                                    return false;
                                }
                            });
                            ((RequestBuilder) glideLoader.transform(new ShapeMaskTransformation(shapeCode, drawable))).submit();
                        } else {
                            Toast.makeText(this.getApplicationContext(), this.getString(R.string.applyonsquareimages), 1).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Opens UCrop on an image and writes the result to a fixed cache file. Square mode locks the
     * ratio to 1:1; otherwise free-form cropping offers five presets. The crop comes back through
     * onActivityResult under UCrop.REQUEST_CROP.
     */
    public void startCrop(Uri sourceUri, boolean squareCrop) {
        // The name is fixed, so each crop overwrites the previous file.
        String fileName = "BlendCropImage" + ".jpg";
        UCrop crop = UCrop.of(sourceUri, Uri.fromFile(new File(this.getCacheDir(), fileName)));
        UCrop.Options cropOptions = new UCrop.Options();
        try {
            if (squareCrop) {
                cropOptions.withAspectRatio(1.0F, 1.0F);
            } else {
                cropOptions.setFreeStyleCropEnabled(true);
                // The first argument picks the default preset by index: 2 is the 1:1 entry labeled
                // popular.
                cropOptions.setAspectRatioOptions(2,
                        new AspectRatio(this.getString(R.string.ucrop_label_original).toUpperCase(), 0.0F, 0.0F),
                        new AspectRatio(null, 3.0F, 2.0F),
                        new AspectRatio(this.getResources().getString(R.string.popular).toUpperCase(), 1.0F, 1.0F),
                        new AspectRatio(null, 3.0F, 4.0F),
                        new AspectRatio(null, 16.0F, 9.0F));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // JPEG quality is 100 when the IsResolution preference is on, and 80 otherwise.
        boolean highResolution = PrefsHelper.getBoolean(this.getApplicationContext(), "IsResolution");
        try {
            if (highResolution) {
                cropOptions.setCompressionQuality(100);
            } else {
                cropOptions.setCompressionQuality(80);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        crop.withOptions(cropOptions);
        crop.start(this);
    }

    /**
     * Turns the mosaic control on or off. Enabled hides the shape-reset strip and shows the active
     * contrast icon; disabled shows the strip and the greyed icon.
     */
    public void setOpacityEnabled(boolean isEnabled) {
        opacitySeekBar.setEnabled(isEnabled);
        if (isEnabled) {
            this.shapeDeleteLayout.setVisibility(View.INVISIBLE);
            this.opacityButton.setImageResource(R.drawable.contrast);
        } else {
            this.shapeDeleteLayout.setVisibility(View.VISIBLE);
            this.opacityButton.setImageResource(R.drawable.contrastdisabled);
        }

    }

    /**
     * Runs after layout when the proportional frame might be taller than the screen. If the height
     * exceeds the screen height minus the measured bottom bar, the frame, draw area and top bar
     * get that remaining height and a width of 10/14 of the screen width. Example: a 2340x1080
     * screen with a 200 px bar gives 1170 > 880, so the width becomes 23400 / 14 = 1671 and the
     * height 880.
     */
    public void adjustLayoutSize(int[] heightArray) {
        if (heightArray[0] > this.screenHeight - this.bottomLayout.getHeight()) {
            try {
                // The array slot is overwritten, so the caller's copy ends up holding the new
                // width instead of the height.
                heightArray[0] = this.screenWidth * 10 / 14;
                this.frameImage.getLayoutParams().height = this.screenHeight - this.bottomLayout.getHeight();
                this.frameImage.getLayoutParams().width = heightArray[0];
                this.frameImage.requestLayout();
                this.drawArea.getLayoutParams().height = this.screenHeight - this.bottomLayout.getHeight();
                this.drawArea.getLayoutParams().width = heightArray[0];
                this.drawArea.requestLayout();
                this.topLayout.getLayoutParams().height = this.screenHeight - this.bottomLayout.getHeight();
                this.topLayout.getLayoutParams().width = heightArray[0];
                this.topLayout.requestLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Appends the next slice of allImages, starting at index page, up to 15 entries; page 0 also
     * builds the adapter. With 40 items and page 30, the end 45 is clamped to 40, so items 30 to
     * 39 are added. A start at or past the end sets hasMore to false and shows a no-more-items
     * toast.
     */
    public void loadImagePage(int page) {
        // The reload spinner is shown only for later pages; the first page uses dataLoadBar
        // instead.
        if (page != 0) {
            this.reloadBar.setVisibility(View.VISIBLE);
        }

        if (this.allImages.size() > page) {
            int pageSize = page + 15;
            if (this.allImages.size() < pageSize) {
                pageSize = this.allImages.size();
            }

            for (int i = page; i < pageSize; ++i) {
                this.pagedImages.add(this.allImages.get(i));
            }

            // isLoading is cleared only on later pages that found items, and that is what lets the
            // scroll trigger fire again.
            if (page == 0) {
                this.setupImageAdapter();
            } else {
                this.reloadBar.setVisibility(View.GONE);
                this.isLoading = false;
                this.refreshImageAdapter();
            }
        } else {
            this.reloadBar.setVisibility(View.GONE);
            this.hasMore = false;
            this.refreshImageAdapter();
            Toast.makeText(this, R.string.nomoreitemsavailable, 1).show();
        }

    }

    /**
     * Removes the current layer from the draw area and clears its preview and the shared
     * reference. The next delete tap then asks the user to touch an image first.
     */
    public void onDeleteConfirmed(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.drawArea.removeView(EditorViews.stickerLayout);
        this.deleteImageButton.setImageBitmap(null);
        EditorViews.stickerLayout = null;
        this.shapeDeleteLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Yes in the shape dialog resets the layer to its unmasked mosaic.
     */
    public void onShapeDeleteConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.applyCroppedImage();
    }

    /**
     * Loads a URL or asset path into the frame view, then sizes the frame by the bitmap's shape.
     * Used for the starting background, strip tiles and grid picks, with Glide's default caching.
     */
    public void loadBackgroundImage(String backgroundUrl) {
        this.loadingBar.setVisibility(View.VISIBLE);
        RequestBuilder glideLoader = Glide.with(this.getApplicationContext()).load(backgroundUrl);
        glideLoader.listener(new RequestListener() {
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                MainBlendActivity.this.loadingBar.setVisibility(View.GONE);
                Toast.makeText(MainBlendActivity.this.getApplicationContext(), R.string.image_not_found, 1).show();
                return false;
            }

            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                try {
                    MainBlendActivity.this.loadingBar.setVisibility(View.GONE);
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    if (bitmap.getWidth() == bitmap.getHeight()) {
                        MainBlendActivity.this.adjustSquareSize();
                    } else {
                        MainBlendActivity.this.adjustLayoutForImage();
                    }
                } catch (Exception e) {
                    Toast.makeText(MainBlendActivity.this.getApplicationContext(), MainBlendActivity.this.getString(R.string.image_not_found), 0).show();
                }

                return false;
            }
        });
        glideLoader.into(this.frameImage);
    }

    /**
     * Drops any partial selection and closes the category panel without saving.
     */
    public void onDiscardConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.clearSelection();
        this.slideOutView(this.categoryLayout);
    }

    /**
     * Hides a side panel with the slide-right animation; panels that are already hidden are left
     * untouched.
     */
    public void slideOutView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            try {
                view.startAnimation(this.createSlideOutRightAnimation());
                view.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The side-panel counterpart of switchPanel, with no tab highlight involved. If closing
     * throws, control falls through and shows the panel.
     */
    public void toggleSlidePanel(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            try {
                view.startAnimation(this.createSlideOutRightAnimation());
                view.setVisibility(View.INVISIBLE);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        view.startAnimation(this.createSlideInFromRightAnimation());
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Each call builds a new list. onCreate keeps the result, so the adapter and the click
     * listeners index the same list.
     */
    public List<ShapeItem> loadDiagonalShapes() {
        ArrayList<ShapeItem> shapes = new ArrayList<>();
        shapes.add(new ShapeItem(R.drawable.shape_1));
        shapes.add(new ShapeItem(R.drawable.shape_2));
        shapes.add(new ShapeItem(R.drawable.shape_3));
        shapes.add(new ShapeItem(R.drawable.shape_4));
        return shapes;
    }

    /**
     * Fifteen circle masks, in the order the circle list shows them.
     */
    public List<ShapeItem> loadCircleShapes() {
        ArrayList<ShapeItem> shapes = new ArrayList<>();
        shapes.add(new ShapeItem(R.drawable.shape_9));
        shapes.add(new ShapeItem(R.drawable.shape_10));
        shapes.add(new ShapeItem(R.drawable.shape_11));
        shapes.add(new ShapeItem(R.drawable.shape_12));
        shapes.add(new ShapeItem(R.drawable.shape_13));
        shapes.add(new ShapeItem(R.drawable.shape_14));
        shapes.add(new ShapeItem(R.drawable.shape_15));
        shapes.add(new ShapeItem(R.drawable.shape_16));
        shapes.add(new ShapeItem(R.drawable.shape_17));
        shapes.add(new ShapeItem(R.drawable.shape_18));
        shapes.add(new ShapeItem(R.drawable.shape_19));
        shapes.add(new ShapeItem(R.drawable.shape_20));
        shapes.add(new ShapeItem(R.drawable.shape_21));
        shapes.add(new ShapeItem(R.drawable.shape_22));
        shapes.add(new ShapeItem(R.drawable.shape_23));
        return shapes;
    }

    /**
     * EasyImage sees every result first, so chooser results reach ImagePickCallback. The switch
     * then handles gallery, request 30 and crop results. Cancelled gallery results do nothing, and
     * cancelled crops show a toast.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        this.imagePicker.handleActivityResult(requestCode, resultCode, intent, this, new MainBlendActivity.ImagePickCallback());
        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
                // Cancelled results are ignored here.
                if (resultCode == RESULT_OK) {
                    // Clears the flag that the add-image tab set when it opened the gallery.
                    GalleryUtils.hasSelection = false;
                    this.handleCropResult(intent);
                }
                break;
            case 30:
                if (resultCode == RESULT_OK) {
                    // An OK result on request 30 rebuilds the activity from scratch.
                    this.recreate();
                }
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode != RESULT_OK) {
                    Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, 0).show();
                } else {
                    try {
                        // Stores the crop output in the same static that gallery results use, so
                        // handleCropResult reads one place for both.
                        GalleryUtils.selectedUri = UCrop.getOutput(intent);
                        this.handleCropResult(intent);
                    } catch (Resources.NotFoundException notFound) {
                        try {
                            notFound.printStackTrace();
                        } catch (NullPointerException | NoSuchMethodError | IllegalStateException | NumberFormatException ignored) {

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        }

    }

    /**
     * Back closes the top-most open panel, checked in a fixed order: new-frame list, category
     * list, favorites, shape panel, slider panel, background options. With none open it asks
     * before leaving, and yes clears the result bitmap, finishes and shows an interstitial. An
     * exception in any branch is kept in e and printed at the end.
     */
    public void onBackPressed() {
        Exception e;
        if (this.newFrameLayout.getVisibility() == View.VISIBLE) {
            try {
                this.slideOutView(this.newFrameLayout);
                return;
            } catch (Exception ex) {
                e = ex;
            }
        } else if (this.categoryLayout.getVisibility() == View.VISIBLE) {
            try {
                try {
                    // In multi-select mode, leaving with no picks asks whether to discard, and
                    // otherwise the picks are committed, the same as the category close button.
                    if (!this.multiSelectMode) {
                        this.slideOutView(this.categoryLayout);
                        return;
                    }
                    if (this.selectedImages.size() == 0) {
                        this.showConfirmDialog(this.getString(R.string.without_select_background_msg));
                        return;
                    }
                    try {
                        this.applySelectedBackgrounds();
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                } catch (Exception ex) {
                    e = ex;
                }
            } catch (NoSuchMethodError error) {
                return;
            }
        } else if (this.favLayout.getVisibility() == View.VISIBLE) {
            try {
                this.slideOutView(this.favLayout);
                return;
            } catch (Exception ex) {
                e = ex;
            }
        } else if (this.shapeViewLayout.getVisibility() == View.VISIBLE) {
            try {
                this.slideOutPanel(this.shapeViewLayout);
                return;
            } catch (Exception ex) {
                e = ex;
            }
        } else if (this.seekbarDisplayLayout.getVisibility() == View.VISIBLE) {
            try {
                this.slideOutPanel(this.seekbarDisplayLayout);
                return;
            } catch (Exception ex) {
                e = ex;
            }
        } else if (this.backgroundOptionLayout.getVisibility() == View.VISIBLE) {
            try {
                this.slideOutPanel(this.backgroundOptionLayout);
                return;
            } catch (Exception ex) {
                e = ex;
            }
        } else {
            try {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setMessage(R.string.alert_changes_dialog);
                dialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MainBlendActivity.this.onExitConfirmed(dialog, which);
                        FB_And_Google_Intrestital_ADs.showInterstitial(MainBlendActivity.this);
                    }
                });
                dialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.setCancelable(false);
                dialogBuilder.show();
                return;
            } catch (Exception ex) {
                e = ex;
            }
        }
        e.printStackTrace();
    }

    /**
     * One handler for the tabs and the close, done and delete buttons. Most cases first hide the
     * shape menu; the shape tab instead shows it.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgclodefav:
                this.menuLayout.setVisibility(View.GONE);
                this.slideOutView(this.favLayout);
                break;
            case R.id.imgclodenewframe:
                this.menuLayout.setVisibility(View.GONE);
                this.slideOutView(this.newFrameLayout);
                break;
            // Follows the same rules as back on the category panel: close plainly, ask to discard,
            // or commit.
            case R.id.imgclodenewframe_category:
                this.menuLayout.setVisibility(View.GONE);
                if (!this.multiSelectMode) {
                    this.slideOutView(this.categoryLayout);
                } else if (this.selectedImages.size() == 0) {
                    this.showConfirmDialog(this.getString(R.string.without_select_background_msg));
                } else {
                    this.applySelectedBackgrounds();
                }
                break;
            // Both done buttons commit the selection. With nothing picked,
            // applySelectedBackgrounds only shows a toast.
            case R.id.imgdonecategory:
                this.menuLayout.setVisibility(View.GONE);
                this.applySelectedBackgrounds();
                break;
            case R.id.imgdoneframe:
                this.menuLayout.setVisibility(View.GONE);
                this.applySelectedBackgrounds();
                break;
            case R.id.imgimagedelete:
                this.menuLayout.setVisibility(View.GONE);
                // stickerLayout is the layer last touched. Without one, the user is asked to touch
                // an image first.
                if (EditorViews.stickerLayout != null) {
                    AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(this);
                    deleteBuilder.setMessage(R.string.delete_alert);
                    deleteBuilder.setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    MainBlendActivity.this.onDeleteConfirmed(dialog, which);
                                }
                            });
                    deleteBuilder.setNegativeButton(R.string.no, DismissListener.instance);
                    deleteBuilder.setCancelable(false);
                    deleteBuilder.show();
                } else {
                    Toast.makeText(this.getApplicationContext(), R.string.touch_image, 1).show();
                }
                break;
            // Closes the three bottom panels, marks the next image as a layer rather than the
            // frame, sets the gallery selection flag and opens the in-app gallery. The result
            // comes back as request 27.
            case R.id.lladdimage:
                this.menuLayout.setVisibility(View.GONE);
                this.slideOutPanel(this.seekbarDisplayLayout);
                this.slideOutPanel(this.backgroundOptionLayout);
                this.slideOutPanel(this.shapeViewLayout);
                this.highlightSelectedTab(this.addImageLayout);
                this.fromGallery = false;
                GalleryUtils.hasSelection = true;
                this.startActivityForResult(new Intent(this, MainGalleryActivity.class), REQUEST_CODE_GALLERY);
                break;
            // The background and blend tabs close the other panels first, then toggle their own
            // panel through switchPanel.
            case R.id.llbackground:
                this.menuLayout.setVisibility(View.GONE);
                this.highlightSelectedTab(this.backgroundLayout);
                this.slideOutPanel(this.shapeViewLayout);
                this.slideOutPanel(this.seekbarDisplayLayout);
                this.switchPanel(this.backgroundOptionLayout, this.backgroundLayout);
                break;
            case R.id.llblendimage:
                this.menuLayout.setVisibility(View.GONE);
                this.highlightSelectedTab(this.blendLayout);
                this.slideOutPanel(this.backgroundOptionLayout);
                this.slideOutPanel(this.shapeViewLayout);
                this.switchPanel(this.seekbarDisplayLayout, this.blendLayout);
                break;
            // The shape tab does not hide the menu; showMenu brings it up with the shape panel.
            case R.id.llshape:
                this.highlightSelectedTab(this.shapeLayout);
                this.slideOutPanel(this.seekbarDisplayLayout);
                this.slideOutPanel(this.backgroundOptionLayout);
                this.switchPanel(this.shapeViewLayout, this.shapeLayout);
                this.showMenu();
                break;
            // Tapping the shape preview offers to remove the mask; yes runs applyCroppedImage.
            case R.id.shapeshowimage:
                this.menuLayout.setVisibility(View.GONE);
                AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(this);
                deleteBuilder.setMessage(R.string.shape_delete_alert);
                deleteBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MainBlendActivity.this.onShapeDeleteConfirmed(dialog, which);
                    }
                });
                deleteBuilder.setNegativeButton(R.string.no, CancelListener.instance);
                deleteBuilder.setCancelable(false);
                deleteBuilder.show();
        }

    }

    /**
     * Order matters here. The layout is set before any lookup, initViews runs before the picker
     * and the shape lists are built, and the toolbar menu listener snapshots the draw area into
     * EditorViews.backgroundBitmap before moving to MainEditActivity.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bp_activity_blend);
        // Set before initViews, so code reached during setup can already find the activity.
        instance = this;
        this.adLayout = (RelativeLayout) this.findViewById(R.id.adView);
        FB_And_Google_banner.loadFbBanner(this, this.adLayout);
        Toolbar myToolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(myToolbar);
        myToolbar.setTitleTextColor(-1);
        this.getSupportActionBar().setDisplayShowHomeEnabled(false);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle(R.string.back_blend);
        this.initViews();
        PrefsHelper.getBoolean(this.getApplicationContext(), "IsBubbleOnce");
        // Single-image chooser over camera and gallery that does not copy into the public gallery.
        // Picks come back through onActivityResult to ImagePickCallback.
        EasyImage.Builder builder = new EasyImage.Builder(this);
        builder.setChooserTitle("Pick media");
        builder.setCopyImagesToPublicGalleryFolder(false);
        builder.setChooserType(ChooserType.CAMERA_AND_GALLERY);
        builder.setFolderName("BlendImageSelect");
        builder.allowMultiple(false);
        this.imagePicker = builder.build();
        this.circleButtonLayout = (RelativeLayout) this.findViewById(R.id.circle_button_layout);
        this.triangleButtonLayout = (RelativeLayout) this.findViewById(R.id.triangle_button_layout);
        this.polygonButtonLayout = (RelativeLayout) this.findViewById(R.id.polygon_button_layout);
        this.rectangleButtonLayout = (RelativeLayout) this.findViewById(R.id.rectangle_button_layout);
        this.diagonalButtonLayout = (RelativeLayout) this.findViewById(R.id.diagonal_button_layout);
        this.circleRecycler = (RecyclerView) this.findViewById(R.id.circle_button_recycler_view);
        // Each list is kept in a field because the group click listeners read drawable ids from it
        // by position.
        this.circleShapes = this.loadCircleShapes();
        this.circleAdapter = new MainBlendActivity.CircleShapeAdapter(this.circleShapes, this.getApplication());
        this.circleRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.circleRecycler.setAdapter(this.circleAdapter);
        this.triangleRecycler = (RecyclerView) this.findViewById(R.id.triangle_button_recycler_view);
        this.triangleShapes = this.loadTriangleShapes();
        this.triangleAdapter = new MainBlendActivity.TriangleShapeAdapter(this.triangleShapes, this.getApplication());
        this.triangleRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.triangleRecycler.setAdapter(this.triangleAdapter);
        this.rectangleRecycler = (RecyclerView) this.findViewById(R.id.rectangle_button_recycler_view);
        this.rectangleShapes = this.loadRectangleShapes();
        this.rectangleAdapter = new MainBlendActivity.RectangleShapeAdapter(this.rectangleShapes, this.getApplication());
        this.rectangleRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.rectangleRecycler.setAdapter(this.rectangleAdapter);
        this.diagonalRecycler = (RecyclerView) this.findViewById(R.id.diagonal_button_recycler_view);
        this.diagonalShapes = this.loadDiagonalShapes();
        this.diagonalAdapter = new MainBlendActivity.DiagonalShapeAdapter(this.diagonalShapes, this.getApplication());
        this.diagonalRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.diagonalRecycler.setAdapter(this.diagonalAdapter);
        this.polygonRecycler = (RecyclerView) this.findViewById(R.id.polygon_button_recycler_view);
        this.polygonShapes = this.loadPolygonShapes();
        this.polygonAdapter = new MainBlendActivity.PolygonShapeAdapter(this.polygonShapes, this.getApplication());
        this.polygonRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.polygonRecycler.setAdapter(this.polygonAdapter);
        myToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // The drawing cache gives one bitmap of the draw area with frame and layers
                // together; the next editor reads it from EditorViews.backgroundBitmap.
                MainBlendActivity.this.drawArea.setDrawingCacheEnabled(true);
                MainBlendActivity.this.drawArea.buildDrawingCache();
                EditorViews.backgroundBitmap = MainBlendActivity.this.drawArea.getDrawingCache();
                FB_And_Google_Intrestital_ADs.showInterstitialThen(MainBlendActivity.this, MainEditActivity.class);
                return false;
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.bp_activity_blend, menu);
        return true;
    }

    public void onDestroy() {
        this.dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Home acts like the back key, and txtNext takes the same snapshot as the toolbar listener
     * before the next screen opens.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            try {
                this.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.txtNext) {
            this.drawArea.setDrawingCacheEnabled(true);
            this.drawArea.buildDrawingCache();
            EditorViews.backgroundBitmap = this.drawArea.getDrawingCache();
            FB_And_Google_Intrestital_ADs.showInterstitialThen(this, MainEditActivity.class);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the static handle while the screen is paused; onResume restores it.
     */
    public void onPause() {
        if (instance != null) {
            instance = null;
        }

        super.onPause();
    }

    /**
     * The border bar sets the visible layer's alpha to max minus progress, so with a max of 255,
     * progress 55 gives 200. The opacity bar restarts the pixelate job on every change made by the
     * user, cancelling one still running so only the newest level is applied.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.borderSeekbar:
                try {
                    EditorViews.topImageView.setImageAlpha(borderSeekBar.getMax() - progress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.opacitySeekbar:
                try {
                    // Changes outside a user drag are ignored.
                    if (MainBlendActivity.this.isSeeking) {
                        if (MainBlendActivity.this.opacityTask != null && MainBlendActivity.this.opacityTask.getStatus() == AsyncTask.Status.RUNNING) {
                            // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so
                            // an older level never overwrites a newer one.
                            MainBlendActivity.this.opacityTask.cancel(true);
                        }

                        MainBlendActivity.this.opacityTask = new OpacityTask(this, this);
                        MainBlendActivity.this.opacityTask.execute(progress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (NoSuchMethodError noSuchMethodError) {

                }
        }

    }

    /**
     * If the application reports a pause, Glide's memory cache is cleared before the screen comes
     * back.
     */
    public void onResume() {
        if (DalleDexApplication.isPaused) {
            this.clearGlideCache();
        }

        if (instance == null) {
            instance = this;
        }

        super.onResume();
    }

    /**
     * Marks the start of a drag on the opacity bar, which lets onProgressChanged start
     * OpacityTask.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.opacitySeekbar) {
            this.isSeeking = true;
        }

    }

    /**
     * Ends the drag, after which progress changes made from code are ignored again.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.opacitySeekbar) {
            this.isSeeking = false;
        }

    }

    /**
     * Twelve triangle masks, in the order the triangle list shows them.
     */
    public List<ShapeItem> loadTriangleShapes() {
        ArrayList<ShapeItem> triangleShapes = new ArrayList<>();
        triangleShapes.add(new ShapeItem(R.drawable.shape_29));
        triangleShapes.add(new ShapeItem(R.drawable.shape_30));
        triangleShapes.add(new ShapeItem(R.drawable.shape_31));
        triangleShapes.add(new ShapeItem(R.drawable.shape_32));
        triangleShapes.add(new ShapeItem(R.drawable.shape_33));
        triangleShapes.add(new ShapeItem(R.drawable.shape_34));
        triangleShapes.add(new ShapeItem(R.drawable.shape_35));
        triangleShapes.add(new ShapeItem(R.drawable.shape_36));
        triangleShapes.add(new ShapeItem(R.drawable.shape_37));
        triangleShapes.add(new ShapeItem(R.drawable.shape_38));
        triangleShapes.add(new ShapeItem(R.drawable.shape_40));
        triangleShapes.add(new ShapeItem(R.drawable.shape_41));
        return triangleShapes;
    }

    /**
     * Makes the frame and draw area square: the screen width on a portrait screen, two thirds of
     * the height on a landscape one. A 1080x2340 screen gives 1080, and a 2340x1080 screen gives
     * 720.
     */
    public void adjustSquareSize() {
        int size = this.screenHeight;
        if (this.screenHeight < this.screenWidth) {
            size = this.screenHeight * 2 / 3;
        } else {
            size = this.screenWidth;
        }

        this.frameImage.getLayoutParams().height = size;
        this.frameImage.getLayoutParams().width = size;
        this.frameImage.requestLayout();
        this.drawArea.getLayoutParams().height = size;
        this.drawArea.getLayoutParams().width = size;
        this.drawArea.requestLayout();
    }

    /**
     * Guards checkBubbleOnce so its body runs once per activity instance.
     */
    private boolean bubbleFirstTime = true;

    /**
     * Turns bubbleFirstTime off the first time the selection limit is reached while
     * IsBubbleOnceDONE is still unset.
     */
    public void checkBubbleOnce() {
        if (!PrefsHelper.getBoolean(this.getApplicationContext(), "IsBubbleOnceDONE") && this.bubbleFirstTime) {
            this.bubbleFirstTime = false;
        }

    }

    /**
     * Sizes the frame for a non-square image: the height is 14/10 of the screen width in portrait
     * and half the width in landscape. If that fits the screen height it is applied now, so a
     * 1080-wide, 2340-tall screen gets 1512. Otherwise adjustLayoutSize is posted to run after
     * bottomLayout has a measured height.
     */
    public void adjustLayoutForImage() {
        // The draw area is set to fill its parent on every call, which undoes the fixed size
        // adjustSquareSize gives it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.addRule(10);
        params.addRule(14);
        this.drawArea.setLayoutParams(params);
        // An array, so the posted runnable can capture it as a final reference while
        // adjustLayoutSize rewrites its value.
        final int[] frameHeight = new int[]{0};
        if (this.screenHeight < this.screenWidth) {
            frameHeight[0] = this.screenWidth * 3 / 6;
        } else {
            frameHeight[0] = this.screenWidth * 14 / 10;
        }

        if (frameHeight[0] < this.screenHeight) {
            this.frameImage.getLayoutParams().height = frameHeight[0];
            this.frameImage.getLayoutParams().width = this.screenWidth;
            this.frameImage.requestLayout();
            this.topLayout.getLayoutParams().height = frameHeight[0];
            this.topLayout.getLayoutParams().width = this.screenWidth;
            this.topLayout.requestLayout();
        } else {
            this.bottomLayout.post(new Runnable() {
                public void run() {
                    MainBlendActivity.this.adjustLayoutSize(frameHeight);
                }
            });
        }

    }

    /**
     * Drops Glide's in-memory bitmaps; the disk cache is left as it is.
     */
    public void clearGlideCache() {
        Glide.get(this).clearMemory();
    }

    /**
     * Called when the user confirms removing a shape mask from the current layer.
     */
    public void applyCroppedImage() {
        // Resets the current layer to its unmasked mosaic state, the same math used when a layer
        // is first added.
        // Without a layer there is no bottom copy, and nothing to reset.
        if (EditorViews.bottomImageView == null || EditorViews.bottomImageView.getDrawable() == null) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) EditorViews.bottomImageView.getDrawable()).getBitmap();
        // Any of the views may have been cleared, so all three must exist before anything is
        // rewritten.
        if (bitmap != null && EditorViews.topImageView != null && EditorViews.blendImageView != null) {
            try {
                // Tag 0 marks the layer as unmasked again.
                EditorViews.topImageView.setTag("0");
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // The same sixth-of-the-short-side rule: an 800x1200 bitmap gives 800 / 3 / 2 =
                // 133.
                if (height < width) {
                    this.blockSize = height / 3 / 2;
                } else if (width < height) {
                    this.blockSize = width / 3 / 2;
                } else {
                    this.blockSize = width / 3 / 2;
                }

                Bitmap mosaicBitmap = BitmapUtils.pixelate(bitmap, this.blockSize, width, height);
                EditorViews.topImageView.setContentDescription("" + this.blockSize);
                EditorViews.topImageView.setImageAlpha(230);
                EditorViews.topImageView.setImageBitmap(mosaicBitmap);
                EditorViews.blendImageView.setImageBitmap(mosaicBitmap);
                // resultBitmap goes back to the plain mosaic, so opacity changes stop working on
                // the masked image.
                EditorViews.resultBitmap = ((BitmapDrawable) EditorViews.blendImageView.getDrawable()).getBitmap();
                MotionEvent motionEvent = MotionEvent.obtain(this.downTime, this.eventTime, MotionEvent.ACTION_UP, this.downX, this.downY, this.metaState);
                // Replays a finger-up on stickerLayout so its touch handling sees the reset layer.
                EditorViews.stickerLayout.dispatchTouchEvent(motionEvent);
                // Hides the reset strip, since there is no mask left to remove.
                this.shapeDeleteLayout.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Ten polygon masks, in the order the polygon list shows them.
     */
    public List<ShapeItem> loadPolygonShapes() {
        ArrayList<ShapeItem> polygonShapes = new ArrayList<>();
        polygonShapes.add(new ShapeItem(R.drawable.shape_43));
        polygonShapes.add(new ShapeItem(R.drawable.shape_44));
        polygonShapes.add(new ShapeItem(R.drawable.shape_45));
        polygonShapes.add(new ShapeItem(R.drawable.shape_46));
        polygonShapes.add(new ShapeItem(R.drawable.shape_47));
        polygonShapes.add(new ShapeItem(R.drawable.shape_48));
        polygonShapes.add(new ShapeItem(R.drawable.shape_49));
        polygonShapes.add(new ShapeItem(R.drawable.shape_50));
        polygonShapes.add(new ShapeItem(R.drawable.shape_51));
        polygonShapes.add(new ShapeItem(R.drawable.shape_52));
        return polygonShapes;
    }

    /**
     * Eight rectangle masks, taken from two separate runs of drawable ids.
     */
    public List<ShapeItem> loadRectangleShapes() {
        ArrayList<ShapeItem> rectangleShapes = new ArrayList<ShapeItem>();
        rectangleShapes.add(new ShapeItem(R.drawable.shape_5));
        rectangleShapes.add(new ShapeItem(R.drawable.shape_6));
        rectangleShapes.add(new ShapeItem(R.drawable.shape_7));
        rectangleShapes.add(new ShapeItem(R.drawable.shape_8));
        rectangleShapes.add(new ShapeItem(R.drawable.shape_25));
        rectangleShapes.add(new ShapeItem(R.drawable.shape_26));
        rectangleShapes.add(new ShapeItem(R.drawable.shape_27));
        rectangleShapes.add(new ShapeItem(R.drawable.shape_28));
        return rectangleShapes;
    }

    /**
     * Re-pixelates the shared resultBitmap off the main thread at the block size chosen on the
     * opacity bar, then puts the result on the visible layer. Both constructors ignore their
     * arguments; inputs come from the static EditorViews and image size fields.
     */
    private class OpacityTask extends AsyncTask<Integer, Void, Void> {
        Bitmap resultBitmap;
        Integer level;

        private OpacityTask() {
        }

        OpacityTask(MainBlendActivity owner, MainBlendActivity host) {
            this();
        }

        /**
         * Level 0 is turned into a block of 1, which keeps full detail. Other levels need a
         * resultBitmap and skip the work when it is null, leaving onPostExecute to report that.
         */
        public Void doInBackground(Integer... values) {
            this.level = values[0];
            if (this.level == 0) {
                this.resultBitmap = BitmapUtils.pixelate(EditorViews.resultBitmap, 1, MainBlendActivity.imageWidth, MainBlendActivity.imageHeight);
            } else {
                if (EditorViews.resultBitmap == null) {
                    return null;
                }

                this.resultBitmap = BitmapUtils.pixelate(EditorViews.resultBitmap, this.level, MainBlendActivity.imageWidth, MainBlendActivity.imageHeight);
            }

            return null;
        }

        /**
         * Runs on the main thread. It writes the new bitmap and stores the level in blockSize and
         * in the view's description. A missing result bitmap asks the user to touch an image and
         * disables the bar; setOpacityEnabled or a later successful run enables it again.
         */
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                if (this.level == 0) {
                    MainBlendActivity.this.blockSize = 1;
                    EditorViews.topImageView.setImageBitmap(this.resultBitmap);
                    EditorViews.topImageView.setContentDescription("1");
                } else {
                    if (EditorViews.resultBitmap == null) {
                        Toast.makeText(MainBlendActivity.this.getApplicationContext(), R.string.touch_image, 1).show();
                        MainBlendActivity.opacitySeekBar.setEnabled(false);
                        return;
                    }

                    MainBlendActivity.opacitySeekBar.setEnabled(true);
                    EditorViews.topImageView.setImageBitmap(this.resultBitmap);
                    EditorViews.topImageView.setContentDescription("" + this.level);
                    MainBlendActivity.this.blockSize = this.level;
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
     * Grid adapter over pagedImages with two row kinds that share one layout. Locked rows bind as
     * GalleryViewHolder and send taps to ItemClickListener; the others bind as ImageViewHolder and
     * set the tapped image as the background. The selection helpers compare names with pathPrefix
     * folded in.
     */
    public class BlendImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type for locked rows; unlocked rows use 2.
         */
        private int lockedViewType = 1;
        private ArrayList<ImageEntry> images;


        private BlendImageAdapter(ArrayList<ImageEntry> images) {
            this.images = images;
        }

        /**
         * The two activity arguments are ignored. Only the list is stored, by reference, so
         * appends to pagedImages show up after a notify.
         */
        BlendImageAdapter(MainBlendActivity owner, MainBlendActivity host, ArrayList images) {
            this(images);
        }

        /**
         * Stores a copy whose name carries the prefix, so isInSelection and removeFromSelection
         * must also compare prefix plus name.
         */
        private void addToSelection(String prefix, ImageEntry source) {
            ImageEntry entry = new ImageEntry();
            entry.setName(prefix + source.getName());
            entry.setLocked(source.getLocked());
            entry.setImageUrl(source.getImageUrl());
            entry.setThumbUrl(source.getThumbUrl());
            entry.setCategory(source.getCategory());
            MainBlendActivity.this.selectedImages.add(entry);
        }

        private boolean isInSelection(String prefix, ImageEntry source) {
            for (ImageEntry selected : MainBlendActivity.this.selectedImages) {
                if ((prefix + source.getName()).equals(selected.getName())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Removes only the first match. onImageItemClick never adds a name twice, because tapping
         * a selected item removes it instead.
         */
        private void removeFromSelection(String prefix, ImageEntry source) {
            for (int i = 0; i < MainBlendActivity.this.selectedImages.size(); ++i) {
                if ((prefix + source.getName()).equals(MainBlendActivity.this.selectedImages.get(i).getName())) {
                    MainBlendActivity.this.selectedImages.remove(i);
                    return;
                }
            }

        }

        @Override
        public int getItemCount() {
            return this.images.size();
        }

        /**
         * Both kinds inflate bp_image_item; the view type only decides the holder class, and with
         * it which click path applies.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == this.lockedViewType) {
                return new GalleryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bp_image_item, parent, false));
            }
            return new ImageViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.bp_image_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ImageEntry entry = this.images.get(position);
            // Thumbnails get rounded corners, and the cell's spinner hides on either outcome of
            // the load.
            if (holder instanceof MainBlendActivity.BlendImageAdapter.GalleryViewHolder) {
                final MainBlendActivity.BlendImageAdapter.GalleryViewHolder galleryHolder = (MainBlendActivity.BlendImageAdapter.GalleryViewHolder) holder;
                RequestBuilder loader = Glide.with(MainBlendActivity.this).load(entry.getThumbUrl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(25)));
                loader.listener(new RequestListener() {
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        galleryHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        galleryHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                });
                loader.into(galleryHolder.image);
                galleryHolder.image.setOnClickListener(new ItemClickListener(this, holder, entry, galleryHolder));
                // In multi-select mode the favorite button is hidden and nothing more is bound.
                if (MainBlendActivity.this.multiSelectMode) {
                    galleryHolder.favButton.setVisibility(View.INVISIBLE);
                    return;
                }
                galleryHolder.favButton.setVisibility(View.VISIBLE);
                // The tag is 1 when the prefixed name is already a favorite; the toggle methods
                // act only on 0.
                if (DalleDexApplication.dataManager.exists(MainBlendActivity.this.pathPrefix + this.images.get(position).getName())) {
                    galleryHolder.favButton.setTag("1");
                } else {
                    galleryHolder.favButton.setTag("0");
                }
                galleryHolder.favButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        BlendImageAdapter.this.toggleGalleryFavorite(holder, galleryHolder, view);
                    }
                });
            } else {
                final MainBlendActivity.BlendImageAdapter.ImageViewHolder imageHolder = (MainBlendActivity.BlendImageAdapter.ImageViewHolder) holder;
                RequestBuilder loader = Glide.with(MainBlendActivity.this).load(entry.getThumbUrl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(25)));
                loader.listener(new RequestListener() {
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        imageHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        imageHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                });
                loader.into(imageHolder.image);
                imageHolder.image.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        BlendImageAdapter.this.onThumbnailClick(holder, imageHolder, view);
                    }
                });
                if (MainBlendActivity.this.multiSelectMode) {
                    imageHolder.favButton.setVisibility(View.INVISIBLE);
                    return;
                }
                imageHolder.favButton.setVisibility(View.VISIBLE);
                if (DalleDexApplication.dataManager.exists(MainBlendActivity.this.pathPrefix + this.images.get(position).getName())) {
                    imageHolder.favButton.setTag("1");
                } else {
                    imageHolder.favButton.setTag("0");
                }
                imageHolder.favButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        BlendImageAdapter.this.toggleFavorite(holder, imageHolder, view);
                    }
                });
            }

        }

        /**
         * While the application's isRunning flag is set, every row is a normal row.
         */
        @Override
        public int getItemViewType(int position) {
            // locked items keep their own view type until they are unlocked
            if (!DalleDexApplication.isRunning && this.images.get(position).getLocked().longValue() == 1L) {
                // An unlock recorded in preferences under the prefixed name turns a locked item
                // into a normal row.
                if (PrefsHelper.getBoolean(MainBlendActivity.this.getApplicationContext(), MainBlendActivity.this.pathPrefix + this.images.get(position).getName())) {
                    return 2;
                }
                return this.lockedViewType;
            }
            return 2;
        }

        /**
         * Holder for locked rows; its taps are handled by ItemClickListener.
         */
        public class GalleryViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public ImageView favButton;
            public ProgressBar progressBar;

            protected GalleryViewHolder(View itemView) {
                super(itemView);
                this.image = itemView.findViewById(R.id.ivImage);
                this.favButton = itemView.findViewById(R.id.imgfav);
                this.progressBar = itemView.findViewById(R.id.progressbar);
            }
        }

        /**
         * Holder for normal rows; its taps are handled by onThumbnailClick.
         */
        public class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            ImageView favButton;
            ProgressBar progressBar;

            public ImageViewHolder(BlendImageAdapter adapter, View itemView) {
                super(itemView);
                this.image = itemView.findViewById(R.id.ivImage);
                this.favButton = itemView.findViewById(R.id.imgfav);
                this.progressBar = itemView.findViewById(R.id.progressbar);
            }
        }

        /**
         * Adds the item to favorites only when its tag reads 0, then rebinds the cell so the tag
         * becomes 1. A tap on an item that is already a favorite does nothing.
         */
        public void toggleGalleryFavorite(RecyclerView.ViewHolder holder, MainBlendActivity.BlendImageAdapter.GalleryViewHolder galleryHolder, View view) {
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                if (galleryHolder.favButton.getTag().toString().equals("0")) {
                    DalleDexApplication.dataManager.insertWithPrefix(this.images.get(galleryHolder.getAdapterPosition()), MainBlendActivity.this.pathPrefix);
                    MainBlendActivity.this.imageAdapter.notifyItemChanged(galleryHolder.getAdapterPosition());
                }
            }

        }

        /**
         * Downloads the full image into the tapped cell. Once it is ready it becomes the
         * background and both picker panels close. A detached holder or an empty list shows a
         * data-load toast instead.
         */
        public void onThumbnailClick(final RecyclerView.ViewHolder holder, final MainBlendActivity.BlendImageAdapter.ImageViewHolder imageHolder, View view) {
            int position = holder.getAdapterPosition();
            if (position == -1) {
                Toast.makeText(MainBlendActivity.this.getApplicationContext(), R.string.dataloadfailed, 1).show();
            } else if (this.images.size() > 0) {
                final String imageUrl = this.images.get(position).getImageUrl();
                imageHolder.progressBar.setVisibility(View.VISIBLE);
                RequestBuilder loader = Glide.with(MainBlendActivity.this).load(imageUrl);
                loader.listener(new RequestListener() {
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        imageHolder.progressBar.setVisibility(View.GONE);
                        Toast.makeText(MainBlendActivity.this.getApplicationContext(), R.string.image_not_found, 1).show();
                        return false;
                    }

                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        imageHolder.progressBar.setVisibility(View.GONE);
                        MainBlendActivity.this.loadBackgroundImage(imageUrl);
                        MainBlendActivity.this.slideOutView(MainBlendActivity.this.newFrameLayout);
                        MainBlendActivity.this.slideOutView(MainBlendActivity.this.categoryLayout);
                        return false;
                    }
                });
                // The full image also replaces the thumbnail in the cell.
                loader.into(imageHolder.image);
            } else {
                Toast.makeText(MainBlendActivity.this.getApplicationContext(), R.string.dataloadfailed, 1).show();
            }

        }

        /**
         * In multi-select mode a tap toggles membership: the first pick also reveals both done
         * buttons, a picked item is removed, and a new pick past maxSelectable is refused with a
         * toast. With maxSelectable 3 and three picked, a fourth unpicked item only shows the
         * message. Outside multi-select the entry becomes currentImage.
         */
        public void onImageItemClick(RecyclerView.ViewHolder holder, ImageEntry entry, MainBlendActivity.BlendImageAdapter.GalleryViewHolder galleryHolder, View view) {
            MainBlendActivity.this.clickedPosition = holder.getAdapterPosition();
            if (MainBlendActivity.this.clickedPosition == -1) {
                Toast.makeText(MainBlendActivity.this.getApplicationContext(), R.string.dataloadfailed, 1).show();
            } else if (MainBlendActivity.this.multiSelectMode) {
                if (MainBlendActivity.this.selectedImages.size() <= 0) {
                    MainBlendActivity.this.doneFrameButton.setVisibility(View.VISIBLE);
                    MainBlendActivity.this.doneCategoryButton.setVisibility(View.VISIBLE);
                    this.addToSelection(MainBlendActivity.this.pathPrefix, this.images.get(MainBlendActivity.this.clickedPosition));
                    ++MainBlendActivity.this.selectedCount;
                    MainBlendActivity.this.imageAdapter.notifyItemChanged(galleryHolder.getAdapterPosition());
                } else if (this.isInSelection(MainBlendActivity.this.pathPrefix, entry)) {
                    this.removeFromSelection(MainBlendActivity.this.pathPrefix, this.images.get(MainBlendActivity.this.clickedPosition));
                    --MainBlendActivity.this.selectedCount;
                    MainBlendActivity.this.imageAdapter.notifyItemChanged(galleryHolder.getAdapterPosition());
                } else if (MainBlendActivity.this.selectedCount == MainBlendActivity.this.maxSelectable) {
                    Toast.makeText(MainBlendActivity.this.getApplicationContext(), String.format(MainBlendActivity.this.getResources().getString(R.string.msg_already_selected), MainBlendActivity.this.maxSelectable), 1).show();
                } else {
                    this.addToSelection(MainBlendActivity.this.pathPrefix, this.images.get(MainBlendActivity.this.clickedPosition));
                    ++MainBlendActivity.this.selectedCount;
                    MainBlendActivity.this.imageAdapter.notifyItemChanged(galleryHolder.getAdapterPosition());
                }

                // Reaching the limit gives the one-time bubble check its chance to run.
                if (MainBlendActivity.this.selectedCount == MainBlendActivity.this.maxSelectable) {
                    MainBlendActivity.this.checkBubbleOnce();
                }
            } else {
                MainBlendActivity.this.currentImage = this.images.get(MainBlendActivity.this.clickedPosition);
            }

        }

        /**
         * Applies the same add-only rule as toggleGalleryFavorite, but to normal rows.
         */
        public void toggleFavorite(RecyclerView.ViewHolder holder, MainBlendActivity.BlendImageAdapter.ImageViewHolder imageHolder, View view) {
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                if (imageHolder.favButton.getTag().toString().equals("0")) {
                    DalleDexApplication.dataManager.insertWithPrefix(this.images.get(imageHolder.getAdapterPosition()), MainBlendActivity.this.pathPrefix);
                    MainBlendActivity.this.imageAdapter.notifyItemChanged(imageHolder.getAdapterPosition());
                }
            }

        }
    }

    /**
     * Routes strip taps. A background tile loads backgroundPaths at its position as the frame; the
     * gallery tile marks the next pick as the frame image and opens the chooser.
     */
    class ShapeItemClickListener implements ShapeGridAdapter.ShapeClickListener {
        ShapeItemClickListener() {
        }

        @Override
        public void onItemClick(View v, int pos) {
            switch (v.getId()) {
                case R.id.imageView:
                    MainBlendActivity.this.loadBackgroundImage(AppUtils.assetBaseUrl + MainBlendActivity.this.backgroundPaths[pos]);
                    // Tapping the gallery tile sets the flag read when the picked image returns,
                    // then opens the picker.
                    break;
                case R.id.llgalleryicon:
                    MainBlendActivity.this.fromGallery = true;
                    MainBlendActivity.this.imagePicker.openChooser(MainBlendActivity.this);
            }

        }
    }

    /**
     * Adapter for the circle shape list. It binds each drawable id together with a click listener
     * that carries the row position.
     */
    public class CircleShapeAdapter extends RecyclerView.Adapter<MainBlendActivity.CircleShapeAdapter.CircleShapeViewHolder> {
        final MainBlendActivity activity = MainBlendActivity.this;
        List<ShapeItem> shapes = Collections.emptyList();

        public CircleShapeAdapter(List<ShapeItem> shapes, Context context) {
            super();
            this.shapes = shapes;
        }

        @Override
        public MainBlendActivity.CircleShapeAdapter.CircleShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MainBlendActivity.CircleShapeAdapter.CircleShapeViewHolder((LayoutInflater.from(parent.getContext())).inflate(R.layout.bp_circlerecycleritem, parent, false));
        }

        public void onBindViewHolder(MainBlendActivity.CircleShapeAdapter.CircleShapeViewHolder holder, int position) {
            holder.image.setImageResource((this.shapes.get(position)).drawableId);
            // The listener gets this adapter and the row position, which indexes the circle list
            // kept by the activity.
            holder.image.setOnClickListener(new dalledex.natureblend.multiple.photo.blender.Utils.activity.FirstGroupClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return this.shapes.size();
        }

        public class CircleShapeViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            public CircleShapeViewHolder(View itemView) {
                super(itemView);
                this.image = (ImageView) itemView.findViewById(R.id.imageview);
            }
        }
    }

    /**
     * Adapter for the diagonal shapes, bound in the same way as the circle list.
     */
    public class DiagonalShapeAdapter extends RecyclerView.Adapter<MainBlendActivity.DiagonalShapeAdapter.DiagonalShapeViewHolder> {
        final MainBlendActivity activity = MainBlendActivity.this;
        List<ShapeItem> shapes = Collections.emptyList();

        public DiagonalShapeAdapter(List<ShapeItem> shapes, Context context) {
            super();
            this.shapes = shapes;
        }

        @Override
        public int getItemCount() {
            return this.shapes.size();
        }

        @Override
        public MainBlendActivity.DiagonalShapeAdapter.DiagonalShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MainBlendActivity.DiagonalShapeAdapter.DiagonalShapeViewHolder((LayoutInflater.from(parent.getContext())).inflate(R.layout.bp_circlerecycleritem, parent, false));
        }

        public void onBindViewHolder(MainBlendActivity.DiagonalShapeAdapter.DiagonalShapeViewHolder holder, int position) {
            holder.image.setImageResource((this.shapes.get(position)).drawableId);
            holder.image.setOnClickListener(new dalledex.natureblend.multiple.photo.blender.Utils.activity.SecondGroupClickListener(this, position));
        }

        public class DiagonalShapeViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            public DiagonalShapeViewHolder(View itemView) {
                super(itemView);
                this.image = (ImageView) itemView.findViewById(R.id.imageview);
            }
        }
    }

    /**
     * Adapter for the rectangle shapes, bound in the same way as the circle list.
     */
    public class RectangleShapeAdapter extends RecyclerView.Adapter<MainBlendActivity.RectangleShapeAdapter.RectangleShapeViewHolder> {
        final MainBlendActivity activity = MainBlendActivity.this;
        List<ShapeItem> shapes = Collections.emptyList();

        public RectangleShapeAdapter(List<ShapeItem> shapes, Context context) {
            super();
            this.shapes = shapes;
        }

        @Override
        public int getItemCount() {
            return this.shapes.size();
        }

        @Override
        public MainBlendActivity.RectangleShapeAdapter.RectangleShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MainBlendActivity.RectangleShapeAdapter.RectangleShapeViewHolder((LayoutInflater.from(parent.getContext())).inflate(R.layout.bp_circlerecycleritem, parent, false));
        }

        public void onBindViewHolder(MainBlendActivity.RectangleShapeAdapter.RectangleShapeViewHolder holder, int position) {
            holder.image.setImageResource((this.shapes.get(position)).drawableId);
            holder.image.setOnClickListener(new dalledex.natureblend.multiple.photo.blender.Utils.activity.FourthGroupClickListener(this, position));
        }

        public class RectangleShapeViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            public RectangleShapeViewHolder(View itemView) {
                super(itemView);
                this.image = (ImageView) itemView.findViewById(R.id.imageview);
            }
        }
    }

    /**
     * Adapter for the polygon shapes, bound in the same way as the circle list.
     */
    public class PolygonShapeAdapter extends RecyclerView.Adapter<MainBlendActivity.PolygonShapeAdapter.PolygonShapeViewHolder> {
        final MainBlendActivity activity = MainBlendActivity.this;
        List<ShapeItem> shapes = Collections.emptyList();

        public PolygonShapeAdapter(List<ShapeItem> shapes, Context context) {
            super();
            this.shapes = shapes;
        }

        @Override
        public int getItemCount() {
            return this.shapes.size();
        }

        @Override
        public MainBlendActivity.PolygonShapeAdapter.PolygonShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MainBlendActivity.PolygonShapeAdapter.PolygonShapeViewHolder((LayoutInflater.from(parent.getContext())).inflate(R.layout.bp_circlerecycleritem, parent, false));
        }

        public void onBindViewHolder(MainBlendActivity.PolygonShapeAdapter.PolygonShapeViewHolder holder, int position) {
            holder.image.setImageResource((this.shapes.get(position)).drawableId);
            holder.image.setOnClickListener(new dalledex.natureblend.multiple.photo.blender.Utils.activity.ThirdGroupClickListener(this, position));
        }

        public class PolygonShapeViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            public PolygonShapeViewHolder(View itemView) {
                super(itemView);
                this.image = (ImageView) itemView.findViewById(R.id.imageview);
            }
        }
    }

    /**
     * Adapter for the triangle shapes, bound in the same way as the circle list.
     */
    public class TriangleShapeAdapter extends RecyclerView.Adapter<MainBlendActivity.TriangleShapeAdapter.TriangleShapeViewHolder> {
        final MainBlendActivity activity = MainBlendActivity.this;
        List<ShapeItem> shapes = Collections.emptyList();

        public TriangleShapeAdapter(List<ShapeItem> shapes, Context context) {
            super();
            this.shapes = shapes;
        }

        @Override
        public int getItemCount() {
            return this.shapes.size();
        }

        @Override
        public MainBlendActivity.TriangleShapeAdapter.TriangleShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MainBlendActivity.TriangleShapeAdapter.TriangleShapeViewHolder((LayoutInflater.from(parent.getContext())).inflate(R.layout.bp_circlerecycleritem, parent, false));
        }

        public void onBindViewHolder(MainBlendActivity.TriangleShapeAdapter.TriangleShapeViewHolder holder, int position) {
            holder.image.setImageResource((this.shapes.get(position)).drawableId);
            holder.image.setOnClickListener(new dalledex.natureblend.multiple.photo.blender.Utils.activity.FifthGroupClickListener(this, position));
        }

        public class TriangleShapeViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            public TriangleShapeViewHolder(View itemView) {
                super(itemView);
                this.image = (ImageView) itemView.findViewById(R.id.imageview);
            }
        }
    }

    /**
     * Pages the online grid. When the last item is in view, no load is running, more items remain
     * and more than 12 items are shown, it requests the next page.
     */
    class ImageScrollListener extends RecyclerView.OnScrollListener {
        ImageScrollListener() {
        }

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleCount = MainBlendActivity.this.gridLayoutManager.getChildCount();
            int totalCount = MainBlendActivity.this.gridLayoutManager.getItemCount();
            int firstVisible = MainBlendActivity.this.gridLayoutManager.findFirstVisibleItemPosition();
            // load the next page once the end of the list comes into view
            if (!MainBlendActivity.this.isLoading && MainBlendActivity.this.hasMore && visibleCount + firstVisible >= totalCount && firstVisible >= 0 && totalCount > 12) {
                // Posted because a RecyclerView adapter must not be notified inside a scroll
                // callback; the post runs the append after the callback returns.
                recyclerView.post(new Runnable() {
                    public void run() {
                        ImageScrollListener.this.loadNextPage();
                    }
                });
            }

        }

        /**
         * Blocks repeat triggers first, then starts at the adapter's count, which equals the size
         * of pagedImages.
         */
        public void loadNextPage() {
            MainBlendActivity.this.isLoading = true;
            MainBlendActivity.this.loadImagePage(MainBlendActivity.this.imageAdapter.getItemCount());
        }
    }

    /**
     * Looks up the tapped triangle drawable by position and applies it as a mask on the current
     * layer.
     */
    public class FifthGroupClickListener implements OnClickListener {
        MainBlendActivity.TriangleShapeAdapter adapter;
        int position;

        FifthGroupClickListener(MainBlendActivity.TriangleShapeAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        public void onClick(View view) {
            Drawable shape = view.getResources().getDrawable(MainBlendActivity.this.triangleShapes.get(this.position).drawableId);
            MainBlendActivity.this.applyShapeMask(shape, this.position);
        }
    }

    /**
     * Looks up the tapped rectangle drawable by position and applies it as a mask on the current
     * layer.
     */
    public class FourthGroupClickListener implements OnClickListener {
        MainBlendActivity.RectangleShapeAdapter adapter;
        int position;

        FourthGroupClickListener(MainBlendActivity.RectangleShapeAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        public void onClick(View view) {
            Drawable shape = view.getResources().getDrawable(MainBlendActivity.this.rectangleShapes.get(this.position).drawableId);
            MainBlendActivity.this.applyShapeMask(shape, this.position);
        }
    }

    /**
     * Looks up the tapped polygon drawable by position and applies it as a mask on the current
     * layer.
     */
    public class ThirdGroupClickListener implements OnClickListener {
        MainBlendActivity.PolygonShapeAdapter adapter;
        int position;

        ThirdGroupClickListener(MainBlendActivity.PolygonShapeAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        public void onClick(View view) {
            Drawable shape = view.getResources().getDrawable(MainBlendActivity.this.polygonShapes.get(this.position).drawableId);
            MainBlendActivity.this.applyShapeMask(shape, this.position);
        }
    }

    /**
     * Looks up the tapped diagonal drawable by position and applies it as a mask on the current
     * layer.
     */
    public class SecondGroupClickListener implements OnClickListener {
        MainBlendActivity.DiagonalShapeAdapter adapter;
        int position;

        SecondGroupClickListener(MainBlendActivity.DiagonalShapeAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        public void onClick(View view) {
            Drawable shape = view.getResources().getDrawable(MainBlendActivity.this.diagonalShapes.get(this.position).drawableId);
            MainBlendActivity.this.applyShapeMask(shape, this.position);
        }
    }

    /**
     * Looks up the tapped circle drawable by position and applies it as a mask on the current
     * layer.
     */
    public class FirstGroupClickListener implements OnClickListener {
        MainBlendActivity.CircleShapeAdapter adapter;
        int position;

        FirstGroupClickListener(MainBlendActivity.CircleShapeAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        public void onClick(View view) {
            Drawable shape = view.getResources().getDrawable(MainBlendActivity.this.circleShapes.get(this.position).drawableId);
            MainBlendActivity.this.applyShapeMask(shape, this.position);
        }
    }

    /**
     * Receives chooser results. Only the first file is used, and it is sent to crop with
     * fromGallery as the square flag. An empty result shows a toast, a cancel does nothing, and
     * errors are printed.
     */
    class ImagePickCallback extends DefaultCallback {
        ImagePickCallback() {
        }

        public void onMediaFilesPicked(MediaFile[] files, MediaSource source) {
            if (files.length > 0) {
                MainBlendActivity.this.startCrop(Uri.fromFile(files[0].getFile()), MainBlendActivity.this.fromGallery);
            } else {
                Toast.makeText(MainBlendActivity.this, R.string.toast_cannot_retrieve_selected_image, 0).show();
            }

        }

        public void onCanceled(MediaSource source) {
        }

        public void onImagePickerError(Throwable error, MediaSource source) {
            error.printStackTrace();
        }

    }
}
