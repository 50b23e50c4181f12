package com.oblaro.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IOUtils {

	/**
	 * Reads the whole stream in chunks of the given buffer size.
	 * Returns null if the stream is empty.
	 */
	public static byte[] readBytes(InputStream in, int bufferSize) throws IOException {
		// bufferSize must be greater than zero.
		byte[] buf = new byte[bufferSize];
		int read;
		byte[] bytes = null;
		while ((read = in.read(buf)) != -1) {
			if (bytes == null) {
				bytes = new byte[read];
				System.arraycopy(buf, 0, bytes, 0, read);
			}
			else {
				// Each later chunk copies everything read so far; three full 1024-byte reads build
				// arrays of 1024, 2048 and 3072 bytes.
				byte[] tmp = new byte[bytes.length + read];
				System.arraycopy(bytes, 0, tmp, 0, bytes.length);
				System.arraycopy(buf, 0, tmp, bytes.length, read);
				bytes = tmp;
			}
		}
		// Null, not an empty array, when the stream ends at once.
		return bytes;
	}

	/** Writes bytes preceded by a two-byte length. */
	public static void writePascalBytes(OutputStream out, byte[] message)
		throws IOException {
		out.write(message.length >> 8);
		out.write(message.length % 256);
		out.write(message);
	}

	/** Reads bytes preceded by a two-byte length. */
	public static byte[] readPascalBytes(InputStream in) throws IOException {
		// Same frame as writePascalBytes; end of stream at once gives -257, which is rejected.
		int size = (in.read() << 8) + in.read();
		if (size < 0) {
			throw new IOException("invalid size of message");
		}
		byte[] message = new byte[size];
		int offset = 0;
		while ((size - offset) > 0) {
			int read = in.read(message, offset, size - offset);
			if (read < 0) break;
			offset += read;
		}
		if (offset != message.length) throw new IOException("read less (" +
			offset + ") than had to read (" + message.length + ")");
		return message;
	}

}
