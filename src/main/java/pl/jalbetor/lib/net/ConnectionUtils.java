/*
 * Opens URL connections with fixed connect and read timeouts, can send a request body first, and
 * can save a response to a file. A process-wide static switch gates all network access. While the
 * switch is off, every open attempt throws IOException before any connection is made.
 */
package pl.jalbetor.lib.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import pl.jalbetor.lib.system.file.FileUtils;

public final class ConnectionUtils {
	/**
	 * The switch is checked at the start of every openInputStream call, so it also covers
	 * downloadData.
	 */
	private static boolean mEnabled = true;
	
	public static void downloadData(String uri, String destination) throws IOException {
		InputStream in = openInputStream(uri);
		try {
			FileUtils.getInstance().writeStreamToFile(in, destination);
		} finally {
			// The response stream is closed even when writing the file fails.
			in.close();
		}
	}
	
	public static InputStream openInputStream(String uri, String data) throws IOException {
		if (!mEnabled) {
			throw new IOException("Network communication is disabled");
		}
		URL url = new URL(uri);
		URLConnection con = url.openConnection();
		con.setConnectTimeout(Constants.CONNECTION_TIMEOUT);
		con.setReadTimeout(Constants.CONNECTION_READ_TIMEOUT);
		// A non-null body makes this an output request, and the body is sent in fixed-length mode.
		// The encoding uses the platform default charset, and the declared length is that byte
		// count, not the character count.
		if (data != null) {
			con.setDoOutput(true);
			byte[] bytes = data.getBytes();
			((HttpURLConnection) con).setFixedLengthStreamingMode(bytes.length);
			OutputStream os = null;
			try {
				os = con.getOutputStream();
				os.write(bytes);
			} finally {
				FileUtils.getInstance().close(os);
			}
		}
		// The response is read only after the body has been written and its stream closed.
		return con.getInputStream();
	}
	
	public static InputStream openInputStream(String uri) throws IOException {
		return openInputStream(uri, null);
	}
	
	private ConnectionUtils() {
		
	}

	public static boolean isEnabled() {
		return mEnabled;
	}

	public static void setEnabled(boolean enabled) {
		ConnectionUtils.mEnabled = enabled;
	}

}
