/*
 * Runs a blending editor screen: a background picture fills frameImageView, and picked photos are
 * stacked over it as layers inside saveLayout. Each layer is a RelativeLayout of three ImageViews,
 * and the static EditorViews fields are pointed at the newest one. The shape masks, the opacity
 * task, the border bar and the delete actions all act on whatever layer those fields point at.
 * Backgrounds come from the backgroundAssets paths, from a cropped picture, or from a paged online
 * grid in PhotoAdapter, which also handles favourites and multi-selection. Pictures arrive from
 * the gallery activity or the EasyImage chooser, pass through UCrop, and onActivityResult sends
 * each one to the frame or to a new layer depending on isFrameMode.
 */
package dalledex.natureblend.multiple.photo.blender.Utils.activity;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.viewpager.widget.ViewPager;

import dalledex.natureblend.multiple.photo.blender.R;
import dalledex.natureblend.multiple.photo.blender.Utils.AppUtils;
import dalledex.natureblend.multiple.photo.blender.Utils.BitmapUtils;
import dalledex.natureblend.multiple.photo.blender.Utils.DalleDexApplication;
import dalledex.natureblend.multiple.photo.blender.Utils.EditorViews;
import dalledex.natureblend.multiple.photo.blender.Utils.GalleryUtils;
import dalledex.natureblend.multiple.photo.blender.Utils.blendvalkoBG.BlendTouchListener;
import dalledex.natureblend.multiple.photo.blender.Utils.blendvalkoBG.ImageItemClickListener;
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
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapter.ShapeGridAdapter;
import helper.ImageSize;
import helper.PrefsHelper;
import model.ImageEntry;
import pl.aprilapps.easyphotopicker.ChooserType;
import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;
import transform.ShapeMaskTransformation;

public class MainLandscapeBlendActivity extends MyApplicationActivity implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener {

    /**
     * Static and shared by every instance. Its progress is turned into the top layer's alpha in
     * onProgressChanged, as the bar's max minus its value.
     */
    public static SeekBar borderSeekBar;
    /**
     * Canvas size read in two places: applyShape masks only when the two values are equal, and
     * OpacityTask passes them to BitmapUtils.pixelate. No method of this class assigns them.
     */
    public static int canvasWidth;
    public static int canvasHeight;
    /**
     * Recreated empty in initViews. addImageBitmap appends one entry per layer and tags that
     * layer's blend view with the entry's index, so index n belongs to the (n+1)th layer added
     * since creation.
     */
    public static ArrayList<ImageSize> imageSizes;
    /**
     * Set in onCreate and again in onResume, and cleared in onPause, so it is null while the
     * screen is paused.
     */
    public static MainLandscapeBlendActivity instance;
    /**
     * Static like borderSeekBar. Dragging it starts OpacityTask, and the task enables or disables
     * it depending on whether EditorViews.resultBitmap exists.
     */
    public static SeekBar opacitySeekBar;
    private LinearLayout bottomLayout;
    private RelativeLayout shapeDeleteLayout;
    public GridLayoutManager gridLayoutManager;
    private RecyclerView controlRecycler;
    private int screenWidth;
    private LinearLayout seekbarDisplayLayout;
    private int screenHeight;
    private ViewPager shapePager;
    public ImageView shapeShowImage;
    private EasyImage picker;
    private List<ShapeItem> blendShapes;
    private LinearLayout blendImageLayout;
    RelativeLayout triangleButtonLayout;
    public ImageView doneFrameIcon;
    RecyclerView triangleRecycler;
    private LinearLayout backgroundLayout;
    private TextView addImageText;
    public ImageView doneCategoryIcon;
    private TextView backgroundText;
    private LinearLayout addImageLayout;
    private TextView blendText;
    private LinearLayout shapeLayout;
    private TextView shapeText;
    /**
     * Level used for the top view's bitmap. It is the shorter side / 3 / 2 when a layer is built
     * or reset, and the opacity bar value once OpacityTask finishes, with 0 stored as 1.
     */
    public int overlaySize;
    private ProgressDialog progressDialog;
    private RecyclerView favRecycler;
    private ImageView frameImageView;
    CircleAdapter circleAdapter;
    DiagonalAdapter diagonalAdapter;
    PolygonAdapter polygonAdapter;
    RectangleAdapter rectangleAdapter;
    TriangleAdapter triangleAdapter;
    public ImageView deleteImageButton;
    private ImageView addImageButton;
    private RelativeLayout menuLayout;
    private ImageView backgroundButton;
    RelativeLayout circleButtonLayout;
    private ImageView blendButton;
    RecyclerView circleRecycler;
    private ImageView opacityButton;
    private List<ShapeItem> circleItems;
    private ImageView shapeButton;
    RelativeLayout diagonalButtonLayout;
    private RelativeLayout topLayout;
    RecyclerView diagonalRecycler;
    public RelativeLayout categoryLayout;
    private List<ShapeItem> diagonalItems;
    public RelativeLayout favLayout;
    public RelativeLayout newFrameLayout;
    private RelativeLayout shapeViewLayout;
    private RecyclerView onlineRecycler;
    public PhotoAdapter imageAdapter;
    private RecyclerView categoryRecycler;
    RelativeLayout polygonLayout;
    RecyclerView polygonRecycler;
    /**
     * Full source list for the online grid. loadPage copies it into loadedPhotos fifteen entries
     * at a time and reads its size, so it must be set before the first page loads.
     */
    public ArrayList<ImageEntry> allPhotos;
    private List<ShapeItem> polygonItems;
    /**
     * Latest task started from the opacity bar, kept so that the next drag step can cancel it
     * while it is still running.
     */
    OpacityTask opacityTask;
    public ProgressBar loadingProgress;
    private ProgressBar reloadProgress;
    private ProgressBar loadDataProgress;
    RelativeLayout rectangleLayout;
    /**
     * Set by onLockedImageClick to the tapped entry when selection mode is off.
     */
    public ImageEntry currentPhoto;
    RecyclerView rectangleRecycler;
    private List<ShapeItem> rectangleItems;
    private RelativeLayout saveLayout;
    /**
     * Upper bound checked in onLockedImageClick once at least one entry is picked. At the bound,
     * new picks get a toast and markBubbleShown runs.
     */
    public int maxSelection;
    private RelativeLayout backgroundOptionLayout;
    /**
     * Together with touchDownTime, touchX, touchY and metaState, this builds the synthetic
     * ACTION_UP events sent to a layer after its bitmaps change. All of them get their values when
     * the activity object is constructed, and this class never changes them.
     */
    public long touchEventTime = SystemClock.uptimeMillis() + 100;
    public float touchX = 0;
    public float touchY = 0;
    public int metaState = 0;
    /**
     * Added to the online grid in initViews. It asks loadPage for the next fifteen entries when
     * the end of the list is reached.
     */
    private RecyclerView.OnScrollListener scrollListener = new
            PhotoScrollListener();
    /**
     * The list PhotoAdapter holds by reference. loadPage appends to it and then notifies the
     * adapter, so new pages appear without rebuilding the adapter.
     */
    private ArrayList<ImageEntry> loadedPhotos = new ArrayList<>();
    private boolean showBubble = true;
    /**
     * Holds the copies made by PhotoAdapter.addSelection, each named folderPrefix plus the entry
     * name. selectedCount is kept equal to its size by the add and remove paths and by
     * resetSelection.
     */
    public ArrayList<ImageEntry> selectedPhotos = new ArrayList<>();
    public int clickedPosition = 0;
    public int selectedCount = 0;
    public boolean isLoading = false;
    public boolean hasMore = true;
    /**
     * Prepended to entry names for the unlock keys in PrefsHelper, for favourite lookups and for
     * selection copies. With the empty default, bare names are used.
     */
    public String folderPrefix = "";
    /**
     * Decides where a picked picture goes. When true it replaces the background frame and the crop
     * is fixed at 6:3; when false it becomes a new layer. The gallery tile sets it and the
     * add-image tab clears it.
     */
    public boolean isFrameMode = false;
    /**
     * Eight relative paths, each joined to AppUtils.assetBaseUrl before loading. Position n of the
     * strip's picture tiles loads entry n, and entry 0 is loaded when the screen starts.
     */
    public String[] backgroundAssets = {"bglandscape/bgland1.jpg", "bglandscape/bgland2.jpg", "bglandscape/bgland3.jpg",
            "bglandscape/bgland4.jpg", "bglandscape/bgland5.jpg", "bglandscape/bgland6.jpg", "bglandscape/bgland7.jpg",
            "bglandscape/bgland8.jpg"};
    /**
     * When true, a tap on a locked tile toggles it in selectedPhotos and favourite icons are
     * hidden. Closing the category panel then applies the selection or asks for confirmation.
     */
    public boolean isSelectionMode = false;
    /**
     * Id given to each new layer's RelativeLayout in addImageBitmap.
     */
    private int nextViewId = 1;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch on the opacity bar, so
     * progress changes made outside a user drag never start OpacityTask.
     */
    private boolean isOpacityTracking = false;
    public long touchDownTime = SystemClock.uptimeMillis();

    /**
     * Full refresh of the online grid. It does nothing before the first page has created
     * imageAdapter.
     */
    private void refreshAdapter() {
        RecyclerView.Adapter adapter = imageAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds the views, sets up the three image lists and the background strip, sizes the canvas,
     * loads the first background and configures the picker. screenWidth and screenHeight are read
     * first because adjustLayoutSizes and addImageBitmap use them. onCreate must find menuLayout
     * before calling this, because the performClick near the end goes through onClick, which sets
     * menuLayout's visibility.
     */
    private void initViews() {
        imageSizes = new ArrayList<>();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        this.controlRecycler = (RecyclerView) findViewById(R.id.rvControl);
        borderSeekBar = (SeekBar) findViewById(R.id.borderSeekbar);
        newFrameLayout = (RelativeLayout) findViewById(R.id.llnewframe);
        categoryLayout = (RelativeLayout) findViewById(R.id.llcategory);
        onlineRecycler = (RecyclerView) findViewById(R.id.onlinemRecycleview);
        loadDataProgress = (ProgressBar) findViewById(R.id.progressbarloaddata);
        reloadProgress = (ProgressBar) findViewById(R.id.progressbarReload);
        loadingProgress = (ProgressBar) findViewById(R.id.progressbar);
        onlineRecycler = (RecyclerView) findViewById(R.id.onlinemRecycleview);
        categoryRecycler = (RecyclerView) findViewById(R.id.onlinemRecycleview_category);
        favRecycler = (RecyclerView) findViewById(R.id.favRecycleview);
        loadDataProgress = (ProgressBar) findViewById(R.id.progressbarloaddata);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbarloaddata_category);
        reloadProgress = (ProgressBar) findViewById(R.id.progressbarReload);
        backgroundOptionLayout = (RelativeLayout) findViewById(R.id.rl_backgroundoption);
        favLayout = (RelativeLayout) findViewById(R.id.llfavframe);
        loadingProgress = (ProgressBar) findViewById(R.id.progressbar);
        TextView textView = (TextView) findViewById(R.id.txtcatname);
        TextView favTitle = (TextView) findViewById(R.id.txtfavnameMessage);
        opacitySeekBar = (SeekBar) findViewById(R.id.opacitySeekbar);
        borderSeekBar.setOnSeekBarChangeListener(this);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        frameImageView = (ImageView) findViewById(R.id.frameImage);
        saveLayout = (RelativeLayout) findViewById(R.id.relSave);
        bottomLayout = (LinearLayout) findViewById(R.id.rlbottom);
        seekbarDisplayLayout = (LinearLayout) findViewById(R.id.seekbarDisplay);
        topLayout = (RelativeLayout) findViewById(R.id.llTop);
        deleteImageButton = (ImageView) findViewById(R.id.imgimagedelete);
        blendButton = (ImageView) findViewById(R.id.ivblend);
        backgroundButton = (ImageView) findViewById(R.id.ivbackground);
        addImageButton = (ImageView) findViewById(R.id.ivaddimage);
        shapeButton = (ImageView) findViewById(R.id.ivshape);
        blendText = (TextView) findViewById(R.id.txt_blend);
        backgroundText = (TextView) findViewById(R.id.txt_background);
        addImageText = (TextView) findViewById(R.id.txt_addimage);
        shapeText = (TextView) findViewById(R.id.txt_shape);
        ProgressBar shapeProgressBar = (ProgressBar) findViewById(R.id.progressbarshape);
        opacityButton = (ImageView) findViewById(R.id.ivopacity);
        shapePager = (ViewPager) findViewById(R.id.shapepager);
        shapeDeleteLayout = (RelativeLayout) findViewById(R.id.rlshapedelete);
        shapeShowImage = (ImageView) findViewById(R.id.shapeshowimage);
        shapeViewLayout = (RelativeLayout) findViewById(R.id.llshapeview);
        blendImageLayout = (LinearLayout) findViewById(R.id.llblendimage);
        backgroundLayout = (LinearLayout) findViewById(R.id.llbackground);
        addImageLayout = (LinearLayout) findViewById(R.id.lladdimage);
        shapeLayout = (LinearLayout) findViewById(R.id.llshape);
        // Two-column grid for the online list. It is kept as a field because PhotoScrollListener
        // reads its child count and first visible position.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
        onlineRecycler.setLayoutManager(gridLayoutManager);
        onlineRecycler.addOnScrollListener(scrollListener);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        categoryRecycler.setItemAnimator(new DefaultItemAnimator());
        // Orientation 1 is DividerItemDecoration.VERTICAL, which matches the list's vertical
        // layout.
        categoryRecycler.addItemDecoration(new DividerItemDecoration(getApplicationContext(), 1));
        categoryRecycler.setHasFixedSize(true);
        favRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false));
        controlRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Each tile of the horizontal strip reports its clicks to ShapeClickHandler together with
        // its position in backgroundAssets.
        controlRecycler.setAdapter(new ShapeGridAdapter(this, backgroundAssets, new ShapeClickHandler()));
        // An image passed in the imageUri extra becomes the first layer. The load is asynchronous,
        // so the layer is attached only after the sizing and background load below have started.
        if (getIntent() != null && getIntent().getExtras() != null) {
            loadImageFromUri(getIntent().getStringExtra("imageUri"));
        }
        adjustLayoutSizes();
        // The first asset stays the background until the user picks another one.
        loadImage(AppUtils.assetBaseUrl + backgroundAssets[0]);
        doneFrameIcon = (ImageView) findViewById(R.id.imgdoneframe);
        doneCategoryIcon = (ImageView) findViewById(R.id.imgdonecategory);
        findViewById(R.id.imgclodenewframe).setOnClickListener(this);
        findViewById(R.id.shapeshowimage).setOnClickListener(this);
        findViewById(R.id.imgclodenewframe_category).setOnClickListener(this);
        findViewById(R.id.imgclodefav).setOnClickListener(this);
        deleteImageButton.setOnClickListener(this);
        blendImageLayout.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
        addImageLayout.setOnClickListener(this);
        shapeLayout.setOnClickListener(this);
        doneFrameIcon.setOnClickListener(this);
        doneCategoryIcon.setOnClickListener(this);
        // Runs the blend tab branch of onClick, so the screen opens with the opacity and border
        // panel slid up and that tab highlighted.
        blendImageLayout.performClick();
        getSharedPreferences("PhotoBlender_landscape", Context.MODE_PRIVATE);
        // Single picks from camera or gallery, not copied to the public gallery. Results come back
        // through onActivityResult to CropCallback.
        EasyImage.Builder builder = new EasyImage.Builder(this);
        builder.setChooserTitle("Pick media");
        builder.setCopyImagesToPublicGalleryFolder(false);
        builder.setChooserType(ChooserType.CAMERA_AND_GALLERY);
        builder.setFolderName("BlendImageSelect");
        builder.allowMultiple(false);
        picker = builder.build();
        // When DalleDexApplication.isRunning is set, its timer is stopped here. The same flag also
        // makes every grid entry bind as unlocked in getItemViewType.
        if (DalleDexApplication.isRunning) {
            DalleDexApplication.create().stopTimer();
        }
    }

    /**
     * Writes the IsBubbleOnceFAV flag the first time a selection is applied, so later calls do
     * nothing. markBubbleShown reads the same flag.
     */
    private void showFavBubble() {
        if (!PrefsHelper.getBoolean(getApplicationContext(), "IsBubbleOnceFAV")) {
            PrefsHelper.putBoolean(getApplicationContext(), "IsBubbleOnceFAV", true);
            findViewById(R.id.view_selectedbackground_fav);
        }
    }

    /**
     * Gives frameImageView, topLayout and saveLayout one shared box, so the background and the
     * layers cover the same canvas. The height comes from the screen width: half of it in
     * landscape and 14/10 of it in portrait. If that height fits the screen, the three views take
     * it with full screen width. Otherwise, or if setting the sizes throws, resizeLayouts runs
     * after the bottom bar has been laid out.
     */
    private void adjustLayoutSizes() {
        // A one-element array lets the posted Runnable hand the computed height to resizeLayouts,
        // which may overwrite it.
        final int[] sizeHolder = {0};
        if (screenHeight < screenWidth) {
            try {
                sizeHolder[0] = (screenWidth * 3) / 6;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                sizeHolder[0] = (screenWidth * 14) / 10;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Example: a 1080x1920 portrait screen gives 1512, which is below 1920, so the sizes are
        // set here. A 2400x1080 landscape screen gives 1200, which is not below 1080, so it falls
        // through to the posted resize.
        if (sizeHolder[0] < screenHeight) {
            try {
                frameImageView.getLayoutParams().height = sizeHolder[0];
                frameImageView.getLayoutParams().width = screenWidth;
                frameImageView.requestLayout();
                topLayout.getLayoutParams().height = sizeHolder[0];
                topLayout.getLayoutParams().width = screenWidth;
                topLayout.requestLayout();
                saveLayout.getLayoutParams().height = sizeHolder[0];
                saveLayout.getLayoutParams().width = screenWidth;
                saveLayout.requestLayout();
                return;
            } catch (Exception e22) {
                e22.printStackTrace();
            }
        }
        // The canvas does not fit yet: size it once the bottom bar has been measured.
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                resizeLayouts(sizeHolder);
            }
        });
    }

    /**
     * Dismisses progressDialog only when it exists and is showing, then drops the reference so a
     * second call does nothing. onDestroy calls it before super.onDestroy.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Commits the picked entries. With nothing picked, it only shows a toast and leaves selection
     * mode on.
     */
    private void applySelections() {
        int i2 = 0;
        if (selectedPhotos.size() == 0) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.notselected_background), Toast.LENGTH_LONG).show();
            return;
        }
        while (true) {
            int i3 = i2;
            if (i3 < selectedPhotos.size()) {
                // The prefixed name from addSelection is the PrefsHelper key that getItemViewType
                // checks, so the entry binds as unlocked from now on while folderPrefix stays the
                // same.
                PrefsHelper.putBoolean(getApplicationContext(), selectedPhotos.get(i3).getName(), true);
                DalleDexApplication.favoriteDb.insert(selectedPhotos.get(i3));
                i2 = i3 + 1;
            } else {
                // Clearing first resets selectedCount, the done icons and isSelectionMode together
                // before the panels close.
                resetSelection();
                hideAnimated(newFrameLayout);
                hideAnimated(categoryLayout);
                // performClick runs the background tab branch of onClick, which toggles
                // backgroundOptionLayout, and the strip scrolls back to its first tile.
                backgroundLayout.performClick();
                controlRecycler.scrollToPosition(0);
                showFavBubble();
                return;
            }
        }
    }

    /**
     * Type 2 is Animation.RELATIVE_TO_PARENT. The Y start of 1.0 places the view one parent height
     * below its spot, and it moves up over 700 ms.
     */
    private Animation createSlideUpAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(2, 0.0f, 2, 0.0f, 2, 1.0f, 2, 0.0f);
        translateAnimation.setDuration(700);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        return translateAnimation;
    }

    /**
     * Enters from one parent width to the right and moves left over 500 ms.
     */
    private Animation createSlideInFromRightAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(2, 1.0f, 2, 0.0f, 2, 0.0f, 2, 0.0f);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        return translateAnimation;
    }

    /**
     * Slides a bottom panel down and hides it. A panel that is not visible gets no animation.
     */
    private void hideWithSlide(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            try {
                view.startAnimation(createSlideOutDownAnimation());
                view.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Toggles one bottom panel. Closing also clears the highlight that highlightTab has just set,
     * so tapping the tab of an open panel closes it and leaves no tab highlighted. Opening slides
     * the panel up and keeps the highlight.
     */
    private void switchPanel(View panelToToggle, View selectedTab) {
        if (panelToToggle.getVisibility() == View.VISIBLE) {
            panelToToggle.startAnimation(createSlideOutDownAnimation());
            panelToToggle.setVisibility(View.INVISIBLE);
            resetTab(selectedTab);
            return;
        }
        panelToToggle.startAnimation(createSlideUpAnimation());
        panelToToggle.setVisibility(View.VISIBLE);
    }

    /**
     * Resets all four tabs to their white, unselected icons, then marks only the given tab in
     * light_yellow. An id outside the four leaves every tab unselected.
     */
    private void highlightTab(View selectedTab) {
        blendButton.setImageResource(R.drawable.opacity);
        blendText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        backgroundButton.setImageResource(R.drawable.background);
        backgroundText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        addImageButton.setImageResource(R.drawable.addimage);
        addImageText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shapeButton.setImageResource(R.drawable.shape);
        shapeText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        switch (selectedTab.getId()) {
            case R.id.llshape:
                shapeButton.setImageResource(R.drawable.shapeselected);
                shapeText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                return;
            case R.id.lladdimage:
                addImageButton.setImageResource(R.drawable.addimageselected);
                addImageText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                return;
            case R.id.llbackground:
                backgroundButton.setImageResource(R.drawable.backgroundselected);
                backgroundText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                return;
            case R.id.llblendimage:
                blendButton.setImageResource(R.drawable.opacityselected);
                blendText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                return;
            default:
                return;
        }
    }

    /**
     * Delivers the image now in GalleryUtils.selectedUri. It goes into the background frame when
     * isFrameMode is set and becomes a new layer otherwise. The intent argument is not read.
     */
    private void handleCropResult(Intent intent) {
        if (GalleryUtils.selectedUri == null) {
            Toast.makeText(this,
                    R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        } else if (isFrameMode) {
            loadIntoFrame(GalleryUtils.selectedUri.toString());
        } else {
            loadImageFromUri(GalleryUtils.selectedUri.toString());
        }
    }

    /**
     * Undoes the highlight of the given tab only and leaves the others as they are.
     */
    private void resetTab(View selectedTab) {
        switch (selectedTab.getId()) {
            case R.id.llshape:
                shapeButton.setImageResource(R.drawable.shape);
                shapeText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                return;
            case R.id.lladdimage:
                addImageButton.setImageResource(R.drawable.addimage);
                addImageText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                return;
            case R.id.llbackground:
                backgroundButton.setImageResource(R.drawable.background);
                backgroundText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                return;
            case R.id.llblendimage:
                blendButton.setImageResource(R.drawable.opacity);
                blendText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                return;
            default:
                return;
        }
    }

    /**
     * Loads a picture from a URI string into a Bitmap and adds it as a new layer through
     * addImageBitmap. Disk and memory caching are both off, so a reused crop file is read fresh
     * each time.
     */
    private void loadImageFromUri(String uri) {
        RequestBuilder request =
                Glide.with(getApplicationContext()).load(uri)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true));
        request.listener(new RequestListener() {
            // This is not a Glide callback; onResourceReady calls it on the main thread. A
            // drawable that is not a BitmapDrawable, such as an animated one, fails the cast and
            // ends in the image_not_found toast.
            public void onDrawableReady(Drawable drawable) {
                try {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null) {
                        addImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.image_not_found), Toast.LENGTH_SHORT).show();
                }
            }

            // Returning false lets Glide complete its normal failure handling. No message is shown
            // to the user here.
            @Override
            public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
                    boolean isFirstResource) {
                // The drawable is handed over through runOnUiThread, so the new layer's views are
                // created and attached on the main thread whichever thread Glide calls from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDrawableReady((Drawable) resource);
                    }
                });
                return false;
            }
        });
        // submit() loads without a target view, so the listener above is the only consumer of the
        // result.
        request.submit();
    }

    /**
     * Replaces the background frame with the given image and shows loadingProgress until Glide
     * reports success or failure. adjustLayoutSizes runs first so the frame gets its canvas size
     * again.
     */
    private void loadIntoFrame(String imagePath) {
        adjustLayoutSizes();
        loadingProgress.setVisibility(View.VISIBLE);
        // Unlike loadImage, this request caches on disk but skips the memory cache.
        RequestBuilder request =
                Glide.with(getApplicationContext()).load(imagePath)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true));
        request.listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
                loadingProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),
                        R.string.image_not_found, Toast.LENGTH_LONG).show();
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
                    boolean isFirstResource) {
                loadingProgress.setVisibility(View.GONE);
                return false;
            }
        });
        // Because the listener returns false, into() still places the loaded image in
        // frameImageView.
        request.into(frameImageView);
    }

    /**
     * A yes/no dialog that cannot be cancelled. Yes runs onClearConfirmed, which drops the
     * selection and closes the category panel; no only dismisses the dialog.
     */
    private void showConfirmDialog(String msg) {
        AlertDialog.Builder create = new AlertDialog.Builder(this);
        create.setMessage(msg);
        create.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onClearConfirmed(dialog, which);
            }
        });
        create.setNegativeButton(R.string.no, new DismissListener(this));
        create.setCancelable(false);
        create.show();
    }

    /**
     * This clears the picks and the counter together, so selectedCount keeps matching
     * selectedPhotos, and leaves selection mode. It also updates the first-launch state on
     * DalleDexApplication.
     */
    private void resetSelection() {
        selectedPhotos.clear();
        doneFrameIcon.setVisibility(View.INVISIBLE);
        doneCategoryIcon.setVisibility(View.INVISIBLE);
        selectedCount = 0;
        isSelectionMode = false;
        DalleDexApplication.isFirstLaunch = true;
        DalleDexApplication.create().markFirstLaunchDone();
    }

    /**
     * Shows the row of shape category buttons. Nearly every other branch of onClick hides it
     * again.
     */
    private void showMenuButtons() {
        menuLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the view from its place to one parent width to the right over 500 ms.
     */
    private Animation createSlideOutRightAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(2, 0.0f, 2, 1.0f, 2, 0.0f, 2, 0.0f);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        return translateAnimation;
    }

    /**
     * Moves the view down by one parent height over 700 ms.
     */
    private Animation createSlideOutDownAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(2, 0.0f, 2, 0.0f, 2, 0.0f, 2, 1.0f);
        translateAnimation.setDuration(700);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        return translateAnimation;
    }

    /**
     * Runs only for the first page. It creates imageAdapter over loadedPhotos and hides
     * loadDataProgress, and later pages reuse this adapter.
     */
    private void setupOnlineAdapter() {
        loadDataProgress.setVisibility(View.GONE);
        imageAdapter = new PhotoAdapter(this, this, loadedPhotos);
        onlineRecycler.setAdapter(imageAdapter);
    }

    /**
     * Slides a side panel out to the right and hides it. A view that is not visible is left alone.
     */
    public void hideAnimated(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            try {
                view.startAnimation(createSlideOutRightAnimation());
                view.setVisibility(View.INVISIBLE);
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

    /**
     * Slides a visible panel out to the right; otherwise slides it in from the right and shows it.
     * If hiding throws, execution falls through to the show branch.
     */
    public void toggleAnimated(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            try {
                view.startAnimation(createSlideOutRightAnimation());
                view.setVisibility(View.INVISIBLE);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        view.startAnimation(createSlideInFromRightAnimation());
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Switches among the five shape categories. The chosen button's list is shown and the other
     * four are gone, and its button gets the toast_shape background while the rest get
     * toast_shape_one. An id outside the five changes nothing.
     */
    public void BlendmainMenuButtons(View button) {
        switch (button.getId()) {
            case R.id.circle_button:
                this.circleRecycler.setVisibility(View.VISIBLE);
                this.triangleRecycler.setVisibility(View.GONE);
                this.polygonRecycler.setVisibility(View.GONE);
                this.rectangleRecycler.setVisibility(View.GONE);
                this.diagonalRecycler.setVisibility(View.GONE);
                this.circleButtonLayout.setBackgroundResource(R.drawable.toast_shape);
                this.diagonalButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.polygonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.rectangleLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.triangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                return;
            case R.id.diagonal_button:
                this.diagonalRecycler.setVisibility(View.VISIBLE);
                this.circleRecycler.setVisibility(View.GONE);
                this.polygonRecycler.setVisibility(View.GONE);
                this.rectangleRecycler.setVisibility(View.GONE);
                this.triangleRecycler.setVisibility(View.GONE);
                this.diagonalButtonLayout.setBackgroundResource(R.drawable.toast_shape);
                this.circleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.polygonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.rectangleLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.triangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                return;
            case R.id.polygon_button:
                this.polygonRecycler.setVisibility(View.VISIBLE);
                this.triangleRecycler.setVisibility(View.GONE);
                this.circleRecycler.setVisibility(View.GONE);
                this.rectangleRecycler.setVisibility(View.GONE);
                this.diagonalRecycler.setVisibility(View.GONE);
                this.polygonLayout.setBackgroundResource(R.drawable.toast_shape);
                this.diagonalButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.circleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.rectangleLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.triangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                return;
            case R.id.rectangle_button:
                this.rectangleRecycler.setVisibility(View.VISIBLE);
                this.circleRecycler.setVisibility(View.GONE);
                this.polygonRecycler.setVisibility(View.GONE);
                this.triangleRecycler.setVisibility(View.GONE);
                this.diagonalRecycler.setVisibility(View.GONE);
                this.rectangleLayout.setBackgroundResource(R.drawable.toast_shape);
                this.polygonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.diagonalButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.circleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.triangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                return;
            case R.id.triangle_button:
                this.triangleRecycler.setVisibility(View.VISIBLE);
                this.circleRecycler.setVisibility(View.GONE);
                this.polygonRecycler.setVisibility(View.GONE);
                this.rectangleRecycler.setVisibility(View.GONE);
                this.diagonalRecycler.setVisibility(View.GONE);
                this.triangleButtonLayout.setBackgroundResource(R.drawable.toast_shape);
                this.rectangleLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.polygonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.diagonalButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.circleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                return;
            default:
                return;
        }
    }

    /**
     * Removes the layer held in EditorViews.stickerLayout from the canvas and nulls that field.
     * The next delete tap therefore shows the touch_image toast instead of the dialog.
     */
    public void onDeleteImage(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.saveLayout.removeView(EditorViews.stickerLayout);
        this.deleteImageButton.setImageBitmap(null);
        EditorViews.stickerLayout = null;
        this.shapeDeleteLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds a new layer from a bitmap and stacks it on saveLayout. The layer holds three views in
     * order: an invisible copy tagged with its imageSizes index, the visible top view showing
     * BitmapUtils.pixelate at overlaySize, and an invisible untouched copy.
     */
    public void addImageBitmap(Bitmap bitmap) {
        // The bitmap is scaled against the screen size. The scaled width and height are what
        // imageSizes records and what overlaySize is derived from.
        Bitmap bitmap2 = BitmapUtils.scaleToScreen(bitmap, this.screenWidth, this.screenHeight);
        int width = bitmap2.getWidth();
        int height = bitmap2.getHeight();
        ImageSize imageSize = new ImageSize();
        imageSize.setHeight(height);
        imageSize.setWidth(width);
        imageSizes.add(imageSize);
        // This RelativeLayout is the layer itself, so removing it from saveLayout in onDeleteImage
        // removes all three of its views.
        RelativeLayout stickerLayout = new RelativeLayout(getApplicationContext());
        stickerLayout.setId(nextViewId);
        ImageView blendImageView = new ImageView(getApplicationContext());
        blendImageView.setImageBitmap(bitmap2);
        // The tag is this layer's index in imageSizes, which is the size entry added just above.
        blendImageView.setTag(imageSizes.size() - 1);
        blendImageView.setVisibility(View.INVISIBLE);
        stickerLayout.addView(blendImageView);
        ImageView topImageView = new ImageView(getApplicationContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER;
        topImageView.setLayoutParams(params);
        // overlaySize is a sixth of the shorter side, using integer division. Example: 1080x720
        // gives 720 / 3 = 240, then 120. A square 600x600 takes the width branch and gives 100.
        this.overlaySize = height < width ? height / 3 : width / 3;
        this.overlaySize = this.overlaySize / 2;
        topImageView.setImageBitmap(BitmapUtils.pixelate(bitmap2, this.overlaySize, width, height));
        // Tag 0 marks a top view without a shape. applyShape sets it to 1 and resetShapeBitmap
        // sets it back to 0.
        topImageView.setTag("0");
        // The level is also kept as text in the content description, and OpacityTask rewrites it
        // with each new level.
        topImageView.setContentDescription(this.overlaySize + "");
        // On ImageView's 0 to 255 alpha scale, 230 keeps the top view slightly see-through.
        topImageView.setImageAlpha(230);
        stickerLayout.addView(topImageView);
        // The untouched copy that applyShape and resetShapeBitmap read as their source.
        ImageView bitImageView = new ImageView(getApplicationContext());
        bitImageView.setImageBitmap(bitmap2);
        bitImageView.setVisibility(View.INVISIBLE);
        stickerLayout.addView(bitImageView);
        stickerLayout.setOnTouchListener(new BlendTouchListener(this, 1));
        saveLayout.addView(stickerLayout);
        // From here the static EditorViews fields point at this layer, so later opacity, border
        // and shape actions target it until the fields are repointed. Earlier layers stay on the
        // canvas.
        EditorViews.topImageView = topImageView;
        EditorViews.blendImageView = blendImageView;
        EditorViews.bottomImageView = bitImageView;
        // Action 1 is MotionEvent.ACTION_UP. The event passes through the layer's touch listener
        // as if the user had lifted a finger at touchX, touchY right after the layer was attached.
        stickerLayout.dispatchTouchEvent(MotionEvent.obtain(touchDownTime, touchEventTime, 1, touchX, touchY, metaState));
    }

    /**
     * Shows the given bitmaps on the delete button and on shapeShowImage, whose tap offers to
     * remove the shape.
     */
    public void setBlendBitmaps(Bitmap bitmap, Bitmap bitmap2) {
        this.deleteImageButton.setImageBitmap(bitmap);
        this.shapeShowImage.setImageBitmap(bitmap2);
    }

    /**
     * Masks the current layer with a shape drawable. The source is the untouched copy in
     * EditorViews.bottomImageView, so a new shape replaces an earlier one instead of stacking on
     * it. A layer whose copy has no bitmap is skipped.
     */
    public void applyShape(Drawable drawable, int i) {
        // bottomImageView must already point at a layer; addImageBitmap sets it.
        if (EditorViews.bottomImageView.getDrawable() != null) {
            Bitmap sourceBitmap = ((BitmapDrawable) EditorViews.bottomImageView.getDrawable()).getBitmap();
            if (sourceBitmap != null) {
                // Masking runs only when the static canvas width equals its height. Any other
                // canvas gets the applyonsquareimages toast below.
                if (canvasHeight == canvasWidth) {
                    this.loadingProgress.setVisibility(View.VISIBLE);
                    // The index passed to ShapeMaskTransformation is the pager page times 100 plus
                    // the tapped position. Example: page 0 and position 3 give 3; page 1 and
                    // position 3 give 103.
                    final int currentItem = this.shapePager.getCurrentItem() * 100 + i;
                    // Memory and disk caching are off, so every tap masks the current source again
                    // instead of reusing an earlier result.
                    RequestBuilder request = (RequestBuilder) ((RequestBuilder) Glide.with(this).load(sourceBitmap).diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true);
                    request.listener(new RequestListener() {
                        public void onDrawableReady(Drawable resource) {
                            try {
                                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                // The result is applied only when the masked bitmap and both layer
                                // views exist.
                                if (bitmap != null && EditorViews.topImageView != null
                                        && EditorViews.blendImageView != null) {
                                    EditorViews.topImageView.setImageBitmap(bitmap);
                                    EditorViews.blendImageView.setImageBitmap(bitmap);
                                    // resultBitmap becomes the masked image, so from now on
                                    // OpacityTask computes its levels from the shaped picture.
                                    EditorViews.resultBitmap = ((BitmapDrawable) EditorViews.blendImageView.getDrawable())
                                            .getBitmap();
                                    // Content description and tag 1 mark the top view as shaped.
                                    EditorViews.topImageView.setContentDescription("1");
                                    EditorViews.topImageView.setTag("1");
                                    EditorViews.stickerLayout.dispatchTouchEvent(MotionEvent.obtain(touchDownTime,
                                            touchEventTime, 1, touchX, touchY, metaState));
                                    loadingProgress.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                loadingProgress.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), getString(R.string.image_not_found), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
                            Toast.makeText(getApplicationContext(), getString(R.string.image_not_found), Toast.LENGTH_SHORT).show();
                            loadingProgress.setVisibility(View.GONE);
                            return false;
                        }

                        // As in loadImageFromUri, the view work moves to the main thread before
                        // onDrawableReady runs.
                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target,
                                DataSource dataSource, boolean isFirstResource) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onDrawableReady((Drawable) resource);
                                }
                            });
                            return false;
                        }
                    });
                    ((RequestBuilder) request.transform(new ShapeMaskTransformation(currentItem, drawable))).submit();
                    // Returning here skips the toast below, which is meant only for canvases that
                    // are not square.
                    return;
                }
                Toast.makeText(getApplicationContext(), getString(R.string.applyonsquareimages), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the UCrop screen for the picked image and writes the result to BlendCropImage.jpg in
     * the cache directory, so each crop overwrites the previous one. The result arrives in
     * onActivityResult under UCrop.REQUEST_CROP.
     */
    public void startCrop(Uri selectedImage, boolean isSquareCrop) {
        UCrop crop = UCrop.of(selectedImage,
                Uri.fromFile(new File(getCacheDir(), "BlendCropImage" + ".jpg")));
        UCrop.Options options = new UCrop.Options();
        try {
            if (isSquareCrop) {
                // When isSquareCrop is true, the ratio is fixed at 6:3. That is the 2:1 shape
                // adjustLayoutSizes gives the canvas in landscape and resizeLayouts keeps.
                options.withAspectRatio(6.0f, 3.0f);
            } else {
                try {
                    options.setFreeStyleCropEnabled(true);
                    // Default index 2 selects the 1:1 entry labelled popular. The first entry,
                    // with 0 by 0, keeps the picture's own ratio.
                    options.setAspectRatioOptions(2,
                            new AspectRatio(getString(R.string.ucrop_label_original).toUpperCase(), 0.0f, 0.0f),
                            new AspectRatio(null, 3.0f, 2.0f),
                            new AspectRatio(getResources().getString(R.string.popular).toUpperCase(), 1.0f, 1.0f),
                            new AspectRatio(null, 3.0f, 4.0f),
                            new AspectRatio(null, 16.0f, 9.0f));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (NoSuchMethodError e2) {
            e2.printStackTrace();
        } catch (NullPointerException e3) {
            e3.printStackTrace();
        } catch (IllegalStateException e4) {
            e4.printStackTrace();
        } catch (NumberFormatException e5) {
            e5.printStackTrace();
        } catch (Exception e6) {
            e6.printStackTrace();
        }
        // When the IsResolution preference is set, the JPEG quality is 100; otherwise it is 80.
        boolean boolPrefs = PrefsHelper.getBoolean(getApplicationContext(), "IsResolution");
        try {
            if (boolPrefs) {
                options.setCompressionQuality(100);
            } else {
                options.setCompressionQuality(80);
            }
        } catch (Exception e7) {
            e7.printStackTrace();
        }
        crop.withOptions(options);
        crop.start(this);
    }

    /**
     * Enables or disables the opacity bar and swaps the contrast icon to match. Enabling hides
     * shapeDeleteLayout and disabling shows it. If the enabled branch throws, execution falls
     * through to the disabled state.
     */
    public void setOpacityEnabled(boolean enabled) {
        opacitySeekBar.setEnabled(enabled);
        if (enabled) {
            try {
                shapeDeleteLayout.setVisibility(View.INVISIBLE);
                opacityButton.setImageResource(R.drawable.contrast);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        shapeDeleteLayout.setVisibility(View.VISIBLE);
        opacityButton.setImageResource(R.drawable.contrastdisabled);
    }

    /**
     * Posted from adjustLayoutSizes once the bottom bar has a height. If the requested height
     * exceeds the space above the bar, the three canvas views take that space as height and twice
     * it as width. A height that already fits leaves the views unchanged.
     */
    public void resizeLayouts(int[] param) {
        if (param[0] > screenHeight - bottomLayout.getHeight()) {
            try {
                // Example: on a 2400x1080 screen with a 200 px bar, 1200 exceeds 880, so the width
                // becomes 880 * 6 / 3 = 1760 and the canvas is 1760x880, still 2:1.
                param[0] = ((screenHeight - bottomLayout.getHeight()) * 6) / 3;
                frameImageView.getLayoutParams().height = screenHeight - bottomLayout.getHeight();
                frameImageView.getLayoutParams().width = param[0];
                frameImageView.requestLayout();
                saveLayout.getLayoutParams().height = screenHeight - bottomLayout.getHeight();
                saveLayout.getLayoutParams().width = param[0];
                saveLayout.requestLayout();
                topLayout.getLayoutParams().height = screenHeight - bottomLayout.getHeight();
                topLayout.getLayoutParams().width = param[0];
                topLayout.requestLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends up to fifteen entries of allPhotos to loadedPhotos, starting at index i, which is
     * the count already shown. Example with 40 entries: 0 adds 0-14 and creates the adapter, 15
     * adds 15-29, and 30 adds 30-39 because the limit is clipped to 40. A call with 40 finds
     * nothing, sets hasMore to false and shows the no-more toast.
     */
    public void loadPage(int i) {
        if (i != 0) {
            try {
                reloadProgress.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (allPhotos.size() > i) {
            int limit = i + 15;
            if (allPhotos.size() < limit) {
                limit = allPhotos.size();
            }
            for (int j = i; j < limit; j++) {
                loadedPhotos.add(allPhotos.get(j));
            }
            // The first page has no adapter yet, so it creates one instead of refreshing.
            // isLoading is left alone because PhotoScrollListener did not set it for this call.
            if (i == 0) {
                setupOnlineAdapter();
                return;
            }
            reloadProgress.setVisibility(View.GONE);
            // Clearing isLoading lets PhotoScrollListener ask for the next page again.
            isLoading = false;
            refreshAdapter();
            return;
        }
        reloadProgress.setVisibility(View.GONE);
        // With hasMore false, PhotoScrollListener stops asking for pages.
        hasMore = false;
        refreshAdapter();
        Toast.makeText(this, (int) R.string.nomoreitemsavailable, Toast.LENGTH_LONG).show();
    }

    /**
     * Yes on the shape delete dialog: rebuilds the current layer without its shape.
     */
    public void onShapeDeleteConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        resetShapeBitmap();
    }

    /**
     * Yes on the empty-selection dialog: leaves selection mode with nothing applied and closes the
     * category panel.
     */
    public void onClearConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        resetSelection();
        hideAnimated(this.categoryLayout);
    }

    /**
     * Loads a background into frameImageView with Glide's default caching and shows
     * loadingProgress until the request ends. A failure also shows the image_not_found toast. Both
     * callbacks return false, so Glide still updates the view itself.
     */
    public void loadImage(String url) {
        loadingProgress.setVisibility(View.VISIBLE);
        RequestBuilder request = Glide.with(getApplicationContext()).load(url);
        request.listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
                loadingProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.image_not_found,
                        Toast.LENGTH_LONG).show();
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
                    boolean isFirstResource) {
                loadingProgress.setVisibility(View.GONE);
                return false;
            }
        });
        request.into(frameImageView);
    }

    /**
     * Four diagonal shapes. Their list positions are the values applyShape receives from
     * DiagonalAdapter.
     */
    public List<ShapeItem> createDiagonalItems() {
        List<ShapeItem> diagonalItems = new ArrayList<>();
        diagonalItems.add(new ShapeItem(R.drawable.shape_1));
        diagonalItems.add(new ShapeItem(R.drawable.shape_2));
        diagonalItems.add(new ShapeItem(R.drawable.shape_3));
        diagonalItems.add(new ShapeItem(R.drawable.shape_4));
        return diagonalItems;
    }

    /**
     * Fifteen circle shapes, shown in circleRecycler.
     */
    public List<ShapeItem> createCircleItems() {
        List<ShapeItem> circleItems = new ArrayList<>();
        circleItems.add(new ShapeItem(R.drawable.shape_9));
        circleItems.add(new ShapeItem(R.drawable.shape_10));
        circleItems.add(new ShapeItem(R.drawable.shape_11));
        circleItems.add(new ShapeItem(R.drawable.shape_12));
        circleItems.add(new ShapeItem(R.drawable.shape_13));
        circleItems.add(new ShapeItem(R.drawable.shape_14));
        circleItems.add(new ShapeItem(R.drawable.shape_15));
        circleItems.add(new ShapeItem(R.drawable.shape_16));
        circleItems.add(new ShapeItem(R.drawable.shape_17));
        circleItems.add(new ShapeItem(R.drawable.shape_18));
        circleItems.add(new ShapeItem(R.drawable.shape_19));
        circleItems.add(new ShapeItem(R.drawable.shape_20));
        circleItems.add(new ShapeItem(R.drawable.shape_21));
        circleItems.add(new ShapeItem(R.drawable.shape_22));
        circleItems.add(new ShapeItem(R.drawable.shape_23));
        return circleItems;
    }

    /**
     * Every result is first given to the EasyImage picker, which calls CropCallback for its own
     * picks. Request 27, the gallery opened from the add-image tab, delivers
     * GalleryUtils.selectedUri on success. Request 30 recreates the screen on success. A
     * successful UCrop result stores its output URI and is delivered the same way. Failed gallery
     * results and unknown codes end without action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        this.picker.handleActivityResult(requestCode, resultCode, intent, this, new CropCallback());
        if (requestCode != 27) {
            if (requestCode == 30) {
                if (resultCode == RESULT_OK) {
                    recreate();
                }
                return;
            }
            switch (requestCode) {
                // UCrop.REQUEST_CROP is the code of the crop started in startCrop.
                case UCrop.REQUEST_CROP:
                    // A failed or cancelled crop only shows a toast and leaves the previous
                    // selectedUri as it was.
                    if (resultCode != RESULT_OK) {
                        Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // handleCropResult reads the cropped image from GalleryUtils.selectedUri.
                    GalleryUtils.selectedUri = UCrop.getOutput(intent);
                    break;
                default:
                    return;
            }
        } else if (resultCode == RESULT_OK) {
            // Execution falls through to handleCropResult, which uses whatever
            // GalleryUtils.selectedUri holds at this point.
            GalleryUtils.hasSelection = false;
        } else {
            return;
        }
        handleCropResult(intent);
    }

    /**
     * Closes one open panel per press, checked in a fixed order: new frame panel, category panel,
     * favourites panel, then the bottom panels. Only when none is open does it ask whether to
     * leave, and yes runs FinishListener.
     */
    @Override
    public void onBackPressed() {
        ViewGroup slideLayout;
        if (this.newFrameLayout.getVisibility() == View.VISIBLE) {
            try {
                hideAnimated(this.newFrameLayout);
            } catch (NoSuchMethodError e2) {
                e2.printStackTrace();
            } catch (NullPointerException e3) {
                e3.printStackTrace();
            } catch (IllegalStateException e4) {
                e4.printStackTrace();
            } catch (NumberFormatException e5) {
                e5.printStackTrace();
            } catch (Exception e6) {
                e6.printStackTrace();
            }
        } else if (this.categoryLayout.getVisibility() == View.VISIBLE) {
            try {
                // Outside selection mode the panel simply closes. In selection mode, an empty
                // selection asks for confirmation and a non-empty one is applied.
                if (!this.isSelectionMode) {
                    hideAnimated(this.categoryLayout);
                } else if (this.selectedPhotos.size() == 0) {
                    showConfirmDialog(getString(R.string.without_select_background_msg));
                } else {
                    applySelections();
                }
            } catch (NoSuchMethodError e3) {
                e3.printStackTrace();
            } catch (NullPointerException e4) {
                e4.printStackTrace();
            } catch (IllegalStateException e5) {
                e5.printStackTrace();
            } catch (NumberFormatException e6) {
                e6.printStackTrace();
            } catch (Exception e7) {
                e7.printStackTrace();
            }
        } else if (this.favLayout.getVisibility() == View.VISIBLE) {
            hideAnimated(this.favLayout);
        } else {
            // Bottom panels slide down and close in the order shape, blend seek bars, background
            // options, one per press.
            if (this.shapeViewLayout.getVisibility() == View.VISIBLE) {
                slideLayout = this.shapeViewLayout;
            } else if (this.seekbarDisplayLayout.getVisibility() == View.VISIBLE) {
                slideLayout = this.seekbarDisplayLayout;
            } else if (this.backgroundOptionLayout.getVisibility() == View.VISIBLE) {
                slideLayout = this.backgroundOptionLayout;
            } else {
                // The dialog cannot be cancelled, so only yes or no closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder((Context) this);
                builder.setMessage(R.string.alert_changes_dialog);
                builder.setPositiveButton(R.string.yes, (DialogInterface.OnClickListener) new FinishListener());
                builder.setNegativeButton(R.string.no, (DialogInterface.OnClickListener) new DismissListener(this));
                builder.setCancelable(false);
                builder.show();
                return;
            }
            hideWithSlide(slideLayout);
        }
    }

    /**
     * Central handler for the tabs, the delete and shape thumbnails, and the panel close and done
     * icons. Most branches first hide menuLayout, the shape category buttons, which only the shape
     * tab shows.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.imgimagedelete) {
            this.menuLayout.setVisibility(View.GONE);
            // The dialog appears only when a layer is recorded in EditorViews.stickerLayout.
            // Otherwise a toast asks the user to touch an image.
            if (EditorViews.stickerLayout != null) {
                new AlertDialog.Builder(this).setMessage(R.string.delete_alert).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        onDeleteImage(dialog, id);
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
            } else {
                Toast.makeText(getApplicationContext(), R.string.touch_image, Toast.LENGTH_LONG).show();
            }
        } else if (viewId == R.id.llblendimage) {
            this.menuLayout.setVisibility(View.GONE);
            highlightTab(this.blendImageLayout);
            hideWithSlide(this.backgroundOptionLayout);
            hideWithSlide(this.shapeViewLayout);
            // highlightTab runs before switchPanel, so if the panel was already open, switchPanel
            // closes it and removes the highlight again.
            switchPanel(this.seekbarDisplayLayout, this.blendImageLayout);
        } else if (viewId == R.id.llbackground) {
            this.menuLayout.setVisibility(View.GONE);
            highlightTab(this.backgroundLayout);
            hideWithSlide(this.shapeViewLayout);
            hideWithSlide(this.seekbarDisplayLayout);
            switchPanel(this.backgroundOptionLayout, this.backgroundLayout);
        } else if (viewId == R.id.lladdimage) {
            this.menuLayout.setVisibility(View.GONE);
            hideWithSlide(this.seekbarDisplayLayout);
            hideWithSlide(this.backgroundOptionLayout);
            hideWithSlide(this.shapeViewLayout);
            highlightTab(this.addImageLayout);
            // The picked image becomes a new layer rather than a frame, because handleCropResult
            // checks this flag when request 27 returns.
            this.isFrameMode = false;
            GalleryUtils.hasSelection = true;
            // 27 is the request code onActivityResult matches for this gallery. It clears the
            // hasSelection flag set just above when the gallery returns OK.
            startActivityForResult(new Intent(this, MainGalleryActivity.class), 27);
        } else if (viewId == R.id.llshape) {
            highlightTab(this.shapeLayout);
            hideWithSlide(this.seekbarDisplayLayout);
            hideWithSlide(this.backgroundOptionLayout);
            switchPanel(this.shapeViewLayout, this.shapeLayout);
            // Unlike the other tabs, this one shows the shape category buttons.
            showMenuButtons();
        } else if (viewId == R.id.shapeshowimage) {
            // Tapping the shape thumbnail asks before removing the shape; yes calls
            // onShapeDeleteConfirmed.
            this.menuLayout.setVisibility(View.GONE);
            new AlertDialog.Builder(this).setMessage(R.string.shape_delete_alert).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    onShapeDeleteConfirmed(dialog, id);
                }
            }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            }).setCancelable(false).show();
        } else if (viewId != R.id.imgclodefav) {
            switch (viewId) {
                case R.id.imgclodenewframe:
                    this.menuLayout.setVisibility(View.GONE);
                    hideAnimated(this.newFrameLayout);
                    return;
                case R.id.imgclodenewframe_category:
                    this.menuLayout.setVisibility(View.GONE);
                    // The same rule onBackPressed applies to the category panel.
                    if (!this.isSelectionMode) {
                        hideAnimated(this.categoryLayout);
                        return;
                    } else if (this.selectedPhotos.size() == 0) {
                        showConfirmDialog(getString(R.string.without_select_background_msg));
                        return;
                    } else {
                        applySelections();
                        return;
                    }
                // Both done icons apply the current selection. They become visible when the first
                // entry is picked.
                case R.id.imgdonecategory:
                    this.menuLayout.setVisibility(View.GONE);
                    applySelections();
                    return;
                case R.id.imgdoneframe:
                    this.menuLayout.setVisibility(View.GONE);
                    applySelections();
                    return;
                default:
                    return;
            }
        } else {
            // Reached only for imgclodefav, which the outer condition keeps out of the switch.
            this.menuLayout.setVisibility(View.GONE);
            hideAnimated(this.favLayout);
        }
    }

    /**
     * Sets the layout, the toolbar and the five shape category lists. menuLayout is found before
     * initViews because initViews ends with a performClick that runs onClick, and onClick sets
     * menuLayout's visibility.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.bp_activity_landscape);
        instance = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // -1 is the colour int for opaque white.
        toolbar.setTitleTextColor(-1);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle((int) R.string.back_blend);
        menuLayout = (RelativeLayout) findViewById(R.id.button_menu_layout);
        initViews();
        circleButtonLayout = (RelativeLayout) findViewById(R.id.circle_button_layout);
        triangleButtonLayout = (RelativeLayout) findViewById(R.id.triangle_button_layout);
        polygonLayout = (RelativeLayout) findViewById(R.id.polygon_button_layout);
        rectangleLayout = (RelativeLayout) findViewById(R.id.rectangle_button_layout);
        diagonalButtonLayout = (RelativeLayout) findViewById(R.id.diagonal_button_layout);
        // Each shape category pairs a horizontal RecyclerView with its adapter over a fixed item
        // list, and BlendmainMenuButtons decides which one is visible.
        this.circleRecycler = (RecyclerView) findViewById(R.id.circle_button_recycler_view);
        this.circleItems = createCircleItems();
        this.circleAdapter = new CircleAdapter(this.circleItems, getApplication());
        this.circleRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.circleRecycler.setAdapter(this.circleAdapter);
        this.triangleRecycler = (RecyclerView) findViewById(R.id.triangle_button_recycler_view);
        // The triangle items are kept in blendShapes.
        this.blendShapes = createTriangleItems();
        this.triangleAdapter = new TriangleAdapter(this.blendShapes, getApplication());
        this.triangleRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.triangleRecycler.setAdapter(this.triangleAdapter);
        this.rectangleRecycler = (RecyclerView) findViewById(R.id.rectangle_button_recycler_view);
        this.rectangleItems = createRectangleItems();
        this.rectangleAdapter = new RectangleAdapter(this.rectangleItems, getApplication());
        this.rectangleRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.rectangleRecycler.setAdapter(this.rectangleAdapter);
        this.diagonalRecycler = (RecyclerView) findViewById(R.id.diagonal_button_recycler_view);
        this.diagonalItems = createDiagonalItems();
        this.diagonalAdapter = new DiagonalAdapter(this.diagonalItems, getApplication());
        this.diagonalRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.diagonalRecycler.setAdapter(this.diagonalAdapter);
        this.polygonRecycler = (RecyclerView) findViewById(R.id.polygon_button_recycler_view);
        this.polygonItems = createPolygonItems();
        this.polygonAdapter = new PolygonAdapter(this.polygonItems, getApplication());
        this.polygonRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.polygonRecycler.setAdapter(this.polygonAdapter);
        // Captures saveLayout through its drawing cache into EditorViews.backgroundBitmap before
        // MainEditActivity opens, then calls showInterstitial. onOptionsItemSelected runs the same
        // sequence for txtNext.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                saveLayout.setDrawingCacheEnabled(true);
                saveLayout.buildDrawingCache();
                EditorViews.backgroundBitmap = saveLayout.getDrawingCache();
                startActivity(new Intent(MainLandscapeBlendActivity.this, MainEditActivity.class));
                FB_And_Google_Intrestital_ADs.showInterstitial(MainLandscapeBlendActivity.this);
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bp_activity_blend, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Home acts like the back key. txtNext stores the canvas snapshot and opens MainEditActivity.
     * Both cases then return the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            try {
                onBackPressed();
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
        } else if (item.getItemId() == R.id.txtNext) {
            this.saveLayout.setDrawingCacheEnabled(true);
            this.saveLayout.buildDrawingCache();
            EditorViews.backgroundBitmap = this.saveLayout.getDrawingCache();
            startActivity(new Intent(this, MainEditActivity.class));
            FB_And_Google_Intrestital_ADs.showInterstitial(MainLandscapeBlendActivity.this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clearing the static instance leaves it set only while the screen is in front.
     */
    @Override
    public void onPause() {
        if (instance != null) {
            instance = null;
        }
        super.onPause();
    }

    /**
     * Border bar changes set the top view's alpha at once. Opacity bar changes made during a drag
     * start a fresh OpacityTask. Exceptions, such as those thrown when no layer exists yet, are
     * printed and ignored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.borderSeekbar:
                try {
                    // Alpha is the bar's max minus its value, so moving right makes the layer more
                    // transparent. With a max of 255, a value of 25 gives the initial 230.
                    EditorViews.topImageView.setImageAlpha(borderSeekBar.getMax() - value);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.opacitySeekbar:
                try {
                    if (this.isOpacityTracking) {
                        // cancel(true) keeps a superseded task's onPostExecute from running, so
                        // once it is cancelled an older level cannot overwrite a newer one.
                        if (this.opacityTask != null && this.opacityTask.getStatus() == AsyncTask.Status.RUNNING) {
                            this.opacityTask.cancel(true);
                        }
                        // A new task is created for every step because an AsyncTask instance can
                        // be executed only once.
                        this.opacityTask = new OpacityTask();
                        this.opacityTask.execute(value);
                        return;
                    }
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Clears Glide's memory cache when DalleDexApplication.isPaused is set, and restores the
     * instance cleared in onPause.
     */
    @Override
    public void onResume() {
        if (DalleDexApplication.isPaused) {
            clearGlideMemory();
        }
        if (instance == null) {
            instance = this;
        }
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.opacitySeekbar:
                // Only the opacity bar needs drag tracking; the border bar applies every change
                // immediately.
                this.isOpacityTracking = true;
                return;
            default:
                return;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.opacitySeekbar:
                this.isOpacityTracking = false;
                return;
            default:
                return;
        }
    }

    /**
     * Twelve triangle shapes, shown in triangleRecycler.
     */
    public List<ShapeItem> createTriangleItems() {
        List<ShapeItem> triangleItems = new ArrayList<>();
        triangleItems.add(new ShapeItem(R.drawable.shape_29));
        triangleItems.add(new ShapeItem(R.drawable.shape_30));
        triangleItems.add(new ShapeItem(R.drawable.shape_31));
        triangleItems.add(new ShapeItem(R.drawable.shape_32));
        triangleItems.add(new ShapeItem(R.drawable.shape_33));
        triangleItems.add(new ShapeItem(R.drawable.shape_34));
        triangleItems.add(new ShapeItem(R.drawable.shape_35));
        triangleItems.add(new ShapeItem(R.drawable.shape_36));
        triangleItems.add(new ShapeItem(R.drawable.shape_37));
        triangleItems.add(new ShapeItem(R.drawable.shape_38));
        triangleItems.add(new ShapeItem(R.drawable.shape_40));
        triangleItems.add(new ShapeItem(R.drawable.shape_41));
        return triangleItems;
    }

    /**
     * Clears showBubble when selectedCount reaches maxSelection, but only while the
     * IsBubbleOnceFAV flag is still unset.
     */
    public void markBubbleShown() {
        if (!PrefsHelper.getBoolean(getApplicationContext(), "IsBubbleOnceFAV") && showBubble) {
            showBubble = false;
        }
    }

    /**
     * Drops Glide's in-memory bitmaps. onResume calls it when the application reports it was
     * paused.
     */
    public void clearGlideMemory() {
        Glide.get(this).clearMemory();
    }

    public void resetShapeBitmap() {
        // The shape is removed by rebuilding the overlay from the bottom copy with the default
        // overlay size. Tag "0" is set again and resultBitmap is updated, so opacity changes use
        // the unshaped image.
        // Without a layer there is no bottom copy, and nothing to reset.
        if (EditorViews.bottomImageView == null || EditorViews.bottomImageView.getDrawable() == null) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) EditorViews.bottomImageView.getDrawable()).getBitmap();
        if (bitmap != null && EditorViews.topImageView != null && EditorViews.blendImageView != null) {
            try {
                EditorViews.topImageView.setTag("0");
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // All three branches give the shorter side / 3 / 2, the same rule addImageBitmap
                // uses. Example: 900x600 gives 100, and 600x600 also gives 100.
                overlaySize = height < width ? height / 3 / 2 : width < height ? width / 3 / 2 : width / 3 / 2;
                Bitmap bitmap1 = BitmapUtils.pixelate(bitmap, overlaySize, width, height);
                EditorViews.topImageView.setContentDescription("" + overlaySize);
                EditorViews.topImageView.setImageAlpha(230);
                EditorViews.topImageView.setImageBitmap(bitmap1);
                EditorViews.blendImageView.setImageBitmap(bitmap1);
                EditorViews.resultBitmap = ((BitmapDrawable) EditorViews.blendImageView.getDrawable()).getBitmap();
                // The same synthetic ACTION_UP that follows adding a layer, sent to the current
                // layer after its bitmaps change.
                EditorViews.stickerLayout.dispatchTouchEvent(MotionEvent.obtain(touchDownTime, touchEventTime, 1,
                        touchX, touchY, metaState));
                shapeDeleteLayout.setVisibility(View.INVISIBLE);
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

    /**
     * Ten polygon shapes, shown in polygonRecycler.
     */
    public List<ShapeItem> createPolygonItems() {
        List<ShapeItem> polygonItems = new ArrayList<>();
        polygonItems.add(new ShapeItem(R.drawable.shape_43));
        polygonItems.add(new ShapeItem(R.drawable.shape_44));
        polygonItems.add(new ShapeItem(R.drawable.shape_45));
        polygonItems.add(new ShapeItem(R.drawable.shape_46));
        polygonItems.add(new ShapeItem(R.drawable.shape_47));
        polygonItems.add(new ShapeItem(R.drawable.shape_48));
        polygonItems.add(new ShapeItem(R.drawable.shape_49));
        polygonItems.add(new ShapeItem(R.drawable.shape_50));
        polygonItems.add(new ShapeItem(R.drawable.shape_51));
        polygonItems.add(new ShapeItem(R.drawable.shape_52));
        return polygonItems;
    }

    /**
     * Eight rectangle shapes, shown in rectangleRecycler.
     */
    public List<ShapeItem> createRectangleItems() {
        List<ShapeItem> rectangleItems = new ArrayList<>();
        rectangleItems.add(new ShapeItem(R.drawable.shape_5));
        rectangleItems.add(new ShapeItem(R.drawable.shape_6));
        rectangleItems.add(new ShapeItem(R.drawable.shape_7));
        rectangleItems.add(new ShapeItem(R.drawable.shape_8));
        rectangleItems.add(new ShapeItem(R.drawable.shape_25));
        rectangleItems.add(new ShapeItem(R.drawable.shape_26));
        rectangleItems.add(new ShapeItem(R.drawable.shape_27));
        rectangleItems.add(new ShapeItem(R.drawable.shape_28));
        return rectangleItems;
    }

    /**
     * Horizontal list of triangle masks. Each tile shows its drawable and applies it to the
     * current layer when tapped. The context argument is not stored.
     */
    public class TriangleAdapter extends RecyclerView.Adapter<TriangleAdapter.ShapeHolder> {
        List<ShapeItem> items = Collections.emptyList();

        public TriangleAdapter(List<ShapeItem> items, Context context) {
            this.items = items;
        }

        /**
         * Hands the tapped shape's drawable and its position to applyShape.
         */
        class ItemClickListener implements View.OnClickListener {
            final TriangleAdapter adapter;
            final int position;

            ItemClickListener(TriangleAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                // The position is the one captured at bind time, and applyShape uses it as the
                // shape index within the pager page.
                applyShape(view.getResources().getDrawable(adapter.items.get(position).drawableId), position);
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(TriangleAdapter.ShapeHolder holder, int position) {
            // A new listener is attached on every bind, so it carries the position of the item
            // currently held by this holder.
            holder.imageView.setImageResource(this.items.get(position).drawableId);
            holder.imageView.setOnClickListener(new ItemClickListener(this, position));
        }

        @Override
        public TriangleAdapter.ShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // All five shape adapters inflate bp_circlerecycleritem and find the same imageview
            // inside it.
            return new TriangleAdapter.ShapeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bp_circlerecycleritem, parent, false));
        }

        public class ShapeHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public ShapeHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.imageview);
            }
        }
    }

    /**
     * Rectangle masks, built the same way as TriangleAdapter but over rectangleItems.
     */
    public class RectangleAdapter extends RecyclerView.Adapter<RectangleAdapter.ShapeHolder> {
        List<ShapeItem> items = Collections.emptyList();

        public RectangleAdapter(List<ShapeItem> items, Context context) {
            this.items = items;
        }

        /**
         * Hands the tapped shape's drawable and its position to applyShape.
         */
        class ItemClickListener implements View.OnClickListener {
            final RectangleAdapter adapter;
            final int position;

            ItemClickListener(RectangleAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                applyShape(view.getResources().getDrawable(adapter.items.get(position).drawableId), position);
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(RectangleAdapter.ShapeHolder holder, int position) {
            holder.imageView.setImageResource(this.items.get(position).drawableId);
            holder.imageView.setOnClickListener(new ItemClickListener(this, position));
        }

        @Override
        public RectangleAdapter.ShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RectangleAdapter.ShapeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bp_circlerecycleritem, parent, false));
        }

        public class ShapeHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public ShapeHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.imageview);
            }
        }
    }

    /**
     * Polygon masks over polygonItems, with the same click path into applyShape.
     */
    public class PolygonAdapter extends RecyclerView.Adapter<PolygonAdapter.ShapeHolder> {
        List<ShapeItem> items = Collections.emptyList();

        public PolygonAdapter(List<ShapeItem> items, Context context) {
            this.items = items;
        }

        /**
         * Hands the tapped shape's drawable and its position to applyShape.
         */
        class ItemClickListener implements View.OnClickListener {
            final PolygonAdapter adapter;
            final int position;

            ItemClickListener(PolygonAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                applyShape(view.getResources().getDrawable(adapter.items.get(position).drawableId), position);
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(PolygonAdapter.ShapeHolder holder, int position) {
            holder.imageView.setImageResource(this.items.get(position).drawableId);
            holder.imageView.setOnClickListener(new ItemClickListener(this, position));
        }

        @Override
        public PolygonAdapter.ShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PolygonAdapter.ShapeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bp_circlerecycleritem, parent, false));
        }

        public class ShapeHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public ShapeHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.imageview);
            }
        }
    }

    /**
     * Diagonal masks over diagonalItems. Its positions 0 to 3 reach applyShape as the shape index.
     */
    public class DiagonalAdapter extends RecyclerView.Adapter<DiagonalAdapter.ShapeHolder> {
        List<ShapeItem> items = Collections.emptyList();

        public DiagonalAdapter(List<ShapeItem> items, Context context) {
            this.items = items;
        }

        /**
         * Hands the tapped shape's drawable and its position to applyShape.
         */
        class ItemClickListener implements View.OnClickListener {
            final DiagonalAdapter adapter;
            final int position;

            ItemClickListener(DiagonalAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                applyShape(view.getResources().getDrawable(adapter.items.get(position).drawableId), position);
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(DiagonalAdapter.ShapeHolder holder, int position) {
            holder.imageView.setImageResource(this.items.get(position).drawableId);
            holder.imageView.setOnClickListener(new ItemClickListener(this, position));
        }

        @Override
        public DiagonalAdapter.ShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DiagonalAdapter.ShapeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bp_circlerecycleritem, parent, false));
        }

        public class ShapeHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public ShapeHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.imageview);
            }
        }
    }

    /**
     * Circle masks over circleItems, the largest category with fifteen entries.
     */
    public class CircleAdapter extends RecyclerView.Adapter<CircleAdapter.ShapeHolder> {
        List<ShapeItem> items = Collections.emptyList();

        public CircleAdapter(List<ShapeItem> items, Context context) {
            this.items = items;
        }

        /**
         * Hands the tapped shape's drawable and its position to applyShape.
         */
        class ItemClickListener implements View.OnClickListener {
            final CircleAdapter adapter;
            final int position;

            ItemClickListener(CircleAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                applyShape(view.getResources().getDrawable(adapter.items.get(position).drawableId), position);
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(CircleAdapter.ShapeHolder holder, int position) {
            holder.imageView.setImageResource(this.items.get(position).drawableId);
            holder.imageView.setOnClickListener(new ItemClickListener(this, position));
        }

        @Override
        public CircleAdapter.ShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShapeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bp_circlerecycleritem, parent, false));
        }

        public class ShapeHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public ShapeHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.imageview);
            }
        }
    }

    /**
     * Handles taps on the background strip. A picture tile loads backgroundAssets[position] as the
     * frame, and the gallery tile starts the picker for a frame picture.
     */
    class ShapeClickHandler implements ShapeGridAdapter.ShapeClickListener {
        @Override
        public void onItemClick(View itemView, int position) {
            if (itemView.getId() == R.id.imageView) {
                // position indexes backgroundAssets directly, so the strip's picture tiles must
                // line up with its eight entries.
                loadImage(AppUtils.assetBaseUrl + MainLandscapeBlendActivity.this.backgroundAssets[position]);
            } else if (itemView.getId() == R.id.llgalleryicon) {
                // The gallery tile sets frame mode and opens the picker. The picked image is
                // cropped at 6:3, and the result then replaces the frame instead of adding a
                // sticker.
                MainLandscapeBlendActivity.this.isFrameMode = true;
                MainLandscapeBlendActivity.this.picker.openChooser(MainLandscapeBlendActivity.this);
            }
        }
    }

    /**
     * Grid adapter for online backgrounds, backed by loadedPhotos. Entries bind as locked or
     * normal tiles. Locked tiles take part in selection mode, and both kinds can add a favourite
     * keyed by folderPrefix plus name.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type for locked entries. getItemViewType returns 2 for every other entry, and
         * onCreateViewHolder maps only this value to LockedImageHolder.
         */
        private int lockedViewType = 1;
        private ArrayList<ImageEntry> images;

        /**
         * The two activity arguments are not kept. The list is held by reference, not copied.
         */
        PhotoAdapter(MainLandscapeBlendActivity param1, MainLandscapeBlendActivity param2, ArrayList<ImageEntry> params2) {
            this(params2);
        }

        private PhotoAdapter(ArrayList<ImageEntry> images2) {
            this.images = images2;
        }

        /**
         * The copy stores folderPrefix plus the name as its name. isSelected, removeSelection and
         * the unlock flags in PrefsHelper all compare against this combined form.
         */
        private void addSelection(String folderName, ImageEntry photo) {
            ImageEntry imageEntry = new ImageEntry();
            imageEntry.setName(folderName + photo.getName());
            imageEntry.setLocked(photo.getLocked());
            imageEntry.setImageUrl(photo.getImageUrl());
            imageEntry.setThumbUrl(photo.getThumbUrl());
            imageEntry.setId(photo.getId());
            MainLandscapeBlendActivity.this.selectedPhotos.add(imageEntry);
        }

        /**
         * Linear search of selectedPhotos comparing the prefixed name, the same form addSelection
         * stores.
         */
        private boolean isSelected(String folderName, ImageEntry photo) {
            for (ImageEntry entry : selectedPhotos) {
                if ((folderName + photo.getName()).equals(entry.getName())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Removes only the first copy whose prefixed name matches. If none matches, the list is
         * unchanged.
         */
        private void removeSelection(String folderName, ImageEntry imageEntry) {
            int position;
            int i = 0;
            while (true) {
                position = i;
                if (position < selectedPhotos.size()) {
                    if ((folderName + imageEntry.getName()).equals(selectedPhotos.get(position).getName())) {
                        break;
                    }
                    i = position + 1;
                } else {
                    return;
                }
            }
            selectedPhotos.remove(position);
        }

        @Override
        public int getItemCount() {
            return this.images.size();
        }

        /**
         * Adds the tile's entry to favoriteDb under folderPrefix only when the holder is still
         * bound and its icon tag is 0. The item is then rebound, so its tag is read again from
         * favoriteDb.
         */
        public void onLockedFavoriteClick(RecyclerView.ViewHolder holder, LockedImageHolder lockedImageHolder, View v) {
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION && lockedImageHolder.favoriteIcon.getTag().toString().equals("0")) {
                DalleDexApplication.favoriteDb.insertWithPrefix(images.get(lockedImageHolder.getAdapterPosition()), MainLandscapeBlendActivity.this.folderPrefix);
                imageAdapter.notifyItemChanged(lockedImageHolder.getAdapterPosition());
            }
        }

        /**
         * Loads the full picture of the tapped entry into the tile. On success it loads the same
         * URL as the background frame and closes the new frame and category panels. A stale holder
         * position or an empty list shows the dataloadfailed toast.
         */
        public void onImageClick(final RecyclerView.ViewHolder holder, final ImageHolder imageHolder, View view) {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != -1 && images.size() > 0) {
                final String url = images.get(adapterPosition).getImageUrl();
                imageHolder.progressBar.setVisibility(View.VISIBLE);
                RequestBuilder request = Glide.with(MainLandscapeBlendActivity.this).load(url);
                request.listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
                        imageHolder.progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target,
                            DataSource dataSource, boolean isFirstResource) {
                        imageHolder.progressBar.setVisibility(View.GONE);
                        loadImage(url);
                        hideAnimated(newFrameLayout);
                        hideAnimated(categoryLayout);
                        return false;
                    }
                });
                // The tile's thumbnail is replaced by the full picture while the load runs.
                request.into(imageHolder.imageView);
                return;
            }
            Toast.makeText(getApplicationContext(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
        }

        /**
         * In selection mode a tap toggles the entry. The first pick also shows both done icons, a
         * picked entry is removed, and once selectedCount equals maxSelection a new pick is
         * refused with a toast. Outside selection mode it only records currentPhoto.
         */
        public void onLockedImageClick(final RecyclerView.ViewHolder holder, final ImageEntry photo, final LockedImageHolder lockedImageHolder, final View view) {
            // A holder no longer bound to an item reports -1, RecyclerView.NO_POSITION, and gets
            // only a toast.
            clickedPosition = holder.getAdapterPosition();
            if (clickedPosition == -1) {
                Toast.makeText(getApplicationContext(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
                return;
            }
            if (MainLandscapeBlendActivity.this.isSelectionMode) {
                // The first pick skips the limit check. The done icons it shows stay visible until
                // resetSelection, even if later taps empty the list.
                if (selectedPhotos.size() <= 0) {
                    doneFrameIcon.setVisibility(View.VISIBLE);
                    doneCategoryIcon.setVisibility(View.VISIBLE);
                    addSelection(folderPrefix, images.get(clickedPosition));
                    selectedCount = selectedCount + 1;
                    imageAdapter.notifyItemChanged(lockedImageHolder.getAdapterPosition());
                } else if (isSelected(folderPrefix, photo)) {
                    removeSelection(folderPrefix, images.get(clickedPosition));
                    selectedCount = selectedCount - 1;
                    imageAdapter.notifyItemChanged(lockedImageHolder.getAdapterPosition());
                } else if (selectedCount == maxSelection) {
                    Toast.makeText(getApplicationContext(),
                            String.format(getResources().getString(R.string.msg_already_selected), maxSelection), Toast.LENGTH_LONG).show();
                } else {
                    addSelection(folderPrefix, images.get(clickedPosition));
                    selectedCount = selectedCount + 1;
                    imageAdapter.notifyItemChanged(lockedImageHolder.getAdapterPosition());
                }
                // Reaching the limit calls markBubbleShown. Both paths return.
                if (selectedCount == maxSelection) {
                    markBubbleShown();
                    return;
                }
                return;
            }
            currentPhoto = images.get(clickedPosition);
        }

        @Override
        public int getItemViewType(int position) {
            // Premium entries that were not unlocked yet use the locked view type.
            if (!DalleDexApplication.isRunning && this.images.get(position).getLocked().longValue() == 1) {
                // An entry counts as unlocked once its prefixed name is stored as true in
                // PrefsHelper, which applySelections writes.
                if (PrefsHelper.getBoolean(getApplicationContext(), MainLandscapeBlendActivity.this.folderPrefix + this.images.get(position).getName())) {
                    return 2;
                }
                return this.lockedViewType;
            }
            return 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both holder types inflate bp_image_item. They differ only in how onBindViewHolder
            // wires their clicks.
            if (viewType == this.lockedViewType) {
                return new LockedImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bp_image_item, parent, false));
            }
            return new ImageHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.bp_image_item, parent, false));
        }

        /**
         * Loads the thumbnail, wires the tile click and prepares the favourite icon. The two
         * branches differ only in the click handlers they attach.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            boolean isFavorite = false;
            final ImageEntry image = images.get(position);
            // The branch follows the runtime class of the holder, not the view type from getItemViewType.
            // Only LockedImageHolder instances take the locked path.
            if (holder instanceof LockedImageHolder) {
                final LockedImageHolder lockedImageHolder = (LockedImageHolder) holder;
                // Thumbnails are drawn with 25 px rounded corners, and the listener only hides the
                // tile's progress bar.
                RequestBuilder request = Glide.with(MainLandscapeBlendActivity.this).load(image.getThumbUrl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(25)));
                request.listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
                        lockedImageHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target,
                            DataSource dataSource, boolean isFirstResource) {
                        lockedImageHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                });
                request.into(lockedImageHolder.imageView);
                lockedImageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLockedImageClick(holder, image, lockedImageHolder, v);
                    }
                });
                // Favourite icons are hidden while selecting, so selection taps and favourite taps
                // never overlap.
                if (isSelectionMode) {
                    lockedImageHolder.favoriteIcon.setVisibility(View.INVISIBLE);
                } else {
                    lockedImageHolder.favoriteIcon.setVisibility(View.VISIBLE);
                    // Tag 1 marks an entry already in favoriteDb and tag 0 one that is not. The
                    // click handler adds the entry only when the tag is 0.
                    if (DalleDexApplication.favoriteDb.exists(MainLandscapeBlendActivity.this.folderPrefix + images.get(position).getName())) {
                        isFavorite = true;
                    }
                    if (isFavorite) {
                        lockedImageHolder.favoriteIcon.setTag("1");
                    } else {
                        lockedImageHolder.favoriteIcon.setTag("0");
                    }
                    lockedImageHolder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onLockedFavoriteClick(holder, lockedImageHolder, v);
                        }
                    });
                }
            } else {
                final ImageHolder imageHolder = (ImageHolder) holder;
                RequestBuilder request = Glide.with(MainLandscapeBlendActivity.this).load(image.getThumbUrl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(25)));
                request.listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
                        imageHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target,
                            DataSource dataSource, boolean isFirstResource) {
                        imageHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                });
                request.into(imageHolder.imageView);
                // Normal tiles send their clicks to ImageItemClickListener, which gets this
                // adapter and both holder references.
                imageHolder.imageView.setOnClickListener(new ImageItemClickListener(this, holder, imageHolder));
                if (isSelectionMode) {
                    imageHolder.favoriteIcon.setVisibility(View.INVISIBLE);
                } else {
                    imageHolder.favoriteIcon.setVisibility(View.VISIBLE);
                    if (DalleDexApplication.favoriteDb.exists(MainLandscapeBlendActivity.this.folderPrefix + images.get(position).getName())) {
                        isFavorite = true;
                    }
                    if (isFavorite) {
                        imageHolder.favoriteIcon.setTag("1");
                    } else {
                        imageHolder.favoriteIcon.setTag("0");
                    }
                    imageHolder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onFavoriteClick(holder, imageHolder, v);
                        }
                    });
                }
            }
        }

        /**
         * The same rule as onLockedFavoriteClick, applied to normal tiles.
         */
        public void onFavoriteClick(RecyclerView.ViewHolder holder, ImageHolder imageHolder, View v) {
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION && imageHolder.favoriteIcon.getTag().toString().equals("0")) {
                DalleDexApplication.favoriteDb.insertWithPrefix(images.get(imageHolder.getAdapterPosition()), MainLandscapeBlendActivity.this.folderPrefix);
                imageAdapter.notifyItemChanged(imageHolder.getAdapterPosition());
            }
        }

        /**
         * Views of a normal tile. The adapter argument is not stored.
         */
        public class ImageHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            ProgressBar progressBar;
            ImageView favoriteIcon;

            private ImageHolder(PhotoAdapter outerInstance, View param2) {
                super(param2);
                this.imageView = (ImageView) param2.findViewById(R.id.ivImage);
                this.progressBar = (ProgressBar) param2.findViewById(R.id.progressbar);
                this.favoriteIcon = (ImageView) param2.findViewById(R.id.imgfav);
            }
        }

        public class LockedImageHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public ImageView favoriteIcon;
            public ProgressBar progressBar;

            protected LockedImageHolder(View itemView) {
                super(itemView);
                this.imageView = itemView.findViewById(R.id.ivImage);
                this.progressBar = itemView.findViewById(R.id.progressbar);
                this.favoriteIcon = itemView.findViewById(R.id.imgfav);
            }
        }
    }

    /**
     * Closes the dialog and does nothing else. The activity argument is ignored.
     */
    class DismissListener implements DialogInterface.OnClickListener {
        DismissListener(MainLandscapeBlendActivity activity) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Yes on the leave dialog: drops EditorViews.resultBitmap, finishes the activity, then calls
     * showInterstitial.
     */
    class FinishListener implements DialogInterface.OnClickListener {
        FinishListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            EditorViews.resultBitmap = null;
            MainLandscapeBlendActivity.this.finish();
            FB_And_Google_Intrestital_ADs.showInterstitial(MainLandscapeBlendActivity.this);
        }
    }

    /**
     * Computes the top view's bitmap for one opacity bar level off the main thread and applies it
     * in onPostExecute. Every level starts from EditorViews.resultBitmap, never from the previous
     * level's output.
     */
    private class OpacityTask extends AsyncTask<Integer, Void, Void> {
        Bitmap result;
        Integer level;

        private OpacityTask() {
        }

        @Override
        public Void doInBackground(Integer... params) {
            // The level is kept on the task so that onPostExecute can tell the three cases apart
            // again.
            this.level = params[0];
            // A level of 0 is passed to pixelate as 1. So the lowest bar position still blends
            // with the smallest non-zero size, and resultBitmap is not null-checked on this path.
            if (this.level == 0) {
                this.result = BitmapUtils.pixelate(EditorViews.resultBitmap, 1, canvasWidth, canvasHeight);
            } else if (EditorViews.resultBitmap == null) {
                return null;
            } else {
                this.result = BitmapUtils.pixelate(EditorViews.resultBitmap, this.level, canvasWidth, canvasHeight);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Level 0 shows the result computed with 1 and records 1 as both overlaySize and
                // content description.
                if (this.level == 0) {
                    overlaySize = 1;
                    EditorViews.topImageView.setImageBitmap(this.result);
                    EditorViews.topImageView.setContentDescription("1");
                    overlaySize = 1;
                } else if (EditorViews.resultBitmap == null) {
                    // With no source bitmap, the user is asked to touch a layer and the bar is
                    // disabled. setOpacityEnabled or a later successful task enables it again.
                    Toast.makeText(getApplicationContext(), R.string.touch_image, Toast.LENGTH_LONG).show();
                    opacitySeekBar.setEnabled(false);
                } else {
                    // The bar is re-enabled, and the level is stored as overlaySize and as the
                    // content description.
                    opacitySeekBar.setEnabled(true);
                    EditorViews.topImageView.setImageBitmap(this.result);
                    EditorViews.topImageView.setContentDescription(this.level + "");
                    overlaySize = this.level;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Receives EasyImage results. The first picked file goes to startCrop with isFrameMode as its
     * crop mode, an empty pick shows a toast, errors are printed and cancels are ignored.
     */
    class CropCallback extends DefaultCallback {
        CropCallback() {
        }

        @Override
        public void onImagePickerError(Throwable e, MediaSource type) {
            e.printStackTrace();
        }

        @Override
        public void onCanceled(MediaSource type) {
        }

        @Override
        public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource type) {
            if (imageFiles.length > 0) {
                MainLandscapeBlendActivity.this.startCrop(Uri.fromFile(imageFiles[0].getFile()), MainLandscapeBlendActivity.this.isFrameMode);
            } else {
                Toast.makeText(MainLandscapeBlendActivity.this, (int) R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Pages the online grid while scrolling. Near the end of the list it posts loadNextPage, which
     * sets isLoading and asks loadPage for the entries after those already shown.
     */
    class PhotoScrollListener extends RecyclerView.OnScrollListener {

        public void loadNextPage() {
            isLoading = true;
            // The adapter count equals the size of loadedPhotos, so it is the start index of the
            // next page.
            loadPage(imageAdapter.getItemCount());
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visible = gridLayoutManager.getChildCount();
            int total = gridLayoutManager.getItemCount();
            int first = gridLayoutManager.findFirstVisibleItemPosition();
            // Loads only when no page is pending, more entries exist, the last item is on screen
            // and the list has more than 12 items. Example: with 15 items, first visible 9 and 6
            // visible, 9 + 6 >= 15, so the next page is requested.
            if (!isLoading && hasMore && visible + first >= total && first >= 0 && total > 12) {
                // Posting defers the adapter update until the scroll callback has returned,
                // because RecyclerView does not allow adapter notifications from inside a scroll
                // callback.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        PhotoScrollListener.this.loadNextPage();
                    }
                });
            }
        }
    }
}
