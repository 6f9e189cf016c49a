package com.gigamole.infinitecycleviewpager;

import android.view.View;

/**
 * Stand-in for gigamole's InfiniteCycleViewPager (not served to this build), written from this
 * app's calls only. Told about every page transform of the pager: a(..) before the page is
 * transformed, b(..) after it (the app wrote the two methods under these short names).
 * position is the page's place relative to the current page (0 = current, -1 left, 1 right).
 */
public interface OnInfiniteCyclePageTransformListener {

    void a(View page, float position);

    void b(View page, float position);
}
