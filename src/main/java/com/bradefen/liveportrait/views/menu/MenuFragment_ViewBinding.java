/*
 * Binds the main menu's five navigation buttons on top of the inherited close button. The
 * constructor calls the parent first, then looks up each button and routes debounced clicks to the
 * matching MenuFragment handler. The views are kept so unbind can remove each listener before
 * handing off to the parent, which clears the close button.
 */
package com.bradefen.liveportrait.views.menu;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradefen.liveportrait.R;

public class MenuFragment_ViewBinding extends BaseMenuFragment_ViewBinding {
  /**
   * Kept apart from the parent's private target so this level's unbind can check and clear its
   * own.
   */
  private MenuFragment target;

  private View connectButtonView;

  private View codeButtonView;

  private View historyButtonView;

  private View howtoButtonView;

  private View settingsButtonView;

  /**
   * Because the parent constructor runs first, a missing button_close fails before any navigation
   * button is looked up. Each later lookup fails with the quoted method name if its id is absent.
   */
  public MenuFragment_ViewBinding(final MenuFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_connect, "method 'onMenuConnect'");
    connectButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuConnect();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_code, "method 'onMenuCode'");
    codeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_history, "method 'onMenuHistory'");
    historyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_howto, "method 'onMenuHowTo'");
    howtoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuHowTo();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_settings, "method 'onMenuSettings'");
    settingsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuSettings();
      }
    });
  }

  /**
   * Each level throws on a repeat call because it checks its own target. super.unbind runs last,
   * so the close listener is removed after the five here.
   */
  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    connectButtonView.setOnClickListener(null);
    connectButtonView = null;
    codeButtonView.setOnClickListener(null);
    codeButtonView = null;
    historyButtonView.setOnClickListener(null);
    historyButtonView = null;
    howtoButtonView.setOnClickListener(null);
    howtoButtonView = null;
    settingsButtonView.setOnClickListener(null);
    settingsButtonView = null;

    super.unbind();
  }
}
