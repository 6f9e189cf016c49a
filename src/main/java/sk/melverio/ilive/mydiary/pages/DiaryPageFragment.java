/*
 * Shows one diary entry as a book page. The pager adapter creates each page through newInstance
 * with the entry's timestamp, text and position; these are kept in the arguments bundle, read back
 * in onCreate and shown in onCreateView as date, weekday and text. A tap on the page's popup icon
 * is passed, with the page's position, to the shared static listener.
 */
package sk.melverio.ilive.mydiary.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import datetime.DateUtils;

import sk.melverio.ilive.R;
import sk.melverio.ilive.mydiary.ItemClickListener;
import sk.melverio.ilive.settings.AppSettings;

public class DiaryPageFragment extends Fragment {

    private long timestamp = 0;

    private String text = "";

    private int position = 0;

    /**
     * Static, so every page shares the listener set by the most recent newInstance call;
     * DiaryFragment sets it to null in onDestroyView.
     */
    public static ItemClickListener callback;

    static public DiaryPageFragment newInstance(long timestamp, String text, int position, ItemClickListener callback) {
        DiaryPageFragment.callback = callback;
        DiaryPageFragment f = new DiaryPageFragment();

        // The values go into the arguments bundle so they are still present when the framework
        // recreates the fragment through its no-argument constructor.
        Bundle args = new Bundle();
        args.putLong("timestamp", timestamp);
        args.putString("txt", text);
        args.putInt("position", position);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These defaults apply when a key is missing: timestamp 0, empty text and position 0.
        timestamp = getArguments().getLong("timestamp", 0);
        text = getArguments().getString("txt", "");
        position = getArguments().getInt("position", 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the diary page layout.
        View rootView = inflater
                .inflate(R.layout.fragment_my_diary_diary_book_page, container, false);

        TextView tvDate = rootView.findViewById(R.id.tvDiaryPageDate);
        TextView tvDay = rootView.findViewById(R.id.tvDiaryPageDay);
        TextView tvText = rootView.findViewById(R.id.tvDiaryPageText);
        ImageView ivPopUpMenu  = rootView.findViewById(R.id.ivPopUpMenu);
        RelativeLayout rlDiaryPageBackground = rootView.findViewById(R.id.rlDiaryPageBackground);
        tvDate.setText(DateUtils.formatDateLocalized(timestamp) + " ");
        tvDay.setText(DateUtils.getWeekdayName(timestamp) + " ");
        tvText.setText(text);

        // Dark and black themes use the dark pen color for all three texts and the black page
        // background.
        if (AppSettings.isDarkTheme() || AppSettings.isBlackTheme()) {
            int tempColor = getContext().getResources().getColor(R.color.color_handwritten_pen_dark);
            tvDate.setTextColor(tempColor);
            tvDay.setTextColor(tempColor);
            tvText.setTextColor(tempColor);

            rlDiaryPageBackground.setBackgroundResource(R.drawable.diary_page_black);
        }

        ivPopUpMenu.setOnClickListener((View v) -> {onPopUpClick (ivPopUpMenu, v);} );

        return rootView;
    }



    private void onPopUpClick (ImageView anchor, View v) {
        // Passes the icon as the anchor so DiaryFragment can show the popup menu beside it.
        callback.onItemClick(anchor, position);
    }



}
