/*
 * Lists the device's image folders and their photos, lets the user pick one, crops it with UCrop,
 * and then either opens a blend screen or hands the crop back to the caller. onCreate inflates the
 * layout, and initViews loads a banner, looks up the views, fills the album list and a
 * three-column photo grid from the first folder, and wires the toggle buttons. Album and photo
 * taps come back through CategorySelectListener: onAlbumSelected swaps the grid's adapter,
 * onImagePicked starts the crop, and onActivityResult routes the output. State is shared through
 * static GalleryUtils fields: selectedPosition picks which blend screen opens, and hasSelection
 * decides between opening it and returning a result.
 */
package dalledex.natureblend.multiple.photo.blender.Utils.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalledex.natureblend.multiple.photo.blender.R;
import dalledex.natureblend.multiple.photo.blender.Utils.GalleryUtils;

import com.ralledor.log.FB_And_Google_Intrestital_ADs;
import com.ralledor.log.FB_And_Google_banner;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

import adapter.AlbumAdapter;
import adapter.PhotoAdapter;
import listener.CategorySelectListener;
import model.Album;
import model.Photo;

/**
 * mainCategoryLayout holds the album list and is shown or hidden as a panel; every toggle also
 * sets downUpImage, to the down arrow while the panel is hidden and the up arrow while it is
 * visible.
 */
public class MainGalleryActivity extends AppCompatActivity implements CategorySelectListener {
    RecyclerView mainRecycler;
    RecyclerView subRecycler;
    TextView emptyView;
    RelativeLayout mainCategoryLayout;
    ImageView closeImage;
    ImageView downUpImage;
    ArrayList<Album> albums;
    ArrayList<Photo> photos;
    TextView titleView;
    private PhotoAdapter photoAdapter;
    RelativeLayout adContainer;

    /**
     * Reads the crop output URI from the result intent and passes it as a string under the
     * "imageUri" extra; a null output only shows a toast and the user stays on this screen.
     */
    private void handleCropResult(Intent intent) {
        Uri uri = UCrop.getOutput(intent);
        if (uri != null) {
            Intent targetIntent;
            // 1 opens the portrait blend screen, anything else the landscape one
            if (GalleryUtils.selectedPosition == 1)
                targetIntent = new Intent(this.getApplicationContext(), MainBlendActivity.class);
            else
                targetIntent = new Intent(this.getApplicationContext(), MainLandscapeBlendActivity.class);

            targetIntent.putExtra("imageUri",uri.toString());
            startActivity(targetIntent);
            // The interstitial is requested after the blend activity has already been started.
            FB_And_Google_Intrestital_ADs.showInterstitial(MainGalleryActivity.this);
        } else
            Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
    }

    /**
     * setupRecyclers must run after every findViewById call because it uses emptyView and both
     * recyclers, and setupListeners needs titleView, closeImage and mainCategoryLayout.
     */
    private void initViews(){
        adContainer = findViewById(R.id.adView);
        FB_And_Google_banner.loadFbBanner(this, adContainer);

        closeImage = findViewById(R.id.img_close);
        emptyView = findViewById(R.id.empty);
        downUpImage = findViewById(R.id.img_down_up);
        titleView = findViewById(R.id.img_title);
        mainCategoryLayout = findViewById(R.id.relative_main_cat);
        mainRecycler = findViewById(R.id.recycler_main);
        subRecycler = findViewById(R.id.recycler_sub);
        setupRecyclers();
        setupListeners();
    }
    private void setupListeners(){
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title toggles the album panel and flips the arrow icon to match.
                if (mainCategoryLayout.getVisibility() == View.VISIBLE){
                    downUpImage.setImageResource(R.drawable.down);
                    mainCategoryLayout.setVisibility(View.GONE);
                }else {
                    mainCategoryLayout.setVisibility(View.VISIBLE);
                    downUpImage.setImageResource(R.drawable.up);
                }
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close first collapses an open album panel; only when the panel is already hidden
                // does a tap finish the activity, the same as back.
                if (mainCategoryLayout.getVisibility() == View.VISIBLE){
                    downUpImage.setImageResource(R.drawable.down);
                    mainCategoryLayout.setVisibility(View.GONE);
                }else {
                    finish();
                }
            }
        });
    }
    /**
     * With no folders found, only the empty view is shown, no adapter is set, and photos and
     * photoAdapter stay null. Otherwise the grid starts with the first folder's images, and both
     * adapters get this activity as context and as listener.
     */
    private void setupRecyclers(){
        mainRecycler.setLayoutManager(new LinearLayoutManager(this));
        subRecycler.setLayoutManager(new GridLayoutManager(this, 3));

        albums = GalleryUtils.getImageFolders(this);
        if (albums.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            photos = GalleryUtils.searchImages(this, albums.get(0).getFolderPath());
            albums.get(0).getFolderPath();
            AlbumAdapter albumAdapter = new AlbumAdapter(albums, this, this);
            mainRecycler.setAdapter(albumAdapter);

            photoAdapter = new PhotoAdapter(photos, this, this);
            subRecycler.setAdapter(photoAdapter);
        }
    }
    @Override
    public void onAlbumSelected(String path, String name) {
        // Collapses the album panel and gives the grid a new adapter built from the images in
        // path, replacing the old adapter rather than updating it.
        photos = new ArrayList<>();
        downUpImage.setImageResource(R.drawable.down);
        mainCategoryLayout.setVisibility(View.GONE);
        photos = GalleryUtils.searchImages(this, path);
        photoAdapter = new PhotoAdapter(photos, this, this);
        subRecycler.setAdapter(photoAdapter);
    }
    @Override
    public void onImagePicked(String path) {
        // The crop output always goes to the same file name in the cache directory, so each crop
        // overwrites the previous one.
        GalleryUtils.selectedFolder = path;
        String destinationFileName = "SampleCropImage" + ".png";
        UCrop.of(Uri.fromFile(new File(GalleryUtils.selectedFolder)), Uri.fromFile(new File(getCacheDir(), destinationFileName))).start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results, such as a cancelled crop, are ignored. hasSelection is reset to false
        // only after a non-null output is returned, so a failed retrieval leaves it set.
        if (resultCode == RESULT_OK) {
                if (!GalleryUtils.hasSelection)
                    handleCropResult(data);
                else {
                    // the cropped image goes back to the caller instead of opening a blend screen
                    GalleryUtils.selectedUri = UCrop.getOutput(data);
                    if (GalleryUtils.selectedUri != null) {
                        GalleryUtils.hasSelection = false;
                        setResult(RESULT_OK);
                        finish();
                        finish();
                    } else {
                        Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
                    }
                }
        }
    }

    @Override
    public void onBackPressed() {
        // Back collapses an open album panel first; otherwise it does the normal back and then
        // requests an interstitial.
        if (mainCategoryLayout.getVisibility() == View.VISIBLE){
            downUpImage.setImageResource(R.drawable.down);
            mainCategoryLayout.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
            FB_And_Google_Intrestital_ADs.showInterstitial(MainGalleryActivity.this);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bp_activity_gallery);
        initViews();
    }
}
