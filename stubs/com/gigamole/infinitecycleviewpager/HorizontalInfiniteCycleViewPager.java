package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for gigamole's InfiniteCycleViewPager (not served to this build), written from this
 * app's calls only. An endless horizontal pager: the adapter's pages repeat in a cycle, so
 * swiping past the last page shows the first again. The pages beside the current one show,
 * smaller, at the edges. Item numbers given to and read from it (setCurrentItem, getRealItem)
 * are indexes into the adapter.
 */
public class HorizontalInfiniteCycleViewPager extends ViewPager {

    private static final int CYCLES = 1000;

    private PagerAdapter realAdapter;
    private OnInfiniteCyclePageTransformListener transformListener;

    public HorizontalInfiniteCycleViewPager(Context context) {
        this(context, null);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        int side = Math.round(40 * getResources().getDisplayMetrics().density);
        setPadding(side, getPaddingTop(), side, getPaddingBottom());
        setClipToPadding(false);
        setOffscreenPageLimit(2);
        setPageTransformer(false, (page, position) -> transform(page, position));
    }

    private void transform(View page, float position) {
        if (transformListener != null) {
            transformListener.a(page, position);
        }
        float scale = 1f - 0.15f * Math.min(1f, Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
        if (transformListener != null) {
            transformListener.b(page, position);
        }
    }

    public void setOnInfiniteCyclePageTransformListener(OnInfiniteCyclePageTransformListener listener) {
        this.transformListener = listener;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        realAdapter = adapter;
        super.setAdapter(adapter == null ? null : new CycleAdapter(adapter));
        int count = realCount();
        if (count > 0) {
            super.setCurrentItem(CYCLES / 2 * count, false);
        }
    }

    private int realCount() {
        return realAdapter == null ? 0 : realAdapter.getCount();
    }

    /**
     * The adapter index of the current page.
     */
    public int getRealItem() {
        int count = realCount();
        return count == 0 ? 0 : getCurrentItem() % count;
    }

    @Override
    public void setCurrentItem(int realItem) {
        setCurrentItem(realItem, true);
    }

    /**
     * Moves to the page of the adapter index by the shortest way round.
     */
    @Override
    public void setCurrentItem(int realItem, boolean smoothScroll) {
        int count = realCount();
        if (count == 0) {
            return;
        }
        int current = getCurrentItem();
        int target = current - current % count + ((realItem % count) + count) % count;
        if (target - current > count / 2) {
            target -= count;
        } else if (current - target > count / 2) {
            target += count;
        }
        super.setCurrentItem(target, smoothScroll);
    }

    /**
     * Shows the real adapter's pages over and over.
     */
    private static class CycleAdapter extends PagerAdapter {
        private final PagerAdapter real;

        CycleAdapter(PagerAdapter real) {
            this.real = real;
            real.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return real.getCount() * CYCLES;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return real.instantiateItem(container, position % real.getCount());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            real.destroyItem(container, position % Math.max(1, real.getCount()), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return real.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return real.getItemPosition(object) == POSITION_NONE ? POSITION_NONE : POSITION_UNCHANGED;
        }
    }
}
