/*
 * Adapts a CESerialPort to InputStream, passing reads, available and close to the port;
 * single-byte reads go through the array read.
 */
package prirolia.io.comm;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Input stream reading from a CESerialPort.</p>
 */
class CESerialInputStream extends InputStream {
	private CESerialPort port;

	CESerialInputStream(CESerialPort port) {
		this.port = port;
	}

	public int read() throws IOException {
		byte[] buf1 = new byte[1];
		if (read(buf1, 0, 1) == 1) {
			// Masking keeps the result in 0..255, so byte 0xFF returns 255 rather than the
			// end-of-stream value -1.
			return 255 & buf1[0];
		}
		else
			return -1;
	}

	public int read(byte b[], int off, int len) throws IOException {
		return port.read(b, off, len);
	}

	public int available() throws IOException {
		return port.available();
	}

	public void close() throws IOException {
		port.close();
	}
}
