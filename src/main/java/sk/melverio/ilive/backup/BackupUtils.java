/*
 * Creates and restores an app backup. createBackup packs the photos, the achievement images, the
 * database file and a text dump of the default shared preferences into four part archives under
 * backup_tmp, each with the reversed password, and then packs those parts into one archive in
 * backup_share with the password itself. restoreBackup goes the same way back: it unpacks the
 * outer archive into backup_tmp and each part into its live location. Both work in the two folders
 * under the app's files directory and call createTempDirs first; failures are reported as
 * localized text, an empty string meaning success.
 */
package sk.melverio.ilive.backup;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import datetime.DateUtils;
import app.files.FileHelper;
import lib.zip.secure.util.ZipHelper;
import sk.melverio.utils.log.AppLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import sk.melverio.ilive.R;
import sk.melverio.ilive.settings.AppSettings;

/**
 * Helper methods for backup and restore
 */

public class BackupUtils {

    /**
     * Create a backup file
     *
     * @param context        application context
     * @param password       password
     * @param localCheck     if true, create local backup file ILIVE_BACKUP.ilbkp
     * @param backupCallback called when the backup is finished
     * @return array of strings: first there is a filename of the backup file, second is error messages
     */
    public static String[] createBackup(Context context, String password, boolean localCheck, BackupCallback backupCallback) {
        // result[0] holds the path of the combined file and result[1] the collected errors; the
        // path is filled in even when the backup failed.
        String[] result = new String[2];
        String fileName;
        StringBuilder errorMessage = new StringBuilder("");
        // the parts of the backup are zipped with the reversed password
        String partsPassword = reverse(password);

        // localCheck only picks the fixed name and the type label here; the file is still written
        // into backup_share, not to external storage.
        if (!localCheck) {
            // Gives a timestamped name of the form ILIVE_yyyyMMdd_HHmmss.ilbkp; see
            // createBackupFileName.
            fileName = BackupUtils.createBackupFileName("ILIVE", ".ilbkp");
        } else {
            fileName = "ILIVE_BACKUP.ilbkp";
        }

        AppLog.logText(context, context.getString(R.string.activity_backup_backup_start) + fileName);
        String destDir = context.getFilesDir().getAbsolutePath() + File.separator + "backup_tmp";
        String shareDir = context.getFilesDir().getAbsolutePath() + File.separator + "backup_share";
        String shareFile = shareDir + File.separator + fileName;
        // Creating the folders before clearing them makes sure both exist; clearing removes
        // leftovers, including an earlier combined file in backup_share.
        createTempDirs(context);
        clearTempDirs(context);

        // Backup photos
        String message;
        // Each part runs even if an earlier one failed; every failure message is added on a new
        // line, so the collected text starts with a line break.
        message = BackupUtils.backupPhotos(context, destDir, "i_live_photos.zip", partsPassword);
        if (!message.equals("")) {
            errorMessage.append("\n");
            errorMessage.append(message);
        }

        // Backup achievements
        message = BackupUtils.backupAchievements(context, destDir, "i_live_achievements.zip", partsPassword);
        if (!message.equals("")) {
            errorMessage.append("\n");
            errorMessage.append(message);
        }

        // Backup database
        message = BackupUtils.backupDatabase(context, destDir, "i_live_db.zip", partsPassword);
        if (!message.equals("")) {
            errorMessage.append("\n");
            errorMessage.append(message);
        }

        // Backup preferences
        message = BackupUtils.backupPreferences(context, destDir, "i_live_preferences.zip", partsPassword);
        if (!message.equals("")) {
            errorMessage.append("\n");
            errorMessage.append(message);
        }

        // The combined file is built only when all four parts succeeded. A part is skipped when
        // its archive does not exist, which happens for example when the photos folder holds no
        // .jpg file.
        if (errorMessage.toString().equals("")) {
            try {
                // create file for sharing - all backup files packed in a single file
                if (FileHelper.fileExists(destDir + File.separator + "i_live_photos.zip")) {
                    // All four calls target the same combined file, so it collects the part
                    // archives one after another.
                    ZipHelper.addToZip(destDir + File.separator + "i_live_photos.zip", shareDir + File.separator + fileName, password);
                }
                if (FileHelper.fileExists(destDir + File.separator + "i_live_achievements.zip")) {
                    ZipHelper.addToZip(destDir + File.separator + "i_live_achievements.zip", shareDir + File.separator + fileName, password);
                }
                if (FileHelper.fileExists(destDir + File.separator + "i_live_db.zip")) {
                    ZipHelper.addToZip(destDir + File.separator + "i_live_db.zip", shareDir + File.separator + fileName, password);
                }
                if (FileHelper.fileExists(destDir + File.separator + "i_live_preferences.zip")) {
                    ZipHelper.addToZip(destDir + File.separator + "i_live_preferences.zip", shareDir + File.separator + fileName, password);
                }
            } catch (Exception e) {
                // This failure text is added without a leading line break and uses the database
                // error string.
                errorMessage.append(context.getString(R.string.activity_backup_error_db_backup) + e.toString());
                AppLog.logText(context, errorMessage.toString());
                // do not immediately exit, delete directory
            }
        }

        // delete temporary files
        FileHelper.deleteFolderContent(context, context.getFilesDir().getAbsolutePath() + File.separator + "backup_tmp");

        // Success is recorded only when no error text was collected at all.
        if (errorMessage.toString().equals("")) {
            AppLog.logMessage(context, R.string.activity_backup_backup_ok);

            // Put backup type to the record
            StringBuilder backupTypeSb = null;
            // Builds a suffix of " - " followed by the local or file label, appended to the
            // formatted date below.
            if (localCheck) {
                backupTypeSb = new StringBuilder();
                backupTypeSb.append(" - ");
                backupTypeSb.append(context.getString(R.string.activity_backup_backup_type_local));
            } else {
                backupTypeSb = new StringBuilder();
                backupTypeSb.append(" - ");
                backupTypeSb.append(context.getString(R.string.activity_backup_backup_type_file));
            }
            String backupType = backupTypeSb.toString();

            // Save date to preferences
            AppSettings.putLong(context, "last_backup_timestamp", DateUtils.getCurrentTimeMillis());
            // last_backup_timestamp keeps the raw milliseconds and last_backup_date the formatted
            // time plus the type suffix; each reads the clock on its own.
            AppSettings.setStringSetting(context, "last_backup_date", DateUtils.formatDateTime(DateUtils.getCurrentTimeMillis()) + backupType);
            // call callback's method
            try {
                // Any exception from the callback, including the NullPointerException a null
                // callback causes, is caught so the backup still counts as done.
                backupCallback.onBackupDone();
            } catch (Exception e) {
                // nothing to do
            }
        }
        // Returned even on failure; the caller must check result[1] before using the file.
        result[0] = shareFile;
        result[1] = errorMessage.toString();

        return result;
    }

    /**
     * Adds every file whose name ends in .jpg, case-sensitively, from the photos folder to one
     * archive under rootDirName. A missing folder adds nothing and returns an empty message. The
     * first failing file ends the loop and its exception becomes the returned message; files added
     * before it stay in the archive.
     */
    public static String backupPhotos(Context context, String rootDirName, String fileName, String password) {
        String errorMessage = "";
        // save the photos
        try {
            File dirToZip = new File(getPhotosDir(context));
            if (dirToZip.isDirectory()) {
                String afiles[] = dirToZip.list();
                int i;
                int size = afiles.length;
                for (i = 0; i < size; i++) {
                    File file = new File(dirToZip, afiles[i].toString());
                    if (file.getName().endsWith(".jpg")) {
                        ZipHelper.addToZip(file.getAbsolutePath(), rootDirName + File.separator + fileName, password);
                    }
                }
            }
        } catch (Exception e) {
            errorMessage = context.getString(R.string.activity_backup_error_photos_backup) + e.toString();
            AppLog.logText(context, errorMessage);
        }

        return errorMessage;
    }

    /**
     * Works the same way as backupPhotos but reads the achievements folder, again taking only .jpg
     * files.
     */
    public static String backupAchievements(Context context, String rootDirName, String fileName, String password) {
        String errorMessage = "";
        // save the achievements
        try {
            File dirToZip = new File(getAchievementsDir(context));
            if (dirToZip.isDirectory()) {
                String afiles[] = dirToZip.list();
                int i;
                int size = afiles.length;
                for (i = 0; i < size; i++) {
                    File file = new File(dirToZip, afiles[i].toString());
                    if (file.getName().endsWith(".jpg")) {
                        ZipHelper.addToZip(file.getAbsolutePath(), rootDirName + File.separator + fileName, password);
                    }
                }
            }
        } catch (Exception e) {
            errorMessage = context.getString(R.string.activity_backup_error_achievements_backup) + e.toString();
            AppLog.logText(context, errorMessage);
        }

        return errorMessage;
    }

    public static String backupDatabase(Context context, String rootDirName, String fileName, String password) {
        String errorMessage = "";
        // save database
        try {
            // Only the nmz.db file itself is archived; restoreBackup empties the whole database
            // folder before unpacking into it.
            String sourceFile = context.getDatabasePath("nmz.db").getAbsolutePath();
            ZipHelper.addToZip(sourceFile, rootDirName + File.separator + fileName, password);

        } catch (Exception e) {
            errorMessage = context.getString(R.string.activity_backup_error_db_backup) + e.toString();
            AppLog.logText(context, errorMessage);
        }
        return errorMessage;
    }

    /**
     * write the preferences to the text file using template type=key=value and zip it
     *
     * @param context     the context
     * @param rootDirName directory of the zip file
     * @param fileName    name of the zip file
     * @param password    password of the zip file
     * @return error message, empty if ok
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String backupPreferences(Context context, String rootDirName, String fileName, String password) {
        StringBuilder stringBuilder = new StringBuilder("");
        String resultString = "";

        // Reads all entries of the default preferences, the same store restorePreferences writes
        // back into.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, ?> entries = sharedPreferences.getAll();

        // Each entry becomes one line type=key=value with the type letter s, i, l, f or b; a float
        // 1.5 under key scale gives f=scale=1.5. Other value types, such as string sets, are left
        // out.
        for (Map.Entry<String, ?> entry : entries.entrySet()) {
            Object v = entry.getValue();
            String key = entry.getKey();

            if (v instanceof String) {
                stringBuilder.append("s=" + key + "=" + v);
            } else if (v instanceof Integer) {
                stringBuilder.append("i=" + key + "=" + ((Integer) v).intValue());
            } else if (v instanceof Long) {
                stringBuilder.append("l=" + key + "=" + ((Long) v).longValue());
            } else if (v instanceof Float) {
                stringBuilder.append("f=" + key + "=" + ((Float) v).floatValue());
            } else if (v instanceof Boolean) {
                stringBuilder.append("b=" + key + "=" + ((Boolean) v).booleanValue());
            } else {
                continue;
            }
            stringBuilder.append("\n");
        }
        // The text goes to i_live_preferences.txt in the app's private files folder, replacing any
        // earlier copy, because the archive is built from a file path.
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("i_live_preferences.txt", Context.MODE_PRIVATE))) {
            outputStreamWriter.write(stringBuilder.toString());
        } catch (Exception e) {
            resultString = context.getString(R.string.activity_backup_error_pref_backup) + e.toString();
            AppLog.logText(context, resultString);
        }
        // The archive is made, and the text file deleted, only when writing succeeded.
        if (resultString.equals("")) {
            try {
                // create zip file for preferences
                ZipHelper.addToZip(context.getFilesDir().toString() + File.separator + "i_live_preferences.txt", rootDirName + File.separator + fileName, password);

            } catch (Exception e) {
                // A zip failure is reported with the database error string, and the text file is
                // still deleted afterwards.
                resultString = context.getString(R.string.activity_backup_error_db_backup) + e.toString();
                AppLog.logText(context, resultString);
            }
            // delete temp file
            FileHelper.deleteFileInFilesDir(context, "i_live_preferences.txt");
        }

        return resultString;
    }

    /**
     * Create the directories for temporary files
     *
     * @param context the context
     */
    public static void createTempDirs(Context context) {
        // mkdir creates only the last folder, so the files directory above it must exist; a
        // failure is only logged.
        String destDir = context.getFilesDir().getAbsolutePath() + File.separator + "backup_tmp";
        File directory = new File(destDir);
        if (!directory.exists()) {
            if (!directory.mkdir()) {
                AppLog.logText(context, "Directory does not created: backup_tmp");
            }
        }
        String shareDir = context.getFilesDir().getAbsolutePath() + File.separator + "backup_share";
        File shareDirectory = new File(shareDir);
        if (!shareDirectory.exists()) {
            if (!shareDirectory.mkdir()) {
                AppLog.logText(context, "Directory does not created: backup_share");
            }
        }

    }

    /**
     * Clear the directories for temporary files
     *
     * @param context the context
     */
    public static void clearTempDirs(Context context) {
        // Called before each backup and from BackupRestoreActivity.onDestroy, so the combined
        // backup file lives only until that screen closes.
        FileHelper.deleteFolderContent(context, context.getFilesDir().getAbsolutePath() + File.separator + "backup_tmp");
        FileHelper.deleteFolderContent(context, context.getFilesDir().getAbsolutePath() + File.separator + "backup_share");
    }

    /**
     * Restore data from the backup file
     *
     * @param context    application context
     * @param password   password
     * @param localCheck if true, the local backup file ILIVE_BACKUP.ilbkp is restored
     * @param backupFile name of a backup file
     * @return error messages, empty if the restore was successful
     */
    public static String restoreBackup(Context context, String password, boolean localCheck, String backupFile) {
        // errorLog gathers the messages of steps that fail but let the restore go on; errorMessage
        // holds a single message and is returned alone when the restore stops early.
        StringBuilder errorLog = new StringBuilder("");
        String errorMessage = "";
        // the parts of the backup are zipped with the reversed password
        String partsPassword = reverse(password);

        // Only backup_tmp is emptied; backup_share is kept because a non-local backupFile is read
        // from there.
        createTempDirs(context);
        // delete files in temporary directory
        FileHelper.deleteFolderContent(context, context.getFilesDir().getAbsolutePath() + File.separator + "backup_tmp");

        // de-compress files
        String sourceDir = context.getFilesDir().getAbsolutePath() + File.separator + "backup_tmp";
        String shareDir = context.getFilesDir().getAbsolutePath() + File.separator + "backup_share";
        String file;

        if (localCheck) {
            file = "ILIVE_BACKUP.ilbkp";
            String localFileName = Environment.getExternalStorageDirectory() + File.separator + "I live" + File.separator + "ILIVE_BACKUP.ilbkp";
            if (!FileHelper.copyFile(context, localFileName, shareDir + File.separator + "ILIVE_BACKUP.ilbkp")) {
                int errorString;
                if (localCheck) {
                    errorString = R.string.activity_restore_error_local_doesnot_exists_message;
                } else {
                    errorString = R.string.activity_restore_error_file_doesnot_exists_message;
                }
                errorMessage = context.getString(errorString);
                AppLog.logText(context, errorMessage);
                return errorMessage;
            }
        } else {
            file = backupFile;
        }

        AppLog.logText(context, context.getString(R.string.activity_backup_restore_start) + file);

        // backupFile is a plain name resolved inside backup_share, so a name X becomes the path of
        // X under filesDir/backup_share.
        file = shareDir + File.separator + file;
        try {
            // The outer archive uses the password as given; a wrong password or damaged file ends
            // the restore here with the unzip message.
            ZipHelper.unzip(file, sourceDir, password);
        } catch (Exception e) {
            errorMessage = context.getString(R.string.activity_restore_error_unzip_message) + e.getLocalizedMessage();
            AppLog.logText(context, errorMessage);
            return errorMessage;
        }

        // restore database
        if (FileHelper.fileExists(sourceDir + File.separator + "i_live_db.zip")) {
            try {
                // The presence of i_live_db.zip marks a usable backup: without it nothing is
                // restored and the password-or-file message is returned.
                String fileNameDatabase = context.getDatabasePath("nmz.db").getAbsolutePath();
                // Cuts off the file name, so a path ending in /databases/nmz.db becomes the folder
                // ending in /databases, which is emptied and receives the unpacked database.
                fileNameDatabase = fileNameDatabase.substring(0, fileNameDatabase.lastIndexOf(File.separator));
                FileHelper.deleteFolderContent(context, fileNameDatabase);
                // Part archives use the reversed password, matching createBackup. A failure here
                // is logged and the remaining parts are still restored.
                ZipHelper.unzip(sourceDir + File.separator + "i_live_db.zip", fileNameDatabase, partsPassword);
            } catch (Exception e) {
                errorMessage = context.getString(R.string.activity_restore_error_unzip_db_message) + e.getLocalizedMessage();
                AppLog.logText(context, errorMessage);
                errorLog.append(errorMessage + "\n");
            }

            // Restore photos
            if (FileHelper.fileExists(sourceDir + File.separator + "i_live_photos.zip")) {
                // delete the files
                FileHelper.deleteFolderContent(context, getPhotosDir(context));
                try {
                    // The photos folder was emptied first, so afterwards it holds only the photos
                    // from the backup.
                    ZipHelper.unzip(sourceDir + File.separator + "i_live_photos.zip", getPhotosDir(context), partsPassword);
                } catch (Exception e) {
                    errorMessage = context.getString(R.string.activity_restore_error_unzip_photos_message) + e.getLocalizedMessage();
                    AppLog.logText(context, errorMessage);
                    errorLog.append(errorMessage + "\n");
                }
            }
            // Restore achievements
            if (FileHelper.fileExists(sourceDir + File.separator + "i_live_achievements.zip")) {
                // delete the files
                FileHelper.deleteFolderContent(context, getAchievementsDir(context));
                try {
                    // Achievements follow the same clear-then-unpack order as the photos.
                    ZipHelper.unzip(sourceDir + File.separator + "i_live_achievements.zip", getAchievementsDir(context), partsPassword);
                } catch (Exception e) {
                    errorMessage = context.getString(R.string.activity_restore_error_unzip_achievements_photos_message) + e.getLocalizedMessage();
                    AppLog.logText(context, errorMessage);
                    errorLog.append(errorMessage + "\n");
                }
            }
            // Restore personal settings
            if (FileHelper.fileExists(sourceDir + File.separator + "i_live_preferences.zip")) {
                try {
                    // Unpacks i_live_preferences.txt into the files folder, where
                    // restorePreferences opens it by that name.
                    ZipHelper.unzip(sourceDir + File.separator + "i_live_preferences.zip", context.getFilesDir().toString(), partsPassword);

                    // load prefs from filesDir
                    errorMessage = restorePreferences(context);
                    if (!errorMessage.equals("")) {
                        errorLog.append(errorMessage + "\n");
                    }

                    // and delete this file
                    FileHelper.deleteFileInFilesDir(context, "i_live_preferences.txt");

                } catch (Exception e) {
                    errorMessage = context.getString(R.string.activity_restore_error_unzip_preferences_message) + e.getLocalizedMessage();
                    AppLog.logText(context, errorMessage);
                    errorLog.append(errorMessage + "\n");
                }
            }

            // delete the temporary files
            clearTempDirs(context);

        } else {
            errorMessage = context.getString(R.string.activity_restore_error_password_or_file_incorect_message);
            AppLog.logText(context, errorMessage);
            return errorMessage;
        }

        // Returns an empty string only when every attempted step succeeded; otherwise the messages
        // are joined, each followed by a line break.
        if (errorLog.toString().equals("")) {
            AppLog.logMessage(context, R.string.activity_backup_restore_ok);
        } // else there is a message already

        return errorLog.toString();
    }


    /**
     * Create backup file name
     *
     * @param baseFileName extended by date and time (_yyyyMMdd_HHmmss)
     * @param extension    extension, a leading dot is added if missing
     * @return string like "ILIVE_20180830_111224.ilbkp"
     */
    public static String createBackupFileName(String baseFileName, String extension) {
        // A null base becomes empty and a null extension means no extension; an extension without
        // a dot gets one, so "ilbkp" and ".ilbkp" both end the name in .ilbkp.
        if (baseFileName == null) {
            baseFileName = "";
        }
        if (extension == null) {
            extension = "";
        } else {
            if (!extension.startsWith(".")) {
                extension = "." + extension;
            }
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(DateUtils.getCurrentTimeMillis());
        Date d = cal.getTime();
        // The pattern brings its own leading underscore and uses the default locale and time zone,
        // so ILIVE becomes ILIVE_yyyyMMdd_HHmmss filled with the current date and time.
        SimpleDateFormat df = new SimpleDateFormat("_yyyyMMdd_HHmmss");
        return baseFileName + df.format(d) + extension;
    }

    /**
     * Backup and restore both resolve the photos folder here, so both directions use the same
     * place.
     */
    public static String getPhotosDir(Context context) {
        return FileHelper.getPhotosDirectory(context);
    }

    public static String getAchievementsDir(Context context) {
        return FileHelper.getAchievementsDirectory(context);
    }


    /**
     * Restore the preferences from text file
     *
     * @param context the context
     * @return error message, empty if ok
     */
    public static String restorePreferences(Context context) {
        // Entries are written over the existing preferences without clearing them, so keys missing
        // from the file keep their current values; nothing is saved until commit after the last
        // line.
        String resultMessage = "";
        // get shared preferences to restore
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();

        String typeLetter;
        String key;
        String value;
        String keyValue;

        try {
            // Reads the file restoreBackup has just unpacked; a missing file is reported through
            // the FileNotFoundException branch.
            InputStream inputStream = context.openFileInput("i_live_preferences.txt");

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line;

                while ((line = bufferedReader.readLine()) != null) {
                    keyValue = line.replace("=", "");
                    // Counts the '=' signs by removing them, and only lines with at least two pass.
                    // For "i=count=5" that is 9 - 7 = 2. Any further '=' belongs to the value.
                    if ((line.length() - keyValue.length()) < 2) {
                        continue;   // skip an invalid line
                    }
                    // split with a limit of 3 keeps the rest of the line as the value, so "s=key="
                    // yields an empty third element, restoring an empty string.
                    String[] lineSplitArray = line.split("=", 3);

                    if (lineSplitArray.length > 0) {
                        typeLetter = lineSplitArray[0];
                    } else {
                        typeLetter = "";
                    }
                    if (lineSplitArray.length > 1) {
                        key = lineSplitArray[1];
                    } else {
                        key = "";
                    }
                    if (lineSplitArray.length > 2) {
                        value = lineSplitArray[2];
                    } else {
                        value = "";
                    }
                    try {
                        // An unknown type letter puts nothing. A value that fails to parse, such
                        // as i=count=abc, skips only that line; a later failure overwrites an
                        // earlier message, so at most one is returned.
                        if (typeLetter.equals("b")) {
                            prefsEditor.putBoolean(key, Boolean.parseBoolean(value));
                        } else if (typeLetter.equals("s")) {
                            prefsEditor.putString(key, value);
                        } else if (typeLetter.equals("i")) {
                            prefsEditor.putInt(key, Integer.parseInt(value));
                        } else if (typeLetter.equals("l")) {
                            prefsEditor.putLong(key, Long.parseLong(value));
                        } else if (typeLetter.equals("f")) {
                            prefsEditor.putFloat(key, Float.parseFloat(value));
                        }

                    } catch (Exception e2) {
                        resultMessage = e2.getLocalizedMessage();
                    }

                }
                inputStream.close();
                // commit writes all collected entries in one step and blocks until they are
                // stored. When reading throws, the jump to the catch skips this call, so no entry
                // from the file is saved.
                prefsEditor.commit();
            }
        } catch (FileNotFoundException e) {
            resultMessage = context.getString(R.string.activity_restore_error_unzip_preferences_message) + e.getLocalizedMessage();
            AppLog.logText(context, resultMessage);
        } catch (Exception e1) {
            resultMessage = context.getString(R.string.activity_restore_error_unzip_preferences_message) + e1.getLocalizedMessage();
            AppLog.logText(context, resultMessage);
        }
        return resultMessage;
    }

    /**
     * Reverses the sequence of chars in a string
     *
     * @param fromString string to reverse
     * @return string with chars in reverse sequence
     */
    private static String reverse(String fromString) {
        // Derives the password of the part archives from the outer one, so "abc" becomes "cba"; a
        // null input is appended as the text null and reversed.
        return new StringBuilder().append(fromString).reverse().toString();
    }


}
