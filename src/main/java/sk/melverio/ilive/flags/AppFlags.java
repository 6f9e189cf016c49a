/*
 * Holds one global mutable flag, enabled, which starts as true.
 */
package sk.melverio.ilive.flags;

public class AppFlags {

    public static boolean enabled = true;

}
