/*
 * Contact menu screen whose mail button hands the host activity and a fixed recipient to
 * OSManager.sendEmail; closing is inherited.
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
import com.bradefen.liveportrait.control.OSManager;

public class MenuConnectFragment extends BaseMenuFragment {

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_menu_connect, container, false);

    ButterKnife.bind(this, view);

    return view;
  }

  /**
   * Runs on a debounced click of button_connect_mail and passes the host activity as the context
   * for sending.
   */
  @OnClick(R.id.button_connect_mail)
  public void onConnectMail() {
    OSManager.INSTANCE.sendEmail(getActivity(), "info@mail.example");
  }
}
