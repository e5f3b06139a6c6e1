/*
 * Reads ASCII text lines from an InputStream through its own byte buffer, returning each line
 * without its '\n' or a trailing '\r'. readLine scans the buffered bytes for a newline and, when a
 * line spans a refill, gathers the pieces in a ByteArrayOutputStream. Both readLine and close lock
 * on the stream, and close drops the buffer so later reads fail.
 */
package linereader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

class LineReader implements Closeable
{
	public LineReader(InputStream in, Charset charset)
	{
		this(in, 8192, charset);
	}

	/**
	 * Only US-ASCII is accepted; a null stream or charset throws NullPointerException through
	 * throw null.
	 */
	public LineReader(InputStream in, int capacity, Charset charset)
	{
		if (in == null || charset == null) throw null;
		if (capacity < 0)
			throw new IllegalArgumentException("capacity <= 0");
		if (charset.equals(StandardCharsets.US_ASCII) == false)
			throw new IllegalArgumentException("Unsupported encoding");

		this.in = in;
		this.charset = charset;
		buf = new byte[capacity];
	}
	private final InputStream in;
	private final Charset charset;

	private byte[] buf;
	private int pos;
	private int end;

	/**
	 * Refills the whole buffer from index 0; end of stream surfaces as EOFException, which
	 * readLine passes on to its caller.
	 */
	private void fill() throws IOException
	{
		int read = in.read(buf, 0, buf.length);
		if (read == -1) 
			throw new EOFException();
		pos = 0;
		end = read;
	}

	public String readLine() throws IOException
	{
		synchronized(in)
		{
			if (buf == null) 
				throw new IOException("LineReader is closed");

			if (pos >= end) 
				fill();

			for (int i = pos; i != end; ++i) 
			{
				if (buf[i] == '\n') 
				{
					// A '\r' just before the newline is dropped only if it lies within the current
					// buffered stretch; a '\r' split off by a refill is handled in toString below.
					int lineEnd = (i != pos && buf[i - 1] == '\r') ? i - 1 : i;
					String res = new String(buf, pos, lineEnd - pos, charset.name());
					pos = i + 1;
					return res;
				}
			}

			ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos + 80) 
			{
				// Here buf and count are the output stream's own fields, not the reader's buffer,
				// so a '\r' separated from its '\n' by a refill is still stripped.
				@Override
				public String toString() 
				{
					int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
					try 
					{
						return new String(buf, 0, length, charset.name());
					} catch (UnsupportedEncodingException e) 
					{
						throw new AssertionError(e); // Should not happen
					}
				}
			};

			while (true) 
			{
				out.write(buf, pos, end - pos);

				// If fill throws, end stays -1, so the next readLine sees pos >= end and refills.
				// For example, with capacity 8 and input abcdefghij\n, the first 8 bytes go to
				// out, the refill yields ij\n, and abcdefghij is returned with pos at 3.
				end = -1;
				fill();

				for (int i = pos; i != end; ++i) 
				{
					if (buf[i] == '\n') 
					{
						if (i != pos) 
							out.write(buf, pos, i - pos);
						pos = i + 1;
						return out.toString();
					}
				}
			}
		}
	}

	@Override
	public void close() throws IOException 
	{
		synchronized (in) 
		{
			// Closing twice has no further effect: only the first call nulls the buffer and closes
			// the stream.
			if (buf != null) 
			{
				buf = null;
				in.close();
			}
		}
	}
}
