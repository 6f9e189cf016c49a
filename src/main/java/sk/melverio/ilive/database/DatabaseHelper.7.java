package sk.melverio.ilive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import datetime.DateUtils;
import app.locale.LocaleHelper;
import sk.melverio.ilive.database.model.ActivityRecord;
import sk.melverio.ilive.database.model.GoalStep;
import sk.melverio.ilive.database.model.Goal;
import sk.melverio.ilive.database.model.Gratitude;
import sk.melverio.ilive.database.model.MoodRecord;
import sk.melverio.ilive.database.model.NeedHelpButton;
import sk.melverio.ilive.needhelp.NeedHelpDefaults;
import sk.melverio.utils.log.AppLog;

/**
 * Database Helper.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private Context context;

    /**
     * Inserts the default need-help buttons for the app language.
     */
    private void seedNeedHelpButtons(Context context, SQLiteDatabase db) {
        ArrayList<NeedHelpButton> arrayList;
        String countryCode;
        int i;
        NeedHelpButton needHelpButton;

        countryCode = LocaleHelper.getAppLanguage();
        arrayList = NeedHelpDefaults.getDefaultButtons(context, countryCode);
        for (i=0;i<arrayList.size();i++) {
            needHelpButton = arrayList.get(i);
            insertNeedHelpButton(db, needHelpButton);
        }
    }

    /**
     * Read GOALS record.
     */
    public static Goal readGoal(Cursor cursor, int position) {
        Goal goal;
        if ((cursor != null) && (position < cursor.getCount()) && (position >= 0)) {
            if (cursor.moveToPosition(position)) {
                goal = new Goal(
                        cursor.getInt(cursor.getColumnIndex("_id")),
                        (cursor.getInt(cursor.getColumnIndex("SELECTED")) == 1),
                        (cursor.getInt(cursor.getColumnIndex("ENABLED")) == 1),
                        (cursor.getInt(cursor.getColumnIndex("DELETED")) == 1),
                        (cursor.getInt(cursor.getColumnIndex("ADDEDBYUSER")) == 1),
                        cursor.getInt(cursor.getColumnIndex("COLOR")),
                        cursor.getInt(cursor.getColumnIndex("NUMBEROFSTEPS")),
                        cursor.getInt(cursor.getColumnIndex("NUMBEROFFULFILLEDSTEPS")),
                        cursor.getString(cursor.getColumnIndex("GOALTEXT")),
                        cursor.getString(cursor.getColumnIndex("AFTERTEXT")),
                        cursor.getInt(cursor.getColumnIndex("USERORDER"))
                );
                return (goal);
            }
        }

        goal = null;
        return (goal);
    }

    /**
     * Inserts GOALS table value.
     */
    public static long insertGoal(
            Context context,
            Goal goal
    ) {
        long _id;
        DatabaseHelper databaseHelper;
        SQLiteDatabase db = null;
        ContentValues contentValues;

        _id = -1;
        try {
            databaseHelper = new DatabaseHelper(context);
            db = databaseHelper.getWritableDatabase();
            contentValues = new ContentValues();
            // Booleans are stored as integers 1 and 0, which matches the "== 1" test in readGoal.
            contentValues.put("SELECTED", goal.selected);
            contentValues.put("ENABLED", goal.enabled);
            contentValues.put("DELETED", goal.deleted);
            contentValues.put("ADDEDBYUSER", goal.addedByUser);
            contentValues.put("COLOR", goal.color);
            contentValues.put("NUMBEROFSTEPS", goal.numberOfSteps);
            contentValues.put("NUMBEROFFULFILLEDSTEPS", goal.numberOfFulfilledSteps);
            contentValues.put("GOALTEXT", goal.goalText);
            contentValues.put("AFTERTEXT", goal.afterText);
            contentValues.put("USERORDER", goal.userOrder);

            _id = db.insert("GOALS", null, contentValues);
        } catch (Throwable any) {
            AppLog.logError(context, "DBHelper.insertGoal exception - "+any.getLocalizedMessage());
        } finally {
            if(db != null) {
                db.close();
            }
        }

        return (_id);
    }

    /**
     * Create NEEDHELPBUTTONS table.
     */
    private void createNeedHelpTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE NEEDHELPBUTTONS (_id INTEGER, " +
                "SELECTED NUMERIC, " +
                "ENABLED NUMERIC, " +
                "EDITABLE NUMERIC, " +
                "MAINTEXT TEXT, " +
                "SECONDARYTEXT TEXT, " +
                "TERTIARYTEXT TEXT, " +
                "COUNTRYCODE TEXT, " +
                "WEB TEXT, " +
                "ICON BLOB, " +
                "ACTIONTYPE INTEGER, " +
                "ACTIONSTRING TEXT, " +
                "USERORDER INTEGER" +
                ");");

        // Seeding runs on the db being created and reads the context field, which must already be
        // set at this point.
        seedNeedHelpButtons(this.context, db);
    }

    /**
     * Reads GOALSTEPS value.
     */
    public static GoalStep readGoalStep(Cursor cursor, int position) {
        GoalStep goalStep;
        if ((cursor != null) && (position < cursor.getCount()) && (position >= 0)) {
            if (cursor.moveToPosition(position)) {
                goalStep = new GoalStep(
                        cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getLong(cursor.getColumnIndex("GOALID")),
                        (cursor.getInt(cursor.getColumnIndex("SELECTED")) == 1),
                        (cursor.getInt(cursor.getColumnIndex("ENABLED")) == 1),
                        (cursor.getInt(cursor.getColumnIndex("DELETED")) == 1),
                        (cursor.getInt(cursor.getColumnIndex("FULFILLED")) == 1),
                        cursor.getString(cursor.getColumnIndex("STEPNAME")),
                        cursor.getString(cursor.getColumnIndex("DESCRIPTION")),
                        cursor.getInt(cursor.getColumnIndex("USERORDER"))
                );
                return (goalStep);
            }
        }

        goalStep = null;
        return (goalStep);
    }

    /**
     * Writes into the caller's open database and leaves it open. The caller owns the connection.
     * Returns the new rowid, or -1 if the insert fails.
     */
    public static long insertGoalRow(SQLiteDatabase db, Goal goal) {
        ContentValues contentValues;
        long rowId;

        contentValues = new ContentValues();
        contentValues.put("SELECTED", goal.selected);
        contentValues.put("ENABLED", goal.enabled);
        contentValues.put("DELETED", goal.deleted);
        contentValues.put("ADDEDBYUSER", goal.addedByUser);
        contentValues.put("COLOR", goal.color);
        contentValues.put("NUMBEROFSTEPS", goal.numberOfSteps);
        contentValues.put("NUMBEROFFULFILLEDSTEPS", goal.numberOfFulfilledSteps);
        contentValues.put("GOALTEXT", goal.goalText);
        contentValues.put("AFTERTEXT", goal.afterText);
        contentValues.put("USERORDER", goal.userOrder);

        rowId = db.insert("GOALS", null, contentValues);

        return(rowId);
    }

    /**
     * Creates PHOTOS table.
     */
    private void createPhotosTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE PHOTOS (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "SELECTED NUMERIC, " +
                "ENABLED NUMERIC, " +
                "DELETED NUMERIC, " +
                "NOTE TEXT, " +
                "FILENAME TEXT, " +
                "GROUPNAME TEXT, " +
                "TIMESTAMP INTEGER, " +
                "USERORDER INTEGER);");
    }

    /**
     * Same contract as readGoal: null for a null cursor, an out-of-range position or a failed
     * move. The date is kept as text in the YYYYMMDD column.
     */
    public static Gratitude readGratitude(Cursor cursor, int position) {
        Gratitude gratitude;
        if ((cursor != null) && (position < cursor.getCount()) && (position >= 0)) {
            if (cursor.moveToPosition(position)) {
                gratitude = new Gratitude(
                        cursor.getInt(cursor.getColumnIndex("_id")),
                        (cursor.getInt(cursor.getColumnIndex("SELECTED")) == 1),
                        (cursor.getInt(cursor.getColumnIndex("ENABLED")) == 1),
                        (cursor.getInt(cursor.getColumnIndex("DELETED")) == 1),
                        cursor.getLong(cursor.getColumnIndex("TIMESTAMP")),
                        cursor.getString(cursor.getColumnIndex("YYYYMMDD")),
                        cursor.getString(cursor.getColumnIndex("TXT"))
                );
                return (gratitude);
            }
        }

        gratitude = null;
        return (gratitude);
    }

    /**
     * Inserts GOALSTEPS to table.
     */
    public static void insertGoalStep(
            Context context,
            GoalStep goalStep
    ) {
        DatabaseHelper databaseHelper;
        SQLiteDatabase db = null;
        ContentValues contentValues;

        try {
            databaseHelper = new DatabaseHelper(context);
            db = databaseHelper.getWritableDatabase();
            contentValues = new ContentValues();
            contentValues.put("GOALID", goalStep.goalId);
            contentValues.put("SELECTED", goalStep.selected);
            contentValues.put("ENABLED", goalStep.enabled);
            contentValues.put("DELETED", goalStep.deleted);
            contentValues.put("FULFILLED", goalStep.fulfilled);
            contentValues.put("STEPNAME", goalStep.stepName);
            contentValues.put("DESCRIPTION", goalStep.description);
            contentValues.put("USERORDER", goalStep.userOrder);

            db.insert("GOALSTEPS", null, contentValues);
        } catch (Throwable any) {
            AppLog.logError(context, "DBHelper.insertGoalStep exception - "+any.getLocalizedMessage());
        } finally {
            if(db != null) {
                db.close();
            }
        }

        return;
    }

    /**
     * Create two tables for problems and solutions.
     */
    private static void createProblemTables(
            SQLiteDatabase db,
            Context context
    ) {
        db.execSQL("CREATE TABLE PROBLEMS (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "SELECTED NUMERIC, " +
                "ENABLED NUMERIC, " +
                "DELETED NUMERIC, " +
                "ADDEDBYUSER NUMERIC, " +
                "COLOR INTEGER, " +
                "ICONRESOURCEID INTEGER, " +
                "PROBLEMNAME TEXT, " +
                "PROBLEMDESCRITION TEXT, " +
                "USERORDER INTEGER);");
        db.execSQL("CREATE TABLE SOLUTIONS (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "PROBLEMID INTEGER, " +
                "SELECTED NUMERIC, " +
                "ENABLED NUMERIC, " +
                "DELETED NUMERIC, " +
                "BUTTONS INTEGER, " +
                "SOLUTION TEXT, " +
                "DESCRIPTION TEXT, " +
                "USERORDER INTEGER);");

        // Defaults are inserted through the same db handle right after the tables exist. Asking
        // this helper for a database again while it is being created would fail.
        insertDefaultProblems(context, db);
    }

    /**
     * Compares the given mood with the last recorded mood, if that one is
     * younger than two days.
     */
    public static int getMoodChange(Context context, int currentMood) {
        MoodRecord moodRecord = null;
        DatabaseHelper databaseHelper;
        SQLiteDatabase db = null;
        long twoDaysAgo;
        Cursor cursor = null;
        String sql;

        // Moods are on a 1..5 scale. Anything else gets -99 without touching the database.
        if ((currentMood < 1) || (currentMood > 5)) {
            return(-99);
        }

        try {
            databaseHelper = new DatabaseHelper(context);
            db = databaseHelper.getReadableDatabase();

            // Same query as getMoodChange: the newest mood by _id.
            sql = "SELECT * FROM MOODS ORDER BY _id DESC LIMIT 1;";
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // With LIMIT 1 the last row is the only row, the one with the highest _id.
                    cursor.moveToLast();
                    moodRecord = readMoodRecord(cursor);
                }
            }

        } catch (Throwable any) {
            AppLog.logError(context, "DBHelper.getHowMoodChange exception - "+any.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if(db != null) {
                db.close();
            }
        }

        if (moodRecord == null) {return(-99);}
        // 48*60*60*1000 is 172,800,000 ms and is computed in int arithmetic. It fits, but a span
        // of 25 days (2,160,000,000) would not, so longer spans need a long factor.
        twoDaysAgo = DateUtils.getCurrentTimeMillis() - 48*60*60*1000;
        // A record exactly 48 hours old already counts as too old.
        if (moodRecord.timestamp <= twoDaysAgo) {return(-99);}

        // A rise counts as 1 only when it ends at 3 or above, so 1 to 2 falls through to -99. An
        // equal mood is 0.
        if (currentMood > moodRecord.mood) {
            if (currentMood >= 3) {
                return(1);
            }
        } else if (currentMood == moodRecord.mood) {
            return(0);
        } else {
            if (moodRecord.mood - currentMood >= 2) {
                return(-1);
            } else if (currentMood < 3) {
                return(-1);
            }
        }

        return(-99);
    }

    /**
     * Inserts GOALSTEPS row.
     */
    public static void insertGoalStepRow(SQLiteDatabase db, GoalStep goalStep ) {
        ContentValues contentValues;
        contentValues = new ContentValues();
        contentValues.put("GOALID", goalStep.goalId);
        contentValues.put("SELECTED", goalStep.selected);
        contentValues.put("ENABLED", goalStep.enabled);
        contentValues.put("DELETED", goalStep.deleted);
        contentValues.put("FULFILLED", goalStep.fulfilled);
        contentValues.put("STEPNAME", goalStep.stepName);
        contentValues.put("DESCRIPTION", goalStep.description);
        contentValues.put("USERORDER", goalStep.userOrder);

        db.insert("GOALSTEPS", null, contentValues);
    }

    /**
     * Creates the QUOTES table.
     */
    private static void createQuotesTable(
            SQLiteDatabase db,
            Context context
    ) {
        db.execSQL("CREATE TABLE QUOTES (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "SELECTED NUMERIC, " +
                "ENABLED NUMERIC, " +
                "DELETED NUMERIC, " +
                "ADDEDBYUSER NUMERIC, " +
                "QUOTE TEXT, " +
                "USERORDER INTEGER);");

        // Seeds through the same db handle, right after the table is created.
        insertDefaultPowers(context, db);
    }

    /**
     * Compares the given mood with the last recorded mood, if that one is
     * younger than two days before the given time.
     */
    public static int getMoodChangeSince(Context context, int currentMood, long currentTimeMillis) {
        MoodRecord moodRecord = null;
        DatabaseHelper databaseHelper;
        SQLiteDatabase db = null;
        long twoDaysAgo;
        Cursor cursor = null;
        String sql;

        if ((currentMood < 1) || (currentMood > 5)) {
            return(-99);
        }

        try {
            databaseHelper = new DatabaseHelper(context);
            db = databaseHelper.getReadableDatabase();

            sql = "SELECT * FROM MOODS ORDER BY _id DESC LIMIT 1;";
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToLast();
                    moodRecord = readMoodRecord(cursor);
                }
            }

        } catch (Throwable any) {
            AppLog.logError(context, "DBHelper.getHowMoodChange exception - "+any.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if(db != null) {
                db.close();
            }
        }

        if (moodRecord == null) {return(-99);}
        twoDaysAgo = currentTimeMillis - 48*60*60*1000;
        if (moodRecord.timestamp <= twoDaysAgo) {return(-99);}

        if (currentMood > moodRecord.mood) {
            return(1);
        } else if (currentMood == moodRecord.mood) {
            return(0);
        } else {
            return(-1);
        }
    }

    /**
     * Inserts GRATITUDE record to table.
     */
    public static void insertGratitude(
            Context context,
            Gratitude gratitude
    ) {
        DatabaseHelper databaseHelper;
        SQLiteDatabase db = null;
        ContentValues contentValues;

        try {
            databaseHelper = new DatabaseHelper(context);
            db = databaseHelper.getWritableDatabase();
            contentValues = new ContentValues();
            contentValues.put("SELECTED", gratitude.selected);
            contentValues.put("ENABLED", gratitude.enabled);
            contentValues.put("DELETED", gratitude.deleted);
            contentValues.put("TIMESTAMP", gratitude.timestamp);
            contentValues.put("YYYYMMDD", gratitude.date);
            contentValues.put("TXT", gratitude.text);

            db.insert("GRATITUDE", null, contentValues);
        } catch (Throwable any) {
            AppLog.logError(context, "DBHelper.insertGratitude exception - "+any.getLocalizedMessage());
        } finally {
            if(db != null) {
                db.close();
            }
        }

        return;
    }

    /**
     * Creates the SAFETYPLAN table and fills in its defaults.
     */
    private static void createSafetyPlanTable(
            SQLiteDatabase db,
            Context context
    ) {
        db.execSQL("CREATE TABLE SAFETYPLAN (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "SELECTED NUMERIC, " +
                "ENABLED NUMERIC, " +
                "DELETED NUMERIC, " +
                "ADDEDBYUSER NUMERIC, " +
                "BUTTONS INTEGER, " +
                "QUESTION TEXT, " +
                "ANSWER TEXT, " +
                "TIP TEXT, " +
                "FOREXAMPLE TEXT, " +
                "USERORDER INTEGER);");

        // Seeds through the same db handle, right after the table is created.
        insertDefaultSafetyPlans(context, db);
    }

    /**
     * Retrieves highest USERORDER from ACTIVITIES.
     */
    public static Integer getLastActivityOrder(Context context) {
        ActivityRecord activityRecord = null;
        DatabaseHelper databaseHelper;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String sql;

        try {
            databaseHelper = new DatabaseHelper(context);
            db = databaseHelper.getReadableDatabase();

            // The row with the highest USERORDER. Rows with equal order have no defined tie-break.
            sql = "SELECT * FROM ACTIVITIES ORDER BY USERORDER DESC LIMIT 1;";
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    activityRecord = readActivity(cursor, 0);
                }
            }

        } catch (Throwable any) {
            AppLog.logError(context, "DBHelper.getLastActivityOrder exception - "+any.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if(db != null) {
                db.close();
            }
        }

        if (activityRecord == null) {
            return(null);
        }

        return(activityRecord.userOrder);
    }

    /**
     * Insert mood record.
     */
    public static void insertMood(
            Context context,
            long timeStamp,
            boolean evaluated,
            boolean selected,
            int mood,
            int source,
            int change,
            String note,
            ArrayList<Integer> activityIds
    ) {
        DatabaseHelper databaseHelper;
        SQLiteDatabase db = null;
        ContentValues contentValues;
        long rowId;
        ContentValues contentValues2;

        try {
            // A null note is stored as an empty string.
            if (note == null) {
                note = "";
            }
            databaseHelper = new DatabaseHelper(context);
            db = databaseHelper.getReadableDatabase();
            contentValues = new ContentValues();
            contentValues.put("TIMESTAMP", timeStamp);
            contentValues.put("EVALUATED", evaluated);
            contentValues.put("SELECTED", selected);
            contentValues.put("MOOD", mood);
            contentValues.put("SOURCE", source);
            contentValues.put("CHANGE", change);
            contentValues.put("NOTE", note);

            rowId = db.insert("MOODS", null, contentValues);

            // A null or empty list inserts the mood alone, with no CAUSES rows.
            if (activityIds != null) {
                if (activityIds.size() > 0) {
                    for (int i=0;i<activityIds.size();i++) {
                        contentValues2 = new ContentValues();
                        // Each cause row is linked to the mood row just inserted through the rowid
                        // that insert returned.
                        contentValues2.put("MOODRECORDID", rowId);
                        contentValues2.put("ACTIVITYID", activityIds.get(i));
                        db.insert("CAUSES", null, contentValues2);
                    }
                }
            }

        } catch (Throwable any) {
            AppLog.logError(context, "DBHelper.insertMood exception - "+any.getLocalizedMessage());
        } finally {
            if(db != null) {
                db.close();
            }
        }

        return;
    }

    /**
     * Creates THOUGHTS table.
     */
    private void createThoughtsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE THOUGHTS (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "SELECTED NUMERIC, " +
                "ENABLED NUMERIC, " +
                "DELETED NUMERIC, " +
                "TIMESTAMP INTEGER, " +
                "YYYYMMDD TEXT, " +
                "THOUGHT TEXT, " +
                "ENERGY NUMERIC, " +
                "ACTIVITY TEXT, " +
                "SOURCE TEXT);");
    }

    /**
     * Retrieves last mood from database.
     */
    public static int getLastMood(Context context) {
        MoodRecord moodRecord = null;
        DatabaseHelper databaseHelper;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String sql;

        try {
            databaseHelper = new DatabaseHelper(context);
            db = databaseHelper.getReadableDatabase();

            // Same query as getMoodChange: the newest mood by _id.
            sql = "SELECT * FROM MOODS ORDER BY _id DESC LIMIT 1;";
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToLast();
                    moodRecord = readMoodRecord(cursor);
                }
            }

        } catch (Throwable any) {
            AppLog.logError(context, "DBHelper.getLastMood exception - "+any.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if(db != null) {
                db.close();
            }
        }

        // Returns 0 when there is no mood or the read fails. 0 lies outside the 1..5 mood scale.
        if (moodRecord == null) {
            return(0);
        } else {
            return(moodRecord.mood);
        }
    }

    /**
     * Create needHelp button record.
     */
    public static void insertNeedHelpButtonFromRecord(
            Context context,
            NeedHelpButton needHelpButton
    ) {
        DatabaseHelper databaseHelper;
        SQLiteDatabase db = null;

        try {
            databaseHelper = new DatabaseHelper(context);
            db = databaseHelper.getReadableDatabase();

            insertNeedHelpButton(db,needHelpButton);
        } catch (Throwable any) {
            AppLog.logError(context, "DBHelper.insertNeedHelpButtonFromRecord exception - "+any.getLocalizedMessage());
        } finally {
            if(db != null) {
                db.close();
            }
        }
    }

    /**
     * Create TIPS table.
     */
    private static void createTipsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE TIPS (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "SELECTED NUMERIC, " +
                "ENABLED NUMERIC, " +
                "DELETED NUMERIC, " +
                "COLOR INTEGER, " +
                "TITLE TEXT, " +
                "TXT TEXT, " +
                "USERORDER INTEGER);");
    }

    /**
     * Retrieves last mood record from database.
     */
    public static MoodRecord getLastMoodRecord(Context context) {
        MoodRecord moodRecord = null;
        DatabaseHelper databaseHelper;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String sql;

        try {
            databaseHelper = new DatabaseHelper(context);
            db = databaseHelper.getReadableDatabase();

            sql = "SELECT * FROM MOODS ORDER BY _id DESC LIMIT 1;";
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToLast();
                    moodRecord = readMoodRecord(cursor);
                }
            }
        } catch (Throwable any) {
            AppLog.logError(context, "DBHelper.getLastMoodRecord exception - "+any.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if(db != null) {
                db.close();
            }
        }

        return(moodRecord);
    }

}
