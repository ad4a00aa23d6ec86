/*
 * Holds the attribute resource ID array for RecyclerView, along with constants that give each
 * attribute's position within that array when its values are read from a TypedArray.
 */
package androidx.recyclerview;

public final class R$styleable {
   public static final int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130969060, 2130969298, 2130969342, 2130969349};
   /**
    * The constants 0 to 11 follow the array's twelve entries in order, so spanCount = 10 selects
    * the eleventh ID.
    */
   public static final int RecyclerView_android_orientation = 0;
   public static final int RecyclerView_android_clipToPadding = 1;
   public static final int RecyclerView_android_descendantFocusability = 2;
   public static final int RecyclerView_fastScrollEnabled = 3;
   public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
   public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
   public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
   public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
   public static final int RecyclerView_layoutManager = 8;
   public static final int RecyclerView_reverseLayout = 9;
   public static final int RecyclerView_spanCount = 10;
   public static final int RecyclerView_stackFromEnd = 11;
}
