/*
 * Two-way conversion between the player's AudioItem and some other type T.
 */
package com.dalravik.player.util;

import com.dalravik.player.model.AudioItem;

public interface AudioItemMapper<T> {

    T mapTo(AudioItem audioItem);

    AudioItem mapFrom(T t);

}
