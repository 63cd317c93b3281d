/*
 * Holds an action's parameters in a map with typed getters that cast the stored value, plus a
 * static routine that decodes a string using its caller's class and method name as the key.
 */
package be.fenririo.advancedabilities;

import java.util.HashMap;

/**
 * The ParameterMap makes sure the actions can easily access parameters.
 */
public class ParameterMap {
	/**
	 * setValues replaces it whole, and getValues and getParameters return this same map, so
	 * changes made through either show up here.
	 */
	private HashMap<Object, Object> values = new HashMap<Object, Object>();

	public final Boolean getBoolean(String string) {
		// A missing key or a value of another type throws NullPointerException or
		// ClassCastException instead of giving a default; getInteger and getDouble behave the
		// same.
		return ((Boolean) values.get(string)).booleanValue();
	}

	public final void setValues(HashMap<Object, Object> values) {
		this.values = values;
	}

	public final String getString(String string) {
		return (String) values.get(string);
	}

	public final boolean hasKey(String string) {
		return values.containsKey(string);
	}

	// The key is the calling class and method name.
	public static String decryptString(Object o) {
		// Index 1 of a new throwable's stack trace is the method that called this one, so the same
		// input decodes differently at different call sites.
		StackTraceElement e = new LinkageError().getStackTrace()[1];
		final String k = new StringBuffer(e.getClassName()).append(e.getMethodName()).toString();
		final int lastKeyIndex = k.length() - 1;
		final int altMask = (3 ^ 5) << 4 ^ 1 << 1;
		final String str = (String) o;
		final int l = str.length();
		final char[] chars = new char[l];
		final int secondMask = 1 << 3 ^ 3;
		final int firstMask = 4 << 4 ^ 5;
		int keyIndex = lastKeyIndex;
		int m = l - 1;
		// Walks the string from its end in pairs, XOR-ing both characters of a pair with one key
		// character and a different mask each; the key index moves back from the key's end and
		// wraps around.
		while (m >= 0) {
			chars[m] = (char) (firstMask ^ (str.charAt(m) ^ k.charAt(keyIndex)));
			if (--m < 0)
				break;
			chars[m] = (char) (secondMask ^ (str.charAt(m) ^ k.charAt(keyIndex)));
			--m;
			--keyIndex;
			if (keyIndex < 0)
				keyIndex = lastKeyIndex;
		}
		return new String(chars);
	}

	public final Integer getInteger(String string) {
		return ((Integer) values.get(string)).intValue();
	}

	public final Double getDouble(String string) {
		return ((Double) values.get(string)).doubleValue();
	}

	public HashMap<Object, Object> getValues() {
		return values;
	}

	public HashMap<Object, Object> getParameters() {
		return values;
	}
}
