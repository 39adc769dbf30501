/*
 * Fills a history row's ViewHolder with its icon, date and title views from the row layout, and
 * clears them on unbind. Butter Knife finds this class by the holder's binary nested name followed
 * by _ViewBinding.
 */
package com.bradefen.liveportrait.views.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradefen.liveportrait.R;

public class MenuHistoryFragment$ViewHolder_ViewBinding implements Unbinder {
  private MenuHistoryFragment.ViewHolder target;

  public MenuHistoryFragment$ViewHolder_ViewBinding(MenuHistoryFragment.ViewHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  /**
   * No listeners are set here, so unbind only nulls the three fields, throwing if called a second
   * time.
   */
  @Override
  public void unbind() {
    MenuHistoryFragment.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.date = null;
    target.title = null;
  }
}
