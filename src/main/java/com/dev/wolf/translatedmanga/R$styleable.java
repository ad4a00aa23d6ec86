/*
 * Attribute ID arrays for the app's custom views. No index constants are defined here, so any
 * positions used must match each array's order.
 */
package com.dev.wolf.translatedmanga;

public final class R$styleable {
   public static final int[] AutoResizeTextView = new int[]{2130969178, 2130969191};
   public static final int[] CirleImageView = new int[]{2130968746, 2130968747, 2130968748, 2130968749, 2130968750};
   public static final int[] CoverImageView = new int[]{16842948};
   public static final int[] MaterialBadgeTextView = new int[]{16842964, 2130969181, 2130969182, 2130969183, 2130969184};
}
