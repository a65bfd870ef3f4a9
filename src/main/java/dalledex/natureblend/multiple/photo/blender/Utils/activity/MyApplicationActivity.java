package dalledex.natureblend.multiple.photo.blender.Utils.activity;

import base.BaseActivity;

/**
 * Base of the home and blend screens; the saved language is applied by BaseActivity.
 */
public class MyApplicationActivity extends BaseActivity {
}
