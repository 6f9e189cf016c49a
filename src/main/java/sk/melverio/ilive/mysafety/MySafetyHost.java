/*
 * Callback on the host activity that shows or hides its find-next button.
 */
package sk.melverio.ilive.mysafety;

public interface MySafetyHost {
	public void setFindNextEnabled(boolean isEnabled);
}
