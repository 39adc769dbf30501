/*
 * Looks up the history fragment's list and empty-state text views in the inflated layout and
 * stores them on the fragment, after the base menu binding has done its own lookups; unbind clears
 * them again.
 */
package com.bradefen.liveportrait.views.menu;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.bradefen.liveportrait.R;

public class MenuHistoryFragment_ViewBinding extends BaseMenuFragment_ViewBinding {
  private MenuHistoryFragment target;

  @UiThread
  public MenuHistoryFragment_ViewBinding(MenuHistoryFragment target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
  }

  @Override
  public void unbind() {
    MenuHistoryFragment target = this.target;
    // Target is nulled on the first unbind, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.empty = null;

    super.unbind();
  }
}
