/*
 * Actions the host activity forwards to its active tab fragment: update, add, search, load
 * defaults and reload.
 */
package sk.melverio.ilive.mysafety;

public interface PatternListener {
	public void updateItem(int position);

	public void addItem();

	public void search(String query, int position);

	public void loadDefaults();

	public void reload();
}
