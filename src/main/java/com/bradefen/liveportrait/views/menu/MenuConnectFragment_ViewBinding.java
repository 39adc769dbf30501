/*
 * Adds the mail button to the close-button binding. The parent constructor binds close first, then
 * this one routes mail clicks to onConnectMail. Its unbind clears its own listener before
 * delegating to the parent.
 */
package com.bradefen.liveportrait.views.menu;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradefen.liveportrait.R;

public class MenuConnectFragment_ViewBinding extends BaseMenuFragment_ViewBinding {
  private MenuConnectFragment target;

  private View connectMailButtonView;

  public MenuConnectFragment_ViewBinding(final MenuConnectFragment target, View source) {
    super(target, source);

    // Kept separate from the parent's private target so each level guards its own repeat-unbind
    // check.
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_connect_mail, "method 'onConnectMail'");
    connectMailButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectMail();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    connectMailButtonView.setOnClickListener(null);
    connectMailButtonView = null;

    super.unbind();
  }
}
