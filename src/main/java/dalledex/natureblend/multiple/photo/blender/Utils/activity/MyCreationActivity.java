package dalledex.natureblend.multiple.photo.blender.Utils.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import adapter.ImageGridAdapter;
import base.BaseActivity;
import dalledex.natureblend.multiple.photo.blender.R;
import dalledex.natureblend.multiple.photo.blender.Utils.AppUtils;

/**
 * The pictures the editor saved into the app's folder, newest first; opening one shows it on the
 * share screen.
 */
public class MyCreationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_creation_title);
        setContentView(R.layout.bp_activity_my_creation);
        final ArrayList<String> paths = savedPictures();
        findViewById(R.id.tvNoCreation).setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView grid = findViewById(R.id.rvMyCreation);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new ImageGridAdapter(this, paths, new ImageGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppUtils.savedImagePath = paths.get(position);
                startActivity(new Intent(MyCreationActivity.this, ShareActivity.class));
            }
        }));
    }

    // The editor saves its JPEGs into <external storage>/<app name>/.
    private ArrayList<String> savedPictures() {
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        File[] files = folder.listFiles();
        ArrayList<String> paths = new ArrayList<>();
        if (files == null) {
            return paths;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            if (file.getName().toLowerCase().endsWith(".jpg")) {
                paths.add(file.getPath());
            }
        }
        return paths;
    }
}
