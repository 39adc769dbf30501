/*
 * Displays a bundled HTML page inside the menu: onCreateView inflates the layout and binds the web
 * view, then onViewCreated loads the page from the app's assets and makes the view see-through.
 */
package com.bradefen.liveportrait.views.menu;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradefen.liveportrait.R;

public class MenuOpenSource extends BaseMenuFragment {

    @BindView(R.id.webView)
    WebView webView;

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable
                    ViewGroup container,
            @Nullable
                    Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_menu_open_source, container, false);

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

        webView.loadUrl("file:///android_asset/opensource.html");
        // Fully transparent, so the menu background shows behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // A software layer draws the page without a hardware texture, at the cost of slower
        // drawing for large or animated content.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
