// Stand-in for Glide 4's TransitionOptions: how a picture is shown when it arrives (a fade of some length, or none).
package com.bumptech.glide;

public abstract class TransitionOptions {
    protected int duration;

    /** The fade-in length in milliseconds; 0 for none. */
    public int getDuration() {
        return duration;
    }
}
