package sk.melverio.ilive.needhelp;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.List;

import datetime.DateUtils;
import dialogs.DialogHelper;
import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.settings.AppSettings;

/**
 * Aktivita, ktorá zobrazuje zoznam liniek pomoci.
 */
public class NeedHelpActivity extends AppCompatActivity implements NeedHelpButtonListener {
    private Toolbar toolbar;
    LinearLayout buttonContainer;

    /* Procedures */

    /**
     * Metóda, ktorá vyhľadá a inicializuje UI komponenty (buttonContainer).
     */
    private void findViews() {
        buttonContainer = findViewById(R.id.llActivityNeedHelpContainer);
    }

    /**
     * Spustí systémový dialer pre vytočenie zadaného telefónneho čísla.
     * Ak tlačidlo obsahuje viac čísel, najprv ponúkne výber.
     *
     * <p>Ak akcia zlyhá, zobrazí sa chybový dialóg.</p>
     *
     * @param button Komponent obsahujúci telefónne číslo na vytočenie.
     */
    private void dialPhone(NeedHelpButton button) {
        // ACTION_DIAL opens the dialer with the number filled in. It does not place the call.
        final Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        try {
            // kontrola ci obsahuje viacero cisel
            if (button.getActionString().contains(";")) {
                final String[] numbers = button.getActionString().split(";");
                AlertDialog.Builder builder = new AlertDialog.Builder(this, AppSettings.popupThemeResId);
                builder.setTitle(getString(R.string.activity_needhelp_selectnumber_title));
                builder.setItems(numbers, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        try {
                            dialIntent.setData(Uri.parse("tel:" + numbers[which]));
                            startActivity(dialIntent);
                        } catch (Exception e) {
                            DialogHelper.showWarningDialog(NeedHelpActivity.this,
                                    getString(R.string.activity_needhelp_wrongnumber_warning_title),
                                    getString(R.string.activity_needhelp_wrongnumber_warning));
                        }
                    }
                });
                builder.create().show();
            } else {
                dialIntent.setData(Uri.parse("tel:" + button.getActionString()));
                startActivity(dialIntent);
            }
        } catch (Exception e) {
            DialogHelper.showWarningDialog(this,
                    getString(R.string.activity_needhelp_wrongnumber_warning_title),
                    getString(R.string.activity_needhelp_wrongnumber_warning));
        }
    }

    /**
     * Načíta tlačidlá z databázy a naplní kontajner zobrazenia podľa ich konfigurácie.
     */
    private void populateButtons() {
        // Clears the old buttons so repopulating after returning from the list editor does not
        // duplicate them.
        buttonContainer.removeAllViews();
        List<sk.melverio.ilive.database.model.NeedHelpButton> buttons = DatabaseHelper.getAllEnabledNeedHelpButtons(this);
        for (sk.melverio.ilive.database.model.NeedHelpButton button : buttons) {
            NeedHelpButton customButton = new NeedHelpButton(this);
            customButton.setListener(this);
            customButton.setImage(button.image);
            customButton.setMainText(button.mainText);
            customButton.setSecondaryText(button.secondaryText);
            // An empty string means the optional text or address is not set. These fields must be
            // non-null, or equals throws here.
            if (!button.tertiaryText.equals("")) {
                customButton.setTertiaryText(button.tertiaryText);
            }
            if (!button.webAddress.equals("")) {
                customButton.setWebAddress(button.webAddress);
            }
            customButton.setCountryCode(button.countryCode);
            customButton.setActionType(button.actionType);
            customButton.setActionString(button.actionString);
            buttonContainer.addView(customButton);
        }
    }

    /**
     * Otvorí zadanú webovú adresu v systémovom prehliadači.
     *
     * <p>V prípade neplatnej URL zobrazí chybový dialóg.</p>
     *
     * @param button Komponent s webovou adresou.
     */
    private void openWebAddress(NeedHelpButton button) {
        try {
            String url = button.getWebAddress();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
            DialogHelper.showWarningDialog(this,
                    getString(R.string.activity_needhelp_wronghttp_warning_title),
                    getString(R.string.activity_needhelp_wronghttp_warning));
        }
    }

    /**
     * Otvorí URL adresu definovanú v akcii tlačidla.
     *
     * <p>V prípade neplatnej URL zobrazí chybový dialóg.</p>
     *
     * @param button Komponent s akciou tlačidla.
     */
    private void openActionUrl(NeedHelpButton button) {
        try {
            String url = button.getActionString();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
            DialogHelper.showWarningDialog(this,
                    getString(R.string.activity_needhelp_wronghttp_warning_title),
                    getString(R.string.activity_needhelp_wronghttp_warning));
        }
    }

    /**
     * Spustí e-mailovú aplikáciu s predvyplnenou adresou príjemcu.
     *
     * <p>V prípade neplatnej e-mailovej adresy zobrazí chybový dialóg.</p>
     *
     * @param button Komponent obsahujúci e-mailovú adresu.
     */
    private void sendMail(NeedHelpButton button) {
        try {
            String s = button.getActionString();
            // fromParts builds a mailto URI from the raw address as the scheme-specific part.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", s, null));
            // The chooser has an empty title.
            startActivity(Intent.createChooser(intent, ""));
        } catch (Exception e) {
            DialogHelper.showWarningDialog(this,
                    getString(R.string.activity_needhelp_wrongmail_warning_title),
                    getString(R.string.activity_needhelp_wrongmail_warning));
        }
    }

    /* Events */

    /**
     * Spracuje udalosti kliknutia na tlačidlá a hypertextové odkazy.
     *
     * @param button Komponent, ktorý spustil udalosť.
     * @param view   Zdrojový pohľad udalosti.
     */
    @Override
    public void onButtonClick(NeedHelpButton button, View view) {
        // The web address line always opens webAddress. Other clicks dispatch on actionType, and
        // values other than 1–3 are ignored.
        if (view.getId() == R.id.tvNeedHelpWebAddress) {
            openWebAddress(button);
        } else {
            // 1 = telefon, 2 = web, 3 = e-mail
            switch (button.getActionType()) {
                case 1:
                    dialPhone(button);
                    break;
                case 2:
                    openActionUrl(button);
                    break;
                case 3:
                    sendMail(button);
                    break;
            }
        }
    }

    /* Android callback methods */

    /**
     * Spustí sa po návrate z aktivity {@link NeedHelpListActivity} (REQUEST 1000).
     * Aktualizuje zoznam tlačidiel.
     *
     * @see #populateButtons()
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so the list is reloaded even when the editor was cancelled.
        if (requestCode == 1000) {
            populateButtons();
        }
    }

    /**
     * Inicializuje aktivitu, nastavuje téma, rozloženie a naplní obsahové tlačidlá.
     *
     * <p>Pri prvom spustení ({@code first_launch_needhelp}) upozorní,
     * ak pre krajinu systému nie sú definované linky pomoci.</p>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale are set before super.onCreate and setContentView so the inflated layout
        // uses them.
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_help);
        toolbar = findViewById(R.id.toolbar_main);
        AppSettings.applyToolbarStyle(toolbar, this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The action bar exists here because setSupportActionBar was just called.
        actionBar.setTitle(R.string.activity_needhelp_title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // nastavenie temy
        toolbar.setPopupTheme(AppSettings.popupThemeResId);
        // inicializacia pohledov
        findViews();
        populateButtons();
        // pri prvom spusteni overi, ci existuju linky pre krajinu
        if (AppSettings.getStringSetting(this, "first_launch_needhelp", "").equals("")) {
            AppSettings.setStringSetting(this,"first_launch_needhelp",
                    DateUtils.formatDateTime(DateUtils.getCurrentTimeMillis()));
            String country = LocaleHelper.getSystemCountry();
            if (!NeedHelpDefaults.isSupportedCountry(country)) {
                // zobraz msghbox ze neboli nadefinovane linky pre danu krajinu
                DialogHelper.showInfoDialog(
                        this,
                        getString(R.string.activity_needhelp_nohelplines_dialog_title).toUpperCase(),
                        String.format(getString(R.string.activity_needhelp_nohelplines_dialog_message),
                                country)
                );
            }
        }
    }

    /**
     * Inicializuje menu aktivity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_needhelp, menu);
        AppSettings.applyMenuStyle(this, menu);
        return true;
    }

    /**
     * Spracuje kliknutia na položky menu aktivity.
     *
     * <p>Ukončí aktivitu, otvorí úpravu zoznamu alebo zobrazí nápovedu.</p>
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // home is the back arrow set on the toolbar in onCreate.
            case android.R.id.home:
                finish();
                return true;
            case R.id.optmenu_needhelp_edit_list:
                Intent intent = new Intent(this, NeedHelpListActivity.class);
                // 1000 is the request code that onActivityResult checks.
                startActivityForResult (intent, 1000);
                return true;
            case R.id.optmenu_needhelp_help:
                DialogHelper.showHelpDialog(this,
                        getString(R.string.activity_needhelp_title).toUpperCase(),
                        getString(R.string.help_message_needhelp));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
