/*
 * Hosts four calm-down sections (breathing, boxing, painting, meditation) picked from a bottom
 * navigation bar, and shows one at a time in a single container. Picking an item builds a fresh
 * section fragment and stores it in page. It then swaps the fragment in, sets the toolbar
 * subtitle, shows only the floating buttons that section uses and rebuilds the options menu so
 * undo appears only for painting. Play, clear, undo and the back key are forwarded to page through
 * CalmDownSection. The chosen tab position is saved when the activity stops and is reselected by
 * the next onCreate.
 */
package sk.melverio.ilive.calmdown;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import dialogs.DialogHelper;
import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.calmdown.boxing.BoxingFragment;
import sk.melverio.ilive.calmdown.breathing.BreathingFragment;
import sk.melverio.ilive.calmdown.meditation.MeditationFragment;
import sk.melverio.ilive.calmdown.painting.PaintingFragment;
import sk.melverio.ilive.settings.AppSettings;

public class CalmDownActivity extends AppCompatActivity implements SubtitleListener {

    /**
     * Preference key under which onStop saves the tab position and onCreate reads it back.
     */
    private static final String ACTIVE_FRAGMENT_INDEX_KEY = "active_fragment_calmdown";
    private Toolbar toolbar;
    private FloatingActionButton playButton;
    private FloatingActionButton boxingButton;
    private FloatingActionButton paintingButton;
    private FloatingActionButton questionButton;
    /**
     * Set in onCreateOptionsMenu and read in onPrepareOptionsMenu, so it is only valid once the
     * menu has been created.
     */
    MenuItem undoItem;

    /**
     * Section currently shown; null until the first selectMode runs, and replaced with a new
     * instance on every tab change.
     */
    private CalmDownSection page = null;
    /**
     * Position of the selected item within the bottom menu's item order; 0 selects the first item.
     */
    private int activeFragmentIndex = 0;

    private void onMeditationDifferencesClick(View view) {
        DialogHelper.showInfoDialog(this,
                getString(R.string.help_message_calmdown_meditation_differences_title),
                getString(R.string.help_message_calmdown_meditation_differences_message));
    }

    /**
     * Must run after bindViews because it attaches to the bound buttons. Every handler acts on
     * whatever page is current, so page must already be set when a button is pressed.
     */
    private void setupListeners() {
        playButton.setOnClickListener(view -> CalmDownActivity.this.onPlayClick(view));
        playButton.setOnLongClickListener(view -> onPlayLongClick(view));
        boxingButton.setOnClickListener(view -> onBoxingClick(view));
        paintingButton.setOnClickListener(view -> onPaintingClick(view));
        questionButton.setOnClickListener(view->onMeditationDifferencesClick(view));
    }

    /**
     * Selects the item at selectedIndex, which must be a valid position in the menu, and routes
     * taps to selectMode. The items list maps a tapped MenuItem back to its position so that
     * position can be saved. If the layout has no bar, nothing is selected and page stays null.
     */
    private void setupBottomBar(int selectedIndex) {
        final List<MenuItem> items = new ArrayList<>();

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.bbCalmDownBottomBar);
        if(navigation != null) {
            Menu menu = navigation.getMenu ();
            for (int i = 0; i < menu.size (); i++)
                items.add (menu.getItem (i));

            // Showing the first section here does not touch activeFragmentIndex, because onCreate
            // already set it to this same value.
            MenuItem selectedItem = menu.getItem(selectedIndex);
            selectMode(selectedItem);

            navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    selectMode(item);
                    activeFragmentIndex = items.indexOf(item);
                    // selectMode has already checked the item itself before this false is
                    // returned.
                    return false;
                }
            });
        }
    }

    /**
     * Picks the help text by the runtime type of page; if page matches none of the four types, the
     * dialog gets an empty title and message.
     */
    private void showHelp() {
        String title = "", message = "";
        if(this.page instanceof BreathingFragment) {
            title = getString(R.string.help_message_calmdown_breathing_title);
            message = getString(R.string.help_message_calmdown_breathing_message);
        } else if(this.page instanceof BoxingFragment) {
            title = getString(R.string.help_message_calmdown_boxing_title);
            message = getString(R.string.help_message_calmdown_boxing_message);
        } else if(this.page instanceof PaintingFragment) {
            title = getString(R.string.help_message_calmdown_painting_title);
            message = getString(R.string.help_message_calmdown_painting_message);
        }else if(this.page instanceof MeditationFragment) {
            title = getString(R.string.help_message_calmdown_meditation_title);
            message = getString(R.string.help_message_calmdown_meditation_message);
        }

        DialogHelper.showHelpDialog(this, title, message);
    }

    private void bindViews() {
        playButton = (FloatingActionButton) findViewById(R.id.fabCalmDownPlay);
        boxingButton = (FloatingActionButton) findViewById(R.id.fabCalmDownBinBoxing);
        paintingButton = (FloatingActionButton) findViewById(R.id.fabCalmDownBinPainting);
        questionButton = (FloatingActionButton) findViewById(R.id.fabCalmDownQuestion);
    }

    /**
     * The icon is chosen from the state before the toggle. A running breathing animation gets the
     * play icon because this click pauses it, and a stopped one gets pause. Other sections keep
     * their icon.
     */
    private void onPlayClick(View view) {
        FloatingActionButton button = this.playButton;

        if(this.page instanceof BreathingFragment) {
            if(((BreathingFragment)this.page).isRunning())
                button.setImageResource(R.drawable.ic_action_play);
            else
                button.setImageResource(R.drawable.ic_action_pause);
        }

        page.togglePlay();
    }

    /**
     * Resets the section and puts the icon back to play; returning true consumes the long press.
     */
    private boolean onPlayLongClick(View view) {
        page.clear();
        this.playButton.setImageResource(R.drawable.ic_action_play);
        return true;
    }

    /**
     * Clears the current page; this button is only shown while boxing is active.
     */
    private void onBoxingClick(View view) {
        page.clear();
    }

    /**
     * Clears the current page; this button is only shown while painting is active.
     */
    private void onPaintingClick(View view) {
        page.clear();
    }


    /**
     * Replaces whatever the root container holds with the given fragment; a null fragment leaves
     * the container unchanged.
     */
    protected void showFragment (Fragment fragment) {
        if (fragment == null)
            return;

        FragmentManager fragmentManager = this.getSupportFragmentManager();

        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            if (fragmentTransaction != null) {
                fragmentTransaction.replace(R.id.flCalmDownRoot, fragment);
                fragmentTransaction.commit();
            }
        }
    }


    /**
     * Checks the item and shows the matching section; an id outside the four cases only checks the
     * item and leaves page as it was.
     */
    protected void selectMode(MenuItem item) {
        item.setChecked(true);

        switch(item.getItemId()) {
            case R.id.calmdown_action_breathing:
                showBreathing();
                break;
            case R.id.calmdown_action_boxing:
                showBoxing();
                break;
            case R.id.calmdown_action_painting:
                showPainting();
                break;
            case R.id.calmdown_action_meditation:
                showMeditation();
                break;
        }
    }

    /**
     * Each show method creates a new fragment, so the previous section's state is dropped.
     * invalidateOptionsMenu leads to onPrepareOptionsMenu, which sets undo visibility for the new
     * page.
     */
    protected void showBoxing() {
        this.page = new BoxingFragment();
        this.showFragment((BoxingFragment)this.page);
        this.toolbar.setSubtitle(R.string.activity_calmdown_subtitle_boxing);
        this.boxingButton.show();
        this.paintingButton.hide();
        this.questionButton.hide();
        this.invalidateOptionsMenu();
    }

    protected void showBreathing() {
        this.page = new BreathingFragment();
        this.showFragment((BreathingFragment)this.page);
        this.toolbar.setSubtitle(R.string.activity_calmdown_subtitle_breathing);
        // A new breathing fragment starts stopped, so the play icon matches its state.
        this.playButton.setImageResource(R.drawable.ic_action_play);
        this.boxingButton.hide();
        this.paintingButton.hide();
        this.questionButton.hide();
        this.invalidateOptionsMenu();
    }

    protected void showMeditation() {
        this.page = new MeditationFragment();
        this.showFragment((MeditationFragment)this.page);
        this.toolbar.setSubtitle(R.string.activity_calmdown_subtitle_meditation);
        this.boxingButton.hide();
        this.paintingButton.hide();
        this.questionButton.show();
        this.invalidateOptionsMenu();
    }

    protected void showPainting() {
        this.page = new PaintingFragment();
        this.showFragment((PaintingFragment)page);
        this.toolbar.setSubtitle(R.string.activity_calmdown_subtitle_painting);
        this.boxingButton.hide();
        this.paintingButton.show();
        this.questionButton.hide();
        this.invalidateOptionsMenu();
    }


    /**
     * SubtitleListener callback; it overwrites the subtitle that the show methods set.
     */
    @Override
    public void setSubtitle(String value) {
        this.toolbar.setSubtitle(value);
    }

    /**
     * The section handles back first, for example breathing closes its open tune panel. Only when
     * the section returns false does the activity finish.
     */
    @Override
    public void onBackPressed() {

        if(!this.page.handleBack())
            this.finish();
    }

    /**
     * Theme and locale are applied before super.onCreate and setContentView so the inflated views
     * use them. Views and listeners are bound before setupBottomBar, because selecting the saved
     * tab calls a show method that uses the toolbar and the buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_calm_down);

        this.toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        AppSettings.applyToolbarStyle(this.toolbar, this);
        this.setSupportActionBar(this.toolbar);

        this.getSupportActionBar ().setTitle (R.string.activity_calmdown_title);
        // Taps on this navigation icon arrive as android.R.id.home, which onOptionsItemSelected
        // answers by finishing.
        this.toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        this.toolbar.setPopupTheme(AppSettings.popupThemeResId);

        this.bindViews();
        this.setupListeners ();
        this.activeFragmentIndex = AppSettings.getIntPreference(this, ACTIVE_FRAGMENT_INDEX_KEY, 0);
        this.setupBottomBar(this.activeFragmentIndex);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate (R.menu.menu_calmdown, menu);
        undoItem = menu.findItem(R.id.optmenu_calmdown_undo);

        AppSettings.applyMenuStyle(this, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId ()) {

            case android.R.id.home:
                this.finish();
                return true;

            // Undo goes to the current section; onPrepareOptionsMenu shows the item only while
            // painting is active.
            case R.id.optmenu_calmdown_undo:
                this.page.undo();
                return true;

            case R.id.optmenu_calmdown_help:
                this.showHelp();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Runs again after every show method's invalidateOptionsMenu, so undo visibility follows
        // the current section.
        if (Build.VERSION.SDK_INT > 11) {

            if(this.page instanceof PaintingFragment)
                this.undoItem.setVisible(true);
            else
                this.undoItem.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving here lets the next onCreate reopen the last section used.
        AppSettings.saveIntPreference(this, ACTIVE_FRAGMENT_INDEX_KEY, this.activeFragmentIndex);
    }
}
