package com.lordara.provider;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/** Reading of a jar's manifest or signature file (main attributes and per-entry sections). */
public class JarUtils {
	public static void readMFManifest(Attributes main, Map entries, InputStream is) throws IOException {
		Manifest mf = new Manifest(is);
		main.putAll(mf.getMainAttributes());
		entries.putAll(mf.getEntries());
	}
}
