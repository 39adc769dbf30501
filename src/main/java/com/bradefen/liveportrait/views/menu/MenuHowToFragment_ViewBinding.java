/*
 * Finds the how-to fragment's pager and indicator in the inflated layout, casts each to its
 * expected type and stores it on the fragment; unbind nulls both after clearing its own reference,
 * then lets the base binding release its part.
 */
package com.bradefen.liveportrait.views.menu;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.bradefen.liveportrait.R;

import me.relex.circleindicator.CircleIndicator;

public class MenuHowToFragment_ViewBinding extends BaseMenuFragment_ViewBinding {
  private MenuHowToFragment target;

  @UiThread
  public MenuHowToFragment_ViewBinding(MenuHowToFragment target, View source) {
    super(target, source);

    this.target = target;

    target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.view_pager_indicator, "field 'viewPagerIndicator'", CircleIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MenuHowToFragment target = this.target;
    // A repeated unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerIndicator = null;
    target.viewPager = null;

    super.unbind();
  }
}
