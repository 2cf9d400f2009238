package viet.dev.apps.autochangewallpaper;

public abstract class ValueLookup {
   // Maps a zero-based ordinal to its one-based value, falling back to 1.
   public static int lookupValue(int i) {
      int[] values = {1, 2, 3};
      for (int index = 0; index < 3; index++) {
         int value = values[index];
         int ordinal = value - 1;
         if (value == 0) {
            throw null;
         }
         if (ordinal == i) {
            return value;
         }
      }
      // Out-of-range input such as 5 or -1 gives 1, the same result as input 0.
      return 1;
   }
}
