/*
 * Static screen of seven HTML-formatted text blocks taken from string resources, plus a clickable
 * external video link, under a toolbar with a fixed title and subtitle. onCreate applies the theme
 * and locale before inflating the layout, then binds the views and fills them once. The only menu
 * action handled is the toolbar back arrow.
 */
package sk.melverio.ilive.calmdown.meditation;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.settings.AppSettings;
import sk.melverio.utils.zoomtextview.ZoomTextView;

public class PanicAttackActivity extends AppCompatActivity {

    /**
     * The seven blocks map one-to-one to the string resources panic_attack_textblock_1 through
     * panic_attack_textblock_7 in showTextBlocks.
     */
    private ZoomTextView textBlock1;
    private ZoomTextView textBlock2;
    private ZoomTextView textBlock3;
    private ZoomTextView textBlock4;
    private ZoomTextView textBlock5;
    private ZoomTextView textBlock6;
    private ZoomTextView textBlock7;
    private TextView youTubeLink;


    private Toolbar toolbar;

    private void bindViews() {
        textBlock1 = findViewById(R.id.tvPanicAttackTextBlock1);
        textBlock2 = findViewById(R.id.tvPanicAttackTextBlock2);
        textBlock3 = findViewById(R.id.tvPanicAttackTextBlock3);
        textBlock4 = findViewById(R.id.tvPanicAttackTextBlock4);
        textBlock5 = findViewById(R.id.tvPanicAttackTextBlock5);
        textBlock6 = findViewById(R.id.tvPanicAttackTextBlock6);
        textBlock7 = findViewById(R.id.tvPanicAttackTextBlock7);
        youTubeLink = findViewById(R.id.tvPanicAttackYouTube);

    }

    private void showTextBlocks() {

        // Html.fromHtml turns the markup inside each string resource into styled text, so the
        // resources may contain tags such as bold or line breaks.
        textBlock1.setText(Html.fromHtml(getString(R.string.panic_attack_textblock_1)));
        textBlock2.setText(Html.fromHtml(getString(R.string.panic_attack_textblock_2)));
        textBlock3.setText(Html.fromHtml(getString(R.string.panic_attack_textblock_3)));
        textBlock4.setText(Html.fromHtml(getString(R.string.panic_attack_textblock_4)));
        textBlock5.setText(Html.fromHtml(getString(R.string.panic_attack_textblock_5)));
        textBlock6.setText(Html.fromHtml(getString(R.string.panic_attack_textblock_6)));
        textBlock7.setText(Html.fromHtml(getString(R.string.panic_attack_textblock_7)));
        // The link is a hard-coded anchor rather than a string resource, so it is not localized.
        // setMovementMethod makes the anchor respond to taps instead of only showing as styled
        // text.
        youTubeLink.setText(Html.fromHtml("<a href=https://youtu.be/uonx-8YjWN8?t=4466>YouTube video"));
        youTubeLink.setMovementMethod(LinkMovementMethod.getInstance());

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale must be set before super.onCreate and setContentView so that the layout
        // and getString calls use them.
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_panic_attack);
        toolbar = findViewById(R.id.toolbar_main);
        AppSettings.applyToolbarStyle(toolbar, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.activity_panic_attack_title);
        toolbar.setSubtitle(R.string.activity_panic_attack_subtitle);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setPopupTheme(AppSettings.popupThemeResId);

        bindViews();
        showTextBlocks();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything gives this screen an empty options menu,
        // unlike MeditationActivity's help menu.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar navigation icon reports as android.R.id.home and closes the screen.
            // Other items go to the superclass.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
