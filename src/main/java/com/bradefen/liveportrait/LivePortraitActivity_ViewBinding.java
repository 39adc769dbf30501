/*
 * Binds the activity's container field to R.id.fragment, searching the window's decor view unless
 * a root is given, and clears it on unbind; a second unbind throws.
 */
package com.bradefen.liveportrait;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LivePortraitActivity_ViewBinding implements Unbinder {
  private LivePortraitActivity target;

  public LivePortraitActivity_ViewBinding(LivePortraitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LivePortraitActivity_ViewBinding(LivePortraitActivity target, View source) {
    this.target = target;

    target.fragment = Utils.findRequiredViewAsType(source, R.id.fragment, "field 'fragment'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    LivePortraitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind call hit the already-cleared check.
    this.target = null;

    target.fragment = null;
  }
}
