/*
 * Archive helpers. zipFiles writes a list of files and directories into one zip and deletes each
 * source after adding it. addDirectoryToZip recurses through directories, addFileToZip copies each
 * file's bytes into an entry, and joinPath builds the entry names. gzipFile compresses one file
 * under a name chosen not to clash with a supplied file list. zipFiles and addFileToZip rethrow
 * failures through sneakyThrow, while gzipFile only prints IOExceptions.
 */
package be.fenririo.advancedabilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	
	public static void zipFiles(File currentFile, List<File> pFiles) {
		 try {
	            ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(currentFile));
	            // DEFAULT_COMPRESSION selects the zlib default level.
	            zipOut.setLevel(Deflater.DEFAULT_COMPRESSION);

	            Iterator<File> iterator = pFiles.iterator();

	            while(iterator.hasNext()) {
	                File file = iterator.next();
	                if (file.isDirectory()) {
	                    // Top-level items start with an empty path, so entry names begin with each
	                    // listed item's own name.
	                    addDirectoryToZip(zipOut, "", file);
	                } else {
	                    addFileToZip(zipOut, "", file);
	                }

	                // The source is deleted right after its entries are written, before later
	                // items are processed.
	                file.delete();
	            }

	            zipOut.flush();
	            // Closing the stream writes the zip's central directory.
	            zipOut.close();
	        } catch (Throwable thrown) {
	            throw sneakyThrow(thrown);
	        }
		
	}
	
	/**
	 * Decodes a string, using the calling class and method names as the key.
	 */
	public static String decodeString(Object encoded) {
		StackTraceElement caller = new LinkageError().getStackTrace()[1];
		String key = new StringBuffer(caller.getMethodName()).insert(0, caller.getClassName()).toString();
		int lastKeyIndex = key.length() - 1;
		int spareMask = 4 << 4 ^ 1 << 1;
		String value = (String) encoded;
		int length = value.length();
		char[] result = new char[length];
		int secondMask = (2 ^ 5) << 4 ^ 4 << 1;
		int firstMask = (2 ^ 5) << 3 ^ (2 ^ 5);
		int keyIndex = lastKeyIndex;
		int i = length - 1;

		while (i >= 0) {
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
	
	public static void gzipFile(File pFile, File pToCompress, File[] pJar) {
		try {
			List<String> jarFilesInFolder = new ArrayList<String>();
			
			for(File file : pJar) {
				jarFilesInFolder.add(file.getName());
			}
			
			
			// The counter starts at 1, so the first clash yields the name, a separator and 2, then
			// 3, and so on until the name with the suffix is absent from the list.
			int counter = 1;
			String zipName = pToCompress.getName();
			
			while(jarFilesInFolder.contains(zipName + ArchiveNames.decodeString(""))) {
				zipName = new StringBuilder().insert(0, pToCompress.getName()).append(AbstractOrdered.decodeString("")).append(++counter).toString();
			}
			
			// The output sits beside pToCompress, with its name swapped for the chosen one. The
			// bytes themselves come from pFile.
			File zipped = new File(pToCompress.getPath().replace(pToCompress.getName(), zipName + ArchiveNames.decodeString("")));
			
			
			
			FileInputStream is = new FileInputStream(pFile);
			FileOutputStream out = new FileOutputStream(zipped);
			GZIPOutputStream gos = new GZIPOutputStream(out);
			
			byte[] buffer = new byte[1024];
			int len;
			
			while((len = is.read(buffer)) != -1) {
				gos.write(buffer, 0, len);
			}
			// Closing the gzip stream writes the gzip trailer and closes out as well, which makes
			// the next close a no-op.
			gos.close();
			out.close();
			is.close();
			
		}catch(IOException ex) {
			ex.printStackTrace();
		}
	}
	
	private static void addFileToZip(ZipOutputStream pZip, String pPath, File pToAdd) {
        try {
            // Unreadable files are skipped without an entry.
            if (!pToAdd.canRead()) {
                return;
            }

            ZipEntry zipEntry = new ZipEntry(joinPath(pPath, pToAdd.getName()));
            pZip.putNextEntry(zipEntry);
            FileInputStream fileinputstream = new FileInputStream(pToAdd);
            byte[] writeBuffer = new byte[4092];
            int length = 0;

            while((length = fileinputstream.read(writeBuffer)) != -1) {
                pZip.write(writeBuffer, 0, length);
            }

            fileinputstream.close();
            // Each entry must be closed before the next putNextEntry.
            pZip.closeEntry();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
	
	private static void addDirectoryToZip(ZipOutputStream zipOut, String path, File file) {
        // An unreadable directory is skipped together with all of its contents.
        if (!file.canRead()) {
            return;
        }

        File[] files = file.listFiles();
        // The directory's own name is added to the path, so nested entries keep the folder
        // structure. Empty directories produce no entry.
        path = joinPath(path, file.getName());
        int count = files.length;

        for(int index = 0; index < count; ++index) {
            File f = files[index];
            if (f.isDirectory()) {
                addDirectoryToZip(zipOut, path, f);
            } else {
                addFileToZip(zipOut, path, f);
            }
        }

    }
	
	private static String joinPath(String pStart, String pPath) {
        // A null or empty start returns pPath unchanged, so top-level entry names don't begin with
        // the separator.
        if (pStart != null && !pStart.isEmpty()) {
            return new StringBuilder().insert(0, pStart).append(AbstractOrdered.decodeString("")).append(pPath).toString();
        } else {
            return pPath;
        }
    }
	
	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The erased cast lets any Throwable, checked or not, leave a method that declares none.
		throw (T) thrown;
	}
	
	
	public ZipUtil() {
		super();
	}

}
