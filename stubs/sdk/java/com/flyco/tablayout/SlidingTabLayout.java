// Stand-in for FlycoTabLayout's SlidingTabLayout with the ViewPager2 overloads (not served): a strip of title tabs that drives and follows a ViewPager2.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout strip;
    private ViewPager2 pager;
    private OnTabSelectListener listener;
    private int current;
    private final ViewPager2.OnPageChangeCallback follow = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        // Style attributes from XML are not read and no indicator is drawn, unlike the real
        // layout.
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(FragmentActivity activity, ViewPager2 viewPager, String[] titles, ArrayList<Fragment> fragments) {
        setViewPager(activity, viewPager, titles, null, fragments);
    }

    /** The pager keeps the adapter its caller set; a tab shows its title, then its count when titleNums is given. */
    public void setViewPager(FragmentActivity activity, ViewPager2 viewPager, String[] titles, String[] titleNums,
                             ArrayList<Fragment> fragments) {
        if (pager != null) pager.unregisterOnPageChangeCallback(follow);
        pager = viewPager;
        strip.removeAllViews();
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titleNums == null ? titles[i] : titles[i] + " " + titleNums[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            final int index = i;
            tab.setOnClickListener(v -> onTabClick(index));
            strip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        select(viewPager.getCurrentItem());
        viewPager.registerOnPageChangeCallback(follow);
    }

    private void onTabClick(int index) {
        if (index == current) {
            if (listener != null) listener.onTabReselect(index);
            return;
        }
        setCurrentTab(index);
        if (listener != null) listener.onTabSelect(index);
    }

    public void setCurrentTab(int index) {
        if (pager != null && pager.getCurrentItem() != index) pager.setCurrentItem(index);
        select(index);
    }

    public int getCurrentTab() {
        return current;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void select(int index) {
        current = index;
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            tab.setSelected(i == index);
            // Selection shows only as bold text and full opacity; the real layout uses its set
            // selected and unselected text colours.
            tab.setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
            tab.setAlpha(i == index ? 1f : 0.6f);
        }
        View tab = strip.getChildAt(index);
        if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }
}
