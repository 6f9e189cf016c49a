package sk.melverio.ilive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import sk.melverio.ilive.database.model.Achievement;
import sk.melverio.ilive.database.model.MoodRecord;
import sk.melverio.ilive.database.model.NeedHelpButton;
import sk.melverio.ilive.database.model.NoteItem;
import sk.melverio.ilive.database.model.Problem;
import sk.melverio.ilive.database.model.Quote;
import sk.melverio.ilive.database.model.SafetyPlanRecord;
import sk.melverio.ilive.database.model.Solution;
import sk.melverio.utils.log.AppLog;

/**
 * Every static method here builds its own helper, opens the database, and closes it in finally, so
 * calls share no connection. Exceptions are logged, not rethrown. Callers see a fallback instead:
 * 0, null, -1 or an empty list, depending on the method.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private Context context;

    /**
     * Buttons added by the user get ids from 1000000 upwards.
     */
    public static int getNextUserNeedHelpButtonId(Context context) {
        NeedHelpButton lastButton = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = new DatabaseHelper(context).getReadableDatabase();
            // Sorting by _id descending with LIMIT 1 reads only the row with the highest id.
            cursor = database.rawQuery("SELECT * FROM NEEDHELPBUTTONS ORDER BY _id DESC LIMIT 1;", null);
            if (cursor != null && cursor.getCount() > 0) {
                lastButton = needHelpButtonFromCursor(cursor, 0);
            }
        } catch (Throwable e) {
            AppLog.log(context, "DBHelper.getNextUserNeedHelpButtonId exception - " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

        // Falls back to 1000000 when the table is empty or the query failed.
        if (lastButton == null) {
            return 1000000;
        }
        int id = lastButton.id;
        // The newest id may belong to a built-in button below the user range. For example, a
        // newest id of 999 still yields 1000000.
        if (id < 1000000) {
            return 1000000;
        }
        // Continues after the highest id, so 1000005 gives 1000006. If the highest id were
        // Integer.MAX_VALUE, this sum would wrap to a negative number.
        return id + 1;
    }

    public static void loadDefaultQuotes(Context context) {
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getReadableDatabase();
            // Only rows with ADDEDBYUSER 0 are removed, so quotes the user added stay. No
            // transaction joins this delete and the following insert, so if insertion throws, the
            // removed rows stay removed.
            database.delete("QUOTES", "ADDEDBYUSER = ?", new String[]{Integer.toString(0)});
            insertDefaultQuotes(context, database);
        } catch (Exception e) {
            AppLog.log(context, "DBHelper.loadloadDefaultQuotes exception - " + e.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    public static int deletePhotoById(Context context, int id) {
        int deleted = 0;
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getWritableDatabase();
            // Returns the number of rows removed: 0 when the id is unknown or the delete failed.
            deleted = database.delete("PHOTOS", "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            AppLog.log(context, "DBHelper.deletePhotoById exception - " + e.getLocalizedMessage());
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
            // LIMIT 2 goes through the orderBy argument, so at most the two newest rows come back,
            // newest first.
            cursor = database.query("MOODS", new String[0], null, null, null, null, "_id DESC LIMIT 2");
            if (cursor != null && cursor.getCount() > 0) {
                // The last row is the older of the two. With ids 7 and 8 this reads 7. With a
                // single row it reads that row.
                cursor.moveToLast();
                mood = moodRecordFromCursor(cursor);
            }
        } catch (Throwable e) {
            AppLog.log(context, "DBHelper.getPenultimateMood exception - " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

        // No rows or a query error both give 0.
        if (mood == null) {
            return 0;
        }
        return mood.value;
    }

    public static void loadDefaultSafetyPlanRecords(Context context) {
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getReadableDatabase();
            // Unlike the quote reload, this removes every safety-plan row, including ones with
            // ADDEDBYUSER set.
            database.delete("SAFETYPLAN", null, null);
            insertDefaultSafetyPlanRecords(context, database);
        } catch (Exception e) {
            AppLog.log(context, "DBHelper.loadDefaultSafetyPlanRecords exception - " + e.getLocalizedMessage());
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
            // Solutions are removed by PROBLEMID whether or not a problem row matched, and in a
            // separate statement with no transaction.
            database.delete("SOLUTIONS", "PROBLEMID = ?", new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            // Any failure reports 0. This includes a failure in the solutions delete after the
            // problem row was already removed.
            deleted = 0;
            AppLog.log(context, "DBHelper.deleteProblemRecordById exception - " + e.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return deleted;
    }

    public static NoteItem noteItemFromCursor(Cursor cursor, int position) {
        NoteItem item = null;

        // Returns null for a null cursor or a position outside 0..count-1. Otherwise the cursor is
        // left at that position.
        if (cursor != null && position < cursor.getCount() && position >= 0 && cursor.moveToPosition(position)) {
            // Flags count as true only when the stored value is exactly 1. Any other value reads
            // as false.
            item = new NoteItem(cursor.getInt(cursor.getColumnIndex("_id")),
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
            cursor = database.query("CAUSES", new String[0], "ACTIVITYID = ?",
                    new String[]{Integer.toString(activityId)}, null, null, null);
            count = cursor.getCount();
        } catch (Throwable e) {
            // -1 keeps an error apart from a real count of 0.
            count = -1;
            AppLog.log(context, "DBHelper.numberOfActivityUsage exception - " + e.getLocalizedMessage());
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

    public static int deleteQuoteById(Context context, int id) {
        int deleted = 0;
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getWritableDatabase();
            deleted = database.delete("QUOTES", "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            AppLog.log(context, "DBHelper.deleteQuoteById exception - " + e.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return deleted;
    }

    public static Problem problemFromCursor(Cursor cursor, int position) {
        Problem problem = null;

        // Same position guard and flag rule as in noteItemFromCursor.
        if (cursor != null && position < cursor.getCount() && position >= 0 && cursor.moveToPosition(position)) {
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
        // Rows are read through the context, but writes go through the passed database, which the
        // caller owns and must keep open. Orders become 0, 1, 2 and so on in list order. For
        // example, three buttons get 0, 1 and 2.
        ArrayList<NeedHelpButton> buttons = getNeedHelpButtons(context);
        if (buttons.size() > 0) {
            for (int position = 0; position < buttons.size(); position++) {
                NeedHelpButton button = buttons.get(position);
                button.userOrder = position;
                updateNeedHelpButton(database, button);
            }
        }
    }

    public static int deleteSafetyPlanRecordById(Context context, int id) {
        int deleted = 0;
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getWritableDatabase();
            deleted = database.delete("SAFETYPLAN", "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            AppLog.log(context, "DBHelper.deleteSafetyPlanRecordById exception - " + e.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return deleted;
    }

    public static Quote quoteFromCursor(Cursor cursor, int position) {
        Quote quote = null;

        // Same position guard and flag rule as in noteItemFromCursor.
        if (cursor != null && position < cursor.getCount() && position >= 0 && cursor.moveToPosition(position)) {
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
        ArrayList<Integer> activityIds = getActivityIdsOfMoodRecord(context, moodRecordId);
        ContentValues values = new ContentValues();
        // Only sets SELECTED. Activities not linked to the mood record keep whatever state they
        // had.
        values.put("SELECTED", Boolean.TRUE);
        // With no linked activities the database is never opened.
        if (activityIds.size() > 0) {
            SQLiteDatabase database = null;
            try {
                database = new DatabaseHelper(context).getReadableDatabase();
                for (int position = 0; position < activityIds.size(); position++) {
                    // One update per id. An error stops the loop, and the updates already made
                    // stay.
                    database.update("ACTIVITIES", values, "_id = ?",
                            new String[]{Integer.toString(activityIds.get(position).intValue())});
                }
            } catch (Throwable e) {
                AppLog.log(context, "DBHelper.selectActivitiesOfMoodRecord exception - " + e.getLocalizedMessage());
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    public static int deleteSolutionRecordById(Context context, int id) {
        int deleted = 0;
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getWritableDatabase();
            deleted = database.delete("SOLUTIONS", "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            AppLog.log(context, "DBHelper.deleteSolutionRecordById exception - " + e.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return deleted;
    }

    public static SafetyPlanRecord safetyPlanRecordFromCursor(Cursor cursor, int position) {
        SafetyPlanRecord record = null;

        // Same position guard and flag rule as in noteItemFromCursor.
        if (cursor != null && position < cursor.getCount() && position >= 0 && cursor.moveToPosition(position)) {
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

    public static int selectActivityById(Context context, int id, boolean selected) {
        ContentValues values = new ContentValues();
        // SQLite stores a Boolean from ContentValues as 1 or 0. That is why readers compare flags
        // against 1.
        values.put("SELECTED", Boolean.valueOf(selected));
        int updated = 0;
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getReadableDatabase();
            updated = database.update("ACTIVITIES", values, "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            AppLog.log(context, "DBHelper.selectActivityById exception - " + e.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
        // Number of rows changed: 0 when no activity has this id or the update failed.
        return updated;
    }

    public static int deleteThoughtsRecordById(Context context, int id) {
        int deleted = 0;
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getWritableDatabase();
            deleted = database.delete("THOUGHTS", "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            AppLog.log(context, "DBHelper.deleteThoughtsRecordById exception - " + e.getLocalizedMessage());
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
            // The match is on "1" because SELECTED holds the 1/0 written from Boolean values.
            cursor = database.query("ACTIVITIES", new String[0], "SELECTED = ?", new String[]{Integer.toString(1)},
                    null, null, null);
            while (cursor.moveToNext()) {
                activityIds.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
            }
        } catch (Throwable e) {
            // Replaced so that a failure partway through never returns a partial list.
            activityIds = new ArrayList<>();
            AppLog.log(context, "DBHelper.getSelectedActivities exception - " + e.getLocalizedMessage());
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

    public static void updateAchievement(Context context, Achievement achievement) {
        SQLiteDatabase database = null;
        try {
            // Every listed column is overwritten from the object, including null strings. The row
            // is matched by id, and nothing reports whether a row matched.
            database = new DatabaseHelper(context).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("SELECTED", Boolean.valueOf(achievement.selected));
            values.put("ENABLED", Boolean.valueOf(achievement.enabled));
            values.put("DELETED", Boolean.valueOf(achievement.deleted));
            values.put("TIMESTAMP", Long.valueOf(achievement.timestamp));
            values.put("YYYYMMDD", achievement.yyyymmdd);
            values.put("CLIPARTRESOURCEID", Integer.valueOf(achievement.clipartResourceId));
            values.put("FILENAME", achievement.filename);
            values.put("TITLE", achievement.title);
            values.put("TXT", achievement.text);
            values.put("USERORDER", Integer.valueOf(achievement.userOrder));
            database.update("ACHIEVEMENTS", values, "_id = ?", new String[]{Integer.toString(achievement.id)});
        } catch (Throwable e) {
            AppLog.log(context, "DBHelper.updateAchievement exception - " + e.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    public static int deleteThoughtRecordsOlderThan(Context context, long timestamp) {
        int deleted = 0;
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getWritableDatabase();
            // Strict comparison, so a row whose TIMESTAMP equals the argument is kept. The caller
            // must pass the same unit stored in TIMESTAMP.
            deleted = database.delete("THOUGHTS", "TIMESTAMP < ?", new String[]{Long.toString(timestamp)});
        } catch (Throwable e) {
            AppLog.log(context, "DBHelper.deleteThoughtRecordsOlderThan exception - " + e.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return deleted;
    }

    public static Solution solutionFromCursor(Cursor cursor, int position) {
        Solution solution = null;

        // Same position guard and flag rule as in noteItemFromCursor.
        if (cursor != null && position < cursor.getCount() && position >= 0 && cursor.moveToPosition(position)) {
            // PROBLEMID is read as a long, while deleteProblemRecordById matches it against an int
            // id.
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
            // Returns the number of rows changed: 0 when the id is unknown or the update failed.
            updated = database.update("ACTIVITIES", values, "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            AppLog.log(context, "DBHelper.updateActivityById exception - " + e.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return updated;
    }

    public static int deleteTipRecordById(Context context, int id) {
        int deleted = 0;
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getWritableDatabase();
            deleted = database.delete("TIPS", "_id = ?", new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            AppLog.log(context, "DBHelper.deleteTipRecordById exception - " + e.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return deleted;
    }
}
