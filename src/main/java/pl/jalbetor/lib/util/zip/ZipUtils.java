/*
 * Static helpers that read zip data one entry at a time through ZipInputStream: counting entries,
 * listing names, testing for a name, reading one entry's lines, and extracting to disk. Each
 * public method except getOpenedContent wraps its source in a buffered ZipInputStream, calls
 * closeEntry after each entry, and closes the whole stream through FileUtils in an outer finally,
 * so a caller's InputStream is closed on return.
 */
package pl.jalbetor.lib.util.zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import pl.jalbetor.lib.lang.StringUtils;
import pl.jalbetor.lib.system.async.Callback;
import pl.jalbetor.lib.system.file.FileUtils;
import pl.jalbetor.lib.system.file.PathGenerator;

public final class ZipUtils {
	
	private ZipUtils(){
	}
	
	/**
	 * Counts every entry, directories included; the stream is consumed and closed afterwards.
	 */
	public static int entriesCount(InputStream inBuff) throws IOException{
		ZipInputStream inputStream = null;
		int counter = 0;
		try {
			inputStream = new ZipInputStream(new BufferedInputStream(inBuff));
			while(inputStream.getNextEntry() != null){
				++counter;
				inputStream.closeEntry();
			}
		} finally {
			FileUtils.getInstance().close(inputStream);
		}
		return counter;
	}
	
	/**
	 * Stops at the first exact name match; returning inside the loop still runs both finally
	 * blocks.
	 */
	public static boolean exist(String filePath, String entryName) throws IOException{
		ZipInputStream inBuff = null;
		try {
			inBuff = new ZipInputStream(new BufferedInputStream(new FileInputStream(filePath)));

			ZipEntry entry;
			while((entry = inBuff.getNextEntry()) != null){
				try {
					if(entryName.equals(entry.getName()))
						return true;
				} finally {
					inBuff.closeEntry();
				}
			}
		} finally {
			FileUtils.getInstance().close(inBuff);
		}
		return false;
	}
	
	public static Collection<String> getContent(String filePath) throws IOException{
		ZipInputStream inBuff = null;
		try{
			inBuff = new ZipInputStream(new BufferedInputStream(new FileInputStream(filePath)));
			return getOpenedContent(inBuff);
		} finally {
			FileUtils.getInstance().close(inBuff);
		}
	}
	
	/**
	 * Reads from the stream's current position to its end and leaves closing to the caller, which
	 * lets getContent reuse it.
	 */
	public static List<String> getOpenedContent(ZipInputStream inBuff) throws IOException{
		List<String> files = new LinkedList<String>();
		ZipEntry entry;
		while((entry = inBuff.getNextEntry()) != null){
			try {
				files.add(entry.getName());
			} finally {
				inBuff.closeEntry();
			}
		}
		
		return files;
	}
	
	/**
	 * Returns the lines of the first entry named fileName, or null when none matches; the return
	 * value is read before the finally calls closeEntry.
	 */
	public static List<String> readLinesFromZip(String fileName, InputStream inputStream) throws IOException{
		ZipInputStream inBuff = null;
		try {
			inBuff = new ZipInputStream(new BufferedInputStream(inputStream));
			
			ZipEntry entry;
			while((entry = inBuff.getNextEntry()) != null){
				try {
					if(fileName.equals(entry.getName())){
						return FileUtils.getInstance().readLinesToList(inBuff);
					}
				} finally {
					try {
						inBuff.closeEntry();
					} catch (IOException e) {
					}
				}
			}
		} finally {
			FileUtils.getInstance().close(inBuff);
		}
		
		return null;
	}
	
	/**
	 * Writes each file entry to the path the generator returns for its name after
	 * StringUtils.stripExtension; directory entries are skipped.
	 */
	public static void unzip(PathGenerator<String> destDir, InputStream inputStream) throws IOException{
		ZipInputStream inBuff = null;
		try {
			inBuff = new ZipInputStream(new BufferedInputStream(inputStream));
			
			ZipEntry entry;
			while((entry = inBuff.getNextEntry()) != null){
				try {
					if(entry.isDirectory())
						continue;
					if(!isRelativeWithinRoot(entry.getName()))
						throw new IOException("Entry outside of target directory: " + entry.getName());
					FileUtils.getInstance().writeStreamToFile(inBuff, destDir.getPath(StringUtils.stripExtension(entry.getName())));
				} finally {
					inBuff.closeEntry();
				}
			}
		} finally {
			FileUtils.getInstance().close(inBuff);
		}
	}
	
	/**
	 * Rejects names that start with a slash or backslash, absolute names, and names with a ".."
	 * segment on either separator; "a/../../b" fails, "a/b..c" passes.
	 */
	private static boolean isRelativeWithinRoot(String name){
		if(name.startsWith("/") || name.startsWith("\\") || new File(name).isAbsolute())
			return false;
		for(String part : name.split("[/\\\\]")){
			if("..".equals(part))
				return false;
		}
		return true;
	}
	
	/**
	 * Same as the four-argument form with overwrite true; the count is dropped.
	 */
	public static void unzip(String destDir, InputStream inputStream, WeakReference<Callback<Integer>> progressCall) throws IOException{
		ZipUtils.unzip(destDir, inputStream, true, progressCall);
	}
	
	public static int unzip(String destDir, InputStream inputStream, boolean overwrite, WeakReference<Callback<Integer>> progressCall) throws IOException{
		FileUtils.getInstance().createDirectory(destDir);
		String destRoot = new File(destDir).getCanonicalPath();
		ZipInputStream inBuff  = null;
		int counter = 0;
		try {
			inBuff = new ZipInputStream(new BufferedInputStream(inputStream));
			
			ZipEntry entry;
			while((entry = inBuff.getNextEntry()) != null){
				++counter;
				try {
					String filePath = destDir + File.separator + entry.getName();
					File file = new File(filePath);
					// reject entries that would resolve outside the destination directory
					String canonicalPath = file.getCanonicalPath();
					// With root "/tmp/out", entry "../x" resolves to "/tmp/x" and is rejected; the
					// appended separator keeps "/tmp/outside" from passing the prefix test.
					if(!canonicalPath.equals(destRoot) && !canonicalPath.startsWith(destRoot + File.separator))
						throw new IOException("Entry outside of target directory: " + entry.getName());
					// When overwrite is false, existing paths stay untouched, but the entry still
					// counts toward counter and progress.
					if(!file.exists() || overwrite == true){
						if(entry.isDirectory())
							FileUtils.getInstance().createDirectory(filePath);
						else
							FileUtils.getInstance().writeStreamToFile(inBuff, filePath);
					}
						
					// The callback is held weakly, so once collected it stops getting progress;
					// for three entries it receives 1, 2, 3 and the method returns 3.
					if(progressCall != null){
						Callback<Integer> callback = progressCall.get();
						if(callback != null)
							callback.callback(counter);
					}
				} finally {
					inBuff.closeEntry();
				}
			}
		} finally {
			FileUtils.getInstance().close(inBuff);
		}
		return counter;
	}
}
