// Stand-in for Glide 4's request.transition.Transition: the animation handed to a target with its picture
// (none here; the targets receive null).
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
