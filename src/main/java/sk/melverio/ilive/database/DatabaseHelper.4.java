package sk.melverio.ilive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import datetime.DateUtils;
import sk.melverio.ilive.database.model.Achievement;
import sk.melverio.ilive.database.model.ActivityRecord;
import sk.melverio.ilive.database.model.Avoid;
import sk.melverio.ilive.database.model.DiaryEntry;
import sk.melverio.ilive.database.model.Dream;
import sk.melverio.ilive.database.model.GoalStep;
import sk.melverio.ilive.database.model.Goal;
import sk.melverio.ilive.database.model.Gratitude;
import sk.melverio.ilive.database.model.MoodRecord;
import sk.melverio.ilive.database.model.NeedHelpButton;
import sk.melverio.ilive.database.model.Thought;
import sk.melverio.ilive.database.model.Quote2;
import sk.melverio.utils.log.AppLog;

/**
 * Each static helper below opens its own helper and database and closes the database in finally.
 * Any Throwable is logged through AppLog and swallowed, so callers see only a default result
 * (null, 0 or no change), never an exception.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String ACHIEVEMENTS_TABLE_NAME = "ACHIEVEMENTS";

    /**
     * Boolean flags in every table are written through ContentValues and stored as 1 or 0. The
     * read methods depend on this when they compare with 1.
     */
    private static final String ACHIEVEMENTS_DB__ID = "_id";
    private static final String ACHIEVEMENTS_DB__SELECTED = "SELECTED";
    private static final String ACHIEVEMENTS_DB__ENABLED = "ENABLED";
    private static final String ACHIEVEMENTS_DB__DELETED = "DELETED";
    private static final String ACHIEVEMENTS_DB__TIMESTAMP = "TIMESTAMP";
    private static final String ACHIEVEMENTS_DB__YYYYMMDD = "YYYYMMDD";
    private static final String ACHIEVEMENTS_DB__CLIPARTRESOURCEID = "CLIPARTRESOURCEID";
    private static final String ACHIEVEMENTS_DB__FILENAME = "FILENAME";
    private static final String ACHIEVEMENTS_DB__TITLE = "TITLE";
    private static final String ACHIEVEMENTS_DB__TXT = "TXT";
    private static final String ACHIEVEMENTS_DB__USERORDER = "USERORDER";

    public static final String ACTIVITIES_TABLE_NAME = "ACTIVITIES";

    public static final String ACTIVITIES_DB__ID = "_id";
    public static final String ACTIVITIES_DB__SELECTED = "SELECTED";
    public static final String ACTIVITIES_DB__ENABLED = "ENABLED";
    private static final String ACTIVITIES_DB__DELETED = "DELETED";

    public static final String ACTIVITIES_DB__NAME = "NAME";
    private static final String ACTIVITIES_DB__ICONRESOURCEID = "ICONRESOURCEID";
    public static final String ACTIVITIES_DB__USERORDER = "USERORDER";
    public static final String ACTIVITIES_DB__RECOMMENDATION = "RECOMMENDATION";

    public static final String MOOD_TABLE_NAME = "MOODS";

    public static final String MOODS_DB__ID = "_id";
    public static final String MOODS_DB__SELECTED = "SELECTED";
    public static final String MOODS_DB__ENABLED = "ENABLED";
    private static final String MOODS_DB__DELETED = "DELETED";

    public static final String MOODS_DB__TIMESTAMP = "TIMESTAMP";
    public static final String MOODS_DB__YYYYMMDD = "YYYYMMDD";
    public static final String MOODS_DB__THOUGHT = "THOUGHT";
    public static final String MOODS_DB__ENERGY = "ENERGY";
    public static final String MOODS_DB__ACTIVITY = "ACTIVITY";
    public static final String MOODS_DB__SOURCE = "SOURCE";

    public static final String NEEDHELPBUTTONS_TABLE_NAME = "NEEDHELPBUTTONS";

    private static final String NEEDHELPBUTTONS_DB__ID = "_id";
    public static final String NEEDHELPBUTTONS_DB__ENABLED = "ENABLED";

    public static final String GRATITUDE_TABLE_NAME = "GRATITUDE";

    public static final String GRATITUDE_DB__ID = "_id";
    public static final String GRATITUDE_DB__SELECTED = "SELECTED";
    public static final String GRATITUDE_DB__ENABLED = "ENABLED";
    private static final String GRATITUDE_DB__DELETED = "DELETED";
    public static final String GRATITUDE_DB__TIMESTAMP = "TIMESTAMP";
    public static final String GRATITUDE_DB__YYYYMMDD = "YYYYMMDD";
    public static final String GRATITUDE_DB__TXT = "TXT";

    public static final String DIARY_TABLE_NAME = "DIARY";

    private static final String DIARY_DB__ID = "_id";
    private static final String DIARY_DB__SELECTED = "SELECTED";
    public static final String DIARY_DB__ENABLED = "ENABLED";
    private static final String DIARY_DB__DELETED = "DELETED";
    public static final String DIARY_DB__TIMESTAMP = "TIMESTAMP";
    private static final String DIARY_DB__YYYYMMDD = "YYYYMMDD";
    private static final String DIARY_DB__TXT = "TXT";

    public static final String DREAMS_TABLE_NAME = "DREAMS";

    public static final String DREAMS_DB__ID = "_id";
    public static final String DREAMS_DB__SELECTED = "SELECTED";
    public static final String DREAMS_DB__ENABLED = "ENABLED";
    private static final String DREAMS_DB__DELETED = "DELETED";
    public static final String DREAMS_DB__TIMESTAMP = "TIMESTAMP";
    public static final String DREAMS_DB__YYYYMMDD = "YYYYMMDD";
    public static final String DREAMS_DB__REPEATED = "REPEATED";
    public static final String DREAMS_DB__DREAM = "DREAM";
    public static final String DREAMS_DB__MESSAGE = "MESSAGE";

    private static final String GOALSTEPS_TABLE_NAME = "GOALSTEPS";

    private static final String GOALSTEPS_DB__ID = "_id";
    private static final String GOALSTEPS_DB__GOALID = "GOALID";
    private static final String GOALSTEPS_DB__SELECTED = "SELECTED";
    public static final String GOALSTEPS_DB__ENABLED = "ENABLED";
    private static final String GOALSTEPS_DB__DELETED = "DELETED";
    public static final String GOALSTEPS_DB__FULFILLED = "FULFILLED";
    private static final String GOALSTEPS_DB__STEPNAME = "STEPNAME";
    private static final String GOALSTEPS_DB__DESCRIPTION = "DESCRIPTION";
    private static final String GOALSTEPS_DB__USERORDER = "USERORDER";

    private static final String GOALS_TABLE_NAME = "GOALS";

    private static final String GOALS_DB__ID = "_id";
    private static final String GOALS_DB__SELECTED = "SELECTED";
    public static final String GOALS_DB__ENABLED = "ENABLED";
    private static final String GOALS_DB__DELETED = "DELETED";
    public static final String GOALS_DB__ADDEDBYUSER = "ADDEDBYUSER";
    private static final String GOALS_DB__COLOR = "COLOR";
    private static final String GOALS_DB__NUMBEROFSTEPS = "NUMBEROFSTEPS";
    private static final String GOALS_DB__NUMBEROFFULFILLEDSTEPS = "NUMBEROFFULFILLEDSTEPS";
    private static final String GOALS_DB__GOALTEXT = "GOALTEXT";
    private static final String GOALS_DB__AFTERTEXT = "AFTERTEXT";
    private static final String GOALS_DB__USERORDER = "USERORDER";

    private static final String QUOTES_DB__ID = "_id";
    private static final String QUOTES_DB__SELECTED = "SELECTED";
    public static final String QUOTES_DB__ENABLED = "ENABLED";
    private static final String QUOTES_DB__DELETED = "DELETED";
    public static final String QUOTES_DB__COLOR = "COLOR";
    public static final String QUOTES_DB__TITLE = "TITLE";
    public static final String QUOTES_DB__TXT = "TXT";
    public static final String QUOTES_DB__USERORDER = "USERORDER";

    private static final String AVOID_TABLE_NAME = "AVOID";

    private static final String AVOID_DB__ID = "_id";
    private static final String AVOID_DB__SELECTED = "SELECTED";
    public static final String AVOID_DB__ENABLED = "ENABLED";
    private static final String AVOID_DB__DELETED = "DELETED";
    public static final String AVOID_DB__ADDEDBYUSER = "ADDEDBYUSER";

    private static final String AVOID_DB__ICONRESOURCEID = "ICONRESOURCEID";
    private static final String AVOID_DB__TITLE = "TITLE";
    private static final String AVOID_DB__TXT = "TXT";
    public static final String AVOID_DB__EXPERIENCE = "EXPERIENCE";
    public static final String AVOID_DB__USERORDER = "USERORDER";

    private Context context;

    public static Thought readMoodEntry(Cursor cursor, int index) {
        // Rejects a null cursor and any index outside 0..count-1 before moving. For example, index
        // 3 on a 3-row cursor returns null. Note that this call leaves the cursor positioned on
        // the row that was read.
        if (cursor == null || index >= cursor.getCount() || index < 0) return null;
        else

            if (cursor.moveToPosition(index)) {
                // Every listed column must be in the cursor. getColumnIndex gives -1 for a missing
                // column, and the getter then throws. Flags are true only when the stored value is
                // exactly 1.
                return new Thought(

                        cursor.getInt(cursor.getColumnIndex(MOODS_DB__ID)),

                        cursor.getInt(cursor.getColumnIndex(MOODS_DB__SELECTED)) == 1,
                        cursor.getInt(cursor.getColumnIndex(MOODS_DB__ENABLED)) == 1,
                        cursor.getInt(cursor.getColumnIndex(MOODS_DB__DELETED)) == 1,

                        cursor.getLong(cursor.getColumnIndex(MOODS_DB__TIMESTAMP)),
                        cursor.getString(cursor.getColumnIndex(MOODS_DB__YYYYMMDD)),
                        cursor.getString(cursor.getColumnIndex(MOODS_DB__THOUGHT)),

                        cursor.getInt(cursor.getColumnIndex(MOODS_DB__ENERGY)),
                        cursor.getString(cursor.getColumnIndex(MOODS_DB__ACTIVITY)),
                        cursor.getString(cursor.getColumnIndex(MOODS_DB__SOURCE))
                );
            }
            else return null;
    }

    public static void updateAvoid(Context context, Avoid item) {
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            // Every column is overwritten from the item, so a partially filled item clears the
            // fields it leaves unset. The row's _id is never changed.
            values.put(AVOID_DB__SELECTED, item.selected);
            values.put(AVOID_DB__ENABLED, item.enabled);
            values.put(AVOID_DB__DELETED, item.deleted);

            values.put(AVOID_DB__ADDEDBYUSER, item.addedByUser);

            values.put(AVOID_DB__ICONRESOURCEID, item.iconResourceId);
            values.put(AVOID_DB__TITLE, item.title);
            values.put(AVOID_DB__TXT, item.text);
            values.put(AVOID_DB__EXPERIENCE, item.experience);
            values.put(AVOID_DB__USERORDER, item.userOrder);

            // Which row to update, based on the ID
            String selection = AVOID_DB__ID + " = ?";
            // The id is bound as a parameter, not pasted into the SQL. For example, id 42 gives
            // "_id = ?" with "42".
            String[] selectionArgs = {Integer.toString(item.id)};

            // An id that matches no row updates nothing, and no row is inserted in its place.
            db.update(
                    AVOID_TABLE_NAME,
                    values,
                    selection,
                    selectionArgs);

        } catch (Throwable t) {
            AppLog.error(context, "DBHelper.updateAvoid exception - " + t.getLocalizedMessage());
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * The value returned starts at 0 and is never changed in this method.
     */
    public static int deselectAllActivities(Context context) {
        int retVal = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);

            ContentValues values = new ContentValues();
            // The flag is set to false, which is stored as 0.
            values.put(ACTIVITIES_DB__SELECTED, false);

            db = dbHelper.getReadableDatabase();
            cursor = db.query(ACTIVITIES_TABLE_NAME, new String[]{}, ACTIVITIES_DB__SELECTED + " = ?", new String[]{Integer.toString(1)}, null, null, null);

            while (cursor.moveToNext()) {
                db.update(

                        ACTIVITIES_TABLE_NAME,
                        values,
                        null,
                        null);
            }

            return retVal;
        } catch (Throwable t) {
            AppLog.error(context, "DBHelper.deselectAllActivities exception - " + t.getLocalizedMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        return retVal;
    }

    public static long getTimeOfLastRegisteredMood(Context context) {
        MoodRecord retVal = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();

            // select last row
            cursor = db.rawQuery("SELECT * FROM " + MOOD_TABLE_NAME + " ORDER BY " + MOODS_DB__ID + " DESC LIMIT 1;",
                    null
            );

            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    // With LIMIT 1 the cursor holds at most one row, so moving to the last row is
                    // the same as moving to the first.
                    cursor.moveToLast();
                    retVal = readMoodRecord(cursor);
                }
            }
        } catch (Throwable t) {
            AppLog.error(context, "DBHelper.getTimeOfLastRegisteredMood exception - " + t.getLocalizedMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        // Returns 0 when the table is empty, when reading fails, or when the query throws. Callers
        // cannot tell those cases apart from a stored timestamp of 0.
        return retVal != null ? retVal.timestamp : 0;
    }

    public static void updateDiary(Context context, DiaryEntry item) {
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(DIARY_DB__SELECTED, item.selected);
            values.put(DIARY_DB__ENABLED, item.enabled);
            values.put(DIARY_DB__DELETED, item.deleted);

            // TIMESTAMP and YYYYMMDD are written separately. Keeping the two in agreement is up to
            // the caller.
            values.put(DIARY_DB__TIMESTAMP, item.timestamp);
            values.put(DIARY_DB__YYYYMMDD, item.yyyymmdd);
            values.put(DIARY_DB__TXT, item.text);


            // Which row to update, based on the ID
            String selection = DIARY_DB__ID + " = ?";
            String[] selectionArgs = {Integer.toString(item.id)};

            db.update(
                    DIARY_TABLE_NAME,
                    values,
                    selection,
                    selectionArgs);

        } catch (Throwable t) {
            AppLog.error(context, "DBHelper.updateDiary exception - " + t.getLocalizedMessage());
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Returns the number of rows changed: 1 when the id exists, 0 when it does not or when the
     * update fails.
     */
    public static int enableActivityById(Context context, int activityId, boolean enabled) {
        int retVal = 0;
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);

            ContentValues values = new ContentValues();
            values.put(ACTIVITIES_DB__ENABLED, enabled);

            db = dbHelper.getReadableDatabase();


            // Only ENABLED is written. Every other column of the row keeps its value.
            retVal = db.update(

                    ACTIVITIES_TABLE_NAME,
                    values,
                    ACTIVITIES_DB__ID + " = ?",
                    new String[]{Integer.toString(activityId)}
            );
        } catch (Throwable t) {
            AppLog.error(context, "DBHelper.enableActivityById exception - " + t.getLocalizedMessage());
        } finally {
            if (db != null)
                db.close();
        }

        return retVal;
    }

    /**
     * Same bounds rules as readMoodEntry: null for a null cursor or an index outside 0..count-1,
     * and the cursor is left on the row that was read.
     */
    public static Quote2 readQuote(Cursor cursor, int index) {
        if (cursor == null || index >= cursor.getCount() || index < 0) return null;
        else

            if (cursor.moveToPosition(index)) {
                return new Quote2(

                        cursor.getInt(cursor.getColumnIndex(QUOTES_DB__ID)),

                        cursor.getInt(cursor.getColumnIndex(QUOTES_DB__SELECTED)) == 1,
                        cursor.getInt(cursor.getColumnIndex(QUOTES_DB__ENABLED)) == 1,
                        cursor.getInt(cursor.getColumnIndex(QUOTES_DB__DELETED)) == 1,

                        cursor.getInt(cursor.getColumnIndex(QUOTES_DB__COLOR)),
                        cursor.getString(cursor.getColumnIndex(QUOTES_DB__TITLE)),
                        cursor.getString(cursor.getColumnIndex(QUOTES_DB__TXT)),
                        cursor.getInt(cursor.getColumnIndex(QUOTES_DB__USERORDER))
                );
            }
            else return null;
    }

    public static void updateDream(Context context, Dream dream) {
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(DREAMS_DB__SELECTED, dream.selected);
            values.put(DREAMS_DB__ENABLED, dream.enabled);
            values.put(DREAMS_DB__DELETED, dream.deleted);

            // TIMESTAMP and YYYYMMDD are written separately. Keeping the two in agreement is up to
            // the caller.
            values.put(DREAMS_DB__TIMESTAMP, dream.timestamp);
            values.put(DREAMS_DB__YYYYMMDD, dream.yyyymmdd);
            values.put(DREAMS_DB__REPEATED, dream.repeated);
            values.put(DREAMS_DB__DREAM, dream.dream);
            values.put(DREAMS_DB__MESSAGE, dream.message);


            // Which row to update, based on the ID
            String selection = DREAMS_DB__ID + " = ?";
            String[] selectionArgs = {Integer.toString(dream.id)};

            db.update(
                    DREAMS_TABLE_NAME,
                    values,
                    selection,
                    selectionArgs);

        } catch (Throwable t) {
            AppLog.error(context, "DBHelper.updateDream exception - " + t.getLocalizedMessage());
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Returns the number of rows changed: 0 when the id is unknown or the update fails.
     */
    public static int enableNeedHelpButtonById(Context context, int needHelpButtonId, boolean enabled) {
        int retVal = 0;
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);

            ContentValues values = new ContentValues();
            values.put(NEEDHELPBUTTONS_DB__ENABLED, enabled);

            db = dbHelper.getReadableDatabase();


            // Only ENABLED is written. Every other column of the button row keeps its value.
            retVal = db.update(

                    NEEDHELPBUTTONS_TABLE_NAME,
                    values,
                    NEEDHELPBUTTONS_DB__ID + " = ?",
                    new String[]{Integer.toString(needHelpButtonId)}
            );
        } catch (Throwable t) {
            AppLog.error(context, "DBHelper.enableNeedHelpButtonById exception - " + t.getLocalizedMessage());
        } finally {
            if (db != null)
                db.close();
        }

        return retVal;
    }

    public static int getYearOfFirstRecord(Context context) {
        int retVal = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            // No ORDER BY is given, so "first" is the first row the query returns.
            cursor = db.query(MOOD_TABLE_NAME, null, null, null, null, null, null);

            if (cursor.moveToFirst()) {
                MoodRecord moodRecord = readMoodRecord(cursor);
                retVal = DateUtils.getYear(moodRecord.timestamp);
            }

            // The finally block still closes the cursor and database before this value is
            // returned. Returns 0 when there are no moods or on error.
            return retVal;
        } catch (Throwable t) {
            AppLog.error(context, "DBHelper.getYearOfFirstRecord exception - " + t.getLocalizedMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        return retVal;
    }

    public static void updateGoal(Context context, Goal item) {
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(GOALS_DB__SELECTED, item.selected);
            values.put(GOALS_DB__ENABLED, item.enabled);
            values.put(GOALS_DB__DELETED, item.deleted);

            values.put(GOALS_DB__ADDEDBYUSER, item.addedByUser);

            values.put(GOALS_DB__COLOR, item.color);
            // The step counts are stored exactly as the item holds them. Nothing here recounts
            // them from GOALSTEPS, so the caller has to keep them in step with the goal's steps.
            values.put(GOALS_DB__NUMBEROFSTEPS, item.numberOfSteps);
            values.put(GOALS_DB__NUMBEROFFULFILLEDSTEPS, item.numberOfFulfilledSteps);
            values.put(GOALS_DB__GOALTEXT, item.goalText);
            values.put(GOALS_DB__AFTERTEXT, item.afterText);

            values.put(GOALS_DB__USERORDER, item.userOrder);


            // Which row to update, based on the ID
            String selection = GOALS_DB__ID + " = ?";
            String[] selectionArgs = {Integer.toString(item.id)};

            db.update(
                    GOALS_TABLE_NAME,
                    values,
                    selection,
                    selectionArgs);

        } catch (Throwable t) {
            AppLog.error(context, "DBHelper.updateGoal exception - " + t.getLocalizedMessage());
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Same bounds rules as readMoodEntry. TIMESTAMP is read as a long, and YYYYMMDD as a string.
     */
    public static Achievement readAchievement(Cursor cursor, int index) {
        if (cursor == null || index >= cursor.getCount() || index < 0) return null;
        else

            if (cursor.moveToPosition(index)) {
                return new Achievement(

                        cursor.getInt(cursor.getColumnIndex(ACHIEVEMENTS_DB__ID)),

                        cursor.getInt(cursor.getColumnIndex(ACHIEVEMENTS_DB__SELECTED)) == 1,
                        cursor.getInt(cursor.getColumnIndex(ACHIEVEMENTS_DB__ENABLED)) == 1,
                        cursor.getInt(cursor.getColumnIndex(ACHIEVEMENTS_DB__DELETED)) == 1,

                        cursor.getLong(cursor.getColumnIndex(ACHIEVEMENTS_DB__TIMESTAMP)),
                        cursor.getString(cursor.getColumnIndex(ACHIEVEMENTS_DB__YYYYMMDD)),

                        cursor.getInt(cursor.getColumnIndex(ACHIEVEMENTS_DB__CLIPARTRESOURCEID)),
                        cursor.getString(cursor.getColumnIndex(ACHIEVEMENTS_DB__FILENAME)),

                        cursor.getString(cursor.getColumnIndex(ACHIEVEMENTS_DB__TITLE)),
                        cursor.getString(cursor.getColumnIndex(ACHIEVEMENTS_DB__TXT)),

                        cursor.getInt(cursor.getColumnIndex(ACHIEVEMENTS_DB__USERORDER))
                );
            }
            else return null;
    }

    /**
     * item.id is not written. The new row takes whatever _id the table assigns, and that id is not
     * passed back to the caller.
     */
    public static void insertAchievement(Context context, Achievement item) {
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);

            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put(ACHIEVEMENTS_DB__SELECTED, item.selected);
            values.put(ACHIEVEMENTS_DB__ENABLED, item.enabled);
            values.put(ACHIEVEMENTS_DB__DELETED, item.deleted);

            values.put(ACHIEVEMENTS_DB__TIMESTAMP, item.timestamp);
            values.put(ACHIEVEMENTS_DB__YYYYMMDD, item.yyyymmdd);

            values.put(ACHIEVEMENTS_DB__CLIPARTRESOURCEID, item.clipartResourceId);
            values.put(ACHIEVEMENTS_DB__FILENAME, item.fileName);

            values.put(ACHIEVEMENTS_DB__TITLE, item.title);
            values.put(ACHIEVEMENTS_DB__TXT, item.text);

            values.put(ACHIEVEMENTS_DB__USERORDER, item.userOrder);

            // SQLiteDatabase.insert reports a failed insert through its return value rather than
            // an exception, and that value is ignored here.
            db.insert(ACHIEVEMENTS_TABLE_NAME, null, values);
        } catch (Throwable t) {
            AppLog.error(context, "DBHelper.insertAchievement exception - " + t.getLocalizedMessage());
        } finally {
            if (db != null)
                db.close();
        }
    }

    public static void updateGoalStep(Context context, GoalStep item) {
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            // GOALID is rewritten too, so the same call can move a step under another goal.
            values.put(GOALSTEPS_DB__GOALID, item.goalId);

            values.put(GOALSTEPS_DB__SELECTED, item.selected);
            values.put(GOALSTEPS_DB__ENABLED, item.enabled);
            values.put(GOALSTEPS_DB__DELETED, item.deleted);
            values.put(GOALSTEPS_DB__FULFILLED, item.fulfilled);
            values.put(GOALSTEPS_DB__STEPNAME, item.stepName);
            values.put(GOALSTEPS_DB__DESCRIPTION, item.description);

            values.put(GOALSTEPS_DB__USERORDER, item.userOrder);


            // Which row to update, based on the ID
            String selection = GOALSTEPS_DB__ID + " = ?";
            String[] selectionArgs = {Integer.toString(item.id)};

            db.update(
                    GOALSTEPS_TABLE_NAME,
                    values,
                    selection,
                    selectionArgs);

        } catch (Throwable t) {
            AppLog.error(context, "DBHelper.updateGoalStep exception - " + t.getLocalizedMessage());
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Same bounds rules as readMoodEntry. getActivityRecordById repeats this mapping, so the two
     * must change together.
     */
    public static ActivityRecord readActivity(Cursor cursor, int index) {
        if (cursor == null || index >= cursor.getCount() || index < 0) return null;
        else

            if (cursor.moveToPosition(index)) {
                return new ActivityRecord(

                        cursor.getInt(cursor.getColumnIndex(ACTIVITIES_DB__ID)),

                        cursor.getInt(cursor.getColumnIndex(ACTIVITIES_DB__SELECTED)) == 1,
                        cursor.getInt(cursor.getColumnIndex(ACTIVITIES_DB__ENABLED)) == 1,
                        cursor.getInt(cursor.getColumnIndex(ACTIVITIES_DB__DELETED)) == 1,

                        cursor.getString(cursor.getColumnIndex(ACTIVITIES_DB__NAME)),
                        cursor.getInt(cursor.getColumnIndex(ACTIVITIES_DB__ICONRESOURCEID)),

                        cursor.getInt(cursor.getColumnIndex(ACTIVITIES_DB__USERORDER)),
                        cursor.getString(cursor.getColumnIndex(ACTIVITIES_DB__RECOMMENDATION))
                );
            }
            else return null;
    }

    /**
     * The _id is not a parameter, so the table assigns it. Inserting the same name twice gives two
     * rows.
     */
    public static void insertActivity(Context context, boolean selected, boolean activityEnabled, boolean deleted, String name, int resourceId, int userOrder, String recommendation) {
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);

            db = dbHelper.getReadableDatabase();
            ContentValues values = new ContentValues();

            values.put(ACTIVITIES_DB__SELECTED, selected);
            values.put(ACTIVITIES_DB__ENABLED, activityEnabled);
            values.put(ACTIVITIES_DB__DELETED, deleted);
            values.put(ACTIVITIES_DB__NAME, name);
            values.put(ACTIVITIES_DB__ICONRESOURCEID, resourceId);
            values.put(ACTIVITIES_DB__USERORDER, userOrder);
            values.put(ACTIVITIES_DB__RECOMMENDATION, recommendation);

            db.insert(ACTIVITIES_TABLE_NAME, null, values);
        } catch (Throwable t) {
            AppLog.error(context, "DBHelper.insertActivity exception - " + t.getLocalizedMessage());
        } finally {
            if (db != null)
                db.close();
        }
    }

    public static void updateGratitude(Context context, Gratitude item) {
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(GRATITUDE_DB__SELECTED, item.selected);
            values.put(GRATITUDE_DB__ENABLED, item.enabled);
            values.put(GRATITUDE_DB__DELETED, item.deleted);

            // TIMESTAMP and YYYYMMDD are written separately. Keeping the two in agreement is up to
            // the caller.
            values.put(GRATITUDE_DB__TIMESTAMP, item.timestamp);
            values.put(GRATITUDE_DB__YYYYMMDD, item.yyyymmdd);
            values.put(GRATITUDE_DB__TXT, item.text);


            // Which row to update, based on the ID
            String selection = GRATITUDE_DB__ID + " = ?";
            String[] selectionArgs = {Integer.toString(item.id)};

            db.update(
                    GRATITUDE_TABLE_NAME,
                    values,
                    selection,
                    selectionArgs);

        } catch (Throwable t) {
            AppLog.error(context, "DBHelper.updateGratitude exception - " + t.getLocalizedMessage());
        } finally {
            if (db != null)
                db.close();
        }
    }

    public static void addSelectedDefaultNeedHelpButtons(Context context, ArrayList<NeedHelpButton> list) {
        // An empty list returns before any database is opened. A null list throws here, outside
        // the try, so the exception reaches the caller instead of being logged.
        if (list.size() == 0) return;

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);

            db = dbHelper.getReadableDatabase();

            // insert only the buttons whose id is not in the table yet
            for (NeedHelpButton item : list) {
                // An empty column array makes the query select every column. Duplicate ids in the
                // list are inserted once, because this query runs on the same connection and sees
                // the row inserted for the earlier duplicate.
                cursor = db.query(NEEDHELPBUTTONS_TABLE_NAME, new String[]{}, NEEDHELPBUTTONS_DB__ID + " = ?", new String[]{Integer.toString(item.id)}, null, null, null);
                if (cursor.getCount() < 1) {
                    // The open connection is passed in, so the insert must finish before the
                    // finally block closes it.
                    insertNeedHelpButton(db, item);
                }
            }


        } catch (Throwable t) {
            AppLog.error(context, "DBHelper.addSelectedDefaultNeedHelpButtons exception - " + t.getLocalizedMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
    }

    public static ActivityRecord getActivityRecordById(Context context, int id) {
        ActivityRecord activityRecord = null;

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);

            db = dbHelper.getReadableDatabase();

            // An empty column array selects all columns, which the getColumnIndex lookups below
            // rely on. The column-to-field mapping repeats readActivity, so a change to one must
            // be made in the other too.
            cursor = db.query(ACTIVITIES_TABLE_NAME, new String[]{}, ACTIVITIES_DB__ID + " = ?", new String[]{Integer.toString(id)}, null, null, null);
            // Returns null when no row has this id, as well as on error.
            if (cursor.moveToFirst()) {
                activityRecord = new ActivityRecord(

                        cursor.getInt(cursor.getColumnIndex(ACTIVITIES_DB__ID)),

                        cursor.getInt(cursor.getColumnIndex(ACTIVITIES_DB__SELECTED)) == 1,
                        cursor.getInt(cursor.getColumnIndex(ACTIVITIES_DB__ENABLED)) == 1,
                        cursor.getInt(cursor.getColumnIndex(ACTIVITIES_DB__DELETED)) == 1,

                        cursor.getString(cursor.getColumnIndex(ACTIVITIES_DB__NAME)),
                        cursor.getInt(cursor.getColumnIndex(ACTIVITIES_DB__ICONRESOURCEID)),

                        cursor.getInt(cursor.getColumnIndex(ACTIVITIES_DB__USERORDER)),
                        cursor.getString(cursor.getColumnIndex(ACTIVITIES_DB__RECOMMENDATION))
                );
            }
        } catch (Throwable t) {
            AppLog.error(context, "DBHelper.getActivityRecordById exception - " + t.getLocalizedMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        return activityRecord;
    }
}
