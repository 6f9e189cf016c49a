/*
 * Stores and reads all of the app's records in one SQLite database. The records include mood
 * records and the CAUSES rows that link them to activities, need-help buttons, quotes, tips,
 * photos, diary, gratitude, thought and dream entries, avoid items, achievements, safety plan
 * answers, goals with their steps, and problems with their solutions. Most public static methods
 * that take a Context create a DatabaseHelper, open the database, run one insert, update, delete
 * or query, log any failure through AppLog and close the database in finally, so callers get 0,
 * -1, null or an empty list instead of an exception. Methods that take an SQLiteDatabase leave
 * opening and closing to their caller, which lets seeding and reset code run many writes on one
 * connection. The first open calls onCreate, which goes through upgrade to create every table and
 * fill several of them with defaults from resource catalogs, and the loadDefault methods later
 * delete the built-in rows and insert those defaults again.
 */
package sk.melverio.ilive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import app.graphics.BitmapUtils;
import app.locale.LocaleHelper;
import datetime.DateUtils;
import java.util.ArrayList;
import java.util.List;
import sk.melverio.ilive.R;
import sk.melverio.ilive.cause.CauseCatalog;
import sk.melverio.ilive.database.model.Achievement;
import sk.melverio.ilive.database.model.ActivityRecord;
import sk.melverio.ilive.database.model.Avoid;
import sk.melverio.ilive.database.model.DiaryEntry;
import sk.melverio.ilive.database.model.Dream;
import sk.melverio.ilive.database.model.Goal;
import sk.melverio.ilive.database.model.GoalStep;
import sk.melverio.ilive.database.model.Gratitude;
import sk.melverio.ilive.database.model.MoodRecord;
import sk.melverio.ilive.database.model.NeedHelpButton;
import sk.melverio.ilive.database.model.Photo;
import sk.melverio.ilive.database.model.Problem;
import sk.melverio.ilive.database.model.Quote2;
import sk.melverio.ilive.database.model.Quote;
import sk.melverio.ilive.database.model.SafetyPlanRecord;
import sk.melverio.ilive.database.model.Solution;
import sk.melverio.ilive.database.model.Thought;
import sk.melverio.ilive.mypower.goals.GoalDefaults;
import sk.melverio.ilive.mypower.quotes.Quotes;
import sk.melverio.ilive.mysafety.avoid.AvoidPresets;
import sk.melverio.ilive.mysafety.patterns.PatternDefaults;
import sk.melverio.ilive.mysafety.plan.DefaultSafetyPlans;
import sk.melverio.ilive.needhelp.NeedHelpDefaults;
import sk.melverio.utils.log.AppLog;

/**
 * Each instance lives only for one static call: the method creates it, asks it for a database,
 * works on that database and closes it before returning, so no connection is kept between calls.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Used by the non-static table creators, which read activity names, recommendations and
     * need-help defaults through it while the new database is filled, and by the log messages in
     * onCreate and onUpgrade.
     */
    private Context context;

    /**
     * Names the database file "nmz.db", uses the default cursor factory and declares schema
     * version 1; nothing is opened here, and the first getReadableDatabase or getWritableDatabase
     * on a missing file triggers onCreate.
     */
    public DatabaseHelper(Context context) {
        super(context, "nmz.db", null, 1);
        this.context = context;
    }


    /**
     * Maps the row at position to a NeedHelpButton, or returns null when the cursor is null, the
     * position lies outside 0..count-1 or moveToPosition fails. A flag column counts as true only
     * when it holds exactly 1, which is how Boolean values put into ContentValues are stored. The
     * cursor is left on the row that was read.
     */
    public static NeedHelpButton readNeedHelpButton(Cursor cursor, int position) {
        NeedHelpButton needHelpButton = null;
        if ((cursor != null) && (position < cursor.getCount()) && (position >= 0)) {
            if (cursor.moveToPosition(position)) {
                // Arguments follow the NeedHelpButton constructor order; the ICON blob is turned
                // back into an image by BitmapUtils.bytesToBitmap, the reverse of the
                // bitmapToBytes call used when buttons are written.
                needHelpButton = new NeedHelpButton(cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getInt(cursor.getColumnIndex("SELECTED")) == 1,
                        cursor.getInt(cursor.getColumnIndex("ENABLED")) == 1,
                        cursor.getInt(cursor.getColumnIndex("EDITABLE")) == 1,
                        cursor.getString(cursor.getColumnIndex("MAINTEXT")),
                        cursor.getString(cursor.getColumnIndex("SECONDARYTEXT")),
                        cursor.getString(cursor.getColumnIndex("TERTIARYTEXT")),
                        cursor.getString(cursor.getColumnIndex("COUNTRYCODE")),
                        cursor.getString(cursor.getColumnIndex("WEB")),
                        BitmapUtils.bytesToBitmap(cursor.getBlob(cursor.getColumnIndex("ICON"))),
                        cursor.getInt(cursor.getColumnIndex("ACTIONTYPE")),
                        cursor.getString(cursor.getColumnIndex("ACTIONSTRING")),
                        cursor.getInt(cursor.getColumnIndex("USERORDER")));
            }
        }
        return needHelpButton;
    }


    /**
     * Writes through a database the caller opened and will close, so insertDefaultProblems can
     * insert many solutions on one connection; the row id that insert returns, -1 on failure, is
     * dropped.
     */
    public static void insertSolution(SQLiteDatabase db, Solution solution) {
        ContentValues contentValues = new ContentValues();
        // PROBLEMID ties the solution to its problem row; deleteProblemRecordById and
        // loadDefaultProblems remove solutions by this column, since the schema has no foreign
        // key.
        contentValues.put("PROBLEMID", solution.problemId);
        contentValues.put("SELECTED", solution.selected);
        contentValues.put("ENABLED", solution.enabled);
        contentValues.put("DELETED", solution.deleted);
        // The model's type field goes into the BUTTONS column, which solutionFromCursor reads back
        // into the same constructor position.
        contentValues.put("BUTTONS", solution.type);
        contentValues.put("SOLUTION", solution.title);
        contentValues.put("DESCRIPTION", solution.description);
        contentValues.put("USERORDER", solution.userOrder);
        db.insert("SOLUTIONS", null, contentValues);
    }

    /**
     * Same columns as the overload above, but it opens and closes its own writable database; any
     * Throwable is logged and swallowed, so the caller cannot tell whether the row was stored.
     */
    public static void insertSolution(Context context, Solution solution) {
        SQLiteDatabase db = null;
        try {
            db = (new DatabaseHelper(context)).getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("PROBLEMID", solution.problemId);
            contentValues.put("SELECTED", solution.selected);
            contentValues.put("ENABLED", solution.enabled);
            contentValues.put("DELETED", solution.deleted);
            contentValues.put("BUTTONS", solution.type);
            contentValues.put("SOLUTION", solution.title);
            contentValues.put("DESCRIPTION", solution.description);
            contentValues.put("USERORDER", solution.userOrder);
            db.insert("SOLUTIONS", null, contentValues);
        } catch (Throwable e) {
            AppLog.logError(context, "DBHelper.insertSolution exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }


    // Returns the USERORDER following the highest one in the table, or 0 when the table is empty.
    public static int getNextNeedHelpButtonOrder(SQLiteDatabase db) {
        // Uses the caller's database and leaves it open, because insertNeedHelpButton calls it in
        // the middle of its own writes, including during onCreate seeding.
        NeedHelpButton NeedHelpButton = null;
        Cursor cursor = null;
        try {
            // Only the row with the largest USERORDER is read: with orders 0, 1 and 4 stored, that
            // row has 4 and the result is 5. Any failure is swallowed and gives 0.
            cursor = db.rawQuery("SELECT * FROM NEEDHELPBUTTONS ORDER BY USERORDER DESC LIMIT 1;", null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                NeedHelpButton = readNeedHelpButton(cursor, 0);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return (NeedHelpButton == null) ? 0 : NeedHelpButton.userOrder + 1;
    }



    /**
     * Adds a Thought as a new THOUGHTS row; dateCode is stored in YYYYMMDD and text in THOUGHT,
     * and the generated _id is not returned to the caller.
     */
    public static void insertThought(Context context, Thought thought) {
        SQLiteDatabase db = null;

        try {
            db = (new DatabaseHelper(context)).getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("SELECTED", thought.selected);
            contentValues.put("ENABLED", thought.enabled);
            contentValues.put("DELETED", thought.deleted);
            contentValues.put("TIMESTAMP", thought.timestamp);
            contentValues.put("YYYYMMDD", thought.dateCode);
            contentValues.put("THOUGHT", thought.text);
            contentValues.put("ENERGY", thought.energy);
            contentValues.put("ACTIVITY", thought.activity);
            contentValues.put("SOURCE", thought.source);
            db.insert("THOUGHTS", null, contentValues);
        } catch (Throwable e) {
            AppLog.logError(context, "DBHelper.insertThought exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }

        }

    }

    /**
     * Empties THOUGHTS with a plain DELETE; getReadableDatabase is enough for writing because
     * SQLiteOpenHelper returns the same writable database from it unless the file can only be
     * opened read-only.
     */
    public static void deleteAllThoughts(Context context) {
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getReadableDatabase();
            db.execSQL("delete from THOUGHTS");
        } catch (Throwable e) {
            AppLog.logError(context, "DBHelper.deleteAllThoughtRecords exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }

    }


    // Fills the diary with 100 sample entries, one per day going back from now.
    public static void insertTestDiaryRecords(Context context) {
        SQLiteDatabase db = null;
        // The first entry is dated now and each following one a day earlier, so the hundredth lies
        // 99 days back.
        long timestamp = DateUtils.getCurrentTimeMillis();
        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            for (int i = 0; i < 100; i++) {
                // Every entry is enabled, neither selected nor deleted, carries its compact date
                // in YYYYMMDD and ends its fixed sample text with the localized date; all of them
                // go through the one open connection by way of insertDiaryInDatabase.
                insertDiaryInDatabase(db, new DiaryEntry(0, false, true, false, timestamp, DateUtils.formatDateCompact(timestamp), "Toto je textový zápis v denníku, kde sú popísané všetky ťažké aj krásne okamihy, ktoré som prežil v deň Toto je textový zápis v denníku, kde sú popísané všetky ťažké aj krásne okamihy, ktoré som prežil v deň Toto je textový zápis v denníku, kde sú popísané všetky ťažké aj krásne okamihy, ktoré som prežil v deň Toto je textový zápis v denníku, kde sú popísané všetky ťažké aj krásne okamihy, ktoré som prežil v deň Toto je textový zápis v denníku, kde sú popísané všetky ťažké aj krásne okamihy, ktoré som prežil v deň Toto je textový zápis v denníku, kde sú popísané všetky ťažké aj krásne okamihy, ktoré som prežil v deň Toto je textový zápis v denníku, kde sú popísané všetky ťažké aj krásne okamihy, ktoré som prežil v deň " + DateUtils.formatDateLocalized(timestamp)));
                // 86400000 ms is one day, subtracted after each insert.
                timestamp -= 86400000;
            }
        } catch (Throwable e) {
            AppLog.logError(context, "DBHelper.insertTestDiaryRecords exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }

        }
    }



    // Fills the dream log with 100 sample entries, one per day going back from now.
    public static void insertTestDreams(Context context) {
        SQLiteDatabase db = null;
        // Dates run backwards from now one day per entry, exactly as in insertTestDiaryRecords.
        long timestamp = DateUtils.getCurrentTimeMillis();
        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            for (int i = 0; i < 100; i++) {
                // i % 5 == 0 marks entries 0, 5, 10 and so on as repeated, 20 of the 100; the
                // dream and message texts are the same fixed sample for each entry.
                insertDream(db, new Dream(0, false, true, false, timestamp, DateUtils.formatDateCompact(timestamp), (i % 5) == 0, "Toto je textový zápis sna v záznamníku snov, kde je popísaný celý sen s čo možno najpresnejšími detailami. Toto je textový zápis sna v záznamníku snov, kde je popísaný celý sen s čo možno najpresnejšími detailami.", "Tu je napísané, čo si myslím, alebo čo mi prezradil snár, že mi chce sen oznámiť. Tu je napísané, čo si myslím, alebo čo mi prezradil snár, že mi chce sen oznámiť."));
                timestamp -= 86400000;
            }
        } catch (Throwable e) {
            AppLog.logError(context, "DBHelper.insertTestDreamRecords exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }

        }

    }

    /**
     * Returns how many DREAMS rows had this _id, 1 for an existing dream, or 0 when none matched
     * or the delete threw.
     */
    public static int deleteDreamById(Context context, int id) {
        int deleted = 0;
        SQLiteDatabase db = null;

        try {
            db = (new DatabaseHelper(context)).getWritableDatabase();
            deleted = db.delete("DREAMS", "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            AppLog.logError(context, "DBHelper.deleteDreamRecordById exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }

        }
        return deleted;
    }

    /**
     * The comparison is strict: for a cutoff T a dream stored exactly at T stays and only earlier
     * ones go. Returns the number removed, 0 on error.
     */
    public static int deleteDreamsOlderThan(Context context, long timestamp) {
        int deleted = 0;
        SQLiteDatabase db = null;
        try {
            db = (new DatabaseHelper(context)).getWritableDatabase();
            deleted = db.delete("DREAMS", "TIMESTAMP < ?", new String[]{Long.toString(timestamp)});
        } catch (Throwable e) {
            AppLog.logError(context, "DBHelper.deleteDreamRecordsOlderThan exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return deleted;
    }

    /**
     * Returns the number of DIARY rows removed for this _id, 0 when it does not exist or the
     * delete fails.
     */
    public static int deleteDiaryById(Context context, int id) {
        int deleted = 0;
        SQLiteDatabase db = null;

        try {
            db = (new DatabaseHelper(context)).getWritableDatabase();
            deleted = db.delete("DIARY", "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            AppLog.logError(context, "DBHelper.deleteDiaryRecordById exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }

        }
        return deleted;
    }

    /**
     * Removes diary entries whose TIMESTAMP is strictly below the cutoff and returns how many
     * went; an entry at the cutoff itself is kept.
     */
    public static int deleteDiaryOlderThan(Context context, long timestamp) {
        int deleted = 0;
        SQLiteDatabase db = null;
        try {
            db = (new DatabaseHelper(context)).getWritableDatabase();
            deleted = db.delete("DIARY", "TIMESTAMP < ?", new String[]{Long.toString(timestamp)});
        } catch (Throwable e) {
            AppLog.logError(context, "DBHelper.deleteDiaryRecordsOlderThan exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return deleted;
    }

    /**
     * Removes one AVOID row whatever its ADDEDBYUSER flag, so a preset can be deleted too;
     * loadDefaultAvoid inserts the presets again later.
     */
    public static int deleteAvoidById(Context context, int id) {
        int deleted = 0;
        SQLiteDatabase db = null;

        try {
            db = (new DatabaseHelper(context)).getWritableDatabase();
            deleted = db.delete("AVOID", "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            AppLog.logError(context, "DBHelper.deleteAvoidRecordById exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }

        }
        return deleted;
    }

    // Returns the USERORDER following the highest one in the table, or 0 when the table is empty.
    public static int getNextAvoidOrder(Context context) {
        // Unlike getNextNeedHelpButtonOrder this opens and closes its own database and logs a
        // failure before falling back to 0.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        Avoid avoid = null;
        try {
            db = (new DatabaseHelper(context)).getReadableDatabase();
            // The order counts over every AVOID row, presets and user items alike, so a new item
            // is placed after all of them.
            cursor = db.rawQuery("SELECT * FROM AVOID ORDER BY USERORDER DESC LIMIT 1;", null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                avoid = readAvoid(cursor, 0);
            }
        } catch (Exception e) {
            AppLog.logError(context, "DBHelper.getNextOrderAvoid exception - " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }

        }
        return (avoid == null) ? 0 : avoid.userOrder + 1;
    }

    // Returns the USERORDER following the highest one in the table, or 0 when the table is empty.
    public static int getNextAchievementOrder(Context context) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        Achievement achievement = null;
        try {
            db = (new DatabaseHelper(context)).getReadableDatabase();
            // readAchievement maps the single row so its userOrder can be incremented; with an
            // empty table the cursor has no rows and 0 is returned.
            cursor = db.rawQuery("SELECT * FROM ACHIEVEMENTS ORDER BY USERORDER DESC LIMIT 1;", null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                achievement = readAchievement(cursor, 0);
            }
        } catch (Exception e) {
            AppLog.logError(context, "DBHelper.getNextOrderAchievement exception - " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }

        }
        return (achievement == null) ? 0 : achievement.userOrder + 1;
    }

    // Returns the USERORDER following the highest one in the table, or 0 when the table is empty.
    public static int getNextGoalOrder(Context context) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        Goal goal = null;
        try {
            db = (new DatabaseHelper(context)).getReadableDatabase();
            // Every goal, default or user-added, takes part, so a new goal is numbered after the
            // highest order of them all.
            cursor = db.rawQuery("SELECT * FROM GOALS ORDER BY USERORDER DESC LIMIT 1;", null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                goal = readGoal(cursor, 0);
            }
        } catch (Exception e) {
            AppLog.logError(context, "DBHelper.getNextOrderGoal exception - " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }

        }
        return (goal == null) ? 0 : goal.userOrder + 1;
    }

    // Returns the USERORDER following the highest one in the table, or 0 when the table is empty.
    public static int getNextGoalStepOrder(Context context) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        GoalStep goalStep = null;
        try {
            db = (new DatabaseHelper(context)).getReadableDatabase();
            // USERORDER is taken across the whole GOALSTEPS table, not per goal, so a new step of
            // one goal is numbered after the steps of every goal.
            cursor = db.rawQuery("SELECT * FROM GOALSTEPS ORDER BY USERORDER DESC LIMIT 1;", null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                goalStep = readGoalStep(cursor, 0);
            }
        } catch (Exception e) {
            AppLog.logError(context, "DBHelper.getNextOrderGoalStep exception - " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }

        }
        return (goalStep == null) ? 0 : goalStep.userOrder + 1;
    }

    /**
     * Adds a Quote2 as a TIPS row; userOrder comes from the caller, and getNextOrderTip computes
     * the next free value.
     */
    public static void insertTip(Context context, Quote2 item) {
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("SELECTED", item.selected);
            values.put("ENABLED", item.enabled);
            values.put("DELETED", item.deleted);
            values.put("COLOR", item.color);
            values.put("TITLE", item.title);
            values.put("TXT", item.text);
            values.put("USERORDER", item.userOrder);
            db.insert("TIPS", null, values);
        } catch (Throwable error) {
            AppLog.logError(context, "DBHelper.insertTip exception - " + error.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns the number of GOALS rows removed, 0 on error; the count of deleted steps is not part
     * of the result.
     */
    public static int deleteGoalRecordById(Context context, int id) {
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            // Delete the goal and all of its steps
            int deleted = db.delete("GOALS", "_id = ?", new String[]{Integer.toString(id)});
            // The steps are deleted by GOALID even when no goal row matched the id.
            db.delete("GOALSTEPS", "GOALID = ?", new String[]{Integer.toString(id)});
            count = deleted;
        } catch (Throwable error) {
            AppLog.logError(context, "DBHelper.deleteGoalRecordById exception - " + error.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return count;
    }

    /**
     * The last row by USERORDER is read with photoFromCursor and its userOrder plus one is
     * returned. Errors are swallowed without logging, so the result is then 0.
     */
    public static int getNextOrderPhoto(Context context) {
        int order = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getReadableDatabase();
            // The order spans all photos regardless of GROUPNAME: with highest USERORDER 12 the
            // next photo gets 13.
            cursor = db.rawQuery("SELECT * FROM PHOTOS ORDER BY USERORDER DESC LIMIT 1;", null);
            Photo photo = null;
            if (cursor != null && cursor.getCount() > 0) {
                photo = photoFromCursor(cursor, 0);
            }
            if (photo != null) {
                order = photo.userOrder + 1;
            }
        } catch (Exception e) {
            // ignored, the order falls back to 0
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return order;
    }

    /**
     * Stores a user quote, enabled and flagged ADDEDBYUSER so loadDefaultQuotes will keep it.
     * There is no catch here: an exception from opening the database reaches the caller after
     * finally closes whatever was opened.
     */
    public static void addQuote(Context context, String msg) {
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getReadableDatabase();
            // getNextOrderQuote runs on the same connection before the insert, so the new quote
            // gets the highest stored order plus one, or 0 in an empty table.
            insertQuote(db, false, true, false, true, msg, getNextOrderQuote(db));
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Removes only the step row; the parent goal's NUMBEROFSTEPS and NUMBEROFFULFILLEDSTEPS keep
     * their stored values.
     */
    public static int deleteGoalStepRecordById(Context context, int id) {
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            count = db.delete("GOALSTEPS", "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable error) {
            AppLog.logError(context, "DBHelper.deleteGoalStepRecordById exception - " + error.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return count;
    }

    /**
     * Numbers a new problem after the highest USERORDER in PROBLEMS, built-in and user rows alike;
     * 0 for an empty table or a failed query, which is also logged.
     */
    public static int getNextOrderProblem(Context context) {
        int order = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM PROBLEMS ORDER BY USERORDER DESC LIMIT 1;", null);
            Problem problem = null;
            if (cursor != null && cursor.getCount() > 0) {
                problem = problemFromCursor(cursor, 0);
            }
            if (problem != null) {
                order = problem.userOrder + 1;
            }
        } catch (Exception e) {
            AppLog.logError(context, "DBHelper.getNextOrderProblem exception - " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return order;
    }

    /**
     * Rebuilds ACTIVITIES from CauseCatalog. Dropping the table removes every activity, user-added
     * ones included, and new rows are numbered from the start again; CAUSES rows are then pruned
     * by the current ids.
     */
    public static void loadDefaultActivities(Context context) {
        SQLiteDatabase db = null;
        int i;
        try {
            db = new DatabaseHelper(context).getReadableDatabase();
            // The CREATE statement repeats the schema in createActivitiesTable; the two must stay
            // identical or a reset table would differ from a newly created one.
            db.execSQL("DROP TABLE IF EXISTS ACTIVITIES");
            db.execSQL("CREATE TABLE ACTIVITIES (_id INTEGER PRIMARY KEY AUTOINCREMENT, SELECTED NUMERIC, "
                    + "ENABLED NUMERIC, DELETED NUMERIC, NAME TEXT, ICONRESOURCEID INTEGER, USERORDER INTEGER, "
                    + "RECOMMENDATION TEXT);");
            // Each causeRows entry supplies [0] the icon resource id, [2] the name string
            // resource, [3] the user order, [4] the recommendation string resource and [5] 1 for
            // enabled; every activity starts unselected and not deleted.
            for (i = 0; i < CauseCatalog.causeRows.length; i++) {
                insertActivity(db, false,
                        CauseCatalog.causeRows[i][5] == 1,
                        false,
                        context.getResources().getString(CauseCatalog.causeRows[i][2]),
                        CauseCatalog.causeRows[i][0],
                        CauseCatalog.causeRows[i][3],
                        context.getResources().getString(CauseCatalog.causeRows[i][4]));
            }
            // Causes of the dropped user activities go too, so a new activity can't inherit them.
            db.delete("CAUSES", "ACTIVITYID NOT IN (SELECT _id FROM ACTIVITIES)", null);
        } catch (SQLiteException e) {
            // Only SQLiteException is caught, and it is shown to the user rather than logged; any
            // other exception, such as a missing string resource, reaches the caller after the
            // database is closed.
            AppLog.showMessage(context, R.string.warning_message_database_unavailable);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns the number of GRATITUDE rows removed for this id, 0 when none matched or on error.
     */
    public static int deleteGratitudeRecordById(Context context, int id) {
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            count = db.delete("GRATITUDE", "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable error) {
            AppLog.logError(context, "DBHelper.deleteGratitudeRecordById exception - " + error.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return count;
    }

    /**
     * Works on the caller's database and closes only its own cursor, so addQuote can use it right
     * before inserting.
     */
    public static int getNextOrderQuote(SQLiteDatabase db) {
        int order = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM QUOTES ORDER BY USERORDER DESC LIMIT 1;", null);
            Quote quote = null;
            if (cursor != null && cursor.getCount() > 0) {
                quote = quoteFromCursor(cursor, 0);
            }
            if (quote != null) {
                // Quote keeps its position in a field named order rather than userOrder; with
                // highest stored order 9 the result is 10, and any failure gives 0 without
                // logging.
                order = quote.order + 1;
            }
        } catch (Exception e) {
            // ignored, the order falls back to 0
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return order;
    }

    /**
     * Replaces the built-in avoid items: rows with ADDEDBYUSER 0 are deleted and the presets
     * inserted again, while user-added rows keep their ids and order.
     */
    public static void loadDefaultAvoid(Context context) {
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getReadableDatabase();
            db.delete("AVOID", "ADDEDBYUSER = ?", new String[]{Integer.toString(0)});
            // populateAvoids writes through this same connection, so deletion and reinsertion
            // happen on one open database.
            populateAvoids(context, db);
        } catch (Exception e) {
            AppLog.logError(context, "DBHelper.loadDefaultAvoid exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Removes gratitude entries with TIMESTAMP strictly below the cutoff and returns how many
     * went, 0 on error.
     */
    public static int deleteGratitudeRecordsOlderThan(Context context, long timestamp) {
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            count = db.delete("GRATITUDE", "TIMESTAMP < ?", new String[]{Long.toString(timestamp)});
        } catch (Throwable error) {
            AppLog.logError(context, "DBHelper.deleteGratitudeRecordsOlderThan exception - " + error.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return count;
    }

    /**
     * Numbers a new safety plan record after the highest USERORDER, or 0 when the table is empty
     * or the query fails.
     */
    public static int getNextOrderSafetyPlanRecord(Context context) {
        int order = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM SAFETYPLAN ORDER BY USERORDER DESC LIMIT 1;", null);
            SafetyPlanRecord safetyPlanRecord = null;
            if (cursor != null && cursor.getCount() > 0) {
                safetyPlanRecord = safetyPlanRecordFromCursor(cursor, 0);
            }
            if (safetyPlanRecord != null) {
                order = safetyPlanRecord.userOrder + 1;
            }
        } catch (Exception e) {
            AppLog.logError(context, "DBHelper.getNextOrderOfSafetyPlanRecord exception - " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return order;
    }

    /**
     * Replaces the built-in goals and their steps with fresh defaults; goals the user added, and
     * their steps, are left alone.
     */
    public static void loadDefaultGoals(Context context) {
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getReadableDatabase();
            //delete the steps of the default goals
            Cursor cur = db.query("GOALS", null, "ADDEDBYUSER = ?", new String[]{Integer.toString(0)}, null, null, null);
            // The default goals are read before they are deleted because their ids are the only
            // link to their steps; readGoal moves the cursor to row i for each pass.
            for (int i = 0; i < cur.getCount(); i++) {
                db.delete("GOALSTEPS", "GOALID = ?", new String[]{Long.toString(readGoal(cur, i).id)});
            }
            cur.close();
            //delete the default goals
            db.delete("GOALS", "ADDEDBYUSER = ?", new String[]{Integer.toString(0)});
            // populateGoals inserts the defaults again under new AUTOINCREMENT ids and attaches
            // their steps to those ids.
            populateGoals(context, db);
        } catch (Exception e) {
            AppLog.logError(context, "DBHelper.loadDefaultGoals exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns the number of MOODS rows removed, 0 when the id is unknown or the delete fails.
     */
    public static int deleteMoodRecordById(Context context, int id) {
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            //Delete any related cause too
            int deleted = db.delete("MOODS", "_id = ?", new String[]{Integer.toString(id)});
            // Causes are removed only when a mood row was really deleted, so an unknown id leaves
            // CAUSES untouched.
            if (deleted > 0) {
                db.delete("CAUSES", "MOODRECORDID = ?", new String[]{Integer.toString(id)});
            }
            count = deleted;
        } catch (Throwable error) {
            AppLog.logError(context, "DBHelper.deleteMoodRecordById exception - " + error.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return count;
    }

    /**
     * The order spans the solutions of every problem, not just those of the problem the new
     * solution will belong to.
     */
    public static int getNextOrderSolution(Context context) {
        int order = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM SOLUTIONS ORDER BY USERORDER DESC LIMIT 1;", null);
            Solution solution = null;
            if (cursor != null && cursor.getCount() > 0) {
                solution = solutionFromCursor(cursor, 0);
            }
            if (solution != null) {
                order = solution.userOrder + 1;
            }
        } catch (Exception e) {
            AppLog.logError(context, "DBHelper.getNextOrderSolution exception - " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return order;
    }

    /**
     * Replaces the built-in need-help buttons with the set NeedHelpDefaults.forCountry returns for
     * the given code, keeping every button the user added.
     */
    public static void loadDefaultNeedHelpButtons(Context context, String url) {
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getReadableDatabase();
            // Buttons with ids below 1000000 are the built-in ones
            db.delete("NEEDHELPBUTTONS", "_id < ?", new String[]{Integer.toString(1000000)});
            // Surviving buttons are renumbered 0, 1, 2 before the defaults are appended, so
            // insertNeedHelpButton's next-order lookup places the defaults right after them: with
            // three user buttons left, the defaults get 3, 4 and onwards. renumberNeedHelpButtons
            // reads through a connection of its own but writes through this one.
            renumberNeedHelpButtons(context, db);
            for (NeedHelpButton button : NeedHelpDefaults.forCountry(context, url)) {
                insertNeedHelpButton(db, button);
            }
        } catch (Exception e) {
            AppLog.logError(context, "DBHelper.loadloadDefaultNeedHelpButtons exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Deletes old moods one row at a time so each one's causes can go with it; the result counts
     * mood rows only, for example 3 when three moods lie before the cutoff.
     */
    public static int deleteMoodRecordsOlderThan(Context context, long timestamp) {
        int count = 0;
        Cursor cur = null;
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            //Delete any related cause too
            cur = db.query("MOODS", null, "TIMESTAMP < ?", new String[]{Long.toString(timestamp)}, null, null, null);
            // deleted is overwritten for every row and only added to count when that row's delete
            // succeeded.
            int deleted = 0;
            // readMoodRecord reads whichever row the cursor is on, which moveToNext has just
            // selected.
            while (cur.moveToNext()) {
                MoodRecord mood = readMoodRecord(cur);
                deleted = db.delete("MOODS", "_id = ?", new String[]{Integer.toString(mood.id)});
                if (deleted > 0) {
                    db.delete("CAUSES", "MOODRECORDID = ?", new String[]{Integer.toString(mood.id)});
                    count += deleted;
                }
            }
        } catch (Throwable error) {
            AppLog.logError(context, "DBHelper.deleteMoodRecordsOlderThan exception - " + error.getLocalizedMessage());
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return count;
    }

    /**
     * Numbers a new tip after the highest USERORDER in TIPS; an empty table or a failed query
     * gives 0.
     */
    public static int getNextOrderTip(Context context) {
        int order = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM TIPS ORDER BY USERORDER DESC LIMIT 1;", null);
            Quote2 tip = null;
            if (cursor != null && cursor.getCount() > 0) {
                tip = readTip(cursor, 0);
            }
            if (tip != null) {
                order = tip.userOrder + 1;
            }
        } catch (Exception e) {
            AppLog.logError(context, "DBHelper.getNextOrderTip exception - " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return order;
    }

    /**
     * Replaces the built-in problems and their solutions with fresh defaults; problems the user
     * added keep their rows and solutions.
     */
    public static void loadDefaultProblems(Context context) {
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getReadableDatabase();
            //delete the solutions of the default problems
            Cursor cur = db.query("PROBLEMS", null, "ADDEDBYUSER = ?", new String[]{Integer.toString(0)}, null, null, null);
            // Each default problem is read first so its id can be used to delete its solutions
            // before the problem rows themselves go.
            for (int i = 0; i < cur.getCount(); i++) {
                Problem prob = problemFromCursor(cur, i);
                db.delete("SOLUTIONS", "PROBLEMID = ?", new String[]{Long.toString(prob.id)});
            }
            cur.close();
            //delete the default problems
            db.delete("PROBLEMS", "ADDEDBYUSER = ?", new String[]{Integer.toString(0)});
            // insertDefaultProblems inserts every default problem under a new id and its solutions
            // under that id.
            insertDefaultProblems(context, db);
        } catch (Exception e) {
            AppLog.logError(context, "DBHelper.loadDefaultProblems exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Deletes every row with this _id; the column is not a primary key, so the count reports how
     * many rows matched.
     */
    public static int deleteNeedHelpButtonById(Context context, int id) {
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            count = db.delete("NEEDHELPBUTTONS", "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable error) {
            AppLog.logError(context, "DBHelper.deleteNeedHelpButtonById exception - " + error.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return count;
    }

    /**
     * Buttons added by the user get ids from 1000000 upwards.
     */
    public static int getNextUserNeedHelpButtonId(Context context) {
        NeedHelpButton lastButton = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = new DatabaseHelper(context).getReadableDatabase();
            // Only the row with the largest _id is examined, whether built-in or user-added.
            cursor = database.rawQuery("SELECT * FROM NEEDHELPBUTTONS ORDER BY _id DESC LIMIT 1;", null);
            if (cursor != null && cursor.getCount() > 0) {
                lastButton = readNeedHelpButton(cursor, 0);
            }
        } catch (Throwable e) {
            AppLog.logText(context, "DBHelper.getNextUserNeedHelpButtonId exception - " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

        if (lastButton == null) {
            return 1000000;
        }
        int id = lastButton.id;
        // A largest id below 1000000 means no user button exists yet: a largest id of 57 gives
        // 1000000, while 1000003 gives 1000004; an empty table or a failed query also ends at
        // 1000000.
        if (id < 1000000) {
            return 1000000;
        }
        return id + 1;
    }

    /**
     * Deletes the built-in quotes (ADDEDBYUSER 0) and inserts the defaults again from
     * Quotes.QUOTE_IDS; quotes the user added keep their rows.
     */
    public static void loadDefaultQuotes(Context context) {
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getReadableDatabase();
            database.delete("QUOTES", "ADDEDBYUSER = ?", new String[]{Integer.toString(0)});
            insertDefaultPowers(context, database);
        } catch (Exception e) {
            AppLog.logText(context, "DBHelper.loadloadDefaultQuotes exception - " + e.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Deletes only the PHOTOS row; the file named in FILENAME is not touched here.
     */
    public static int deletePhotoById(Context context, int id) {
        int deleted = 0;
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getWritableDatabase();
            deleted = database.delete("PHOTOS", "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            AppLog.logText(context, "DBHelper.deletePhotoById exception - " + e.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return deleted;
    }

    /**
     * Returns the value of the second newest mood record (the newest one if only one exists), 0 if none.
     */
    public static int getPenultimateMood(Context context) {
        MoodRecord mood = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = new DatabaseHelper(context).getReadableDatabase();
            // The LIMIT travels inside the orderBy argument, which query appends after ORDER BY,
            // giving "ORDER BY _id DESC LIMIT 2"; an empty column array selects every column.
            cursor = database.query("MOODS", new String[0], null, null, null, null, "_id DESC LIMIT 2");
            if (cursor != null && cursor.getCount() > 0) {
                // moveToLast lands on the older of the two newest rows, or on the only row when
                // just one mood exists.
                cursor.moveToLast();
                mood = readMoodRecord(cursor);
            }
        } catch (Throwable e) {
            AppLog.logText(context, "DBHelper.getPenultimateMood exception - " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

        if (mood == null) {
            return 0;
        }
        return mood.mood;
    }

    /**
     * Deletes every SAFETYPLAN row with no ADDEDBYUSER filter, so user-added records go as well,
     * then inserts the defaults again on the same connection.
     */
    public static void loadDefaultSafetyPlanRecords(Context context) {
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getReadableDatabase();
            database.delete("SAFETYPLAN", null, null);
            insertDefaultSafetyPlans(context, database);
        } catch (Exception e) {
            AppLog.logText(context, "DBHelper.loadDefaultSafetyPlanRecords exception - " + e.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Deletes the problem and all its solutions, returns the number of deleted problem records.
     */
    public static int deleteProblemRecordById(Context context, int id) {
        int deleted = 0;
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getWritableDatabase();
            deleted = database.delete("PROBLEMS", "_id = ?", new String[]{Integer.toString(id)});
            // Solutions are deleted by PROBLEMID whether or not the problem row existed.
            database.delete("SOLUTIONS", "PROBLEMID = ?", new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            // A failure after the problem delete still reports 0 to the caller.
            deleted = 0;
            AppLog.logText(context, "DBHelper.deleteProblemRecordById exception - " + e.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return deleted;
    }

    /**
     * Maps the row at position to a Photo, or returns null for a null cursor, a position outside
     * 0..count-1 or a failed move; a flag is true only when its column holds 1.
     */
    public static Photo photoFromCursor(Cursor cursor, int position) {
        Photo item = null;

        if (cursor != null && position < cursor.getCount() && position >= 0 && cursor.moveToPosition(position)) {
            item = new Photo(cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getInt(cursor.getColumnIndex("SELECTED")) == 1,
                    cursor.getInt(cursor.getColumnIndex("ENABLED")) == 1,
                    cursor.getInt(cursor.getColumnIndex("DELETED")) == 1,
                    cursor.getString(cursor.getColumnIndex("NOTE")),
                    cursor.getString(cursor.getColumnIndex("FILENAME")),
                    cursor.getString(cursor.getColumnIndex("GROUPNAME")),
                    cursor.getLong(cursor.getColumnIndex("TIMESTAMP")),
                    cursor.getInt(cursor.getColumnIndex("USERORDER")));
        }

        return item;
    }

    /**
     * Returns how many causes refer to the activity, -1 on error.
     */
    public static int numberOfActivityUsage(Context context, int activityId) {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        int count;
        try {
            database = new DatabaseHelper(context).getReadableDatabase();
            // Counts the CAUSES rows naming this activity; the rows are loaded only so getCount
            // can be read, and 0 means no mood refers to the activity.
            cursor = database.query("CAUSES", new String[0], "ACTIVITYID = ?",
                    new String[]{Integer.toString(activityId)}, null, null, null);
            count = cursor.getCount();
        } catch (Throwable e) {
            count = -1;
            AppLog.logText(context, "DBHelper.numberOfActivityUsage exception - " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return count;
    }

    /**
     * Deletes the quote whatever its ADDEDBYUSER flag; a deleted built-in quote comes back after
     * loadDefaultQuotes.
     */
    public static int deleteQuoteById(Context context, int id) {
        int deleted = 0;
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getWritableDatabase();
            deleted = database.delete("QUOTES", "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            AppLog.logText(context, "DBHelper.deleteQuoteById exception - " + e.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return deleted;
    }

    /**
     * The constructor receives ICONRESOURCEID before COLOR, the reverse of their order in the
     * PROBLEMS table.
     */
    public static Problem problemFromCursor(Cursor cursor, int position) {
        Problem problem = null;

        // Same position guard and flag rule as in photoFromCursor.
        if (cursor != null && position < cursor.getCount() && position >= 0 && cursor.moveToPosition(position)) {
            // The description comes from the column spelled PROBLEMDESCRITION, the name
            // createProblemTables gives it.
            problem = new Problem(cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getInt(cursor.getColumnIndex("SELECTED")) == 1,
                    cursor.getInt(cursor.getColumnIndex("ENABLED")) == 1,
                    cursor.getInt(cursor.getColumnIndex("DELETED")) == 1,
                    cursor.getInt(cursor.getColumnIndex("ADDEDBYUSER")) == 1,
                    cursor.getInt(cursor.getColumnIndex("ICONRESOURCEID")),
                    cursor.getInt(cursor.getColumnIndex("COLOR")),
                    cursor.getString(cursor.getColumnIndex("PROBLEMNAME")),
                    cursor.getString(cursor.getColumnIndex("PROBLEMDESCRITION")),
                    cursor.getInt(cursor.getColumnIndex("USERORDER")));
        }

        return problem;
    }

    /**
     * Sets the user order of all need-help buttons to their position in the list.
     */
    public static void renumberNeedHelpButtons(Context context, SQLiteDatabase database) {
        // getAllNeedHelpButtons opens and closes its own connection and orders the list by
        // USERORDER; the updates go through the database passed in. Gaps close up: orders 2, 5, 9
        // become 0, 1, 2.
        ArrayList<NeedHelpButton> buttons = getAllNeedHelpButtons(context);
        if (buttons.size() > 0) {
            for (int position = 0; position < buttons.size(); position++) {
                NeedHelpButton button = buttons.get(position);
                button.userOrder = position;
                // writeNeedHelpButton rewrites every column of the row, not only USERORDER.
                writeNeedHelpButton(database, button);
            }
        }
    }

    /**
     * Returns the number of SAFETYPLAN rows removed for this id, 0 when none matched or on error.
     */
    public static int deleteSafetyPlanRecordById(Context context, int id) {
        int deleted = 0;
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getWritableDatabase();
            deleted = database.delete("SAFETYPLAN", "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            AppLog.logText(context, "DBHelper.deleteSafetyPlanRecordById exception - " + e.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return deleted;
    }

    public static Quote quoteFromCursor(Cursor cursor, int position) {
        Quote quote = null;

        // Same position guard and flag rule as in photoFromCursor.
        if (cursor != null && position < cursor.getCount() && position >= 0 && cursor.moveToPosition(position)) {
            // QUOTE holds the text, and USERORDER ends up in the model's order field that
            // getNextOrderQuote and updateQuote use.
            quote = new Quote(cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getInt(cursor.getColumnIndex("SELECTED")) == 1,
                    cursor.getInt(cursor.getColumnIndex("ENABLED")) == 1,
                    cursor.getInt(cursor.getColumnIndex("DELETED")) == 1,
                    cursor.getInt(cursor.getColumnIndex("ADDEDBYUSER")) == 1,
                    cursor.getString(cursor.getColumnIndex("QUOTE")),
                    cursor.getInt(cursor.getColumnIndex("USERORDER")));
        }

        return quote;
    }

    public static void selectActivitiesOfMoodRecord(Context context, int moodRecordId) {
        // Marks as selected each activity the mood record lists as a cause and leaves the SELECTED
        // flag of other activities as it is. The cause ids come from a separate connection opened
        // and closed before this one, and an empty list skips opening the database at all.
        ArrayList<Integer> activityIds = getCausesOfMoodRecord(context, moodRecordId);
        ContentValues values = new ContentValues();
        // Boolean.TRUE is stored as 1, which the SELECTED = 1 test in getSelectedActivities
        // matches.
        values.put("SELECTED", Boolean.TRUE);
        if (activityIds.size() > 0) {
            SQLiteDatabase database = null;
            try {
                database = new DatabaseHelper(context).getReadableDatabase();
                for (int position = 0; position < activityIds.size(); position++) {
                    database.update("ACTIVITIES", values, "_id = ?",
                            new String[]{Integer.toString(activityIds.get(position).intValue())});
                }
            } catch (Throwable e) {
                AppLog.logText(context, "DBHelper.selectActivitiesOfMoodRecord exception - " + e.getLocalizedMessage());
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * Returns the number of SOLUTIONS rows removed for this id, 0 when none matched or on error.
     */
    public static int deleteSolutionRecordById(Context context, int id) {
        int deleted = 0;
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getWritableDatabase();
            deleted = database.delete("SOLUTIONS", "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            AppLog.logText(context, "DBHelper.deleteSolutionRecordById exception - " + e.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return deleted;
    }

    public static SafetyPlanRecord safetyPlanRecordFromCursor(Cursor cursor, int position) {
        SafetyPlanRecord record = null;

        // Same position guard and flag rule as in photoFromCursor.
        if (cursor != null && position < cursor.getCount() && position >= 0 && cursor.moveToPosition(position)) {
            // BUTTONS is read as an int and then the four texts QUESTION, ANSWER, TIP and
            // FOREXAMPLE, in the order the SafetyPlanRecord constructor takes them.
            record = new SafetyPlanRecord(cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getInt(cursor.getColumnIndex("SELECTED")) == 1,
                    cursor.getInt(cursor.getColumnIndex("ENABLED")) == 1,
                    cursor.getInt(cursor.getColumnIndex("DELETED")) == 1,
                    cursor.getInt(cursor.getColumnIndex("ADDEDBYUSER")) == 1,
                    cursor.getInt(cursor.getColumnIndex("BUTTONS")),
                    cursor.getString(cursor.getColumnIndex("QUESTION")),
                    cursor.getString(cursor.getColumnIndex("ANSWER")),
                    cursor.getString(cursor.getColumnIndex("TIP")),
                    cursor.getString(cursor.getColumnIndex("FOREXAMPLE")),
                    cursor.getInt(cursor.getColumnIndex("USERORDER")));
        }

        return record;
    }

    /**
     * Sets or clears SELECTED on one activity and returns the number of rows changed, 0 for an
     * unknown id or on error.
     */
    public static int selectActivityById(Context context, int id, boolean selected) {
        ContentValues values = new ContentValues();
        values.put("SELECTED", Boolean.valueOf(selected));
        int updated = 0;
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getReadableDatabase();
            updated = database.update("ACTIVITIES", values, "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            AppLog.logText(context, "DBHelper.selectActivityById exception - " + e.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return updated;
    }

    /**
     * Returns the number of THOUGHTS rows removed for this id, 0 when none matched or on error.
     */
    public static int deleteThoughtsRecordById(Context context, int id) {
        int deleted = 0;
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getWritableDatabase();
            deleted = database.delete("THOUGHTS", "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            AppLog.logText(context, "DBHelper.deleteThoughtsRecordById exception - " + e.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return deleted;
    }

    /**
     * Returns the ids of the selected activities, an empty list on error.
     */
    public static ArrayList<Integer> getSelectedActivities(Context context) {
        ArrayList<Integer> activityIds = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getReadableDatabase();
            // The argument "1" matches flags stored from true; no sort order is given, so the ids
            // come in the order SQLite returns them.
            cursor = database.query("ACTIVITIES", new String[0], "SELECTED = ?", new String[]{Integer.toString(1)},
                    null, null, null);
            while (cursor.moveToNext()) {
                activityIds.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
            }
        } catch (Throwable e) {
            // On failure the partly filled list is replaced with an empty one, so callers never
            // get a partial result.
            activityIds = new ArrayList<>();
            AppLog.logText(context, "DBHelper.getSelectedActivities exception - " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return activityIds;
    }

    /**
     * Rewrites every column of the achievement with the given id: date goes into TIMESTAMP,
     * yyyymmdd into YYYYMMDD and photoFile into FILENAME. An id with no row changes nothing and
     * raises no error.
     */
    public static void updateAchievement(Context context, Achievement achievement) {
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("SELECTED", Boolean.valueOf(achievement.selected));
            values.put("ENABLED", Boolean.valueOf(achievement.enabled));
            values.put("DELETED", Boolean.valueOf(achievement.deleted));
            values.put("TIMESTAMP", Long.valueOf(achievement.date));
            values.put("YYYYMMDD", achievement.yyyymmdd);
            values.put("CLIPARTRESOURCEID", Integer.valueOf(achievement.clipartId));
            values.put("FILENAME", achievement.photoFile);
            values.put("TITLE", achievement.title);
            values.put("TXT", achievement.text);
            values.put("USERORDER", Integer.valueOf(achievement.userOrder));
            database.update("ACHIEVEMENTS", values, "_id = ?", new String[]{Integer.toString(achievement.id)});
        } catch (Throwable e) {
            AppLog.logText(context, "DBHelper.updateAchievement exception - " + e.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Removes thoughts with TIMESTAMP strictly below the cutoff and returns how many went, 0 on
     * error.
     */
    public static int deleteThoughtRecordsOlderThan(Context context, long timestamp) {
        int deleted = 0;
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getWritableDatabase();
            deleted = database.delete("THOUGHTS", "TIMESTAMP < ?", new String[]{Long.toString(timestamp)});
        } catch (Throwable e) {
            AppLog.logText(context, "DBHelper.deleteThoughtRecordsOlderThan exception - " + e.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return deleted;
    }

    public static Solution solutionFromCursor(Cursor cursor, int position) {
        Solution solution = null;

        // Same position guard and flag rule as in photoFromCursor.
        if (cursor != null && position < cursor.getCount() && position >= 0 && cursor.moveToPosition(position)) {
            // PROBLEMID is read as a long, the same type insertDefaultProblems passes for the id
            // of a new problem.
            solution = new Solution(cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getLong(cursor.getColumnIndex("PROBLEMID")),
                    cursor.getInt(cursor.getColumnIndex("SELECTED")) == 1,
                    cursor.getInt(cursor.getColumnIndex("ENABLED")) == 1,
                    cursor.getInt(cursor.getColumnIndex("DELETED")) == 1,
                    cursor.getInt(cursor.getColumnIndex("BUTTONS")),
                    cursor.getString(cursor.getColumnIndex("SOLUTION")),
                    cursor.getString(cursor.getColumnIndex("DESCRIPTION")),
                    cursor.getInt(cursor.getColumnIndex("USERORDER")));
        }

        return solution;
    }

    public static int updateActivityById(Context context, int id, boolean selected, boolean enabled, boolean deleted,
            String name, int iconResourceId, int userOrder, String recommendation) {
        // Replaces all editable columns of one activity at once; the values are built before the
        // database is opened, and the number of updated rows, 0 for an unknown id, is returned.
        ContentValues values = new ContentValues();
        values.put("SELECTED", Boolean.valueOf(selected));
        values.put("ENABLED", Boolean.valueOf(enabled));
        values.put("DELETED", Boolean.valueOf(deleted));
        values.put("NAME", name);
        values.put("ICONRESOURCEID", Integer.valueOf(iconResourceId));
        values.put("USERORDER", Integer.valueOf(userOrder));
        values.put("RECOMMENDATION", recommendation);
        int updated = 0;
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getReadableDatabase();
            updated = database.update("ACTIVITIES", values, "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            AppLog.logText(context, "DBHelper.updateActivityById exception - " + e.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return updated;
    }

    /**
     * Returns the number of TIPS rows removed for this id, 0 when none matched or on error.
     */
    public static int deleteTipRecordById(Context context, int id) {
        int deleted = 0;
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getWritableDatabase();
            deleted = database.delete("TIPS", "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            AppLog.logText(context, "DBHelper.deleteTipRecordById exception - " + e.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return deleted;
    }

    /**
     * Column names for ACHIEVEMENTS, used by readAchievement and insertAchievement; they must
     * match the names in createAchievementsTable.
     */
    private static final String ACHIEVEMENTS_TABLE_NAME = "ACHIEVEMENTS";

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

    /**
     * Column names for ACTIVITIES, used by readActivity, getActivityRecordById and the activity
     * writers; DELETED and ICONRESOURCEID stay private while the rest are public.
     */
    public static final String ACTIVITIES_TABLE_NAME = "ACTIVITIES";

    public static final String ACTIVITIES_DB__ID = "_id";
    public static final String ACTIVITIES_DB__SELECTED = "SELECTED";
    public static final String ACTIVITIES_DB__ENABLED = "ENABLED";
    private static final String ACTIVITIES_DB__DELETED = "DELETED";

    public static final String ACTIVITIES_DB__NAME = "NAME";
    private static final String ACTIVITIES_DB__ICONRESOURCEID = "ICONRESOURCEID";
    public static final String ACTIVITIES_DB__USERORDER = "USERORDER";
    public static final String ACTIVITIES_DB__RECOMMENDATION = "RECOMMENDATION";

    /**
     * MOODS_DB__ID holds "_id", the id column name every table here shares, so readThought uses it
     * for THOUGHTS as well.
     */
    public static final String MOOD_TABLE_NAME = "MOODS";

    public static final String MOODS_DB__ID = "_id";
    /**
     * The THOUGHTS_DB__ constants name the columns readThought reads; they must match
     * createThoughtsTable.
     */
    public static final String THOUGHTS_DB__SELECTED = "SELECTED";
    public static final String THOUGHTS_DB__ENABLED = "ENABLED";
    private static final String THOUGHTS_DB__DELETED = "DELETED";

    public static final String THOUGHTS_DB__TIMESTAMP = "TIMESTAMP";
    public static final String THOUGHTS_DB__YYYYMMDD = "YYYYMMDD";
    public static final String THOUGHTS_DB__THOUGHT = "THOUGHT";
    public static final String THOUGHTS_DB__ENERGY = "ENERGY";
    public static final String THOUGHTS_DB__ACTIVITY = "ACTIVITY";
    public static final String THOUGHTS_DB__SOURCE = "SOURCE";

    /**
     * ENABLED is the column enableNeedHelpButtonById changes and getAllEnabledNeedHelpButtons
     * filters on.
     */
    public static final String NEEDHELPBUTTONS_TABLE_NAME = "NEEDHELPBUTTONS";

    private static final String NEEDHELPBUTTONS_DB__ID = "_id";
    public static final String NEEDHELPBUTTONS_DB__ENABLED = "ENABLED";

    /**
     * Column names for GRATITUDE, used by updateGratitude.
     */
    public static final String GRATITUDE_TABLE_NAME = "GRATITUDE";

    public static final String GRATITUDE_DB__ID = "_id";
    public static final String GRATITUDE_DB__SELECTED = "SELECTED";
    public static final String GRATITUDE_DB__ENABLED = "ENABLED";
    private static final String GRATITUDE_DB__DELETED = "DELETED";
    public static final String GRATITUDE_DB__TIMESTAMP = "TIMESTAMP";
    public static final String GRATITUDE_DB__YYYYMMDD = "YYYYMMDD";
    public static final String GRATITUDE_DB__TXT = "TXT";

    /**
     * Column names for DIARY, used by updateDiary.
     */
    public static final String DIARY_TABLE_NAME = "DIARY";

    private static final String DIARY_DB__ID = "_id";
    private static final String DIARY_DB__SELECTED = "SELECTED";
    public static final String DIARY_DB__ENABLED = "ENABLED";
    private static final String DIARY_DB__DELETED = "DELETED";
    public static final String DIARY_DB__TIMESTAMP = "TIMESTAMP";
    private static final String DIARY_DB__YYYYMMDD = "YYYYMMDD";
    private static final String DIARY_DB__TXT = "TXT";

    /**
     * Column names for DREAMS, used by updateDream; REPEATED holds the repeated flag as 1 or 0.
     */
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

    /**
     * GOALID links a step to its goal's _id, the column deleteGoalRecordById and loadDefaultGoals
     * delete steps by.
     */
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

    /**
     * NUMBEROFSTEPS and NUMBEROFFULFILLEDSTEPS are stored counters; they change only through
     * insertGoal, insertGoalRow and updateGoal, not when steps are inserted, updated or deleted.
     */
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

    /**
     * Column names for TIPS, read by readTip.
     */
    private static final String TIPS_DB__ID = "_id";
    private static final String TIPS_DB__SELECTED = "SELECTED";
    public static final String TIPS_DB__ENABLED = "ENABLED";
    private static final String TIPS_DB__DELETED = "DELETED";
    public static final String TIPS_DB__COLOR = "COLOR";
    public static final String TIPS_DB__TITLE = "TITLE";
    public static final String TIPS_DB__TXT = "TXT";
    public static final String TIPS_DB__USERORDER = "USERORDER";

    /**
     * Column names for AVOID; ADDEDBYUSER 0 marks the presets that loadDefaultAvoid replaces.
     */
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


    /**
     * Maps the row at index to a Thought, or returns null for a null cursor, an index outside
     * 0..count-1 or a failed move; ENERGY is read as an int and ACTIVITY and SOURCE as strings.
     */
    public static Thought readThought(Cursor cursor, int index) {
        if (cursor == null || index >= cursor.getCount() || index < 0) return null;
        else

            if (cursor.moveToPosition(index)) {
                return new Thought(

                        cursor.getInt(cursor.getColumnIndex(MOODS_DB__ID)),

                        cursor.getInt(cursor.getColumnIndex(THOUGHTS_DB__SELECTED)) == 1,
                        cursor.getInt(cursor.getColumnIndex(THOUGHTS_DB__ENABLED)) == 1,
                        cursor.getInt(cursor.getColumnIndex(THOUGHTS_DB__DELETED)) == 1,

                        cursor.getLong(cursor.getColumnIndex(THOUGHTS_DB__TIMESTAMP)),
                        cursor.getString(cursor.getColumnIndex(THOUGHTS_DB__YYYYMMDD)),
                        cursor.getString(cursor.getColumnIndex(THOUGHTS_DB__THOUGHT)),

                        cursor.getInt(cursor.getColumnIndex(THOUGHTS_DB__ENERGY)),
                        cursor.getString(cursor.getColumnIndex(THOUGHTS_DB__ACTIVITY)),
                        cursor.getString(cursor.getColumnIndex(THOUGHTS_DB__SOURCE))
                );
            }
            else return null;
    }

    /**
     * Rewrites all columns of the AVOID row with item.id, ADDEDBYUSER included, so saving a preset
     * with that flag set would make loadDefaultAvoid keep it instead of replacing it.
     */
    public static void updateAvoid(Context context, Avoid item) {
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(AVOID_DB__SELECTED, item.selected);
            values.put(AVOID_DB__ENABLED, item.enabled);
            values.put(AVOID_DB__DELETED, item.deleted);

            values.put(AVOID_DB__ADDEDBYUSER, item.addedByUser);

            values.put(AVOID_DB__ICONRESOURCEID, item.iconId);
            values.put(AVOID_DB__TITLE, item.title);
            values.put(AVOID_DB__TXT, item.text);
            values.put(AVOID_DB__EXPERIENCE, item.experience);
            values.put(AVOID_DB__USERORDER, item.userOrder);

            // Which row to update, based on the ID
            String selection = AVOID_DB__ID + " = ?";
            // The id goes in as a bound argument; a non-existent id updates nothing and throws
            // nothing.
            String[] selectionArgs = {Integer.toString(item.id)};

            db.update(
                    AVOID_TABLE_NAME,
                    values,
                    selection,
                    selectionArgs);

        } catch (Throwable t) {
            AppLog.logError(context, "DBHelper.updateAvoid exception - " + t.getLocalizedMessage());
        } finally {
            if (db != null)
                db.close();
        }
    }

    public static int deselectAllActivities(Context context) {
        int retVal = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);

            ContentValues values = new ContentValues();
            // false is stored as 0, the value every reader treats as not selected.
            values.put(ACTIVITIES_DB__SELECTED, false);

            db = dbHelper.getReadableDatabase();
            // The selected rows only set how often the loop runs: the update inside has no WHERE
            // clause, so its first pass clears SELECTED on every activity and later passes repeat
            // that. With no selected activity the update never runs.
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
            AppLog.logError(context, "DBHelper.deselectAllActivities exception - " + t.getLocalizedMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        return retVal;
    }

    public static long getTimeOfLastRegisteredMood(Context context) {
        // The newest mood is the one with the highest _id, not the highest TIMESTAMP.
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
                    cursor.moveToLast();
                    retVal = readMoodRecord(cursor);
                }
            }
        } catch (Throwable t) {
            AppLog.logError(context, "DBHelper.getTimeOfLastRegisteredMood exception - " + t.getLocalizedMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        // The timestamp of that record is returned, or 0 when MOODS is empty or the query fails.
        return retVal != null ? retVal.timestamp : 0;
    }

    /**
     * Overwrites every column except _id of the diary entry with item.id; dateKey is stored in
     * YYYYMMDD.
     */
    public static void updateDiary(Context context, DiaryEntry item) {
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(DIARY_DB__SELECTED, item.selected);
            values.put(DIARY_DB__ENABLED, item.enabled);
            values.put(DIARY_DB__DELETED, item.deleted);

            values.put(DIARY_DB__TIMESTAMP, item.timestamp);
            values.put(DIARY_DB__YYYYMMDD, item.dateKey);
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
            AppLog.logError(context, "DBHelper.updateDiary exception - " + t.getLocalizedMessage());
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Sets ENABLED on one activity and returns the number of rows changed; getAllEnabledActivities
     * and getAllDisabledActivities split the list by this flag.
     */
    public static int enableActivityById(Context context, int activityId, boolean enabled) {
        int retVal = 0;
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);

            ContentValues values = new ContentValues();
            values.put(ACTIVITIES_DB__ENABLED, enabled);

            db = dbHelper.getReadableDatabase();


            retVal = db.update(

                    ACTIVITIES_TABLE_NAME,
                    values,
                    ACTIVITIES_DB__ID + " = ?",
                    new String[]{Integer.toString(activityId)}
            );
        } catch (Throwable t) {
            AppLog.logError(context, "DBHelper.enableActivityById exception - " + t.getLocalizedMessage());
        } finally {
            if (db != null)
                db.close();
        }

        return retVal;
    }

    /**
     * Same bounds rules as readThought: null for a null cursor or an index outside 0..count-1,
     * and the cursor is left on the row that was read.
     */
    public static Quote2 readTip(Cursor cursor, int index) {
        if (cursor == null || index >= cursor.getCount() || index < 0) return null;
        else

            if (cursor.moveToPosition(index)) {
                // COLOR is read as an int before TITLE and TXT, the order the Quote2 constructor
                // takes.
                return new Quote2(

                        cursor.getInt(cursor.getColumnIndex(TIPS_DB__ID)),

                        cursor.getInt(cursor.getColumnIndex(TIPS_DB__SELECTED)) == 1,
                        cursor.getInt(cursor.getColumnIndex(TIPS_DB__ENABLED)) == 1,
                        cursor.getInt(cursor.getColumnIndex(TIPS_DB__DELETED)) == 1,

                        cursor.getInt(cursor.getColumnIndex(TIPS_DB__COLOR)),
                        cursor.getString(cursor.getColumnIndex(TIPS_DB__TITLE)),
                        cursor.getString(cursor.getColumnIndex(TIPS_DB__TXT)),
                        cursor.getInt(cursor.getColumnIndex(TIPS_DB__USERORDER))
                );
            }
            else return null;
    }

    /**
     * Overwrites every column except _id of the dream with dream.id; date goes into YYYYMMDD and
     * repeated is stored as 1 or 0.
     */
    public static void updateDream(Context context, Dream dream) {
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(DREAMS_DB__SELECTED, dream.selected);
            values.put(DREAMS_DB__ENABLED, dream.enabled);
            values.put(DREAMS_DB__DELETED, dream.deleted);

            values.put(DREAMS_DB__TIMESTAMP, dream.timestamp);
            values.put(DREAMS_DB__YYYYMMDD, dream.date);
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
            AppLog.logError(context, "DBHelper.updateDream exception - " + t.getLocalizedMessage());
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Only ENABLED changes; every row with this _id is updated and the count of them returned, 0
     * on error.
     */
    public static int enableNeedHelpButtonById(Context context, int needHelpButtonId, boolean enabled) {
        int retVal = 0;
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);

            ContentValues values = new ContentValues();
            values.put(NEEDHELPBUTTONS_DB__ENABLED, enabled);

            db = dbHelper.getReadableDatabase();


            retVal = db.update(

                    NEEDHELPBUTTONS_TABLE_NAME,
                    values,
                    NEEDHELPBUTTONS_DB__ID + " = ?",
                    new String[]{Integer.toString(needHelpButtonId)}
            );
        } catch (Throwable t) {
            AppLog.logError(context, "DBHelper.enableNeedHelpButtonById exception - " + t.getLocalizedMessage());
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
            // No sort order is given, so the year comes from whichever MOODS row the query returns
            // first.
            cursor = db.query(MOOD_TABLE_NAME, null, null, null, null, null, null);

            if (cursor.moveToFirst()) {
                MoodRecord moodRecord = readMoodRecord(cursor);
                // DateUtils.getYear turns that record's timestamp into the year; an empty table or
                // a failure leaves 0.
                retVal = DateUtils.getYear(moodRecord.timestamp);
            }

            return retVal;
        } catch (Throwable t) {
            AppLog.logError(context, "DBHelper.getYearOfFirstRecord exception - " + t.getLocalizedMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        return retVal;
    }

    /**
     * Overwrites every column except _id of the goal with item.id: stepCount and completedCount go
     * into the two counter columns, title into GOALTEXT and text into AFTERTEXT.
     */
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
            values.put(GOALS_DB__NUMBEROFSTEPS, item.stepCount);
            values.put(GOALS_DB__NUMBEROFFULFILLEDSTEPS, item.completedCount);
            values.put(GOALS_DB__GOALTEXT, item.title);
            values.put(GOALS_DB__AFTERTEXT, item.text);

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
            AppLog.logError(context, "DBHelper.updateGoal exception - " + t.getLocalizedMessage());
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Same bounds rules as readThought. TIMESTAMP is read as a long, and YYYYMMDD as a string.
     */
    public static Achievement readAchievement(Cursor cursor, int index) {
        if (cursor == null || index >= cursor.getCount() || index < 0) return null;
        else

            if (cursor.moveToPosition(index)) {
                // TIMESTAMP is read as a long and YYYYMMDD as a string, followed by the clipart
                // id, file name, title, text and order in the Achievement constructor order.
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
     * Adds an ACHIEVEMENTS row; userOrder is stored as the caller sets it, and
     * getNextAchievementOrder yields the next free value.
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

            values.put(ACHIEVEMENTS_DB__TIMESTAMP, item.date);
            values.put(ACHIEVEMENTS_DB__YYYYMMDD, item.yyyymmdd);

            values.put(ACHIEVEMENTS_DB__CLIPARTRESOURCEID, item.clipartId);
            values.put(ACHIEVEMENTS_DB__FILENAME, item.photoFile);

            values.put(ACHIEVEMENTS_DB__TITLE, item.title);
            values.put(ACHIEVEMENTS_DB__TXT, item.text);

            values.put(ACHIEVEMENTS_DB__USERORDER, item.userOrder);

            db.insert(ACHIEVEMENTS_TABLE_NAME, null, values);
        } catch (Throwable t) {
            AppLog.logError(context, "DBHelper.insertAchievement exception - " + t.getLocalizedMessage());
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * GOALID is rewritten too, so this call can move a step to another goal; completed is stored
     * in FULFILLED.
     */
    public static void updateGoalStep(Context context, GoalStep item) {
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(GOALSTEPS_DB__GOALID, item.goalId);

            values.put(GOALSTEPS_DB__SELECTED, item.selected);
            values.put(GOALSTEPS_DB__ENABLED, item.enabled);
            values.put(GOALSTEPS_DB__DELETED, item.deleted);
            values.put(GOALSTEPS_DB__FULFILLED, item.completed);
            values.put(GOALSTEPS_DB__STEPNAME, item.name);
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
            AppLog.logError(context, "DBHelper.updateGoalStep exception - " + t.getLocalizedMessage());
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Same bounds rules as readThought. getActivityRecordById repeats this mapping, so the two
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
     * Opens its own database; the overload taking an SQLiteDatabase writes the same seven columns
     * for code that already holds a connection, such as createActivitiesTable and
     * loadDefaultActivities.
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
            AppLog.logError(context, "DBHelper.insertActivity exception - " + t.getLocalizedMessage());
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Overwrites every column except _id of the gratitude entry with item.id; compactDate is
     * stored in YYYYMMDD.
     */
    public static void updateGratitude(Context context, Gratitude item) {
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(GRATITUDE_DB__SELECTED, item.selected);
            values.put(GRATITUDE_DB__ENABLED, item.enabled);
            values.put(GRATITUDE_DB__DELETED, item.deleted);

            values.put(GRATITUDE_DB__TIMESTAMP, item.timestamp);
            values.put(GRATITUDE_DB__YYYYMMDD, item.compactDate);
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
            AppLog.logError(context, "DBHelper.updateGratitude exception - " + t.getLocalizedMessage());
        } finally {
            if (db != null)
                db.close();
        }
    }

    public static void addSelectedDefaultNeedHelpButtons(Context context, ArrayList<NeedHelpButton> list) {
        // An empty list returns before any database is opened.
        if (list.size() == 0) return;

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);

            db = dbHelper.getReadableDatabase();

            // insert only the buttons whose id is not in the table yet
            for (NeedHelpButton item : list) {
                // The previous id's cursor is closed before the variable is reused; the last one
                // is closed in finally.
                if (cursor != null)
                    cursor.close();
                cursor = db.query(NEEDHELPBUTTONS_TABLE_NAME, new String[]{}, NEEDHELPBUTTONS_DB__ID + " = ?", new String[]{Integer.toString(item.id)}, null, null, null);
                // Only ids not yet in the table are inserted, so passing the same list twice adds
                // nothing the second time.
                if (cursor.getCount() < 1) {
                    // insertNeedHelpButton keeps the button's own id but places it after the
                    // highest stored USERORDER, so each new button joins the end of the list.
                    insertNeedHelpButton(db, item);
                }
            }


        } catch (Throwable t) {
            AppLog.logError(context, "DBHelper.addSelectedDefaultNeedHelpButtons exception - " + t.getLocalizedMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
    }

    /**
     * Returns null when no activity has this id or the query fails; the mapping repeats
     * readActivity's and must change with it.
     */
    public static ActivityRecord getActivityRecordById(Context context, int id) {
        ActivityRecord activityRecord = null;

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);

            db = dbHelper.getReadableDatabase();

            cursor = db.query(ACTIVITIES_TABLE_NAME, new String[]{}, ACTIVITIES_DB__ID + " = ?", new String[]{Integer.toString(id)}, null, null, null);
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
            AppLog.logError(context, "DBHelper.getActivityRecordById exception - " + t.getLocalizedMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        return activityRecord;
    }


    /**
     * Writes one ACTIVITIES row through the caller's database and drops the row id; the seeding
     * loops use it so all defaults share one connection.
     */
    public static void insertActivity(SQLiteDatabase db,
                                      boolean aSelected,
                                      boolean aEnabled,
                                      boolean aDeleted,
                                      String aName,
                                      int aIconResourceId,
                                      int aUserOrder,
                                      String aRecommendation) {

        ContentValues values = new ContentValues();
        values.put("SELECTED", aSelected);
        values.put("ENABLED", aEnabled);
        values.put("DELETED", aDeleted);
        values.put("NAME", aName);
        values.put("ICONRESOURCEID", aIconResourceId);
        values.put("USERORDER", aUserOrder);
        values.put("RECOMMENDATION", aRecommendation);

        db.insert("ACTIVITIES", null, values);
    }

    /**
     * @param aActivities - activity ids stored as causes of the record
     * @return number of updated mood records, 0 on failure
     */
    public static int updateMoodRecord(Context aContext, 
                                       int aId,
                                       long aTimestamp, 
                                       boolean aEvaluated, 
                                       boolean aSelected,
                                       int aMood,
                                       int aSource,
                                       int aChange,
                                       String aNote,
                                       ArrayList<Integer> aActivities) {
        int out = 0;
        // A null note is stored as the empty string, as insertMood does.
        String note = aNote;
        
        if (note == null) {
            note = "";
        }
        
        ContentValues values = new ContentValues();
        values.put("TIMESTAMP", aTimestamp);
        values.put("EVALUATED", aEvaluated);
        values.put("SELECTED", aSelected);
        values.put("MOOD", aMood);
        values.put("SOURCE", aSource);
        values.put("CHANGE", aChange);
        values.put("NOTE", note);
        
        SQLiteDatabase db = null; 
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(aContext);
            db = dbHelper.getWritableDatabase();
            
            // The mood row is updated first, and causes are touched only when that update hit a
            // row.
            int count = db.update("MOODS", values, "_id = ?", new String[] { Integer.toString(aId) });
            
            //objects in Moods were updated
            if (count > 0) {

                //now update Causes
                db.delete("CAUSES", "MOODRECORDID = ?", new String[] { Integer.toString(aId) });

                // The old causes have just been deleted, so a null or empty list leaves the record
                // with none; otherwise one CAUSES row per element is added, for [3, 8] the pairs
                // (aId, 3) and (aId, 8).
                if (aActivities != null && aActivities.size() > 0) {
                    for (int i = 0; i < aActivities.size(); i++) {
                        // A fresh ContentValues for each cause keeps the mood columns set above
                        // out of the CAUSES insert.
                        values = new ContentValues();
                        values.put("MOODRECORDID", aId);
                        values.put("ACTIVITYID", aActivities.get(i));
                        db.insert("CAUSES", null, values);
                    }
                }
            }
            out = count;
            
        } catch (Throwable e) {
            AppLog.logError(aContext, "DBHelper.updateMoodRecordById exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return out;    
    }

    public static boolean areLastMoodsLessOrEqual(Context aContext,
                                                  int aCount,
                                                  int aMoodValue) {
        // Checks the aCount newest moods by _id: true only when every one of them is at most
        // aMoodValue and younger than 48 hours. For aCount 3 and aMoodValue 2, moods 2, 1, 2 all
        // from yesterday give true, while a 3 among them or one older than two days gives false.
        boolean out = false;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(aContext);
            db = dbHelper.getReadableDatabase();

            cursor = db.query("MOODS", new String[]{}, null, null, null, null,
                    "_id DESC LIMIT " + aCount);
            // out starts true, so with no mood records the result is true; an exception sets it
            // back to false.
            out = true;
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext() && out) {
                    MoodRecord moodRecord = readMoodRecord(cursor);
                    // The loop stops at the first record that fails either test; 48*60*60*1000L is
                    // two days in milliseconds.
                    out = moodRecord.mood <= aMoodValue && moodRecord.timestamp > DateUtils.getCurrentTimeMillis() - 48*60*60*1000L;
                }
            }

        } catch (Throwable e) {
            out = false;
            AppLog.logError(aContext, "DBHelper.areLastXMoodsLessOrEquals - " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return out;
    }

    /**
     * Lists activities with ENABLED 0 that are not flagged deleted, ordered by USERORDER; an error
     * returns an empty list.
     */
    public static ArrayList<ActivityRecord> getAllDisabledActivities(Context aContext) {
        ArrayList<ActivityRecord> out = new ArrayList<>();
        
        Cursor cursor = null;
        SQLiteDatabase db = null;
        
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(aContext);
            db = dbHelper.getReadableDatabase();
            
            cursor = db.query("ACTIVITIES", new String[] {}, 
                              "ENABLED = ? AND DELETED = ?",
                              new String[] {Integer.toString(0), Integer.toString(0)}, 
                              null, null, "USERORDER ASC");
            
            while (cursor.moveToNext()) {
                
                ActivityRecord record = new ActivityRecord(cursor.getInt(cursor.getColumnIndex("_id")), 
                                                           (cursor.getInt(cursor.getColumnIndex("SELECTED")) == 1),
                                                           (cursor.getInt(cursor.getColumnIndex("ENABLED")) == 1),
                                                           (cursor.getInt(cursor.getColumnIndex("DELETED")) == 1),
                                                           cursor.getString(cursor.getColumnIndex("NAME")),
                                                           cursor.getInt(cursor.getColumnIndex("ICONRESOURCEID")),
                                                           cursor.getInt(cursor.getColumnIndex("USERORDER")),
                                                           cursor.getString(cursor.getColumnIndex("RECOMMENDATION")));
                out.add(record);
            }
            
        } catch (Throwable e) {
            out = new ArrayList<>();
            AppLog.logError(aContext, "DBHelper.getAllDisabledActivities exception - " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();               
            }
            if (db != null) {
                db.close();               
            }
        } 
        
        return out;
    }

    /**
     * Opens its own database; insertAvoidRecord writes the same nine columns through a connection
     * the caller holds.
     */
    public static void insertAvoid(Context aContext, Avoid aAvoid) {
        
        SQLiteDatabase db = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(aContext);
            db = dbHelper.getWritableDatabase();
            
            ContentValues values = new ContentValues();
            values.put("SELECTED", aAvoid.selected);
            values.put("ENABLED", aAvoid.enabled);
            values.put("DELETED", aAvoid.deleted);
            values.put("ADDEDBYUSER", aAvoid.addedByUser);
            values.put("ICONRESOURCEID", aAvoid.iconId);
            values.put("TITLE", aAvoid.title);
            values.put("TXT", aAvoid.text);
            values.put("EXPERIENCE", aAvoid.experience);
            values.put("USERORDER", aAvoid.userOrder);

            db.insert("AVOID", null, values);
            
        } catch (Throwable e) {
            AppLog.logError(aContext, "DBHelper.insertAvoid exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Applies the schema steps above aVersionOld. Version 1 has a single step, taken when
     * aVersionOld is below 1, which onCreate passes as 0; it creates all eighteen tables and seeds
     * several of them. aVersionNew is not read.
     */
    private void upgrade(SQLiteDatabase aDatabase, int aVersionOld, int aVersionNew) {
        
        //version 1
        if (aVersionOld < 1) {
            // MOODS and CAUSES start empty; CAUSES gets rows only when moods are stored with
            // activities.
            createMoodsTable(aDatabase);
            createCausesTable(aDatabase);
            // Seeds the activities from CauseCatalog through this.context.
            createActivitiesTable(aDatabase);
            // Seeds the need-help buttons for the app language, numbered 0 upwards in the order
            // the defaults come back.
            createNeedHelpTable(aDatabase);
            // Creates QUOTES and inserts the built-in quotes.
            createQuotesTable(aDatabase, context);
            createPhotosTable(aDatabase);
            createDiaryTable(aDatabase);
            createGratitudeTable(aDatabase);
            createThoughtsTable(aDatabase);
            createDreamsTable(aDatabase);
            // Creates AVOID and inserts the presets.
            createAvoidTable(aDatabase, context);
            createTipsTable(aDatabase);
            createAchievementsTable(aDatabase);
            // Creates SAFETYPLAN and inserts the default records.
            createSafetyPlanTable(aDatabase, context);
            // Creates GOALS and GOALSTEPS together, then inserts default goals with their steps.
            createGoalsTables(aDatabase, context);
            // Creates PROBLEMS and SOLUTIONS together, then inserts default problems with their
            // solutions.
            createProblemTables(aDatabase, context);
        }
    }

    /**
     * Creates an empty ACHIEVEMENTS table; no default achievements are inserted.
     */
    private static void createAchievementsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ACHIEVEMENTS ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", SELECTED NUMERIC"
                + ", ENABLED NUMERIC"
                + ", DELETED NUMERIC"
                + ", TIMESTAMP INTEGER"
                + ", YYYYMMDD TEXT"
                + ", CLIPARTRESOURCEID INTEGER"
                + ", FILENAME TEXT"
                + ", TITLE TEXT"
                + ", TXT TEXT"
                + ", USERORDER INTEGER"
                + ");"
        );
    }

    /**
     * Lists activities with ENABLED 1 that are not flagged deleted, ordered by USERORDER; an error
     * returns an empty list.
     */
    public static ArrayList<ActivityRecord> getAllEnabledActivities(Context aContext) {
        ArrayList<ActivityRecord> out = new ArrayList<>();
        
        Cursor cursor = null;
        SQLiteDatabase db = null;
        
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(aContext);
            db = dbHelper.getReadableDatabase();
            
            cursor = db.query("ACTIVITIES", new String[] {}, 
                              "ENABLED = ? AND DELETED = ?",
                              new String[] {Integer.toString(1), Integer.toString(0)}, 
                              null, null, "USERORDER ASC");
            
            while (cursor.moveToNext()) {
                
                ActivityRecord record = new ActivityRecord(cursor.getInt(cursor.getColumnIndex("_id")), 
                                                           (cursor.getInt(cursor.getColumnIndex("SELECTED")) == 1),
                                                           (cursor.getInt(cursor.getColumnIndex("ENABLED")) == 1),
                                                           (cursor.getInt(cursor.getColumnIndex("DELETED")) == 1),
                                                           cursor.getString(cursor.getColumnIndex("NAME")),
                                                           cursor.getInt(cursor.getColumnIndex("ICONRESOURCEID")),
                                                           cursor.getInt(cursor.getColumnIndex("USERORDER")),
                                                           cursor.getString(cursor.getColumnIndex("RECOMMENDATION")));
                out.add(record);
            }
            
        } catch (Throwable e) {
            out = new ArrayList<>();
            AppLog.logError(aContext, "DBHelper.getAllEnabledActivities exception - " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();               
            }
            if (db != null) {
                db.close();               
            }
        } 
        
        return out;
    }

    /**
     * Writes one avoid item through the caller's database, so populateAvoids can insert presets
     * while onCreate is still building the table.
     */
    public static void insertAvoidRecord(SQLiteDatabase db, Avoid aAvoid) {
        
        ContentValues values = new ContentValues();
        values.put("SELECTED", aAvoid.selected);
        values.put("ENABLED", aAvoid.enabled);
        values.put("DELETED", aAvoid.deleted);
        values.put("ADDEDBYUSER", aAvoid.addedByUser);
        values.put("ICONRESOURCEID", aAvoid.iconId);
        values.put("TITLE", aAvoid.title);
        values.put("TXT", aAvoid.text);
        values.put("EXPERIENCE", aAvoid.experience);
        values.put("USERORDER", aAvoid.userOrder);

        db.insert("AVOID", null, values);
    }

    /**
     * Writes every column through writeNeedHelpButton, matched on the button's id; USERORDER is
     * taken from the object, unlike insertNeedHelpButton which assigns it.
     */
    public static void updateNeedHelpButton(Context aContext, NeedHelpButton aNeedHelpRecord) {
        
        SQLiteDatabase db = null;
        
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(aContext);
            db = dbHelper.getReadableDatabase();
            
            writeNeedHelpButton(db, aNeedHelpRecord);

        } catch (Throwable e) {
            AppLog.logError(aContext, "DBHelper.updateNeedHelpButtonFromRecord exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Instance method because activity names and recommendations are read from this.context's
     * resources; the schema must match the one loadDefaultActivities recreates.
     */
    private void createActivitiesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ACTIVITIES ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", SELECTED NUMERIC" 
                + ", ENABLED NUMERIC"
                + ", DELETED NUMERIC"
                + ", NAME TEXT"
                + ", ICONRESOURCEID INTEGER"
                + ", USERORDER INTEGER"    
                + ", RECOMMENDATION TEXT"    
                +");"         
               );        
        
        // Same mapping of causeRows as in loadDefaultActivities: [0] icon, [2] name resource, [3]
        // order, [4] recommendation resource, [5] enabled when 1.
        for (int i = 0; i < CauseCatalog.causeRows.length; i++) {

            boolean enabled = (CauseCatalog.causeRows[i][5] == 1 ? true : false);
            String name = this.context.getResources().getString(CauseCatalog.causeRows[i][2]);

            insertActivity(db, false, enabled, false, name,
                    CauseCatalog.causeRows[i][0],
                    CauseCatalog.causeRows[i][3],
                    this.context.getResources().getString(CauseCatalog.causeRows[i][4]));
        }
    }

    /**
     * Lists buttons with ENABLED 1 ordered by USERORDER, decoding each ICON blob to an image; the
     * mapping repeats readNeedHelpButton's.
     */
    public static ArrayList<NeedHelpButton> getAllEnabledNeedHelpButtons(Context aContext) {
        ArrayList<NeedHelpButton> out = new ArrayList<>();
        
        Cursor cursor = null;
        SQLiteDatabase db = null;
        
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(aContext);
            db = dbHelper.getReadableDatabase();
            
            cursor = db.query("NEEDHELPBUTTONS", new String[] {},
                              "ENABLED = ?",
                              new String[] {Integer.toString(1)},
                              null, null, "USERORDER ASC");
            
            while (cursor.moveToNext()) {
                
                byte[] icon = cursor.getBlob(cursor.getColumnIndex("ICON"));
                
                NeedHelpButton record = new NeedHelpButton(cursor.getInt(cursor.getColumnIndex("_id")), 
                                                           (cursor.getInt(cursor.getColumnIndex("SELECTED")) == 1),
                                                           (cursor.getInt(cursor.getColumnIndex("ENABLED")) == 1),
                                                           (cursor.getInt(cursor.getColumnIndex("EDITABLE")) == 1),
                                                           cursor.getString(cursor.getColumnIndex("MAINTEXT")),
                                                           cursor.getString(cursor.getColumnIndex("SECONDARYTEXT")),
                                                           cursor.getString(cursor.getColumnIndex("TERTIARYTEXT")),
                                                           cursor.getString(cursor.getColumnIndex("COUNTRYCODE")),
                                                           cursor.getString(cursor.getColumnIndex("WEB")),
                                                           BitmapUtils.bytesToBitmap(icon),
                                                           cursor.getInt(cursor.getColumnIndex("ACTIONTYPE")),
                                                           cursor.getString(cursor.getColumnIndex("ACTIONSTRING")),
                                                           cursor.getInt(cursor.getColumnIndex("USERORDER")));
                out.add(record);
            }
            
        } catch (Throwable e) {
            out = new ArrayList<>();
            AppLog.logError(aContext, "DBHelper.getAllEnabledNeedHelpButtons exception - " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();               
            }
            if (db != null) {
                db.close();               
            }
        } 
        
        return out;
    }

    private static void populateAvoids(Context aContext, SQLiteDatabase db) {
        // LocaleHelper.setLocale runs before any preset is built from resources.
        LocaleHelper.setLocale(aContext);

        for (int i = 0; i < AvoidPresets.PRESETS.length; i++) {
            // One row per entry of AvoidPresets.PRESETS, each built by AvoidPresets.getPreset for
            // that index.
            insertAvoidRecord(db, AvoidPresets.getPreset(aContext, i));
        }
    }

    /**
     * Overwrites every column, _id included, of the rows whose _id equals the button's id; nothing
     * is inserted when no row matches, and the update count is dropped.
     */
    public static void writeNeedHelpButton(SQLiteDatabase db, NeedHelpButton aNeedHelpButton) {

        ContentValues values = new ContentValues();
        values.put("_id", aNeedHelpButton.id);
        values.put("SELECTED", aNeedHelpButton.selected);
        values.put("ENABLED", aNeedHelpButton.enabled);
        values.put("EDITABLE", aNeedHelpButton.editable);
        values.put("MAINTEXT", aNeedHelpButton.mainText);
        values.put("SECONDARYTEXT", aNeedHelpButton.secondaryText);
        values.put("TERTIARYTEXT", aNeedHelpButton.tertiaryText);
        values.put("COUNTRYCODE", aNeedHelpButton.countryCode);
        values.put("WEB", aNeedHelpButton.webAddress);
        
        // The image is serialized by BitmapUtils.bitmapToBytes for the ICON BLOB column.
        byte[] out = BitmapUtils.bitmapToBytes(aNeedHelpButton.image);
        values.put("ICON", out);

        values.put("ACTIONTYPE", aNeedHelpButton.actionType);
        values.put("ACTIONSTRING", aNeedHelpButton.actionString);
        values.put("USERORDER", aNeedHelpButton.userOrder);
        db.update("NEEDHELPBUTTONS",
                values, "_id = ?",
                new String[]{Integer.toString(aNeedHelpButton.id)});
    }

    /**
     * Creates AVOID and fills it with the presets at once, through the database that is being
     * created.
     */
    private static void createAvoidTable(SQLiteDatabase db, Context aContext) {
        db.execSQL("CREATE TABLE AVOID ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", SELECTED NUMERIC"
                + ", ENABLED NUMERIC" 
                + ", DELETED NUMERIC"
                + ", ADDEDBYUSER NUMERIC"
                + ", ICONRESOURCEID INTEGER" 
                + ", TITLE TEXT"
                + ", TXT TEXT"
                + ", EXPERIENCE TEXT"
                + ", USERORDER INTEGER"
                +");"         
               );         

        populateAvoids(aContext, db);
     }

    /**
     * Returns every button, enabled or not, ordered by USERORDER; renumberNeedHelpButtons relies
     * on this order when it assigns positions.
     */
    public static ArrayList<NeedHelpButton> getAllNeedHelpButtons(Context aContext) {
        ArrayList<NeedHelpButton> out = new ArrayList<>();
        
        Cursor cursor = null;
        SQLiteDatabase db = null;
        
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(aContext);
            db = dbHelper.getReadableDatabase();
            
            cursor = db.query("NEEDHELPBUTTONS", new String[] {}, null, null, null, null,
                              "USERORDER ASC");
            
            while (cursor.moveToNext()) {
                
                byte[] icon = cursor.getBlob(cursor.getColumnIndex("ICON"));
                
                NeedHelpButton record = new NeedHelpButton(cursor.getInt(cursor.getColumnIndex("_id")), 
                                                           (cursor.getInt(cursor.getColumnIndex("SELECTED")) == 1),
                                                           (cursor.getInt(cursor.getColumnIndex("ENABLED")) == 1),
                                                           (cursor.getInt(cursor.getColumnIndex("EDITABLE")) == 1),
                                                           cursor.getString(cursor.getColumnIndex("MAINTEXT")),
                                                           cursor.getString(cursor.getColumnIndex("SECONDARYTEXT")),
                                                           cursor.getString(cursor.getColumnIndex("TERTIARYTEXT")),
                                                           cursor.getString(cursor.getColumnIndex("COUNTRYCODE")),
                                                           cursor.getString(cursor.getColumnIndex("WEB")),
                                                           BitmapUtils.bytesToBitmap(icon),
                                                           cursor.getInt(cursor.getColumnIndex("ACTIONTYPE")),
                                                           cursor.getString(cursor.getColumnIndex("ACTIONSTRING")),
                                                           cursor.getInt(cursor.getColumnIndex("USERORDER")));
                out.add(record);
            }
            
        } catch (Throwable e) {
            out = new ArrayList<>();
            AppLog.logError(aContext, "DBHelper.getAllNeedHelpButtons exception - " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();               
            }
            if (db != null) {
                db.close();               
            }
        } 
        
        return out;
    }

    public static void populateGoals(Context aContext, SQLiteDatabase db) {

        // The locale is set before any goal or step text is read from resources.
        LocaleHelper.setLocale(aContext);

        for (int i = 0; i < GoalDefaults.defaultGoals.length; i++) {

            // Each default goal is enabled, not selected, not deleted and not user-added; its step
            // count equals the number of its default steps with none fulfilled, and title, text
            // and order come from defaultGoals[i] entries [1], [2] and [3].
            Goal goal = new Goal(0, false, true, false, false,
                                 aContext.getResources().getColor(GoalDefaults.colorResIds[i]),
                                 GoalDefaults.defaultSteps[i].length, 0,
                                 aContext.getString(GoalDefaults.defaultGoals[i][1]),
                                 aContext.getString(GoalDefaults.defaultGoals[i][2]),
                                 GoalDefaults.defaultGoals[i][3]);
            
            long id = insertGoalRow(db, goal);

            // insert returns -1 on failure, so steps are written only for a goal that got a row
            // id.
            if (id > -1) {
                for (int j = 0; j < GoalDefaults.defaultSteps[i].length; j++) {
                    // Steps are enabled and unfulfilled; name, description and order come from
                    // defaultSteps[i][j] entries [1], [2] and [3].
                    GoalStep goalStep = new GoalStep(0, 
                                                     id,
                                                     false,
                                                     true,
                                                     false,
                                                     false,
                                                     aContext.getString(GoalDefaults.defaultSteps[i][j][1]),
                                                     aContext.getString(GoalDefaults.defaultSteps[i][j][2]),
                                                     GoalDefaults.defaultSteps[i][j][3]);
                    insertGoalStepRow(db, goalStep);
                }
            }
        }
    }

    /**
     * Only SELECTED, ENABLED, DELETED, NOTE, FILENAME and USERORDER are written, so GROUPNAME and
     * TIMESTAMP keep what insertPhoto stored.
     */
    public static void updatePhoto(Context aContext, Photo aPhoto) {
        
        SQLiteDatabase db = null; 
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(aContext);
            db = dbHelper.getWritableDatabase();
            
            ContentValues values = new ContentValues();
            values.put("SELECTED", aPhoto.selected);
            values.put("ENABLED", aPhoto.enabled);
            values.put("DELETED", aPhoto.deleted);
            values.put("NOTE", aPhoto.note);
            values.put("FILENAME", aPhoto.fileName);
            values.put("USERORDER", aPhoto.userOrder);
            
            db.update("PHOTOS", values, "_id = ?", new String[] {Integer.toString(aPhoto.id)});
            
        } catch (Throwable e) {
            AppLog.logError(aContext, "DBHelper.updatePhotoFromRecord exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    private static void createCausesTable(SQLiteDatabase db) {
        // CAUSES holds one row per pair of mood record and activity, with no key or constraint;
        // deleteMoodRecordById, deleteActivityById and the other delete methods remove the
        // matching rows themselves.
        String causes = "CREATE TABLE CAUSES ("
                + "MOODRECORDID INTEGER"
                + ", "
                + "ACTIVITYID INTEGER"
                + ");";
        db.execSQL(causes);
    }

    /**
     * Photos come newest first by _id, not by TIMESTAMP; an error returns an empty list.
     */
    public static ArrayList<Photo> getAllPhotos(Context aContext) {
        ArrayList<Photo> out = new ArrayList<>();
        
        Cursor cursor = null;
        SQLiteDatabase db = null;
        
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(aContext);
            db = dbHelper.getReadableDatabase();
            
            cursor = db.query("PHOTOS", new String[] {}, null, null, null, null,
                              "_id DESC");
            
            while (cursor.moveToNext()) {
                
                Photo record = new Photo(cursor.getInt(cursor.getColumnIndex("_id")),
                                         (cursor.getInt(cursor.getColumnIndex("SELECTED")) == 1),
                                         (cursor.getInt(cursor.getColumnIndex("ENABLED")) == 1),
                                         (cursor.getInt(cursor.getColumnIndex("DELETED")) == 1),
                                         cursor.getString(cursor.getColumnIndex("NOTE")),
                                         cursor.getString(cursor.getColumnIndex("FILENAME")),
                                         cursor.getString(cursor.getColumnIndex("GROUPNAME")),
                                         cursor.getLong(cursor.getColumnIndex("TIMESTAMP")),
                                         cursor.getInt(cursor.getColumnIndex("USERORDER")));
                out.add(record);
            }
            
        } catch (Throwable e) {
            out = new ArrayList<>();
            AppLog.logError(aContext, "DBHelper.getAllPhotos exception - " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();               
            }
            if (db != null) {
                db.close();               
            }
        } 
        
        return out;
    }

    
    /**
     * Insert the default problems and their solutions into the database
     * @param context Context for resources
     * @param db SQLiteDatabase
     */
    public static void insertDefaultProblems(Context context, SQLiteDatabase db) {
    	// The locale is set before problem and solution texts are read from resources.
    	LocaleHelper.setLocale(context);
		long problemID;
    	for (int p = 0; p < PatternDefaults.defaultProblems.length; p++) {
    		// The icon comes from defaultProblems[p][4], the color from colors[p], the title and
    		// description from string resources [1] and [2], and the order from [3].
    		problemID = DatabaseHelper.insertProblemInDatabase(db, new Problem(
    				0, 
    				false, 	// not selected
    				true, 	// enable problems by default,
    				false,  // problems are not deleted by default
    				false, 	// the problem was not added by the user
    				PatternDefaults.defaultProblems[p][4],
        			context.getResources().getColor(PatternDefaults.colors[p]), 
    				context.getString(PatternDefaults.defaultProblems[p][1]),
    				context.getString(PatternDefaults.defaultProblems[p][2]),
    				PatternDefaults.defaultProblems[p][3]
    		));
    		// Solutions are inserted only when the problem insert returned a row id.
    		if (problemID > -1) {
    			for (int s = 0; s < PatternDefaults.defaultSolutions[p].length; s++) {
    				// Each solution's [4] value goes to BUTTONS, [1] and [2] are string resources
    				// for its title and description, and [3] is its order.
    				DatabaseHelper.insertSolution(db, new Solution(
    						0, 
    						problemID, 
    						false, 	// not selected
    						true,   // solutions enabled by default
    						false,  // are not deleted
    						PatternDefaults.defaultSolutions[p][s][4], 
    						context.getString(PatternDefaults.defaultSolutions[p][s][1]),
    						context.getString(PatternDefaults.defaultSolutions[p][s][2]),
    						PatternDefaults.defaultSolutions[p][s][3]
    				));
    			}// for s-th solution
    		}// For p-th problem
    	}// for all default problems
    }
    
    /**
     * Rewrites the problem columns of the row with problem.id; its solutions are not touched.
     */
    public static void updateProblem(Context context, Problem problem) {
    	SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("SELECTED"				, problem.selected);
			cv.put("ENABLED"				, problem.enabled);
			cv.put("DELETED"				, problem.deleted);
			cv.put("ADDEDBYUSER"			, problem.addedByUser);
			cv.put("COLOR"					, problem.color);
			cv.put("ICONRESOURCEID"			, problem.iconId);
			cv.put("PROBLEMNAME"			, problem.title);
			cv.put("PROBLEMDESCRITION"		, problem.text);
			cv.put("USERORDER"				, problem.userOrder);
			String recordSelection = "_id = ?";
			String[] recordSelectArgs = {Integer.toString(problem.id)};
			db.update("PROBLEMS", cv, recordSelection, recordSelectArgs);
		} catch (Throwable t) {// Database error
			AppLog.logError(context, "DBHelper.updateProblem exception - " + t.getLocalizedMessage());
		} finally {// Close the SQLiteDatabase
			if (db != null) {
				db.close();
			}
		}	
    }
    
    public static void checkDatabaseAvailable(Context context) {
		SQLiteDatabase db = null;
		try {
			// Opening the database here also creates it on first use, so this call can run the
			// whole onCreate seeding; the database is closed again at once.
			db = new DatabaseHelper(context).getReadableDatabase();
		} catch (SQLiteException e) {// Database error
			// Only SQLiteException is caught and reported as a warning; other exceptions reach the
			// caller.
			AppLog.logWarning(context, R.string.warning_message_database_unavailable);
		} finally {
			if (db != null) {
				// Close the database
				db.close();
			}
		}
	}
	
	/**
     * Get all quotes from the database sorted by user order
     * @param context Context
     * @return ArrayList of quotes, empty if error
     */
	public static ArrayList<Quote> getAllQuotes(Context context) {
		// An empty column array and no WHERE clause return every quote, built-in and user-added,
		// ordered by USERORDER.
		SQLiteDatabase db = null;
    	Cursor c = null;
    	ArrayList<Quote> records = new ArrayList<Quote>();
		try {
			Quote quote;
			db = new DatabaseHelper(context).getReadableDatabase();
			c = db.query(
		            "QUOTES",								// The table to query
		            new String[] { },						// The array of columns to return 
		            	    null, 						 	// The columns for the WHERE clause
		            	    null, 		 					// The values for the WHERE clause
		            	    null,                      		// don't group the rows
		            	    null,                       	// don't filter by row groups
		            	    "USERORDER ASC"             	// The sort order
		    );
			while (c.moveToNext()) {
				quote = new Quote(
						c.getInt(c.getColumnIndex("_id")), 
						c.getInt(c.getColumnIndex("SELECTED")) == 1, 
						c.getInt(c.getColumnIndex("ENABLED")) == 1, 
						c.getInt(c.getColumnIndex("DELETED")) == 1, 
						c.getInt(c.getColumnIndex("ADDEDBYUSER")) == 1, 
						c.getString(c.getColumnIndex("QUOTE")),
						c.getInt(c.getColumnIndex("USERORDER")));
				records.add(quote);
			}
		} catch (Throwable t) {// Database error
			records = new ArrayList<Quote>();
			AppLog.logError(context, "DBHelper.getAllQuotes exception - " + t.getLocalizedMessage());
		} finally {// Close database and cursor
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return records;
	}
	
	private static void insertDefaultPowers(Context context, SQLiteDatabase db) {
		// One built-in quote per row of Quotes.QUOTE_IDS, with text from string resource [1] and
		// order [2]; each is enabled, not selected, not deleted and not user-added.
		for (int i = 0; i < Quotes.QUOTE_IDS.length; i++) {
			insertQuote(db, false, true, false, false, context.getResources().getString(Quotes.QUOTE_IDS[i][1]), Quotes.QUOTE_IDS[i][2]);
		}
	}
	
	/**
	 * Update record in the database from Quote
	 * @param tc Quote - updated record
	 */
	public static void updateQuote(Context context, Quote tc) {
		// The model's order goes back into USERORDER, and every column except _id is rewritten.
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("SELECTED"			, tc.selected);
			cv.put("ENABLED"			, tc.enabled);
			cv.put("DELETED"			, tc.deleted);
			cv.put("ADDEDBYUSER"		, tc.addedByUser);
			cv.put("QUOTE"				, tc.text);
			cv.put("USERORDER"			, tc.order);
			String recordSelection = "_id = ?";
			String[] recordSelectArgs = {Integer.toString(tc.id)};
			db.update("QUOTES", cv, recordSelection, recordSelectArgs);
		} catch (Throwable t) {// Database error
			AppLog.logError(context, "DBHelper.updateQuoteFromRecord exception - " + t.getLocalizedMessage());
		} finally {// Close database
			if (db != null) {
				db.close();
			}
		}
	}
	
    /**
     * DIARY starts empty; the test loader and insertDiary fill it.
     */
    private void createDiaryTable(SQLiteDatabase db) {
    	db.execSQL("CREATE TABLE DIARY (_id INTEGER PRIMARY KEY AUTOINCREMENT, SELECTED NUMERIC, ENABLED NUMERIC, DELETED NUMERIC, TIMESTAMP INTEGER, YYYYMMDD TEXT, TXT TEXT);");
    }
    
    /**
     * Return Avoid from Cursor if c != null
     * @param c SQLiteDatabase table cursor
     * @param record position of the record in the cursor
     * @return Avoid or null if error (e.g. the cursor is bad)
     */
	public static Avoid readAvoid(Cursor c, int record) {
		Avoid avoid = null;
		if (c != null && record < c.getCount() && record >= 0 && c.moveToPosition(record)) {
			// ICONRESOURCEID comes before TITLE, TXT and EXPERIENCE, as the Avoid constructor
			// takes them.
			avoid = new Avoid(
					c.getInt(c.getColumnIndex("_id")),
					c.getInt(c.getColumnIndex("SELECTED")) == 1, 
					c.getInt(c.getColumnIndex("ENABLED")) == 1, 
					c.getInt(c.getColumnIndex("DELETED")) == 1, 
					c.getInt(c.getColumnIndex("ADDEDBYUSER")) == 1,
					c.getInt(c.getColumnIndex("ICONRESOURCEID")),
					c.getString(c.getColumnIndex("TITLE")),
					c.getString(c.getColumnIndex("TXT")),
					c.getString(c.getColumnIndex("EXPERIENCE")),
					c.getInt(c.getColumnIndex("USERORDER")));
		}
		return avoid;
	}
    
    /**
     * Update the database table SAFETYPLAN by the SafetyPlanRecord passed in parameters
     * @param context Context
     * @param record SafetyPlanRecord - the safety plan property and value in one container
     */
	public static void updateSafetyPlanRecord(Context context, SafetyPlanRecord record) {
		// buttonType is stored in BUTTONS, and every column except _id of the record with
		// record.id is overwritten.
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("SELECTED"			, record.selected);
			cv.put("ENABLED"			, record.enabled);
			cv.put("DELETED"			, record.deleted);
			cv.put("ADDEDBYUSER"		, record.addedByUser);
			cv.put("BUTTONS"			, record.buttonType);
			cv.put("QUESTION"			, record.question);
			cv.put("ANSWER"				, record.answer);
			cv.put("TIP"				, record.tip);
			cv.put("FOREXAMPLE"			, record.forExample);
			cv.put("USERORDER"			, record.userOrder);
			String recordSelection = "_id = ?";
			String[] recordSelectArgs = {Integer.toString(record.id)};
			db.update("SAFETYPLAN", cv, recordSelection, recordSelectArgs);
		} catch (Throwable t) {// Database error
			AppLog.logError(context, "DBHelper.updateSafetyPlanRecord exception - " + t.getLocalizedMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}	
	}

    /**
     * Create default values of safety plan records
     * @param context Context for resources
     * @param db SQLiteDatabase
     */
	private static void insertDefaultSafetyPlans(Context context, SQLiteDatabase db) {
		for (int i = 0; i < DefaultSafetyPlans.defaultPlans.length; i = i + 1) {
			// DefaultSafetyPlans.createDefaultItem builds the record for index i, and
			// insertSafetyPlanInDatabase writes it through the caller's database.
			insertSafetyPlanInDatabase(db, DefaultSafetyPlans.createDefaultItem(context, i));
		}
	}

	/**
	 * DREAMS starts empty; REPEATED stores the repeated flag as 1 or 0.
	 */
	private void createDreamsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DREAMS (_id INTEGER PRIMARY KEY AUTOINCREMENT, SELECTED NUMERIC, ENABLED NUMERIC, DELETED NUMERIC, TIMESTAMP INTEGER, YYYYMMDD TEXT, REPEATED NUMERIC, DREAM TEXT, MESSAGE TEXT);");
    }

    /**
     * GRATITUDE starts empty.
     */
    private void createGratitudeTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE GRATITUDE (_id INTEGER PRIMARY KEY AUTOINCREMENT, SELECTED NUMERIC, ENABLED NUMERIC, DELETED NUMERIC, TIMESTAMP INTEGER, YYYYMMDD TEXT, TXT TEXT);");
    }

/**
 * GOALSTEPS.GOALID refers to GOALS._id only by convention: there is no foreign key, so a goal's
 * steps go away only through code such as deleteGoalRecordById.
 */
private static void createGoalsTables(SQLiteDatabase db, Context context) {
	db.execSQL("CREATE TABLE GOALS (_id INTEGER PRIMARY KEY AUTOINCREMENT, SELECTED NUMERIC, ENABLED NUMERIC, DELETED NUMERIC, ADDEDBYUSER NUMERIC, COLOR INTEGER, NUMBEROFSTEPS INTEGER, NUMBEROFFULFILLEDSTEPS INTEGER, GOALTEXT TEXT, AFTERTEXT TEXT, USERORDER INTEGER);");
	db.execSQL("CREATE TABLE GOALSTEPS (_id INTEGER PRIMARY KEY AUTOINCREMENT, GOALID INTEGER, SELECTED NUMERIC, ENABLED NUMERIC, DELETED NUMERIC, FULFILLED NUMERIC, STEPNAME TEXT, DESCRIPTION TEXT, USERORDER INTEGER);");
	// Defaults are inserted once both tables exist, because each step needs the id its goal was
	// given.
	populateGoals(context, db);
}

/**
 * Return DiaryEntry from Cursor if c != null
 * @param c SQLiteDatabase table cursor
 * @param record position of the record in the cursor
 * @return DiaryEntry or null if error (e.g. the cursor is bad)
 */
public static DiaryEntry readDiaryRecord(Cursor c, int record) {
	DiaryEntry diaryEntry = null;
	if (c != null && record < c.getCount() && record >= 0 && c.moveToPosition(record)) {
			// TIMESTAMP is read as a long and YYYYMMDD as a string; null is returned for a null
			// cursor or a position outside 0..count-1.
			diaryEntry = new DiaryEntry(
					c.getInt(c.getColumnIndex("_id")),
					c.getInt(c.getColumnIndex("SELECTED")) == 1, 
					c.getInt(c.getColumnIndex("ENABLED")) == 1, 
					c.getInt(c.getColumnIndex("DELETED")) == 1, 
					c.getLong(c.getColumnIndex("TIMESTAMP")),
					c.getString(c.getColumnIndex("YYYYMMDD")),
					c.getString(c.getColumnIndex("TXT")));
	}
	return diaryEntry;
}

	
	/**
     * Insert the diary record into the database table DIARY
     * @param context Context
     * @param record DiaryEntry
     */
	public static void insertDiary(Context context, DiaryEntry record) {
		// Opens its own database; insertDiaryInDatabase writes the same columns through a
		// connection the caller holds, as the test data loop does.
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("SELECTED"		, record.selected);
			cv.put("ENABLED"		, record.enabled);
			cv.put("DELETED"		, record.deleted);
			cv.put("TIMESTAMP"		, record.timestamp);
			cv.put("YYYYMMDD"		, record.dateKey);
			cv.put("TXT"			, record.text);
			db.insert("DIARY", null, cv);
		} catch (Throwable t) {// Database error
			AppLog.logError(context, "DBHelper.insertDiary exception - " + t.getLocalizedMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * PROBLEMID is rewritten too, so this call can move a solution to another problem.
	 */
	public static void updateSolution(Context context, Solution record) {
    	SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("PROBLEMID"		, record.problemId);
			cv.put("SELECTED"		, record.selected);
			cv.put("ENABLED"		, record.enabled);
			cv.put("DELETED"		, record.deleted);
			cv.put("BUTTONS"		, record.type);
			cv.put("SOLUTION"		, record.title);
			cv.put("DESCRIPTION"	, record.description);
			cv.put("USERORDER"		, record.userOrder);
			String recordSelection = "_id = ?";
			String[] recordSelectArgs = {Integer.toString(record.id)};
			db.update("SOLUTIONS", cv, recordSelection, recordSelectArgs);
		} catch (Throwable t) {// Database error
			AppLog.logError(context, "DBHelper.updateSolution exception - " + t.getLocalizedMessage());
		} finally {// Close the SQLiteDatabase
			if (db != null) {
				db.close();
			}
		}	
    }

	/**
	 * Writes one DIARY row through the caller's database and drops the row id.
	 */
	public static void insertDiaryInDatabase(SQLiteDatabase db, DiaryEntry record) {
		ContentValues cv = new ContentValues();
		cv.put("SELECTED"		, record.selected);
		cv.put("ENABLED"		, record.enabled);
		cv.put("DELETED"		, record.deleted);
		cv.put("TIMESTAMP"		, record.timestamp);
		cv.put("YYYYMMDD"		, record.dateKey);
		cv.put("TXT"			, record.text);
		db.insert("DIARY", null, cv);
	}
	
	/**
	 * Update record in the database from Thought
	 * @param record Thought - updated record
	 */
	public static void updateThought(Context context, Thought record) {
		// Rewrites every column except _id of the thought with record.id; dateCode is stored in
		// YYYYMMDD.
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("SELECTED"		, record.selected);
			cv.put("ENABLED"		, record.enabled);
			cv.put("DELETED"		, record.deleted);
			cv.put("TIMESTAMP"		, record.timestamp);
			cv.put("YYYYMMDD"		, record.dateCode);
			cv.put("THOUGHT"		, record.text);
			cv.put("ENERGY"			, record.energy);
			cv.put("ACTIVITY"		, record.activity);
			cv.put("SOURCE"			, record.source);
			String recordSelection = "_id = ?";
			String[] recordSelectArgs = {Integer.toString(record.id)};
			db.update("THOUGHTS", cv, recordSelection, recordSelectArgs);
		} catch (Throwable t) {// Database error
			AppLog.logError(context, "DBHelper.updateThought exception - " + t.getLocalizedMessage());
		} finally {// Close database
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
     * Return ArrayList of chosen Causes ID associated with the given MoodId
     * @param context Context
     * @param MoodRecordId int ID of the feeling 
     * @return ArrayList<Integer> filled with activity IDs related to the feeling with given ID
     */
	public static ArrayList<Integer> getCausesOfMoodRecord(Context context, int MoodRecordId) {
		SQLiteDatabase db = null;
    	Cursor c = null;
    	ArrayList<Integer> causes = new ArrayList<Integer>();
		try {
			db = new DatabaseHelper(context).getReadableDatabase();
			c = db.query(
		            "CAUSES",											// The table to query
		            new String[] { },									// The array of columns to return 
		            	    "MOODRECORDID = ?", 						// The columns for the WHERE clause
		            	    new String[]{Integer.toString(MoodRecordId)},// The values for the WHERE clause
		            	    null,                           // don't group the rows
		            	    null,                           // don't filter by row groups
		            	    null);             				// The sort order
			// One activity id per CAUSES row, in the order SQLite returns them; a mood record with
			// no causes gives an empty list.
			while (c.moveToNext()) {
				causes.add(c.getInt(c.getColumnIndex("ACTIVITYID")));
			}
		} catch (Throwable t) {// Database error
			causes = new ArrayList<Integer>();
			AppLog.logError(context, "DBHelper.getCausesOfMoodRecord exception - " + t.getLocalizedMessage());
		} finally {// Close database and cursor
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return causes;
	}

/**
 * Return Dream from Cursor if c != null
 * @param c SQLiteDatabase table cursor
 * @param record position of the record in the cursor
 * @return Dream or null if error (e.g. the cursor is bad)
 */
public static Dream readDreamRecord(Cursor c, int record) {
	Dream dream = null;
	if (c != null && record < c.getCount() && record >= 0 && c.moveToPosition(record)) {
			// REPEATED counts as true only when it holds 1; null is returned for a null cursor or
			// a position outside 0..count-1.
			dream = new Dream(
					c.getInt(c.getColumnIndex("_id")),
					c.getInt(c.getColumnIndex("SELECTED")) == 1, 
					c.getInt(c.getColumnIndex("ENABLED")) == 1, 
					c.getInt(c.getColumnIndex("DELETED")) == 1, 
					c.getLong(c.getColumnIndex("TIMESTAMP")),
					c.getString(c.getColumnIndex("YYYYMMDD")),
					c.getInt(c.getColumnIndex("REPEATED")) == 1,
					c.getString(c.getColumnIndex("DREAM")),
					c.getString(c.getColumnIndex("MESSAGE")));
	}
	return dream;
}
	
/**
 * This opens and closes its own database. insertDream(SQLiteDatabase, Dream) below writes the
 * same columns into a database the caller already holds.
 */
public static void insertDream(Context context, Dream record) {
	SQLiteDatabase db = null;
	try {
		db = new DatabaseHelper(context).getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("SELECTED"		, record.selected);
		cv.put("ENABLED"		, record.enabled);
		cv.put("DELETED"		, record.deleted);
		cv.put("TIMESTAMP"		, record.timestamp);
		cv.put("YYYYMMDD"		, record.date);
		cv.put("REPEATED"		, record.repeated);
		cv.put("DREAM"			, record.dream);
		cv.put("MESSAGE"		, record.message);
		db.insert("DREAMS", null, cv);
	} catch (Throwable t) {// Database error
		AppLog.logError(context, "DBHelper.insertDream exception - " + t.getLocalizedMessage());
	} finally {// Close the SQLiteDatabase
		if (db != null) {
			db.close();
		}
	}	
}

/**
 * Update record in the database from Tip
 * @param tip Tip - updated record
 */
public static void updateTip(Context context, Quote2 tip) {
	// The row is matched on tip._id, and every other column is rewritten.
	SQLiteDatabase db = null;
	try {
		db = new DatabaseHelper(context).getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("SELECTED"			, tip.selected);
		cv.put("ENABLED"			, tip.enabled);
		cv.put("DELETED"			, tip.deleted);
		cv.put("COLOR"				, tip.color);
		cv.put("TITLE"				, tip.title);
		cv.put("TXT"				, tip.text);
		cv.put("USERORDER"			, tip.userOrder);
		String recordSelection = "_id = ?";
		String[] recordSelectArgs = {Integer.toString(tip._id)};
		db.update("TIPS", cv, recordSelection, recordSelectArgs);
	} catch (Throwable t) {// Database error
		AppLog.logError(context, "DBHelper.updateTip exception - " + t.getLocalizedMessage());
	} finally {// Close database
		if (db != null) {
			db.close();
		}
	}
}

private static void createMoodsTable(SQLiteDatabase db) {
	// MOODS has no ENABLED or DELETED flag; EVALUATED and SELECTED are stored as 1 or 0, MOOD and
	// CHANGE as integers and NOTE as text.
	db.execSQL("CREATE TABLE MOODS (_id INTEGER PRIMARY KEY AUTOINCREMENT, TIMESTAMP INTEGER, EVALUATED NUMERIC, SELECTED NUMERIC, MOOD INTEGER, SOURCE INTEGER, CHANGE INTEGER, NOTE TEXT);");
}

public static long[] getFirstAndLastTimestampInInterval(Context context, long minTimestamp, long maxTimestamp) {
	SQLiteDatabase db = null;
	Cursor c = null;
	// {0, 0} stays the result when no mood lies in the interval.
	long timestamps[] = {0, 0};
	try {// Get first and last timestamp - save the information into one-dimension array
		db = new DatabaseHelper(context).getReadableDatabase();
		// Both bounds are inclusive, and no sort order is given, so first and last follow the
		// order SQLite returns; one matching record gives its timestamp twice.
		c = db.query(
			"MOODS",									// The table to query
		    null,										// The array of columns to return 
		          "TIMESTAMP >= ? AND TIMESTAMP <= ?",  // The columns for the WHERE clause
		          new String[]{Long.toString(minTimestamp), Long.toString(maxTimestamp)},  // The values for the WHERE clause
		          null,    								// don't group the rows
		          null,                  				// don't filter by row groups
		          null                  				// The sort order
		);
		if (c.moveToFirst()) {
			timestamps[0] = DatabaseHelper.readMoodRecord(c).timestamp;
		}
		if (c.moveToLast()) {
			timestamps[1] = DatabaseHelper.readMoodRecord(c).timestamp;
		}
	} catch (Throwable t) {// ERROR
		AppLog.logError(context, "DBHelper.getFirstAndLastTimestampInInterval exception - " + t.getLocalizedMessage());
		// On failure the array is reset, so a half-filled result never reaches the caller.
		timestamps = new long[] {0, 0};
	} finally {// Close database and cursor
		if (c != null) {
			c.close();
		}
		if (db != null) {
			db.close();
		}
	}
	return timestamps;
}

/**
 * Writes one DREAMS row through the caller's database and drops the row id; insertTestDreams uses
 * it inside its loop.
 */
public static void insertDream(SQLiteDatabase db, Dream record) {
	ContentValues cv = new ContentValues();
	cv.put("SELECTED"		, record.selected);
	cv.put("ENABLED"		, record.enabled);
	cv.put("DELETED"		, record.deleted);
	cv.put("TIMESTAMP"		, record.timestamp);
	cv.put("YYYYMMDD"		, record.date);
	cv.put("REPEATED"		, record.repeated);
	cv.put("DREAM"			, record.dream);
	cv.put("MESSAGE"		, record.message);
	db.insert("DREAMS", null, cv);
}
	

    /**
     * Inserts the default need-help buttons for the app language.
     */
    private void seedNeedHelpButtons(Context context, SQLiteDatabase db) {
        ArrayList<NeedHelpButton> arrayList;
        String countryCode;
        int i;
        NeedHelpButton needHelpButton;

        // The app language code is passed to NeedHelpDefaults.forCountry, and each button is
        // appended through insertNeedHelpButton, which keeps its id and assigns the next
        // USERORDER: 0, 1, 2 in a new table.
        countryCode = LocaleHelper.getAppLanguage();
        arrayList = NeedHelpDefaults.forCountry(context, countryCode);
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
                // Flag columns count as true only when they hold 1; null is returned for a null
                // cursor, a position outside 0..count-1 or a failed move.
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

        // -1 remains the result when opening or inserting throws, and db.insert itself also
        // returns -1 when the row cannot be stored.
        _id = -1;
        try {
            databaseHelper = new DatabaseHelper(context);
            db = databaseHelper.getWritableDatabase();
            contentValues = new ContentValues();
            contentValues.put("SELECTED", goal.selected);
            contentValues.put("ENABLED", goal.enabled);
            contentValues.put("DELETED", goal.deleted);
            contentValues.put("ADDEDBYUSER", goal.addedByUser);
            contentValues.put("COLOR", goal.color);
            contentValues.put("NUMBEROFSTEPS", goal.stepCount);
            contentValues.put("NUMBEROFFULFILLEDSTEPS", goal.completedCount);
            contentValues.put("GOALTEXT", goal.title);
            contentValues.put("AFTERTEXT", goal.text);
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
        // _id is a plain INTEGER, not an AUTOINCREMENT key, because button ids are chosen in code:
        // built-in ones below 1000000, user ones from getNextUserNeedHelpButtonId upwards.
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

        // Seeding runs through the database being created, so the buttons exist as soon as the
        // first open finishes.
        seedNeedHelpButtons(this.context, db);
    }

    /**
     * Reads GOALSTEPS value.
     */
    public static GoalStep readGoalStep(Cursor cursor, int position) {
        GoalStep goalStep;
        if ((cursor != null) && (position < cursor.getCount()) && (position >= 0)) {
            if (cursor.moveToPosition(position)) {
                // GOALID is read as a long and FULFILLED counts as true only when it holds 1.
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
     * Same columns as insertGoal, on the caller's database; the row id, or -1, is returned so
     * populateGoals can attach the steps.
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
        contentValues.put("NUMBEROFSTEPS", goal.stepCount);
        contentValues.put("NUMBEROFFULFILLEDSTEPS", goal.completedCount);
        contentValues.put("GOALTEXT", goal.title);
        contentValues.put("AFTERTEXT", goal.text);
        contentValues.put("USERORDER", goal.userOrder);

        rowId = db.insert("GOALS", null, contentValues);

        return(rowId);
    }

    /**
     * Creates PHOTOS table.
     */
    private void createPhotosTable(SQLiteDatabase db) {
        // PHOTOS starts empty; GROUPNAME and TIMESTAMP are set at insert and not changed by
        // updatePhoto.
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
     * Maps the row at position to a Gratitude, or null for a null cursor or a position outside
     * 0..count-1; YYYYMMDD becomes the model's compact date.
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
        // Opens its own database; insertGoalStepRow writes the same eight columns through a
        // connection the caller holds.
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
            contentValues.put("FULFILLED", goalStep.completed);
            contentValues.put("STEPNAME", goalStep.name);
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
        // The description column is spelled PROBLEMDESCRITION, and every reader and writer of
        // PROBLEMS uses that spelling.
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

        // Default problems and solutions go in through the database that is being created.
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

        // Moods outside 1..5 return -99 at once, the same value given for no stored record, a
        // record at least 48 hours old and the cases below that yield no verdict.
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
        // A record exactly two days old already counts as too old, because the test is <=
        // twoDaysAgo.
        twoDaysAgo = DateUtils.getCurrentTimeMillis() - 48*60*60*1000;
        if (moodRecord.timestamp <= twoDaysAgo) {return(-99);}

        // A rise counts as 1 only when the new mood reaches 3 or more: last 1 and now 2 gives -99,
        // last 2 and now 3 gives 1.
        if (currentMood > moodRecord.mood) {
            if (currentMood >= 3) {
                return(1);
            }
        } else if (currentMood == moodRecord.mood) {
            return(0);
        } else {
            // A drop of two or more counts as -1, and so does any drop ending below 3: last 4 and
            // now 2 gives -1, last 3 and now 2 gives -1, last 4 and now 3 gives -99.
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
        contentValues.put("FULFILLED", goalStep.completed);
        contentValues.put("STEPNAME", goalStep.name);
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
        // Unlike getMoodChange, the two-day window is measured from the given currentTimeMillis.
        twoDaysAgo = currentTimeMillis - 48*60*60*1000;
        if (moodRecord.timestamp <= twoDaysAgo) {return(-99);}

        // Any rise, equality or drop maps directly to 1, 0 or -1: last 1 and now 2 gives 1 here,
        // where getMoodChange gives -99.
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
            contentValues.put("YYYYMMDD", gratitude.compactDate);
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

            sql = "SELECT * FROM ACTIVITIES ORDER BY USERORDER DESC LIMIT 1;";
            // Returns the highest USERORDER itself, not the next free one.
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

        // null, not 0, is returned for an empty ACTIVITIES table or a failed query, which keeps it
        // apart from a stored order of 0.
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
            // A null note is stored as the empty string.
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

            // The new mood's row id links every cause row, so the causes are written only after
            // this insert.
            rowId = db.insert("MOODS", null, contentValues);

            // A null or empty list stores the mood without causes.
            if (activityIds != null) {
                if (activityIds.size() > 0) {
                    for (int i=0;i<activityIds.size();i++) {
                        contentValues2 = new ContentValues();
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
        // THOUGHTS starts empty; ENERGY is declared NUMERIC and read back as an int by
        // readThought.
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
        // Returns the mood value of the newest record by _id, or 0 when there are no moods or the
        // query fails, a value outside the 1..5 range getMoodChange accepts.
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
            AppLog.logError(context, "DBHelper.getLastMood exception - "+any.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if(db != null) {
                db.close();
            }
        }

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
        // Wraps insertNeedHelpButton in its own connection; the button keeps its id but is placed
        // after the highest stored USERORDER.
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
        // TIPS starts empty; insertTip adds rows.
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
        // Returns the newest record by _id, or null when there are none or the query fails.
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

    /**
     * The caller's id is stored as given because the column is not auto-assigned, while
     * needHelpButton.userOrder is ignored: the row goes after the highest stored order, for
     * example 5 when the highest is 4.
     */
    public static void insertNeedHelpButton(SQLiteDatabase db, NeedHelpButton needHelpButton) {
        ContentValues cv = new ContentValues();
        cv.put("_id", needHelpButton.id);
        cv.put("SELECTED", needHelpButton.selected);
        cv.put("ENABLED", needHelpButton.enabled);
        cv.put("EDITABLE", needHelpButton.editable);
        cv.put("MAINTEXT", needHelpButton.mainText);
        cv.put("SECONDARYTEXT", needHelpButton.secondaryText);
        cv.put("TERTIARYTEXT", needHelpButton.tertiaryText);
        cv.put("COUNTRYCODE", needHelpButton.countryCode);
        cv.put("WEB", needHelpButton.webAddress);
        cv.put("ICON", BitmapUtils.bitmapToBytes(needHelpButton.image));
        cv.put("ACTIONTYPE", needHelpButton.actionType);
        cv.put("ACTIONSTRING", needHelpButton.actionString);
        cv.put("USERORDER", getNextNeedHelpButtonOrder(db));
        db.insert("NEEDHELPBUTTONS", null, cv);
    }

    /**
     * Returns the number of ACHIEVEMENTS rows removed for this id, 0 when none matched or on
     * error.
     */
    public static int deleteAchievementById(Context context, int id) {
        SQLiteDatabase db = null;
        int rows = 0;
        try {
            DatabaseHelper mDbHelper = new DatabaseHelper(context);
            db =  mDbHelper.getWritableDatabase();

            rows = db.delete("ACHIEVEMENTS", "_id = ?",
                    new String[] { Integer.toString(id)});

        } catch (Throwable t) {
            AppLog.logError(context, "DBHelper.deleteAchievementRecordById exception - " + t.getLocalizedMessage());
        } finally {
            if(db != null) {
                db.close();
            }
        }
        return rows;
    }

    /**
     * Returns null when no mood has this id or the query fails.
     */
    public static MoodRecord getMoodRecordById(Context context, int id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        MoodRecord moodRecord = null;
        try {
            DatabaseHelper mDbHelper = new DatabaseHelper(context);
            db =  mDbHelper.getReadableDatabase();

            cursor = db.query("MOODS", new String[] {}, "_id = ?",
                    new String[] { Integer.toString(id)},
                    null, null, null);
            if (cursor.moveToFirst()) {
                moodRecord = readMoodRecord(cursor);
            }
        } catch (Throwable t) {
            AppLog.logError(context, "DBHelper.getMoodRecordById exception - " + t.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if(db != null) {
                db.close();
            }
        }
        return moodRecord;
    }

    /**
     * Stores every photo column, GROUPNAME and TIMESTAMP included; only Exception is caught here,
     * so an Error reaches the caller after the database closes.
     */
    public static void insertPhoto(Context context, Photo photo) {
        SQLiteDatabase db = null;
        try {
            DatabaseHelper mDbHelper = new DatabaseHelper(context);
            db =  mDbHelper.getReadableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("SELECTED", photo.selected);
            cv.put("ENABLED", photo.enabled);
            cv.put("DELETED", photo.deleted);
            cv.put("NOTE", photo.note);
            cv.put("FILENAME", photo.fileName);
            cv.put("GROUPNAME", photo.groupName);
            cv.put("TIMESTAMP", photo.timestamp);
            cv.put("USERORDER", photo.userOrder);
            db.insert("PHOTOS", null, cv);
        } catch (Exception e) {
            AppLog.logError(context, "DBHelper.insertPhoto exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Causes naming the activity are removed only when the activity row itself was deleted; a
     * failure after either delete makes the method return 0.
     */
    public static int deleteActivityById(Context context, int id) {
        SQLiteDatabase db = null;
        int rows = 0;
        try {
            DatabaseHelper mDbHelper = new DatabaseHelper(context);
            db =  mDbHelper.getWritableDatabase();

            rows = db.delete("ACTIVITIES", "_id = ?",
                    new String[] { Integer.toString(id)});
            if (rows > 0) {
                db.delete("CAUSES", "ACTIVITYID = ?",
                        new String[] { Integer.toString(id)});
            }
        } catch (Throwable t) {
            rows = 0;
            AppLog.logError(context, "DBHelper.deleteActivityById exception - " + t.getLocalizedMessage());
        } finally {
            if(db != null) {
                db.close();
            }
        }
        return rows;
    }

    /**
     * Reads the row the cursor already points at and checks nothing, so the caller must have moved
     * onto a valid row; a column missing from the query makes getColumnIndex return -1 and the
     * read fail.
     */
    public static MoodRecord readMoodRecord(Cursor cursor) {
        return new MoodRecord(cursor.getInt(cursor.getColumnIndex("_id")),
                cursor.getLong(cursor.getColumnIndex("TIMESTAMP")),
                cursor.getInt(cursor.getColumnIndex("EVALUATED")) == 1,
                cursor.getInt(cursor.getColumnIndex("SELECTED")) == 1,
                cursor.getInt(cursor.getColumnIndex("MOOD")),
                cursor.getInt(cursor.getColumnIndex("SOURCE")),
                cursor.getInt(cursor.getColumnIndex("CHANGE")),
                cursor.getString(cursor.getColumnIndex("NOTE")));
    }

    /**
     * Returns the new row id, or -1 when the open or the insert fails.
     */
    public static long insertProblem(Context context, Problem problem) {
        SQLiteDatabase db = null;
        long id = -1;
        try {
            DatabaseHelper mDbHelper = new DatabaseHelper(context);
            db = mDbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("SELECTED", problem.selected);
            cv.put("ENABLED", problem.enabled);
            cv.put("DELETED", problem.deleted);
            cv.put("ADDEDBYUSER", problem.addedByUser);
            cv.put("COLOR", problem.color);
            cv.put("ICONRESOURCEID", problem.iconId);
            cv.put("PROBLEMNAME", problem.title);
            cv.put("PROBLEMDESCRITION", problem.text);
            cv.put("USERORDER", problem.userOrder);
            id = db.insert("PROBLEMS", null, cv);
        } catch (Throwable t) {
            AppLog.logError(context, "DBHelper.insertProblem exception - " + t.getLocalizedMessage());
        } finally {
            if(db != null) {
                db.close();
            }
        }
        return id;
    }

    /**
     * Empties DIARY with a plain DELETE; failures are logged and swallowed.
     */
    public static void deleteAllDiaryRecords(Context context) {
        SQLiteDatabase db = null;
        try {
            DatabaseHelper mDbHelper = new DatabaseHelper(context);
            db = mDbHelper.getReadableDatabase();
            db.execSQL("delete from DIARY");
        } catch (Throwable t) {
            AppLog.logError(context, "DBHelper.deleteAllDiaryRecords exception - " + t.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Bounds are checked before moving, so the moveToPosition result is not needed; null for a
     * null cursor or an index outside 0..count-1.
     */
    public static MoodRecord getMoodRecordAt(Cursor cursor, int position) {
        if (cursor != null && position < cursor.getCount() && position >= 0) {
            cursor.moveToPosition(position);
            return readMoodRecord(cursor);
        }
        return null;
    }

    /**
     * Writes one PROBLEMS row through the caller's database and returns its row id, or -1, so
     * insertDefaultProblems can attach solutions.
     */
    public static long insertProblemInDatabase(SQLiteDatabase database, Problem problem) {
        ContentValues cv = new ContentValues();
        cv.put("SELECTED", problem.selected);
        cv.put("ENABLED", problem.enabled);
        cv.put("DELETED", problem.deleted);
        cv.put("ADDEDBYUSER", problem.addedByUser);
        cv.put("COLOR", problem.color);
        cv.put("ICONRESOURCEID", problem.iconId);
        cv.put("PROBLEMNAME", problem.title);
        cv.put("PROBLEMDESCRITION", problem.text);
        cv.put("USERORDER", problem.userOrder);
        return database.insert("PROBLEMS", null, cv);
    }

    /**
     * Empties DREAMS with a plain DELETE; failures are logged and swallowed.
     */
    public static void deleteAllDreamRecords(Context context) {
        SQLiteDatabase database = null;
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            database = databaseHelper.getReadableDatabase();
            database.execSQL("delete from DREAMS");
        } catch (Throwable t) {
            AppLog.logError(context, "DBHelper.deleteAllDreamRecords exception - " + t.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    public static ArrayList<Integer> getMoodRecordIdsImprovingMood(Context context, List<Integer> ids) {
        ArrayList<Integer> result = new ArrayList<>();
        // For each given mood id, looks at the next mood record and keeps its id when that record
        // shows an improvement soon after; an empty list returns before the database is opened.
        if(ids.size() == 0) {
            return result;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            DatabaseHelper mDbHelper = new DatabaseHelper(context);
            db =  mDbHelper.getReadableDatabase();
            long timestamp = DateUtils.getCurrentTimeMillis() - 15552000000L; // in last 180 days
            for(int i = 0; i < ids.size(); i++) {
                if (cursor != null) {
                    cursor.close();
                }
                // Rows with _id at or above the given id, ascending and at most two: normally the
                // given record and the one after it. With fewer than two rows the id is skipped.
                cursor = db.query("MOODS", new String[]{}, "_id >= ?",
                        new String[]{Integer.toString(ids.get(i))}, null, null, "_id ASC LIMIT 2");
                if (cursor.getCount() > 1) {
                        // The first row's TIMESTAMP is the reference for the 48-hour window.
                        cursor.moveToNext();
                        long ts = cursor.getLong(cursor.getColumnIndex("TIMESTAMP"));
                        // The loop only ever reaches the second row, so each input id adds at most
                        // one result; additions stop once the list holds more than ten ids, so it
                        // ends with at most eleven.
                        while (cursor.moveToNext() && result.size() <= 10) {
                            // For example, id 40 at 10:00 followed by id 41 the next morning with
                            // mood 4 and CHANGE 1 adds 41, provided 41 lies within the last 180
                            // days and is not already listed.
                            int moodRecordId = cursor.getInt(cursor.getColumnIndex("_id"));
                            // record not yet in result && mood at least 3 && timestamp within 48 hours of the first record && timestamp within last 180 days
                            if (!result.contains(moodRecordId) &&
                                    cursor.getInt(cursor.getColumnIndex("MOOD")) >= 3 &&
                                    cursor.getLong(cursor.getColumnIndex("TIMESTAMP")) - ts < 172800000 &&
                                    cursor.getLong(cursor.getColumnIndex("TIMESTAMP")) >= timestamp &&
                                    cursor.getInt(cursor.getColumnIndex("CHANGE")) == 1) {
                                result.add(moodRecordId);
                            }
                        }
                    }
            }
        } catch (Throwable t) {
            AppLog.logError(context, "DBHelper.getMoodRecordIdsImprovingMood exception - " + t.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if(db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Writes one QUOTES row through the caller's database; userorder is stored as given.
     */
    public static void insertQuote(SQLiteDatabase db, boolean selected, boolean enabled, boolean deleted, boolean addedbyuser, String quote, int userorder) {
        ContentValues cv = new ContentValues();
        cv.put("SELECTED", selected);
        cv.put("ENABLED", enabled);
        cv.put("DELETED", deleted);
        cv.put("ADDEDBYUSER", addedbyuser);
        cv.put("QUOTE", quote);
        cv.put("USERORDER", userorder);
        db.insert("QUOTES", null, cv);
    }

    /**
     * Empties GRATITUDE with a plain DELETE; failures are logged and swallowed.
     */
    public static void deleteAllGratitudeRecords(Context context) {
        SQLiteDatabase db = null;
        try {
            DatabaseHelper mDbHelper = new DatabaseHelper(context);
            db =  mDbHelper.getReadableDatabase();

            db.execSQL("delete from GRATITUDE");
        } catch (Throwable t) {
            AppLog.logError(context, "DBHelper.deleteAllGratitudeRecords exception - " + t.getLocalizedMessage());
        } finally {
            if(db != null) {
                db.close();
            }
        }
    }

    public static ArrayList<Integer> getMoodRecordIdsOfCauses(Context context, List<Integer> basedOn) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        // Collects distinct mood record ids whose causes include any of the given activity ids,
        // newest first, then drops the newest; an empty list returns before the database is
        // opened.
        if(basedOn.size() == 0) {
            return result;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<String> arguments = new ArrayList<String>();

        arguments.add(Integer.toString(basedOn.get(0)));

        StringBuilder whereClause = new StringBuilder();

        // One id uses ACTIVITYID = ?, several build a placeholder list: for [4, 7, 9] the clause
        // is ACTIVITYID IN(?,?,?) with arguments "4", "7" and "9".
        if (basedOn.size() == 1) {
            whereClause.append("ACTIVITYID = ?");
        } else {
            whereClause.append("ACTIVITYID IN(?");
            for (int i = 1; i < basedOn.size(); i++) {
                whereClause.append(",?");
                arguments.add(Integer.toString(basedOn.get(i)));
            }
            whereClause.append(")");
        }

        try {
            DatabaseHelper mDbHelper = new DatabaseHelper(context);
            db =  mDbHelper.getReadableDatabase();
            cursor = db.query("CAUSES", new String[] {}, whereClause.toString(), arguments.toArray(new String[0]), null, null, "MOODRECORDID DESC");
            // Duplicates are skipped, and reading stops once the list holds more than 20 ids, so
            // at most 21 are gathered and 20 remain after the first is removed.
            while (cursor.moveToNext() && result.size() <= 20) {
                int moodRecordId = cursor.getInt(cursor.getColumnIndex("MOODRECORDID"));
                if (!result.contains(moodRecordId)) {
                    result.add(moodRecordId);
                }
            }
            // When no cause matched, remove(0) on the empty list throws, the catch logs it and the
            // empty list is returned.
            result.remove(0); // skip the most recent mood record
        } catch (Throwable t) {
            AppLog.logError(context, "DBHelper.getMoodRecordIdsOfCauses exception - " + t.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if(db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Adds one SAFETYPLAN row on its own connection; userOrder comes from the caller, and
     * getNextOrderSafetyPlanRecord yields the next free value.
     */
    public static void insertSafetyPlan(Context context, SafetyPlanRecord safetyPlan) {
        SQLiteDatabase database = null;
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            database = databaseHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("SELECTED", safetyPlan.selected);
            cv.put("ENABLED", safetyPlan.enabled);
            cv.put("DELETED", safetyPlan.deleted);
            cv.put("ADDEDBYUSER", safetyPlan.addedByUser);
            cv.put("BUTTONS", safetyPlan.buttonType);
            cv.put("QUESTION", safetyPlan.question);
            cv.put("ANSWER", safetyPlan.answer);
            cv.put("TIP", safetyPlan.tip);
            cv.put("FOREXAMPLE", safetyPlan.forExample);
            cv.put("USERORDER", safetyPlan.userOrder);
            database.insert("SAFETYPLAN", null, cv);
        } catch (Throwable t) {
            AppLog.logError(context, "DBHelper.insertSafetyPlanRecord exception - " + t.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    public static void deleteAllMoodRecords(Context context) {
        SQLiteDatabase database = null;
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            database = databaseHelper.getReadableDatabase();
            // MOODS is cleared before CAUSES; afterwards no cause row remains for a removed mood.
            database.execSQL("delete from MOODS");
            database.execSQL("delete from CAUSES");
        } catch (Throwable t) {
            AppLog.logError(context, "DBHelper.deleteAllMoodRecords exception - " + t.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    public static NeedHelpButton getNeedHelpButtonById(Context context, int id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        NeedHelpButton needHelpButton = null;
        try {
            DatabaseHelper mDbHelper = new DatabaseHelper(context);
            db =  mDbHelper.getReadableDatabase();
            cursor = db.query("NEEDHELPBUTTONS", null, "_id = ?",
                    new String[] { Integer.toString(id)},
                    null, null, null);
            // A missing id leaves the cursor before the first row, so the column reads throw; the
            // catch logs it and null is returned.
            cursor.moveToNext();
            needHelpButton = new NeedHelpButton(
                    cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getInt(cursor.getColumnIndex("SELECTED")) == 1,
                    cursor.getInt(cursor.getColumnIndex("ENABLED")) == 1,
                    cursor.getInt(cursor.getColumnIndex("EDITABLE")) == 1,
                    cursor.getString(cursor.getColumnIndex("MAINTEXT")),
                    cursor.getString(cursor.getColumnIndex("SECONDARYTEXT")),
                    cursor.getString(cursor.getColumnIndex("TERTIARYTEXT")),
                    cursor.getString(cursor.getColumnIndex("COUNTRYCODE")),
                    cursor.getString(cursor.getColumnIndex("WEB")),
                    BitmapUtils.bytesToBitmap(cursor.getBlob(cursor.getColumnIndex("ICON"))),
                    cursor.getInt(cursor.getColumnIndex("ACTIONTYPE")),
                    cursor.getString(cursor.getColumnIndex("ACTIONSTRING")),
                    cursor.getInt(cursor.getColumnIndex("USERORDER")));
        } catch (Throwable t) {
            AppLog.logError(context, "DBHelper.getNeedHelpButtonById exception - " + t.getLocalizedMessage());
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            if(db != null) {
                db.close();
            }
        }
        return needHelpButton;
    }

    /**
     * Writes one SAFETYPLAN row through the caller's database; insertDefaultSafetyPlans uses it
     * while the table is being created.
     */
    public static void insertSafetyPlanInDatabase(SQLiteDatabase database, SafetyPlanRecord safetyPlan) {
        ContentValues cv = new ContentValues();
        cv.put("SELECTED", safetyPlan.selected);
        cv.put("ENABLED", safetyPlan.enabled);
        cv.put("DELETED", safetyPlan.deleted);
        cv.put("ADDEDBYUSER", safetyPlan.addedByUser);
        cv.put("BUTTONS", safetyPlan.buttonType);
        cv.put("QUESTION", safetyPlan.question);
        cv.put("ANSWER", safetyPlan.answer);
        cv.put("TIP", safetyPlan.tip);
        cv.put("FOREXAMPLE", safetyPlan.forExample);
        cv.put("USERORDER", safetyPlan.userOrder);
        database.insert("SAFETYPLAN", null, cv);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this on the first open of a new file and runs it inside a
        // transaction it manages; passing version 0 makes upgrade create and seed every table.
        AppLog.logMessage(context, R.string.logmsg_sqlitedb_created);
        upgrade(db, 0, 1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs when the stored version is lower than the one passed to the constructor; upgrade
        // applies only the steps above oldVersion.
        AppLog.logMessage(context, R.string.logmsg_sqlitedb_upgraded, ""+newVersion);
        upgrade(db, oldVersion, newVersion);
    }
}
