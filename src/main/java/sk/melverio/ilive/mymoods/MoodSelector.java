/*
 * Shows five emoticon images, each over its own background image, and keeps an integer selection
 * where 0 means none and 1 to 5 mean a mood. Clicking an emoticon calls setSelection with its
 * 1-based index. setSelection stores the value, redraws so that only the matching background is
 * visible, and then notifies the single registered listener with the old and new values. Emoticon
 * n shows bitmap n-1 from EmoticonBitmapCache, so the cache indices 0 to 4 map to moods 1 to 5.
 */
package sk.melverio.ilive.mymoods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import sk.melverio.ilive.R;
import sk.melverio.ilive.emoticon.EmoticonBitmapCache;

/**
 * mood selector widget: 5 mood emoticons, the selected one is shown with its background
 */
public class MoodSelector extends LinearLayout {
  /**
   * Called after every setSelection, including a repeated click on the same emoticon, so oldSel
   * may equal newSel.
   */
  public interface OnSelectionChangedListener {
    void onSelectionChanged(int oldSel, int newSel);
  }

  View rootView;

  ImageView emoticonImage1;
  ImageView background1;
  ImageView emoticonImage2;
  ImageView background2;
  ImageView emoticonImage3;
  ImageView background3;
  ImageView emoticonImage4;
  ImageView background4;
  ImageView emoticonImage5;
  ImageView background5;

  private OnSelectionChangedListener listener = null;

  int selection = 0; // 0 = nothing selected, 1 - 5 = mood is selected

  /**
   * initViews must run before updateSelectionView, which reads the background fields; selection is
   * still 0 here, so every background starts hidden.
   */
  public MoodSelector(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
    updateSelectionView();

  }

  private void hideAllBackgrounds() {
    background1.setVisibility(INVISIBLE);
    background2.setVisibility(INVISIBLE);
    background3.setVisibility(INVISIBLE);
    background4.setVisibility(INVISIBLE);
    background5.setVisibility(INVISIBLE);
  }

  private void initViews(Context context) {
    // Inflating with this as the root attaches the mood_selector layout to this LinearLayout, and
    // the returned view is searched for the ten image views.
    rootView = inflate(context, R.layout.mood_selector, this);
    emoticonImage1 = (ImageView) rootView.findViewById(R.id.ivEmoticonImage1);
    background1 = (ImageView) rootView.findViewById(R.id.ivEmoticonBackground1);
    emoticonImage2 = (ImageView) rootView.findViewById(R.id.ivEmoticonImage2);
    background2 = (ImageView) rootView.findViewById(R.id.ivEmoticonBackground2);
    emoticonImage3 = (ImageView) rootView.findViewById(R.id.ivEmoticonImage3);
    background3 = (ImageView) rootView.findViewById(R.id.ivEmoticonBackground3);
    emoticonImage4 = (ImageView) rootView.findViewById(R.id.ivEmoticonImage4);
    background4 = (ImageView) rootView.findViewById(R.id.ivEmoticonBackground4);
    emoticonImage5 = (ImageView) rootView.findViewById(R.id.ivEmoticonImage5);
    background5 = (ImageView) rootView.findViewById(R.id.ivEmoticonBackground5);

    emoticonImage1.setImageBitmap(EmoticonBitmapCache.getInstance(getContext()).getBitmap(0));
    emoticonImage2.setImageBitmap(EmoticonBitmapCache.getInstance(getContext()).getBitmap(1));
    emoticonImage3.setImageBitmap(EmoticonBitmapCache.getInstance(getContext()).getBitmap(2));
    emoticonImage4.setImageBitmap(EmoticonBitmapCache.getInstance(getContext()).getBitmap(3));
    emoticonImage5.setImageBitmap(EmoticonBitmapCache.getInstance(getContext()).getBitmap(4));

    emoticonImage1.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        setSelection(1);
      }
    });
    emoticonImage2.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        setSelection(2);
      }
    });
    emoticonImage3.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        setSelection(3);
      }
    });
    emoticonImage4.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        setSelection(4);
      }
    });
    emoticonImage5.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        setSelection(5);
      }
    });


  }

  private void updateSelectionView() {
    // Clearing every background first means at most one is visible after the switch.
    hideAllBackgrounds();

    ImageView background = null;
    // The switch has no default branch, so 0 or any value outside 1 to 5 leaves background null
    // and all backgrounds hidden.
    switch (selection) {
      case 0: {
        break;
      }
      case 1: {
        background = background1;
        break;
      }
      case 2: {
        background = background2;
        break;
      }
      case 3: {
        background = background3;
        break;
      }
      case 4: {
        background = background4;
        break;
      }
      case 5: {
        background = background5;
        break;
      }
    }

    if (background != null) {
      background.setVisibility(VISIBLE);
    }

  }

  public int getSelection() {

    return selection;
  }

  public void setListener(OnSelectionChangedListener listener) {
    this.listener = listener;
  }

  /**
   * The value is neither range-checked nor compared with the old one: setSelection(3) while 3 is
   * selected still redraws and calls the listener with (3, 3).
   */
  public void setSelection(int selection) {
    int oldSelection = this.selection;
    this.selection = selection;
    updateSelectionView();

    // Only one listener is kept, because setListener replaces the previous one; with none set,
    // changes are silent.
    if(listener != null) {
      listener.onSelectionChanged(oldSelection, selection);
    }
  }
}
