/*
 * Lets a host fragment ask a chart to reload its data and redraw.
 */
package sk.melverio.ilive.mymoods.charts;

public interface ChartRefreshable {

    void refresh();
}
