package pl.jalbetor.lib.device.recording;

import java.io.InputStream;

import pl.jalbetor.lib.system.file.FileUtils;

/**
 * InputStream provider with {@link FileUtils} deployed.
 *
 * @see FileUtils#openFile(String)
 */
public class FileInputStreamProvider implements InputStreamProvider {
	@Override
	public InputStream prepare(String inputFilePath) {
		// Returns whatever FileUtils gives back; FilePlayer treats a null stream as a file it
		// cannot open.
		return FileUtils.getInstance().openFile(inputFilePath);
	}
}
