package com.eldetix.move.sd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
  public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public SquareRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SquareRelativeLayout(Context context) {
    super(context);
  }

  // the width spec is used for the height as well, so the layout stays square
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Adding 5 to a MeasureSpec raises its size part, so an EXACTLY 500 px width spec becomes an
    // EXACTLY 505 px height spec.
    super.onMeasure(widthMeasureSpec, widthMeasureSpec + 5);

  }
}
