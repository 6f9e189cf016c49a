package sk.melverio.ilive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import app.graphics.BitmapUtils;
import datetime.DateUtils;
import sk.melverio.ilive.database.model.Achievement;
import sk.melverio.ilive.database.model.Avoid;
import sk.melverio.ilive.database.model.DiaryEntry;
import sk.melverio.ilive.database.model.Dream;
import sk.melverio.ilive.database.model.GoalStep;
import sk.melverio.ilive.database.model.Goal;
import sk.melverio.ilive.database.model.NeedHelpButton;
import sk.melverio.ilive.database.model.Solution;
import sk.melverio.ilive.database.model.Thought;
import sk.melverio.utils.log.AppLog;

/**
 * Wraps the database file "nmz.db". Static methods that take a Context open their own connection
 * and close it in finally. Methods that take an SQLiteDatabase leave closing to the caller. Errors
 * are logged through AppLog and swallowed, so callers get a default value (0 or null) instead of
 * an exception.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private Context context;

    public DatabaseHelper(Context context) {
        // Version 1 is passed to SQLiteOpenHelper. Raising it makes the helper run its upgrade
        // path on the next open.
        super(context, "nmz.db", null, 1);
        this.context = context;
    }


    public static NeedHelpButton readNeedHelpButton(Cursor cursor, int position) {
        NeedHelpButton needHelpButton = null;
        // Returns null when the cursor is null, when the position is outside 0..count-1, or when
        // the move fails. Callers must check for null.
        if ((cursor != null) && (position < cursor.getCount()) && (position >= 0)) {
            if (cursor.moveToPosition(position)) {
                // Expects a row that has every listed column, as SELECT * gives. Flags count as
                // true only when the stored value is exactly 1.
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
     * Uses the caller's open database and does not close it, so several inserts can share one
     * connection.
     */
    public static void insertSolution(SQLiteDatabase db, Solution solution) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("PROBLEMID", solution.problemId);
        contentValues.put("SELECTED", solution.selected);
        contentValues.put("ENABLED", solution.enabled);
        contentValues.put("DELETED", solution.deleted);
        contentValues.put("BUTTONS", solution.buttons);
        contentValues.put("SOLUTION", solution.solutionText);
        contentValues.put("DESCRIPTION", solution.description);
        contentValues.put("USERORDER", solution.userOrder);
        db.insert("SOLUTIONS", null, contentValues);
    }

    /**
     * Failures are only logged. The caller cannot tell whether the row was written.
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
            contentValues.put("BUTTONS", solution.buttons);
            contentValues.put("SOLUTION", solution.solutionText);
            contentValues.put("DESCRIPTION", solution.description);
            contentValues.put("USERORDER", solution.userOrder);
            db.insert("SOLUTIONS", null, contentValues);
        } catch (Throwable e) {
            AppLog.error(context, "DBHelper.insertSolution exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }


    // Returns the USERORDER following the highest one in the table, or 0 when the table is empty.
    public static int getNextNeedHelpButtonOrder(SQLiteDatabase db) {
        // Takes the caller's database and leaves it open.
        NeedHelpButton NeedHelpButton = null;
        Cursor cursor = null;
        try {
            // Sorting descending with LIMIT 1 leaves only the row with the highest USERORDER.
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
        // For example, if the highest USERORDER is 4, this returns 5.
        return (NeedHelpButton == null) ? 0 : NeedHelpButton.userOrder + 1;
    }



    public static void insertThought(Context context, Thought thought) {
        SQLiteDatabase db = null;

        try {
            db = (new DatabaseHelper(context)).getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("SELECTED", thought.selected);
            contentValues.put("ENABLED", thought.enabled);
            contentValues.put("DELETED", thought.deleted);
            contentValues.put("TIMESTAMP", thought.timestamp);
            contentValues.put("YYYYMMDD", thought.yyyymmdd);
            contentValues.put("THOUGHT", thought.thoughtText);
            contentValues.put("ENERGY", thought.energy);
            contentValues.put("ACTIVITY", thought.activity);
            contentValues.put("SOURCE", thought.source);
            db.insert("THOUGHTS", null, contentValues);
        } catch (Throwable e) {
            AppLog.error(context, "DBHelper.insertThought exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }

        }

    }

    public static void deleteAllThoughts(Context context) {
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getReadableDatabase();
            // Removes every row but keeps the table.
            db.execSQL("delete from THOUGHTS");
        } catch (Throwable e) {
            AppLog.error(context, "DBHelper.deleteAllThoughtRecords exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }

    }


    // Fills the diary with 100 sample entries, one per day going back from now.
    public static void insertTestDiaryRecords(Context context) {
        SQLiteDatabase db = null;
        // Timestamps are in milliseconds. Entry i is dated i days before now.
        long timestamp = DateUtils.getCurrentTimeMillis();
        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            // All 100 inserts go through the single connection opened above and are closed once in
            // finally.
            for (int i = 0; i < 100; i++) {
                // The formatted date is appended to the repeated text, so each sample entry
                // differs.
                insertDiary(db, new DiaryEntry(0, false, true, false, timestamp, DateUtils.formatDateCompact(timestamp), "Toto je textový zápis v denníku, kde sú popísané všetky ťažké aj krásne okamihy, ktoré som prežil v deň Toto je textový zápis v denníku, kde sú popísané všetky ťažké aj krásne okamihy, ktoré som prežil v deň Toto je textový zápis v denníku, kde sú popísané všetky ťažké aj krásne okamihy, ktoré som prežil v deň Toto je textový zápis v denníku, kde sú popísané všetky ťažké aj krásne okamihy, ktoré som prežil v deň Toto je textový zápis v denníku, kde sú popísané všetky ťažké aj krásne okamihy, ktoré som prežil v deň Toto je textový zápis v denníku, kde sú popísané všetky ťažké aj krásne okamihy, ktoré som prežil v deň Toto je textový zápis v denníku, kde sú popísané všetky ťažké aj krásne okamihy, ktoré som prežil v deň " + DateUtils.formatDateLocalized(timestamp)));
                // 86400000 ms is 24 * 60 * 60 * 1000, which is one day.
                timestamp -= 86400000;
            }
        } catch (Throwable e) {
            AppLog.error(context, "DBHelper.insertTestDreamRecords exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }

        }
    }



    // Fills the dream log with 100 sample entries, one per day going back from now.
    public static void insertTestDreams(Context context) {
        SQLiteDatabase db = null;
        long timestamp = DateUtils.getCurrentTimeMillis();
        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            for (int i = 0; i < 100; i++) {
                // (i % 5) == 0 sets that flag on i = 0, 5, 10 and so on, which is 20 of the 100
                // entries.
                insertDream(db, new Dream(0, false, true, false, timestamp, DateUtils.formatDateCompact(timestamp), (i % 5) == 0, "Toto je textový zápis sna v záznamníku snov, kde je popísaný celý sen s čo možno najpresnejšími detailami. Toto je textový zápis sna v záznamníku snov, kde je popísaný celý sen s čo možno najpresnejšími detailami.", "Tu je napísané, čo si myslím, alebo čo mi prezradil snár, že mi chce sen oznámiť. Tu je napísané, čo si myslím, alebo čo mi prezradil snár, že mi chce sen oznámiť."));
                timestamp -= 86400000;
            }
        } catch (Throwable e) {
            AppLog.error(context, "DBHelper.insertTestDreamRecords exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }

        }

    }

    /**
     * Returns the number of rows removed. This is 0 when no row has that id or when the delete
     * failed.
     */
    public static int deleteDreamById(Context context, int id) {
        int deleted = 0;
        SQLiteDatabase db = null;

        try {
            db = (new DatabaseHelper(context)).getWritableDatabase();
            // The id is bound as a selection argument rather than joined into the SQL.
            deleted = db.delete("DREAMS", "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            AppLog.error(context, "DBHelper.deleteDreamRecordById exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }

        }
        return deleted;
    }

    /**
     * Returns the number of rows removed, or 0 on failure.
     */
    public static int deleteDreamsOlderThan(Context context, long timestamp) {
        int deleted = 0;
        SQLiteDatabase db = null;
        try {
            db = (new DatabaseHelper(context)).getWritableDatabase();
            // The comparison is strict, so a row whose TIMESTAMP equals the argument is kept.
            deleted = db.delete("DREAMS", "TIMESTAMP < ?", new String[]{Long.toString(timestamp)});
        } catch (Throwable e) {
            AppLog.error(context, "DBHelper.deleteDreamRecordsOlderThan exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return deleted;
    }

    public static int deleteDiaryById(Context context, int id) {
        int deleted = 0;
        SQLiteDatabase db = null;

        try {
            db = (new DatabaseHelper(context)).getWritableDatabase();
            deleted = db.delete("DIARY", "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            AppLog.error(context, "DBHelper.deleteDiaryRecordById exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }

        }
        return deleted;
    }

    /**
     * Returns the number of rows removed, or 0 on failure.
     */
    public static int deleteDiaryOlderThan(Context context, long timestamp) {
        int deleted = 0;
        SQLiteDatabase db = null;
        try {
            db = (new DatabaseHelper(context)).getWritableDatabase();
            // The comparison is strict, so a row whose TIMESTAMP equals the argument is kept.
            deleted = db.delete("DIARY", "TIMESTAMP < ?", new String[]{Long.toString(timestamp)});
        } catch (Throwable e) {
            AppLog.error(context, "DBHelper.deleteDiaryRecordsOlderThan exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return deleted;
    }

    /**
     * Returns the number of rows removed. This is 0 when no row has that id or when the delete
     * failed.
     */
    public static int deleteAvoidById(Context context, int id) {
        int deleted = 0;
        SQLiteDatabase db = null;

        try {
            db = (new DatabaseHelper(context)).getWritableDatabase();
            deleted = db.delete("AVOID", "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            AppLog.error(context, "DBHelper.deleteAvoidRecordById exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }

        }
        return deleted;
    }

    // Returns the USERORDER following the highest one in the table, or 0 when the table is empty.
    public static int getNextAvoidOrder(Context context) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        Avoid avoid = null;
        try {
            // Only reads, so a readable database is enough. It is closed in finally.
            db = (new DatabaseHelper(context)).getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM AVOID ORDER BY USERORDER DESC LIMIT 1;", null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                avoid = readExperience(cursor, 0);
            }
        } catch (Exception e) {
            // On error the result falls back to 0, the same as for an empty table.
            AppLog.error(context, "DBHelper.getNextOrderAvoid exception - " + e.getLocalizedMessage());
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
            cursor = db.rawQuery("SELECT * FROM ACHIEVEMENTS ORDER BY USERORDER DESC LIMIT 1;", null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                achievement = readAchievement(cursor, 0);
            }
        } catch (Exception e) {
            // On error the result falls back to 0, the same as for an empty table.
            AppLog.error(context, "DBHelper.getNextOrderAchievement exception - " + e.getLocalizedMessage());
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
            cursor = db.rawQuery("SELECT * FROM GOALS ORDER BY USERORDER DESC LIMIT 1;", null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                goal = readGoal(cursor, 0);
            }
        } catch (Exception e) {
            // On error the result falls back to 0, the same as for an empty table.
            AppLog.error(context, "DBHelper.getNextOrderGoal exception - " + e.getLocalizedMessage());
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
            cursor = db.rawQuery("SELECT * FROM GOALSTEPS ORDER BY USERORDER DESC LIMIT 1;", null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                goalStep = readGoalStep(cursor, 0);
            }
        } catch (Exception e) {
            // On error the result falls back to 0, the same as for an empty table.
            AppLog.error(context, "DBHelper.getNextOrderGoalStep exception - " + e.getLocalizedMessage());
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
}
