/*
 * Lets the user pick the app's accent colour from twelve floating action buttons. Each button is
 * found by id and shows a done icon when its name matches AppSettings.colorName. On tap it stores
 * that name, applies the style and finishes with RESULT_OK and an empty intent, so the caller has
 * to read the new colour from AppSettings. Back finishes with RESULT_CANCELED. When
 * AppFlags.enabled is false, ten of the buttons get a clear icon instead, yet their click handlers
 * still store the colour.
 */
package sk.melverio.ilive.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.github.clans.fab.FloatingActionButton;

import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.flags.AppFlags;

public class ColorDialogActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate. The click handlers read it when they fire, so it must be assigned
     * before any button can be tapped.
     */
    Context context;

    FloatingActionButton blueGray = null;
    FloatingActionButton brown = null;
    FloatingActionButton deepOrange = null;
    FloatingActionButton blue = null;

    FloatingActionButton purple = null;
    FloatingActionButton teal = null;
    FloatingActionButton red = null;
    FloatingActionButton indigo = null;

    FloatingActionButton deepPurple = null;
    FloatingActionButton green = null;
    FloatingActionButton pink = null;
    FloatingActionButton cyan = null;

    private void closeWithCancel() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void closeWithResult() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Single entry point for every button; it adds nothing beyond calling saveAndClose.
     */
    private void selectColor(android.content.Context context, String colorName) {
        saveAndClose(context, colorName);
    }

    /**
     * Order of steps: the colour is stored first, then the style is applied, and the result is set
     * last, just before finish.
     */
    private void saveAndClose(android.content.Context context, String colorName) {
        AppSettings.setColor(context, colorName);
        AppSettings.applyStyle();
        closeWithResult();
    }

    private void setupButtons() {
        // Each block below follows the same pattern. The string compared with colorName and the
        // string passed to selectColor must match, otherwise the done mark and the saved value
        // point at different colours.
        blueGray = (FloatingActionButton) findViewById(R.id.fabColorDialogBlueGray1);
        if (AppSettings.colorName.equals("BLUEGRAY"))
            blueGray.setImageResource(R.drawable.ic_action_done);
        blueGray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColor(context, "BLUEGRAY");
            }
        });

        brown = (FloatingActionButton) findViewById(R.id.fabColorDialogBrown1);
        if (AppSettings.colorName.equals("BROWN"))
            brown.setImageResource(R.drawable.ic_action_done);
        brown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColor(context, "BROWN");
            }
        });

        deepOrange = (FloatingActionButton) findViewById(R.id.fabColorDialogDeepOrange1);
        if (AppSettings.colorName.equals("DEEPORANGE"))
            deepOrange.setImageResource(R.drawable.ic_action_done);
        deepOrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColor(context, "DEEPORANGE");
            }
        });

        blue = (FloatingActionButton) findViewById(R.id.fabColorDialogBlue1);
        if (AppSettings.colorName.equals("BLUE"))
            blue.setImageResource(R.drawable.ic_action_done);
        blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColor(context, "BLUE");
            }
        });

        purple = (FloatingActionButton) findViewById(R.id.fabColorDialogPurple1);
        if (AppSettings.colorName.equals("PURPLE"))
            purple.setImageResource(R.drawable.ic_action_done);
        purple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColor(context, "PURPLE");
            }
        });

        teal = (FloatingActionButton) findViewById(R.id.fabColorDialogTeal1);
        if (AppSettings.colorName.equals("TEAL"))
            teal.setImageResource(R.drawable.ic_action_done);
        teal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColor(context, "TEAL");
            }
        });

        red = (FloatingActionButton) findViewById(R.id.fabColorDialogRed1);
        if (AppSettings.colorName.equals("RED"))
            red.setImageResource(R.drawable.ic_action_done);
        red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColor(context, "RED");
            }
        });

        indigo = (FloatingActionButton) findViewById(R.id.fabColorDialogIndigo1);
        if (AppSettings.colorName.equals("INDIGO"))
            indigo.setImageResource(R.drawable.ic_action_done);
        indigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColor(context, "INDIGO");
            }
        });

        deepPurple = (FloatingActionButton) findViewById(R.id.fabColorDialogDeepPurple1);
        if (AppSettings.colorName.equals("DEEPPURPLE"))
            deepPurple.setImageResource(R.drawable.ic_action_done);
        deepPurple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColor(context, "DEEPPURPLE");
            }
        });

        green = (FloatingActionButton) findViewById(R.id.fabColorDialogGreen1);
        if (AppSettings.colorName.equals("GREEN"))
            green.setImageResource(R.drawable.ic_action_done);
        green.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColor(context, "GREEN");
            }
        });

        pink = (FloatingActionButton) findViewById(R.id.fabColorDialogPink1);
        if (AppSettings.colorName.equals("PINK"))
            pink.setImageResource(R.drawable.ic_action_done);
        pink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColor(context, "PINK");
            }
        });

        cyan = (FloatingActionButton) findViewById(R.id.fabColorDialogCyan1);
        if (AppSettings.colorName.equals("CYAN"))
            cyan.setImageResource(R.drawable.ic_action_done);
        cyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColor(context, "CYAN");
            }
        });

        // Without the flag, all colours except the first two are marked with the clear icon
        if (!AppFlags.enabled) {
            // These calls run after the done marks, so they overwrite them. With the flag off and
            // colorName "RED", the red button shows the clear icon and no button shows done; only
            // BLUEGRAY and BROWN can still show the done mark.
            deepOrange.setImageResource(R.drawable.ic_action_clear_light);
            blue.setImageResource(R.drawable.ic_action_clear_light);

            purple.setImageResource(R.drawable.ic_action_clear_light);
            teal.setImageResource(R.drawable.ic_action_clear_light);
            red.setImageResource(R.drawable.ic_action_clear_light);
            indigo.setImageResource(R.drawable.ic_action_clear_light);

            deepPurple.setImageResource(R.drawable.ic_action_clear_light);
            green.setImageResource(R.drawable.ic_action_clear_light);
            pink.setImageResource(R.drawable.ic_action_clear_light);
            cyan.setImageResource(R.drawable.ic_action_clear_light);
        }
    }

    @Override
    public void onBackPressed() {
        closeWithCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale are applied before super.onCreate so the inflated layout uses them.
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_dialog);
        setTitle(getString(R.string.settings_colour_title));
        context = this;
        // setupButtons looks up views in the content view, so it must follow setContentView.
        setupButtons();
    }
}
