package pl.jalbetor.ips.supportmanager.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class provides functions for files.
 * 
 */
public class FileUtils {
	
	/**
	 * Generates file name in the following format: <i>prefix</i>_yyyyMMdd_HHmmss.<i>extension</i>
	 * 
	 * @param prefix - file prefix
	 * @param extension - file extension without "."
	 * @return generated file name
	 */
	public static String generateFileName(String prefix, String extension){
		// A new formatter per call, since SimpleDateFormat is not thread-safe. Two calls in the
		// same second give the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return prefix + "_" + dateFormat.format(new Date()) + "." + extension;
	}
}
