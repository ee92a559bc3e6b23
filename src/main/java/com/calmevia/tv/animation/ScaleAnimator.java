/*
 * Animates a view's X and Y scale linearly from start to target over duration milliseconds. start
 * posts run to the view's queue; each run sets the scale from elapsed time and reposts itself
 * until the target is passed or stop is called.
 */
package com.calmevia.tv.animation;

import android.view.View;

public class ScaleAnimator implements Runnable {

    private final View view;

    private float startScale;
    private float targetScale;
    private AnimationEndListener listener;
    private boolean shrinking;
    private float scaleSpeed;
    private long startTime;

    private int duration;
    private boolean running;
    private boolean stopped;

    public ScaleAnimator(View view, int duration) {
        this.view = view;
        this.duration = duration;
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        this.listener = listener;
    }

    public void stop() {
        this.running = false;
        this.stopped = true;
        view.buildDrawingCache();
    }

    public boolean start(float start, float target) {
        if (!running) {
            this.targetScale = target;
            this.startTime = System.currentTimeMillis();
            this.startScale = start;
            // True when growing; run uses it to decide which side of the target ends the
            // animation.
            shrinking = this.targetScale > startScale;
            // Scale change per millisecond, e.g. 1.0 to 1.2 over 200 gives 0.001, so after 100 ms
            // the scale is 1.1.
            scaleSpeed = (targetScale - startScale) / duration;
            running = true;
            stopped = false;
            view.post(this);
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        if (!stopped) {
            long current = System.currentTimeMillis();
            float scale = startScale + (current - startTime) * scaleSpeed;
            view.setScaleX(scale);
            view.setScaleY(scale);
            // finish once the target is reached or passed
            if (scale  == targetScale || shrinking == scale > targetScale) {
                view.setScaleX(targetScale);
                view.setScaleY(targetScale);
                // The listener runs before stop, so running is still true and a start call from
                // inside onEnd returns false.
                if (listener != null) {
                    listener.onEnd();
                }
                stop();
            }
            if (!stopped) {
                view.post(this);
            }
        }
    }

}
