package lib.ui.widgets.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small view animations: expand/collapse (height), show/hide (fade) and slideIn/slideOut of a
 * panel that waits below its place (enabled marks it as shown).
 */
public class ViewAnimations {

    /**
     * Opens a GONE view from height 0 to its natural height and leaves it VISIBLE.
     */
    public static void expand(final View view, long duration) {
        View parent = (View) view.getParent();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent == null ? 0 : parent.getWidth(),
                parent == null ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        animateHeight(view, 0, view.getMeasuredHeight(), View.VISIBLE, duration);
    }

    /**
     * Closes the view down to height 0 and leaves it GONE.
     */
    public static void collapse(final View view, long duration) {
        animateHeight(view, view.getHeight(), 0, View.GONE, duration);
    }

    private static void animateHeight(final View view, int from, int to, final int endVisibility, long duration) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = from;
        view.setLayoutParams(lp);
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            lp.height = (Integer) a.getAnimatedValue();
            view.setLayoutParams(lp);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(lp);
                view.setVisibility(endVisibility);
            }
        });
        animator.start();
    }

    /**
     * Fades the view in and leaves it VISIBLE.
     */
    public static void show(View view, long duration) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).setListener(null);
    }

    /**
     * Fades the view out and leaves it GONE; a view already hidden stays as it is.
     */
    public static void hide(final View view, long duration) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        });
    }

    /**
     * Slides a closed (disabled) panel up by its height into place and enables it.
     */
    public static void slideIn(View view, long duration) {
        if (view.isEnabled()) {
            return;
        }
        view.setEnabled(true);
        view.animate().translationYBy(-view.getHeight()).setDuration(duration).setListener(null);
    }

    /**
     * Slides an open (enabled) panel down by its height out of sight and disables it.
     */
    public static void slideOut(View view, long duration) {
        if (!view.isEnabled()) {
            return;
        }
        view.setEnabled(false);
        view.animate().translationYBy(view.getHeight()).setDuration(duration).setListener(null);
    }
}
