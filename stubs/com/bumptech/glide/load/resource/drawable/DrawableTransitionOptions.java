// Stand-in for Glide 4's load.resource.drawable.DrawableTransitionOptions: a fade-in when a picture arrives.
package com.bumptech.glide.load.resource.drawable;

import com.bumptech.glide.TransitionOptions;

public class DrawableTransitionOptions extends TransitionOptions {
    public DrawableTransitionOptions crossFade() {
        duration = 300;
        return this;
    }
}
