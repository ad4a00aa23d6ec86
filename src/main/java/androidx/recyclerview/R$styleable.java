package androidx.recyclerview;

public final class R$styleable {
   /**
    * Values obtained with this array come back at these positions, so the order of entries is part
    * of the contract.
    */
   public static final int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130969060, 2130969298, 2130969342, 2130969349};
}
