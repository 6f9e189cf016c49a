package sk.melverio.ilive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import sk.melverio.ilive.R;
import sk.melverio.ilive.cause.CauseCatalog;
import sk.melverio.ilive.database.model.Activity2;
import sk.melverio.ilive.database.model.MoodRecord;
import sk.melverio.ilive.database.model.NeedHelpButton;
import sk.melverio.ilive.database.model.Problem;
import sk.melverio.ilive.database.model.Quote;
import sk.melverio.ilive.database.model.Quote2;
import sk.melverio.ilive.database.model.SafetyPlanRecord;
import sk.melverio.ilive.database.model.Solution;
import sk.melverio.ilive.needhelp.NeedHelpDefaults;
import sk.melverio.utils.log.AppLog;

/**
 * Most helpers here open their own DatabaseHelper, do one job and close the connection in finally.
 * Errors are logged or swallowed, so callers get 0 or nothing back instead of an exception.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private Context context;

    /**
     * Failures are only logged, so the caller cannot tell whether the row was added. USERORDER is
     * written as given in item and is not computed here.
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

    public static int deleteGoalRecordById(Context context, int id) {
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            // Delete the goal and all of its steps
            int deleted = db.delete("GOALS", "_id = ?", new String[]{Integer.toString(id)});
            // Steps with this GOALID are removed whether or not the goal row existed. The returned
            // count covers GOALS rows only.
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
     * The last row by USERORDER is read with activityFromCursor and its userOrder plus one is
     * returned. Errors are swallowed without logging, so the result is then 0.
     */
    public static int getNextOrderPhoto(Context context) {
        int order = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM PHOTOS ORDER BY USERORDER DESC LIMIT 1;", null);
            Activity2 act = null;
            if (cursor != null && cursor.getCount() > 0) {
                act = activityFromCursor(cursor, 0);
            }
            if (act != null) {
                order = act.userOrder + 1;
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

    public static void addQuote(Context context, String msg) {
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getReadableDatabase();
            // The next order is read on the same connection just before the insert, so the new
            // quote lands after the current last one. Exceptions from either call are not caught
            // here and reach the caller, though finally still closes db.
            insertQuote(db, false, true, false, true, msg, getNextOrderQuote(db));
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns 1 when the step existed, or 0 for an unknown id or a failed delete.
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
     * Returns the highest USERORDER plus one. An empty table or a failed query gives 0, so new
     * rows then start at the top of the order.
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

    public static void loadDefaultActivities(Context context) {
        SQLiteDatabase db = null;
        int i;
        try {
            db = new DatabaseHelper(context).getReadableDatabase();
            // Dropping the table discards every activity, user changes included, and the rows are
            // rebuilt from CauseCatalog. The column list below is what insertActivity writes into.
            db.execSQL("DROP TABLE IF EXISTS ACTIVITIES");
            db.execSQL("CREATE TABLE ACTIVITIES (_id INTEGER PRIMARY KEY AUTOINCREMENT, SELECTED NUMERIC, "
                    + "ENABLED NUMERIC, DELETED NUMERIC, NAME TEXT, ICONRESOURCEID INTEGER, USERORDER INTEGER, "
                    + "RECOMMENDATION TEXT);");
            // Columns 2 and 4 of each catalog row are string resource ids and are resolved here.
            // Column 5 equal to 1 becomes the flag, and columns 0 and 3 are passed through as they
            // are.
            for (i = 0; i < CauseCatalog.causeRows.length; i++) {
                insertActivity(db, false,
                        CauseCatalog.causeRows[i][5] == 1,
                        false,
                        context.getResources().getString(CauseCatalog.causeRows[i][2]),
                        CauseCatalog.causeRows[i][0],
                        CauseCatalog.causeRows[i][3],
                        context.getResources().getString(CauseCatalog.causeRows[i][4]));
            }
        } catch (SQLiteException e) {
            // Only SQLiteException is caught and shown to the user. Any other exception, such as a
            // missing string resource, propagates to the caller.
            AppLog.showMessage(context, R.string.warning_message_database_unavailable);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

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
     * Unlike the other order lookups this takes an already open db and closes only its cursor, so
     * the caller owns and closes the connection. Rows with USERORDER 2, 5 and 9 give 10. An empty
     * table or any error gives 0.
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
                order = quote.userOrder + 1;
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
     * Only rows with ADDEDBYUSER = 0 are cleared before populateAvoids runs, so entries the user
     * added survive a reload.
     */
    public static void loadDefaultAvoid(Context context) {
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getReadableDatabase();
            db.delete("AVOID", "ADDEDBYUSER = ?", new String[]{Integer.toString(0)});
            populateAvoids(context, db);
        } catch (Exception e) {
            AppLog.logError(context, "DBHelper.loadDefaultAvoid exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public static int deleteGratitudeRecordsOlderThan(Context context, long timestamp) {
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            // Strictly less than: a record stamped exactly at timestamp is kept. The result is the
            // number of rows removed, or 0 on error.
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

    public static int getNextOrderSafetyPlanRecord(Context context) {
        int order = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM SAFETYPLAN ORDER BY USERORDER DESC LIMIT 1;", null);
            SafetyPlanRecord safetyPlanRecord = null;
            if (cursor != null && cursor.getCount() > 0) {
                safetyPlanRecord = safetyPlanFromCursor(cursor, 0);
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
     * Only built-in goals (ADDEDBYUSER = 0) are replaced. Their steps must be deleted first,
     * because the ids come from the goal rows the next delete erases. User goals and their steps
     * are kept.
     */
    public static void loadDefaultGoals(Context context) {
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getReadableDatabase();
            //delete the steps of the default goals
            Cursor cur = db.query("GOALS", null, "ADDEDBYUSER = ?", new String[]{Integer.toString(0)}, null, null, null);
            for (int i = 0; i < cur.getCount(); i++) {
                db.delete("GOALSTEPS", "GOALID = ?", new String[]{Long.toString(readGoal(cur, i).id)});
            }
            cur.close();
            //delete the default goals
            db.delete("GOALS", "ADDEDBYUSER = ?", new String[]{Integer.toString(0)});
            populateGoals(context, db);
        } catch (Exception e) {
            AppLog.logError(context, "DBHelper.loadDefaultGoals exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public static int deleteMoodRecordById(Context context, int id) {
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            //Delete any related cause too
            int deleted = db.delete("MOODS", "_id = ?", new String[]{Integer.toString(id)});
            // CAUSES rows are touched only when the mood row really existed, so an unknown id
            // deletes nothing and returns 0.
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

    public static void loadDefaultNeedHelpButtons(Context context, String url) {
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getReadableDatabase();
            // Buttons with ids below 1000000 are the built-in ones
            db.delete("NEEDHELPBUTTONS", "_id < ?", new String[]{Integer.toString(1000000)});
            resetNeedHelpButtonOrder(context, db);
            for (NeedHelpButton button : NeedHelpDefaults.getDefaultButtons(context, url)) {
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
     * Each matching mood is deleted by id, and its CAUSES rows go with it, so no cause is left for
     * a removed mood. The test is strictly less than, so a mood stamped exactly at timestamp
     * stays. With no matches the loop never runs and 0 is returned.
     */
    public static int deleteMoodRecordsOlderThan(Context context, long timestamp) {
        int count = 0;
        Cursor cur = null;
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getWritableDatabase();
            //Delete any related cause too
            cur = db.query("MOODS", null, "TIMESTAMP < ?", new String[]{Long.toString(timestamp)}, null, null, null);
            int deleted = 0;
            while (cur.moveToNext()) {
                MoodRecord mood = readMoodRecord(cur);
                deleted = db.delete("MOODS", "_id = ?", new String[]{Integer.toString(mood.id)});
                if (deleted > 0) {
                    db.delete("CAUSES", "MOODRECORDID = ?", new String[]{Integer.toString(mood.id)});
                }
            }
            count = deleted;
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

    public static int getNextOrderTip(Context context) {
        int order = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM TIPS ORDER BY USERORDER DESC LIMIT 1;", null);
            Quote2 quote = null;
            if (cursor != null && cursor.getCount() > 0) {
                quote = readQuote(cursor, 0);
            }
            if (quote != null) {
                order = quote.userOrder + 1;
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
     * Same order as for goals: the ids of the built-in problems are read, their SOLUTIONS are
     * removed, then the problems, then the defaults are inserted again. User problems keep their
     * solutions.
     */
    public static void loadDefaultProblems(Context context) {
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).getReadableDatabase();
            //delete the solutions of the default problems
            Cursor cur = db.query("PROBLEMS", null, "ADDEDBYUSER = ?", new String[]{Integer.toString(0)}, null, null, null);
            for (int i = 0; i < cur.getCount(); i++) {
                Problem prob = problemFromCursor(cur, i);
                db.delete("SOLUTIONS", "PROBLEMID = ?", new String[]{Long.toString(prob.id)});
            }
            cur.close();
            //delete the default problems
            db.delete("PROBLEMS", "ADDEDBYUSER = ?", new String[]{Integer.toString(0)});
            insertDefaultProblems(context, db);
        } catch (Exception e) {
            AppLog.logError(context, "DBHelper.loadDefaultProblems exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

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
}
