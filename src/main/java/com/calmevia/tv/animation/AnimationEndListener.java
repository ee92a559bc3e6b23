/*
 * Callback run once when a ScaleAnimator reaches its target scale, before it stops.
 */
package com.calmevia.tv.animation;

public interface AnimationEndListener {
    public void onEnd();
}
