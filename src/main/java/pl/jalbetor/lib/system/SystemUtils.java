/*
 * Reads JVM system properties to report the operating system name and whether the VM is 64-bit. It
 * can also change the native library search path at runtime.
 */
package pl.jalbetor.lib.system;

import java.lang.reflect.Field;

import pl.jalbetor.lib.util.log.Log;

public class SystemUtils {
	private SystemUtils(){
	}
	
	/**
	 * Properties are checked in order: os.arch, then the data model, then the IBM bitmode, and
	 * finally any "64" in the VM name. For example, an os.arch of "aarch64" matches no arch test
	 * and is decided by the later properties.
	 */
	public static boolean is64BitVM() {
		
		final String arch = System.getProperty("os.arch");
		if ("amd64".equals(arch)) return true;
		if ("x86_64".equals(arch)) return true;
		if ("x86".equals(arch)) return false;
		
		final String model = System.getProperty("sun.arch.data.model");
		if ("64".equals(model)) return true;
		if ("32".equals(model)) return false;
		
		final String bitmode = System.getProperty("com.ibm.vm.bitmode");
		if ("64".equals(bitmode)) return true;
		if ("32".equals(bitmode)) return false;

		final String name = System.getProperty("java.vm.name");
		return (name != null && name.contains("64"));
		
	}
	
	public static String getSystemName() {
		return System.getProperty("os.name");
	}

	public static void setLibraryPath(final String path) {
		System.setProperty("java.library.path", path);
		
		try {
		    // Clearing ClassLoader's cached sys_paths makes the next native library load re-read
		    // java.library.path, so the new value takes effect. Any failure here is only logged.
		    final Field fieldSysPath = ClassLoader.class.getDeclaredField("sys_paths");
		    fieldSysPath.setAccessible(true);
			fieldSysPath.set(null, null);

		} catch (final Exception e) {
			Log.e(e);
		}
	} 
}
