/*
 * Custom row view that inflates the meditation button layout into itself and shows a record's
 * upper-cased label, description and image. Clicks on the inflated content are forwarded to the
 * registered listener together with the record and the circle image view.
 */
package sk.melverio.ilive.calmdown.meditation;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import sk.melverio.ilive.R;

public class MeditationButtonView extends RelativeLayout {
    private View view;
    private CircleImageView image;
    private TextView labelText;
    private TextView descriptionText;
    MeditationButtonListener listener;
    private MeditationRecord record = null;


    public MeditationButtonView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        view = inflate(context, R.layout.meditation_button, this);
        image = view.findViewById(R.id.civMeditationImage);
        labelText = view.findViewById(R.id.tvMeditationLabelText);
        descriptionText = view.findViewById(R.id.tvMeditationDescriptionText);
        // Until setRecord has been called, a click forwards a null record.
        view.setOnClickListener((view) -> handleClick(view));
    }

    private void handleClick(View view) {
        if (listener!=null) {
            // The circle image view, not this whole row, is passed as the target view. With no
            // listener set, the tap is ignored.
            listener.onButtonClicked(record, image);
        }
    }

    private void setDescriptionText(String text) {
        descriptionText.setText(text);
    }

    private void setImage(int imageRes) {
        image.setImageResource(imageRes);
    }

    private void setLabelText(String text) {
        labelText.setText(text.toUpperCase());
    }


    public void setListener(MeditationButtonListener listener) {
        this.listener = listener;
    }

    /**
     * The record's label must be non-null, since setLabelText upper-cases it.
     */
    public void setRecord(MeditationRecord record) {
        this.record = record;
        setLabelText(this.record.label);
        setDescriptionText(this.record.description);
        setImage(this.record.imageRes);
    }
}
