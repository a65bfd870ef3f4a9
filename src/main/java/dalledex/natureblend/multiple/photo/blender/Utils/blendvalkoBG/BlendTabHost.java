package dalledex.natureblend.multiple.photo.blender.Utils.blendvalkoBG;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of text tabs, one added per addTab call. Tapping a tab reports its position and title;
 * the selected tab is highlighted.
 */
public class BlendTabHost extends LinearLayout {
    private final ArrayList<TextView> tabs = new ArrayList<>();
    private OnTabClickListener onTabClickListener;

    public BlendTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTab(final String title) {
        final TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(Color.WHITE);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tab.setPadding(pad, pad, pad, pad);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTabClickListener != null) {
                    onTabClickListener.onTabClick(tabs.indexOf(tab), title);
                }
            }
        });
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setTabSelected(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setBackgroundColor(i == position ? Color.rgb(255, 214, 0) : Color.TRANSPARENT);
            tabs.get(i).setTextColor(i == position ? Color.BLACK : Color.WHITE);
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        onTabClickListener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(int position, String title);
    }
}
