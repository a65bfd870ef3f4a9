package dalledex.natureblend.multiple.photo.blender.Utils.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import java.io.File;

import base.BaseActivity;
import dalledex.natureblend.multiple.photo.blender.R;
import dalledex.natureblend.multiple.photo.blender.Utils.AppUtils;

/**
 * Shows the picture at AppUtils.savedImagePath (just saved by the editor, or opened from my
 * creations) and shares it through the system chooser.
 */
public class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.share);
        setContentView(R.layout.bp_activity_share);
        ImageView savedImage = findViewById(R.id.ivSavedImage);
        Glide.with(this).load(new File(AppUtils.savedImagePath)).into(savedImage);
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
    }

    // The file goes out through the app's FileProvider, with read permission for the receiver.
    private void shareImage() {
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(AppUtils.savedImagePath));
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.share_via)));
    }
}
