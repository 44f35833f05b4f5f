/*
 * Callers open constructed values with addConstructedNode, feed content through putOctet and
 * putOctets, and close each value with endOf using the depth that addConstructedNode returned,
 * innermost first. Open nodes sit on encStack. Content for a buffered node is stored as
 * PrimitivesNode runs interleaved with its nested ConstructedNode children, in arrival order. When
 * a buffered node closes, finish sums its children's encoded sizes so writeTagLength can emit the
 * length before the content. The whole subtree is then written once its parent streams or it is
 * outermost.
 */
package com.lordara.asn1;

import com.lordara.asn1.util.ASN1ByteArrayOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.Vector;

/**
 * Builds ASN.1 encodings in which definite-length constructed values are held as a tree until
 * their length is known. Indefinite-length values not enclosed by a definite-length one, and
 * top-level primitives, are written straight to the output.
 */
public class EncBufTree {
	/**
	 * Destination of all streamed and completed bytes; the no-argument constructor makes it an
	 * ASN1ByteArrayOutputStream, which available and toByteArray require.
	 */
	protected OutputStream output;

	/**
	 * Open ConstructedNodes with the innermost on top; its size is the depth handed out by
	 * addConstructedNode.
	 */
	protected Stack encStack;

	/**
	 * Sentinel used when no node is open, so top-level octets go straight to output.
	 */
	protected RootPrimitivesNode primRoot;

	/**
	 * Outermost open node; endOf compares against it to tell when a closed node has no parent.
	 */
	protected ParseTreeNode root;

	/**
	 * When true, finish closes output.
	 */
	protected boolean shouldbeFreed;

	public EncBufTree()
	{
		this(new ASN1ByteArrayOutputStream(), true);
	}

	/**
	 * The returned stack depth must be passed to endOf to close this node. An indefinite node with
	 * no definite ancestor writes its tag and 0x80 length octet at once; other nodes write nothing
	 * until they are closed.
	 */
	public int addConstructedNode(int tag, boolean indefinite)
		throws ASN1Exception
	{
		ConstructedNode node = new ConstructedNode(tag, indefinite);
		if (this.encStack.empty()) {
			this.root = node;
			// A node with no parent streams exactly when it is indefinite.
			node.direct = indefinite;
		} else {
			ConstructedNode prnt = (ConstructedNode) this.encStack.peek();
			prnt.add(node);
			// Streaming continues only through a chain of indefinite nodes; one definite ancestor
			// forces the whole subtree to be buffered, since that ancestor's length must be known
			// first.
			node.direct = indefinite && prnt.direct;
		}
		this.encStack.push(node);
		if (node.direct) {
			// Bit 0x20 marks the tag as constructed; 0x80 is the indefinite-length octet.
			int totag = tag | 32;
			try {
				this.output.write(totag);
				this.output.write(128);
			} catch (IOException ie) {
				throw new ASN1Exception(ie);
			}
		}

		// Depth after the push, e.g. 1 for the outermost node and 2 for its first child.
		return this.encStack.size();
	}

	protected int available()
	{
		// Throws ClassCastException unless output is an ASN1ByteArrayOutputStream.
		return ((ASN1ByteArrayOutputStream) this.output).getValidBytes();
	}

	public void endOf(int depth) throws ASN1Exception
	{
		// A depth that does not match the current stack size does nothing, so nodes must be closed
		// innermost first.
		if (this.encStack.size() == depth) {
			ConstructedNode csch = (ConstructedNode) this.encStack.pop();
			// Must run before this node is written or summed by its parent, both of which read
			// totLen through getContentLength.
			csch.finish();
			ConstructedNode prnt = null;
			if (csch != this.root)
				prnt = (ConstructedNode) this.encStack.peek();
			try {
				// A node is written out only when its parent streams directly (indefinite, with no
				// definite ancestor) or when it is the outermost node. Otherwise it stays in the
				// tree and is emitted with that parent.
				if ((prnt != null && prnt.direct) || (prnt == null)) {
					// An indefinite node that reaches here is always direct, because direct is set
					// for an indefinite node whose parent is direct or absent; its tag and 0x80
					// were already written, so only the end-of-contents octets remain.
					if (csch.indefinite) {
						this.output.write(0);
						this.output.write(0);
					} else {
						csch.writeTo(this.output);
					}
				}
			} catch (IOException ie) {
				throw new ASN1Exception(ie);
			}
			if (this.encStack.empty())
				this.root = null;
		}
	}

	public void finish()
	{
		// Open nodes are dropped without being written.
		this.encStack.removeAllElements();
		this.root = null;
		if (this.shouldbeFreed) {
			try {
				this.output.close();
			} catch (IOException ie) {
				// closing failure of the internal stream is ignored
			}
		}
	}

	protected OutputStream getOutputStream()
	{
		return this.output;
	}

	protected void putOctet(int buffer) throws ASN1Exception
	{
		ParseTreeNode root;
		if (this.encStack.empty())
			root = this.primRoot;
		else
			root = (ParseTreeNode) this.encStack.peek();

		// When the innermost open node streams directly, or none is open and primRoot applies,
		// octets go straight to output. Otherwise they are buffered in that node.
		if (streams(root)) {
			try {
				this.output.write(buffer);
			} catch (IOException ie) {
				throw new ASN1Exception(ie);
			}
		} else
			root.putOctet(buffer);
	}

	protected void putOctets(byte[] buf, int offset, int length)
		throws ASN1Exception
	{
		ParseTreeNode root;
		if (this.encStack.empty())
			root = this.primRoot;
		else
			root = (ParseTreeNode) this.encStack.peek();
		if (streams(root)) {
			try {
				this.output.write(buf, offset, length);
			} catch (IOException ie) {
				throw new ASN1Exception(ie);
			}
		} else
			root.putOctets(buf, offset, length);
	}

	private boolean streams(ParseTreeNode n)
	{
		// The cast holds because encStack only holds ConstructedNodes.
		return n == this.primRoot || ((ConstructedNode) n).direct;
	}

	public void reset()
	{
		this.encStack.removeAllElements();
		this.root = null;
		// Buffered bytes are cleared only for ByteArrayOutputStream outputs; other streams keep
		// what was written.
		if (this.output instanceof ByteArrayOutputStream)
			((ByteArrayOutputStream) this.output).reset();
	}

	protected OutputStream setOutputStream(OutputStream os)
	{
		OutputStream tmp = this.output;
		this.output = os;
		return tmp;
	}

	protected byte[] toByteArray()
	{
		return ((ASN1ByteArrayOutputStream) this.output).getBuffer();
	}

	public EncBufTree(OutputStream os)
	{
		this(os, false);
	}

	public EncBufTree(OutputStream os, boolean shouldbeFreed)
	{
		this.output = os;
		this.encStack = new Stack();
		this.primRoot = new RootPrimitivesNode();
		this.root = null;
		this.shouldbeFreed = shouldbeFreed;
	}

	/**
	 * Sentinel that stores nothing; EncBufTree never calls its putOctet or putOctets, because
	 * streams reports it as streaming.
	 */
	class RootPrimitivesNode implements ParseTreeNode {
		public int getContentLength()
		{
			return 0;
		}

		public boolean isIndefinite()
		{
			return true;
		}

		public void putOctet(int b)
		{
		}

		public void putOctets(byte[] buf, int offset, int length)
		{
		}

		public int writeTo(OutputStream os)
		{
			return 0;
		}
	}

	class PrimitivesNode implements ParseTreeNode {
		/**
		 * Holds a run of content octets; only the first chunkPos bytes are valid.
		 */
		byte[] chunk;

		int chunkPos;

		protected PrimitivesNode()
		{
			this(1024);
		}

		public int getContentLength()
		{
			return this.chunkPos;
		}

		public void init()
		{
			this.chunkPos = 0;
		}

		public boolean isIndefinite()
		{
			return false;
		}

		public void putOctet(int b)
		{
			int valid = this.chunkPos + 1;

			// Grows to double the size or to the size needed, whichever is larger, e.g. a full
			// 1024-byte chunk plus one octet becomes 2048 bytes.
			if (this.chunk.length < valid) {
				byte[] tmp = new byte[Math
						.max(this.chunk.length << 1, valid)];
				System.arraycopy(this.chunk, 0, tmp, 0, this.chunkPos);
				this.chunk = tmp;
			}
			this.chunk[this.chunkPos] = (byte) b;
			this.chunkPos = valid;
		}

		public void putOctets(byte[] buf, int offset, int length)
				throws ASN1Exception
		{
			// The last test catches int overflow of offset plus length.
			if (offset < 0 || offset > buf.length || length < 0
					|| offset + length > buf.length || offset + length < 0) {
				throw new ASN1Exception(new IndexOutOfBoundsException());

			}
			if (length == 0)
				return;

			int valid = this.chunkPos + length;
			// E.g. 1000 bytes held plus 3000 new in a 1024-byte chunk gives max(2048, 4000) =
			// 4000.
			if (this.chunk.length < valid) {
				byte[] tmp = new byte[Math
						.max(this.chunk.length << 1, valid)];
				System.arraycopy(this.chunk, 0, tmp, 0, this.chunkPos);
				this.chunk = tmp;
			}
			System.arraycopy(buf, offset, this.chunk, this.chunkPos, length);
			this.chunkPos = valid;
		}

		public int writeTo(OutputStream os) throws IOException
		{
			os.write(this.chunk, 0, this.chunkPos);
			return this.chunkPos;
		}

		protected PrimitivesNode(int size)
		{
			this.chunk = new byte[size];
			this.chunkPos = 0;
		}
	}

	class ConstructedNode implements ParseTreeNode {
		Vector children;

		boolean indefinite;

		boolean direct;

		int tag, totLen;

		boolean finished;

		protected ConstructedNode(int tag, boolean indefinite)
		{
			this.children = new Vector();
			this.indefinite = indefinite;
			// The constructed bit is stored with the tag so writeTagLength can write it unchanged.
			this.tag = tag | 32;
			this.totLen = 0;
			this.finished = false;
		}

		private ParseTreeNode addPrimitivesNode()
		{
			ParseTreeNode ptn = new PrimitivesNode();
			this.children.addElement(ptn);
			return ptn;
		}

		private void writeTagLength(OutputStream os) throws IOException
		{
			os.write(this.tag);
			if (this.indefinite) {
				os.write(0x80);
			} else if (this.totLen == 0) {
				os.write(0x00);
			} else if (this.totLen < 0x80) {
				os.write(this.totLen);
			} else {
				// Longer lengths use the long form: the big-endian bytes of totLen with any
				// leading sign byte dropped, preceded by 0x80 plus their count. E.g. 200 gives 00
				// C8, trimmed to 0x81 0xC8; 300 gives 0x82 0x01 0x2C.
				String l = Integer.toString(this.totLen);

				BigInteger bi = new BigInteger(l);
				byte[] b = bi.toByteArray();
				int len = b.length;
				int off = 0;
				if (b[0] == (byte) 0x0) {
					off++;
					len--;
				}
				os.write(0x80 | len);
				os.write(b, off, len);
			}
		}

		public void add(ParseTreeNode ptn)
		{
			this.children.addElement(ptn);
		}

		/**
		 * Sums the full encoded sizes of the children: the raw byte count for primitive runs, and
		 * tag+length+content for nested nodes. For nodes written directly totLen stays 0.
		 */
		public void finish()
		{
			this.totLen = 0;
			// Direct nodes skip the sum, since their content was streamed and their size is never
			// needed.
			if (!this.direct) {
				for (Enumeration e = this.children.elements(); e
						.hasMoreElements();) {
					Object tmp = e.nextElement();
					// Primitive runs add their raw octet count; nested nodes add their full size
					// including tag and length octets.
					if (tmp instanceof PrimitivesNode) {
						this.totLen += ((PrimitivesNode) tmp)
								.getContentLength();
					} else {
						this.totLen += ((ConstructedNode) tmp)
								.getContentLength();
					}
				}
			}
			this.finished = true;
		}

		public int getContentLength()
		{
			int tot = 0;
			// One tag octet, one 0x80 length octet, the content and two end-of-contents octets,
			// e.g. totLen 10 gives 14.
			if (this.indefinite) {
				// end-of-contents octets, tag octet and length octet
				tot = 2;
				tot++;
				tot++;
				tot += this.totLen;
			} else {
				int tl = 0;
				// Length octet counts match writeTagLength: short form up to 127, otherwise 0x81
				// to 0x84 followed by one to four bytes. E.g. totLen 300 gives 3 + 1 + 300 = 304.
				if (this.totLen <= 127) {
					tl = 1;
				} else if (this.totLen <= 255) {
					tl = 2;
				} else if (this.totLen <= 65535) {
					tl = 3;
				} else if (this.totLen <= 16777215) {
					tl = 4;
				} else {
					tl = 5;
				}
				tot += tl;
				tot++;
				tot += this.totLen;
			}
			return tot;
		}

		public boolean isIndefinite()
		{
			return this.indefinite;
		}

		public void putOctet(int b)
		{
			ParseTreeNode ptn;
			try {
				// Octets append to the last run unless a nested node came after it, so content
				// keeps its order relative to children; an empty children vector throws
				// NoSuchElementException, which also starts a new run.
				ptn = (ParseTreeNode) this.children.lastElement();

				if (ptn instanceof ConstructedNode)
					ptn = addPrimitivesNode();
			} catch (NoSuchElementException nsee) {
				ptn = addPrimitivesNode();
			}
			ptn.putOctet(b);
		}

		public void putOctets(byte[] buf, int offset, int length)
				throws ASN1Exception
		{
			ParseTreeNode ptn;
			try {
				ptn = (ParseTreeNode) this.children.lastElement();

				if (ptn instanceof ConstructedNode)
					ptn = addPrimitivesNode();
			} catch (NoSuchElementException nsee) {
				ptn = addPrimitivesNode();
			}
			ptn.putOctets(buf, offset, length);
		}

		public int writeTo(OutputStream os) throws IOException
		{
			// Computes totLen here when endOf has not already done so, since writeTagLength needs
			// it.
			if (!this.finished)
				finish();

			writeTagLength(os);
			for (Enumeration e = this.children.elements(); e.hasMoreElements();) {
				ParseTreeNode ptn = (ParseTreeNode) e.nextElement();
				ptn.writeTo(os);
			}
			if (this.indefinite) {
				os.write(0);
				os.write(0);
			}
			// Full encoded size, the same value a parent adds in finish.
			int i = getContentLength();
			return i;
		}
	}

	interface ParseTreeNode {
		public int getContentLength();

		public boolean isIndefinite();

		public void putOctet(int b);

		public void putOctets(byte buf[], int offset, int length)
				throws ASN1Exception;

		public int writeTo(OutputStream os) throws IOException;
	}
}
