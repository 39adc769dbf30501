/*
 * Menu screen that only inflates and binds its layout; its one action, closing, comes from
 * BaseMenuFragment's onClose.
 */
package com.bradefen.liveportrait.views.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.bradefen.liveportrait.R;

public class MenuCodeFragment extends BaseMenuFragment {

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_menu_code, container, false);

    ButterKnife.bind(this, view);

    return view;
  }

}
