/*
 * Lists earlier moods that followed the same activities as the latest mood and then improved.
 * onCreate applies theme and locale, builds the layout and calls showOffers once. showOffers
 * chains four DatabaseHelper queries: the latest mood, then its causes, then the moods that share
 * those causes, then the improving ones among them. For each result it builds an OfferItemView
 * holding the date, the note and one icon view per cause, coloured for that mood. If nothing is
 * found, only the empty text is shown.
 */
package sk.melverio.ilive.mymoods;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.cause.CauseCatalog;
import sk.melverio.ilive.cause.CauseIconOfferView;
import sk.melverio.ilive.cause.OfferItemView;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.ActivityRecord;
import sk.melverio.ilive.database.model.MoodRecord;
import sk.melverio.ilive.settings.AppSettings;

/**
 * Shown after a low mood was saved: the earlier moods with the same activities that were followed
 * by an improvement, each with its date, note and the activities that came with the better mood.
 */
public class OfferSolutionActivity extends AppCompatActivity {

    LinearLayout offerContainer;
    TextView offerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale are applied before super.onCreate and setContentView, so that the views
        // inflated next use them.
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_solution);

        offerContainer = findViewById(R.id.llOfferSolutionContainer);
        offerText = findViewById(R.id.tvOfferSolutionText);
        Button closeButton = findViewById(R.id.btOfferSolutionClose);
        closeButton.setOnClickListener(v -> finish());

        // The container is filled only here. When the activity is recreated, onCreate runs again
        // with a fresh layout, so the list is rebuilt rather than appended to.
        showOffers();
    }

    /**
     * The latest mood is the low one just saved. Its activities lead to the earlier moods with the
     * same activities, and those to the moods right after them that improved.
     */
    private void showOffers() {
        // The list starts empty, so when no mood is stored at all the method falls through to the
        // empty message.
        ArrayList<Integer> improvingIds = new ArrayList<>();
        MoodRecord lastMood = DatabaseHelper.getLastMoodRecord(this);
        if (lastMood != null) {
            ArrayList<Integer> causes = DatabaseHelper.getCausesOfMoodRecord(this, lastMood.id);
            ArrayList<Integer> sameCauseIds = DatabaseHelper.getMoodRecordIdsOfCauses(this, causes);
            // Each query feeds the next one: causes of the latest mood, then ids of moods with
            // those causes, then the subset of those ids that improved.
            improvingIds = DatabaseHelper.getMoodRecordIdsImprovingMood(this, sameCauseIds);
        }

        // With no improving mood, the text explains this and the container stays empty.
        if (improvingIds.size() == 0) {
            offerText.setText(R.string.activity_offersolution_empty);
            return;
        }

        for (int i = 0; i < improvingIds.size(); i++) {
            MoodRecord moodRecord = DatabaseHelper.getMoodRecordById(this, improvingIds.get(i));
            // An id whose row is not found is skipped without adding an item.
            if (moodRecord == null) {
                continue;
            }
            OfferItemView itemView = new OfferItemView(this);
            itemView.setDateAndDay(moodRecord.timestamp);
            // The note is set only when it is non-null and non-empty; otherwise the item keeps its
            // default note view.
            if (moodRecord.note != null && !moodRecord.note.equals("")) {
                itemView.setNote(moodRecord.note);
            }
            ArrayList<Integer> causes = DatabaseHelper.getCausesOfMoodRecord(this, moodRecord.id);
            for (int j = 0; j < causes.size(); j++) {
                ActivityRecord activityRecord = DatabaseHelper.getActivityRecordById(this, causes.get(j));
                // A cause whose activity row is missing adds no icon.
                if (activityRecord != null) {
                    CauseIconOfferView causeView = new CauseIconOfferView(this);
                    Integer iconResource = CauseCatalog.getIconResource(activityRecord.iconId);
                    // With no icon resource, the view keeps its default icon, but its colour and
                    // label are still set.
                    if (iconResource != null) {
                        causeView.setIcon(iconResource);
                    }
                    // Moods are stored as 1..5, while MoodColors indexes 0..4. For example, mood 4
                    // gives index 3, the fourth colour of the saved set; a value outside 1..5
                    // gives grey.
                    causeView.setIconColor(MoodColors.getMoodColor(this, moodRecord.mood - 1));
                    causeView.setLabel(activityRecord.name);
                    itemView.addCause(causeView);
                }
            }
            // Items appear in the order of improvingIds as the query returned them.
            offerContainer.addView(itemView);
        }
    }
}
