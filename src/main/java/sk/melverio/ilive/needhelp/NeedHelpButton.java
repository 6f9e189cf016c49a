/*
 * A card view that shows one help button and reports taps to a single NeedHelpButtonListener. It
 * inflates its layout into itself and keeps references to the parts that its setters fill. A tap
 * on the card and a tap on the web address call the same listener method with this button and the
 * tapped view, so the listener tells them apart by the view. The action type, action string and
 * country code are only stored for callers to read back.
 */
package sk.melverio.ilive.needhelp;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import lib.ui.widgets.anim.ViewAnimations;

import sk.melverio.ilive.R;

public class NeedHelpButton extends RelativeLayout {

    private View root;
    private ImageView icon;
    private TextView mainText;
    private TextView secondaryText;
    private TextView tertiaryText;
    private TextView webAddress;
    private CardView additionalTexts;

    /**
     * These start as 0 and null until set, and nothing in this class reads them.
     */
    private int actionType = 0;
    private String actionString = null;
    private String countryCode = null;                     //extended version field

    NeedHelpButtonListener listener;

    public NeedHelpButton(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        root = inflate(context, R.layout.need_help_button, this);

        icon = root.findViewById(R.id.civNeedHelpImage);
        mainText = root.findViewById(R.id.tvNeedHelpMainText);
        secondaryText = root.findViewById(R.id.tvNeedHelpSecondaryText);
        tertiaryText = root.findViewById(R.id.tvNeedHelpTertiaryText);
        webAddress = root.findViewById(R.id.tvNeedHelpWebAddress);
        additionalTexts = root.findViewById(R.id.cvNeedHelpAdditionalTexts);


        root.setOnClickListener(view -> onRootClick(view));

        webAddress.setOnClickListener(view -> onWebClick(view));

        root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // A long press expands the hidden extra card only when it has a visible line to
                // show. In every other case, including when the card is already shown, it
                // collapses the card. Both animations run for 300 ms.
                if (additionalTexts.getVisibility() == GONE && (tertiaryText.getVisibility() == VISIBLE || webAddress.getVisibility() == VISIBLE)) {
                    ViewAnimations.expand(additionalTexts, 300L);
                }
                else {
                    ViewAnimations.collapse(additionalTexts, 300L);
                }

                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });
    }

    private void onRootClick(View view) {
        if (listener != null)
            listener.onButtonClick(this, view);
    }

    private void onWebClick(View view) {
        if (listener != null)
            listener.onButtonClick(this, view);
    }


    public String getActionString() {
        return actionString;
    }

    public int getActionType() {
        return actionType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getWebAddress() {
        // Read from the text view, so it returns the last non-empty value given to setWebAddress,
        // or whatever text the layout holds.
        return webAddress.getText().toString();
    }

    public void setActionString(String actionString) {
        this.actionString = actionString;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setImage(int resId) {
        icon.setImageResource(resId);
    }

    public void setImage(Bitmap bitmap) {
        icon.setImageBitmap(bitmap);
    }

    public void setListener(NeedHelpButtonListener listener) {
        this.listener = listener;
    }

    public void setMainText(String text) {
        mainText.setText(text);
    }

    public void setSecondaryText(String text) {
        secondaryText.setText(text);
    }

    public void setTertiaryText(String text) {
        // Null or empty text is ignored, which leaves the line's earlier text and visibility as
        // they were; this method never hides the line.
        if (text != null && !text.equals("")) {
            tertiaryText.setText(text);
            tertiaryText.setVisibility(VISIBLE);
        }
    }

    public void setWebAddress(String text) {
        // Same rule as setTertiaryText: only non-empty text is set and made visible.
        if (text != null && !text.equals("")) {
            webAddress.setText(text);
            webAddress.setVisibility(VISIBLE);
        }

    }

}
