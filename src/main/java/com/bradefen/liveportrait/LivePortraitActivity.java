/*
 * Hosts the frame that screens are swapped into. onCreate inflates the layout, binds the
 * container, initializes the preference and history singletons, reports a screen view through the
 * application's analytics tracker, and shows StartupFragment on a fresh launch. attachBaseContext
 * wraps the context with ViewPump so that the font interceptor set up in LivePortraitApplication
 * applies to views inflated here. Back presses go to the current BaseFragment first and reach
 * default handling only when it returns false.
 */
package com.bradefen.liveportrait;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradefen.liveportrait.control.PreferenceManager;
import com.bradefen.liveportrait.control.history.HistoryManager;
import com.bradefen.liveportrait.views.BaseFragment;
import com.bradefen.liveportrait.views.StartupFragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class LivePortraitActivity extends FragmentActivity {

    @BindView(R.id.fragment)
    FrameLayout fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d("LP", "onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_portrait);

        // Binding must follow setContentView, because it looks up R.id.fragment in the inflated
        // layout and fails if that view is absent.
        ButterKnife.bind(this);

        // Both managers need a Context before use; PreferenceManager reads and writes fail until
        // init has set its SharedPreferences.
        PreferenceManager.INSTANCE.init(this);
        HistoryManager.INSTANCE.init(this);

        LivePortraitApplication application = (LivePortraitApplication) getApplication();
        application.measureScreen("Main Screen");

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the current screen itself.
        if (fragmentManager != null && savedInstanceState == null) {
            fragmentManager.beginTransaction().replace(R.id.fragment, new StartupFragment()).commitAllowingStateLoss();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            Fragment fragmentBase = fragmentManager.findFragmentById(R.id.fragment);
            if (fragmentBase != null && fragmentBase instanceof BaseFragment) {
                // A true return means the fragment consumed the press, so the activity must not
                // also pop or finish.
                if (((BaseFragment) fragmentBase).onBackPressed())
                    return;
            }
        }
        super.onBackPressed();
    }
}
