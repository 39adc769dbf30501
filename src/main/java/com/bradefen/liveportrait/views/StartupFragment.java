/*
 * Startup screen that inflates its layout and binds its views and click handler with Butter Knife.
 * When the scan button is tapped, it swaps itself for an ARFragment.
 */
package com.bradefen.liveportrait.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradefen.liveportrait.R;

public class StartupFragment extends BaseFragment {

    @BindView(R.id.start_scan_btn) View startScanBtn;
    @BindView(R.id.splash_logo_2) View splashLogo2;

    private Boolean animated = false;

    private int duration = 1000;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_startup, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Uses replace without addToBackStack, so back does not return to this screen.
     * commitAllowingStateLoss lets the switch commit even after state has been saved, but then the
     * switch is not restored from that saved state.
     */
    @OnClick(R.id.start_scan_btn)
    public void onStartScan() {

        getFragmentManager().beginTransaction()
                .replace(R.id.fragment, new ARFragment())
                .commitAllowingStateLoss();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
