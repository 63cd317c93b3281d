/*
 * Base for a named target whose location and entity are fixed at construction; subclasses decide
 * whether it is valid and whether it matches. It also has a static string decoder whose key
 * depends on the caller.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public abstract class AbstractTarget {

	private final String name;

	private final Entity entity;

	private final Location location;

	public AbstractTarget(String name, Location location, Entity entity) {
		this.name = name;
		this.location = location;
		this.entity = entity;
	}

	public abstract boolean isValid();

	public abstract boolean matches();

	public final Entity getEntity() {
		return this.entity;
	}

	public final String getName() {
		return this.name;
	}

	public final Location getLocation() {
		return this.location;
	}

	// The key is the calling class and method name, read from the stack trace.
	public static String decodeString(Object object) {
		// Element 1 of a fresh throwable's stack is the method that called decodeString, so the
		// output changes if the call moves to another method or class.
		StackTraceElement stackTraceElement = new LinkageError().getStackTrace()[1];
		// The key is the class name followed directly by the method name.
		StringBuffer stringBuffer = new StringBuffer(stackTraceElement.getMethodName()).insert(0, stackTraceElement.getClassName());
		int lastKeyIndex = stringBuffer.length() - 1;
		int keyIndex = lastKeyIndex;
		String key = stringBuffer.toString();
		String encoded = (String) object;
		int length = encoded.length();
		char[] decoded = new char[length];
		int firstMask = 21;
		int secondMask = 114;
		int index = length - 1;
		int resetIndex = keyIndex;
		// Works from the last character backward. Each pair of characters uses the same key
		// character, with mask 21 on the first and 114 on the second; the key index then steps
		// back and wraps to the key's last character at zero. E.g. for length 5, indexes 4 and 3
		// use the last key character, and 2 and 1 use the one before it.
		while (index >= 0) {
			decoded[index] = (char) (firstMask ^ (encoded.charAt(index) ^ key.charAt(keyIndex)));
			index--;
			if (index < 0)
				break;
			decoded[index] = (char) (secondMask ^ (encoded.charAt(index) ^ key.charAt(keyIndex)));
			index--;
			keyIndex--;
			if (keyIndex < 0)
				keyIndex = resetIndex;
		}
		return new String(decoded);
	}
}
