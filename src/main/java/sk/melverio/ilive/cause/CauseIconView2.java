/*
 * A small view that inflates a layout of one image and one label into itself and exposes setters
 * that forward to those two child views.
 */
package sk.melverio.ilive.cause;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sk.melverio.ilive.R;

public class CauseIconView2 extends RelativeLayout {

	View contentView;
	ImageView iconView;
	TextView labelView;


	public CauseIconView2(Context context) {
		super(context);
		// Must run in the constructor, since every setter dereferences iconView or labelView and
		// would throw NullPointerException before this.
		initViews(context);
	}

	protected void inflateLayout(Context context) {
		// Passing this as the root attaches the layout's views to this view. The returned view is
		// this same root, so the lookups below search its new children.
		contentView = inflate(context, R.layout.cause_icon_small, this);
	}

	protected void initViews(Context context) {
		inflateLayout(context);

		iconView  = (ImageView) contentView.findViewById(R.id.ivCauseIconSmallImage);
		labelView  = (TextView) contentView.findViewById(R.id.tvCauseIconSmallLabel);
	}

	public void setIcon(int drawableResourceId) {
		iconView.setImageResource(drawableResourceId);
	}

	public void setIcon(Bitmap bitmap) {
		iconView.setImageBitmap(bitmap);
	}


	public void setIcon(Drawable drawable) {
		iconView.setImageDrawable(drawable);
	}

	public void setIconColor(int color) {
		iconView.setColorFilter(color);
	}

	public void setLabel(int stringResourceId) {
		labelView.setText(stringResourceId);
	}


	public void setLabel(String text) {
		labelView.setText(text);
	}

	public void setLabelColor(int color) {
		labelView.setTextColor(color);
	}

}
