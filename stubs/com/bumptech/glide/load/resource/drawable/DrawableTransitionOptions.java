// Stand-in for Glide 4's load.resource.drawable.DrawableTransitionOptions: a fade-in when a picture arrives.
package com.bumptech.glide.load.resource.drawable;

public class DrawableTransitionOptions {
    private int duration;

    public DrawableTransitionOptions crossFade() {
        duration = 300;
        return this;
    }

    public int getDuration() {
        return duration;
    }
}
