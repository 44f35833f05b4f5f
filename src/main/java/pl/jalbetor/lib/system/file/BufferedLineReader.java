/*
 * A BufferedReader that can be looped over line by line with for-each. Every iterator reads from
 * this same reader, so lines consumed by one iterator are gone for the next. With auto-close on,
 * which is the default, the reader closes when iteration reaches the end of input and again at
 * finalization.
 */
package pl.jalbetor.lib.system.file;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Iterator;

public class BufferedLineReader extends BufferedReader implements Iterable<String> {

	private final boolean mAutoClose;

	public BufferedLineReader(Reader in) {
		super(in);
		mAutoClose = true;
	}
	
	public BufferedLineReader(Reader in, boolean autoClose) {
		super(in);
		mAutoClose = autoClose;
	}

	public BufferedLineReader(Reader in, int sz) {
		super(in, sz);
		mAutoClose = true;
	}

	public BufferedLineReader(Reader in, int sz, boolean autoClose) {
		super(in, sz);
		mAutoClose = autoClose;
	}

	/**
	 * The file and URL constructors read with the platform default charset and turn auto-close on.
	 */
	public BufferedLineReader(String fileName) throws FileNotFoundException {
		this(new FileReader(fileName));
	}

	public BufferedLineReader(URL url) throws IOException {
		this(new InputStreamReader(url.openStream()));
	}

	@Override
	public Iterator<String> iterator() {
		return new BufferedReaderIterator(this, mAutoClose);
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			if (mAutoClose) {
				close();
			}
		} finally {
			super.finalize();
		}
	}

}
