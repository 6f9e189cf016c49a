package sk.melverio.ilive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.Avoid;
import sk.melverio.ilive.database.model.DiaryEntry;
import sk.melverio.ilive.database.model.Dream;
import sk.melverio.ilive.database.model.Problem;
import sk.melverio.ilive.database.model.Quote;
import sk.melverio.ilive.database.model.SafetyPlanRecord;
import sk.melverio.ilive.database.model.Solution;
import sk.melverio.ilive.database.model.Thought;
import sk.melverio.ilive.database.model.Tip;
import sk.melverio.ilive.mypower.quotes.Quotes;
import sk.melverio.ilive.mysafety.patterns.PatternDefaults;
import sk.melverio.ilive.mysafety.plan.SafetyPlanDefaults;
import sk.melverio.utils.log.AppLog;

/**
 * Each static helper below opens its own database, closes it in finally, and swallows any
 * Throwable after logging, so callers never see a failure. Helpers that take an SQLiteDatabase use
 * the caller's handle and leave it open.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private Context context;
    
    /**
     * Insert the default problems and their solutions into the database
     * @param context Context for resources
     * @param db SQLiteDatabase
     */
    public static void insertDefaultProblems(Context context, SQLiteDatabase db) {
    	// The locale is set before any resource string is read, because the default texts are
    	// stored as plain strings. Rows written now keep their language if the locale changes
    	// later.
    	LocaleHelper.setLocale(context);
		long problemID;
    	// defaultProblems, PatternDefaults.colors and defaultSolutions are read in parallel by p.
    	// The other two need at least as many entries as defaultProblems, or this throws. Column 0
    	// of each row is never read here.
    	for (int p = 0; p < PatternDefaults.defaultProblems.length; p++) {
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
    		// A negative ID means the problem row was not stored. Its solutions are skipped so
    		// that none is written with a PROBLEMID that matches no row.
    		if (problemID > -1) {
    			for (int s = 0; s < PatternDefaults.defaultSolutions[p].length; s++) {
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
    
    public static void updateProblem(Context context, Problem problem) {
    	SQLiteDatabase db = null;
		// Opening the database also runs the helper's create or upgrade step the first time.
		try {
			db = new DatabaseHelper(context).getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("SELECTED"				, problem.c);
			cv.put("ENABLED"				, problem.d);
			cv.put("DELETED"				, problem.e);
			cv.put("ADDEDBYUSER"			, problem.f);
			cv.put("COLOR"					, problem.h);
			cv.put("ICONRESOURCEID"			, problem.g);
			cv.put("PROBLEMNAME"			, problem.i);
			cv.put("PROBLEMDESCRITION"		, problem.j);
			cv.put("USERORDER"				, problem.k);
			String recordSelection = "_id = ?";
			// The row is matched on _id taken from field b. If no row has that id, update changes
			// nothing and nothing is logged.
			String[] recordSelectArgs = {Integer.toString(problem.b)};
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
			db = new DatabaseHelper(context).getReadableDatabase();
		} catch (SQLiteException e) {// Database error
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
		SQLiteDatabase db = null;
    	Cursor c = null;
    	ArrayList<Quote> records = new ArrayList<Quote>();
		try {
			Quote tc;
			db = new DatabaseHelper(context).getReadableDatabase();
			// An empty column array, like null, selects every column, so each getColumnIndex below
			// finds its column.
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
				tc = new Quote(
						c.getInt(c.getColumnIndex("_id")), 
						c.getInt(c.getColumnIndex("SELECTED")) == 1, 
						c.getInt(c.getColumnIndex("ENABLED")) == 1, 
						c.getInt(c.getColumnIndex("DELETED")) == 1, 
						c.getInt(c.getColumnIndex("ADDEDBYUSER")) == 1, 
						c.getString(c.getColumnIndex("QUOTE")),
						c.getInt(c.getColumnIndex("USERORDER")));
				records.add(tc);
			}
		} catch (Throwable t) {// Database error
			// Rows already read are dropped, so an error yields an empty list, the same as an
			// empty table.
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
		// Every QUOTE_IDS row needs at least three entries. Index 1 is read as a string resource.
		for (int i = 0; i < Quotes.QUOTE_IDS.length; i++) {
			insertQuote(db, false, true, false, false, context.getResources().getString(Quotes.QUOTE_IDS[i][1]), Quotes.QUOTE_IDS[i][2]);
		}
	}
	
	/**
	 * Update record in the database from Quote
	 * @param tc Quote - updated record
	 */
	public static void updateQuote(Context context, Quote tc) {
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("SELECTED"			, tc.b);
			cv.put("ENABLED"			, tc.c);
			cv.put("DELETED"			, tc.d);
			cv.put("ADDEDBYUSER"		, tc.e);
			cv.put("QUOTE"				, tc.f);
			cv.put("USERORDER"			, tc.g);
			String recordSelection = "_id = ?";
			// QUOTES rows are matched on _id from field a, not b as in updateProblem.
			String[] recordSelectArgs = {Integer.toString(tc.a)};
			db.update("QUOTES", cv, recordSelection, recordSelectArgs);
		} catch (Throwable t) {// Database error
			AppLog.logError(context, "DBHelper.updateQuoteFromRecord exception - " + t.getLocalizedMessage());
		} finally {// Close database
			if (db != null) {
				db.close();
			}
		}
	}
	
    private void createDiaryTable(SQLiteDatabase db) {
    	// AUTOINCREMENT keeps _id values of removed rows from being handed out again. TIMESTAMP
    	// and YYYYMMDD are stored side by side and are not checked against each other.
    	db.execSQL("CREATE TABLE DIARY (_id INTEGER PRIMARY KEY AUTOINCREMENT, SELECTED NUMERIC, ENABLED NUMERIC, DELETED NUMERIC, TIMESTAMP INTEGER, YYYYMMDD TEXT, TXT TEXT);");
    }
    
    /**
     * Return Avoid from Cursor if c != null
     * @param c SQLiteDatabase table cursor
     * @param record position of the record in the cursor
     * @return Avoid or null if error (e.g. the cursor is bad)
     */
	public static Avoid readExperience(Cursor c, int record) {
		Avoid te = null;
		// The bounds are checked before moveToPosition, so a bad position gives null instead of an
		// exception. When a row is read, the cursor is left on that row.
		if (c != null && record < c.getCount() && record >= 0 && c.moveToPosition(record)) {
			// A column missing from the cursor makes getColumnIndex return -1, and the getter then
			// throws. The cursor must include every column listed here.
			te = new Avoid(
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
		return te;
	}
    
    /**
     * Update the database table SAFETYPLAN by the SafetyPlanRecord passed in parameters
     * @param context Context
     * @param record SafetyPlanRecord - the safety plan property and value in one container
     */
	public static void updateSafetyPlanRecord(Context context, SafetyPlanRecord record) {
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("SELECTED"			, record.c);
			cv.put("ENABLED"			, record.d);
			cv.put("DELETED"			, record.e);
			cv.put("ADDEDBYUSER"		, record.f);
			cv.put("BUTTONS"			, record.g);
			cv.put("QUESTION"			, record.h);
			cv.put("ANSWER"				, record.i);
			cv.put("TIP"				, record.j);
			cv.put("FOREXAMPLE"			, record.k);
			cv.put("USERORDER"			, record.l);
			String recordSelection = "_id = ?";
			String[] recordSelectArgs = {Integer.toString(record.b)};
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
		// The index runs over defaultRecords, while getDefaultRecord builds each record from it.
		for (int i = 0; i < SafetyPlanDefaults.defaultRecords.length; i = i + 1) {
			insertSafetyPlanInDatabase(db, SafetyPlanDefaults.getDefaultRecord(context, i));
		}
	}

	private void createDreamsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DREAMS (_id INTEGER PRIMARY KEY AUTOINCREMENT, SELECTED NUMERIC, ENABLED NUMERIC, DELETED NUMERIC, TIMESTAMP INTEGER, YYYYMMDD TEXT, REPEATED NUMERIC, DREAM TEXT, MESSAGE TEXT);");
    }

    private void createGratitudeTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE GRATITUDE (_id INTEGER PRIMARY KEY AUTOINCREMENT, SELECTED NUMERIC, ENABLED NUMERIC, DELETED NUMERIC, TIMESTAMP INTEGER, YYYYMMDD TEXT, TXT TEXT);");
    }

private static void createGoalsTables(SQLiteDatabase db, Context context) {
	// GOALSTEPS refers to GOALS only through GOALID. No foreign key is declared, so removing a
	// goal leaves its steps in place.
	db.execSQL("CREATE TABLE GOALS (_id INTEGER PRIMARY KEY AUTOINCREMENT, SELECTED NUMERIC, ENABLED NUMERIC, DELETED NUMERIC, ADDEDBYUSER NUMERIC, COLOR INTEGER, NUMBEROFSTEPS INTEGER, NUMBEROFFULFILLEDSTEPS INTEGER, GOALTEXT TEXT, AFTERTEXT TEXT, USERORDER INTEGER);");
	db.execSQL("CREATE TABLE GOALSTEPS (_id INTEGER PRIMARY KEY AUTOINCREMENT, GOALID INTEGER, SELECTED NUMERIC, ENABLED NUMERIC, DELETED NUMERIC, FULFILLED NUMERIC, STEPNAME TEXT, DESCRIPTION TEXT, USERORDER INTEGER);");
	// Both tables must exist before populateGoals runs, which is why it comes after the two CREATE
	// statements.
	populateGoals(context, db);
}

/**
 * Return DiaryEntry from Cursor if c != null
 * @param c SQLiteDatabase table cursor
 * @param record position of the record in the cursor
 * @return DiaryEntry or null if error (e.g. the cursor is bad)
 */
public static DiaryEntry readDiaryRecord(Cursor c, int record) {
	DiaryEntry te = null;
	if (c != null && record < c.getCount() && record >= 0 && c.moveToPosition(record)) {
			te = new DiaryEntry(
					c.getInt(c.getColumnIndex("_id")),
					c.getInt(c.getColumnIndex("SELECTED")) == 1, 
					c.getInt(c.getColumnIndex("ENABLED")) == 1, 
					c.getInt(c.getColumnIndex("DELETED")) == 1, 
					c.getLong(c.getColumnIndex("TIMESTAMP")),
					c.getString(c.getColumnIndex("YYYYMMDD")),
					c.getString(c.getColumnIndex("TXT")));
	}
	return te;
}

	
	/**
     * Insert the diary record into the database table DIARY
     * @param context Context
     * @param record DiaryEntry
     */
	public static void insertDiary(Context context, DiaryEntry record) {
		// The result of insert is ignored. SQLiteDatabase.insert returns -1 rather than throwing
		// on many failures, so a lost row is not logged.
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("SELECTED"		, record.b);
			cv.put("ENABLED"		, record.c);
			cv.put("DELETED"		, record.d);
			cv.put("TIMESTAMP"		, record.e);
			cv.put("YYYYMMDD"		, record.f);
			cv.put("TXT"			, record.g);
			db.insert("DIARY", null, cv);
		} catch (Throwable t) {// Database error
			AppLog.logError(context, "DBHelper.insertDiary exception - " + t.getLocalizedMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	public static void updateSolution(Context context, Solution record) {
    	SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).getWritableDatabase();
			ContentValues cv = new ContentValues();
			// PROBLEMID is written as well, so an update can move a solution to another problem.
			cv.put("PROBLEMID"		, record.c);
			cv.put("SELECTED"		, record.d);
			cv.put("ENABLED"		, record.e);
			cv.put("DELETED"		, record.f);
			cv.put("BUTTONS"		, record.g);
			cv.put("SOLUTION"		, record.h);
			cv.put("DESCRIPTION"	, record.i);
			cv.put("USERORDER"		, record.j);
			String recordSelection = "_id = ?";
			String[] recordSelectArgs = {Integer.toString(record.b)};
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
	 * This uses the caller's open database and does not close it. That makes it usable inside a
	 * create step, where the database is already open.
	 */
	public static void insertDiaryInDatabase(SQLiteDatabase db, DiaryEntry record) {
		ContentValues cv = new ContentValues();
		cv.put("SELECTED"		, record.b);
		cv.put("ENABLED"		, record.c);
		cv.put("DELETED"		, record.d);
		cv.put("TIMESTAMP"		, record.e);
		cv.put("YYYYMMDD"		, record.f);
		cv.put("TXT"			, record.g);
		db.insert("DIARY", null, cv);
	}
	
	/**
	 * Update record in the database from Thought
	 * @param record Thought - updated record
	 */
	public static void updateThought(Context context, Thought record) {
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("SELECTED"		, record.b);
			cv.put("ENABLED"		, record.c);
			cv.put("DELETED"		, record.d);
			cv.put("TIMESTAMP"		, record.e);
			cv.put("YYYYMMDD"		, record.f);
			cv.put("THOUGHT"		, record.g);
			cv.put("ENERGY"			, record.h);
			cv.put("ACTIVITY"		, record.i);
			cv.put("SOURCE"			, record.j);
			String recordSelection = "_id = ?";
			// THOUGHTS rows are matched on _id from field a.
			String[] recordSelectArgs = {Integer.toString(record.a)};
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
			// No sort order is given, so the activity IDs come back in whatever order SQLite
			// returns them. The list is empty both when there are no causes and on error.
			c = db.query(
		            "CAUSES",											// The table to query
		            new String[] { },									// The array of columns to return 
		            	    "MOODRECORDID = ?", 						// The columns for the WHERE clause
		            	    new String[]{Integer.toString(MoodRecordId)},// The values for the WHERE clause
		            	    null,                           // don't group the rows
		            	    null,                           // don't filter by row groups
		            	    null);             				// The sort order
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
	Dream te = null;
	if (c != null && record < c.getCount() && record >= 0 && c.moveToPosition(record)) {
			te = new Dream(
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
	return te;
}
	
/**
 * This opens and closes its own database. insertDream below writes the same columns into a
 * database the caller already holds.
 */
public static void insertDreamsReport(Context context, Dream record) {
	SQLiteDatabase db = null;
	try {
		db = new DatabaseHelper(context).getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("SELECTED"		, record.b);
		cv.put("ENABLED"		, record.c);
		cv.put("DELETED"		, record.d);
		cv.put("TIMESTAMP"		, record.e);
		cv.put("YYYYMMDD"		, record.f);
		cv.put("REPEATED"		, record.g);
		cv.put("DREAM"			, record.h);
		cv.put("MESSAGE"		, record.i);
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
public static void updateTip(Context context, Tip tip) {
	SQLiteDatabase db = null;
	try {
		db = new DatabaseHelper(context).getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("SELECTED"			, tip.c);
		cv.put("ENABLED"			, tip.d);
		cv.put("DELETED"			, tip.e);
		cv.put("COLOR"				, tip.f);
		cv.put("TITLE"				, tip.g);
		cv.put("TXT"				, tip.h);
		cv.put("USERORDER"			, tip.i);
		String recordSelection = "_id = ?";
		String[] recordSelectArgs = {Integer.toString(tip.b)};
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
	// Unlike the other tables, MOODS puts TIMESTAMP before the flag columns and has no ENABLED or
	// DELETED column.
	db.execSQL("CREATE TABLE MOODS (_id INTEGER PRIMARY KEY AUTOINCREMENT, TIMESTAMP INTEGER, EVALUATED NUMERIC, SELECTED NUMERIC, MOOD INTEGER, SOURCE INTEGER, CHANGE INTEGER, NOTE TEXT);");
}

public static long[] getFirstAndLastTimestampInInterval(Context context, long minTimestamp, long maxTimestamp) {
	SQLiteDatabase db = null;
	Cursor c = null;
	// The result stays {0, 0} when no row falls in the interval and also after an error. A caller
	// cannot tell these cases apart.
	long timestamps[] = {0, 0};
	try {// Get first and last timestamp - save the information into one-dimension array
		db = new DatabaseHelper(context).getReadableDatabase();
		// Both bounds are inclusive. For example, min 100 and max 200 include rows stamped exactly
		// 100 and 200.
		c = db.query(
			"MOODS",									// The table to query
		    null,										// The array of columns to return 
		          "TIMESTAMP >= ? AND TIMESTAMP <= ?",  // The columns for the WHERE clause
		          new String[]{Long.toString(minTimestamp), Long.toString(maxTimestamp)},  // The values for the WHERE clause
		          null,    								// don't group the rows
		          null,                  				// don't filter by row groups
		          null                  				// The sort order
		);
		// Element 0 comes from the cursor's first row and element 1 from its last. The query gives
		// no sort order.
		if (c.moveToFirst()) {
			timestamps[0] = DatabaseHelper.readMoodRecord(c).b;
		}
		if (c.moveToLast()) {
			timestamps[1] = DatabaseHelper.readMoodRecord(c).b;
		}
	} catch (Throwable t) {// ERROR
		AppLog.logError(context, "DBHelper.getFirstAndLastTimestampInInterval exception - " + t.getLocalizedMessage());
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
 * This uses the caller's open database and leaves it open. Its insert result is not checked.
 */
public static void insertDream(SQLiteDatabase db, Dream record) {
	ContentValues cv = new ContentValues();
	cv.put("SELECTED"		, record.b);
	cv.put("ENABLED"		, record.c);
	cv.put("DELETED"		, record.d);
	cv.put("TIMESTAMP"		, record.e);
	cv.put("YYYYMMDD"		, record.f);
	cv.put("REPEATED"		, record.g);
	cv.put("DREAM"			, record.h);
	cv.put("MESSAGE"		, record.i);
	db.insert("DREAMS", null, cv);
}
	
}
