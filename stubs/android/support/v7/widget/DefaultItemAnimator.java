// Stand-in for the support-v7 DefaultItemAnimator (item changes show at once).
package android.support.v7.widget;

/**
 * Adds nothing to SimpleItemAnimator; the library class animates adds, removes, moves and changes.
 */
public class DefaultItemAnimator extends SimpleItemAnimator {
}
