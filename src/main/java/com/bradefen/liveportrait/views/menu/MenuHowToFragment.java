/*
 * Shows a swipeable set of tip pages with a dot indicator: onCreateView inflates the layout and
 * binds both views, then onViewCreated gives the pager its adapter and ties the indicator to it.
 */
package com.bradefen.liveportrait.views.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradefen.liveportrait.R;
import com.bradefen.liveportrait.views.menu.tips.TipsAdapter;

import me.relex.circleindicator.CircleIndicator;

public class MenuHowToFragment extends BaseMenuFragment {

    @BindView(R.id.view_pager_indicator)
    CircleIndicator viewPagerIndicator;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable
                    ViewGroup container,
            @Nullable
                    Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_menu_howto, container, false);

        // Binding before returning the root is what makes viewPager and viewPagerIndicator
        // non-null by the time onViewCreated runs.
        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onViewCreated(
            @NonNull
                    View view,
            @Nullable
                    Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager.setAdapter(new TipsAdapter());
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // while swiping.
        viewPager.setOffscreenPageLimit(3);
        // Attached after setAdapter so the indicator is wired to a pager that already has its
        // pages.
        viewPagerIndicator.setViewPager(viewPager);
    }
}
