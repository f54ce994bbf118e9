/*
 * Strategy contract for a floating audio widget: building its content inside an AudioFloatView
 * with a MediaBrowserManager, attaching gestures, showing and hiding it, computing its start
 * position for an activity and walking a view tree with the container. Implementations are
 * registered with FloatingFactory under a strategy name.
 */
package com.dalravik.player.floating;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.dalravik.player.MediaBrowserManager;
import com.dalravik.player.widget.AudioFloatView;

public interface IFloatingManager {

    String genre();


    void createFloatingContent(AudioFloatView audioFloatContainer, MediaBrowserManager audioManager);

    boolean bindGesture(View contentView, AudioFloatView audioFloatContainer);


    void show(AudioFloatView view);

    void show(AudioFloatView view, boolean bindGesture);

    void hide(AudioFloatView audioFloatContainer);

    void hide(AudioFloatView audioFloatContainer, boolean gesture);



    @SuppressWarnings("ResourceType")
    int[] floatInitPosition(FragmentActivity activity);

    void traversalView(ViewGroup viewRoot, AudioFloatView audioFloatContainer);

}
