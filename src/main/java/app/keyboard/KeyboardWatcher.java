/*
 * Detects the soft keyboard by watching the height of the activity's content view. A global layout
 * listener compares each new height against the first height it saw, reporting a drop as opened
 * with its size and anything else as closed. The constructor registers the listener at once and
 * throws if the window isn't set to resize for the keyboard; removeListener detaches it. Activity,
 * view and listener are held weakly, so the watcher doesn't keep them alive.
 */
package app.keyboard;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * Keyboard watcher
 */
public class KeyboardWatcher {

    /**
     * Listener that can be set to KeyboardWatcher
     */
    public interface KeyboardListener {
        void onKeyboardOpened(int keyboardSize);
        void onKeyboardClosed();
    }

    private WeakReference<Activity> activity;
    private WeakReference<KeyboardListener> listener;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private WeakReference<View> rootView;

    public KeyboardWatcher(Activity activity) {
        this.activity = new WeakReference<>(activity);
        setupLayoutListener();
    }

    /**
     * Determines is activity is setup to resize content when keyboard shows up
     *
     * @return true if windowSoftInputMode is set to adjustResize
     */
    private boolean isSoftInputAdjustResize() {
        // Tests the SOFT_INPUT_ADJUST_RESIZE bit of the window's softInputMode; the height
        // comparison depends on the content view resizing when the keyboard appears.
        return (this.activity.get().getWindow().getAttributes().softInputMode & WindowManager
                .LayoutParams.SOFT_INPUT_ADJUST_RESIZE) != 0;
    }

    /**
     * Prepare layout listener that monitors content size (and thus keyboard state)
     */
    private void setupLayoutListener() {
        if (isSoftInputAdjustResize()) {
            layoutListener = new LayoutListener();

            // android.R.id.content is the container holding the activity's layout, and its height
            // is what the listener measures.
            rootView = new WeakReference<>(activity.get().findViewById(android.R.id.content));
            rootView.get().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);}
        else {
            throw new IllegalArgumentException(String.format(
                    "Activity %s should have windowSoftInputMode=\"adjustResize\"" +
                            "to make KeyboardWatcher working. You can set it in AndroidManifest.xml",
                    activity.get().getClass().getSimpleName()));
        }
    }

    /**
     * Removes layout listener from content view
     */
    public void removeListener() {
        if (rootView.get() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rootView.get().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            } else {
                //noinspection deprecation
                rootView.get().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }
        }
    }

    /**
     * Set KeyboardListener to for this KeyboardWatcher to perform callbacks on
     *
     * @param listener KeyboardListener
     */
    public void setListener(KeyboardListener listener) {
        // Both callback branches read this reference, so it must be set before the second layout
        // pass, the first one that compares heights.
        this.listener = new WeakReference<>(listener);
    }

    private class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        int previousHeight;
        boolean keyboardOpen, initialized;
        @Override
        public void onGlobalLayout() {
            // The first pass only stores the baseline, which is never updated, so each later
            // height is measured against it: baseline 1800 and now 1000 reports a keyboard of 800.
            if (previousHeight == 0) {
                previousHeight = rootView.get().getHeight();
            } else {
                if (previousHeight > rootView.get().getHeight()) {
                    // Opening fires on the first shrink seen, then not again until a close has
                    // been recorded.
                    if (listener.get() != null && !(initialized && keyboardOpen)) {
                        keyboardOpen = true;
                        listener.get().onKeyboardOpened(previousHeight - rootView.get().getHeight());
                    }

                } else {
                    // Before initialization a close fires once even if the keyboard was never seen
                    // open; posting delays the callback until after the current layout pass.
                    if (!initialized || keyboardOpen) {
                        keyboardOpen = false;
                        rootView.get().post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener.get() != null)
                                    listener.get().onKeyboardClosed();
                            }
                        });
                    }
                }

                initialized = true;
            }
        }
    }
}
