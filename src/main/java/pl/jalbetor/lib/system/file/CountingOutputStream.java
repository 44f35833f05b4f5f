/*
 * Wraps an output stream and reports written bytes to a transfer listener once the underlying
 * write returns. FilterOutputStream's array writes delegate to the range and single-byte methods
 * on this object. A per-thread marker lets only the outermost call report.
 */
package pl.jalbetor.lib.system.file;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import pl.jalbetor.lib.lang.ConcurrentHashSet;

public class CountingOutputStream extends FilterOutputStream {

	private final TransferListener mTransferListener;
	private final ConcurrentHashSet<Long> mHandling = new ConcurrentHashSet<Long>();

	public CountingOutputStream(OutputStream out, TransferListener transferListener) {
		super(out);
		mTransferListener = transferListener;
	}

	@Override
	public void write(int b) throws IOException {
		Long id = Thread.currentThread().getId();
		boolean init = mHandling.add(id);
		try {
			super.write(b);
			// The listener runs after the write, so a write that throws reports nothing.
			if (init) {
				if (mTransferListener != null) {
					mTransferListener.transfer((byte)b);
				}
			}
		} finally {
			// The finally clears this thread's marker even if the write or the listener throws.
			if (init) {
				mHandling.remove(id);
			}
		}
	}
	
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		Long id = Thread.currentThread().getId();
		boolean init = mHandling.add(id);
		try {
			super.write(b, off, len);
			if (init) {
				if (len > 0) {
					if (mTransferListener != null) {
						mTransferListener.transfer(b, off, len);
					}
				}
			}
		} finally {
			if (init) {
				mHandling.remove(id);
			}
		}
	}

	@Override
	public void write(byte[] b) throws IOException {
		Long id = Thread.currentThread().getId();
		boolean init = mHandling.add(id);
		try {
			super.write(b);
			if (init) {
				if (b.length > 0) {
					if (mTransferListener != null) {
						mTransferListener.transfer(b, 0, b.length);
					}
				}
			}
		} finally {
			if (init) {
				mHandling.remove(id);
			}
		}
	}

}
