/*
 * Maps string keys to local files. get returns a key's file path only when a readable regular file
 * exists there, and null otherwise. download fetches the key's URI and writes the response to the
 * key's file path. It does so only when a URI generator is set and network access is enabled.
 * Download failures are logged and swallowed, so a caller learns of success only through a later
 * get.
 */
package pl.jalbetor.lib.system.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import pl.jalbetor.lib.database.DownloadStorage;
import pl.jalbetor.lib.database.ReadOnlyStorage;
import pl.jalbetor.lib.net.ConnectionUtils;
import pl.jalbetor.lib.util.log.Log;

public class DownloadFileStorage implements DownloadStorage <String>, ReadOnlyStorage<String, String>{
	
	private PathGenerator<String> mUriGenerator;
	private final PathGenerator<String> mFilePathGenerator;
	
	public DownloadFileStorage(PathGenerator<String> filePathGenerator) {
		mFilePathGenerator = filePathGenerator;
	}

	@Override
	public void download(String key) {
		// Without a URI generator, or with the network switched off, download silently does
		// nothing.
		if (mUriGenerator == null || !ConnectionUtils.isEnabled()) return;
		try {
			InputStream in = ConnectionUtils.openInputStream(mUriGenerator.getPath(key));
			try {
				store(in, key);
			} finally {
				// The response stream is closed whether or not storing succeeded.
				in.close();
			}
		} catch (Exception e) {
			Log.e(e);
		}
	}

	@Override
	public String get(String key) {
		String path = mFilePathGenerator.getPath(key);
		File file = new File(path);
		if (file.exists() && file.isFile() && file.canRead()) {
			return path;
		} else {
			return null;
		}
	}

	@Override
	public void setUriGenerator(PathGenerator<String> uriGenerator) {
		mUriGenerator = uriGenerator;
	}
	
	public void store(InputStream in, String key) throws IOException {
		FileUtils.getInstance().writeStreamToFile(in, mFilePathGenerator.getPath(key));
	}

}
