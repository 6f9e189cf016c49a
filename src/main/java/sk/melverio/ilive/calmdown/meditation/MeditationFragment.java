/*
 * Lists one button per record from MeditationRecordFactory and routes taps to the matching detail
 * screen. The layout is inflated in onCreateView; onActivityCreated then looks up the container
 * and fills it. The fragment itself is the listener that every button reports to.
 */
package sk.melverio.ilive.calmdown.meditation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.List;

import sk.melverio.ilive.R;
import sk.melverio.ilive.calmdown.CalmDownSection;

public class MeditationFragment extends Fragment implements CalmDownSection, MeditationButtonListener {


    View rootView;
    LinearLayout buttonsContainer;

    private void bindViews() {
        View view = getView();
        rootView = view;
        if (view != null) {
            buttonsContainer = view.findViewById(R.id.llMeditationButtonsContainer);
        }
    }

    private void loadButtons() {
        // Clearing first means a repeated call rebuilds the list instead of appending duplicate
        // buttons.
        buttonsContainer.removeAllViews();
        List<MeditationRecord> records = MeditationRecordFactory.buildRecords(getContext());
        for (MeditationRecord record : records) {
            MeditationButtonView meditationButtonView = new MeditationButtonView(getContext());
            meditationButtonView.setListener(this);
            meditationButtonView.setRecord(record);
            buttonsContainer.addView(meditationButtonView);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindViews();
        loadButtons();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calm_down_meditation,container,false);
    }

    /**
     * This section has no playback, undo or clear actions: these callbacks are empty and
     * handleBack returns false.
     */
    @Override
    public void togglePlay() {
    }

    @Override
    public void undo() {
    }

    @Override
    public void clear() {
    }

    @Override
    public boolean handleBack() {
        return false;
    }


    @Override
    public void onButtonClicked(MeditationRecord record, View targetView) {
        // type 4 is the panic attack entry, which has its own screen
        if (record.type==4) {
            // This branch passes no extra, since PanicAttackActivity shows only fixed resource
            // text.
            Intent intent = new Intent(getActivity(), PanicAttackActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), MeditationActivity.class);
            // The key must match the one MeditationActivity reads with getSerializableExtra.
            intent.putExtra("meditation_button_record", record);
            startActivity(intent);
        }
    }
}
