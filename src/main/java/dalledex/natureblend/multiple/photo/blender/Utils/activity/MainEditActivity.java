/*
 * Runs the photo editor screen: it shows EditorViews.backgroundBitmap in frameImage inside
 * canvasLayout and lets the user add stickers, text, a picture overlay and a gradient colour
 * overlay on top. It can also mirror the picture, list effects from asset folders, and save
 * canvasLayout as a JPEG before handing ShareActivity to the interstitial ad helper. onCreate
 * picks the landscape or portrait layout from GalleryUtils.selectedPosition and wires the toolbar
 * and text-editor controls, whose taps arrive in onClick; onClick shows one bottom panel, slides
 * the others away and highlights the matching toolbar button. Each text is a StickerTextView
 * paired with a TextItem in the static textItems list. The view's tag holds the item's list index,
 * and every style handler finds the record by that tag and updates both. The selected sticker and
 * text live in static fields shared with the nested listener classes, and onBackPressed closes
 * open panels one at a time before it clears the text state and leaves.
 */
package dalledex.natureblend.multiple.photo.blender.Utils.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import dalledex.natureblend.multiple.photo.blender.R;
import dalledex.natureblend.multiple.photo.blender.Utils.AppUtils;
import dalledex.natureblend.multiple.photo.blender.Utils.EditorViews;
import dalledex.natureblend.multiple.photo.blender.Utils.GalleryUtils;
import dalledex.natureblend.multiple.photo.blender.Utils.blendcolorseekbar.BlendColorSeekBar;
import dalledex.natureblend.multiple.photo.blender.Utils.blendseek_bar_compat.BlendSeekBarCompat;
import dalledex.natureblend.multiple.photo.blender.Utils.blendvalkoBG.BlendTabHost;
import dalledex.natureblend.multiple.photo.blender.Utils.blendvalkoBG.ColorPaletteAdapter;
import dalledex.natureblend.multiple.photo.blender.Utils.blendvalkoBG.EffectAdapter;
import dalledex.natureblend.multiple.photo.blender.Utils.blendvalkoBG.FontAdapter;
import dalledex.natureblend.multiple.photo.blender.Utils.blendvalkoBG.StickerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralledor.log.FB_And_Google_Intrestital_ADs;
import com.ralledor.log.FB_And_Google_banner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.valnelia.FontManager;
import base.BaseActivity;
import model.FontCategory;
import model.FontSample;
import model.TextItem;
import pager.FontPagerAdapter;
import helper.PrefsHelper;
import sticker.StickerView;

import text.StickerTextView;

/**
 * Activity that is also the click listener for every toolbar and panel button registered in
 * onCreate and setupTextEditor; onClick tells them apart by view id.
 */
public class MainEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static so the nested thumbnail adapter, addStickerBitmap and the overlay code can read its
     * size; onCreate reassigns it, so it refers to the frame of the most recently created editor.
     */
    public static ImageView frameImage;
    public static ImageView secondFrameImage;
    private LinearLayout stickerButton;
    private LinearLayout textButton;
    private ProgressDialog progressDialog;
    public String[] effectFiles;
    public String[] effyFiles;
    private LinearLayout overlayButton;
    private LinearLayout colorOverlayButton;
    private ImageView flipIcon;
    private ImageView effectsIcon;
    private TextView overlayLabel;
    private TextView stickerLabel;
    private TextView textLabel;
    private ImageView textIcon;
    private LinearLayout flipButton;
    private ImageView stickerIcon;
    private TextView flipsLabel;
    private TextView effectsLabel;
    private TextView colorBackgroundLabel;
    private ImageView textBgIcon;
    /**
     * Set the first time setupPager runs with samples, so the pager height adjustment is posted
     * only once per activity.
     */
    boolean pagerInitialized = false;

    private LinearLayout textBgLayout;

    private LinearLayout bottomSheet;
    RelativeLayout stickerContainer;
    private RelativeLayout textColorLayout;
    private LinearLayout textBottomSheet;
    private ImageView textToolsIcon;

    private LinearLayout overlayLayout;

    public ImageView bgColorOverlayImage;

    /**
     * The text view the colour, font and style handlers act on. It is set when a text is added in
     * onClick, and because it is static it would outlive this activity, which is why onBackPressed
     * sets it back to null.
     */
    public static StickerTextView currentTextView;
    public RecyclerView effectRecycler;
    public RelativeLayout effectListLayout;
    public RecyclerView fontListView;
    private RelativeLayout textLayout;
    private LinearLayout textToolLayout;
    private LinearLayout editTextContainer;

    /**
     * Decides in onClick whether the add button creates a new text or rewrites currentTextView,
     * and whether opening the text panel fills the input from the selected item; onCreate resets
     * it to false.
     */
    public static boolean isTextSelected = false;
    /**
     * When true, the add button always takes the rewrite path and canvas touches no longer clear
     * the text input; onCreate resets it to false.
     */
    public static boolean isTextInputLocked = false;


    public TextView bgPercentText;

    public ImageView bgOverlayImage;

    public static StickerView currentSticker;
    private ImageView fontIcon;
    public BlendTabHost stickerTabHost;
    public StickerAdapter altStickerAdapter;

    private EditText textInput;

    /**
     * Static list of every text added in this session. A new text's view is tagged with its index
     * at the time of adding, and that tag string is the key passed to AppUtils.findTextItem;
     * onBackPressed empties the list when the activity is left.
     */
    public static ArrayList<TextItem> textItems = new ArrayList<>();
    private ImageView colorIcon;
    private BlendColorSeekBar colorSlider;
    private ImageView typeTextIcon;
    private LinearLayout filterButton;
    private RecyclerView assetTextRecycler;
    private ImageView overlayIcon;
    private FontPagerAdapter pagerAdapter;
    private SeekBar bgSeekBar;
    private Switch outlineSwitch;
    private Switch boldSwitch;
    private Switch italicSwitch;
    private Switch shadowSwitch;
    /**
     * Filled in onCreate with 11 overlay drawables; the thumbnail at adapter position 0 hides
     * bgOverlayImage instead of showing its drawable.
     */
    public ArrayList<ImageItem> overlayItems = new ArrayList<>();
    private RecyclerView bgRecycler;
    private RelativeLayout adLayout;

    public ArrayList<FontSample> fontSamples = new ArrayList<>();
    public ArrayList<FontCategory> fontCategories;
    public FontManager fontManager;
    public StickerAdapter stickerAdapter;
    public RecyclerView stickerRecyclerView;
    public EffectAdapter effectAdapter;
    public FontAdapter fontAdapterInUse;
    /**
     * Stickers added by addStickerBitmap in the order they were added, with onTop moving an entry
     * to the end; the list is created near the end of onCreate.
     */
    public ArrayList<View> stickerViews;
    public RelativeLayout canvasLayout;

    private RelativeLayout onlineTextLayout;
    private Bitmap cacheBitmap;
    /**
     * The bitmap currently shown in frameImage. Each flip replaces it with a newly mirrored copy,
     * while cacheBitmap keeps frameImage's drawing cache read after that flip.
     */
    private Bitmap editBitmap;
    /**
     * 0 selects the landscape layout and 1 the portrait layout, as set in onCreate; it also
     * decides the sticker height, the font pager height and which banner and instruction code
     * runs.
     */
    int orientation = 0;
    /**
     * 12 sticker resource ids for tab 0; adapter position i shows entry i of this array.
     */
    private final int[] otherStickerDrawables = {R.drawable.s41, R.drawable.s42, R.drawable.s43, R.drawable.s44, R.drawable.s45, R.drawable.s47, R.drawable.s48, R.drawable.s49, R.drawable.s50, R.drawable.s51, R.drawable.s52, R.drawable.s53};


    /**
     * 40 sticker resource ids for tab 1, shown by altStickerAdapter.
     */
    private final int[] natureStickerDrawables = {R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4, R.drawable.s5, R.drawable.s6, R.drawable.s7, R.drawable.s8, R.drawable.s9, R.drawable.s10, R.drawable.s11, R.drawable.s12, R.drawable.s13, R.drawable.s14, R.drawable.s15, R.drawable.s16, R.drawable.s17, R.drawable.s18, R.drawable.s19, R.drawable.s20, R.drawable.s21, R.drawable.s22, R.drawable.s23, R.drawable.s24, R.drawable.s25, R.drawable.s26, R.drawable.s27, R.drawable.s28, R.drawable.s29, R.drawable.s30, R.drawable.s31, R.drawable.s32, R.drawable.s33, R.drawable.s34, R.drawable.s35, R.drawable.s36, R.drawable.s37, R.drawable.s38, R.drawable.s39, R.drawable.s40};


    /**
     * Seed colours handed to the text colour slider in setupTextEditor; the slider's colour bar is
     * built from these ten entries.
     */
    int[] colorSeeds = {
            Color.WHITE,
            0xFF9900FF,
            Color.BLUE,
            Color.GREEN,
            Color.CYAN,
            Color.RED,
            Color.MAGENTA,
            0xFFFF6600,
            Color.YELLOW,
            Color.BLACK
    };
    /**
     * Position-to-colours map built lazily by setupColorPalette and handed to ColorPaletteAdapter;
     * each array becomes a GradientDrawable in setBackgroundGradient.
     */
    private HashMap<Integer, int[]> colorPalettes;

    // type 1 flips vertically, type 2 horizontally
    static public Bitmap flipBitmap(Bitmap source, int type) {
        // A -1 scale on a single axis mirrors the pixels about that axis. createBitmap applies the
        // matrix to the whole source, so the result has the source's width and height and is a new
        // bitmap. Any type other than 1 or 2 returns null before a matrix is used.
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type != 2) {
            return null;
        } else {
            matrix.preScale(-1.0f, 1.0f);
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Hides a panel with the slide-down animation, but only when it is VISIBLE; an already
     * INVISIBLE or GONE view is left as it is, so calling this on closed panels is harmless.
     */
    private void slideOutView(View v) {
        if (v.getVisibility() == View.VISIBLE) {
            try {
                v.startAnimation(slideOutAnimation());
                // The parent still draws a child whose animation is running, so the slide-out
                // plays even though visibility is set to INVISIBLE straight after; INVISIBLE keeps
                // the panel's layout space.
                v.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Toggles a bottom panel: a visible panel slides out and its toolbar tab is reset, and any
     * other panel slides in. Callers highlight the tab before calling, so opening keeps that
     * highlight and closing undoes it.
     */
    private void switchPanel(View panel, View sourceTab) {
        if (panel.getVisibility() == View.VISIBLE) {
            try {
                panel.startAnimation(slideOutAnimation());
                panel.setVisibility(View.INVISIBLE);
                resetToolbarButton(sourceTab);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Also reached when the slide-out above threw, since the catch falls through to the
        // slide-in.
        panel.startAnimation(slideInAnimation());
        panel.setVisibility(View.VISIBLE);
    }

    /**
     * Gives all four text-tool icons the white MULTIPLY filter first and then the light_yellow
     * filter to the active one. Because the active icon is always one of these four, the later
     * call overrides the earlier one and only that icon stands out.
     */
    private void highlightIcon(ImageView active) {
        colorIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
        fontIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
        typeTextIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
        textToolsIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
        active.setColorFilter(ContextCompat.getColor(this, R.color.light_yellow), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Moves edit mode from the previous sticker to the given one. The old sticker is switched off
     * first, and a failure there is caught, so the new sticker still gets edit mode; view must not
     * be null, since setInEdit is called on it directly.
     */
    private void setCurrentSticker(StickerView view) {
        StickerView stickerView = currentSticker;
        if (stickerView != null) {
            try {
                stickerView.setInEdit(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        currentSticker = view;
        currentSticker.setInEdit(true);
    }

    /**
     * With samples already loaded, it does nothing unless needsUpdate is true, and then records
     * the count and rebuilds the pager. With no samples it only checks the network and shows a
     * toast when offline. onCreate passes false, so on start it can at most show that toast.
     */
    private void checkConnectionAndRefresh(boolean needsUpdate) {
        try {
            if (fontSamples != null && fontSamples.size() > 0) {
                if (!needsUpdate) {
                    return;
                }
                // The sample count is stored through AppUtils before setupPager rebuilds or
                // refreshes the pager.
                AppUtils.updateItemCount(getApplicationContext(), fontSamples.size());
                setupPager();
            } else if (!AppUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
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
    }

    /**
     * Puts all six toolbar buttons into their unselected icon and white label, then marks only the
     * tapped one with its selected icon and light_yellow label.
     */
    private void highlightToolbarButton(View view) {
        effectsIcon.setImageResource(R.drawable.effectunselected);
        effectsLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        textIcon.setImageResource(R.drawable.textsunelected);
        textLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        stickerIcon.setImageResource(R.drawable.stickerunselected);
        stickerLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        flipIcon.setImageResource(R.drawable.flipunselected);
        flipsLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        overlayIcon.setImageResource(R.drawable.themeunselected);
        overlayLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        textBgIcon.setImageResource(R.drawable.ic_background);
        colorBackgroundLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        // A view whose id is none of the six buttons leaves every button unselected.
        switch (view.getId()) {
            case R.id.llfilter:
                effectsIcon.setImageResource(R.drawable.effectselected);
                effectsLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                return;
            case R.id.llflip:
                flipIcon.setImageResource(R.drawable.flipselected);
                flipsLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                return;
            case R.id.lloverlay:
                overlayIcon.setImageResource(R.drawable.themeselected);
                overlayLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                return;
            case R.id.llcoloroverlay:
                textBgIcon.setImageResource(R.drawable.ic_background_selected);
                colorBackgroundLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                return;
            case R.id.llsticker:
                stickerIcon.setImageResource(R.drawable.stickerselected);
                stickerLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                return;
            case R.id.lltext:
                textIcon.setImageResource(R.drawable.textselected);
                textLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                return;
            default:
                return;
        }
    }

    /**
     * Undoes the highlight of just the given toolbar button and leaves the other five as they are;
     * used when a panel closes.
     */
    private void resetToolbarButton(View view) {
        switch (view.getId()) {
            case R.id.llfilter:
                effectsIcon.setImageResource(R.drawable.effectunselected);
                effectsLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                return;
            case R.id.llflip:
                flipIcon.setImageResource(R.drawable.flipunselected);
                flipsLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                return;
            case R.id.lloverlay:
                overlayIcon.setImageResource(R.drawable.themeunselected);
                overlayLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                return;
            case R.id.llcoloroverlay:
                textBgIcon.setImageResource(R.drawable.ic_background);
                colorBackgroundLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                return;
            case R.id.llsticker:
                stickerIcon.setImageResource(R.drawable.stickerunselected);
                stickerLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                return;
            case R.id.lltext:
                textIcon.setImageResource(R.drawable.textsunelected);
                textLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                return;
            default:
                return;
        }
    }

    private void showInstruction(String view) {
        findViewById(R.id.view_instuct_saveimage);
    }

    /**
     * Runs on every tap of the sticker button: the two tabs are added on the first tap only, and
     * the listeners are set again each time.
     */
    private void setupStickerPanel() {
        stickerTabHost = findViewById(R.id.tabhostsnap);
        // The tab host keeps its children between taps, so the child count check keeps the two
        // tabs from being added again on later taps.
        if (stickerTabHost.getChildCount() == 0) {
            stickerTabHost.addTab(getResources().getString(R.string.other));
            stickerTabHost.addTab(getResources().getString(R.string.nature));
        }
        stickerTabHost.setOnTabClickListener(new BlendTabHost.OnTabClickListener() {
            // Tab 0 is the 'other' tab and tab 1 the 'nature' tab, in the order they were added
            // above.
            @Override
            public void onTabClick(int position, String title) {
                stickerTabHost.setTabSelected(position);
                // Tab 0 ("other") shows stickerAdapter and tab 1 ("nature") altStickerAdapter, as
                // the initial pairing set below.
                if (position == 0) {
                    try {
                        stickerRecyclerView.setAdapter(stickerAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (position == 1) {
                    try {
                        stickerRecyclerView.setAdapter(altStickerAdapter);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });
        // The recycler lookup, layout manager and both adapters are rebuilt on every call, and tab
        // 0 is selected again. Reopening the sticker panel therefore always starts on the first
        // tab with freshly created adapters.
        stickerRecyclerView = findViewById(R.id.sticker_recyclerviewsnap);
        stickerRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerRecyclerView.setLayoutManager(linearLayoutManager);
        stickerAdapter = new StickerAdapter(this, otherStickerDrawables);
        altStickerAdapter = new StickerAdapter(this, natureStickerDrawables);
        stickerTabHost.setTabSelected(0);
        stickerRecyclerView.setAdapter(stickerAdapter);
        // One listener serves both adapters; resId comes from whichever drawable array the tapped
        // adapter was built with.
        StickerAdapter.StickerClickListener stickerClickListener = new StickerAdapter.StickerClickListener() {
            @Override
            public void onStickerClick(int position, int resId) {
                // The request has no view target: submit() starts it as a future, and the loaded
                // drawable reaches the editor only through the listener. The placeholder belongs
                // to the request options and plays no part in building the sticker.
                RequestBuilder request = Glide.with(MainEditActivity.this).load(resId).apply(new RequestOptions().placeholder(R.drawable.loadingsticker));
                request.listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    // Glide may call this listener off the main thread for a submit() request, so
                    // the sticker view is created and added inside runOnUiThread.
                    @Override
                    public boolean onResourceReady(final Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        MainEditActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addDrawableAsSticker((Drawable) resource);
                            }
                        });
                        // Returning false lets Glide finish the request normally instead of
                        // treating the callback as having consumed the result.
                        return false;
                    }


                    // Only a BitmapDrawable can be turned into a sticker here; any other drawable
                    // type fails the cast, and the catch shows the image-not-found toast instead.
                    public void addDrawableAsSticker(Drawable resource) {
                        try {
                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                            if (bitmap != null) {
                                // Resource id 0 is passed because a bitmap is given;
                                // addStickerBitmap uses the id only when the bitmap is null.
                                addStickerBitmap(0, bitmap);
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), getString(R.string.image_not_found), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                request.submit();
            }
        };
        stickerAdapter.setOnStickerClickListener(stickerClickListener);
        altStickerAdapter.setOnStickerClickListener(stickerClickListener);
    }

    /**
     * Fills the effect strip from two asset folders. Each name returned by AssetManager.list is
     * prefixed with its folder to make an asset-relative path, so "a.png" in the effect folder
     * becomes "effect/a.png". The adapter is built only when both listings succeeded.
     */
    private void loadEffectList() {
        try {
            effectFiles = getAssets().list("effect");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            effyFiles = getAssets().list("effy");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (effyFiles != null) {
            if (effectFiles != null) {
                try {
                    ArrayList<String> effy_arraylist = new ArrayList<>();
                    // A folder that lists no files gives an empty array, so the loop adds nothing
                    // and the adapter receives an empty list for it.
                    for (String item : effyFiles) {
                        try {
                            effy_arraylist.add("effy/" + item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ArrayList<String> effect_arraylist = new ArrayList<>();
                    for (String item2 : effectFiles) {
                        try {
                            effect_arraylist.add("effect/" + item2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    effectFiles = (String[]) effect_arraylist.toArray(new String[effect_arraylist.size()]);
                    effyFiles = (String[]) effy_arraylist.toArray(new String[effy_arraylist.size()]);
                    // The recycler height is read at this moment, as last laid out, and passed to
                    // the adapter; a new adapter replaces the old one on every filter tap.
                    effectAdapter = new EffectAdapter(effectFiles, effyFiles, this, effectRecycler.getHeight());
                    effectRecycler.setAdapter(effectAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Hands ShareActivity to the interstitial ad helper together with this activity; what happens
     * after the ad is up to that helper.
     */
    private void showAdThenShare() {
        FB_And_Google_Intrestital_ADs.showInterstitialThen(MainEditActivity.this, ShareActivity.class);
    }

    /**
     * Clears the sticker's edit state and the text selection before the canvas is captured, so
     * that neither is drawn in the saved picture. The ad and share step follows only when the file
     * was written.
     */
    private void saveAndShare() {
        StickerView stickerView = currentSticker;
        if (stickerView != null) {
            stickerView.setInEdit(false);
        }
        StickerTextView stickerTextView = currentTextView;
        if (stickerTextView != null) {
            stickerTextView.clearSelection(stickerTextView);
        }
        if (saveCanvasToFile()) {
            showAdThenShare();
        }
    }

    /**
     * Must run before anything uses the text controls. It assigns colorSlider, the four style
     * switches, bgSeekBar, bgPercentText, onlineTextLayout, overlayLayout and the text panels,
     * which onClick, onBackPressed and the style handlers dereference directly.
     */
    private void setupTextEditor() {
        textBottomSheet = findViewById(R.id.bottomSheetForTextEditor);
        colorSlider = findViewById(R.id.colorSlider);
        LinearLayout morecolor = findViewById(R.id.llmorecolor);
        ((RelativeLayout) findViewById(R.id.llTextClose)).setOnClickListener(this);
        morecolor.setOnClickListener(this);
        bgPercentText = findViewById(R.id.tvBgPer);
        // Both slider positions start at 0; onClick sets them back to 0 each time a new text is
        // added, so every new text starts from the same slider state.
        colorSlider.setAlphaBarPosition(0);
        colorSlider.setColorSeeds(colorSeeds);
        colorSlider.setColorBarPosition(0);
        colorSlider.setOnColorChangeListener(new BlendColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChange(int colorBarPosition, int alphaBarPosition, int color) {
                onTextColorChanged(colorBarPosition, alphaBarPosition, color);
            }
        });
        shadowSwitch = findViewById(R.id.txt_shadow);
        outlineSwitch = findViewById(R.id.txt_outline);
        boldSwitch = findViewById(R.id.txt_bold);
        italicSwitch = findViewById(R.id.txt_italic);
        ((ImageView) findViewById(R.id.ivAddTextSticker)).setOnClickListener(this);
        // The layout view is cast to the app's seek bar class and stored as a plain SeekBar;
        // BgSeekListener turns its progress into the colour overlay's alpha.
        bgSeekBar = (BlendSeekBarCompat) findViewById(R.id.tvBgSeekbar);
        onlineTextLayout = findViewById(R.id.rlOnlineTextlayout);
        overlayLayout = findViewById(R.id.rl_overlay);
        editTextContainer = findViewById(R.id.rlEditText);
        textInput = findViewById(R.id.etForText);
        ((ImageView) findViewById(R.id.imgclodfontlist)).setOnClickListener(this);
        typeTextIcon = findViewById(R.id.ivTypeTextHere);
        typeTextIcon.setOnClickListener(this);
        fontIcon = findViewById(R.id.ivFont);
        fontIcon.setOnClickListener(this);
        colorIcon = findViewById(R.id.ivColor);
        colorIcon.setOnClickListener(this);
        textBgIcon = findViewById(R.id.llTextBg);
        textToolsIcon = findViewById(R.id.ivTexttools);
        textToolLayout = findViewById(R.id.rlTextTool);
        textToolsIcon.setOnClickListener(this);
        textLayout = findViewById(R.id.rlText);
        assetTextRecycler =  findViewById(R.id.rvAssestText);
        fontListView = (findViewById(R.id.rlFontList));
        fontListView.setLayoutManager(new LinearLayoutManager(this));
        textColorLayout = findViewById(R.id.rlTextColor);
        textBgLayout = findViewById(R.id.rlTextBg);
        bgRecycler = findViewById(R.id.rvBgForText);
        assetTextRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Two spans laid out horizontally (orientation 0, not reversed), so the colour swatches
        // form two rows that scroll sideways.
        bgRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2, 0, false));
        bgSeekBar.setOnSeekBarChangeListener(new BgSeekListener());
        // Each style switch forwards to its handler. When no text is selected, that handler
        // unchecks the switch again, which calls the same listener a second time with false.
        shadowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                onShadowToggled(compoundButton, z);
            }

        });
        outlineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onOutlineToggled(buttonView, isChecked);
            }
        });
        italicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onItalicToggled(buttonView, isChecked);
            }
        });
        boldSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                onBoldToggled(compoundButton, z);
            }
        });
    }

    /**
     * Runs on every colour-overlay tap but builds the map and sets the adapter only the first
     * time; later taps keep the existing adapter and its scroll position. The map has 46 entries,
     * keys 0 to 45.
     */
    private void setupColorPalette() {
        if (colorPalettes == null) {
            colorPalettes = new HashMap<>();
            // Entry 0 holds three zero colours. setBackgroundGradient hides the overlay when it
            // receives position 0, so these colours are not drawn in that case.
            colorPalettes.put(0, new int[]{0, 0, 0});

            // Most entries repeat one colour twice, which gives a GradientDrawable with a flat
            // fill; entries with different colours, such as 17 and from 25 on, give a real
            // diagonal blend.
            colorPalettes.put(1, new int[]{Color.parseColor("#4e4e4e"), Color.parseColor("#4e4e4e")});
            colorPalettes.put(2, new int[]{Color.parseColor("#2f328f"), Color.parseColor("#2f328f")});
            colorPalettes.put(3, new int[]{Color.parseColor("#5cebcd"), Color.parseColor("#5cebcd")});
            colorPalettes.put(4, new int[]{Color.parseColor("#8a9cff"), Color.parseColor("#8a9cff")});
            colorPalettes.put(5, new int[]{Color.parseColor("#000000"), Color.parseColor("#000000")});
            colorPalettes.put(6, new int[]{Color.parseColor("#37cee1"), Color.parseColor("#37cee1")});
            colorPalettes.put(7, new int[]{Color.parseColor("#2257ff"), Color.parseColor("#2257ff")});
            colorPalettes.put(8, new int[]{Color.parseColor("#00FFFF"), Color.parseColor("#00FFFF")});
            colorPalettes.put(9, new int[]{Color.parseColor("#8327ea"), Color.parseColor("#8327ea")});
            colorPalettes.put(10, new int[]{Color.parseColor("#8940ff"), Color.parseColor("#8940ff")});
            colorPalettes.put(11, new int[]{Color.parseColor("#73321e"), Color.parseColor("#73321e")});
            colorPalettes.put(12, new int[]{Color.parseColor("#a32ea0"), Color.parseColor("#a32ea0")});
            colorPalettes.put(13, new int[]{Color.parseColor("#bbbbbb"), Color.parseColor("#bbbbbb")});
            colorPalettes.put(14, new int[]{Color.parseColor("#cb1e22"), Color.parseColor("#cb1e22")});
            colorPalettes.put(15, new int[]{Color.parseColor("#e441fe"), Color.parseColor("#e441fe")});
            colorPalettes.put(16, new int[]{Color.parseColor("#fe6915"), Color.parseColor("#fe6915")});
            colorPalettes.put(17, new int[]{Color.parseColor("#ff9d46"), Color.parseColor("#fe5b7a")});
            colorPalettes.put(18, new int[]{Color.parseColor("#feaead"), Color.parseColor("#feaead")});
            colorPalettes.put(19, new int[]{Color.parseColor("#fefefe"), Color.parseColor("#fefefe")});

            colorPalettes.put(20, new int[]{Color.parseColor("#ff5a60"), Color.parseColor("#ff5a60")});
            colorPalettes.put(21, new int[]{Color.parseColor("#ff458e"), Color.parseColor("#ff458e")});
            colorPalettes.put(22, new int[]{Color.parseColor("#ffbb00"), Color.parseColor("#ffbb00")});
            colorPalettes.put(23, new int[]{Color.parseColor("#ffe431"), Color.parseColor("#ffe431")});
            colorPalettes.put(24, new int[]{Color.parseColor("#fff391"), Color.parseColor("#fff391")});
            colorPalettes.put(25, new int[]{Color.parseColor("#0a49bd"), Color.parseColor("#cd36a1"), Color.parseColor("#f75e63")});
            colorPalettes.put(26, new int[]{Color.parseColor("#3fd4f5"), Color.parseColor("#f08887"), Color.parseColor("#fe6152")});
            colorPalettes.put(27, new int[]{Color.parseColor("#6ba3f1"), Color.parseColor("#39e5fa"), Color.parseColor("#abfaaf")});
            colorPalettes.put(28, new int[]{Color.parseColor("#6fe4d2"), Color.parseColor("#8d86e5")});
            colorPalettes.put(29, new int[]{Color.parseColor("#8ff6e3"), Color.parseColor("#d5f6a7")});
            colorPalettes.put(30, new int[]{Color.parseColor("#9bf0eb"), Color.parseColor("#4dccc3")});
            colorPalettes.put(31, new int[]{Color.parseColor("#9f84f9"), Color.parseColor("#e6c2fa"), Color.parseColor("#8edfd7")});
            colorPalettes.put(32, new int[]{Color.parseColor("#20b5e0"), Color.parseColor("#3c43d1")});
            colorPalettes.put(33, new int[]{Color.parseColor("#28b7b5"), Color.parseColor("#beec89")});
            colorPalettes.put(34, new int[]{Color.parseColor("#37bd52"), Color.parseColor("#02ac7c"), Color.parseColor("#00458c")});
            colorPalettes.put(35, new int[]{Color.parseColor("#69c2fe"), Color.parseColor("#f6c0f2")});
            colorPalettes.put(36, new int[]{Color.parseColor("#73cdce"), Color.parseColor("#b9d6ba"), Color.parseColor("#f7ad75")});
            colorPalettes.put(37, new int[]{Color.parseColor("#73d885"), Color.parseColor("#c9e078"), Color.parseColor("#ed83b0")});
            colorPalettes.put(38, new int[]{Color.parseColor("#5848f1"), Color.parseColor("#8cc7e5")});
            colorPalettes.put(39, new int[]{Color.parseColor("#7684fe"), Color.parseColor("#e27df7")});
            colorPalettes.put(40, new int[]{Color.parseColor("#f2a3f6"), Color.parseColor("#d929e4")});
            colorPalettes.put(41, new int[]{Color.parseColor("#fa7592"), Color.parseColor("#ff998a")});
            colorPalettes.put(42, new int[]{Color.parseColor("#fd7492"), Color.parseColor("#ffdf36")});
            colorPalettes.put(43, new int[]{Color.parseColor("#fdd2fd"), Color.parseColor("#fbcbbf")});
            colorPalettes.put(44, new int[]{Color.parseColor("#fead92"), Color.parseColor("#fe7fd0")});
            colorPalettes.put(45, new int[]{Color.parseColor("#feae28"), Color.parseColor("#ff389d")});

            // The adapter receives the whole map; picking a swatch leads to setBackgroundGradient
            // with that entry's colours and position.
            bgRecycler.setAdapter(new ColorPaletteAdapter(this, colorPalettes));
        }
    }

    /**
     * Type 2 is Animation.RELATIVE_TO_PARENT, so a Y value of 1.0 means one full parent height.
     * The view starts one parent height below its place and moves up to it over 700 ms, speeding
     * up as it goes.
     */
    private Animation slideInAnimation() {
        Animation animation = new TranslateAnimation(2, 0.0f, 2, 0.0f, 2, 1.0f, 2, 0.0f);
        animation.setDuration(700L);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * The mirror of slideInAnimation: over 700 ms, with acceleration, the view moves from its
     * place down by one parent height.
     */
    private Animation slideOutAnimation() {
        Animation animation = new TranslateAnimation(2, 0.0f, 2, 0.0f, 2, 0.0f, 2, 1.0f);
        animation.setDuration(700L);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Captures the whole canvasLayout, stickers and text included, through its drawing cache.
     * Returns whether the picture was written.
     */
    private boolean saveCanvasToFile() {
        // Enabling and building the drawing cache renders canvasLayout with all its child views
        // into one bitmap; if the cache cannot be made, the bitmap is null, compress throws, and
        // the catch leaves saved false.
        canvasLayout.setDrawingCacheEnabled(true);
        canvasLayout.buildDrawingCache();
        Bitmap bitmap = canvasLayout.getDrawingCache();
        // Pictures go into a folder named after the app string under the external storage root;
        // mkdirs creates missing parent folders, and its result is not checked.
        String path1 = Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/";
        File f1 = new File(path1);
        if (!f1.exists()) {
            f1.mkdirs();
        }
        // The file name carries the save time in milliseconds, so a new save does not take the
        // name of an earlier one; only a file of that very name would be deleted and replaced.
        GalleryUtils.selectedPath = path1 + "IMG_MULTIPLE_BLEND_" + System.currentTimeMillis() + ".jpg";
        File localFile = new File(GalleryUtils.selectedPath);
        // Both static paths are set before writing, so they name the new file even when the write
        // fails.
        AppUtils.savedImagePath = localFile.getPath();
        if (localFile.exists()) {
            localFile.delete();
        }
        boolean saved = false;
        try {
            if (!localFile.exists()) {
                localFile.createNewFile();
            }
            // try-with-resources closes the stream once compress returns or throws.
            try (FileOutputStream outputStream = new FileOutputStream(localFile)) {
                // Writes JPEG at full quality.
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the write succeeded; turning the cache off releases the cached
            // bitmap, which is no longer needed after compress.
            canvasLayout.setDrawingCacheEnabled(false);
        }
        if (!saved) {
            Toast.makeText(getApplicationContext(), "Save failed", Toast.LENGTH_SHORT).show();
            return false;
        }
        Toast.makeText(getApplicationContext(), "Save Successfully", Toast.LENGTH_SHORT).show();
        // The media-scanner broadcast asks the system to index the new file so that gallery apps
        // can list it.
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(new File(AppUtils.savedImagePath)));
        sendBroadcast(intent);
        return true;
    }

    /**
     * Both bar positions are stored in the TextItem, while the colour applied is read back from
     * the slider.
     */
    public void onTextColorChanged(int colorBarPosition, int alphaBarPosition, int color) {
        // The TextItem is found by the text view's tag as a string, which is the index given when
        // the text was added. When no item matches, nothing changes and no message is shown.
        if (currentTextView != null) {
            if (currentTextView != null && textItems != null && currentTextView.getTag().toString() != null) {
                try {
                    TextItem textItem = AppUtils.findTextItem(textItems, currentTextView.getTag().toString());
                    if (textItem != null) {
                        try {
                            textItem.setColorBarPosition(colorBarPosition);
                            textItem.setAlphaBarPosition(alphaBarPosition);
                            currentTextView.setTextColor(colorSlider.getColor());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (NoSuchMethodError e2) {
                    e2.printStackTrace();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        } else {
            // Reached only when no text view is current; the slider move is then just reported
            // with a toast.
            try {
                Toast.makeText(this, R.string.select_text, Toast.LENGTH_SHORT).show();
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }

    }

    /**
     * Adds one sticker on top of the canvas from either a bitmap or, when bitmap is null, the
     * drawable resource i. It registers the sticker in stickerViews and makes it the one in edit
     * mode. Its operation listener is bound to this sticker, so a later delete removes exactly
     * this view.
     */
    public void addStickerBitmap(int i, Bitmap bitmap) {
        StickerView stickerView = new StickerView(this, this.orientation);
        if (bitmap == null) {
            stickerView.setImageResource(i);
        } else {
            stickerView.setBitmap(bitmap);
        }
        stickerView.setOperationListener(new StickerOperationListener(stickerView));
        // In landscape the sticker fills canvasLayout (-1 is MATCH_PARENT). In portrait its height
        // is the frame's measured height, so a frame measured at 900 px gives a match-parent by
        // 900 px sticker.
        int height = frameImage.getMeasuredHeight();
        RelativeLayout.LayoutParams layoutParams =
                this.orientation == 0 ? new RelativeLayout.LayoutParams(-1, -1) :
                        new RelativeLayout.LayoutParams(-1, height);
        canvasLayout.addView(stickerView, layoutParams);
        stickerViews.add(stickerView);
        setCurrentSticker(stickerView);
    }

    /**
     * i is stored in the TextItem as the font index, and the typeface is set on the view. The
     * toast at the end is reached both when no text is current and when the update above threw.
     */
    public void setTextFont(Typeface typeface, int i) {
        if (currentTextView != null) {
            try {
                TextItem currTextItem = AppUtils.findTextItem(textItems, currentTextView.getTag().toString());
                if (currTextItem != null) {
                    currTextItem.setFontIndex(i);
                }
                currentTextView.setTypefaceN(typeface);
                // The font list adapter is told to redraw so its rows reflect the change; when no
                // adapter has been built yet, the font is still applied.
                if (fontAdapterInUse != null) {
                    fontAdapterInUse.notifyDataSetChanged();
                    return;
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Toast.makeText(this, R.string.select_text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Turning the switch on records shadow in the TextItem and draws a shadow on the text; turning
     * it off records false and sets radius and offsets to zero. With no text selected, it shows a
     * toast and unchecks the switch instead.
     */
    public void onShadowToggled(CompoundButton compoundButton, boolean z) {
        if (currentTextView != null) {
            if (z) {
                try {
                    if (currentTextView != null && textItems != null && currentTextView.getTag().toString() != null) {
                        TextItem currTextItem = AppUtils.findTextItem(textItems, currentTextView.getTag().toString());
                        if (currTextItem != null) {
                            try {
                                currTextItem.setShadow(true);
                                // Blur radius 2 with an offset of 5 px right and 5 px down, in the
                                // colour currently on the slider; a later colour change does not
                                // recolour the shadow unless the switch is toggled again.
                                currentTextView.applyShadow(2.0f, 5.0f, 5.0f, colorSlider.getColor());
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                } catch (NoSuchMethodError e4) {
                }
            } else if (currentTextView != null && textItems != null && currentTextView.getTag().toString() != null) {
                TextItem currTextItem2 = AppUtils.findTextItem(textItems, currentTextView.getTag().toString());
                if (currTextItem2 != null) {
                    currTextItem2.setShadow(false);
                    currentTextView.applyShadow(0.0f, 0.0f, 0.0f, colorSlider.getColor());
                }
            }
        } else {
            try {
                Toast.makeText(this, R.string.select_text, Toast.LENGTH_SHORT).show();
                // setChecked(false) fires this listener once more with false; the switch is then
                // already off, so the second call changes nothing on the switch.
                shadowSwitch.setChecked(false);
            } catch (Exception e6) {
                e6.printStackTrace();
            }
        }
    }

    /**
     * Portrait only: the pager becomes two thirds of its measured height minus 50 px, with integer
     * division first. For example, 900 gives 900/3 = 300, times 2 is 600, minus 50 is 550, and
     * 1000 gives 333 * 2 - 50 = 616. setupPager calls it from post() so the pager has been
     * measured.
     */
    public void adjustPagerHeight(ViewPager viewPager) {
        if (orientation == 1) {
            viewPager.getLayoutParams().height = (viewPager.getMeasuredHeight() / 3) * 2 - 50;
        }
    }

    /**
     * Position 0 removes the colour overlay. Any other position sizes the overlay image to the
     * frame, fills it with a top-right to bottom-left gradient of iArr, and starts it at alpha 80
     * of 255.
     */
    public void setBackgroundGradient(int[] iArr, int i) {
        if (i == 0) {
            try {
                bgColorOverlayImage.setBackground(null);
                bgColorOverlayImage.setVisibility(View.INVISIBLE);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bgColorOverlayImage.setVisibility(View.VISIBLE);
        // The overlay takes the frame's current laid-out size, so it covers exactly the picture
        // rather than the whole canvas.
        bgColorOverlayImage.getLayoutParams().height = frameImage.getHeight();
        bgColorOverlayImage.getLayoutParams().width = frameImage.getWidth();
        bgColorOverlayImage.requestLayout();
        bgColorOverlayImage.setBackground(new GradientDrawable(GradientDrawable.Orientation.TR_BL, iArr));
        // setProgress(80) fires BgSeekListener only when the progress actually changes. The
        // explicit setAlpha below therefore also covers the case where the bar already sat at 80
        // while the new drawable started fully opaque.
        bgSeekBar.setProgress(80);
        double d = (double) 80;
        Double.isNaN(d);
        // The percentage is alpha divided by 2.55 and rounded: 80 / 2.55 = 31.37, shown as 31%.
        bgPercentText.setText(Math.round(d / 2.55d) + "%");
        if (bgColorOverlayImage.getBackground() != null) {
            try {
                if (bgColorOverlayImage.getBackground() != null) {
                    bgColorOverlayImage.getBackground().setAlpha(80);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * A touch on the root layout deselects everything: the input is emptied unless locked, no text
     * counts as selected and the current sticker leaves edit mode. Returning false leaves the
     * touch unconsumed, so it still reaches other handlers.
     */
    public boolean onCanvasTouch(View view, MotionEvent motionEvent) {
        if (!isTextInputLocked) {
            textInput.setText("");
        }
        isTextSelected = false;
        StickerView stickerView = currentSticker;
        if (stickerView != null) {
            stickerView.setInEdit(false);
        }
        return false;
    }

    /**
     * Same flow as the shadow handler: the outline flag is stored in the TextItem and applied to
     * the view, or, with no text selected, a toast is shown and the switch is unchecked.
     */
    public void onOutlineToggled(CompoundButton compoundButton, boolean z) {
        if (currentTextView != null) {
            if (z) {
                try {
                    if (currentTextView != null && textItems != null && currentTextView.getTag().toString() != null) {
                        TextItem currTextItem = AppUtils.findTextItem(textItems, currentTextView.getTag().toString());
                        if (currTextItem != null) {
                            currTextItem.setOutline(Boolean.valueOf(true));
                            currentTextView.setoutline(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (currentTextView != null && textItems != null && currentTextView.getTag().toString() != null) {
                TextItem currTextItem2 = AppUtils.findTextItem(textItems, currentTextView.getTag().toString());
                if (currTextItem2 != null) {
                    currTextItem2.setOutline(Boolean.valueOf(false));
                    currentTextView.setoutline(false);
                }
            }
        } else {
            try {
                Toast.makeText(this, R.string.select_text, Toast.LENGTH_SHORT).show();
                outlineSwitch.setChecked(false);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Same flow for italic: on and off each update the TextItem and the view, and with no text
     * selected the switch is turned back off after a toast.
     */
    public void onItalicToggled(CompoundButton compoundButton, boolean z) {
        if (currentTextView != null) {
            if (z) {
                try {
                    if (currentTextView != null && textItems != null && currentTextView.getTag().toString() != null) {
                        TextItem currTextItem = AppUtils.findTextItem(textItems, currentTextView.getTag().toString());
                        if (currTextItem != null) {
                            currTextItem.setItalic(Boolean.valueOf(true));
                            currentTextView.setItalicValue(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (currentTextView != null && textItems != null && currentTextView.getTag().toString() != null) {
                try {
                    TextItem currTextItem2 = AppUtils.findTextItem(textItems, currentTextView.getTag().toString());
                    if (currTextItem2 != null) {
                        currTextItem2.setItalic(Boolean.valueOf(false));
                        currentTextView.setItalicValue(false);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } else {
            try {
                Toast.makeText(this, R.string.select_text, Toast.LENGTH_SHORT).show();
                italicSwitch.setChecked(false);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    public void loadPhoto(String path) {
        slideOutView(bottomSheet);
        getSharedPreferences("PhotoBlender", 0).edit().apply();
        Glide.with(getApplicationContext()).load(path);
    }

    /**
     * Wired to the bold switch: sets bold on the text and its TextItem.
     */
    public void onBoldToggled(CompoundButton compoundButton, boolean z) {
        if (currentTextView != null) {
            if (z) {
                try {
                    if (currentTextView != null && textItems != null && currentTextView.getTag().toString() != null) {
                        TextItem currTextItem = AppUtils.findTextItem(textItems, currentTextView.getTag().toString());
                        if (currTextItem != null) {
                            try {
                                currTextItem.setBold(true);
                                currentTextView.setBold(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else if (currentTextView != null && textItems != null && currentTextView.getTag().toString() != null) {
                try {
                    TextItem currTextItem2 = AppUtils.findTextItem(textItems, currentTextView.getTag().toString());
                    if (currTextItem2 != null) {
                        try {
                            currTextItem2.setBold(false);
                            currentTextView.setBold(false);
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        } else {
            try {
                Toast.makeText(this, R.string.select_text, Toast.LENGTH_SHORT).show();
                boldSwitch.setChecked(false);
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
    }

    /**
     * Holds one overlay drawable resource id; the thumbnail adapter loads it as a preview and
     * shows it full size on tap.
     */
    public class ImageItem {
        int drawableRes;


        ImageItem(MainEditActivity mainEditActivity, int drawable) {
            drawableRes = drawable;
        }
    }

    /**
     * Setting the field to null after dismissing means a second call, for example from onDestroy,
     * does nothing.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Only acts when font samples exist. The adapter is created on the first call and only
     * refreshed afterwards, and the pager is then reset to page 0 and given the adapter.
     */
    public void setupPager() {
        if (fontSamples != null && fontSamples.size() > 0) {
            if (pagerAdapter == null) {
                pagerAdapter = new FontPagerAdapter(getSupportFragmentManager(), this);
                pagerAdapter.setOrientation(orientation);
                pagerAdapter.setFontSamples(fontSamples);
            } else {
                pagerAdapter.notifyDataSetChanged();
            }
            final ViewPager viewPager = findViewById(R.id.pager);
            // The height change is posted so that it runs after the pager has been measured, and
            // the flag keeps it from being applied more than once, because each call would shrink
            // the pager again.
            if (!pagerInitialized) {
                pagerInitialized = true;
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                       adjustPagerHeight(viewPager);
                    }
                });
            }
            viewPager.setCurrentItem(0);
            viewPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * Each back press closes only the first visible panel, in this order: online text list, bottom
     * sheet, picture overlay, colour overlay, text editor. Only when all are closed does it clear
     * the static text state and leave.
     */
    @Override
    public void onBackPressed() {
        if (onlineTextLayout.getVisibility() == View.VISIBLE) {
            try {
                slideOutView(onlineTextLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (bottomSheet.getVisibility() == View.VISIBLE) {
            try {
                slideOutView(bottomSheet);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else if (overlayLayout.getVisibility() == View.VISIBLE) {
            try {
                slideOutView(overlayLayout);
            } catch (Exception e3) {
                e3.printStackTrace();
            }

        } else if (textBgLayout.getVisibility() == View.VISIBLE) {
            try {
                slideOutView(textBgLayout);
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        } else if (textBottomSheet.getVisibility() == View.VISIBLE) {
            try {
                slideOutView(textBottomSheet);
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        } else {
            try {
                // textItems, currentTextView and isTextSelected are static, so they are cleared
                // here; otherwise they would carry into the next editor session.
                textItems.clear();
                currentTextView = null;
                isTextSelected = false;
                super.onBackPressed();
            } catch (Exception e6) {
                e6.printStackTrace();
            }
        }
    }

    /**
     * Most cases first hide the effect list and the sticker container (8 is View.GONE) and then
     * open, close or toggle their own panel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgclodfontlist:
                effectListLayout.setVisibility(8);
                stickerContainer.setVisibility(8);
                slideOutView(onlineTextLayout);
                return;
            case R.id.ivAddTextSticker:
                effectListLayout.setVisibility(8);
                stickerContainer.setVisibility(8);
                try {
                    // A new text is created only when nothing is selected and input is not locked;
                    // otherwise the typed text rewrites currentTextView and its TextItem.
                    if (!isTextSelected && !isTextInputLocked) {
                        // An empty input on the create path returns without adding anything.
                        if (!textInput.getText().toString().equals("")) {
                            try {
                                StickerTextView stickerTextView = new StickerTextView(this);
                                stickerTextView.setText(textInput.getText().toString());
                                stickerTextView.setTextColor(getResources().getColor(R.color.black));
                                stickerTextView.setOnTouchListener(stickerTextView);
                                TextItem ti = new TextItem(stickerTextView,
                                        0,
                                        100,
                                        0,
                                        255,
                                        textInput.getText().toString(),
                                        Boolean.valueOf(false),
                                        Boolean.valueOf(false),
                                        Boolean.valueOf(false),
                                        Boolean.valueOf(false),
                                        0);
                                textItems.add(ti);
                                // Both calls tag the same view with its list index. For the first
                                // text, size 1 gives index 0, so the tag is first the string "0"
                                // and then the Integer 0, and toString yields "0" either way for
                                // the later lookups.
                                textItems.get(textItems.size() - 1).getView().setTag(String.valueOf(textItems.size() - 1));
                                stickerTextView.setTag(Integer.valueOf(textItems.size() - 1));
                                canvasLayout.addView(stickerTextView);
                                currentTextView = stickerTextView;
                                // The slider is reset because the new text starts black, not in
                                // the colour the slider last showed.
                                colorSlider.setAlphaBarPosition(0);
                                colorSlider.setColorBarPosition(0);
                                return;
                            } catch (Resources.NotFoundException e4) {
                                e4.printStackTrace();
                            }
                        } else {
                            return;
                        }
                    } else {
                        // Nothing happens when no text view is current; otherwise the view and its
                        // TextItem both get the typed text.
                        try {
                            if (currentTextView != null) {
                                currentTextView.setText(textInput.getText().toString());
                                TextItem currTextItem = AppUtils.findTextItem(textItems, currentTextView.getTag().toString());
                                if (currTextItem != null) {
                                    currTextItem.setText(textInput.getText().toString());
                                    return;
                                }
                                return;
                            }
                            return;
                        } catch (NoSuchMethodError e5) {
                            e5.printStackTrace();
                        } catch (Exception e6) {
                            e6.printStackTrace();
                        }
                    }
                } catch (NoSuchMethodError e7) {
                    e7.printStackTrace();
                } catch (NullPointerException e8) {
                    e8.printStackTrace();
                } catch (IllegalStateException e9) {
                    e9.printStackTrace();
                } catch (NumberFormatException e10) {
                    e10.printStackTrace();
                } catch (Exception e11) {
                    e11.printStackTrace();
                }
                // when adding the text fails, the bottom sheet is closed as well
            case R.id.ivCloseN:
                // Reached from the close button, and from the add-text case only after one of its
                // exceptions was caught; the successful, empty-input and rewrite paths return
                // earlier.
                effectListLayout.setVisibility(View.GONE);
                stickerContainer.setVisibility(View.GONE);
                slideOutView(bottomSheet);
                return;

            case R.id.ivCloseOverlay:
                effectListLayout.setVisibility(View.GONE);
                stickerContainer.setVisibility(View.GONE);
                slideOutView(textBgLayout);
                // Only the colour-overlay button is reset, since that is the panel being closed.
                resetToolbarButton(colorOverlayButton);
                return;

            // The four text-editor tabs (colour, font, tools, typing) each show one sub-panel,
            // hide the other three and the text background panel, and tint their own icon.
            case R.id.ivColor:
                effectListLayout.setVisibility(View.GONE);
                stickerContainer.setVisibility(View.GONE);
                highlightIcon(colorIcon);
                textBgLayout.setVisibility(View.INVISIBLE);
                textColorLayout.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.INVISIBLE);
                textToolLayout.setVisibility(View.INVISIBLE);
                editTextContainer.setVisibility(View.INVISIBLE);
                return;
            case R.id.ivFont:
                effectListLayout.setVisibility(View.GONE);
                stickerContainer.setVisibility(View.GONE);
                highlightIcon(fontIcon);
                textBgLayout.setVisibility(View.INVISIBLE);
                textColorLayout.setVisibility(View.INVISIBLE);
                textToolLayout.setVisibility(View.INVISIBLE);
                textLayout.setVisibility(View.VISIBLE);
                editTextContainer.setVisibility(View.INVISIBLE);
                return;
            case R.id.ivTexttools:
                effectListLayout.setVisibility(View.GONE);
                stickerContainer.setVisibility(View.GONE);
                highlightIcon(textToolsIcon);
                textBgLayout.setVisibility(View.INVISIBLE);
                textColorLayout.setVisibility(View.INVISIBLE);
                textToolLayout.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.INVISIBLE);
                editTextContainer.setVisibility(View.INVISIBLE);
                return;
            case R.id.ivTypeTextHere:
                effectListLayout.setVisibility(View.GONE);
                stickerContainer.setVisibility(View.GONE);
                highlightIcon(typeTextIcon);
                textBgLayout.setVisibility(View.INVISIBLE);
                textColorLayout.setVisibility(View.INVISIBLE);
                textLayout.setVisibility(View.INVISIBLE);
                textToolLayout.setVisibility(View.INVISIBLE);
                editTextContainer.setVisibility(View.VISIBLE);
                return;

            case R.id.llTextClose:
                effectListLayout.setVisibility(View.GONE);
                stickerContainer.setVisibility(View.GONE);
                // Closing the text editor also clears the selection on the current text view, so
                // no text stays marked after the sheet is gone.
                slideOutView(textBottomSheet);
                resetToolbarButton(textButton);
                if (currentTextView != null) {
                    currentTextView.clearSelection(currentTextView);
                    return;
                }
                return;
            // Closes the picture overlay panel before toggling the colour overlay panel. The
            // palette is built on the first open only, as setupColorPalette checks for an existing
            // map.
            case R.id.llcoloroverlay:
                effectListLayout.setVisibility(View.GONE);
                stickerContainer.setVisibility(View.GONE);
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
                highlightToolbarButton(colorOverlayButton);
                slideOutView(overlayLayout);
                switchPanel(textBgLayout, colorOverlayButton);
                setupColorPalette();
                return;
            // The effect strip is shown directly rather than animated, and its contents are
            // rebuilt on every tap by loadEffectList.
            case R.id.llfilter:
                stickerContainer.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.VISIBLE);
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
                highlightToolbarButton(filterButton);
                slideOutView(textBgLayout);
                slideOutView(overlayLayout);
                loadEffectList();
                return;
            // Every tap mirrors the current picture left to right again, so two taps bring back
            // the original orientation.
            case R.id.llflip:
                effectListLayout.setVisibility(View.GONE);
                stickerContainer.setVisibility(View.GONE);
                if (frameImage != null) {
                    // Reads frameImage's drawing cache before the flip; the result of this call is
                    // not kept.
                    frameImage.getDrawingCache();
                }
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
                slideOutView(textBgLayout);
                slideOutView(overlayLayout);
                highlightToolbarButton(flipButton);
                editBitmap = flipBitmap(editBitmap, 2);
                frameImage.setImageBitmap(editBitmap);
                if (cacheBitmap != null) {
                    cacheBitmap = null;
                }
                // After the new bitmap is set, cacheBitmap takes frameImage's drawing cache as it
                // is at this moment.
                cacheBitmap = frameImage.getDrawingCache();
                return;
            case R.id.llmorecolor:
                effectListLayout.setVisibility(View.GONE);
                stickerContainer.setVisibility(View.GONE);
                return;
            // Closes the colour overlay and toggles the picture overlay panel, whose thumbnails
            // were set up in onCreate.
            case R.id.lloverlay:
                effectListLayout.setVisibility(View.GONE);
                stickerContainer.setVisibility(View.GONE);
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
                highlightToolbarButton(overlayButton);
                slideOutView(textBgLayout);
                switchPanel(overlayLayout, overlayButton);
                return;
            // Shows the sticker strip and rebuilds its tabs and adapters via setupStickerPanel; no
            // toolbar highlight is changed here.
            case R.id.llsticker:
                effectListLayout.setVisibility(View.GONE);
                stickerContainer.setVisibility(View.VISIBLE);
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
                setupStickerPanel();
                slideOutView(overlayLayout);
                slideOutView(textBgLayout);
                return;
            case R.id.lltext:
                effectListLayout.setVisibility(8);
                stickerContainer.setVisibility(8);
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
                highlightToolbarButton(textButton);
                // The editor opens only when the sheet is INVISIBLE; when it is visible, the code
                // at the end closes it. The opening path always starts on the typing tab.
                if (textBottomSheet.getVisibility() == View.INVISIBLE) {
                    slideOutView(textBgLayout);
                    slideOutView(overlayLayout);
                    highlightIcon(typeTextIcon);
                    textBgLayout.setVisibility(View.INVISIBLE);
                    textColorLayout.setVisibility(View.INVISIBLE);
                    textLayout.setVisibility(View.INVISIBLE);
                    textToolLayout.setVisibility(View.INVISIBLE);
                    editTextContainer.setVisibility(View.VISIBLE);
                    // With a text selected, the input is filled with that text and the cursor is
                    // placed at its end, so the add button then edits it.
                    if (!isTextSelected) {
                        textInput.setText("");
                    } else if (currentTextView != null) {
                        TextItem currTextItem;
                        currTextItem = AppUtils.findTextItem(textItems, currentTextView.getTag().toString());
                        textInput.setText(currTextItem.getText());
                        textInput.setSelection(currTextItem.getText().length());
                    }


                    // The list starts with one header entry per name in the fontcategory array,
                    // followed by every font from fontManager. The header count is passed to
                    // FontAdapter so it can tell the two kinds apart.
                    fontCategories = new ArrayList<>();
                    List<String> fontCategory = Arrays.asList(getResources().getStringArray(R.array.fontcategory));
                    for (int i = 0; i < fontCategory.size(); i++) {
                        FontCategory fontCat = new FontCategory();
                        fontCat.setName(fontCategory.get(i));
                        fontCategories.add(fontCat);
                    }
                    fontCategories.addAll(fontManager.getFonts());
                    // With an empty category array, no adapter is set and the sheet does not open.
                    if (fontCategory.size() > 0) {
                        fontAdapterInUse = new FontAdapter(this, fontCategories, fontCategory.size());
                        assetTextRecycler.setAdapter((fontAdapterInUse));
                        switchPanel(textBottomSheet, textButton);
                        return;
                    }
                    return;
                }
                slideOutView(textBottomSheet);
                resetToolbarButton(textButton);
                return;
            default:
                return;
        }
    }

    /**
     * Chooses the layout before any findViewById call, because each layout file supplies the views
     * looked up below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A selectedPosition of 0 gives landscape (setRequestedOrientation 0); any other value is
        // normalised to 1, portrait.
        orientation = GalleryUtils.selectedPosition;
        if (orientation == 0) {
            try {
                orientation = 0;
                setRequestedOrientation(0);
                setContentView(R.layout.bp_activity_editor_lanscape);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                orientation = 1;
                setRequestedOrientation(1);
                setContentView(R.layout.bp_activity_main);

                adLayout = findViewById(R.id.adView);
                // Only the portrait layout finds adView and has the ad helper load a banner into
                // it.
                FB_And_Google_banner.loadFbBanner(this, adLayout);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        System.gc();
        Toolbar toolbar = findViewById(R.id.toolbar);

        //toolbar
        setSupportActionBar(toolbar);
        // setSupportActionBar was called just above, so getSupportActionBar returns the toolbar's
        // action bar here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        //title
        getSupportActionBar().setTitle(R.string.edit_photo);
        // The two static flags may still hold values from an earlier editor, so they are reset on
        // every creation.
        isTextSelected = false;
        isTextInputLocked = false;

        stickerContainer = findViewById(R.id.sticker_containersnap);
        ProgressBar progressBar = findViewById(R.id.mPbTextOnline);

        canvasLayout = findViewById(R.id.rlMain);
        RelativeLayout mainLayout = findViewById(R.id.relative_main);


        frameImage = findViewById(R.id.ivFrame);
        secondFrameImage = findViewById(R.id.ivFrame1);

        //toolbar icons


        effectsIcon = findViewById(R.id.ivEffects);
        overlayIcon = findViewById(R.id.ivOverlay);
        textIcon = findViewById(R.id.ivText);
        effectListLayout = findViewById(R.id.effectlist);
        effectRecycler = findViewById(R.id.rvselecteffect);
        effectRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickerIcon = findViewById(R.id.ivSticker);

        flipIcon = findViewById(R.id.ivFlip);


        RecyclerView thumbRecycleView = findViewById(R.id.mRecycleview);
        bgOverlayImage = findViewById(R.id.bgOverlay);

        ViewGroup rootView = (CoordinatorLayout) findViewById(R.id.rlMainActivity);

        //overlays
        bgColorOverlayImage = findViewById(R.id.bgcoloroverlay);

        //toolbar layouts
        filterButton = findViewById(R.id.llfilter);
        textButton = findViewById(R.id.lltext);
        stickerButton = findViewById(R.id.llsticker);
        flipButton = findViewById(R.id.llflip);
        overlayButton = findViewById(R.id.lloverlay);
        colorOverlayButton = findViewById(R.id.llcoloroverlay);

        //texts view
        colorBackgroundLabel = findViewById(R.id.txt_colorbackground);
        overlayLabel = findViewById(R.id.txt_overlay);
        flipsLabel = findViewById(R.id.txt_flips);
        stickerLabel = findViewById(R.id.txt_sticker);
        textLabel = findViewById(R.id.txt_text);
        effectsLabel = findViewById(R.id.txt_effects);
        ImageView ivCloseOverlay = findViewById(R.id.ivCloseOverlay);

        //click
        filterButton.setOnClickListener(this);
        ivCloseOverlay.setOnClickListener(this);
        textButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        overlayButton.setOnClickListener(this);
        colorOverlayButton.setOnClickListener(this);

        PagerTabStrip pagerTabStrip = findViewById(R.id.pagertabstrip);
        ImageView ivCloseN = findViewById(R.id.ivCloseN);

        //manager
        if (fontManager == null) {
            fontManager = new FontManager(this);
        }
        pagerTabStrip.setTabIndicatorColor(ContextCompat.getColor(getApplicationContext(), R.color.white));


        // A square picture makes the canvas a square as wide as the screen; for example, an 800 x
        // 800 bitmap on a 1080 px wide display gives a 1080 x 1080 canvas. Any other picture sets
        // the canvas to the bitmap's own pixel size.
        if (EditorViews.backgroundBitmap != null) {
            if (EditorViews.backgroundBitmap.getHeight() == EditorViews.backgroundBitmap.getWidth()) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int mIntWidth = displayMetrics.widthPixels;
                canvasLayout.getLayoutParams().height = mIntWidth;
                canvasLayout.getLayoutParams().width = mIntWidth;
            } else {
                canvasLayout.getLayoutParams().height = EditorViews.backgroundBitmap.getHeight();
                canvasLayout.getLayoutParams().width = EditorViews.backgroundBitmap.getWidth();
            }
            canvasLayout.requestLayout();
            frameImage.setImageBitmap(EditorViews.backgroundBitmap);
            // editBitmap and cacheBitmap start as the same bitmap object as
            // EditorViews.backgroundBitmap; the first flip replaces editBitmap with a new mirrored
            // copy and leaves that original alone.
            editBitmap = EditorViews.backgroundBitmap;
            cacheBitmap = EditorViews.backgroundBitmap;
        }

        // false means an existing sample list is not redrawn on start; only the offline toast can
        // appear.
        checkConnectionAndRefresh(false);

        // Touches on the root layout go through onCanvasTouch, which deselects text and stickers.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onCanvasTouch(v, event);
            }
        });
        // Runs before bottomSheet is assigned and before stickerViews exists, so neither is used
        // during text-editor setup.
        setupTextEditor();

        bottomSheet = findViewById(R.id.bottomsheet);
        ivCloseN.setOnClickListener(this);

        //overlay setup
        thumbRecycleView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // The first entry is the 'none' thumbnail; the holder's click treats position 0 as hiding
        // the overlay, whatever drawable sits there.
        overlayItems.add(new ImageItem(this, R.drawable.enone));
        overlayItems.add(new ImageItem(this, R.drawable.ol1));
        overlayItems.add(new ImageItem(this, R.drawable.ol2));
        overlayItems.add(new ImageItem(this, R.drawable.ol3));
        overlayItems.add(new ImageItem(this, R.drawable.ol4));
        overlayItems.add(new ImageItem(this, R.drawable.ol5));
        overlayItems.add(new ImageItem(this, R.drawable.ol6));
        overlayItems.add(new ImageItem(this, R.drawable.ol7));
        overlayItems.add(new ImageItem(this, R.drawable.ol9));
        overlayItems.add(new ImageItem(this, R.drawable.ol10));
        overlayItems.add(new ImageItem(this, R.drawable.ol12));

        // The adapter keeps a reference to overlayItems, so the list must be complete before it is
        // set.
        thumbRecycleView.setAdapter(new ImageThumbAdapter(this, this, overlayItems, null));
        // Created here, after every view lookup; addStickerBitmap relies on it when the first
        // sticker is added.
        stickerViews = new ArrayList<>();
        // Landscape checks the "IsBubbleOnce" flag and returns. Portrait, or a landscape attempt
        // that threw, checks "IsBubbleOnceLand". Each flag is set to true after its first use, so
        // each branch runs showInstruction at most once.
        if (orientation == 0) {
            try {
                if (!PrefsHelper.getBoolean(getApplicationContext(), "IsBubbleOnce")) {
                    showInstruction("case5");
                    PrefsHelper.putBoolean(getApplicationContext(), "IsBubbleOnce", true);
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!PrefsHelper.getBoolean(getApplicationContext(), "IsBubbleOnceLand")) {
            try {
                showInstruction("lcase5");
                PrefsHelper.putBoolean(getApplicationContext(), "IsBubbleOnceLand", true);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Inflates the menu that holds the save item handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bp_menu_save_image, menu);
        return true;
    }

    /**
     * Applies the seek bar value as the colour overlay's alpha and shows it as a percentage;
     * nothing happens while the overlay has no background.
     */
    class BgSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
            if (bgColorOverlayImage != null && bgColorOverlayImage.getBackground() != null) {
                try {
                    bgColorOverlayImage.getBackground().setAlpha(i);
                    double d = (double) i;
                    Double.isNaN(d);
                    Double.isNaN(d);
                    try {
                        // Percentage is progress divided by 2.55 and rounded: 255 gives 100%, 128
                        // gives 50.2, shown as 50%.
                        bgPercentText.setText(Math.round(d / 2.55d) + "%");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Lists overlayItems as thumbnails; tapping one shows its drawable over the picture or, at
     * position 0, hides the overlay.
     */
    public class ImageThumbAdapter extends RecyclerView.Adapter<ImageThumbAdapter.ThumbHolder> {
        public ArrayList<ImageItem> items;

        /**
         * The extra parameters are accepted and ignored; only the list is kept, through the
         * private constructor.
         */
        ImageThumbAdapter(MainEditActivity mainEditActivity, MainEditActivity activity, ArrayList list, BgSeekListener seekListener) {
            this(list);
        }

        private ImageThumbAdapter(ArrayList<ImageItem> list) {
            items = list;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Returns the enclosing activity, the same instance that MainEditActivity.this refers to
         * inside this adapter.
         */
        final MainEditActivity outerActivity() {
            return MainEditActivity.this;
        }


        /**
         * Registers itself as the click listener of its thumbnail, so clicks are handled where the
         * adapter position is known.
         */
        public class ThumbHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView thumbImage;


            private ThumbHolder(View view) {
                super(view);
                thumbImage = (ImageView) view.findViewById(R.id.imageView);
                thumbImage.setOnClickListener(this);
            }

            ThumbHolder(ImageThumbAdapter adapter, ImageThumbAdapter adapter2, View view, BgSeekListener seekListener) {
                this(view);
            }

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.imageView) {
                    // Position 0 hides the overlay and returns before any resizing; other
                    // positions size the overlay to the frame's current size, then set the
                    // drawable.
                    if (getAdapterPosition() == 0) {
                        bgOverlayImage.setVisibility(View.INVISIBLE);
                        return;
                    }
                    bgOverlayImage.setVisibility(View.VISIBLE);
                    MainEditActivity.this.bgOverlayImage.getLayoutParams().height = MainEditActivity.frameImage.getHeight();
                    bgOverlayImage.getLayoutParams().width = MainEditActivity.frameImage.getWidth();
                    bgOverlayImage.requestLayout();
                    outerActivity().bgOverlayImage.setImageResource(ImageThumbAdapter.this.items.get(getAdapterPosition()).drawableRes);
                }
            }
        }

        @Override
        public void onBindViewHolder(ThumbHolder thumbHolder, int i) {
            // Each thumbnail is loaded by Glide from its drawable id at a square size taken from
            // the fivefive dimension, so rows do not decode the full-size overlay.
            Glide.with(MainEditActivity.this).load(Integer.valueOf(items.get(i).drawableRes)).override((int) getResources().getDimension(R.dimen.fivefive), (int) getResources().getDimension(R.dimen.fivefive)).into(thumbHolder.thumbImage);
        }

        @Override
        public ThumbHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The row is inflated without attaching to the parent, as RecyclerView requires; the
            // extra arguments go to the holder constructor, which keeps only the view.
            return new ThumbHolder(this, this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bp_item_main_image, viewGroup, false), null);
        }
    }

    /**
     * Created per sticker by addStickerBitmap; sticker is the view it was made for and is the one
     * onDelete removes.
     */
    class StickerOperationListener implements StickerView.OperationListener {
        final StickerView sticker;

        StickerOperationListener(StickerView stickerView) {
            sticker = stickerView;
        }

        /**
         * Moves edit mode from the current sticker to the one being edited; currentSticker is
         * never null here, since a sticker is made current when it is added.
         */
        @Override
        public void onEdit(StickerView stickerView) {
            currentSticker.setInEdit(false);
            currentSticker = stickerView;
            currentSticker.setInEdit(true);
        }

        /**
         * Removes the bound sticker from both stickerViews and canvasLayout, so later onTop calls
         * no longer see it.
         */
        @Override
        public void onDelete() {
            stickerViews.remove(sticker);
            canvasLayout.removeView(sticker);
        }

        /**
         * Moves the sticker to the end of stickerViews unless it is already last. With [A, B, C],
         * onTop(A) finds index 0, which is not 2, and gives [B, C, A], while onTop(C) leaves the
         * list as it is. This method changes only the list, not canvasLayout's child order.
         */
        @Override
        public void onTop(StickerView stickerView) {
            int position = stickerViews.indexOf(stickerView);
            if (position != stickerViews.size() - 1) {
                ArrayList<View> arrayList = stickerViews;
                arrayList.add((StickerView) stickerViews.remove(position));
            }
        }
    }

    /**
     * The dialog is dismissed before super.onDestroy, because a dialog still showing when its
     * activity is destroyed leaks its window.
     */
    @Override
    public void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }


    /**
     * Home goes through onBackPressed, so it closes one panel at a time like the back key. Save
     * closes the overlay panel and bottom sheet before saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            try {
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (menuItem.getItemId() == R.id.save) {
            // Panels are slid away first, but the capture happens at once, while a panel is still
            // animating out.
            try {
                slideOutView(overlayLayout);
                slideOutView(bottomSheet);
                saveAndShare();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Both handled items still fall through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
