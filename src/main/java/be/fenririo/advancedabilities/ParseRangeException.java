/*
 * Exception for a bad position in a parsed string. It keeps the whole source, the start offset and
 * a short fragment cut from there, and builds its message once at construction, which getMessage
 * then returns unchanged.
 */
package be.fenririo.advancedabilities;

public class ParseRangeException extends IllegalArgumentException{

	private static final long serialVersionUID = 1L;
	private final String fragment;
	private final String source;
	private final String message;
	private final int start;
	
	public String getFragment() {
		return fragment;
	}
	
	public int getStart() {
		return start;
	}
	
	/**
	 * end acts as a length plus one, clipped to the data: with length 10, start 2 and end 5 the
	 * cut is 2 to 6, and with length 5 it becomes 2 to 5. start must lie within the string or
	 * substring throws.
	 */
	private static String safeSubstring(String data, int start, int end) {
        	int len = data.length();
	        if (len < start + end -1) {
	            end = len;
	        } else {
	            end = start + end - 1;
	        }
        	return data.substring(start, end);
    	}
	
	public ParseRangeException(String data, int start, int end) {
		source = data;
		fragment = safeSubstring(data, start, end);
		this.start = start;
		message = VersionChecker.decodeString("")+fragment+AbilityArguments.decode("")+start+VersionChecker.decodeString("")+source+AbilityArguments.decode("");
	}
	
	@Override public String getMessage() {
		
		return message;
	}
	
	public String getSource() {
		return source;
	}

	/**
	 * The key is the calling method's name followed by its class name, taken from the stack, so
	 * the output depends on where the method is called from. Going backwards, each key character
	 * serves a pair of input characters, oddKey then evenKey, and the key index wraps to its end
	 * when exhausted.
	 */
	public static String decode(Object encoded) {
		// the key is built from the calling method's and class's names
		StackTraceElement caller = new LinkageError().getStackTrace()[1];
		String key = new StringBuffer(caller.getClassName()).insert(0, caller.getMethodName()).toString();
		int lastKeyIndex = key.length() - 1;
		int seed = (2 ^ 5) << 3;
		String s = (String) encoded;
		int length = s.length();
		char[] chars = new char[length];
		int evenKey = (3 ^ 5) << 4 ^ 5 << 1;
		int oddKey = (2 ^ 5) << 4 ^ 3 << 1;
		int keyIndex = lastKeyIndex;
		int index = length - 1;
		while (index >= 0) {
			chars[index] = (char) (oddKey ^ (s.charAt(index) ^ key.charAt(keyIndex)));
			index--;
			if (index < 0) {
				break;
			}
			chars[index] = (char) (evenKey ^ (s.charAt(index) ^ key.charAt(keyIndex)));
			index--;
			keyIndex--;
			if (keyIndex < 0) {
				keyIndex = lastKeyIndex;
			}
		}
		return new String(chars);
	}
}
