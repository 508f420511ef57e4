/*
 * Adapts a CESerialPort to OutputStream; writes and close go to the port, and a single byte is
 * sent as a one-element array.
 */
package prirolia.io.comm;

import java.io.IOException;
import java.io.OutputStream;

/**
 * <p>Output stream writing to a CESerialPort.</p>
 */
public class CESerialOutputStream extends OutputStream {
	private CESerialPort port;

	CESerialOutputStream(CESerialPort port) {
		this.port = port;
	}

	public void write(int i) throws IOException {
		byte[] buf1 = new byte[1];
		buf1[0] = (byte) (255 & i);
		// The inherited write(byte[]) calls the three-argument write below with offset 0 and
		// length 1.
		write(buf1);
	}
	
	public void write(byte[] buf, int start, int amt) throws IOException {
		port.write(buf, start, amt);
	}

	public void close() throws IOException {
		port.close();
	}
}
