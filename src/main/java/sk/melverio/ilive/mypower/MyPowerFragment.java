/*
 * Operations MyPowerActivity invokes on the shown tab fragment: search, refresh, defaults,
 * selection.
 */
package sk.melverio.ilive.mypower;

public interface MyPowerFragment {
    void clearFilter();

    void find(String searchQuery, int searchPosition);

    void refresh();

    void loadDefaults();

    void resetPosition();

    void selectItem(int position);
}
