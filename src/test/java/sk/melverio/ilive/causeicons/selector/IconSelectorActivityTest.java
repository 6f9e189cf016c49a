/*
 * Robolectric test of the icon picker. It opens IconSelectorActivity with a starting icon id,
 * waits for the background task to build the icon grids, and checks that the view model starts on
 * that id. It then picks the first icon of the fourth grid and expects that icon's id as the
 * activity result.
 */
package sk.melverio.ilive.causeicons.selector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridLayout;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import sk.melverio.ilive.R;
import sk.melverio.ilive.TestApp;
import sk.melverio.ilive.cause.CauseOnlyIconView;

@RunWith(RobolectricTestRunner.class)
public class IconSelectorActivityTest {

    @Test
    public void picksAnIconStartingFromTheGivenOne() throws InterruptedException {
        TestApp.forgetOldApplication();
        IconSelectorActivity activity = Robolectric.buildActivity(IconSelectorActivity.class,
                new Intent().putExtra("intent_icon_id", 25)).setup().get();
        // the icons are built by a background task
        for (int i = 0; i < 500 && activity.findViewById(R.id.llIconSelectorContainers).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(25, (int) activity.viewModel.getSelectedIconId());

        CauseOnlyIconView icon = (CauseOnlyIconView) ((GridLayout) activity.findViewById(R.id.glIconSelectorContainer4)).getChildAt(0);
        icon.performClick();
        activity.findViewById(R.id.btIconSelectorSelect).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(icon.getIconId(), shadowOf(activity).getResultIntent().getIntExtra("intent_icon_id", -1));
        // Integer division by 100 keeps the hundreds digit, so an id such as 412 gives 4: icons in
        // glIconSelectorContainer4 are expected to have ids in the 400s.
        assertEquals(4, icon.getIconId() / 100);
    }
}
