/*
 * Wraps an input stream and reports each byte actually read to a transfer listener.
 * FilterInputStream's array read calls back into the overridden range read on this same object. A
 * per-thread marker set therefore lets only the outermost call report, so no byte is counted
 * twice.
 */
package pl.jalbetor.lib.system.file;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.jalbetor.lib.lang.ConcurrentHashSet;

public class CountingInputStream extends FilterInputStream {
	
	private final TransferListener mTransferListener;
	private final ConcurrentHashSet<Long> mHandling = new ConcurrentHashSet<Long>();

	public CountingInputStream(InputStream in, TransferListener transferListener) {
		super(in);
		mTransferListener = transferListener;
	}
	
	@Override
	public int read() throws IOException {
		Long id = Thread.currentThread().getId();
		// add returns false when this thread is already inside a read on this stream, so the
		// nested call skips reporting.
		boolean init = mHandling.add(id);
		int ret;
		try {
			ret = super.read();
		} catch (IOException e) {
			// The marker is also removed on failure; otherwise this thread would never report
			// again.
			if (init) {
				mHandling.remove(id);
			}
			throw e;
		}
		if (init) {
			// A result of -1 means end of stream and is not reported. The byte is passed as a
			// signed value, so 255 arrives as -1.
			if (ret >= 0) {
				if (mTransferListener != null) {
					mTransferListener.transfer((byte)ret);
				}
			}
			mHandling.remove(id);
		}
		return ret;
	}
	
	@Override
	public int read(byte[] b) throws IOException {
		Long id = Thread.currentThread().getId();
		boolean init = mHandling.add(id);
		int ret;
		try {
			ret = super.read(b);
		} catch (IOException e) {
			if (init) {
				mHandling.remove(id);
			}
			throw e;
		}
		if (init) {
			// Only positive counts are reported; both -1 at the end and 0 for an empty buffer are
			// skipped.
			if (ret > 0) {
				if (mTransferListener != null) {
					mTransferListener.transfer(b, 0, ret);
				}
			}
			mHandling.remove(id);
		}
		return ret;
	}
	
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		Long id = Thread.currentThread().getId();
		boolean init = mHandling.add(id);
		int ret;
		try {
			ret = super.read(b, off, len);
		} catch (IOException e) {
			if (init) {
				mHandling.remove(id);
			}
			throw e;
		}
		if (init) {
			if (ret > 0) {
				if (mTransferListener != null) {
					mTransferListener.transfer(b, off, ret);
				}
			}
			mHandling.remove(id);
		}
		return ret;
	}
}
