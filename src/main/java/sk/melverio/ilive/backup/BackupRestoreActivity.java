/*
 * Screen that lets the user switch between a backup page and a restore page with a bottom
 * navigation bar. onCreate applies theme and locale, sets up the toolbar and then asks for the
 * write-storage permission; the bottom bar and the first fragment are set up only once that
 * permission is granted. Selecting a bar item swaps in a new BackupFragment or RestoreFragment,
 * keeps it in currentFragment and updates the toolbar subtitle. That field routes file-picker
 * results and help text to the visible page, and the selected tab index survives recreation
 * through the saved state bundle.
 */
package sk.melverio.ilive.backup;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import dialogs.DialogHelper;
import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.settings.AppSettings;

/**
 * Activity for backup and restore
 */

public class BackupRestoreActivity extends AppCompatActivity {

    /**
     * Kept as a field because showBackupFragment and showRestoreFragment change its subtitle
     * whenever the page changes.
     */
    private Toolbar toolbar;

    /**
     * Position of the checked bottom-bar item; the listener writes it, onSaveInstanceState stores
     * it and onCreate reads it back, so a recreated activity reopens the same page.
     */
    private int selectedIndex = 0;

    /**
     * The page on screen, seen through its callback interface. It stays null until the permission
     * is granted and a bar item is selected; showHelp and onActivityResult read it.
     */
    private BackupCallback currentFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Apply the app theme
        setTheme(AppSettings.themeResId);
        // Apply the app language before super.onCreate(savedInstanceState)
        LocaleHelper.setLocale(this);
        // Execute the standard code
        super.onCreate(savedInstanceState);
        // Must be read before checkStoragePermission runs, because that may call
        // setupBottomNavigation with this index right away.
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt("selectedIndex", 0);
        }
        // Set the layout for this activity
        setContentView(R.layout.activity_backup_restore);
        // Set up the toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        AppSettings.applyToolbarStyle(toolbar, this);
        setSupportActionBar(toolbar);
        // The subtitle starts on the backup text; selecting a page overwrites it.
        getSupportActionBar().setTitle(R.string.activity_backup_title_backup);
        toolbar.setSubtitle(R.string.activity_backup_subtitle_backup);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setPopupTheme(AppSettings.popupThemeResId);
        // Check the storage permission, then set up the bottom menu
        checkStoragePermission();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_backup_restore, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.optmenu_backup_restore_help) {
            showHelp();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void checkStoragePermission() {
        // Without the permission no page is shown yet; request code 52 is matched in
        // onRequestPermissionsResult, which then finishes the setup.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request the permission
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 52);
        } else {
            setupBottomNavigation(selectedIndex);
        }
    }

    /**
     * The parameter shadows the field of the same name, so the listener below writes the field
     * through BackupRestoreActivity.this.
     */
    private void setupBottomNavigation(int selectedIndex) {
        final BottomNavigationView bottomBar;
        final List<MenuItem> menuItems = new ArrayList<>();

        // Setup bottom navigation bar
        bottomBar = (BottomNavigationView) findViewById(R.id.bbBackupBottomBar);
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
            Menu menu = bottomBar.getMenu();
            // Copies the items so that indexOf can turn a tapped item back into its position for
            // selectedIndex.
            for (int i = 0; i < menu.size(); i++) {
                menuItems.add(menu.getItem(i));
            }
            // Checks the starting item and creates its fragment through selectMenuItem.
            selectMenuItem(menu.getItem(selectedIndex));
            bottomBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    selectMenuItem(item);
                    BackupRestoreActivity.this.selectedIndex = menuItems.indexOf(item);
                    // Returning false tells the view not to mark the item itself; selectMenuItem
                    // has already checked it.
                    return false;
                }
            });
        }
    }

    private void showHelp() {
        String title = "";
        String message;

        // With no page shown, or a page of another type, the dialog gets an empty title and
        // message.
        if (null == currentFragment) {
            message = "";
        } else if (currentFragment instanceof BackupFragment) {
            title = getString(R.string.help_message_backup_title);
            message = getString(R.string.help_message_backup_message);
        } else if (currentFragment instanceof RestoreFragment) {
            title = getString(R.string.help_message_restore_title);
            message = getString(R.string.help_message_restore_message);
        } else {
            message = "";
        }
        DialogHelper.showHelpDialog(this, title, message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 100 with a returned Intent is handed on; the
        // picked URI goes to whichever page is current.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                Uri uri = data.getData();
                currentFragment.onFilePicked(uri);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes go to the superclass. An empty grant array, which a cancelled
        // request gives, counts as a denial.
        if (requestCode == 52) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted
                setupBottomNavigation(selectedIndex);
            } else {
                // Permission denied - warning dialog and close the activity
                final AppCompatActivity activity = this;
                // The activity is closed only when the dialog's action runs, so until then it
                // stays open without a page.
                DialogHelper.showWarningDialogWithAction(activity,
                        getString(R.string.activity_backup_check_permission_writestorage_dialog_title),
                        getString(R.string.activity_backup_check_permission_writestorage_dialog_message),
                        new Runnable() {
                            @Override
                            public void run() {
                                activity.finish();
                            }
                        });
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putInt("selectedIndex", selectedIndex);
    }

    @Override
    public void onDestroy() {
        // This also empties backup_share, so the combined backup file made by
        // BackupUtils.createBackup does not outlive this screen.
        super.onDestroy();
        // Clear temporary folders
        BackupUtils.clearTempDirs(this);
    }

    /**
     * Replace a fragment
     *
     * @param newFragment fragment to show
     */
    protected void replaceFragment(Fragment newFragment) {
        // Each null check just returns, leaving the current page in place.
        if (null == newFragment) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (null == fragmentManager) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (null == fragmentTransaction) {
            return;
        }
        // Replaces whatever fragment the flBackupRoot container holds; the transaction is not
        // added to the back stack.
        fragmentTransaction.replace(R.id.flBackupRoot, newFragment);

        fragmentTransaction.commit();
    }

    /**
     * Selects menu item by itemId
     *
     * @param menuItem menu item that will be selected
     */
    protected void selectMenuItem(MenuItem menuItem) {
        // Items with other ids are checked but leave the shown page unchanged.
        menuItem.setChecked(true);
        switch (menuItem.getItemId()) {
            case R.id.backup_action_backup:
                showBackupFragment();
                break;
            case R.id.backup_action_restore:
                showRestoreFragment();
                break;
            default:
                break;
        }
    }

    /**
     * show the fragment for backup
     */
    protected void showBackupFragment() {

        // replace fragment starting BackupFragment
        currentFragment = new BackupFragment();
        // A new instance is made on every selection, even of the page already shown, so page state
        // is not kept; currentFragment is set first so help and file results reach the new page.
        replaceFragment((BackupFragment) currentFragment);
        toolbar.setSubtitle(R.string.activity_backup_subtitle_backup);
    }

    /**
     * show the fragment for restore
     */
    protected void showRestoreFragment() {

        // replace fragment starting RestoreFragment
        currentFragment = new RestoreFragment();
        replaceFragment((RestoreFragment) currentFragment);
        toolbar.setSubtitle(R.string.activity_backup_subtitle_restore);
    }

}
