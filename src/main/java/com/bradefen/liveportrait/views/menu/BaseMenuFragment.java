/*
 * Base for menu screens shown as child fragments of ARFragment. The close button pops the current
 * screen, and pushing and popping go through ARFragment's own methods.
 */
package com.bradefen.liveportrait.views.menu;

import androidx.fragment.app.Fragment;

import butterknife.OnClick;

import com.bradefen.liveportrait.R;
import com.bradefen.liveportrait.views.ARFragment;
import com.bradefen.liveportrait.views.BaseFragment;

public class BaseMenuFragment extends BaseFragment {

  @OnClick(R.id.button_close)
  public void onClose() {
    popMenuFragment();
  }

  protected void pushMenuFragment(Fragment fragment) {
    arFragment().pushMenuFragment(fragment);
  }

  protected void popMenuFragment() {
    arFragment().popMenuFragment();
  }

  /**
   * The cast assumes the parent is an ARFragment; any other parent makes a menu action throw
   * ClassCastException.
   */
  private ARFragment arFragment() {
    return ((ARFragment) getParentFragment());
  }
}
