/*
 * Shows one offer entry: a weekday and a localized date built from one millisecond timestamp, a
 * note, and a wrapping row of cause views added one at a time.
 */
package sk.melverio.ilive.cause;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nex3z.flowlayout.FlowLayout;

import datetime.DateUtils;
import sk.melverio.ilive.R;

public class OfferItemView extends RelativeLayout {

	View contentView;
	TextView weekDayView;
	TextView dateView;
	TextView noteView;
	FlowLayout causesContainer;


	public OfferItemView(Context context) {
		super(context);
		initViews(context);
	}



	public void addCause(View view) {
		causesContainer.addView(view);
		// Visibility is set on every add, so the container appears once it holds at least one
		// cause; with no adds, it keeps whatever visibility the layout gives it.
		causesContainer.setVisibility(View.VISIBLE);

	}

	protected void inflateLayout(Context context) {
		contentView = inflate(context, R.layout.offer_item, this);
	}

	protected void initViews(Context context) {
		inflateLayout(context);

		weekDayView  = (TextView) contentView.findViewById(R.id.tvItemOfferWeekDay);
		dateView  = (TextView) contentView.findViewById(R.id.tvItemOfferDate);
		noteView  = (TextView) contentView.findViewById(R.id.tvItemOfferNote);
		causesContainer  = (FlowLayout) contentView.findViewById(R.id.flItemOfferCausesContainer);
	}

	public void setDateAndDay(long dateInMillis) {
		dateView.setText(DateUtils.formatDateLocalized(dateInMillis));

		// week day
		weekDayView.setText(DateUtils.getWeekdayName(dateInMillis).toUpperCase());
	}


	public void setNote(String note) {
		noteView.setText(note);
		noteView.setVisibility(View.VISIBLE);
	}

}
