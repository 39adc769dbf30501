/*
 * Presents the settings menu: vibration and auto-fullscreen toggles, a readout of the media cache
 * size, and buttons that clear history, open two web pages or open the open-source page through
 * pushMenuFragment. Each toggle reads its flag from the shared preference singleton, flips it,
 * saves it and redraws its button from the new value.
 */
package com.bradefen.liveportrait.views.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradefen.liveportrait.R;
import com.bradefen.liveportrait.control.OSManager;
import com.bradefen.liveportrait.control.PreferenceManager;
import com.bradefen.liveportrait.control.history.HistoryManager;
import com.bradefen.liveportrait.control.mediainfo.MediaInfoCache;
import com.bradefen.liveportrait.views.AlphaImageButton;

public class MenuSettingsFragment extends BaseMenuFragment {

    @BindView(R.id.button_vibration)
    AlphaImageButton buttonVibration;
    @BindView(R.id.button_auto_fullscreen)
    AlphaImageButton buttonAutoFullscreen;
    @BindView(R.id.historySize)
    TextView historySize;

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable
                    ViewGroup container,
            @Nullable
                    Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_menu_settings, container, false);

        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onViewCreated(
            @NonNull
                    View view,
            @Nullable
                    Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initial button images come from stored preferences, so the screen matches saved state
        // each time the view is created.
        updateButton(buttonVibration, PreferenceManager.INSTANCE.getVibration());
        updateButton(buttonAutoFullscreen, PreferenceManager.INSTANCE.getAutoFullscreen());
        updateHistorySize();
    }

    private void updateButton(AlphaImageButton button, boolean on) {
        button.setImageResource(on ? R.drawable.button_on : R.drawable.button_off);
    }

    private void updateHistorySize() {
        // Divides the cache size by 1024 × 1024; for example 3,670,016 gives 3.5, shown as 3.5 Mb.
        float size = MediaInfoCache.INSTANCE.getSize(getActivity()) / (1024f * 1024f);

        // String.format uses the default locale, so the decimal separator can be a comma, as in
        // 3,5 Mb.
        historySize.setText(String.format("%.1f Mb", size));
    }

    @OnClick(R.id.button_vibration)
    public void onVibration() {
        // Reads the stored value rather than the button image, so the toggle always flips the
        // persisted setting.
        boolean vibration = !PreferenceManager.INSTANCE.getVibration();
        PreferenceManager.INSTANCE.setVibration(vibration);
        updateButton(buttonVibration, vibration);
    }

    @OnClick(R.id.button_auto_fullscreen)
    public void onAutoFullscreen() {
        boolean fullscreen = !PreferenceManager.INSTANCE.getAutoFullscreen();
        PreferenceManager.INSTANCE.setAutoFullscreen(fullscreen);
        updateButton(buttonAutoFullscreen, fullscreen);
    }

    @OnClick(R.id.button_clear_history)
    public void onClearHistory() {
        // Both the media info cache and the history list are cleared before the dialog is built,
        // so the confirmation only appears after both clear calls return.
        MediaInfoCache.INSTANCE.clear(getActivity());
        HistoryManager.INSTANCE.clear(getActivity());

        new AlertDialog.Builder(getActivity())
                .setMessage("The history has been cleared")
                .setPositiveButton("OK", (dialog, which) -> updateHistorySize())
                .create()
                .show();
    }

    @OnClick(R.id.button_terms_and_conditions)
    public void onTermsAndConditions() {
        OSManager.INSTANCE.openURL(getActivity(), "https://app-vendor.example/terms");
    }

    @OnClick(R.id.button_open_source)
    public void onOpenSource() {
        pushMenuFragment(new MenuOpenSource());
    }

    @OnClick(R.id.button_privacy_policy)
    public void onPrivacyPolicy() {
        OSManager.INSTANCE.openURL(getActivity(), "https://app-vendor.example/privacy-policy");
    }
}
