package bookflip.pager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page turn for a ViewPager: with the effect on, the leaving page turns about its left edge like a
 * book leaf over the next page, which stays in place beneath it (use with reverse drawing order).
 * With the effect off, pages slide.
 */
public class BookPageTransformer implements ViewPager.PageTransformer {

    private boolean effectEnabled = true;

    public void setEffectEnabled(boolean enabled) {
        this.effectEnabled = enabled;
    }

    @Override
    public void transformPage(View page, float position) {
        if (!effectEnabled || position <= -1f || position >= 1f) {
            page.setTranslationX(0f);
            page.setRotationY(0f);
            return;
        }
        page.setTranslationX(-position * page.getWidth());
        if (position < 0f) {
            page.setPivotX(0f);
            page.setPivotY(page.getHeight() / 2f);
            page.setRotationY(90f * position);
        } else {
            page.setRotationY(0f);
        }
    }
}
