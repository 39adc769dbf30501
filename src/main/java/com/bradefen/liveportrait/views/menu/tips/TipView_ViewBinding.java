/*
 * Binds TipView's child views by id and wires the button's click to TipView.onButton, then undoes
 * all of it on unbind. The constructor finds each required view in the source view, casts it to
 * its field type and stores it on the target; unbind clears those fields and the click listener,
 * and can run only once.
 */
package com.bradefen.liveportrait.views.menu.tips;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradefen.liveportrait.R;

public class TipView_ViewBinding implements Unbinder {
  private TipView target;

  private View buttonView;

  public TipView_ViewBinding(TipView target) {
    // With one argument the TipView is also the view searched for its children.
    this(target, target);
  }

  public TipView_ViewBinding(final TipView target, View source) {
    this.target = target;

    View view;
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'textViewTitle'", TextView.class);
    target.textViewText = Utils.findRequiredViewAsType(source, R.id.text, "field 'textViewText'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    // The button is kept both in the target's field and here, so unbind can still detach its
    // listener after the target's field is nulled.
    view = Utils.findRequiredView(source, R.id.button, "field 'buttonView' and method 'onButton'");
    target.buttonView = Utils.castView(view, R.id.button, "field 'buttonView'", ImageView.class);
    buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton();
      }
    });
  }

  @Override
  public void unbind() {
    TipView target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewTitle = null;
    target.textViewText = null;
    target.imageView = null;
    target.buttonView = null;

    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
