/*
 * Builds an object by reflection, choosing the path from the context's version string. The version
 * is matched against six strings. Variant 0 returns a fixed string, variants 1 to 4 use
 * createFromName, variant 5 uses createWithUuid with the UUID in params[1], and any unmatched
 * version tries createFromText and then createFallback. Each creator loads classes by name, makes
 * an id from the colour-translated input through a static lookup, and calls a constructor.
 * Failures are returned as fixed strings, so a caller gets either a built object or a String.
 */
package be.fenririo.advancedabilities;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.UUID;

import org.bukkit.ChatColor;

/**
 * Creates objects through reflection; which variant is built depends on the
 * context's channel string.
 */
public final class ActionBarPacketFactory extends ReflectionBase {

    /**
     * Class keys and the method name shared by createWithUuid and createFromName; createFromText
     * reuses only nmsPackageClass.
     */
    private static final String itemClassKey    =  "";
    private static final String factoryMethodName = "";
    private static final String nmsPackageClass   =  "";

    public ActionBarPacketFactory(ServerAdapter helper) {
        super(helper);
    }

    @Override
    public Object execute(Object... params) {
        // A null version would throw at hashCode below.
        String channel = this.getContext().getVersion();
        // string switch, matched by hash code first
        int variant = -1;
        // Each case checks the hash first and then equals, so a hash collision leaves variant at
        // -1 and falls to the default path. Each case number must stay equal to the hashCode of
        // the string it compares.
        switch (channel.hashCode()) {
            case 48570:
                if (channel.equals(StringCodec.decode((Object) ""))) {
                    variant = 0;
                }
                break;
            case 1505534:
                if (channel.equals(TextCodec.decode(""))) {
                    variant = 1;
                }
                break;
            case 1505535:
                if (channel.equals(StringCodec.decode((Object) ""))) {
                    variant = 2;
                }
                break;
            case 1505536:
                if (channel.equals(TextCodec.decode(""))) {
                    variant = 3;
                }
                break;
            case 1505537:
                if (channel.equals(StringCodec.decode((Object) ""))) {
                    variant = 4;
                }
                break;
            case 1505538:
                if (channel.equals(TextCodec.decode(""))) {
                    variant = 5;
                }
                break;
            default:
                break;
        }
        switch (variant) {
            case 0:
                // Variant 0 uses no reflection; it returns one of two strings depending on whether
                // params[0] is a String.
                if (params.length > 0 && params[0] instanceof String) {
                    return StringCodec.decode((Object) "");
                }
                return StringCodec.decode((Object) "");
            case 1:
            case 2:
            case 3:
            case 4:
                // With no parameters, or a non-String first one, this breaks out to the final
                // return.
                if (params.length > 0 && params[0] instanceof String) {
                    try {
                        return this.createFromName((String) params[0]);
                    } catch (Exception e) {
                        return TextCodec.decode("");
                    }
                }
                break;
            case 5:
                if (params.length > 0 && params[0] instanceof String) {
                    try {
                        // If params holds only one element or params[1] is not a UUID, the
                        // exception is thrown inside the try and turned into a returned string.
                        return this.createWithUuid((String) params[0], (UUID) params[1]);
                    } catch (Exception e) {
                        return StringCodec.decode((Object) "");
                    }
                }
                break;
            default:
                if (params.length > 0 && params[0] instanceof String) {
                    try {
                        // Two levels: if createFromText throws, createFallback is tried, and if
                        // that also throws, the outer catch returns a string.
                        try {
                            return this.createFromText((String) params[0]);
                        } catch (Exception e) {
                            return this.createFallback((String) params[0]);
                        }
                    } catch (Exception e) {
                        return TextCodec.decode("");
                    }
                }
                break;
        }
        // Reached only by variants 1 to 5 and the default path when there is no String first
        // parameter.
        return StringCodec.decode((Object) "");
    }

    private Object createWithUuid(String name, UUID owner) {
        try {
            Class itemClass    = this.loadClass(itemClassKey);
            Class nmsPackage   = this.loadClass(nmsPackageClass);
            Class enumClass    = this.loadClass(StringCodec.decode((Object) ""));
            Constructor cons   = itemClass.getConstructor(nmsPackage, enumClass, UUID.class);

            // '&' colour codes are translated before the name becomes part of the id.
            String displayName = ChatColor.translateAlternateColorCodes('&', name);
            // The first nested class of the loaded package class is used as the holder of the
            // lookup method.
            Class nmsHelper    = nmsPackage.getDeclaredClasses()[0];
            Method lookup      = nmsHelper.getMethod(factoryMethodName, String.class);
            String rawId       = TextCodec.decode("") + displayName + StringCodec.decode((Object) "");
            // Invoked with a null receiver, so the lookup method must be static.
            Object nmsObj      = lookup.invoke(null, rawId);
            // Enum.valueOf throws IllegalArgumentException for a missing constant, which the catch
            // below rethrows.
            Enum material      = Enum.valueOf((Class) this.loadClass(TextCodec.decode("")), StringCodec.decode((Object) ""));
            return cons.newInstance(nmsObj, material, owner);

        } catch (Throwable t) {
            // Every Throwable, checked reflection exceptions included, reaches execute's catch
            // unchanged.
            throw sneakyThrow(t);
        }
    }

    private Object createFallback(String name) {
        try {
            String displayName = ChatColor.translateAlternateColorCodes('&', name);
            Class factoryCls   = this.loadClass(TextCodec.decode(""));
            Method factoryMtd  = factoryCls.getMethod("", String.class);
            String rawId       = StringCodec.decode((Object) "") + displayName + TextCodec.decode("");
            Object nmsObj      = factoryMtd.invoke(null, rawId);
            Class craftCls     = this.loadClass("");
            Constructor cons   = craftCls.getConstructor(this.loadClass(""), Byte.TYPE);
            // The constructor takes a primitive byte, hence Byte.TYPE above and this fixed value.
            byte qty = 2;
            return cons.newInstance(nmsObj, qty);

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private Object createFromName(String name) {
        try {
            Class itemClass    = this.loadClass(itemClassKey);
            Class nmsPackage   = this.loadClass(nmsPackageClass);
            Class enumClass    = this.loadClass(TextCodec.decode(""));
            Constructor cons   = itemClass.getConstructor(nmsPackage, enumClass);

            String displayName = ChatColor.translateAlternateColorCodes('&', name);
            Class nmsHelper    = nmsPackage.getDeclaredClasses()[0];
            Method lookup      = nmsHelper.getMethod(factoryMethodName, String.class);
            String rawId       = StringCodec.decode((Object) "") + displayName + TextCodec.decode("");
            Object nmsObj      = lookup.invoke(null, rawId);
            Enum type          = Enum.valueOf((Class) this.loadClass(StringCodec.decode((Object) "")), TextCodec.decode(""));
            return cons.newInstance(nmsObj, type);

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private Object createFromText(String text) {
        try {
            Class itemClass    = this.loadClass("");
            Class nmsPackage   = this.loadClass(nmsPackageClass);
            // Unlike the other paths, getDeclaredConstructor also finds non-public constructors.
            Constructor cons   = itemClass.getDeclaredConstructor(nmsPackage, Byte.TYPE);

            Class outerClass   = this.loadClass("");
            Class nms          = nmsPackage.getDeclaredClasses()[0];
            Method lookup      = outerClass.getDeclaredClasses()[0].getMethod("", String.class);
            String rawId       = TextCodec.decode("") + text + StringCodec.decode((Object) "");
            // The receiver is ignored when the method is static.
            Object nmsObj      = lookup.invoke(nms, rawId);
            byte qty           = 2;
            return cons.newInstance(nmsObj, qty);

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves as it is. Declaring a RuntimeException
        // return lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
