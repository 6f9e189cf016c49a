package sk.melverio.ilive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import app.graphics.BitmapUtils;
import datetime.DateUtils;
import app.locale.LocaleHelper;
import sk.melverio.ilive.cause.CauseCatalog;
import sk.melverio.ilive.database.model.ActivityRecord;
import sk.melverio.ilive.database.model.Avoid;
import sk.melverio.ilive.database.model.Goal;
import sk.melverio.ilive.database.model.GoalStep;
import sk.melverio.ilive.database.model.MoodRecord;
import sk.melverio.ilive.database.model.NeedHelpButton;
import sk.melverio.ilive.database.model.Photo;
import sk.melverio.ilive.mypower.goals.GoalDefaults;
import sk.melverio.ilive.mysafety.avoid.AvoidDefaults;
import sk.melverio.utils.log.AppLog;

/**
 * Each public static accessor builds its own helper, opens the database and closes it in finally.
 * A failure is logged and turned into a neutral result: 0, false, an empty list or no write.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Used during table creation to resolve the localized seed texts.
     */
    private Context context;

    /**
     * Writes through the caller's open database and does not close it. Errors are not caught here.
     * The _id comes from AUTOINCREMENT.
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
        String note = aNote;
        
        // NOTE is never stored as null; a null note becomes an empty string.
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
            
            int count = db.update("MOODS", values, "_id = ?", new String[] { Integer.toString(aId) });
            
            //objects in Moods were updated
            if (count > 0) {

                //now update Causes
                db.delete("CAUSES", "MOODRECORDID = ?", new String[] { Integer.toString(aId) });

                if (aActivities != null && aActivities.size() > 0) {
                    for (int i = 0; i < aActivities.size(); i++) {
                        values = new ContentValues();
                        values.put("MOODRECORDID", aId);
                        values.put("ACTIVITYID", aActivities.get(i));
                        db.insert("CAUSES", null, values);
                    }
                }
            }
            // Set only after every cause insert has run, so a failure part-way returns 0 even
            // though the MOODS row may already be changed.
            out = count;
            
        } catch (Throwable e) {
            AppLog.error(aContext, "DBHelper.updateMoodRecordById exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return out;    
    }

    /**
     * Returns true only if the last aCount mood records are all at or below aMoodValue and all lie
     * in the last 48 hours.
     */
    public static boolean areLastMoodsLessOrEqual(Context aContext,
                                                  int aCount,
                                                  int aMoodValue) {
        boolean out = false;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(aContext);
            db = dbHelper.getReadableDatabase();

            // Newest rows are taken by _id, not by TIMESTAMP, so a row inserted later with an
            // older timestamp still counts as newest. An empty column array selects all columns.
            cursor = db.query("MOODS", new String[]{}, null, null, null, null,
                    "_id DESC LIMIT " + aCount);
            // Starts true, so an empty MOODS table, or aCount of 0 (LIMIT 0), gives true. SQLite
            // treats a negative LIMIT as no limit, so every row is then checked.
            out = true;
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext() && out) {
                    MoodRecord moodRecord = readMoodRecord(cursor);
                    // Each of the newest rows must have a mood at or below aMoodValue and a
                    // timestamp within the last 48 hours: 48*60*60*1000L = 172,800,000 ms. The
                    // long factor makes the product a long. The loop stops at the first row that
                    // fails.
                    out = moodRecord.mood <= aMoodValue && moodRecord.timestamp > DateUtils.getCurrentTimeMillis() - 48*60*60*1000L;
                }
            }

        } catch (Throwable e) {
            // Any failure reports false, even if some rows had already passed.
            out = false;
            AppLog.error(aContext, "DBHelper.areLastXMoodsLessOrEquals - " + e.getLocalizedMessage());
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

    public static ArrayList<ActivityRecord> getAllDisabledActivities(Context aContext) {
        ArrayList<ActivityRecord> out = new ArrayList<>();
        
        Cursor cursor = null;
        SQLiteDatabase db = null;
        
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(aContext);
            db = dbHelper.getReadableDatabase();
            
            // Disabled means ENABLED = 0 and not deleted. Booleans go in through ContentValues as
            // 1 or 0, so they compare against "0" and "1".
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
            // On any failure the caller gets an empty list, never a partial one.
            out = new ArrayList<>();
            AppLog.error(aContext, "DBHelper.getAllDisabledActivities exception - " + e.getLocalizedMessage());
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
     * Opens and closes its own connection. Insert errors are logged and dropped, so the caller
     * cannot tell if a row was added.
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
            values.put("ICONRESOURCEID", aAvoid.iconResourceId);
            values.put("TITLE", aAvoid.title);
            values.put("TXT", aAvoid.txt);
            values.put("EXPERIENCE", aAvoid.experience);
            values.put("USERORDER", aAvoid.userOrder);

            db.insert("AVOID", null, values);
            
        } catch (Throwable e) {
            AppLog.error(aContext, "DBHelper.insertAvoid exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Only a start from below version 1 builds the schema. Every table and its seed rows are
     * created in this one pass, and no later version step exists yet.
     */
    private void upgrade(SQLiteDatabase aDatabase, int aVersionOld, int aVersionNew) {
        
        //version 1
        if (aVersionOld < 1) {
            createMoodsTable(aDatabase);
            createCausesTable(aDatabase);
            createActivitiesTable(aDatabase);
            createNeedHelpTable(aDatabase);
            // Seeding helpers that read resources receive the instance context; the others need
            // only the database.
            createQuotesTable(aDatabase, context);
            createPhotosTable(aDatabase);
            createDiaryTable(aDatabase);
            createGratitudeTable(aDatabase);
            createThoughtsTable(aDatabase);
            createDreamsTable(aDatabase);
            createAvoidTable(aDatabase, context);
            createTipsTable(aDatabase);
            createAchievementsTable(aDatabase);
            createSafetyPlanTable(aDatabase, context);
            createGoalsTables(aDatabase, context);
            createProblemTables(aDatabase, context);
        }
    }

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

    public static ArrayList<ActivityRecord> getAllEnabledActivities(Context aContext) {
        ArrayList<ActivityRecord> out = new ArrayList<>();
        
        Cursor cursor = null;
        SQLiteDatabase db = null;
        
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(aContext);
            db = dbHelper.getReadableDatabase();
            
            // Same as the disabled query but with ENABLED = 1. Results follow USERORDER, lowest
            // first.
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
            // On any failure the caller gets an empty list, never a partial one.
            out = new ArrayList<>();
            AppLog.error(aContext, "DBHelper.getAllEnabledActivities exception - " + e.getLocalizedMessage());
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
     * Same column mapping as insertAvoid, but uses the caller's open database and leaves closing
     * and error handling to the caller.
     */
    public static void insertAvoidRecord(SQLiteDatabase db, Avoid aAvoid) {
        
        ContentValues values = new ContentValues();
        values.put("SELECTED", aAvoid.selected);
        values.put("ENABLED", aAvoid.enabled);
        values.put("DELETED", aAvoid.deleted);
        values.put("ADDEDBYUSER", aAvoid.addedByUser);
        values.put("ICONRESOURCEID", aAvoid.iconResourceId);
        values.put("TITLE", aAvoid.title);
        values.put("TXT", aAvoid.txt);
        values.put("EXPERIENCE", aAvoid.experience);
        values.put("USERORDER", aAvoid.userOrder);

        db.insert("AVOID", null, values);
    }

    /**
     * Opens its own connection, writes through writeNeedHelpButton and closes it. Errors are
     * logged, not rethrown.
     */
    public static void updateNeedHelpButton(Context aContext, NeedHelpButton aNeedHelpRecord) {
        
        SQLiteDatabase db = null;
        
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(aContext);
            db = dbHelper.getReadableDatabase();
            
            writeNeedHelpButton(db, aNeedHelpRecord);

        } catch (Throwable e) {
            AppLog.error(aContext, "DBHelper.updateNeedHelpButtonFromRecord exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Uses the instance context to resolve strings, so it can only run on an instance whose
     * context field is set.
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
        
        for (int i = 0; i < CauseCatalog.causeRows.length; i++) {

            // Row layout as used here: [0] icon resource, [2] name string resource, [3] user
            // order, [4] recommendation string resource, [5] enabled flag where only 1 means
            // enabled. Every seeded activity starts unselected and not deleted.
            boolean enabled = (CauseCatalog.causeRows[i][5] == 1 ? true : false);
            String name = this.context.getResources().getString(CauseCatalog.causeRows[i][2]);

            insertActivity(db, false, enabled, false, name,
                    CauseCatalog.causeRows[i][0],
                    CauseCatalog.causeRows[i][3],
                    this.context.getResources().getString(CauseCatalog.causeRows[i][4]));
        }
    }

    public static ArrayList<NeedHelpButton> getAllEnabledNeedHelpButtons(Context aContext) {
        ArrayList<NeedHelpButton> out = new ArrayList<>();
        
        Cursor cursor = null;
        SQLiteDatabase db = null;
        
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(aContext);
            db = dbHelper.getReadableDatabase();
            
            // Only enabled buttons are returned, lowest USERORDER first.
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
            AppLog.error(aContext, "DBHelper.getAllEnabledNeedHelpButtons exception - " + e.getLocalizedMessage());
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
        // The locale is set before the default avoid texts are built from resources, so they are
        // created in that locale.
        LocaleHelper.setLocale(aContext);

        for (int i = 0; i < AvoidDefaults.defaultAvoids.length; i++) {
            insertAvoidRecord(db, AvoidDefaults.createDefaultAvoid(aContext, i));
        }
    }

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
        values.put("WEB", aNeedHelpButton.web);
        
        // The icon is stored as a blob and read back with BitmapUtils.bytesToBitmap in the
        // getters.
        byte[] out = BitmapUtils.bitmapToBytes(aNeedHelpButton.icon);
        values.put("ICON", out);

        values.put("ACTIONTYPE", aNeedHelpButton.actionType);
        values.put("ACTIONSTRING", aNeedHelpButton.actionString);
        values.put("USERORDER", aNeedHelpButton.userOrder);
        // Only updates an existing row with the same _id. An id with no row writes nothing, and
        // nothing is inserted.
        db.update("NEEDHELPBUTTONS",
                values, "_id = ?",
                new String[]{Integer.toString(aNeedHelpButton.id)});
    }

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

    public static ArrayList<NeedHelpButton> getAllNeedHelpButtons(Context aContext) {
        ArrayList<NeedHelpButton> out = new ArrayList<>();
        
        Cursor cursor = null;
        SQLiteDatabase db = null;
        
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(aContext);
            db = dbHelper.getReadableDatabase();
            
            // All buttons are returned, enabled or not, lowest USERORDER first.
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
            AppLog.error(aContext, "DBHelper.getAllEnabledNeedHelpButtons exception - " + e.getLocalizedMessage());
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

        // The locale is set before goal and step texts are read from resources, so the seed rows
        // are stored in that locale.
        LocaleHelper.setLocale(aContext);

        for (int i = 0; i < GoalDefaults.defaultGoals.length; i++) {

            // The id 0 is a placeholder; the stored id comes back from insertGoalRow. colorResIds
            // and defaultSteps are indexed with i, so they must be at least as long as
            // defaultGoals. The step count is stored from the number of default steps for this
            // goal.
            Goal goal = new Goal(0, false, true, false, false,
                                 aContext.getResources().getColor(GoalDefaults.colorResIds[i]),
                                 GoalDefaults.defaultSteps[i].length, 0,
                                 aContext.getString(GoalDefaults.defaultGoals[i][1]),
                                 aContext.getString(GoalDefaults.defaultGoals[i][2]),
                                 GoalDefaults.defaultGoals[i][3]);
            
            long id = insertGoalRow(db, goal);

            // Steps are written only when the goal row was inserted, so no step ever points at a
            // failed goal id.
            if (id > -1) {
                for (int j = 0; j < GoalDefaults.defaultSteps[i].length; j++) {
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
            
            // TIMESTAMP and GROUPNAME are not written, so an update keeps their stored values.
            db.update("PHOTOS", values, "_id = ?", new String[] {Integer.toString(aPhoto.id)});
            
        } catch (Throwable e) {
            AppLog.error(aContext, "DBHelper.updatePhotoFromRecord exception - " + e.getLocalizedMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * No key or constraint, so a mood record can hold the same activity more than once. Rows pair
     * a MOODS _id with an ACTIVITIES _id.
     */
    private static void createCausesTable(SQLiteDatabase db) {
        String causes = "CREATE TABLE CAUSES ("
                + "MOODRECORDID INTEGER"
                + ", "
                + "ACTIVITYID INTEGER"
                + ");";
        db.execSQL(causes);
    }

    public static ArrayList<Photo> getAllPhotos(Context aContext) {
        ArrayList<Photo> out = new ArrayList<>();
        
        Cursor cursor = null;
        SQLiteDatabase db = null;
        
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(aContext);
            db = dbHelper.getReadableDatabase();
            
            // Highest _id first, which is the most recently inserted photo.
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
            AppLog.error(aContext, "DBHelper.getAllPhotos exception - " + e.getLocalizedMessage());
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
}
