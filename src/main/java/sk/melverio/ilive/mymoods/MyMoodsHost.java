package sk.melverio.ilive.mymoods;

/**
 * The activity that hosts the "My moods" fragments (list, charts, calendar) and shows their
 * subtitle in its toolbar.
 */
public interface MyMoodsHost {

    void setSubtitle(String subtitle);
}
