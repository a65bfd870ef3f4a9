package pager;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import dalledex.natureblend.multiple.photo.blender.Utils.activity.MainEditActivity;
import model.FontSample;

/**
 * Pages of the editor's online text samples, one page per sample, titled with its name.
 */
public class FontPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<FontSample> fontSamples = new ArrayList<>();
    private int orientation;

    public FontPagerAdapter(FragmentManager fragmentManager, MainEditActivity activity) {
        super(fragmentManager);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setFontSamples(ArrayList<FontSample> fontSamples) {
        this.fontSamples = fontSamples;
    }

    @Override
    public int getCount() {
        return fontSamples.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fontSamples.get(position).getName();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putString(SampleFragment.TEXT, fontSamples.get(position).getText());
        // The landscape editor (orientation 0) has less height, so its sample text is smaller.
        args.putFloat(SampleFragment.SIZE, orientation == 0 ? 18f : 26f);
        SampleFragment fragment = new SampleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One page: the sample's text, centred.
     */
    public static class SampleFragment extends Fragment {
        static final String TEXT = "text";
        static final String SIZE = "size";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView textView = new TextView(inflater.getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setText(getArguments().getString(TEXT));
            textView.setTextSize(getArguments().getFloat(SIZE));
            return textView;
        }
    }
}
