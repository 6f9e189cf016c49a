/*
 * Collects the grid points of one stroke as DrawingView reports them, appending one Point per
 * addPoint call in call order.
 */
package sk.melverio.ilive.calmdown.painting;

import java.util.ArrayList;
import java.util.List;

public class StrokePath {

    private List<Point> points = new ArrayList<>();

    public StrokePath(int color) {

    }

    public void addPoint(int x, int y) {
        Point point = new Point(x, y);

        points.add(point);
    }
}
