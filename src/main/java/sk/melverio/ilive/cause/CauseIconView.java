package sk.melverio.ilive.cause;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.utils.color.ColorResolver;

/**
 * Selectable cause tile with icon, background and label. Each selection change is written to the
 * database under causeId.
 */
public class CauseIconView extends RelativeLayout {

    Context context;
    View root;
    ImageView iconBackground;
    ImageView iconImage;
    TextView label;
    boolean selected = false;
    /**
     * Stays -1 until setCauseId is called, and setSelection passes it to the database as it is.
     */
    int causeId = -1;

    public CauseIconView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
        // The views must exist before updateColors touches them, so inflation comes first.
        updateColors();
    }

    public void updateColors() {
        if (selected) {
            iconImage.setColorFilter(Color.WHITE);
            iconBackground.setImageResource(R.drawable.cause_icon_bkg_select);
            iconBackground.setColorFilter(ColorResolver.resolveColor(context, R.attr.colorPrimary));
        } else {
            iconImage.setColorFilter(ColorResolver.resolveColor(context, R.attr.colorPrimary));
            iconBackground.setImageResource(R.drawable.cause_icon_bkg_unselect);
            // Fixed semi-transparent grey that does not follow the theme.
            iconBackground.setColorFilter(0xA0A0A0A0);
        }
    }

    private void initViews(final Context context) {
        // Inflates into this view, so root is this layout itself.
        root = RelativeLayout.inflate(context, R.layout.cause_icon, this);
        iconImage = root.findViewById(R.id.ivCauseIconImage);
        iconBackground = root.findViewById(R.id.ivCauseIconBackground);
        label = root.findViewById(R.id.tvCauseIconLabel);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setSelection does not recolor the views, so the click handler calls updateColors
                // itself.
                setSelection(!selected);
                updateColors();
            }
        });
    }

    /**
     * Return the associated cause id
     *
     * @return cause id
     */
    public int getCauseId() {
        return causeId;
    }

    /**
     * Check if the cause is currently selected
     *
     * @return true if selected
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Set the cause id
     *
     * @param causeId
     */
    public void setCauseId(int causeId) {
        this.causeId = causeId;
    }

    /**
     * Set the icon as a resource
     *
     * @param resource id of the resource
     */
    public void setIcon(int resource) {
        iconImage.setImageResource(resource);
    }

    /**
     * Set the icon as a bitmap object
     *
     * @param bitmap bitmap object
     */
    public void setIcon(Bitmap bitmap) {
        iconImage.setImageBitmap(bitmap);
    }

    /**
     * Set the icon as a drawable
     *
     * @param drawable drawable object
     */
    public void setIcon(Drawable drawable) {
        iconImage.setImageDrawable(drawable);
    }

    /**
     * Set the label as a resource
     *
     * @param resource id of the resource
     */
    public void setLabel(int resource) {
        label.setText(resource);
    }

    /**
     * Set the label as a string
     *
     * @param text
     */
    public void setLabel(String text) {
        label.setText(text);
    }

    /**
     * Set the cause selection state
     *
     * @param selection
     */
    public void setSelection(boolean selection) {
        // Persists at once but leaves the colors as they are. Callers must call updateColors.
        selected = selection;
        DatabaseHelper.selectActivityById(context, causeId, selected);
    }

}
