/*
 * Object that StrokePath creates for each recorded grid point; its constructor stores no fields.
 */
package sk.melverio.ilive.calmdown.painting;

public class Point {
    public Point(int x, int y) {
    }
}
