/*
 * Screen that creates a backup from the entered password and then either copies it to a folder on
 * external storage or offers it through the system share sheet. The backup button validates the
 * password, hides the keyboard, shows the progress overlay and then posts performBackup 200 ms
 * later. performBackup calls BackupUtils.createBackup synchronously on the main thread, and the
 * result array holds the created file path and an error text that is empty on success.
 * onBackupDone refreshes the location description and the last-backup line. It runs on setup, on
 * each radio click, and as the BackupCallback handed to createBackup. On API levels above 28 the
 * local option is disabled and file mode is forced.
 */
package sk.melverio.ilive.backup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import dialogs.DialogHelper;

import app.files.FileHelper;

import java.io.File;

import sk.melverio.ilive.R;
import sk.melverio.ilive.settings.AppSettings;

public class BackupFragment extends Fragment implements BackupCallback {

    /**
     * bindViews fills these fields once getView returns the inflated layout. Every click handler
     * and onBackupDone reads them, so they must be bound before any of those run.
     */
    View rootView;
    RadioButton localRadio;
    RadioButton fileRadio;
    TextView locationDescription;
    TextView lastBackupText;
    Button backupButton;
    EditText passwordField;
    RelativeLayout progressBar;

    private void onBackupButtonClick(View view) { startBackup(); }

    private void onLocalRadioClick(View view) { onBackupDone(); }

    private void onFileRadioClick(View view) { onBackupDone(); }

    /**
     * Wraps the backup file in a content URI from the FileProvider authority so another app can
     * read it. It then opens a chooser for an ACTION_SEND intent, typed with the MIME type the
     * platform maps to the zip extension and titled with the file name.
     */
    private void shareBackupFile(String backupPath) {
        File backupFile = new File(backupPath);
        Uri contentUri = FileProvider.getUriForFile(getContext(), "sk.melverio.ilive.ipnfileprovider", backupFile);
        getActivity().grantUriPermission(getContext().getPackageName(), contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("zip");
        shareIntent.setType(mimeType);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(shareIntent, backupFile.getName()));
    }

    /**
     * Shown after a successful file-mode backup. Sharing starts only when the user takes the
     * dialog's action, and it uses the path captured here.
     */
    private void showFileBackupDialog(final String backupPath) {
        DialogHelper.showInfoDialogWithAction(
                (AppCompatActivity) getActivity(),
                getString(R.string.activity_backup_local_ok_backup_title),
                getString(R.string.activity_backup_file_ok_backup_message),
                () -> shareBackupFile(backupPath));
    }

    /**
     * An empty password or one of 7 characters shows the warning and returns false. A password of
     * 8 or more characters passes, and no other rule is applied.
     */
    private boolean validatePassword() {
        if (passwordField.getText().toString().equals("") || passwordField.getText().toString().length() < 8 ) {
            DialogHelper.showWarningDialog((AppCompatActivity) getActivity(),
                                getString(R.string.activity_backup_backup_bad_password_dialog_title),
                                getString(R.string.activity_backup_backup_bad_password_dialog_message));
            return false;
        }
        return true;
    }

    /**
     * createBackup receives the local flag and this fragment as its callback. Index 0 of the
     * result is the backup path and index 1 the error text. A non-empty error is appended to the
     * warning message, and no save or share follows.
     */
    private void performBackup() {
        String[] backupResult = BackupUtils.createBackup(getContext(), passwordField.getText().toString(), localRadio.isChecked(), this);
        progressBar.setVisibility(View.GONE);
        if (!backupResult[1].equals("")) {
            DialogHelper.showWarningDialog((AppCompatActivity) getActivity(),
                                getString(R.string.activity_backup_error_all_backup_title),
                                getString(R.string.activity_backup_error_all_backup_message) + backupResult[1]);
        } else {
            // The same radio state that was passed to createBackup picks the outcome: local mode
            // copies the file to external storage, and file mode offers the share sheet.
            if (localRadio.isChecked()) {
                saveBackupLocally(backupResult[0]);
            } else {
                showFileBackupDialog(backupResult[0]);
            }

        }

    }

    private void runDelayedBackup() {
        performBackup();
    }

    /**
     * The 200 ms delay lets the progress overlay that was just made visible be drawn before
     * performBackup runs its work on the same main thread.
     */
    private void startBackup() {
        if (!validatePassword()) return;
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

        progressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(this::runDelayedBackup, 200);
    }

    /**
     * onActivityCreated runs after onCreateView, so getView returns the inflated layout here. The
     * order bind, then listeners, then onBackupDone matters because the later two read the bound
     * views.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        setupListeners();
        onBackupDone();
    }

    private void bindViews() {
        rootView = getView();
        if (rootView == null) {
            return;
        }
        localRadio = rootView.findViewById(R.id.rbBackupLocal);
        fileRadio = rootView.findViewById(R.id.rbBackupFile);
        locationDescription = rootView.findViewById(R.id.tvBackupLocationDescription);
        lastBackupText = rootView.findViewById(R.id.tvBackupLocationLastBackup);
        backupButton = rootView.findViewById(R.id.btDataBackupBackup);
        passwordField = rootView.findViewById(R.id.edDataBackupPassword);
        progressBar = rootView.findViewById(R.id.rlProgressBar);
        // On API levels above 28 the local radio is disabled and file mode is checked.
        // onBackupDone is called here so the description already matches the forced choice.
        if (Build.VERSION.SDK_INT>28) {
            localRadio.setEnabled(false);
            fileRadio.setChecked(true);
            onBackupDone();
        }
    }

    private void setupListeners() {
        if (rootView == null) return;

        backupButton.setOnClickListener(v -> onBackupButtonClick(v));
        localRadio.setOnClickListener(v -> onLocalRadioClick(v));
        fileRadio.setOnClickListener(v -> onFileRadioClick(v));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_data_backup, container, false);
    }

    @Override
    public void onFilePicked(Uri fileUri) {
        // Backup does not use file picking
    }

    /**
     * Besides the radio clicks, this also runs as the BackupCallback after a backup. The date
     * comes from the "last_backup_date" setting, and "-" is shown when none is stored, giving text
     * such as the label followed by " -".
     */
    @Override
    public void onBackupDone() {
        locationDescription.setText(localRadio.isChecked()
                ? R.string.activity_backup_backup_local_description
                : R.string.activity_backup_backup_file_description);

        lastBackupText.setText(getString(R.string.activity_backup_backup_last_backup) + " " +
                AppSettings.getStringSetting(getContext(),
                        "last_backup_date",
                        "-"));
    }

    private void saveBackupLocally(String filePath) {
        File extDir= new File(Environment.getExternalStorageDirectory(),"I live");
        if (!extDir.exists())
        {
            try {
                extDir.mkdirs();
            }
            catch (Exception e)
            {
                DialogHelper.showWarningDialog((AppCompatActivity) getActivity(),
                        getString(R.string.activity_backup_error_all_backup_title),
                        getString(R.string.activity_backup_error_all_backup_createlocalfolder_message));
                return;
            }
        }
        if (!FileHelper.copyFile(getContext(), filePath, Environment.getExternalStorageDirectory()+File.separator+"I live"+File.separator+"ILIVE_BACKUP.ilbkp")) {
            DialogHelper.showWarningDialog(
                    (AppCompatActivity) getActivity(),
                    getString(R.string.activity_backup_error_all_backup_title),
                    getString(R.string.activity_backup_error_all_backup_copytolocalfolder_message));
            return;
        } else {
            BackupUtils.clearTempDirs(getContext());
            DialogHelper.showInfoDialog(
                    (AppCompatActivity) getActivity(),
                    getString(R.string.activity_backup_local_ok_backup_title),
                    getString(R.string.activity_backup_local_ok_backup_message));
        }
    }

}
