/*
 * Feeds each frame of the progress animation into the view: the frame value, an angle in degrees,
 * goes into progress, and invalidation makes onDraw redraw the arc and the percentage.
 */
package com.eldetix.move.sd.view;

import android.animation.ValueAnimator;

class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
  final CircularProgressView progressView;

  ProgressAnimatorListener(CircularProgressView progressView) {
    this.progressView = progressView;
  }

  @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
    //Update progress
    progressView.progress = (float) valueAnimator.getAnimatedValue();
    progressView.invalidate();

  }
}
