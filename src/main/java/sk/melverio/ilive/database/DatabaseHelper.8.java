package sk.melverio.ilive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.graphics.BitmapUtils;
import datetime.DateUtils;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.MoodRecord;
import sk.melverio.ilive.database.model.NeedHelpButton;
import sk.melverio.ilive.database.model.Photo;
import sk.melverio.ilive.database.model.Problem;
import sk.melverio.ilive.database.model.SafetyPlanRecord;
import sk.melverio.utils.log.AppLog;

public class DatabaseHelper extends SQLiteOpenHelper {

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
        cv.put("WEB", needHelpButton.web);
        cv.put("ICON", BitmapUtils.bitmapToBytes(needHelpButton.icon));
        cv.put("ACTIONTYPE", needHelpButton.actionType);
        cv.put("ACTIONSTRING", needHelpButton.actionString);
        // The order comes from the rows already in this database, not from the button object. New
        // buttons therefore go after existing ones.
        cv.put("USERORDER", getNextNeedHelpButtonOrder(db));
        // The caller owns db. It is not closed here, and insert errors are left to the caller.
        db.insert("NEEDHELPBUTTONS", null, cv);
    }

    /**
     * Returns the number of deleted rows, and 0 if the id is unknown or the delete fails.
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
            AppLog.logException(context, "DBHelper.deleteAchievementRecordById exception - " + t.getLocalizedMessage());
        } finally {
            if(db != null) {
                db.close();
            }
        }
        return rows;
    }

    public static MoodRecord getMoodRecordById(Context context, int id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        MoodRecord moodRecord = null;
        try {
            DatabaseHelper mDbHelper = new DatabaseHelper(context);
            db =  mDbHelper.getReadableDatabase();

            // An empty column array selects every column, which readMoodRecord needs since it
            // reads columns by name.
            cursor = db.query("MOODS", new String[] {}, "_id = ?",
                    new String[] { Integer.toString(id)},
                    null, null, null);
            // Stays null when no row has this id or when the query fails.
            if (cursor.moveToFirst()) {
                moodRecord = readMoodRecord(cursor);
            }
        } catch (Throwable t) {
            AppLog.logException(context, "DBHelper.getMoodRecordById exception - " + t.getLocalizedMessage());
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
            cv.put("USERORDER", photo.userOrder);
            db.insert("PHOTOS", null, cv);
        } catch (Exception e) {
            AppLog.logException(context, "DBHelper.insertPhoto exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public static int deleteActivityById(Context context, int id) {
        SQLiteDatabase db = null;
        int rows = 0;
        try {
            DatabaseHelper mDbHelper = new DatabaseHelper(context);
            db =  mDbHelper.getWritableDatabase();

            rows = db.delete("ACTIVITIES", "_id = ?",
                    new String[] { Integer.toString(id)});
            // Cause rows are removed only when the activity row itself was deleted, so an unknown
            // id leaves CAUSES untouched.
            if (rows > 0) {
                db.delete("CAUSES", "ACTIVITYID = ?",
                        new String[] { Integer.toString(id)});
            }
        } catch (Throwable t) {
            // Any failure reports 0 rows, so callers treat the delete as not done.
            rows = 0;
            AppLog.logException(context, "DBHelper.deleteActivityById exception - " + t.getLocalizedMessage());
        } finally {
            if(db != null) {
                db.close();
            }
        }
        return rows;
    }

    /**
     * The cursor must already be on a row. Flags are stored as integers, and only 1 reads as true.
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

    public static long insertProblem(Context context, Problem problem) {
        SQLiteDatabase db = null;
        // Stays -1 if opening or inserting fails, matching what insert returns on its own error.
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
            cv.put("ICONRESOURCEID", problem.iconResourceId);
            cv.put("PROBLEMNAME", problem.problemName);
            // This key must match the table's column name exactly as written.
            cv.put("PROBLEMDESCRITION", problem.problemDescription);
            cv.put("USERORDER", problem.userOrder);
            id = db.insert("PROBLEMS", null, cv);
        } catch (Throwable t) {
            AppLog.logException(context, "DBHelper.insertProblem exception - " + t.getLocalizedMessage());
        } finally {
            if(db != null) {
                db.close();
            }
        }
        return id;
    }

    public static void deleteAllDiaryRecords(Context context) {
        SQLiteDatabase db = null;
        try {
            DatabaseHelper mDbHelper = new DatabaseHelper(context);
            db = mDbHelper.getReadableDatabase();
            db.execSQL("delete from DIARY");
        } catch (Throwable t) {
            AppLog.logException(context, "DBHelper.deleteAllDiaryRecords exception - " + t.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public static MoodRecord getMoodRecordAt(Cursor cursor, int position) {
        // Out-of-range positions and a null cursor give null. A valid position moves the caller's
        // cursor as a side effect.
        if (cursor != null && position < cursor.getCount() && position >= 0) {
            cursor.moveToPosition(position);
            return readMoodRecord(cursor);
        }
        return null;
    }

    /**
     * Uses the caller's open database and leaves it open. Unlike insertProblem, exceptions are not
     * caught here.
     */
    public static long insertProblemInDatabase(SQLiteDatabase database, Problem problem) {
        ContentValues cv = new ContentValues();
        cv.put("SELECTED", problem.selected);
        cv.put("ENABLED", problem.enabled);
        cv.put("DELETED", problem.deleted);
        cv.put("ADDEDBYUSER", problem.addedByUser);
        cv.put("COLOR", problem.color);
        cv.put("ICONRESOURCEID", problem.iconResourceId);
        cv.put("PROBLEMNAME", problem.problemName);
        cv.put("PROBLEMDESCRITION", problem.problemDescription);
        cv.put("USERORDER", problem.userOrder);
        return database.insert("PROBLEMS", null, cv);
    }

    public static void deleteAllDreamRecords(Context context) {
        SQLiteDatabase database = null;
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            database = databaseHelper.getReadableDatabase();
            database.execSQL("delete from DREAMS");
        } catch (Throwable t) {
            AppLog.logException(context, "DBHelper.deleteAllDreamRecords exception - " + t.getLocalizedMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Returns up to 11 distinct ids. Each is a mood record that directly follows one of the given
     * ids, has CHANGE == 1 and mood 3 or higher, and lies in the time windows checked below. An
     * empty list returns at once without opening the database.
     */
    public static ArrayList<Integer> getMoodRecordIdsImprovingMood(Context context, List<Integer> ids) {
        ArrayList<Integer> result = new ArrayList<>();
        if(ids.size() == 0) {
            return result;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            DatabaseHelper mDbHelper = new DatabaseHelper(context);
            db =  mDbHelper.getReadableDatabase();
            // 15552000000 ms is 180 days (180 × 86,400,000). Records older than this cutoff are
            // never returned.
            long timestamp = DateUtils.getCurrentTimeMillis() - 15552000000L; // in last 180 days
            // Each id yields at most one candidate, the row right after it. The cursor from the
            // previous id is closed before it is replaced, so only the last one is left for the
            // finally block.
            for(int i = 0; i < ids.size(); i++) {
                if (cursor != null) {
                    cursor.close();
                }
                cursor = db.query("MOODS", new String[]{}, "_id >= ?",
                        new String[]{Integer.toString(ids.get(i))}, null, null, "_id ASC LIMIT 2");
                // With fewer than two rows there is no following record to compare with, so this
                // id adds nothing.
                if (cursor.getCount() > 1) {
                        // This moves onto the first row, the given id or the next existing one.
                        // Its timestamp is the base for the 48-hour window (172,800,000 ms).
                        cursor.moveToNext();
                        long ts = cursor.getLong(cursor.getColumnIndex("TIMESTAMP"));
                        // Because the query has LIMIT 2, this loop sees only the second row. The
                        // size check is "<= 10", so up to 11 ids can be collected.
                        while (cursor.moveToNext() && result.size() <= 10) {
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
            AppLog.logException(context, "DBHelper.getMoodRecordIdsImprovingMood exception - " + t.getLocalizedMessage());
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
     * Booleans are stored through ContentValues, and the database is left open for the caller.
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

    public static void deleteAllGratitudeRecords(Context context) {
        SQLiteDatabase db = null;
        try {
            DatabaseHelper mDbHelper = new DatabaseHelper(context);
            db =  mDbHelper.getReadableDatabase();

            db.execSQL("delete from GRATITUDE");
        } catch (Throwable t) {
            AppLog.logException(context, "DBHelper.deleteAllGratitudeRecords exception - " + t.getLocalizedMessage());
        } finally {
            if(db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns ids of mood records linked through CAUSES to any of the given activities, newest
     * first, without the most recent one. An empty input returns an empty list without touching
     * the database.
     */
    public static ArrayList<Integer> getMoodRecordIdsOfCauses(Context context, List<Integer> basedOn) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        if(basedOn.size() == 0) {
            return result;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<String> arguments = new ArrayList<String>();

        arguments.add(Integer.toString(basedOn.get(0)));

        StringBuilder whereClause = new StringBuilder();

        // One placeholder is added per id, and the values are passed as arguments rather than put
        // into the SQL text. For example, three ids give "ACTIVITYID IN(?,?,?)".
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
            // Newest mood records come first, so index 0 after the loop is the most recent one.
            cursor = db.query("CAUSES", new String[] {}, whereClause.toString(), arguments.toArray(new String[0]), null, null, "MOODRECORDID DESC");
            // Duplicate mood ids are collapsed. The "<= 20" check lets up to 21 distinct ids in
            // before one is removed below.
            while (cursor.moveToNext() && result.size() <= 20) {
                int moodRecordId = cursor.getInt(cursor.getColumnIndex("MOODRECORDID"));
                if (!result.contains(moodRecordId)) {
                    result.add(moodRecordId);
                }
            }
            // If no cause rows matched, the list is empty and remove(0) throws. The catch logs it
            // and an empty list is returned.
            result.remove(0); // skip the most recent mood record
        } catch (Throwable t) {
            AppLog.logException(context, "DBHelper.getMoodRecordIdsOfCauses exception - " + t.getLocalizedMessage());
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
            cv.put("BUTTONS", safetyPlan.buttons);
            cv.put("QUESTION", safetyPlan.question);
            cv.put("ANSWER", safetyPlan.answer);
            cv.put("TIP", safetyPlan.tip);
            cv.put("FOREXAMPLE", safetyPlan.forExample);
            cv.put("USERORDER", safetyPlan.userOrder);
            database.insert("SAFETYPLAN", null, cv);
        } catch (Throwable t) {
            AppLog.logException(context, "DBHelper.insertSafetyPlanRecord exception - " + t.getLocalizedMessage());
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
            database.execSQL("delete from MOODS");
            // CAUSES is cleared together with MOODS so no cause row points at a removed mood
            // record.
            database.execSQL("delete from CAUSES");
        } catch (Throwable t) {
            AppLog.logException(context, "DBHelper.deleteAllMoodRecords exception - " + t.getLocalizedMessage());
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
            // The row is not checked for. With no matching id, the reads below throw, the catch
            // logs it, and null is returned.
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
            AppLog.logException(context, "DBHelper.getNeedHelpButtonById exception - " + t.getLocalizedMessage());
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
     * Same columns as insertSafetyPlan, but the caller owns the database and handles any errors.
     */
    public static void insertSafetyPlanInDatabase(SQLiteDatabase database, SafetyPlanRecord safetyPlan) {
        ContentValues cv = new ContentValues();
        cv.put("SELECTED", safetyPlan.selected);
        cv.put("ENABLED", safetyPlan.enabled);
        cv.put("DELETED", safetyPlan.deleted);
        cv.put("ADDEDBYUSER", safetyPlan.addedByUser);
        cv.put("BUTTONS", safetyPlan.buttons);
        cv.put("QUESTION", safetyPlan.question);
        cv.put("ANSWER", safetyPlan.answer);
        cv.put("TIP", safetyPlan.tip);
        cv.put("FOREXAMPLE", safetyPlan.forExample);
        cv.put("USERORDER", safetyPlan.userOrder);
        database.insert("SAFETYPLAN", null, cv);
    }

    private Context context;

    /**
     * A new database is treated as version 0 and built by the same upgrade steps to version 1, so
     * creation and upgrades share one path.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        AppLog.logResource(context, R.string.logmsg_sqlitedb_created);
        upgrade(db, 0, 1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLog.logResourceWithArgument(context, R.string.logmsg_sqlitedb_upgraded, ""+newVersion);
        upgrade(db, oldVersion, newVersion);
    }
}
