/*
 * Shows one tip as a title, a text and a picture, inflating its own layout and binding the child
 * views through ButterKnife when constructed. setTip fills the views; the tip whose picture is the
 * logo drawable shows it on a clickable button instead of the plain image, and a click on that
 * button opens a fixed URL through OSManager.
 */
package com.bradefen.liveportrait.views.menu.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradefen.liveportrait.Constants;
import com.bradefen.liveportrait.R;
import com.bradefen.liveportrait.control.OSManager;

public class TipView extends FrameLayout {

    @BindView(R.id.title)
    TextView textViewTitle;
    @BindView(R.id.text)
    TextView textViewText;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.button)
    ImageView buttonView;

    public TipView(Context context) {
	super(context);
	init();
    }

    public TipView(Context context, AttributeSet attrs) {
	super(context, attrs);
	init();
    }

    public TipView(Context context, AttributeSet attrs, int defStyleAttr) {
	super(context, attrs, defStyleAttr);
	init();
    }

    public TipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
	super(context, attrs, defStyleAttr, defStyleRes);
	init();
    }

    /**
     * Every constructor ends here, so the views are bound before setTip can run; binding must
     * follow inflation because it looks the children up by id in the inflated layout.
     */
    private void init() {
	inflate(getContext(), R.layout.view_tip, this);
	ButterKnife.bind(this);
    }

    public void setTip(Tip tip) {
	textViewTitle.setText(tip.title);
	textViewText.setText(tip.text);
	// Compared by drawable id, so only the logo tip gets the clickable button; the unused view is
	// set to GONE so it takes no space in the layout.
	if (tip.imageResource == R.drawable.tip_logo) {
	    buttonView.setImageResource(tip.imageResource);
	    buttonView.setVisibility(View.VISIBLE);
	    imageView.setVisibility(View.GONE);
	} else {
	    imageView.setImageResource(tip.imageResource);
	    imageView.setVisibility(View.VISIBLE);
	    buttonView.setVisibility(View.GONE);
	}
    }

    @OnClick(R.id.button)
    public void onButton() {
	OSManager.INSTANCE.openURL(getContext(), Constants.lpURL);
    }
}
