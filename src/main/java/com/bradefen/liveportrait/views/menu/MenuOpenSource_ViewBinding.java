/*
 * Attaches the open-source fragment's web view from the inflated layout to its field and detaches
 * it in unbind, chaining to the base menu binding for everything else.
 */
package com.bradefen.liveportrait.views.menu;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.bradefen.liveportrait.R;

public class MenuOpenSource_ViewBinding extends BaseMenuFragment_ViewBinding {
  private MenuOpenSource target;

  @UiThread
  public MenuOpenSource_ViewBinding(MenuOpenSource target, View source) {
    super(target, source);

    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    MenuOpenSource target = this.target;
    // Throws on a second unbind, because the first one has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;

    super.unbind();
  }
}
