/*
 * Shows one dream as a single book page: its date and weekday, the dream text, an optional message
 * with its label, a "repeated" marker and a popup menu icon. The static newInstance factory stores
 * the values in the arguments Bundle, onCreate reads them back into fields, and onCreateView fills
 * the inflated layout from those fields. When the menu icon is tapped, the page reports its own
 * adapter position through the static listener. Every page shares that one listener, so each
 * newInstance call replaces it for all pages.
 */
package sk.melverio.ilive.mydiary.dreams;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import datetime.DateUtils;

import sk.melverio.ilive.R;
import sk.melverio.ilive.mydiary.ItemClickListener;
import sk.melverio.ilive.settings.AppSettings;

public class DreamPageFragment extends androidx.fragment.app.Fragment {

    /**
     * These fields are filled from the arguments in onCreate, not by the factory. Their defaults
     * match the fallback values used there.
     */
    private long timestamp = 0L;
    private String dream = "";
    private String message = "";
    private boolean repeated = false;
    /**
     * This is the page's index in the pager. It is handed back to the listener so the parent knows
     * which dream the menu belongs to.
     */
    private int position = 0;

    /**
     * The values travel in the arguments Bundle rather than in fields because the framework
     * restores arguments when it recreates the fragment. The listener cannot go in the Bundle, so
     * it is kept in a static field instead.
     */
    public static DreamPageFragment newInstance(long timestamp,
                                                String dream,
                                                String message,
                                                boolean repeated,
                                                int position,
                                                ItemClickListener listener) {

        // the page communicates with the parent using this static reference
        DreamPageFragment.listener = listener;
        DreamPageFragment dialog = new DreamPageFragment();
        Bundle args = new Bundle();
        args.putLong("timestamp", timestamp);
        args.putString("dream", dream);
        args.putString("message", message);
        args.putBoolean("repeated", repeated);
        args.putInt("position", position);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only for instances built by newInstance. Bundle.getString
        // returns the default "" for a missing or null value, so dream and message are never null
        // afterwards.
        timestamp = getArguments().getLong("timestamp", 0);
        dream = getArguments().getString("dream", "");
        message = getArguments().getString("message", "");
        repeated = getArguments().getBoolean("repeated", false);
        position = getArguments().getInt("position", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_diary_dreams_book_page, container, false);

        TextView tvDate = (TextView) view.findViewById(R.id.tvDreamsPageDate);
        TextView tvDay = (TextView) view.findViewById(R.id.tvDreamsPageDay);
        TextView tvDream = (TextView) view.findViewById(R.id.tvDreamsPageDream);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvDreamsPageMessage);
        TextView tvMessageLabel = (TextView) view.findViewById(R.id.tvDreamsPageMessageLabel);
        TextView tvRepeated = (TextView) view.findViewById(R.id.tvDreamsPageRepeated);
        ImageView ivPopUpMenu = (ImageView) view.findViewById(R.id.ivPopUpMenu);
        RelativeLayout background = view.findViewById(R.id.rlDreamsPageBackground);

        // Both the date and the weekday label get a trailing space appended after the formatted
        // text.
        tvDate.setText(DateUtils.formatDateLocalized(timestamp) + " ");
        tvDay.setText(DateUtils.getWeekdayName(timestamp) + " ");
        tvDream.setText(dream);

        // GONE, not INVISIBLE, removes the message and its label from the layout. For example, an
        // entry saved with an empty message shows only the date, the day and the dream text.
        if (message.equals("")) {
            tvMessage.setVisibility(View.GONE);
            tvMessageLabel.setVisibility(View.GONE);
        } else {
            tvMessage.setText(message);
            tvMessage.setVisibility(View.VISIBLE);
            tvMessageLabel.setVisibility(View.VISIBLE);
        }

        if (repeated) {
            tvRepeated.setVisibility(View.VISIBLE);
        } else {
            tvRepeated.setVisibility(View.GONE);
        }


        // set colors according to the dark theme settings
        if (AppSettings.isDarkTheme() || AppSettings.isBlackTheme()) {
            // change all text colors to the dark pen color
            int sepiaColor = getContext().getResources().getColor(R.color.color_handwritten_pen_dark);
            tvDate.setTextColor(sepiaColor);
            tvDay.setTextColor(sepiaColor);
            tvDream.setTextColor(sepiaColor);
            tvMessageLabel.setTextColor(sepiaColor);
            tvMessage.setTextColor(sepiaColor);

            // In the dark and black themes the page background is swapped as well, so the dark pen
            // color sits on the dark page drawable.
            background.setBackgroundResource(R.drawable.diary_page_black);
        }

        // if the popup menu shall be clicked we call the listener method
        ivPopUpMenu.setOnClickListener(v -> onPopupMenuClick(ivPopUpMenu, v));

        // return created view
        return view;
    }

    /**
     * The icon view is passed along so the parent can check its id (R.id.ivPopUpMenu) before
     * acting. DreamsFragment.onDestroyView sets the listener back to null.
     */
    private void onPopupMenuClick(ImageView ivPopUpMenu, View v) {
        listener.onItemClick(ivPopUpMenu, position);
    }


    /**
     * Static, so it outlives any single page and is shared by all of them.
     */
    public static ItemClickListener listener;
}
