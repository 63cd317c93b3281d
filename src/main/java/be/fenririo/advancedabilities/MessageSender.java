/*
 * Writes plugin text to the server console and builds the sorted, colour-coded list of registered
 * ability ids. The constructor captures the console sender once, and each send variant writes to
 * it, either translating & codes directly, running text through the ColorFormatter, or prepending
 * a PrefixMessenger's prefix. getLines collects ability ids from AbilityRegistry, sorts them, tags
 * each with a marker chosen by the ability's kind, then cuts the joined text into chunks of at
 * most 75 chars, carrying colour state across a cut. Only send without a prefix checks the
 * formatter for null; the other formatter paths use it directly.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.AbilityCreator;
import be.fenririo.api.advancedabilities.ability.event.target.Target;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;

public final class MessageSender {
    private ConsoleCommandSender console;
    private final ColorFormatter formatter;
    private static final char COLOR_CHAR = '&';
    /**
     * Filled in the static block with thirteen decoded strings.
     */
    public static final Object[] messageKeys;

    public final void send(String... messages) {
        // With no formatter, nothing is sent, and a NullPointerException is reported rather than
        // thrown.
        if (this.formatter != null) {
            for (final String msg : messages) {
                this.console.sendMessage(this.formatter.colorize(msg));
            }
        }
        else {
            AdvancedAbilities.getInstance().getNotifier().report(new NullPointerException(Target.decodeString("")));
        }
    }
    
    public final void sendColored(final String... messages) {
        for (final String msg : messages) {
            this.console.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
        }
    }
    
    public final void sendMessage(final PrefixMessenger prefix, final String... messages) {
        for (final String msg : messages) {
            this.console.sendMessage(new StringBuilder().insert(0, prefix.getPrefix()).append(ChatColor.translateAlternateColorCodes('&', msg)).toString());
        }
    }
    
    public final void send(final PrefixMessenger prefix, final String... messages) {
        for (final String msg : messages) {
            // Here '$' rather than '&' is the colour marker, applied to the prefix plus the
            // formatted text.
            this.console.sendMessage(ChatColor.translateAlternateColorCodes('$', new StringBuilder().insert(0, prefix.getPrefix()).append(this.formatter.colorize(msg)).toString()));
        }
    }
    
    public final String formatMessage(final PrefixMessenger prefix, final String message) {
        // The prefix argument is ignored; only the colorized message is returned.
        return this.formatter.colorize(message);
    }
    
    public final void sendMessages(final PrefixMessenger prefix, final String... messages) {
        // Delegates to sendMessage, so & codes are translated after the prefix.
        this.sendMessage(prefix, messages);
    }
    
    public MessageSender(final ColorFormatter formatter, final PluginLogger logger) {
        // Logs one message before the console sender is captured and another after it.
        logger.log(PluginLogger.LoggerType.INFO, Target.decodeString(""));
        this.formatter = formatter;
        this.console = Bukkit.getConsoleSender();
        logger.log(PluginLogger.LoggerType.INFO, KeyUtil.writeFile(""));
    }
    
    public final String format(final String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
    
    public final List<String> getLines() {
        final StringBuilder filter = new StringBuilder();
        KeyUtil.writeFile("");
        int i = 1;
        final List<Ability2> abilities = new ArrayList<Ability2>();
        final List<String> ids = new ArrayList<String>();
        for (final Ability2 ability : AbilityRegistry.getAbilities()) {
            ids.add(ability.getId());
        }
        // Natural String order; duplicate ids each resolve to the first registered ability with
        // that id, so that ability appears more than once.
        Collections.sort((List)ids);
        // Maps each sorted id back to a registered ability, scanning the registry once per id.
        for (final String id : ids) {
            final Iterator registryIterator = AbilityRegistry.getAbilities().iterator();
            while (registryIterator.hasNext()) {
                final Ability2 candidate = (Ability2)registryIterator.next();
                if (candidate.getId().equals(id)) {
                    abilities.add(candidate);
                    break;
                }
            }
        }
        final Iterator sortedIterator = abilities.iterator();
        while (sortedIterator.hasNext()) {
            final Ability2 listed = (Ability2)sortedIterator.next();
            // Each ability adds a marker and its id; the separator is left out only when the
            // counter i equals the registry size, which happens for the last entry. An ability
            // that is neither an AbilityHandle nor an AbilityCreator adds nothing but still
            // advances i.
            if (listed instanceof AbilityHandle) {
                final AbilityHandle toggleable = (AbilityHandle)listed;
                if (toggleable.isEnabled()) {
                    filter.append(Target.decodeString("")).append(listed.getId()).append((i != AbilityRegistry.getAbilities().size()) ? KeyUtil.writeFile("") : "");
                }
                else {
                    filter.append(Target.decodeString("")).append(listed.getId()).append((i != AbilityRegistry.getAbilities().size()) ? KeyUtil.writeFile("") : "");
                }
            }
            else if (listed instanceof AbilityCreator) {
                filter.append(Target.decodeString("")).append(listed.getId()).append((i != AbilityRegistry.getAbilities().size()) ? KeyUtil.writeFile("") : "");
            }
            ++i;
        }
        String listString = filter.toString();
        final int size = filter.toString().toCharArray().length;
        int j = size;
        StringBuilder tok = new StringBuilder();
        // set when the previous chunk was cut at a colour marker
        boolean splitAtColor = false;
        final List<String> lines = new ArrayList<String>();
        // Each round takes the first min(j, 75) chars of listString; j starts at the total length
        // and drops by 75 per round, so a 160-char list runs with j at 160, 85 and 10 and yields
        // three lines.
        do {
            if (tok.toString().equals(Target.decodeString("")) || tok.toString().equals(KeyUtil.writeFile(""))) {
                tok = new StringBuilder("");
            }
            else {
                tok = new StringBuilder(tok.toString());
            }
            final StringBuilder tmp = new StringBuilder(tok.toString());
            int count = 1;
            char[] array2;
            for (int n2 = (array2 = listString.substring(0, (j < 75) ? j : 75).toCharArray()).length, n = 0; n < n2; ++n) {
                final char ch = array2[n];
                if (splitAtColor) {
                    tmp.append(Target.decodeString(""));
                    splitAtColor = false;
                }
                // On the chunk's last char, a '$' is not copied; splitAtColor instead makes the
                // next chunk open with a marker.
                if (count >= ((j < 75) ? j : 75) && ch == '$') {
                    splitAtColor = true;
                    tok = new StringBuilder(KeyUtil.writeFile(""));
                    break;
                }
                // A '$' restarts tok with the marker text; other chars are collected into tok only
                // while it equals the decoded value.
                if (ch == '$') {
                    tok = new StringBuilder(KeyUtil.writeFile(""));
                }
                else if (tok.toString().equals(Target.decodeString(""))) {
                    tok.append(ch);
                }
                ++count;
                tmp.append(ch);
            }
            // Removes the processed chunk text from listString before the next round.
            listString = listString.replace(listString.substring(0, (j < 75) ? j : 75), "");
            String line = tmp.toString();
            // Strips a leading marker of 4, 6, 6 or 2 chars, depending on which decoded prefix
            // matches first.
            if (line.startsWith(KeyUtil.writeFile(""))) {
                line = line.substring(4);
            }
            else if (line.startsWith(Target.decodeString(""))) {
                line = line.substring(6);
            }
            else if (line.startsWith(KeyUtil.writeFile(""))) {
                line = line.substring(6);
            }
            else if (line.startsWith(Target.decodeString(""))) {
                line = line.substring(2);
            }
            j -= 75;
            // '$' codes in the finished line become Minecraft colour codes.
            lines.add(ChatColor.translateAlternateColorCodes('$', line));
        } while (j > 0);
        return lines;
    }
    
    public final String format(final PrefixMessenger prefix, final String message) {
        return new StringBuilder().insert(0, prefix.getPrefix()).append(this.formatter.colorize(message)).toString();
    }
    
    static {
        messageKeys = new String[] { KeyUtil.writeFile(""), Target.decodeString(""), KeyUtil.writeFile(""), Target.decodeString(""), KeyUtil.writeFile(""), Target.decodeString(""), KeyUtil.writeFile(""), Target.decodeString(""), KeyUtil.writeFile(""), Target.decodeString(""), KeyUtil.writeFile(""), Target.decodeString(""), KeyUtil.writeFile("") };
    }
}
