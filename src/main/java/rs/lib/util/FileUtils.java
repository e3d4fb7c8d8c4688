package rs.lib.util;

import android.net.Uri;

import rs.core.Logger;
import rs.lib.mp.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {
	/**
	 * Reads text file with unicode encoding. 
	 * @throws IOException
	 */
	static public String readText (File file) throws IOException {
		// The reader uses the platform default charset, not a fixed Unicode encoding.
		FileReader reader = new FileReader(file);
		// The file length in bytes is enough chars; the reads go on until the end of the file.
		char[] buffer = new char[(int)file.length()];
		StringBuilder out = new StringBuilder();
		for (int n; (n = reader.read(buffer)) > 0; ) out.append(buffer, 0, n);
		reader.close();
		return out.toString();
	}
	/**
	 * Copies file.
	 * @return the copied file, or null if a file could not be opened
	 * @throws IOException 
	 */
	static public File copyFile (File src, File dest) throws IOException {
		// The returned File is built fresh from dest's path.
		File outputFile = new File(dest.getPath());
		
		FileChannel inputChannel = null;
		FileChannel outputChannel = null;
      try {
      	inputChannel = new FileInputStream(src).getChannel();
      	outputChannel = new FileOutputStream(outputFile).getChannel();
			
         // Copies the whole source starting at position 0. FileOutputStream has already truncated
         // any existing destination.
         inputChannel.transferTo(0, inputChannel.size(), outputChannel);
      	
      }catch (FileNotFoundException e) {
      	Logger.logError(e);
      	return null;
      } finally {
         // Either channel may still be null if opening the other one failed.
         if ( inputChannel != null) inputChannel.close();
         if (outputChannel != null) outputChannel.close();
      }
		return outputFile;
	}
	
	/**
	 * Copies files to the destination directory.
	 * @param path The root directory.
	 * @param outDir Destination directory.
	 * @param files Relative to root, excluding root path.
	 * @return false if a source file is missing or something could not be copied
	 */
	static public boolean copyFiles (File path, File outDir, String[] files) {
		boolean isSuccess = true;
		for (String filename : files) {
			File src = new File(path.getAbsolutePath(), filename);
			File dest = new File(outDir.getAbsolutePath(), filename);
			// A missing source stops the whole batch at once. Files copied before it stay in
			// place.
			if (!src.exists()) {
				isSuccess = false;
				return isSuccess;
			}

			try {
				File parent = dest.getParentFile();
				// If mkdirs fails, the batch is marked failed and only this file is skipped.
				if (!parent.exists()) {
					boolean success = parent.mkdirs();
					isSuccess &= success;
					if (!success)
						continue;
				}

				isSuccess &= copyFile(src, dest) != null;
			} catch (Exception e) {
				ErrorReporter.report(e);
				isSuccess = false;
			} 
		}
		return isSuccess;
	}
	static public boolean isImageUri (Uri uri) {
		if (uri == null) return false;
		
      String lastPathSegment = uri.getLastPathSegment();
      if (lastPathSegment == null) return false;
      
		// Lower-casing lets ".PNG" match here. isImageFileName compares case-sensitively.
		String ln = lastPathSegment.toLowerCase();
		return ln.endsWith(".png") || ln.endsWith(".jpg");
		
	}
	static public boolean isImageMimeType (String mimeType) {
		if (mimeType == null) return false;
		if (   mimeType.startsWith("image")
				&& (   mimeType.contains("jpeg")
					|| mimeType.contains("png")
				)
			|| mimeType.equals("image/*")) return true;
		
		return false;
	}
	static public boolean isImageFileName (String fname) {
		if (   fname.endsWith(".png")
			    || fname.endsWith(".jpg")) return true;
		
		return false;
	}
	/**
	 * 
	 * @param url hostname+path
	 */
	static public boolean isUrl (String url) {
		if (url == null) return false;
		
		// Only checks that a scheme separator appears somewhere in the string.
		return url.indexOf("://") != -1;
	}
	/**
	 * Deletes path directory.
	 */
	static public boolean deleteRecursively (File path) {
		File[] fileList = null;
		if (path.exists()) {
			fileList = path.listFiles();
			if (fileList != null) {
				int len = fileList.length;
				for (int i = 0; i < len; i++) {
					// Children are deleted depth-first, because a directory can only be deleted
					// once it is empty.
					if (fileList[i].isDirectory())
						deleteRecursively(fileList[i]);
					else
						fileList[i].delete();
				}
			}
		} 
		// The result covers only deleting path itself. It is false if any child survived or if
		// path never existed.
		return path.delete();
	}
}
