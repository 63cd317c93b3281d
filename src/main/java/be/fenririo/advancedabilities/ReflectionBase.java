/*
 * Base for abilities whose result is delivered to a player through reflection. Subclasses
 * implement execute. runAbility adds the player id to the caller's arguments, calls execute, and
 * sends the result either as a chat message or through a reflective chain on the player object.
 * loadClass resolves names against a prefix built once per instance from the running server's
 * package name.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.event.target.Target;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.Bukkit;

public abstract class ReflectionBase {
    // XOR-decodes the string with a key built from the calling method and class name
    public static String decode(Object obj) {
        // Index 1 of the stack trace is the method that called decode, so the output changes if
        // that method or its class is renamed or moved.
        final StackTraceElement caller = new LinkageError().getStackTrace()[1];
        final String key = new StringBuffer(caller.getMethodName()).append(caller.getClassName()).toString();
        final int keyEnd = key.length() - 1;
        final int unusedMask = (3 ^ 5) << 4 ^ (3 << 2 ^ 1);
        final String str = (String) obj;
        final int length = str.length();
        final char[] charArrayBuffer = new char[length];
        final int oddMask = (3 ^ 5) << 3 ^ (2 ^ 5);
        final int evenMask = 1 << 3 ^ 2;
        int n = keyEnd;
        int n4 = length - 1;
        // Walks the input from the end in pairs: the later character is mixed with evenMask, the
        // earlier with oddMask, and both with the same key character. The key index steps back
        // once per pair and wraps to the end of the key after zero.
        while (n4 >= 0) {
            final int first = n4--;
            charArrayBuffer[first] = (char) (evenMask ^ (str.charAt(first) ^ key.charAt(n)));
            if (n4 < 0) {
                break;
            }
            final int second = n4--;
            charArrayBuffer[second] = (char) (oddMask ^ (str.charAt(second) ^ key.charAt(n)));
            n--;
            if (n < 0) {
                n = keyEnd;
            }
        }
        return new String(charArrayBuffer);
    }

    private final ServerAdapter context;

    /**
     * Prepends nmsPrefix to the given name; an unknown class prints a stack trace and returns null
     * to the caller.
     */
    public final Class<?> loadClass(String var17) {
        try {
			return Class.forName(new StringBuilder().insert(0, nmsPrefix).append(var17).toString());
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public abstract Object execute(Object... args);

    /**
     * Does nothing unless handler is non-null, has a session and args is non-null. The player id
     * goes after the caller's arguments, so execute finds it at the last index. An Object array
     * result is handled element by element, a matching string sends args[0] as a formatted
     * message, and any other result goes once through the reflective chain.
     */
    public final void runAbility(PlayerData handler, Object... args) {
        try {
            if (handler != null && args != null && handler.hasSession())
                if (args.length > 0) {
                    final ArrayList<Object> arrayListBuffer = new ArrayList<Object>(Arrays.asList(args));
                    arrayListBuffer.add(handler.getPlayerId());
                    final Object execute = execute(arrayListBuffer.toArray());
                    if (execute instanceof Object[]) {
                        for (final Object object : (Object[]) execute) {
                            // A marker string in the result array sends the formatted first
                            // argument instead of passing that element through reflection.
                            if (object instanceof String && object.equals(AbilityException5.decrypt((Object) ""))) {
                                handler.getSession().getPlayer().sendMessage(AdvancedAbilities.getInstance().getMessageSender().format((String) args[0]));
                                continue;
                            }
                            final Object invoke = handler.getSession().getPlayer().getClass().getMethod(Target.decodeString("")).invoke(handler.getSession().getPlayer());
                            final Object invoke2 = invoke.getClass().getField(AbilityException5.decrypt((Object) "")).get(invoke);
                            final Method method = invoke2.getClass().getMethod(Target.decodeString(""), loadClass(AbilityException5.decrypt((Object) "")));
                            method.invoke(invoke2, object);
                        }
                    } else if (execute instanceof String && execute.equals(Target.decodeString(""))) {
                        handler.getSession().getPlayer()
                            .sendMessage(AdvancedAbilities.getInstance().getMessageSender().format((String) args[0]));
                    } else {
						final Object b = handler.getSession().getPlayer();
						final Method method = b.getClass().getMethod(AbilityException5.decrypt((Object) ""));
						final Object invoke3 = method.invoke(handler.getSession().getPlayer());
						final Class<?> clazz = invoke3.getClass();
						final Field field = clazz.getField(Target.decodeString(""));
						final Object obj = field.get(invoke3);
						final Class<?> clazz2 = obj.getClass();
						final Method otherMethod = clazz2.getMethod(AbilityException5.decrypt((Object) ""), new Class[] {
								loadClass(Target.decodeString(""))
						});

						otherMethod.invoke(obj, execute);
                    }
                } else {
                    // An empty argument list is logged with the player's name and then thrown as
                    // PacketSendException, which the catch below reports like any other failure.
                    AdvancedAbilities.getInstance().getPluginLogger().log(PluginLogger.LoggerType.ERROR,
                        Target.decodeString("") + handler.getSession().getPlayer().getName()
                            + AbilityException5.decrypt((Object) ""));
                    PacketSendException exception;
                    throw exception =
						new PacketSendException(Target.decodeString(""));
                }
        } catch (Exception ex) {
            // Exception thrown when using custom ability
            AdvancedAbilities.getInstance().getNotifier()
                .report(new PacketSendException(AbilityException5.decrypt((Object) ""), ex));
            // Every failure, reflection errors included, is reported to the notifier and logged;
            // nothing is rethrown.
            AdvancedAbilities.getInstance().getPluginLogger().log(PluginLogger.LoggerType.ERROR,
                Target.decodeString(""));
        }
    }

    public final ServerAdapter getContext() {
        return context;
    }

    public ReflectionBase(ServerAdapter context) {
        this.context = context;
    }

    private final String nmsPrefix;

    {
        // Runs before the constructor body of every instance and needs a running Bukkit server.
        // The split package name must have at least four parts, or construction fails with
        // ArrayIndexOutOfBoundsException.
        nmsPrefix = AbilityException5.decrypt((Object) "") + Bukkit.getServer().getClass().getPackage().getName()
            .replace(Target.decodeString(""), AbilityException5.decrypt((Object) "")).split(Target.decodeString(""))[3]
            + AbilityException5.decrypt((Object) "");
    }
}
