/*
 * Supplies output streams for recordings by passing the path straight to the shared FileUtils
 * instance, letting any FileNotFoundException propagate to the caller.
 */
package pl.jalbetor.lib.device.recording;

import java.io.FileNotFoundException;
import java.io.OutputStream;

import pl.jalbetor.lib.system.file.FileUtils;

/**
 * OutputStream provider with {@link FileUtils} deployed.
 *
 * @see FileUtils#openDelete(String)
 */
public class FileOutputStreamProvider implements OutputStreamProvider {
	@Override
	public OutputStream prepare(String outputFilePath) throws FileNotFoundException {
		return FileUtils.getInstance().openDelete(outputFilePath);
	}
}
