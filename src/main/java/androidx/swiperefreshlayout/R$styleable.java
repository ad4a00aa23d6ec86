/*
 * A single-entry attribute ID array for SwipeRefreshLayout, with no index constants.
 */
package androidx.swiperefreshlayout;

public final class R$styleable {
   public static final int[] SwipeRefreshLayout = new int[]{2130969380};
}
