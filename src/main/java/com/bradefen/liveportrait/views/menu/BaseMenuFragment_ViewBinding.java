/*
 * Binds the close button shared by menu screens, so a debounced click calls onClose; unbind
 * removes the listener.
 */
package com.bradefen.liveportrait.views.menu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradefen.liveportrait.R;

public class BaseMenuFragment_ViewBinding implements Unbinder {
  private BaseMenuFragment target;

  private View closeButtonView;

  /**
   * Subclass bindings call this constructor first, so every menu layout bound through them must
   * contain button_close or binding fails.
   */
  public BaseMenuFragment_ViewBinding(final BaseMenuFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_close, "method 'onClose'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  public void unbind() {
    // Only this class's own target is checked and cleared; subclass bindings keep a separate
    // target and call this last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
