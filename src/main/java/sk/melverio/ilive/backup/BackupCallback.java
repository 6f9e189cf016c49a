package sk.melverio.ilive.backup;

import android.net.Uri;

/**
 * Interface for the fragments of BackupRestoreActivity (backup or restore)
 */
public interface BackupCallback {
    /**
     * Called when a file was picked
     *
     * @param uri The URI of the selected file
     */
    void onFilePicked(Uri uri);

    /**
     * Called when the backup is finished
     */
    void onBackupDone();
}
