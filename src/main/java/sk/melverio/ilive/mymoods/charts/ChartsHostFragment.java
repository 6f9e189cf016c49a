/*
 * Hosts the chart fragments as children and passes ChartsListener events on to them. Period
 * changes, added records and changed records all lead to onReloadRequested, which refreshes every
 * child fragment. Delete, delete-older and year events do nothing here.
 */
package sk.melverio.ilive.mymoods.charts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import sk.melverio.ilive.R;
import sk.melverio.ilive.mymoods.ChartsListener;

public class ChartsHostFragment extends Fragment implements ChartsListener {

    /**
     * Deleting is offered only by the list; nothing to do here.
     */
    @Override
    public void onDeleteAllRequested() {

    }

    /**
     * The host has already set the period on ChartPeriodManager; the charts read it when
     * refreshed.
     */
    @Override
    public void onPeriodSelected(int period) {
        onReloadRequested();
    }

    @Override
    public void onRecordAdded() {
        onReloadRequested();
    }

    @Override
    public void onRecordChanged(int position) {
        onReloadRequested();
    }

    @Override
    public void onDeleteOlderThan(long time) {

    }

    @Override
    public void onYearSelected(int year) {

    }

    @Override
    public void onReloadRequested(){
        // Every child fragment must implement ChartRefreshable; any other child makes this cast
        // throw ClassCastException.
        for (Fragment f : getChildFragmentManager().getFragments()){
            ChartRefreshable chartFragment = (ChartRefreshable) f;
            chartFragment.refresh();
        }
    }


    private void initCharts(){
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initCharts();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_moods_charts, container, false);
    }
}
