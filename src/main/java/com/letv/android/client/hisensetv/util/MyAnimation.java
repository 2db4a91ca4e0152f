/*
 * Scales the view up about its own centre while fading it in, over 400 ms with deceleration.
 */
package com.letv.android.client.hisensetv.util;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * 列表与海报切换动画：从中心放大并淡入
 */
public class MyAnimation extends Animation {
    private static final long DURATION = 400;
    private float centerX;
    private float centerY;

    public MyAnimation() {
        setDuration(DURATION);
        setInterpolator(new DecelerateInterpolator());
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The centre is worked out here because the view's size is known only when initialize
        // runs; applyTransformation scales about it.
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Scale runs from 0.8 to 1.0 while alpha runs from 0 to 1; e.g. interpolatedTime 0.5 gives
        // scale 0.9 and alpha 0.5.
        float scale = 0.8f + 0.2f * interpolatedTime;
        t.setAlpha(interpolatedTime);
        t.getMatrix().setScale(scale, scale, centerX, centerY);
    }
}
