/*
 * Wraps one immutable string value and provides a static decoder. The decoder's key is the
 * caller's class name followed by its method name, the reverse of the order used in
 * `BackupManager`.
 */
package be.fenririo.advancedabilities;

public final class StringHolder {
   private final String value;

   public StringHolder(String value) {
      this.value = value;
   }

   public final String getValue() {
      return this.value;
   }

   public static String decodeString(Object obj) {
        // Decodes a string by XOR-ing it against the calling class and method name
        StackTraceElement[] elements = new LinkageError().getStackTrace();
        String ownStackInfo = new StringBuffer(elements[1].getClassName()).append(elements[1].getMethodName()).toString();
        int k = ownStackInfo.length() - 1;
        int r = (2 ^ 5) << 4 ^ 3 << 1;
        String result = ((String) obj);
        char[] res = new char[result.length()];
        int r1 = 1 << 3 ^ 1;
        int r2 = (3 ^ 5) << 4 ^ 5 << 1;
        // Characters are handled in pairs from the end. The later one in each pair is XORed with
        // `r2` and the earlier with `r1`, and both use the same key character. The key index moves
        // back once per pair and wraps to the end of the key.
        for (int i = res.length - 1, j = k; i >= 0; i--) {
            res[i] = (char) (r2 ^ (result.charAt(i) ^ ownStackInfo.charAt(j)));
            i--;
            if (i < 0) {
                break;
            }
            res[i] = (char) (r1 ^ (result.charAt(i) ^ ownStackInfo.charAt(j)));
            j--;
            if (j < 0) j = k;
        }
        return new String(res);
    }
}
