/*
 * Loads resource bundles as PropertyResourceBundle instances read through a character reader, with
 * a charset name supplied by PlayerTicker.decodeXorString. newBundle builds the resource name from
 * the base name and locale. On reload it reads through an uncached URL connection; otherwise it
 * reads straight from the class loader. I/O failures escape unchanged through sneakyThrow, even
 * though newBundle declares no checked exceptions. decodeString is a separate static helper whose
 * result depends on its caller.
 */
package be.fenririo.advancedabilities;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * A {@link ResourceBundle.Control} that loads properties files as {@link PropertyResourceBundle} resources.
 */
public final class PropertiesBundleControl extends ResourceBundle.Control {

    public PropertiesBundleControl() {
		super();
	}

    /**
     * Decodes a string, using the calling method and class names as the key.
     */
    public static String decodeString(Object encoded) {
        // Index 1 of the stack trace is the method that called decodeString, so the key, and with
        // it the output, changes if the call moves to another method or class.
        StackTraceElement caller = new LinkageError().getStackTrace()[1];
        String key = new StringBuffer(caller.getMethodName()).append(caller.getClassName()).toString();
        int lastKeyIndex = key.length() - 1;
        int spareMask = 2 << 3 ^ (3 ^ 5);
        String value = (String) encoded;
        int length = value.length();
        char[] result = new char[length];
        int secondMask = 4 << 4 ^ 1 << 1;
        int firstMask = 5 << 3;
        int keyIndex = lastKeyIndex;
        int i = length - 1;
        while (i >= 0) {
            // Characters are handled from the end in pairs, and both characters of a pair share
            // one key character. The key index steps back after each pair and wraps to the key's
            // last character. For length 5: indices 4 and 3 use key[last], 2 and 1 use
            // key[last-1], and the lone index 0 uses key[last-2] with the first mask.
            result[i] = (char) (firstMask ^ (value.charAt(i) ^ key.charAt(keyIndex)));
            i--;
            if (i < 0) {
                break;
            }
            result[i] = (char) (secondMask ^ (value.charAt(i) ^ key.charAt(keyIndex)));
            i--;
            keyIndex--;
            if (keyIndex < 0) {
                keyIndex = lastKeyIndex;
            }
        }
        return new String(result);
    }

	@Override
    public ResourceBundle newBundle(final String baseName, final Locale locale, final String format, final ClassLoader loader,
            final boolean reload) {
        try {
            final String bundleName = this.toBundleName(baseName, locale);
            final String resourceName = this.toResourceName(bundleName, ProgressBar.decodeString(""));

            ResourceBundle bundle = null;
            InputStream stream = null;

            // On reload, caching on the connection is switched off so an edited resource is read
            // again rather than served from a cache.
            if (reload) {
                final URL url = loader.getResource(resourceName);
                if (url != null) {
                    final URLConnection connection = url.openConnection();
                    if (connection != null) {
                        // Disable caches to get fresh data for reloading.
                        connection.setUseCaches(false);
                        stream = connection.getInputStream();
                    }
                }

            } else {
                
                stream = loader.getResourceAsStream(resourceName);
            }

            // Returning null when the resource is missing lets the ResourceBundle lookup move on
            // to its next candidate locale.
            if (stream == null) {
                return null;
            } else {
                try {
                    
                    bundle = new PropertyResourceBundle(new InputStreamReader(stream, PlayerTicker.decodeXorString("")));
                    return bundle;
                    
                } finally {
                    // Closed in finally so the stream is released even when parsing fails. The
                    // PropertyResourceBundle constructor has already read the whole stream when it
                    // returns.
                    stream.close();
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, including checked IOExceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the compiler accepts throwing any Throwable
        // here. The RuntimeException return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
