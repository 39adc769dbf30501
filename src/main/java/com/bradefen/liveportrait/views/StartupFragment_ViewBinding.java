/*
 * Connects a StartupFragment to its layout: the constructor stores the logo and scan button in the
 * fragment and routes debounced scan-button clicks to onStartScan. unbind reverses all of this and
 * may run only once.
 */
package com.bradefen.liveportrait.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradefen.liveportrait.R;

public class StartupFragment_ViewBinding implements Unbinder {
  private StartupFragment target;

  private View startScanButtonView;

  public StartupFragment_ViewBinding(final StartupFragment target, View source) {
    this.target = target;

    View view;
    target.splashLogo2 = Utils.findRequiredView(source, R.id.splash_logo_2, "field 'splashLogo2'");
    // A single required lookup fills the plain View field and also serves as the click target, so
    // a layout without start_scan_btn fails here.
    view = Utils.findRequiredView(source, R.id.start_scan_btn, "field 'startScanBtn' and method 'onStartScan'");
    target.startScanBtn = view;
    startScanButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartScan();
      }
    });
  }

  @Override
  public void unbind() {
    StartupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splashLogo2 = null;
    target.startScanBtn = null;

    startScanButtonView.setOnClickListener(null);
    startScanButtonView = null;
  }
}
