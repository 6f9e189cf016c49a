/*
 * Screen that restores app data either from the local folder or from a file the user picks. In
 * file mode, openFilePicker starts a system chooser through the activity. onFilePicked takes the
 * picked URI, reads its display name, accepts only names starting with ILIVE and ending in .ilbkp,
 * and copies the file into the app's backup_share directory. The restore button validates the
 * inputs and asks for confirmation. It then shows the progress overlay and, 200 ms later, calls
 * BackupUtils.restoreBackup, whose empty return string means success. On success, confirming the
 * info dialog sets MainActivity.restartPending and finishes the activity.
 */
package sk.melverio.ilive.backup;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import dialogs.DialogHelper;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import sk.melverio.ilive.MainActivity;
import sk.melverio.ilive.R;

public class RestoreFragment extends Fragment implements BackupCallback {

    private View rootView;
    private EditText passwordField;
    private RelativeLayout progressBar;

    private RadioButton localRadio;
    private RadioButton fileRadio;
    private TextView locationDescription;

    private Button restoreFileButton;
    private LinearLayout fileNameLayout;
    private TextView fileNameText;

    private Button restoreButton;

    /**
     * Stays null until a picked file passes the name check, and is reset to null whenever picking
     * or copying fails. validateInputs relies on it to block a file-mode restore with no file.
     */
    private Uri selectedUri = null;
    /**
     * "---" is the same placeholder shown in fileNameText. performRestore passes this name to
     * restoreBackup, so it has to match the name under which copyFileToAppDir wrote the file.
     */
    private String displayName = "---";

    private void finishWithRestart() {
        MainActivity.restartPending = true;
        getActivity().finish();
    }

    private void copySelectedFile(Uri selectedUri) {
        copyFileToAppDir(selectedUri, displayName);
    }

    /**
     * Validation and hiding the keyboard happen before the yes/no dialog. The restore itself runs
     * only from the dialog's positive action.
     */
    private void confirmRestore() {
        if (!validateInputs()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        DialogHelper.showYesNoDialog(
                (AppCompatActivity) getActivity(),
                getString(R.string.activity_backup_restore_dialog_title),
                getString(R.string.activity_backup_restore_dialog_message),
                this::showProgressThenRestore);
    }

    private void runDelayedRestore() {
        performRestore();
    }

    /**
     * The 200 ms delay lets the overlay be drawn before performRestore runs restoreBackup on the
     * main thread.
     */
    private void showProgressThenRestore() {
        progressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(this::runDelayedRestore, 200);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        setupListeners();
    }

    private void bindViews() {
        rootView = getView();
        if (rootView == null) {
            return;
        }
        restoreFileButton = rootView.findViewById(R.id.btDataRestoreSelectFile);
        localRadio = rootView.findViewById(R.id.rbRestoreLocal);
        fileRadio = rootView.findViewById(R.id.rbRestoreFile);
        locationDescription = rootView.findViewById(R.id.tvDataRestoreLocationDescription);
        restoreButton = rootView.findViewById(R.id.btDataRestoreRestore);
        passwordField = rootView.findViewById(R.id.edDataRestorePassword);
        progressBar = rootView.findViewById(R.id.rlProgressBar);
        fileNameLayout = rootView.findViewById(R.id.llDataRestoreFileName);
        fileNameText = rootView.findViewById(R.id.tvDataRestoreFileName);
        // As on the backup screen, API levels above 28 force file mode. Calling onBackupDone here
        // also makes the file name row visible.
        if (Build.VERSION.SDK_INT>28) {
            localRadio.setEnabled(false);
            fileRadio.setChecked(true);
            onBackupDone();
        }
    }

    private void setupListeners() {
        restoreFileButton.setOnClickListener(v -> openFilePicker(v));
        localRadio.setOnClickListener(v -> onLocalRadioClick(v));
        fileRadio.setOnClickListener(v -> onFileRadioClick(v));
        restoreButton.setOnClickListener(v -> onRestoreButtonClick(v));
    }

    /**
     * In file mode a missing file is reported before the password is checked, and local mode skips
     * the file check entirely. Passwords shorter than 8 characters are refused.
     */
    private boolean validateInputs() {
        if (fileRadio.isChecked() && selectedUri == null) {
            DialogHelper.showWarningDialog((AppCompatActivity) getActivity(),
                    getString(R.string.activity_restore_error_file_incorect_title),
                    getString(R.string.activity_restore_error_file_notselected_message));
            return false;
        }
        if (passwordField.getText().toString().equals("") || passwordField.getText().toString().length()<8) {
            DialogHelper.showWarningDialog((AppCompatActivity) getActivity(),
                    getString(R.string.activity_backup_backup_bad_password_dialog_title),
                    getString(R.string.activity_backup_backup_bad_password_dialog_message));
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_data_restore, container, false);
    }

    @Override
    public void onFilePicked(Uri fileUri) {
        // Resetting to the placeholder first means a failed or empty query does not keep the
        // previous pick's name.
        displayName = "---";
        if (fileUri == null) {
            selectedUri = null;
            fileNameText.setText("---");
            return;
        }
        Cursor cursor = getActivity().getContentResolver().query(fileUri, null, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The cursor may yield a null name. File.getName keeps only the last path segment, so
        // "a/ILIVE_x.ilbkp" becomes "ILIVE_x.ilbkp", and the later copy target is a plain file
        // name inside backup_share.
        if (displayName != null) {
            displayName = new File(displayName).getName();
        }
        // For example, "ILIVE_2.ilbkp" passes, while "backup.ilbkp" or "ILIVE.zip" shows the
        // warning and clears the selection.
        if (displayName == null || !displayName.endsWith(".ilbkp") || !displayName.startsWith("ILIVE")) {
            DialogHelper.showWarningDialog((AppCompatActivity) getActivity(),
                    getString(R.string.activity_restore_error_file_incorect_title),
                    getString(R.string.activity_restore_error_file_incorect_message));
            selectedUri = null;
            fileNameText.setText("---");
            return;
        }
        selectedUri = fileUri;
        fileNameText.setText(displayName);
        progressBar.setVisibility(View.VISIBLE);
        // The copy is posted 20 ms later so the overlay appears first. copyFileToAppDir hides the
        // overlay again when it finishes.
        new Handler().postDelayed(() -> copySelectedFile(fileUri), 20);
    }

    /**
     * This BackupCallback method doubles as the radio-change handler. It shows the file name row
     * only in file mode.
     */
    @Override
    public void onBackupDone() {
        boolean local = localRadio.isChecked();
        if (local) {
            locationDescription.setText(R.string.activity_backup_restore_local_description);
            fileNameLayout.setVisibility(View.GONE);
        } else {
            locationDescription.setText(R.string.activity_backup_restore_file_description);
            fileNameLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onRestoreButtonClick(View v) {
        confirmRestore();
    }

    private void onFileRadioClick(View v) {
        onBackupDone();
    }

    private void onLocalRadioClick(View v) {
        onBackupDone();
    }

    /**
     * startActivityForResult is called on the activity rather than the fragment, so the activity's
     * onActivityResult receives request code 100.
     */
    private void openFilePicker(View v) {
        Intent chooseFile;
        chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType("*/*");
        getActivity().startActivityForResult(chooseFile, 100);
    }

    /**
     * restoreBackup receives the local flag and displayName. Any non-empty result is appended to
     * the error message. On success, the restart happens only when the user takes the info
     * dialog's action.
     */
    private void performRestore() {
        String result = BackupUtils.restoreBackup(getContext(), passwordField.getText().toString(), localRadio.isChecked(), displayName);
        progressBar.setVisibility(View.GONE);
        if (!result.equals("")) {
            DialogHelper.showWarningDialog((AppCompatActivity) getActivity(),
                    getString(R.string.activity_restore_error_all_backup_title),
                    getString(R.string.activity_restore_error_all_backup_message) + result);
        } else {
            DialogHelper.showInfoDialogWithAction(
                    (AppCompatActivity) getActivity(),
                    getString(R.string.activity_backup_restore_ok_dialog_title),
                    getString(R.string.activity_backup_restore_ok_dialog_message),
                    this::finishWithRestart);
        }
    }

    /**
     * The target path is files/backup_share/destinationName, and createTempDirs runs before that
     * path is opened. Bytes are copied in 8 KB chunks until read returns no more data.
     * Try-with-resources closes the descriptor and both streams. Any exception clears the
     * selection and shows the copy error.
     */
    private void copyFileToAppDir(Uri selectedUri, String destinationName) {
        BackupUtils.createTempDirs(getContext());
        try (ParcelFileDescriptor parcelFileDescriptor = getContext().getContentResolver().openFileDescriptor(selectedUri, "r")) {
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            try (InputStream in = new FileInputStream(fileDescriptor);
                 OutputStream out = new FileOutputStream(getContext().getFilesDir().getAbsolutePath() + File.separator + "backup_share" + File.separator + destinationName)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        } catch (Exception e) {
            this.selectedUri = null;
            fileNameText.setText("---");
            DialogHelper.showWarningDialog((AppCompatActivity) getActivity(),
                    getString(R.string.activity_restore_error_file_copy_title),
                    getString(R.string.activity_restore_error_file_copy_message));
        }
        // Reached after both a completed copy and the catch path, so the overlay is hidden in
        // either case.
        progressBar.setVisibility(View.GONE);
    }

}
