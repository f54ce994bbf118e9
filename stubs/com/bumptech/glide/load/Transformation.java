// Stand-in for Glide 4's load.Transformation: turns a loaded picture into the one shown.
package com.bumptech.glide.load;

public interface Transformation<T> {
    T transform(T source);
}
