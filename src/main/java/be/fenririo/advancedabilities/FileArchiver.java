/*
 * Moves or copies one plugin data file into a date-named subfolder of an archive folder under the
 * plugin's data folder. If the name is already taken there, a numbered name is chosen. The old and
 * new names are then reported through the plugin's message sender and logged as a warning. archive
 * moves the file and repoints this instance at the new location; backup copies the file and
 * deletes the original, but leaves the instance on the old path. restoreFiles is static and moves
 * every plain file in the archive folder into one subfolder of it.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class FileArchiver
{
    /**
     * The file being handled. archive replaces it with the destination, but only after a
     * successful move.
     */
    private File f;

    // XORs the characters from the last one backwards, alternating between two keys
    public static String decode(Object o) {
        // The cast throws ClassCastException for a non-String argument and the length call throws
        // NullPointerException for null.
        String s = (String) o;
        char[] a = new char[s.length()];
        int k = 1 << 3 ^ 5;
        int l = (3 ^ 5) << 4 ^ (2 << 2 ^ 3);
		// Walking from the end, the key alternates l, k, l and so on. The break covers odd
		// lengths: for three characters, index 2 uses l, index 1 uses k, index 0 uses l, and then
		// the loop exits before the second write could reach index -1.
		for (int i = a.length - 1 ; i >= 0 ; ) {
        	a[i] = (char) (s.charAt(i) ^ l);
        	i--;
        	if (i < 0) break;
        	a[i] = (char) (s.charAt(i) ^ k);
        	i--;
        }
        return new String(a);
    }

    public FileArchiver(File fi)
    {
        f = fi;
    }

    public static void restoreFiles()
    {
        File dir = new File(AdvancedAbilities.getInstance()
                .getDataFolder()
                + File.separator
                + AbstractOrdered.decodeString(""));
        // There is nothing to restore when the archive folder is absent. Only plain files are
        // moved, so existing subfolders, including the destination itself, stay where they are.
        if(! dir.exists()) return;
        for(File f : dir.listFiles()) {
        	if(!f.isDirectory()) {
                File f1 = new File(dir
                        + File.separator
                        + PlayerAbilityApi.decodeString(""));
                if(! f1.exists())
                {
                    // Created when the first plain file is found. mkdir makes only this one level,
                    // which is enough because dir is known to exist.
                    f1.mkdir();
                }
                try
                {
                	// Files.move without options throws if the destination name already exists.
                	// The exception is printed and the loop goes on with the next file.
                	Files.move(f.toPath(), new File(f1
                            + File.separator + f.getName()).toPath());
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public final FileArchiver archive()
    {
        File dir = new File(AdvancedAbilities.getInstance()
                .getDataFolder() + File.separator
                + AbstractOrdered.decodeString(""));
        if(! dir.exists()) {
            dir.mkdir();
        }

        // The subfolder name is the current time formatted with a fixed pattern, so every call
        // within one formatted period shares a folder.
        File dir1 = new File(dir + File.separator
                + new SimpleDateFormat(
                        PlayerAbilityApi.decodeString("")).format(new Date()));
        if(! dir1.exists()) {
            dir1.mkdir();
        }

        String filename = f.getName();
        String filename1 = f.getName();
        // Snapshot of the names already in the dated folder. Each retry rebuilds the candidate
        // from the original name: a substring is removed, then a separator, the counter and a
        // trailing string are added. If the plain name and counter 1 are both taken, the loop
        // stops at counter 2.
        List l = new ArrayList<>();
        for(File f : dir1.listFiles()) {
            l.add(f.getName());
        }
        int i = 0;
        while(l.contains(filename1)) {
            i++ ;
            filename1 = new StringBuilder().insert(0, filename.replace(AbstractOrdered.decodeString(""),
            		"")).append(PlayerAbilityApi.decodeString("")).append(i).append(AbstractOrdered.decodeString("")).toString();
        }

        Path pf = f.toPath();
        try
        {
            File f1 = new File(dir1 + File.separator + filename1);
            // f is updated only if the move succeeds. On IOException the trace is printed, and the
            // messages below are sent in either case with filename1.
            Files.move(pf, f1.toPath());
            f = f1;
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        AdvancedAbilities.getInstance().getMessageSender().send(
                AdvancedAbilities.getInstance().getMessenger(),
                new String[]{PlayerAbilityApi.decodeString("")
                        + filename + AbstractOrdered.decodeString("") + filename1
                        + PlayerAbilityApi.decodeString("")});
        AdvancedAbilities
		.getInstance()
		.getPluginLogger()
		.log(PluginLogger.LoggerType.WARNING,
				new StringBuilder().insert(0, AbstractOrdered.decodeString(""))
			.append(filename)
			.append(PlayerAbilityApi.decodeString("")).toString());
        // Returns this so a caller can chain, for example archive().getFile().
        return this;
    }
    
    public final void backup()
    {
        File dir = new File(AdvancedAbilities.getInstance()
                .getDataFolder() + File.separator
                + AbstractOrdered.decodeString(""));
        if(! dir.exists()) {
            dir.mkdir();
        }

        File dir1 = new File(dir + File.separator
                + new SimpleDateFormat(
                        PlayerAbilityApi.decodeString("")).format(new Date()));
        if(! dir1.exists()) {
            dir1.mkdir();
        }

        String filename = f.getName();
        String filename1 = f.getName();
        List l = new ArrayList<>();
        for(File f : dir1.listFiles()) {
            l.add(f.getName());
        }
        int i = 0;
        while(l.contains(filename1)) {
            i++ ;
            filename1 = new StringBuilder()
            		.insert(0, filename.replace(AbstractOrdered.decodeString(""), ""))
            		.append(PlayerAbilityApi.decodeString("")).append(i)
                    .append(AbstractOrdered.decodeString("")).toString();
        }

        Path pf = f.toPath();
        try
        {
            File f1 = new File(dir1 + File.separator + filename1);
            // Copies and then deletes, so f still refers to the original path after the call. The
            // boolean that delete returns is not checked.
            Files.copy(pf, f1.toPath());
            f.delete();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        AdvancedAbilities.getInstance().getMessageSender().send(
                AdvancedAbilities.getInstance().getMessenger(),
                new String[]{PlayerAbilityApi.decodeString("")
                        + filename + AbstractOrdered.decodeString("") + filename1
                        + PlayerAbilityApi.decodeString("")});
        AdvancedAbilities
		.getInstance()
		.getPluginLogger()
		.log(PluginLogger.LoggerType.WARNING,
				new StringBuilder().insert(0, AbstractOrdered.decodeString(""))
			.append(filename)
			.append(PlayerAbilityApi.decodeString("")).toString());
    }

    public final File getFile()
    {
        return f;
    }

}
