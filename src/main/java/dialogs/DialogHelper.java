/*
 * Shows themed alert dialogs built from a custom layout with an optional HTML title and message.
 * Each public method only picks a layout, the button labels and the action, then delegates to
 * showDialog, which inflates the layout, fills or hides the text views, wires the buttons and
 * shows the dialog at once. Every shown caller passes null as the negative action, so a negative
 * button only closes the dialog. An exception thrown by an action is logged through AppLog instead
 * of propagating.
 */
package dialogs;

import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import sk.melverio.ilive.R;
import sk.melverio.ilive.settings.AppSettings;
import sk.melverio.utils.log.AppLog;

public class DialogHelper {
    /**
     * The help, info and warning families differ only in layout; each has a single bt_close
     * button, and the WithAction forms run the given action when it is clicked.
     */
    public static void showHelpDialog(AppCompatActivity contextActivity, String title, String html_message) {
        showDialog(contextActivity, title, html_message, R.layout.dialoghelper_help_rounded, R.string.bt_close, 0, null, null);
    }

    public static void showHelpDialogWithAction(AppCompatActivity contextActivity, String title, String html_message, final Runnable runnable) {
        showDialog(contextActivity, title, html_message, R.layout.dialoghelper_help_rounded, R.string.bt_close, 0, runnable, null);
    }

    public static void showInfoDialog(AppCompatActivity contextActivity, String title, String html_message) {
        showDialog(contextActivity, title, html_message, R.layout.dialoghelper_info_rounded, R.string.bt_close, 0, null, null);
    }

    public static void showInfoDialogWithAction(AppCompatActivity contextActivity, String title, String html_message, final Runnable runnable) {
        showDialog(contextActivity, title, html_message, R.layout.dialoghelper_info_rounded, R.string.bt_close, 0, runnable, null);
    }

    public static void showWarningDialog(AppCompatActivity contextActivity, String title, String html_message) {
        showDialog(contextActivity, title, html_message, R.layout.dialoghelper_warning_rounded, R.string.bt_close, 0, null, null);
    }

    public static void showWarningDialogWithAction(AppCompatActivity contextActivity, String title, String html_message, final Runnable runnable) {
        showDialog(contextActivity, title, html_message, R.layout.dialoghelper_warning_rounded, R.string.bt_close, 0, runnable, null);
    }

    public static void showUnderstoodDialog(AppCompatActivity contextActivity, String title, String html_message, final Runnable runnable) {
        showDialog(contextActivity, title, html_message, R.layout.dialoghelper_info_rounded, R.string.bt_understand, 0, runnable, null);
    }

    /**
     * The yes/no, confirm and delete variants add a second, negative button that only dismisses;
     * the action runs only on the positive button.
     */
    public static void showYesNoDialog(AppCompatActivity contextActivity, String title, String html_message, final Runnable runnable) {
        showDialog(contextActivity, title, html_message, R.layout.dialoghelper_yesno_rounded, R.string.bt_yes, R.string.bt_no, runnable, null);
    }

    public static void showConfirmDialog(AppCompatActivity contextActivity, String title, String html_message, final Runnable runnable) {
        showDialog(contextActivity, title, html_message, R.layout.dialoghelper_info_rounded, R.string.bt_continue, R.string.bt_cancel, runnable, null);
    }

    public static void showDeleteDialog(AppCompatActivity contextActivity, String title, String html_message, final Runnable runnable) {
        showDialog(contextActivity, title, html_message, R.layout.dialoghelper_delete_rounded, R.string.bt_delete, R.string.bt_keep, runnable, null);
    }

    /**
     * A label resource of 0 or less means that button is not added, which is how the single-button
     * dialogs are made. The layout must contain TextViews with ids dialogHelperDialogTitle and
     * dialogHelperDialogMessage, because both are used without a null check.
     */
    private static void showDialog(final AppCompatActivity contextActivity, String title, String html_message, int layoutid, int btPositiveTextRES, int btNegativeTextRES, final Runnable runnablePositive, final Runnable runnableNegative) {

        AlertDialog.Builder builder = new AlertDialog.Builder(contextActivity, AppSettings.popupThemeResId);
        LayoutInflater inflater = contextActivity.getLayoutInflater();
        View dialogView = inflater.inflate(layoutid, null);
        builder.setView(dialogView);

        TextView viewDialogTitle = (TextView) dialogView.findViewById(R.id.dialogHelperDialogTitle);
        // A null or empty title hides its view instead of leaving an empty gap; non-empty text is
        // parsed as HTML, so inline tags render as formatting.
        if (title == null || title.equals("")) {
            viewDialogTitle.setVisibility(View.GONE);

        } else {
            viewDialogTitle.setText(Html.fromHtml(title));
        }

        TextView viewDialogMessage = (TextView) dialogView.findViewById(R.id.dialogHelperDialogMessage);
        // Same rule as the title: an empty message hides the view, other text is rendered from
        // HTML.
        if (html_message == null || html_message.equals("")) {
            viewDialogMessage.setVisibility(View.GONE);
        } else {
            viewDialogMessage.setText(Html.fromHtml(html_message));
        }

        if (btPositiveTextRES > 0) {
            builder.setPositiveButton(contextActivity.getResources().getString(btPositiveTextRES), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // With no action the click does nothing extra, and the AlertDialog still
                    // closes itself after the button is pressed.
                    if (runnablePositive == null) return;
                    try {
                        runnablePositive.run();
                    } catch (Exception e) {
                        // Only the exception's localized message is logged, with the activity as
                        // context, and the dialog still closes.
                        AppLog.logError(contextActivity, e.getLocalizedMessage());
                    }
                }
            });
        }

        if (btNegativeTextRES > 0) {
            builder.setNegativeButton(contextActivity.getResources().getString(btNegativeTextRES), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (runnableNegative == null) return;
                    try {
                        runnableNegative.run();
                    } catch (Exception e) {
                        AppLog.logError(contextActivity, e.getLocalizedMessage());

                    }
                }
            });
        }

        final AlertDialog dialog = builder.create();

        // Warning and delete dialogs show their buttons in the warning color
        if (layoutid == R.layout.dialoghelper_warning_rounded ||
                layoutid == R.layout.dialoghelper_warning ||
                layoutid == R.layout.dialoghelper_delete_rounded) {

            // Dialog buttons exist only once the dialog is shown, so the recolouring runs in the
            // show listener rather than right after create(); the negative button is recoloured
            // only when one was requested.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    btn.setTextColor(contextActivity.getResources().getColor(R.color.color_warning));
                    if (btNegativeTextRES > 0) {
                        btn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        btn.setTextColor(contextActivity.getResources().getColor(R.color.color_warning));
                    }
                }
            });
        }

        dialog.show();
    }
}
