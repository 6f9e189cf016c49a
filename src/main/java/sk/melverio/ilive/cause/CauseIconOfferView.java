/*
 * Subclass of CauseIconView2 whose inflateLayout override inflates the cause_icon_offer layout in
 * place of the default one.
 */
package sk.melverio.ilive.cause;

import android.content.Context;
import android.widget.RelativeLayout;

import sk.melverio.ilive.R;

public class CauseIconOfferView extends CauseIconView2 {

    /**
     * Constructor
     */
    public CauseIconOfferView(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout(Context context)
    {
        // Passing this as the root attaches the inflated layout to this view, so contentView holds
        // this view itself.
        this.contentView = RelativeLayout.inflate(context, R.layout.cause_icon_offer, this);
    }

}
