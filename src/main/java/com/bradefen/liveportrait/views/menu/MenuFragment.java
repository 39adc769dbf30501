/*
 * Top-level menu screen: each of five buttons pushes a new instance of the matching sub-screen
 * through the parent ARFragment, and closing is inherited.
 */
package com.bradefen.liveportrait.views.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradefen.liveportrait.R;

public class MenuFragment extends BaseMenuFragment {

  /**
   * Binding attaches the five button handlers below along with the inherited close button.
   */
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_menu, container, false);

    ButterKnife.bind(this, view);

    return view;
  }

  /**
   * Each handler builds a new fragment on every click, so a sub-screen never carries over state
   * from an earlier visit.
   */
  @OnClick(R.id.button_connect)
  public void onMenuConnect() {
    pushMenuFragment(new MenuConnectFragment());
  }

  @OnClick(R.id.button_code)
  public void onMenuCode() {
    pushMenuFragment(new MenuCodeFragment());
  }

  @OnClick(R.id.button_history)
  public void onMenuHistory() {
    pushMenuFragment(new MenuHistoryFragment());
  }

  @OnClick(R.id.button_howto)
  public void onMenuHowTo() {
    pushMenuFragment(new MenuHowToFragment());
  }

  @OnClick(R.id.button_settings)
  public void onMenuSettings() {
    pushMenuFragment(new MenuSettingsFragment());
  }
}
