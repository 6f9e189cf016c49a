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

/**
 * Hosts the chart fragments as children and forwards refresh requests to them.
 */
public class ChartsHostFragment extends Fragment implements ChartsListener {

    @Override
    public void onDataCleared() {

    }

    @Override
    public void onPeriodSelected(int period) {

    }

    @Override
    public void onDataReset() {

    }

    @Override
    public void onDateChanged(long time) {

    }

    @Override
    public void refreshCharts(){
        // Every child fragment is cast to ChartRefreshable. A child that does not implement it
        // throws ClassCastException here.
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

        return inflater.inflate(R.layout.fragment_my_moods_charts, container, false);
    }
}
