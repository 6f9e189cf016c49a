/*
 * Supplies ViewPager pages for photos loaded from the database, and pads the list with placeholder
 * photos so that at least three pages exist. When a page is created, the container's measured size
 * sets the largest image box, once only. The photo's bitmap is then decoded from the photos
 * directory or taken from a fallback drawable, and sized to keep its aspect ratio. Taps on the
 * image or on its popup menu icon go to one listener callback, along with the page position.
 * findPhotoPosition gives text search over photo notes.
 */
package sk.melverio.ilive.mypower.photos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.util.ArrayList;

import shared.app.common.display.DimenUtils;
import app.files.FileHelper;
import app.text.TextUtils;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.Photo;

public class PhotoPagerAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<Photo> photos = new ArrayList<>();
	private LayoutInflater inflater;
	/**
	 * Number of photos from the database before placeholder padding, exposed through
	 * getInitialCount.
	 */
	private int initialCount = 0;
	private PhotoPagerListener listener = null;
	private String photoDir = null;
	/**
	 * Largest image box in pixels. Zero means it is not computed yet; once set by the first
	 * instantiateItem, it is reused for every later page.
	 */
	private int maxItemWidth = 0;
	private int maxItemHeight = 0;

	public PhotoPagerAdapter(Context context, PhotoPagerListener listener) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
		this.photoDir = FileHelper.getPhotosDirectory(context);
		loadPhotos();
	}

	public interface PhotoPagerListener {
		public void onItemAction(View view, int position);
	}

	private void notifyPhotoClicked(ImageView image, int position, View view) {
		listener.onItemAction(image, position);
	}

	private void notifyMenuClicked(int position, View view) {
		listener.onItemAction(view, position);
	}

	private void computeSizes(ViewGroup container) {
		int containerWidth = container.getMeasuredWidth();
		int containerHeight = container.getMeasuredHeight();

		// Compute max image area size. 
		if (maxItemWidth == 0) {
			maxItemWidth = containerWidth - DimenUtils.widthDpToPx(context, 80);
			maxItemHeight = containerHeight - DimenUtils.heightDpToPx(context, 192);
			// If we have a landscape mode, compute new sizes...
			if (containerWidth > containerHeight) {
				// In landscape the width is derived from the height at 3:4. For example, a 600 px
				// maximum height gives a 450 px maximum width.
				maxItemWidth = Math.round(maxItemHeight * 0.75f);
			}
		}
	}

	private void bindPhoto(View item, int position) {
		final ImageView image = (ImageView) item.findViewById(R.id.cvItemPhotoImage);
		final ImageView menu = (ImageView) item.findViewById(R.id.ivPopUpMenu);
		final ImageView menuShade = (ImageView) item.findViewById(R.id.ivPopUpMenuShade);

		Bitmap bitmap;
		Photo activity = photos.get(position);

		// A null file name marks a placeholder, which shows the photo_empty drawable and hides the
		// menu icon and its shade.
		if (activity.fileName == null) {
			// For empty images.
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.photo_empty);
			menu.setVisibility(View.INVISIBLE);
			menuShade.setVisibility(View.INVISIBLE);
		} else {
			// This one is not empty.
			// Check for missing dir or missing file.
			if ((photoDir != null) && FileHelper.fileExists(photoDir + File.separator + activity.fileName)) {
				bitmap = BitmapFactory.decodeFile(photoDir + File.separator + activity.fileName);
			} else {
				// If there is no directory or no file, the ic_action_question drawable is used, so
				// a bitmap is always available for the sizing below.
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_action_question);
			}
		}
		// Keep image ratio for sizes. 
		float heightRatio = (bitmap.getHeight() * context.getResources().getDisplayMetrics().ydpi) / (bitmap.getWidth() * context.getResources().getDisplayMetrics().xdpi);
		// heightRatio includes the x and y dpi so proportions hold on screens with non-square
		// pixels. With equal dpi, a 400x300 bitmap gives 0.75, so a 600 px width gets 450 px
		// height. If the height exceeds maxItemHeight, it is capped and the width is shrunk by the
		// same ratio.
		int w = maxItemWidth;
		int h = Math.round(w * heightRatio);
		if (h > maxItemHeight) {
			h = maxItemHeight;
			w = Math.round(h / heightRatio);
		}

		image.setImageBitmap(bitmap);
		image.setMaxWidth(w);
		image.setMinimumWidth(w);
		image.setMaxHeight(h);
		image.setMinimumHeight(h);

		// Both taps use the same listener callback; the view passed (the image or the menu) is
		// what tells them apart.
		image.setOnClickListener(v -> notifyPhotoClicked(image, position, v));
		menu.setOnClickListener(v -> notifyMenuClicked(position, v));
	}

	public Photo getItem(int position) {
		if (position < 0 || position >= photos.size()) {
			return null;
		}
		return photos.get(position);
	}

	public int getInitialCount() {
		return initialCount;
	}

	/**
	 * Counts notes that contain the query, ignoring case and diacritics, and returns the list
	 * index of the match numbered position, counting from zero. For example, with matches at
	 * indices 2 and 5, position 1 returns 5 and position 2 returns -1.
	 */
	public int findPhotoPosition(String qoute, int position) {
		int count = getCount();

		if (count == 0) {
			return -1;
		}

		String query = TextUtils.removeDiacritics(qoute).toLowerCase();
		int matchCount = 0;

		for (int i = 0; i < photos.size(); i++) {
			Photo photo = photos.get(i);
			if (photo != null) {
				String photoText = TextUtils.removeDiacritics((photo.note)).toLowerCase();
				if (photoText.contains(query)) {
					if (matchCount == position) {
						return i;
					}
					matchCount++;
				}
			}
		}
		return -1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page key is the inflated item view itself, as returned by instantiateItem.
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return photos.indexOf(object);
	}

	/**
	 * Replaces the whole list from the database and records the real count before padding. It does
	 * not call notifyDataSetChanged itself.
	 */
	public void loadPhotos() {
		photos = DatabaseHelper.getAllPhotos(context);

		initialCount = photos.size();

		// Minimum is three entries in the list. 
		while (photos.size() < 3) {
			// For example, one stored photo gives initialCount 1, and two placeholders are
			// appended.
			Photo photo = EmptyPhotoFactory.createEmptyPhoto(context);
			photos.add(photo);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View item = inflater.inflate(R.layout.item_photo_popup_nocard, container, false);

		// Sizes must be known before binding, because bindPhoto scales against maxItemWidth and
		// maxItemHeight.
		computeSizes(container);

		bindPhoto(item, position);

		// The view is both added to the container and returned, which is what isViewFromObject and
		// destroyItem depend on.
		container.addView(item);
		return item;
	}
}
