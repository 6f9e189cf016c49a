/*
 * Records a new mood or edits an existing one. The user picks a mood in MoodSelector, may mark
 * activities (causes), can write a note and, for new entries, can set an earlier time. Intent
 * extras choose the mode and any preselected mood, and saved instance state then overrides the
 * mood, source and entered time. Which activities are selected is kept in the database through
 * DatabaseHelper: cause views start from the stored flag, saving reads getSelectedActivities, and
 * both closing methods clear it with deselectAllActivities. Causes load in two chained AsyncTasks,
 * and saving a new low mood can open OfferSolutionActivity after this screen finishes.
 */
package sk.melverio.ilive.mymoods;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;

import datetime.DateUtils;
import dialogs.DialogHelper;
import app.keyboard.KeyboardWatcher;
import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.activities.ActivitiesActivity;
import sk.melverio.ilive.appwidget.WidgetHelper;
import sk.melverio.ilive.cause.CauseCatalog;
import sk.melverio.ilive.cause.CauseIconView;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.ActivityRecord;
import sk.melverio.ilive.database.model.MoodRecord;
import sk.melverio.ilive.notif.NotificationAlarmScheduler;
import sk.melverio.ilive.settings.AppSettings;

public class MyMoodAddActivity extends AppCompatActivity implements MoodSelector.OnSelectionChangedListener, KeyboardWatcher.KeyboardListener {

  MoodSelector moodSelector;

  FloatingActionButton okButton;
  Button cancelButton;
  Button editActivityButton;
  LinearLayout detailLayout;
  Button allActivitiesButton;
  GridLayout causesContainer;
  EditText noteField;
  ImageView helpButton;

  Button enterTimeButton;
  LinearLayout enterTimeLayout;
  TextView enteredDateText;
  TextView enteredTimeText;
  ImageView enterDateButton;
  ImageView enterTimeOfDayButton;
  ScrollView moodScroller;

  MoodRecord editRecord;

  ArrayList<CauseIconView> allCauses;
  ArrayList<CauseIconView> selectedCauses;

  private KeyboardWatcher keyboardWatcher;

  /**
   * Passed to insertMood as the source of the new entry; it is 1 unless the intent, the edited
   * record or the saved state supplies another value.
   */
  int sourceOfMood = 1;

  boolean editMode = false;
  /**
   * Value of DatabaseHelper.getMoodChange, set only in saveNewRecord and stored as the change of
   * the new entry; finishWithResult skips OfferSolutionActivity when it equals 1.
   */
  private int lastMoodId;
  int editRecordId = -1;
  /**
   * Not used here except to be put into the result intent in edit mode.
   */
  int editRecordPosition = -1;
  boolean showToast = false;

  /**
   * 0 means no time was chosen and the current time is used on save; otherwise a millisecond
   * timestamp that the pickers keep between minimumTime and now.
   */
  public long enteredTime = 0;
  /**
   * One minute after the latest stored mood; computed only when the time layout is shown.
   */
  public long minimumTime = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Theme and locale are set before super.onCreate and setContentView so that the inflated
    // layout uses them.
    setTheme(AppSettings.themeResId);
    LocaleHelper.setLocale(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_mood_add);

    final View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
    AppSettings.applyDisplaySettings(rootView, this);

    findViews();
    bindListeners();

    Intent intent = getIntent();

    sourceOfMood = intent.getIntExtra("intent_source_of_mood", 1);

    // do we have preselected mood?
    int moodId = intent.getIntExtra("intent_selected_mood", 0);
    // Only 1 to 5 are accepted; the explicit onSelectionChanged call reveals the detail layout and
    // the OK button for the preselected mood.
    if (moodId > 0 && moodId <= 5) {
      moodSelector.setSelection(moodId);
      onSelectionChanged(0, moodId);
    }

    // edit existing record?
    editMode = intent.getBooleanExtra("intent_edit_mode", false);
    editRecordId = intent.getIntExtra("intent_edit_record_id", -1);
    editRecordPosition = intent.getIntExtra("intent_edit_record_position", -1);

    showToast = intent.getBooleanExtra("intent_show_toast", false);

    if (editMode && editRecordId > -1) {
      // if we are in edit mode, we eventually preselect activities used when creating the mood
      DatabaseHelper.selectActivitiesOfMoodRecord(this, editRecordId);
      // An edited entry keeps its stored timestamp, so the time entry is not offered.
      enterTimeButton.setVisibility(View.GONE);
    }

    // selectActivitiesOfMoodRecord must run before this, so that the cause views built in the
    // background read the edited record's activities as selected.
    loadCauses();

    if (editMode && editRecordId > -1) { // editing existing record
      editRecord = DatabaseHelper.getMoodRecordById(this, editRecordId);
      moodSelector.setSelection(editRecord.mood);
      sourceOfMood = editRecord.source;
    }

    // Restored values take priority over the intent and the edited record; a saved enteredTime of
    // 0 leaves the time layout hidden.
    if (savedInstanceState != null) {
      moodSelector.setSelection(savedInstanceState.getInt("selected_mood"));
      onSelectionChanged(0, moodSelector.getSelection());

      sourceOfMood = savedInstanceState.getInt("source_of_mood");
      enteredTime = savedInstanceState.getLong("entered_time");
      if (enteredTime > 0) {
        // showEnterTimeLayout resets enteredTime to now and recomputes minimumTime, so the saved
        // time is read from the bundle again afterwards.
        showEnterTimeLayout();
        enteredTime = savedInstanceState.getLong("entered_time");
        enteredDateText.setText(DateUtils.formatDateLocalized(enteredTime));
        enteredTimeText.setText(DateUtils.formatTime(enteredTime));
      }
    } else {
      // The note is taken from the record only on a fresh start.
      if (editMode) {
        noteField.setText(editRecord.note);
        enteredTime = 0;
      }
    }

    // The keyboard watcher is attached 300 ms after creation, which is why onDestroy allows it to
    // be null.
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        keyboardWatcher = new KeyboardWatcher(MyMoodAddActivity.this);
        keyboardWatcher.setListener(MyMoodAddActivity.this);
      }
    }, 300);
  }

  private void onOkClicked(View v) {
    // Edits save directly, while new entries first pass the low-mood check in checkAndFinish.
    if (editMode) {
      finishWithResult();
    } else {
      checkAndFinish();
    }
  }

  private void onCancelClicked(View v) {
    cancelAndClose();
  }

  private void onEditActivityClicked(View v) {
    Intent intent = new Intent(this, ActivitiesActivity.class);
    startActivityForResult(intent, 100);
  }

  /**
   * Shows selectedCauses, which holds every enabled activity view followed by one for each
   * disabled activity; the button that calls this appears only after SelectedCausesLoader has
   * built that list.
   */
  private void refreshCauses(View v) {
    causesContainer.removeAllViews();
    for (int i = 0; i < selectedCauses.size(); i++) {
      causesContainer.addView(selectedCauses.get(i));
    }
  }

  private void onHelpClicked(View v) {
    DialogHelper.showHelpDialog(this,
        getString(R.string.help_message_mymoods_add_title),
        getString(R.string.help_message_mymoods_add_message)
    );
  }

  private void onEnterTimeClicked(View v) {
    showEnterTimeLayout();
  }

  private void onEnterDateClicked(View v) {
    pickDate();
  }

  private void onEnterTimeOfDayClicked(View v) {
    pickTime();
  }

  private void bindListeners() {
    moodSelector.setListener(this);
    okButton.setOnClickListener(this::onOkClicked);
    cancelButton.setOnClickListener(this::onCancelClicked);
    editActivityButton.setOnClickListener(this::onEditActivityClicked);
    allActivitiesButton.setOnClickListener(this::refreshCauses);
    helpButton.setOnClickListener(this::onHelpClicked);
    enterTimeButton.setOnClickListener(this::onEnterTimeClicked);
    enterDateButton.setOnClickListener(this::onEnterDateClicked);
    enterTimeOfDayButton.setOnClickListener(this::onEnterTimeOfDayClicked);
  }

  /**
   * Starts the entered time at now and sets minimumTime to the latest stored mood plus 60,000 ms.
   * For example, a last mood at 10:15 today gives 10:16 today; its date equals today's date, so
   * the date button is hidden because today is the only allowed day.
   */
  private void showEnterTimeLayout() {
    enterTimeButton.setVisibility(View.GONE);
    enterTimeLayout.setVisibility(View.VISIBLE);

    enteredTime = DateUtils.getCurrentTimeMillis();
    enteredDateText.setText(DateUtils.formatDateLocalized(enteredTime));
    enteredTimeText.setText(DateUtils.formatTime(enteredTime));
    minimumTime = DatabaseHelper.getTimeOfLastRegisteredMood(this) + 60 * 1000;
    // we will not allow setting the time of new mood entry before last existing mood entry
    String minimumDateStr = DateUtils.formatDateLocalized(minimumTime);
    String currentDateStr = DateUtils.formatDateLocalized(DateUtils.getCurrentTimeMillis());
    if (minimumDateStr.equals(currentDateStr)) {
      enterDateButton.setVisibility(View.INVISIBLE);
    }
    // Posted so that the scroll runs after the view has been updated for the newly visible layout.
    moodScroller.post(new Runnable() {
      @Override
      public void run() {
        moodScroller.fullScroll(View.FOCUS_DOWN);
      }
    });

    if(minimumTime > 100000) {
      Toast.makeText(getBaseContext(),
          getString(R.string.activity_mymoodadd_toast_min_enabled_time) + "  " + DateUtils.formatDateTimeLocalized(minimumTime),
          Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Keeps the date of enteredTime and replaces only the hour and minute. The result is clamped
   * first to minimumTime and then to now, so picking 23:00 at 18:00 today stores the current time.
   */
  private void pickTime() {
    final Calendar c = Calendar.getInstance();
    c.setTimeInMillis(enteredTime);
    final int year = c.get(Calendar.YEAR);
    final int month = c.get(Calendar.MONTH);
    final int day = c.get(Calendar.DATE);

    int hour = c.get(Calendar.HOUR_OF_DAY);
    int minute = c.get(Calendar.MINUTE);

    // Launch Time Picker Dialog
    TimePickerDialog timePickerDialog = new TimePickerDialog(MyMoodAddActivity.this, AppSettings.popupThemeResId, new TimePickerDialog.OnTimeSetListener() {
      @Override
      public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {

        // c2 starts at the current instant, so set(year, month, day) replaces only the date;
        // seconds and milliseconds are zeroed explicitly.
        Calendar c2 = Calendar.getInstance();
        c2.set(year, month, day);
        c2.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c2.set(Calendar.MINUTE, minuteOfHour);
        c2.set(Calendar.SECOND, 0);
        c2.set(Calendar.MILLISECOND, 0);

        enteredTime = c2.getTimeInMillis();
        if (enteredTime < minimumTime) {
          enteredTime = minimumTime;
        }
        if(enteredTime > System.currentTimeMillis()) {
          enteredTime = System.currentTimeMillis();
        }

        enteredTimeText.setText(DateUtils.formatTime(enteredTime));
        enteredDateText.setText(DateUtils.formatDateLocalized(enteredTime));
      }
    }, hour, minute, true);
    timePickerDialog.show();
  }

  private void loadCauses() {
    // Each call starts a fresh chain: AllCausesLoader, then SelectedCausesLoader when it is done.
    // onCreate and the return from ActivitiesActivity both call this.
    AllCausesLoader allCausesLoader = new AllCausesLoader();
    allCausesLoader.execute("");
  }

  /**
   * Builds one CauseIconView per enabled activity in doInBackground, then replaces the grid
   * contents with them in onPostExecute.
   */
  private class AllCausesLoader extends AsyncTask<String, Void, String> {
    @Override
    protected String doInBackground(String... params) {
      allCauses = new ArrayList<>();
      ArrayList<ActivityRecord> records = DatabaseHelper.getAllEnabledActivities(MyMoodAddActivity.this);

      if (records.size() > 0) {
        for (int i = 0; i < records.size(); i++) {
          ActivityRecord record = records.get(i);
          CauseIconView causeIconView = new CauseIconView(MyMoodAddActivity.this);
          causeIconView.setCauseId(record.id);
          Integer resourceId = CauseCatalog.getIconResource(record.iconId);
          // Activities whose icon id has no resource mapping keep the view's default icon.
          if (resourceId != null) {
            causeIconView.setIcon(resourceId);
          }
          causeIconView.setLabel(record.name);
          causeIconView.setSelection(record.selected);
          causeIconView.updateColors();

          allCauses.add(causeIconView);
        }
      }
      return "";
    }

    @Override
    protected void onPostExecute(String result) {
      causesContainer.removeAllViews();

      for (int i = 0; i < allCauses.size(); i++) {
        causesContainer.addView(allCauses.get(i));
      }

      // Started only here, so that allCauses is complete before the second loader copies it.
      SelectedCausesLoader causesLoader = new SelectedCausesLoader();
      causesLoader.execute("");
    }
  }

  /**
   * Copies allCauses and appends views for the disabled activities. It adds nothing to the grid
   * and only reveals the all-activities button; refreshCauses shows the combined list when that
   * button is clicked.
   */
  private class SelectedCausesLoader extends AsyncTask<String, Void, String> {
    @Override
    protected String doInBackground(String... params) {
      selectedCauses = new ArrayList<>(allCauses);

      ArrayList<ActivityRecord> records = DatabaseHelper.getAllDisabledActivities(MyMoodAddActivity.this);
      if (records.size() > 0) {
        for (int i = 0; i < records.size(); i++) {
          ActivityRecord record = records.get(i);
          CauseIconView causeIconView = new CauseIconView(MyMoodAddActivity.this);
          causeIconView.setCauseId(record.id);
          Integer resourceId = CauseCatalog.getIconResource(record.iconId);
          if (resourceId != null) {
            causeIconView.setIcon(resourceId);
          }
          causeIconView.setLabel(record.name);
          causeIconView.setSelection(record.selected);
          causeIconView.updateColors();

          selectedCauses.add(causeIconView);
        }
      }
      return "";
    }

    @Override
    protected void onPostExecute(String result) {
      allActivitiesButton.setVisibility(View.VISIBLE);
    }
  }

  private void findViews() {
    detailLayout = (LinearLayout) findViewById(R.id.llMyMoodAddDetail);
    causesContainer = (GridLayout) findViewById(R.id.glMyMoodAddCausesContainer);

    moodSelector = (MoodSelector) findViewById(R.id.msMyMoodAddMoodSelector);
    okButton = (FloatingActionButton) findViewById(R.id.fabMyMoodAddOK);
    cancelButton = (Button) findViewById(R.id.btMyMoodAddCancel);

    editActivityButton = (Button) findViewById(R.id.btMyMoodAddEditActivity);
    allActivitiesButton = (Button) findViewById(R.id.btMyMoodAddAllActivities);
    noteField = (EditText) findViewById(R.id.edMyMoodAddNote);
    helpButton = (ImageView) findViewById(R.id.ivMyMoodAddHelp);

    enterTimeButton = (Button) findViewById(R.id.btMyMoodAddEnterTime);
    enterTimeLayout = (LinearLayout) findViewById(R.id.llMyMoodAddEnterTime);
    enteredDateText = (TextView) findViewById(R.id.tvMyMoodAddEnterTimeDate);
    enteredTimeText = (TextView) findViewById(R.id.tvMyMoodAddEnterTimeTime);
    enterDateButton = (ImageView) findViewById(R.id.ivMyMoodAddEnterTimeDate);
    enterTimeOfDayButton = (ImageView) findViewById(R.id.ivMyMoodAddEnterTimeTime);

    moodScroller = (ScrollView) findViewById(R.id.svMyMoodAddMoodScroller);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // Request 100 is the ActivitiesActivity started in onEditActivityClicked; the cause grid is
      // rebuilt whatever the resultCode.
      case (100): {
        loadCauses();
        break;
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Back works like Cancel and discards the entry.
    cancelAndClose();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home: {
        // The home button also discards the entry through cancelAndClose.
        cancelAndClose();
        return true;
      }
      default: {
        return super.onOptionsItemSelected(item);
      }
    }
  }

  private void checkAndFinish() {
    // A mood at or below AppSettings.lowMoodThreshold needs at least one selected activity;
    // without one, a warning appears and the screen stays open. With a threshold of 2, for
    // example, mood 2 with nothing selected warns, while mood 3 saves.
    if (moodSelector.getSelection() <= AppSettings.lowMoodThreshold && DatabaseHelper.getSelectedActivities(this).size() == 0) {
      DialogHelper.showWarningDialog(this,
          getString(R.string.activity_mymoodadd_warning_missing_cause_title),
          getString(R.string.activity_mymoodadd_warning_missing_cause_msg)
      );
    } else {
      finishWithResult();
    }
  }

  /**
   * Keeps the hour and minute and replaces only the date. The picker limits days to the range from
   * minimumTime to now, but the result is clamped again, because the current hour and minute on an
   * edge day can still fall outside that range.
   */
  private void pickDate() {
    final Calendar c = Calendar.getInstance();
    c.setTimeInMillis(enteredTime);
    final int year = c.get(Calendar.YEAR);
    final int month = c.get(Calendar.MONTH);
    final int day = c.get(Calendar.DATE);

    final int hour = c.get(Calendar.HOUR_OF_DAY);
    final int minute = c.get(Calendar.MINUTE);

    // Launch Date Picker Dialog
    DatePickerDialog dpd = new DatePickerDialog(MyMoodAddActivity.this, AppSettings.popupThemeResId,
        new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(DatePicker view, int year,
                                int monthOfYear, int dayOfMonth) {

            Calendar c2 = Calendar.getInstance();
            c2.set(year, monthOfYear, dayOfMonth);
            c2.set(Calendar.HOUR_OF_DAY, hour);
            c2.set(Calendar.MINUTE, minute);
            c2.set(Calendar.SECOND, 0);
            c2.set(Calendar.MILLISECOND, 0);

            enteredTime = c2.getTimeInMillis();
            if (enteredTime < minimumTime) {
              enteredTime = minimumTime;
            }
            if(enteredTime > System.currentTimeMillis()) {
              enteredTime = System.currentTimeMillis();
            }

            enteredDateText.setText(DateUtils.formatDateLocalized(enteredTime));
            enteredTimeText.setText(DateUtils.formatTime(enteredTime));
          }
        }, year, month, day);
    dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
    dpd.getDatePicker().setMinDate(minimumTime);
    dpd.show();
  }

  /**
   * Only the mood, note and selected activities come from the screen; timestamp, evaluated,
   * selected, source and change are written back unchanged from the loaded record.
   */
  private void updateRecord() {
    DatabaseHelper.updateMoodRecord(this,
        editRecord.id,
        editRecord.timestamp,
        editRecord.evaluated,
        editRecord.selected,
        moodSelector.getSelection(),
        editRecord.source,
        editRecord.change,
        noteField.getText().toString(),
        DatabaseHelper.getSelectedActivities(this)
    );

    WidgetHelper.refreshWidgets(this);
  }

  private void cancelAndClose() {
    // Clears the activity selection now and again 200 ms after finish, then returns
    // RESULT_CANCELED, with the record position added in edit mode.
    DatabaseHelper.deselectAllActivities(this);

    Intent intent = new Intent();
    setResult(Activity.RESULT_CANCELED, intent);
    if (editMode) {
      intent.putExtra("intent_edit_record_position", editRecordPosition);
    }
    finish();

    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        DatabaseHelper.deselectAllActivities(MyMoodAddActivity.this); // card is closing, delete selection later
      }
    }, 200);
  }

  private void finishWithResult() {
    // Saving must come first, because saveNewRecord sets lastMoodId, which the low-mood check
    // below reads.
    if (editMode) {
      updateRecord();
    } else {
      saveNewRecord();
    }

    // For a new low mood, OfferSolutionActivity is started 100 ms later, after finish has already
    // been called.
    if (!editMode && moodSelector.getSelection() <= AppSettings.lowMoodThreshold && lastMoodId != 1) {
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          Intent offerSolutionIntent = new Intent(MyMoodAddActivity.this, OfferSolutionActivity.class);
          startActivity(offerSolutionIntent);
        }
      }, 100);
    }

    Intent intent = new Intent();
    setResult(Activity.RESULT_OK, intent);
    if (editMode) {
      intent.putExtra("intent_edit_record_position", editRecordPosition);
    }
    finish();

    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        DatabaseHelper.deselectAllActivities(MyMoodAddActivity.this);
      }
    }, 200);
  }

  private void saveNewRecord() {
    // Obtained before the insert and passed as the change value of the new entry; in insertMood
    // the true and false go to evaluated and selected, matching the parameter order of
    // updateMoodRecord.
    lastMoodId = DatabaseHelper.getMoodChange(this, moodSelector.getSelection());

    // With no time chosen (enteredTime 0), the entry gets the current time.
    DatabaseHelper.insertMood(this,
        (enteredTime == 0) ? DateUtils.getCurrentTimeMillis() : enteredTime,
        true, false,
        moodSelector.getSelection(),
        sourceOfMood,
        lastMoodId,
        noteField.getText().toString(),
        DatabaseHelper.getSelectedActivities(this)
    );

    // Reschedules the random notification after every new entry; AppSettings.notificationsEnabled
    // is passed along with the call.
    NotificationAlarmScheduler.setRandomAlarm(getApplicationContext(), AppSettings.notificationsEnabled);
    WidgetHelper.refreshWidgets(this);

    if (showToast) {
      Toast.makeText(getBaseContext(), getString(R.string.activity_mymoodadd_toast_mood_saved), Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onKeyboardOpened(int keyBoardHeight) {
    cancelButton.setVisibility(View.GONE);
    enterTimeButton.setVisibility(View.GONE);
    okButton.hide();
  }

  @Override
  public void onKeyboardClosed() {
    cancelButton.setVisibility(View.VISIBLE);
    // The time button returns only for a new entry whose time layout was never opened, since
    // opening it makes enteredTime nonzero.
    if (!editMode && enteredTime == 0) {
      enterTimeButton.setVisibility(View.VISIBLE);
    }
    // OK is shown only once a mood is chosen.
    if (moodSelector.getSelection() > 0) {
      okButton.show();
    }
  }


  @Override
  protected void onDestroy() {
    // the watcher is created with a delay, so it may not exist yet
    if (keyboardWatcher != null) {
      keyboardWatcher.removeListener();
    }
    super.onDestroy();
  }

  @Override
  public void onSelectionChanged(int oldSel, int newSel) {
    if (newSel != 0) {
      okButton.show();
      detailLayout.setVisibility(View.VISIBLE);

      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
      );
      params.setMargins(0, 32, 0, 24);
      enterTimeLayout.setLayoutParams(params);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    // Stores the three values that onCreate reads back; the note and the activity selection are
    // not stored in this bundle.
    bundle.putInt("selected_mood", moodSelector.getSelection());
    bundle.putInt("source_of_mood", sourceOfMood);
    bundle.putLong("entered_time", enteredTime);

    super.onSaveInstanceState(bundle);
  }
}
