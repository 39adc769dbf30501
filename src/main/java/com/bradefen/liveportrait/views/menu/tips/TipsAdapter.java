/*
 * Feeds a pager with a fixed list of seven tips, building a TipView for each page on demand.
 * instantiateItem builds, fills and attaches a page and returns the view itself as the page key;
 * destroyItem detaches it; isViewFromObject matches a page to its key by identity, which works
 * because the view is its own key.
 */
package com.bradefen.liveportrait.views.menu.tips;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bradefen.liveportrait.R;

import java.util.Arrays;
import java.util.List;

public class TipsAdapter extends PagerAdapter {

    /**
     * List order is page order; the last tip uses the logo drawable, which TipView turns into a
     * button that opens the website.
     */
    private final List<Tip> tips = Arrays.asList(
            new Tip("SCAN ENABLED PHOTOS", "Enabled photos are usually marked by our logo", R.drawable.tip_enabled_pictures),
            new Tip("FRAME THE PICTURE", "Make sure the whole picture is inside the viewfinder", R.drawable.tip_frame_focus),
            new Tip("FOCUS THE PICTURE", "Tap the screen and move back or forward to focus", R.drawable.tip_distance),
            new Tip("Watch in full screen", "Tap on the video to watch it in the full screen player", R.drawable.tip_fullscreen),
            new Tip("ROTATE YOUR PHONE", "Make sure your phone is oriented same as the picture", R.drawable.tip_orientation),
            new Tip("LIGHT UP THE PICTURE", "Turn on the flashlight to increase image brightness", R.drawable.tip_torch),
            new Tip("VISIT OUR WEBSITE", "Learn more about us on our website (click the logo)", R.drawable.tip_logo)
    );

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are not reused: each call builds a new TipView, and destroyItem only removes it
        // from the container.
        TipView tipView = new TipView(container.getContext());
        tipView.setTip(tips.get(position));
        container.addView(tipView);
        return tipView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return tips.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
