/*
 * Builds a placeholder Photo carrying the localized empty-quotes text, used to pad photo lists
 * that have too few entries.
 */
package sk.melverio.ilive.mypower.photos;

import android.content.Context;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.Photo;

public class EmptyPhotoFactory {
  public EmptyPhotoFactory() {
  }

  public static Photo createEmptyPhoto(Context context) {
    return new Photo(0, false, true, false, context.getResources().getString(R.string.quotes_empty), null, "", 0, Integer.MAX_VALUE);
  } 
}
