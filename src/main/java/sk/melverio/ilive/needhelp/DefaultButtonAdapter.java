/*
 * Shows a preset list of help buttons for one country and lets the user pick several of them. The
 * list is built by NeedHelpDefaults when the adapter is made or when setCountry is called, and it
 * is held here rather than in a view model. Tapping a row flips its selected flag and reports the
 * position to the listener, which can rebind the row so that onBindViewHolder draws the accent
 * border for selected items. collectSelected then hands the picked items out and resets their
 * selection.
 */
package sk.melverio.ilive.needhelp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import shared.app.common.display.DimenUtils;
import app.locale.LocaleHelper;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.NeedHelpButton;
import sk.melverio.utils.color.ColorResolver;

public class DefaultButtonAdapter extends RecyclerView.Adapter<DefaultButtonAdapter.DefaultButtonHolder> {

    /**
     * Replaced as a whole by setCountry; every index used by binding and clicks refers to this
     * list.
     */
    private ArrayList<NeedHelpButton> items;
    private DefaultItemClickListener listener;
    /**
     * Needed to build the presets, resolve the accent colour and convert border widths while
     * binding.
     */
    private Context context;

    public DefaultButtonAdapter(Context context, DefaultItemClickListener listener) {
        this.listener = listener;
        this.context = context;

        // Fills items at once, using the app language value as the code; any value other than "SK"
        // or "CZ" gives the fallback presets.
        setCountry(LocaleHelper.getAppLanguage());
    }

    static class DefaultButtonHolder extends RecyclerView.ViewHolder {

        RelativeLayout root;
        CircleImageView image;
        TextView mainText;
        TextView secondaryText;
        TextView tertiaryText;
        TextView webAddress;

        CardView additionalTexts;

        public DefaultButtonHolder(View itemView, int viewType) {
            super(itemView);

            root = itemView.findViewById(R.id.rlNeedHelpButton);
            image = itemView.findViewById(R.id.civNeedHelpImage);
            mainText = itemView.findViewById(R.id.tvNeedHelpMainText);
            secondaryText = itemView.findViewById(R.id.tvNeedHelpSecondaryText);
            tertiaryText = itemView.findViewById(R.id.tvNeedHelpTertiaryText);
            webAddress = itemView.findViewById(R.id.tvNeedHelpWebAddress);

            additionalTexts = itemView.findViewById(R.id.cvNeedHelpAdditionalTexts);
        }
    }

    public interface DefaultItemClickListener {
        void onItemClick(View view, int position);
    }


    private void onItemClicked(DefaultButtonHolder needHelpButtonHolder, View view) {
        // Reads the holder's current adapter position at click time, so the click hits the right
        // item after rows have moved. Only the flag is flipped here; this method does not rebind
        // the row.
        items.get(needHelpButtonHolder.getAdapterPosition()).selected = !items.get(needHelpButtonHolder.getAdapterPosition()).selected;

        listener.onItemClick(view, needHelpButtonHolder.getAdapterPosition());
    }


    /**
     * Returns the same objects held in items, not copies, and changes them along the way: each
     * selected one ends up unselected and enabled. A second call with no new taps therefore
     * returns an empty list.
     */
    public ArrayList<NeedHelpButton> collectSelected() {
        ArrayList<NeedHelpButton> listedItems = new ArrayList<>();

        for (NeedHelpButton item : items) {
            if (item.selected) {
                //clear the selection and mark the button as enabled
                item.selected = false;
                item.enabled = true;

                listedItems.add(item);
            }
        }

        return listedItems;
    }


    @Override
    public void onBindViewHolder(DefaultButtonHolder needHelpButtonHolder, int position) {
        NeedHelpButton item = items.get(position);

        needHelpButtonHolder.image.setImageBitmap(item.image);

        needHelpButtonHolder.mainText.setText(item.mainText);
        needHelpButtonHolder.secondaryText.setText(item.secondaryText);

        // Unlike ButtonAdapter, this adapter always shows the extra text card; only its two lines
        // hide when their text is empty.
        needHelpButtonHolder.additionalTexts.setVisibility(View.VISIBLE);

        needHelpButtonHolder.tertiaryText.setText(item.tertiaryText);
        if (item.tertiaryText.equals("")) {
            needHelpButtonHolder.tertiaryText.setVisibility(View.GONE);
        } else {
            needHelpButtonHolder.tertiaryText.setVisibility(View.VISIBLE);
        }

        needHelpButtonHolder.webAddress.setText(item.webAddress);
        if (item.webAddress.equals("")) {
            needHelpButtonHolder.webAddress.setVisibility(View.GONE);
        } else {
            needHelpButtonHolder.webAddress.setVisibility(View.VISIBLE);
        }

        // Selected items get a 6 dp border in the theme's accent colour; the rest get a 1 dp
        // border in a fixed ARGB colour.
        if (item.selected) {
            needHelpButtonHolder.image.setBorderColor(ColorResolver.resolveColor(context, R.attr.colorAccent));
            needHelpButtonHolder.image.setBorderWidth(DimenUtils.dpToPx(context, 6));
        } else {
            needHelpButtonHolder.image.setBorderColor(0x60808080);
            needHelpButtonHolder.image.setBorderWidth(DimenUtils.dpToPx(context, 1));
        }

    }


    @Override
    public DefaultButtonHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View cellForRow = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.need_help_default_button_item, viewGroup, false);

        DefaultButtonHolder needHelpButtonHolder = new DefaultButtonHolder(cellForRow, i);

        // The lambda keeps the holder, so the position is looked up when the click happens, not
        // when the row is created.
        needHelpButtonHolder.root.setOnClickListener(view -> {
            onItemClicked(needHelpButtonHolder, view);
        });

        return needHelpButtonHolder;
    }

    public void setCountry(String countryCode) {
        // Only swaps the list; the adapter is not notified here, so a caller that changes the
        // country on a list already shown has to refresh it.
        items = NeedHelpDefaults.forCountry(context, countryCode);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
