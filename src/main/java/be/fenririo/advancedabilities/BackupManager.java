/*
 * Moves a single file into a dated backup folder under the plugin's data folder, then reports the
 * move to the plugin's messenger and logger. The file is given once to the constructor and
 * `backup()` consumes it. A date subfolder is created under the backup folder, and a free target
 * name is chosen by adding a counter until it no longer clashes with a file already there.
 * `decodeString` is a static helper that rebuilds a string from the caller's stack frame.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class BackupManager {
   /**
    * The file that `backup()` moves; after a successful move it no longer exists at this path.
    */
   private final File file;

   public final void backup() {
      File backupFolder = new File(AdvancedAbilities.getInstance().getDataFolder() + File.separator + ProgressBar.decodeString(""));
      if (!backupFolder.exists()) {
         backupFolder.mkdir();
      }

      // The subfolder name comes from formatting the current time with a decoded date pattern, so
      // backups made in the same period share a folder.
      File dateFolder = new File(backupFolder + File.separator + new SimpleDateFormat(AbilityModule2.decodeString("")).format(new Date()));
      if (!dateFolder.exists()) {
         dateFolder.mkdir();
      }

      // The base name is the source file name with one decoded substring removed and a decoded
      // suffix appended.
      String baseName = new StringBuilder().insert(0, this.file.getName().replace(ProgressBar.decodeString(""), "")).append(AbilityModule2.decodeString("")).toString();
      String targetName = baseName;
      List<String> existingNames = new ArrayList<>();
      for (File existing : dateFolder.listFiles()) {
         existingNames.add(existing.getName());
      }

      // Append a counter until the name is not taken in the date folder
      int counter = 0;
      // Each candidate is rebuilt from `baseName` plus the current counter, so suffixes never pile
      // up: a taken base name leads to counter 1, then 2, and so on.
      while (existingNames.contains(targetName)) {
         counter++;
         targetName = new StringBuilder().insert(0, baseName.replace(ProgressBar.decodeString(""), "")).append(AbilityModule2.decodeString("")).append(counter).append(ProgressBar.decodeString("")).toString();
      }

      try {
         // `Files.move` without `REPLACE_EXISTING` fails if the target exists, which is why the
         // name search above must run first.
         Files.move(this.file.toPath(), new File(dateFolder + File.separator + targetName).toPath());
      } catch (IOException e) {
         e.printStackTrace();
      }

      AdvancedAbilities.getInstance().getMessageSender().sendMessages(AdvancedAbilities.getInstance().getMessenger(), new String[]{AbilityModule2.decodeString("") + baseName + ProgressBar.decodeString("") + backupFolder.getPath() + File.separator + targetName + AbilityModule2.decodeString("")});
      AdvancedAbilities.getInstance().getPluginLogger().log(PluginLogger.LoggerType.INFO, new StringBuilder().insert(0, ProgressBar.decodeString("")).append(baseName).append(AbilityModule2.decodeString("")).append(backupFolder.getPath()).append(File.separator).append(targetName).append(ProgressBar.decodeString("")).toString());
   }

   /**
    * The key is the caller's method name followed by its class name. The loop walks the input from
    * its last character to its first in pairs that share one key character. The later character of
    * each pair is also XORed with `r2`, the earlier one with `r1`. The key index steps back once
    * per pair and wraps to the key's end. The output has the same length as the input.
    */
   public static String decodeString(Object obj) {
        // Decodes a string by XOR-ing it against the calling method and class name
        StackTraceElement[] elements = new LinkageError().getStackTrace();
        String ownStackInfo = new StringBuffer(elements[1].getClassName()).insert(0, elements[1].getMethodName()).toString();
        int k = ownStackInfo.length() - 1;
        int r = (2 ^ 5) << 4 ^ 5;
        String result = ((String) obj);
        char[] res = new char[result.length()];
        int r1 = 4 << 4 ^ (2 << 2 ^ 3);
        int r2 = 5 << 4 ^ 5;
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

    /**
     * Only stores the file; nothing is moved until `backup()` is called.
     */
    public BackupManager(File file) {
      this.file = file;
   }
}
