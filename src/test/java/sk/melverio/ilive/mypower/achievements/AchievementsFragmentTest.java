/*
 * Robolectric tests of the achievements tab of My power. Each test opens the tab in a fresh
 * MyPowerActivity, adds achievements through AchievementAddActivity and hands the add screen's
 * result back with save. Rows are read through MyPowerTesting.row, and list actions are sent
 * straight to the fragment's click and menu callbacks. The start field links add and save: save
 * answers whichever add request was started last.
 */
package sk.melverio.ilive.mypower.achievements;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sk.melverio.ilive.mypower.MyPowerTesting.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.io.File;

import app.files.FileHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.Achievement;
import sk.melverio.ilive.mypower.MyPowerActivity;
import sk.melverio.ilive.mypower.achievements.cliparts.ClipartSelectorDialogActivity;

/** Job 41: achievements with a date and a round photo from the gallery or a clipart. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsFragmentTest {

    private MyPowerActivity a;
    /**
     * The request started by the last add. save hands the result back for it, so each save must
     * follow its own add.
     */
    private ShadowActivity.IntentForResult start;

    @Before
    public void openAchievements() {
        // Tab 3 is the achievements tab.
        a = open(3);
    }

    private View item(int position) {
        return row(a.findViewById(R.id.rvMyPowerAchievementsRecyclerView), position);
    }

    private int count() {
        return ((RecyclerView) a.findViewById(R.id.rvMyPowerAchievementsRecyclerView)).getAdapter().getItemCount();
    }

    private AchievementsFragment fragment() {
        // The tab's fragment sits in the My power root container.
        return (AchievementsFragment) a.getSupportFragmentManager().findFragmentById(R.id.flMyPowerRoot);
    }

    private AchievementAddActivity add(String title) {
        a.findViewById(R.id.fabMyPowerAddAchievement).performClick();
        start = shadowOf(a).getNextStartedActivityForResult();
        // Robolectric only records the request, so the add screen is built from its intent before
        // the title is typed in.
        AchievementAddActivity add = Robolectric.buildActivity(AchievementAddActivity.class, start.intent).setup().get();
        ((EditText) add.findViewById(R.id.edAchievementAddTitle)).setText(title);
        return add;
    }

    private void save(AchievementAddActivity add) {
        add.findViewById(R.id.fabAchievementAddOK).performClick();
        // The add screen's result code and intent are passed back as the screen set them.
        shadowOf(a).receiveResult(start.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        idle(a);
    }

    @Test
    public void achievementWithAGalleryPhotoIsListedAndShown() throws Exception {
        AchievementAddActivity add = add("Passed the exam");
        // Adding an achievement is expected to use request code 210.
        assertEquals(210, start.requestCode);
        // This icon button leads to the gallery pick and the crop run by pickAndCrop.
        pickAndCrop(add, R.id.ivAchievementAddIconCamera);
        save(add);

        assertEquals(1, count());
        assertEquals("Passed the exam", text(item(0), R.id.tvItemAchievementTitle));
        // Tapping a row's photo opens the detail screen for a result, with the record carried in
        // the achievement_record extra.
        fragment().onItemClick(item(0).findViewById(R.id.civItemAchievementPhoto), 0);
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        Achievement record = (Achievement) open.getSerializableExtra("achievement_record");
        // The cropped photo is stored as a file in the achievements directory, under the record's
        // photoFile name.
        assertTrue(new File(FileHelper.getAchievementsDirectory(a), record.photoFile).exists());

        AchievementDetailActivity detail = Robolectric.buildActivity(AchievementDetailActivity.class, open).setup().get();
        assertEquals("Passed the exam", text(detail.getWindow().getDecorView(), R.id.tvAchievementDetailTitle));
        detail.findViewById(R.id.civAchievementDetailPhoto).performClick();
        FullscreenAchievementPhotoViewerActivity viewer = Robolectric.buildActivity(
                FullscreenAchievementPhotoViewerActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("Passed the exam", text(viewer.getWindow().getDecorView(), R.id.tvFullPhotoViewerNote));
    }

    @Test
    public void clipartAchievementsAreReorderedSearchedAndDeleted() {
        AchievementAddActivity add = add("First");
        add.findViewById(R.id.ivAchievementAddIconClipart).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(add).getNextStartedActivityForResult();
        ClipartSelectorDialogActivity selector = Robolectric.buildActivity(ClipartSelectorDialogActivity.class, choose.intent).setup().get();
        // Instead of a bound row, the selector gets a bare ImageView that carries the clipart
        // item's id, with position 0 for the first clipart.
        ImageView clipart = new ImageView(selector);
        clipart.setId(R.id.civClipartItemImage);
        selector.onClipartClick(clipart, 0);
        shadowOf(add).receiveResult(choose.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        save(add);
        // add("Second") runs before save, so start points at the second request when it is
        // answered.
        save(add("Second"));

        ImageView photo = item(1).findViewById(R.id.civItemAchievementPhoto);
        // The first clipart is expected to be the gold medal drawable. A new achievement is listed
        // above older ones, so First is now at position 1.
        assertEquals(R.drawable.ach_gold_medal_240, shadowOf(photo.getDrawable()).getCreatedFromResId());
        assertEquals("Second", text(item(0), R.id.tvItemAchievementTitle));
        ((AchievementsAdapter) ((RecyclerView) a.findViewById(R.id.rvMyPowerAchievementsRecyclerView)).getAdapter()).onItemMove(0, 1);
        // The onItemMove(0, 1) call just above swaps the two rows, which puts First back on top.
        assertEquals("First", text(item(0), R.id.tvItemAchievementTitle));

        // The search ignores case: SECOND matches Second and shows the find-next button.
        fragment().find("SECOND", 0);
        idle(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fabFindNext).getVisibility());
        fragment().find("second", 1);
        // The same search started with 1 as its second argument ends in a dialog instead.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The popup is tied to row 0 before the delete item is sent, and the delete then waits for
        // confirmation.
        fragment().onItemClick(item(0).findViewById(R.id.ivPopUpMenu), 0);
        fragment().onMenuItemClick(new RoboMenuItem(R.id.popupmenu_delete));
        confirm(a);
        assertEquals(1, count());
        assertEquals("Second", text(item(0), R.id.tvItemAchievementTitle));
    }

    @Test
    public void achievementNeedsATitle() {
        AchievementAddActivity add = add("");
        add.findViewById(R.id.fabAchievementAddOK).performClick();
        // With an empty title, OK leaves the screen open and a dialog is shown.
        assertFalse(add.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
