/*
 * Activity callbacks controlling the find-next button and the toolbar subtitle.
 */
package sk.melverio.ilive.mypower;

public interface MyPowerView {

    void setFindNextVisible(boolean isVisible);

    void setSubtitle(String subtitle);

}
