/*
 * Lets the user pick the 1x1 widget's button color and background color and shows white and black
 * previews of the result. Each color dialog writes its choice straight to AppSettings and redraws
 * the preview, so leaving the screen only has to report the result. Closing by button or by back
 * runs setResultAndRefresh, which, when the screen was opened with the configure action, returns
 * RESULT_OK with the widget id and broadcasts a refresh to AppWidgetProvider1x1. bindViews must
 * run before bindClickListeners and refreshPreview, since both use the fields it fills.
 */
package sk.melverio.ilive.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.emoticon.EmoticonResources;
import sk.melverio.ilive.settings.AppSettings;
import sk.melverio.utils.color.ColorPickerDialog;

public class Widget1x1SettingsActivity extends AppCompatActivity {

    Button closeButton;
    ImageView whiteEmoticon;
    ImageView blackEmoticon;
    ImageView whiteEmoticonBackground;
    ImageView blackEmoticonBackground;
    ImageView whiteOpenAppButton;
    ImageView blackOpenAppButton;
    ImageView whiteSettingsButton;
    ImageView blackSettingsButton;

    CircleImageView buttonsColorView;
    CircleImageView backgroundColorView;

    LinearLayout buttonsColorLayout;
    LinearLayout backgroundColorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Settings load first because themeResId comes from them, and the theme has to be set
        // before super.onCreate and setContentView to affect the inflated views.
        AppSettings.applySettings(this);
        setTheme(AppSettings.themeResId);
        getTheme().applyStyle(R.style.AppTheme_ShowTitle, true);
        LocaleHelper.setLocale(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_widget1x1_settings);
        setTitle(R.string.activity_widget1x1_settings_title);

        bindViews();
        bindClickListeners();
        refreshPreview();
    }

    public void setResultAndRefresh() {

        final String action = getIntent().getAction();
        // Launches without the configure action or without extras set no result and send no
        // refresh.
        if (AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(action)) {
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Falls back to INVALID_APPWIDGET_ID when the extra is missing.
                int widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

                // RESULT_OK with the widget id tells the widget host that configuration succeeded.
                setResult(RESULT_OK, resultValue);
                final Intent updateIntent = new Intent(this, AppWidgetProvider1x1.class);
                // Handled in AppWidgetProvider1x1.onReceive, which redraws every placed instance
                // with the new colors.
                updateIntent.setAction("android.appwidget.action.REFRESH");
                sendBroadcast(updateIntent);
            }
        }
    }


    private void saveAndFinish() {
        setResultAndRefresh();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back confirms like the close button; there is no path that discards or cancels, because
        // the colors are already stored.
        saveAndFinish();
    }


    private void onCloseClicked(View v) {
        saveAndFinish();
    }

    private void onButtonsColorClicked(View v) {
        showButtonsColorPicker();
    }

    private void onBackgroundColorClicked(View v) {
        showBackgroundColorPicker();
    }


    private void bindClickListeners() {
        closeButton.setOnClickListener(v -> onCloseClicked(v));
        buttonsColorLayout.setOnClickListener(v -> onButtonsColorClicked(v));
        backgroundColorLayout.setOnClickListener(v -> onBackgroundColorClicked(v));
    }


    private void bindViews() {
        closeButton = findViewById(R.id.btAppWidget1x1Close);
        whiteEmoticon = findViewById(R.id.ivAppWidget1x1WhiteEmoticon);
        blackEmoticon = findViewById(R.id.ivAppWidget1x1BlackEmoticon);
        whiteEmoticonBackground = findViewById(R.id.ivAppWidget1x1WhiteEmoticonBackground);
        blackEmoticonBackground = findViewById(R.id.ivAppWidget1x1BlackEmoticonBackground);
        whiteOpenAppButton = findViewById(R.id.ivAppWidget1x1WhiteButtonOpenApp);
        blackOpenAppButton = findViewById(R.id.ivAppWidget1x1BlackButtonOpenApp);
        whiteSettingsButton = findViewById(R.id.ivAppWidget1x1WhiteButtonSettings);
        blackSettingsButton = findViewById(R.id.ivAppWidget1x1BlackButtonSettings);
        buttonsColorView = findViewById(R.id.civAppWidget1x1ButtonsColor);
        backgroundColorView = findViewById(R.id.civAppWidget1x1BackgroundColor);
        buttonsColorLayout = findViewById(R.id.llAppWidget1x1ButtonsColor);
        backgroundColorLayout = findViewById(R.id.llAppWidget1x1BackgroundColor);
    }

    private void showBackgroundColorPicker() {
        // The dialog starts at the current stored color, and with alpha enabled the user can also
        // pick transparency.
        final ColorPickerDialog d = new ColorPickerDialog(this, AppSettings.themeResId, AppSettings.widgetBackgroundColor);
        d.setAlphaEnabled(true);
        d.setPositiveButton(getString(R.string.bt_set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog reference is final so this listener can read the chosen color from
                // it.
                int c = d.getSelectedColor();
                AppSettings.setWidgetBackgroundColor(Widget1x1SettingsActivity.this, c);
                refreshPreview();
            }
        });
        // Cancel only closes the dialog, leaving the stored color unchanged.
        d.setNegativeButton(getString(R.string.bt_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        d.create().show();
    }

    private void showButtonsColorPicker() {
        // Same flow as the background picker, but for the button color.
        final ColorPickerDialog d = new ColorPickerDialog(this, AppSettings.themeResId, AppSettings.widgetButtonsColor);
        d.setAlphaEnabled(true);
        d.setPositiveButton(getString(R.string.bt_set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int c = d.getSelectedColor();
                AppSettings.setWidgetButtonsColor(Widget1x1SettingsActivity.this, c);
                refreshPreview();
            }
        });
        d.setNegativeButton(getString(R.string.bt_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        d.create().show();
    }

    private void refreshPreview() {

        // As on the widget, the tint is split: 0x80FF0000 gives an opaque red filter plus alpha
        // 128.
        whiteSettingsButton.setColorFilter(WidgetHelper.toOpaqueColor(AppSettings.widgetButtonsColor));
        whiteSettingsButton.setAlpha(Color.alpha(AppSettings.widgetButtonsColor));

        blackSettingsButton.setColorFilter(WidgetHelper.toOpaqueColor(AppSettings.widgetButtonsColor));
        blackSettingsButton.setAlpha(Color.alpha(AppSettings.widgetButtonsColor));

        whiteOpenAppButton.setColorFilter(WidgetHelper.toOpaqueColor(AppSettings.widgetButtonsColor));
        whiteOpenAppButton.setAlpha(Color.alpha(AppSettings.widgetButtonsColor));

        blackOpenAppButton.setColorFilter(WidgetHelper.toOpaqueColor(AppSettings.widgetButtonsColor));
        blackOpenAppButton.setAlpha(Color.alpha(AppSettings.widgetButtonsColor));


        // The swatches use the full ARGB value, alpha included, without the split.
        buttonsColorView.setColorFilter(AppSettings.widgetButtonsColor);

        backgroundColorView.setColorFilter(AppSettings.widgetBackgroundColor);

        blackEmoticonBackground.setColorFilter(WidgetHelper.toOpaqueColor(AppSettings.widgetBackgroundColor));
        blackEmoticonBackground.setAlpha(Color.alpha(AppSettings.widgetBackgroundColor));

        whiteEmoticonBackground.setColorFilter(WidgetHelper.toOpaqueColor(AppSettings.widgetBackgroundColor));
        whiteEmoticonBackground.setAlpha(Color.alpha(AppSettings.widgetBackgroundColor));

        // Uses the same mood minus one offset as the widget, so the preview shows the same
        // emoticon.
        int mood = DatabaseHelper.getLastMood(this);
        whiteEmoticon.setImageBitmap(EmoticonResources.loadEmoticon(this, mood - 1));
        blackEmoticon.setImageBitmap(EmoticonResources.loadEmoticon(this, mood - 1));
    }


}
