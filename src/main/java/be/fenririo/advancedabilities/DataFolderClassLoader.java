/*
 * Serves resources from the plugin's data folder instead of the classpath. getResourceAsStream and
 * getResource both resolve the name under the folder taken when the loader is built, and return
 * null when no such file exists. A static helper reverses a character XOR against a key built from
 * the calling method's name and class name.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public final class DataFolderClassLoader extends ClassLoader {
    /**
     * Read once per loader from the AdvancedAbilities singleton, so that instance must exist
     * before any loader is built.
     */
    private final transient File dataFolder =
            AdvancedAbilities.getInstance().getDataFolder();

    /**
     * The parent serves class loading only; the resource overrides below never ask it.
     */
    public DataFolderClassLoader(final ClassLoader parent) {
        super(parent);
    }

    // decodes a string using the caller's method and class name as key
    public static String resolveText(Object encoded){
        // Frame 1 is whoever called resolveText, so the same input decodes differently per calling
        // method.
        StackTraceElement element = new LinkageError().getStackTrace()[1];
        // insert at 0 puts the method name first, so method "run" in class "A" gives the key
        // "runA".
        String link = new StringBuffer(element.getClassName()).insert(0, element.getMethodName()).toString();
        String msg = (String) encoded;
        int xorLevel = link.length() - 1;
        char[] xored = new char[msg.length()];
        int xa = 3 << 3 ^ (3 ^ 5);
        int xb = 4 << 4 ^ 4 << 1;
        int loop = xorLevel;
        // Walks backwards; each key character masks two message characters, with xb and xa in
        // turn, and the key index wraps to its end after zero.
        for (int i = msg.length() - 1; i >= 0; ) {
            xored[i] = (char) (xb ^ (msg.charAt(i) ^ link.charAt(loop)));
            i--;
            if (i < 0){
                break;
            }
            xored[i] = (char) (xa ^ (msg.charAt(i) ^ link.charAt(loop)));
            i--;
            loop--;
            if (loop < 0){
                loop = xorLevel;
            }}
        return new String(xored);}

    @Override
    public final InputStream getResourceAsStream(final String name) {
        final File file = new File(dataFolder, name);
        if (file.exists()) {
            try {
                // The caller owns this stream and must close it.
                return new FileInputStream(file);
            } catch (final FileNotFoundException exception) {
                // shouldn't go there anyway
            }
        }
        return null;
    }

    @Override
    public final URL getResource(final String name) {
        final File file = new File(dataFolder, name);
        if (file.exists()) {
            try {
                return file.toURI().toURL();
            } catch (final MalformedURLException exception) {
                // same as above
            }
        }
        return null;
    }
}
