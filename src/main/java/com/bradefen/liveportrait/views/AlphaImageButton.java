/*
 * Image button that gives touch feedback: it dims itself to half opacity while pressed and returns
 * to full opacity when the touch ends or is cancelled, leaving all click handling to ImageButton.
 */
package com.bradefen.liveportrait.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class AlphaImageButton extends ImageButton {

  public AlphaImageButton(Context context) {
    super(context);
  }

  public AlphaImageButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AlphaImageButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public AlphaImageButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * Alpha changes only on down, up and cancel, so moves keep the dimmed state. The superclass
   * result is returned, so clicks still fire.
   */
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        setAlpha(0.5f);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        setAlpha(1f);
        break;
    }
    return super.onTouchEvent(ev);
  }
}
