/*
 * Shows AppSettings.activeSchedule as a horizontally scrolling table: a header row of hour labels,
 * then 7 day rows of 24 hour cells, with a separate strip of day names. In mode 0, tapping a cell
 * flips that one hour and stores it at once. The group-set button switches to mode 1, where the
 * next two taps mark the corners of a block that is filled in, saved and redrawn; afterwards the
 * fragment waits for another start cell until cancel returns it to mode 0. Every action that
 * redraws the whole table first records the current horizontal scroll in scrollX, so the rebuilt
 * table scrolls back to it. onStart builds the table 200 ms after binding views, and onStop drops
 * that pending build.
 */
package sk.melverio.ilive.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import datetime.DateUtils;
import dialogs.DialogHelper;
import sk.melverio.ilive.R;

/**
 * Editor for AppSettings.activeSchedule, a 7 x 24 grid indexed [day 0..6][hour 0..23]. mode 0 toggles
 * single cells, mode 1 waits for the start cell of a group selection, mode 2 waits for its end
 * cell.
 */
public class SetETWFragment extends Fragment
{
    /**
     * Set in onStart from getContext() and used by every method that inflates or creates views.
     */
    Context context;

    HorizontalScrollView scrollView;
    View rootView;
    Button clearAllButton;
    Button groupSetButton;
    Button selectionCancelButton;
    ImageView helpButton;
    LinearLayout normalButtons;
    LinearLayout selectionButtons;
    TextView selectionText;
    TextView cellColourView;
    private TableLayout table;
    LinearLayout dayHeaderLayout;

    /**
     * The row being filled by buildHeaderRow or buildDayRow; each of them creates a new row and
     * returns it.
     */
    private TableRow currentRow = null;

    /**
     * Horizontal scroll offset, in pixels, to restore after buildTable. It is set from the current
     * hour in onStart and from the live scroll position before each rebuild.
     */
    int scrollX = 0;
    /**
     * Corners of a group selection: the start pair is stored by the mode 1 tap and the end pair by
     * the mode 2 tap, and applySelection and fillRangeForDay read both.
     */
    int startDay = 0;
    int startHour = 0;
    int endDay = 0;
    int endHour = 0;
    int mode = 0;
    /** Runs the delayed table build; cleared at onStop, and onStart posts the build again. */
    private final Handler handler = new Handler();

    private void findViews()
    {
        if (rootView != null) {
            dayHeaderLayout = rootView.findViewById(R.id.llSetETWDayHeader1);
            scrollView = rootView.findViewById(R.id.svSetETWTable1);
            clearAllButton = rootView.findViewById(R.id.btSetETWClearAll1);
            groupSetButton = rootView.findViewById(R.id.btSetETWGroupSet1);
            selectionCancelButton = rootView.findViewById(R.id.btSetETWSelectionCancel1);
            helpButton = rootView.findViewById(R.id.ivHelpButton1);
            normalButtons = rootView.findViewById(R.id.llSetETWNormalButtons1);
            selectionButtons = rootView.findViewById(R.id.llSetETWSelectionButtons1);
            selectionText = rootView.findViewById(R.id.tvSetETWSelectionText1);
            cellColourView = rootView.findViewById(R.id.tvSetETWCellColour);
        }
    }

    /**
     * Clears all 168 cells (7 x 24), saves the whole grid and rebuilds the table at the current
     * scroll position.
     */
    private void clearAllCells()
    {
        AppSettings.etwChanged = true;
        for (int day=0;day<7;day++) {
            for (int hour=0;hour<24;hour++) {
                AppSettings.activeSchedule[day][hour] = false;
            }
        }
        AppSettings.saveEtwCells(getActivity(), AppSettings.activeSchedule);
        scrollX = scrollView.getScrollX();
        buildTable();
    }

    /**
     * Clearing happens only through the Yes button. No has an empty handler, so the dialog simply
     * closes and the grid is left as it was.
     */
    private void showClearAllDialog()
    {
        Builder dialogBuilder=new Builder(getActivity());
        dialogBuilder.setMessage(getActivity().getResources()
                .getString(R.string.settings_clear_all_etw));
        dialogBuilder.setPositiveButton(getActivity().getResources()
                .getString(R.string.bt_yes), new android.content.DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                clearAllCells();
            }
        });
        dialogBuilder.setNegativeButton(getActivity().getResources()
                .getString(R.string.bt_no), new android.content.DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
            }
        });
        AlertDialog alertDialog=dialogBuilder.create();
        alertDialog.show();
    }  // showClearAllDialog

    /* Build header with day names for horizontal slices
     */
    private void buildDayHeaders()
    {
        // The strip is rebuilt from scratch on each start; the old headers are removed first so
        // that repeated onStart calls do not add a second set.
        if (rootView != null) {
            dayHeaderLayout.removeAllViews();
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            String[] daysOfWeek = DateUtils.getShortWeekdays();
            // For i = 2 to 7 the index is i itself; for i = 8, 8 % 8 == 0 selects index 1. The
            // seven headers therefore use indices 2, 3, 4, 5, 6, 7, 1.
            for (int i = 2; i < 9; i++) {
                // day names are 1-based: indices 2..7, then wrap around to 1 for the last day
                View view = vi.inflate(R.layout.etw_cell_dayheader, null);
                TextView dayHeaderText = (TextView) view.findViewById(R.id.tvCellDayHeaderText);
                dayHeaderText.setText(daysOfWeek[i % 8 == 0 ? 1 : i].toUpperCase());
                    dayHeaderLayout.addView(view);
            }
        }
    } // buildDayHeaders

    /* Build whole table: header row with hours + 7 day rows */
    private void buildTable()
    {
        if (rootView != null) {
            // A new TableLayout is built every time and replaces the previous one in the scroll
            // view, so all cell views and their listeners are recreated from activeSchedule on
            // each rebuild.
            table = new TableLayout(context);
            LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            table.setLayoutParams(params);
            // table with header
            table.addView(buildHeaderRow());
            // day columns:
            for (int day = 0; day < 7; day++) {
                TableLayout.LayoutParams params2 = new TableLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                currentRow = new TableRow(context);
                currentRow.setLayoutParams(params2);
                table.addView(buildDayRow(day));
            }
            scrollView.removeAllViews();
            scrollView.addView(table);
            // The scroll is posted so that it runs on a later pass of the message queue, after the
            // table just added, and restores scrollX.
            scrollView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    int currentHour = DateUtils.getCurrentHour() - 3;
                    SetETWFragment.this.scrollView.scrollTo(scrollX, 0);
                } // run
            }); // Runnable
        } // if
    } // buildTable

    /* Creates header with hours */
    private TableRow buildHeaderRow()
    {
        LayoutInflater vi = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        currentRow = new TableRow(context);
        currentRow.setLayoutParams(params);
        // One header cell is made per hour 0 to 23, labelled by DateUtils.formatHour, to match the
        // 24 cells of each day row.
        for (int hour = 0; hour < 24; hour++) {
            TableRow.LayoutParams params2 = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
            View view = vi.inflate(R.layout.etw_cell_header, null);
            view.setLayoutParams(params2);
            TextView etextView=(TextView)view.findViewById(R.id.tvCellHeaderText);
            String itemText=DateUtils.formatHour(hour);
            etextView.setText(itemText);
            currentRow.addView(view);
        }

        return currentRow;
    }  // buildHeaderRow

    /*
     * Creates row of hour cells for the given day
     */
    private TableRow buildDayRow(final int day)
    {
        LayoutInflater vi = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        currentRow = new TableRow(context);
        currentRow.setLayoutParams(params);
        // colour the enabled-cell background with the text colour of the colour view
        Drawable cellDrawable=getResources().getDrawable(R.drawable.etw_cell_background_enabled);
        if (cellDrawable instanceof GradientDrawable) {
            ((GradientDrawable)cellDrawable).setColor(cellColourView.getCurrentTextColor());
        } else if (cellDrawable instanceof ShapeDrawable) {
            ((ShapeDrawable)cellDrawable).getPaint().setColor(cellColourView.getCurrentTextColor());
        } else if (cellDrawable instanceof ColorDrawable) {
            ((ColorDrawable)cellDrawable).setColor(cellColourView.getCurrentTextColor());
        }
        for (int hour = 0; hour < 24; hour++) {
            TableRow.LayoutParams params2 = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
            View view = vi.inflate(R.layout.etw_cell, null);
            view.setLayoutParams(params2);
            if (AppSettings.activeSchedule[day][hour]) {
                view.setBackground(cellDrawable);
            } else {
                view.setBackground(getResources().getDrawable(R.drawable.etw_cell_background));
            }
            // The loop variable keeps changing, so a final copy is needed for the anonymous
            // listener to capture this cell's hour; day is already a final parameter.
            final int cellHour = hour;
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onCellClicked(v, day, cellHour);
                }
            });
            currentRow.addView(view);
        }
        return currentRow;
    } // buildDayRow

    /**
     * Handles a tap according to mode. Mode 2 records the end corner and applies the block after
     * 100 ms. Mode 1 records the start corner and moves to mode 2. Mode 0 toggles the single cell
     * and stores it without rebuilding the table.
     */
    private void onCellClicked(View view, int day, int hour)
    {
        if (mode == 2) {
            // The highlight stays visible during the 100 ms delay and is replaced when
            // applySelection rebuilds the table.
            view.setBackground(getResources().getDrawable(R.drawable.etw_cell_background_groupselection));
            endDay = day;
            endHour = hour;
            // short delay before the selection is applied
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishGroupSelection();
                }
            }, 100);
        } else if (mode == 1) {
            view.setBackground(getResources().getDrawable(R.drawable.etw_cell_background_groupselection));
            startDay = day;
            startHour = hour;
            enterEndSelectionMode();
        } else if (mode == 0) {
            AppSettings.etwChanged = true;
            // The new background is chosen from activeSchedule as read after setEtwCell returns.
            AppSettings.setEtwCell(context, day, hour, !AppSettings.activeSchedule[day][hour]);
            view.setBackground(AppSettings.activeSchedule[day][hour] ?
                    getResources().getDrawable(R.drawable.etw_cell_background_enabled) :
                    getResources().getDrawable(R.drawable.etw_cell_background));
        }
    } // onCellClicked

    /**
     * Days wrap past the end of the week when the start day is later than the end day: start 5 and
     * end 1 fill days 5, 6, 0 and 1. The same hour range is filled in every chosen day, so the
     * result is a block of days by hours, not one continuous span from the start cell to the end
     * cell.
     */
    private void applySelection()
    {
        if (startDay > endDay) {
            // select to end of the week and from the beginning to the endDay
            for (int i = startDay; i < 7; i++) {
                fillRangeForDay(i);
            }
            for (int i = 0; i <= endDay; i++) {
                fillRangeForDay(i);
            }
        } else {
            // select from startDay to endDay
            for (int i = startDay; i <=  endDay; i++) {
                fillRangeForDay(i);
            }
        }
        AppSettings.saveEtwCells(getActivity(), AppSettings.activeSchedule);
        AppSettings.etwChanged = true;
        scrollX = scrollView.getScrollX(); // remember current scroll value
        buildTable();
    } // applySelection

    /**
     * Hours wrap past midnight in the same way: start 22 and end 2 fill hours 22, 23, 0, 1 and 2,
     * and equal start and end fill that single hour. Cells are only ever set to true here, never
     * cleared.
     */
    private void fillRangeForDay(int day)
    {
        if (startHour > endHour) {
            for (int i = startHour ; i < 24; i++) {
                AppSettings.activeSchedule[day][i] = true;
            }
            for (int i = 0; i <= endHour; i++) {
                AppSettings.activeSchedule[day][i] = true;
            }
        } else {
            for (int i = startHour; i <= endHour; i++) {
                AppSettings.activeSchedule[day][i] = true;
            }
        }
    }

    /**
     * Returns to mode 0 from either selection mode, restores the normal buttons and rebuilds the
     * table, which also removes any start-cell highlight.
     */
    private void cancelSelection()
    {
        mode = 0;
        if (rootView != null) {
            normalButtons.setVisibility(View.VISIBLE);
            selectionButtons.setVisibility(View.GONE);
        }
        scrollX = scrollView.getScrollX(); // remember current scroll value
        buildTable();
    }

    /* Enters group selection mode */
    private void enterStartSelectionMode()
    {
        mode = 1;
        if (rootView != null) {
            normalButtons.setVisibility(View.GONE);
            selectionButtons.setVisibility(View.VISIBLE);
            selectionText.setText(getActivity().getResources().getString(R.string.settings_etw_start_selection));
        }
    }// enterStartSelectionMode

    private void enterEndSelectionMode()
    {
        mode = 2;
        if (rootView != null) {
            selectionText.setText(getActivity().getResources().getString(R.string.settings_etw_stop_selection));
        }
    }

    /**
     * After applying the block, the fragment goes back to mode 1 with the selection buttons shown
     * again, so the next tap starts a new block; only cancel leaves selection.
     */
    private void finishGroupSelection()
    {
        if (rootView != null) {
            normalButtons.setVisibility(View.VISIBLE);
            selectionButtons.setVisibility(View.GONE);
        }
        applySelection();
        enterStartSelectionMode();
    }

    /**
     * Listeners are attached on every onStart because the views are looked up again each time. The
     * help button shows the ETW title and help text.
     */
    private void setListeners()
    {
        if (rootView != null) {
            clearAllButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    showClearAllDialog();
                }
            }); // clearAllListener

            groupSetButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    enterStartSelectionMode();
                }
            }); // groupSetListener

            selectionCancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    cancelSelection();
                }
            }); // selectionCancelListener

            helpButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    DialogHelper.showHelpDialog((AppCompatActivity)SetETWFragment.this.getActivity(),
                            SetETWFragment.this.getActivity().getResources()
                                    .getString(R.string.settings_title_etw),
                            SetETWFragment.this.getActivity().getResources()
                                    .getString(R.string.help_message_etw) );
                }
            }); // helpBUtton listener
        } // if rootView
    } // setListeners

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_set_etw, container, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        this.context = getContext(); // this gives context
        rootView = getView();
        findViews();
        buildDayHeaders();
        setListeners();
        // initial scroll position: three hours before the current hour
        int currentHour = DateUtils.getCurrentHour() - 3;
        // If the current hour is below 3 the value is negative and is clamped to 0. At hour 10 it
        // is 7, so scrollX becomes 7 times etw_width in pixels.
        currentHour = (currentHour >= 0 ? currentHour : 0);
        scrollX = currentHour * (int) getResources().getDimension(R.dimen.etw_width);
        // build the table with a short delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                buildTable();
            }
        }, 200);

    }

    @Override
    public void onStop()
    {
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }
}
