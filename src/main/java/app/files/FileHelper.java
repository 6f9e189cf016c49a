/*
 * Manages files under the app's private storage. It builds the img, img/photos and
 * img/achievements folders, copies a file byte by byte, deletes single files, folder contents or
 * top-level cache files, and checks whether a path exists. Failures are logged through AppLog
 * rather than thrown, so callers learn of them only from a boolean result or, for the delete
 * methods, not at all. The two directory getters create the folder tree on demand through
 * createImageDirectories and return null if the folder still doesn't exist afterwards.
 */
package app.files;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import sk.melverio.utils.log.AppLog;

public class FileHelper {

    /**
     * Create application needed directories
     * img/
     * img/photos/
     * img/achievements/
     * @param context Context
     */
    public static void createImageDirectories(Context context) {
        // base image directory
        String dataDir = context.getFilesDir().getAbsolutePath() + File.separator + "img";
        File myDir = new File(dataDir);
        // mkdir runs only when the folder is missing, and it creates a single level, so img has to
        // be made before its two subfolders; if it fails, both later checks fail and log as well.
        if(! (myDir.exists() || myDir.mkdir()) ) {
            AppLog.logError(context,"Directory does not created: img");
        }
        // directory for photos
        myDir = new File(dataDir + File.separator + "photos");
        if( !(myDir.exists() || myDir.mkdir()) ) {
            AppLog.logError(context,"Directory does not created: photos");
        }
        // directory for achievements
        myDir = new File(dataDir + File.separator + "achievements");
        if( !(myDir.exists() || myDir.mkdir()) ) {
            AppLog.logError(context,"Directory does not created: achievements");
        }
    }

    /**
     * Copy file from one location to another
     * @param context Context
     * @param From - path from copy file
     * @param To   - path to copy file
     * @return boolean - true if file has been copied successfully
     */
    public static boolean copyFile(Context context, String From, String To) {
        // Stays false only when the source exists and every read and write succeeds; the method
        // returns its negation.
        boolean error = false;
        File originalFile = new File(From);
        File newFile = new File(To);
        if(originalFile.exists()) {
            if (newFile.exists())
                FileHelper.deleteFileAtPath(context, To);
            try (InputStream in = new FileInputStream(originalFile);
                 OutputStream out = new FileOutputStream(newFile)) {
                byte[] buffer = new byte[1024];
                int read;
                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // bytes actually read, so a 2500-byte file goes out as 1024, 1024 and 452.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                // Any exception from opening, reading, writing or closing either stream lands
                // here, and whatever part of the target was already written stays on disk.
                AppLog.logError(context, "Error while copying file: " + From);
                error = true;
            }
        }
        else {
            AppLog.logError(context, "Error while copying file, source file doesn't exists: " + From);
            error = true;
        }
        return !error;
    }

    /**
     * Delete file in files dir
     * @param context   Context
     * @param name String File name
     */
    public static void deleteFileInFilesDir(Context context, String name) {
        try {
            // The name is joined with a plain slash and may include subfolders, e.g.
            // img/photos/a.jpg; the result of delete is ignored, so a failed delete is not logged
            // here, unlike in deleteFileAtPath.
            File fdelete = new File(context.getFilesDir().toString() + "/" + name);
            if (fdelete.exists()) {
                //noinspection ResultOfMethodCallIgnored
                fdelete.delete();
            }
        } catch (final NullPointerException e) {
            AppLog.logError(context,"Error while deleting file: " + name);
        } catch (final Exception e) {
            AppLog.logError(context,"Error while deleting file: " + name);
        }
    }

    /**
     * Delete file at path
     * @param context   Context
     * @param path path to file
     */
    public static void deleteFileAtPath(Context context, String path) {
        try {
            File fdelete = new File(path);
            boolean deleted;
            if (fdelete.exists()) {
                deleted = fdelete.delete();
                if (!deleted) {
                    AppLog.logError(context,"Error while deleting file: " + path);
                }
            }
        } catch (final NullPointerException e) {
            AppLog.logError(context,"Error while deleting file: " + path);
        } catch (final Exception e) {
            AppLog.logError(context,"Error while deleting file: " + path);
        }
    }

    /**
     * Delete file in URI dir
     * @param context Context
     * @param uri     Uri
     */
    public static void deleteUriFile(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        File fdelete = null;
        try {
            // The URI's path is used directly as a file path; if getPath returns null the File
            // constructor throws NullPointerException before fdelete is assigned, so the log shows
            // "null".
            fdelete = new File(uri.getPath());
            if (fdelete.exists()) { //NOPMD
                //noinspection ResultOfMethodCallIgnored
                fdelete.delete();
            }
        } catch (final NullPointerException e) {
            AppLog.logError(context,"Error while deleting file: " + (fdelete == null ? "null" : fdelete.getName()));
        } catch (final Exception e) {
            AppLog.logError(context,"Error while deleting file: " + (fdelete == null ? "null" : fdelete.getName()));
        }

    }

    /**
     * Delete all files in directory given by path
     * @param context   Context
     * @param path String
     */
    public static void deleteFolderContent(Context context, String path) {
        try {
            File dir = new File(path);
            if (dir.isDirectory()) {
                // File.delete removes only files and empty directories, so non-empty subfolders
                // remain, and the directory itself is always kept.
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }
            }
        } catch (Exception e) {
            AppLog.logError(context,"Error while deleting folder content, " + e.toString());
        }
    }


    /**
     * Delete cached files
     * @param context Context
     */
    public static void deleteCachedFiles(Context context) {
        try {
            File dir = new File(context.getCacheDir() + File.separator);
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    File aFile = new File(dir, children[i]);
                    // Only regular files directly in the cache directory are removed;
                    // subdirectories and their contents stay.
                    if (aFile.isFile())
                        //noinspection ResultOfMethodCallIgnored
                        aFile.delete();
                }
            }
        } catch (Exception e) {
            AppLog.logError(context,"Exception in FileHelper.deleteCachedFiles - " + e.getLocalizedMessage());
        }
    }

    /**
     * File for the given path exists
     * @param path String
     * @return Boolean
     */
    public static boolean fileExists(String path) {
        try {
            // A null path makes the File constructor throw, which is reported as false.
            File myDir = new File(path);
            return myDir.exists();
        }
        catch (Exception e) {
            return false;
        }
    }

    public static String getPhotosDirectory(Context context) {
        // With a files directory F this builds F/img/photos, the same path createImageDirectories
        // creates.
        String result = context.getFilesDir().getAbsolutePath() + File.separator + "img" + File.separator + "photos";
        File photosDir = new File(result);
        if (!photosDir.exists()) {
            FileHelper.createImageDirectories(context);
            // Checked again after the creation attempt; null tells the caller the folder couldn't
            // be made.
            if (!photosDir.exists()) {
                result = null;
            }
        }
        return result;
    }

    public static String getAchievementsDirectory(Context context) {
        // Same pattern as getPhotosDirectory, for F/img/achievements, returning null if creation
        // fails.
        String result = context.getFilesDir().getAbsolutePath() + File.separator + "img" + File.separator + "achievements";
        File photosDir = new File(result);
        if (!photosDir.exists()) {
            FileHelper.createImageDirectories(context);
            if (!photosDir.exists()) {
                result = null;
            }
        }
        return result;
    }



}
