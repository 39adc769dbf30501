/*
 * Drives the side menu after a scan has started. Opening it hides the video controls and the menu
 * button, and back walks through the pages before finishing the activity. Each page's buttons are
 * checked by the intents or web content they open. openMenu is the shared prefix of steps, and
 * shows tests for an exact line from Start.screen. Settings toggles are checked after
 * PreferenceManager.init runs again, so the values read are the ones it loads.
 */
package com.bradefen.liveportrait.views.menu;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bradefen.liveportrait.Constants;
import com.bradefen.liveportrait.Start;
import com.bradefen.liveportrait.control.PreferenceManager;
import com.bradefen.liveportrait.views.menu.tips.TipView;

import me.relex.circleindicator.CircleIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MenuTest {

    /**
     * Always starts a scan and opens the menu first, then runs each extra step in the given order.
     */
    private static FragmentActivity openMenu(String... steps) throws Exception {
        FragmentActivity activity = Start.launch();
        for (String step : List.of("start_scan_btn", "button_menu"))
            Start.step(activity, step);
        for (String step : steps)
            Start.step(activity, step);
        return activity;
    }

    private static boolean shows(FragmentActivity activity, String line) {
        return Start.screen(activity).contains(line);
    }

    @Test
    public void menuUnloadsTheVideoAndBackPopsPagesThenLeavesTheApp() throws Exception {
        FragmentActivity activity = Start.launch();
        Start.step(activity, "start_scan_btn");
        Start.step(activity, "see:photo1");
        assertTrue(shows(activity, "tap: button_pause_play"));
        Start.step(activity, "button_menu");
        // Opening the menu unloads the video, so its pause/play control is gone, and the menu
        // button is hidden while the menu is up.
        assertFalse(shows(activity, "tap: button_pause_play"));
        assertFalse(shows(activity, "tap: button_menu"));

        Start.step(activity, "button_settings");
        assertTrue(shows(activity, "tap: button_vibration"));
        // The first back returns from settings to the menu page, the second closes the menu, and
        // the third finishes the activity.
        Start.step(activity, "back");
        assertTrue(shows(activity, "tap: button_settings"));
        Start.step(activity, "back");
        assertTrue(shows(activity, "tap: button_menu"));
        assertFalse(shows(activity, "tap: button_settings"));
        Start.step(activity, "back");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void connectMailOpensAnEmail() throws Exception {
        FragmentActivity activity = openMenu("button_connect", "button_connect_mail");
        // The "@" appears as %40 because the address is encoded inside the mailto URI.
        assertTrue(shows(activity, "opened: android.intent.action.SENDTO mailto:info%40mail.example"));
    }

    @Test
    public void codePageShowsAndCloses() throws Exception {
        FragmentActivity activity = openMenu("button_code");
        // A prefix match is used because the page's text continues past this phrase.
        assertTrue(Start.screen(activity).stream().anyMatch(line -> line.startsWith("text: Look for our logo")));
        Start.step(activity, "button_close");
        assertTrue(shows(activity, "tap: button_code"));
    }

    @Test
    public void howToShowsSevenTipsAndTheLogoTipOpensTheSite() throws Exception {
        FragmentActivity activity = openMenu("button_howto");
        ViewPager pager = (ViewPager) Start.find(activity, "view_pager");
        // Both the adapter and the indicator's dots count seven tips.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(7, ((CircleIndicator) Start.find(activity, "view_pager_indicator")).getChildCount());

        // Index 6 is the last tip. Other pages can also be children of the pager, so only a tip
        // whose button is shown gets tapped.
        pager.setCurrentItem(6);
        Start.pass(activity, 500);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TipView tip = (TipView) pager.getChildAt(i);
            if (tip.findViewById(com.bradefen.liveportrait.R.id.button).isShown())
                Start.tap(tip.findViewById(com.bradefen.liveportrait.R.id.button));
        }
        Start.pass(activity, 500);
        List<String> screen = Start.screen(activity);
        assertTrue(screen.contains("opened: android.intent.action.VIEW " + Constants.lpURL));
        // Exactly one opened line means only the last tip had a visible button.
        assertEquals(1, screen.stream().filter(line -> line.startsWith("opened:")).count());
    }

    @Test
    public void settingsTogglesPersistAndLinksOpen() throws Exception {
        // Each toggle is tapped once from its default of on, so both end up off.
        FragmentActivity activity = openMenu("button_settings", "button_vibration", "button_auto_fullscreen");
        PreferenceManager.INSTANCE.init(activity);
        assertFalse(PreferenceManager.INSTANCE.getVibration());
        assertFalse(PreferenceManager.INSTANCE.getAutoFullscreen());
        Start.step(activity, "button_vibration");
        // Running init again before reading means the checked value is the one init loads after
        // the second vibration tap.
        PreferenceManager.INSTANCE.init(activity);
        assertTrue(PreferenceManager.INSTANCE.getVibration());

        Start.step(activity, "button_terms_and_conditions");
        Start.step(activity, "button_privacy_policy");
        List<String> screen = Start.screen(activity);
        assertTrue(screen.contains("opened: android.intent.action.VIEW https://app-vendor.example/terms"));
        assertTrue(screen.contains("opened: android.intent.action.VIEW https://app-vendor.example/privacy-policy"));

        Start.step(activity, "button_open_source");
        WebView webView = (WebView) Start.find(activity, "webView");
        // The open-source page loads an HTML file bundled in the app's assets.
        assertEquals("file:///android_asset/opensource.html", shadowOf(webView).getLastLoadedUrl());
    }
}
