package sk.melverio.ilive.cause;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import sk.melverio.ilive.R;
import sk.melverio.utils.color.ColorResolver;

/**
 * Icon-only cause toggle. It does not persist its selection; clicks are reported to a listener.
 */
public class CauseOnlyIconView extends RelativeLayout {

    Context context;
    View root;
    ImageView iconImage;
    boolean selected = false;
    int iconId;
    CauseClickListener listener;

    public CauseOnlyIconView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
        updateColors();
    }

    public void updateColors() {
        ImageView image = this.iconImage;
        Context context = this.context;
        // Selected icons take the primary color, the others take the label text color.
        int iconColor = selected ? R.attr.colorPrimary : R.attr.myColorTextLabels;
        image.setColorFilter(ColorResolver.resolveColor(context, iconColor));
    }

    private void initViews(final Context context) {
        root = RelativeLayout.inflate(context, R.layout.cause_icon_only, this);
        iconImage = root.findViewById(R.id.ivCauseIconImage);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(!selected);
                // The listener must be set before the first click, or this throws a
                // NullPointerException. The listener already sees the toggled state.
                listener.onCauseClicked(CauseOnlyIconView.this);
            }
        });
    }

    /**
     * Return the associated icon id
     *
     * @return icon id
     */
    public int getIconId() {
        return iconId;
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
     * Set the icon as a resource
     *
     * @param iconId id of the icon
     * @param resource id of the resource
     */
    public void setIconAndId(int iconId, int resource) {
        iconImage.setImageResource(resource);
        this.iconId = iconId;
    }

    /**
     * Set the cause icon click listener
     *
     * @param listener select listener
     */
    public void setListener(CauseClickListener listener) {
        this.listener = listener;
    }

    /**
     * Set the cause selection state
     *
     * @param selection
     */
    public void setSelection(boolean selection) {
        // Recolors immediately, unlike CauseIconView.setSelection.
        selected = selection;
        updateColors();
    }

}
