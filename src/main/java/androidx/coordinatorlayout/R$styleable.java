/*
 * Holds CoordinatorLayout's attribute resource ID arrays, one for the layout itself and one for
 * its child layout params, along with index constants that give each attribute's position within
 * its array.
 */
package androidx.coordinatorlayout;

public final class R$styleable {
   public static final int[] CoordinatorLayout = new int[]{2130969052, 2130969362};
   public static final int[] CoordinatorLayout_Layout = new int[]{16842931, 2130969061, 2130969062, 2130969063, 2130969108, 2130969117, 2130969118};
   public static final int CoordinatorLayout_keylines = 0;
   public static final int CoordinatorLayout_statusBarBackground = 1;
   /**
    * The indices restart at 0 for the Layout array, so each constant is only valid against its own
    * array.
    */
   public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
   public static final int CoordinatorLayout_Layout_layout_anchor = 1;
   public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
   public static final int CoordinatorLayout_Layout_layout_behavior = 3;
   public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
   public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
   public static final int CoordinatorLayout_Layout_layout_keyline = 6;
}
