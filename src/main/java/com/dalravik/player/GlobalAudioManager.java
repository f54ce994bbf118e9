/*
 * Keeps one floating audio control bar per activity and genre, and ties its visibility to the
 * shared MediaBrowserManager's LiveData. init creates the browser once. bindFloatBar finds the
 * owner's activity, creates or reuses an IFloatingManager from FloatingFactory and makes sure its
 * AudioFloatView sits in the content frame. On each resume it binds gestures across the view tree
 * and starts observing the current audio and play info. Float views are cached by genre in a map
 * kept as a tag on the decor root view, while managers are cached per activity, and nothing binds
 * until init has run.
 */
package com.dalravik.player;

import android.app.Application;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalravik.player.floating.FloatingFactory;
import com.dalravik.player.floating.FloatingManagerDefaultImpl;
import com.dalravik.player.floating.IFloatingManager;
import com.dalravik.player.model.AudioItem;
import com.dalravik.player.model.PlayInfo;
import com.dalravik.player.widget.AudioFloatView;
import com.ralbero.activity.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局管理播放逻辑
 *
 */
public class GlobalAudioManager {
    /**
     * Eagerly created singleton, so getInstance never returns null.
     */
    private static GlobalAudioManager instance = new GlobalAudioManager();
    /**
     * Maps activity to genre to manager. An activity's whole entry is removed on ON_DESTROY of an
     * owner bound with attach set to true.
     */
    private Map<FragmentActivity, Map<String, IFloatingManager>> iFloatingManagerMap = new HashMap<>();
    private MediaBrowserManager browser;

    /**
     * When false, showBar hides the bar even while audio is current. subscriptAudioList sets it
     * back to true.
     */
    private boolean floatingFlag = true;
    private Application application;

    public static GlobalAudioManager getInstance() {
        return instance;
    }

    private GlobalAudioManager() {

    }

    public MediaBrowserManager getMediaBrowserManager() {
        return browser;
    }

    public void init(Application application) {
        // Later calls are ignored, so the browser is built from the first Application only.
        if (this.application != null) return;
        browser = new MediaBrowserManager(application);
        this.application = application;
    }

    public void bindFloatBar(@NonNull LifecycleOwner owner, @NonNull String genre, boolean attach) {
        // Binding is a no-op until init has created the browser.
        if (browser == null) return;
        FragmentActivity activity = null;
        if (owner instanceof Fragment) {
            activity = ((Fragment) owner).getActivity();
        } else if (owner instanceof FragmentActivity) {
            activity = (FragmentActivity) owner;
        }
        // A fragment that is not attached yields a null activity, and then nothing is bound.
        if (activity == null) return;
        final FragmentActivity finalActivity = activity;
        Map<String, IFloatingManager> map = iFloatingManagerMap.get(finalActivity);
        if (map == null) {
            map = new HashMap<>();
            iFloatingManagerMap.put(finalActivity, map);
        }
        IFloatingManager manager = map.get(genre);
        // Only the first bind for an activity and genre creates the manager, adds its view and
        // registers the fragment callbacks. Later binds reuse them.
        if (manager == null) {
            manager = FloatingFactory.getInstance().createInstance(genre);
            map.put(genre, manager);

            // withAdd is true, so the new view starts visible if an audio item is already current.
            getFloatingView(finalActivity, manager, true);
            if (attach) {
                final IFloatingManager finalFloatingManager = manager;
                // Registered recursively (true), so views of nested child fragments also get
                // gesture binding when they are created.
                finalActivity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                        if (v instanceof ViewGroup) {
                            traversalView((ViewGroup) v, getFloatingView(finalActivity, finalFloatingManager), finalFloatingManager);
                        }

                    }
                }, true);
            }

        }
        // With attach false the manager and view exist, but no observers are added and the bar is
        // not driven by playback.
        if (!attach) return;
        final IFloatingManager finalFloatingManager = manager;
        final AudioFloatView floatingView = getFloatingView(finalActivity, finalFloatingManager);
        // Shows the bar when the current item changes to a non-null item and hides it when the
        // item becomes null. Repeats of an equal item are skipped.
        final Observer<AudioItem> finalAudioItemObserver = new Observer<AudioItem>() {
            private AudioItem lastAudioItem;

            @Override
            public void onChanged(@Nullable AudioItem audioItem) {
                // Example: A arrives with last null, so same is false and the bar shows. A arrives
                // again, so same is true and the observer returns. Then null arrives and the bar
                // hides.
                boolean same = lastAudioItem != null && lastAudioItem.equals(audioItem);
                lastAudioItem = audioItem;
                if (same) return;
                if (lastAudioItem != null) {
                    finalFloatingManager.show(floatingView, false);
                } else {
                    finalFloatingManager.hide(floatingView, false);
                }

            }
        };
        // Any play info change re-runs dealAudioBar, which also honours floatingFlag.
        final Observer<PlayInfo> finalObserver = new Observer<PlayInfo>() {
            @Override
            public void onChanged(@Nullable PlayInfo playInfo) {
                dealAudioBar(finalActivity, finalFloatingManager);
            }
        };
        owner.getLifecycle().addObserver(new GenericLifecycleObserver() {

            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // Runs on every resume. Views added since the last pass are bound, and the
                // observers are attached to the activity lifecycle.
                if (Lifecycle.Event.ON_RESUME == event) {
                    View rootView = finalActivity.getWindow().getDecorView();
                    ViewGroup contentView = (ViewGroup) rootView.findViewById(android.R.id.content);

                    // Casts the first child of the content frame, so that child must be a
                    // ViewGroup.
                    ViewGroup childAt = (ViewGroup) contentView.getChildAt(0);
                    traversalView(childAt, floatingView, finalFloatingManager);
                    browser.getPlayInfo().observe(finalActivity, finalObserver);
                    browser.getCurrentAudio().observe(finalActivity, finalAudioItemObserver);
                } else if (Lifecycle.Event.ON_STOP == event) {

                    // Removed on stop and re-added on resume. A re-added LiveData observer
                    // receives the latest value, so the bar resyncs after returning.
                    browser.getPlayInfo().removeObserver(finalObserver);
                    browser.getCurrentAudio().removeObserver(finalAudioItemObserver);
                } else if (Lifecycle.Event.ON_DESTROY == event) {
                    // Drops every genre's manager for this activity, not only this owner's genre.
                    iFloatingManagerMap.remove(finalActivity);
                }
            }
        });

    }

    /**
     * Never returns null. An unknown activity or genre gets a fresh FloatingManagerDefaultImpl
     * that is not stored in the map.
     */
    public IFloatingManager getIFloatingMangerInActivity(FragmentActivity activity, String genre) {
        Map<String, IFloatingManager> map = iFloatingManagerMap.get(activity);
        IFloatingManager iFloatingManager = map != null ? map.get(genre) : null;
        if (iFloatingManager == null) {
            iFloatingManager = new FloatingManagerDefaultImpl();
        }
        return iFloatingManager;
    }

    public void setFloatingFlag(boolean floatingFlag) {
        this.floatingFlag = floatingFlag;
    }

    public boolean isFloatingFlag() {
        return floatingFlag;
    }

    public void dealAudioBar(FragmentActivity activity, IFloatingManager manager) {
        // Reads the browser, so it needs init to have run first.
        AudioItem audioItem = browser.getCurrentAudio().getValue();
        if (audioItem != null) {
            showBar(activity, manager);
        } else {
            hideBar(activity, manager);
        }
    }

    /**
     * 隐藏音频
     */
    private void hideBar(FragmentActivity activity, IFloatingManager manager) {
        // Does nothing if no tag map exists yet or no view is cached for the manager's genre.
        Object tag = activity.getWindow().getDecorView().getRootView().getTag(R.id.audio_float_view);
        if (tag instanceof Map && manager != null) {
            Object audioFloatView = ((Map) tag).get(manager.genre());
            if (audioFloatView instanceof AudioFloatView) {
                manager.hide((AudioFloatView) audioFloatView);
            }
        }
    }

    /**
     * 显示浮动音频控制栏
     */
    private void showBar(FragmentActivity activity, IFloatingManager manager) {
        AudioItem audioItem = browser.getCurrentAudio().getValue();
        if (audioItem == null) {
            hideBar(activity, manager);
            return;
        }
        // Checked after the audio check, so a set flag still hides the bar when nothing is
        // current.
        if (!floatingFlag) {
            hideBar(activity, manager);
            return;
        }
        // Creates and attaches the view if needed, with withAdd false, before show.
        AudioFloatView view = getFloatingView(activity, manager);
        if (manager != null)
            manager.show(view);
    }

    /**
     * 遍历视图：判断手势
     */
    private void traversalView(ViewGroup contentView, AudioFloatView detector, IFloatingManager manager) {

        // Depth-first walk that skips the float view itself. It stops descending into a view once
        // bindGesture returns true for it.
        for (int i = 0; i < contentView.getChildCount(); i++) {
            View view = contentView.getChildAt(i);
            if (view == detector) continue;

            if (manager.bindGesture(view, detector)) continue;

            if (view instanceof ViewGroup) {
                traversalView((ViewGroup) view, detector, manager);
            }
        }

    }

    /**
     * 获取浮动视图
     *
     * @param withAdd 为true且当前有音频时新添加的视图可见，否则隐藏
     */
    public AudioFloatView getFloatingView(FragmentActivity activity, IFloatingManager manager, boolean withAdd) {
        View contentView = activity.getWindow().getDecorView().getRootView();
        Object object = contentView.getTag(R.id.audio_float_view);
        Map<String, AudioFloatView> audioFloatViewMap;
        AudioFloatView audioFloatView = null;
        // The genre-to-view map is created lazily on the first call for a window and stored on the
        // root view's tag.
        if (object instanceof Map) {
            audioFloatViewMap = (Map<String, AudioFloatView>) object;
            audioFloatView = audioFloatViewMap.get(manager.genre());
        } else {
            audioFloatViewMap = new HashMap<>();
            contentView.setTag(R.id.audio_float_view, audioFloatViewMap);
        }
        // A view is cached only when a manager is given. Otherwise a new view is built on each
        // call.
        if (audioFloatView == null) {
            audioFloatView = new AudioFloatView(activity);
            if (manager != null) {
                manager.createFloatingContent(audioFloatView, browser);
                audioFloatViewMap.put(manager.genre(), audioFloatView);
            }
        }
        // Re-attaches the view to the android.R.id.content FrameLayout whenever it has no parent.
        if (audioFloatView.getParent() == null && manager != null) {
            FrameLayout contentView1 = (FrameLayout) contentView.findViewById(android.R.id.content);
            if (audioFloatView.getParent() == null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM;

                // Reads width, height and Y offset from indices 0, 1 and 3 of the array. Example:
                // a height of 120 gives bottomMargin -120. With BOTTOM gravity, the view's top
                // then lines up with the frame's bottom edge, so it starts just off screen.
                int[] ints = manager.floatInitPosition(activity);
                layoutParams.width = ints[0];
                layoutParams.height = ints[1];
                layoutParams.bottomMargin = -ints[1];
                audioFloatView.setYOffset(ints[3]);
                contentView1.addView(audioFloatView, layoutParams);

                // A newly added view is visible only when withAdd is true and an audio item is
                // current. Otherwise it starts GONE.
                if (getMediaBrowserManager().getCurrentAudio().getValue() != null && withAdd) {
                    audioFloatView.setVisibility(View.VISIBLE);
                } else {
                    audioFloatView.setVisibility(View.GONE);
                }
            }
        }

        return audioFloatView;
    }

    public AudioFloatView getFloatingView(FragmentActivity activity, IFloatingManager manager) {
        // Views first attached through this overload always start GONE until show is called.
        return getFloatingView(activity, manager, false);
    }
}
