/*
 * Adapts a BufferedReader to an Iterator over its lines, reading one line ahead. Both end of input
 * and read errors end the iteration. Errors are logged, not thrown.
 */
package pl.jalbetor.lib.system.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import pl.jalbetor.lib.util.log.Log;

public class BufferedReaderIterator implements Iterator<String> {

	private final BufferedReader mIn;
	private String mNext;
	private final boolean mAutoClose;
	private boolean mFinished = false;

	public BufferedReaderIterator(BufferedReader in, boolean autoClose) {
		mIn = in;
		mAutoClose = autoClose;
	}

	/**
	 * It reads at most one line ahead and never reads again once finished. With auto-close, the
	 * reader is closed at that moment.
	 */
	private void checkNext() {
		if (mNext == null && !mFinished) {
			try {
				mNext = mIn.readLine();
			} catch (IOException e) {
				Log.w(e);
				mNext = null;
			}
			mFinished = mNext == null;
			if (mFinished) {
				try {
					if (mAutoClose) mIn.close();
				} catch (IOException e) {
					Log.w(e);
				}
			}
		}
	}

	@Override
	public boolean hasNext() {
		checkNext();
		return mNext != null;
	}

	@Override
	public String next() {
		checkNext();
		if (mNext == null) throw new NoSuchElementException();
		String nextValue = mNext;
		// Clearing the buffered line makes the next call read a new one.
		mNext = null;
		return nextValue;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException("Line can not be removed");
	}

}
