/*
 * Serves a device file as a javax.comm serial port. Reads come from a FileInputStream that the
 * constructor opens, and writes go to a FileOutputStream opened in append mode on the first write.
 * close releases both streams and then runs the superclass close. The stream getters hand out new
 * wrappers around this port on each call.
 */
package prirolia.io.comm;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.comm.SerialPort;

/**
 * <p>A serial port opened by name: on this host the port's device file
 * (a tty, a pty, or a file of recorded NMEA sentences).</p>
 */
public class CESerialPort extends SerialPort {
	private String name;
	private FileInputStream in;
	private FileOutputStream out;
	private int baudrate, dataBits, stopBits, parity;

	public CESerialPort(String name) throws IOException {
		this.name = name;
		in = new FileInputStream(name);
	}

	int read(byte b[], int off, int len) throws IOException {
		return in.read(b, off, len);
	}

	int available() throws IOException {
		return in.available();
	}

	void write(byte[] buf, int start, int amt) throws IOException {
		// The output stream opens only on the first write, so a port that is only read never opens
		// its file for writing. Append mode puts the written bytes at the end of the file, not
		// over what is being read.
		if (out == null) out = new FileOutputStream(name, true);
		out.write(buf, start, amt);
	}

	public void close() {
		try {
			in.close();
			if (out != null) out.close();
		}
		catch (IOException e) {
			// A failed close is only printed, and super.close below still runs.
			System.out.print(e);
		}
		super.close();
	}

	public InputStream getInputStream() throws IOException {
		return new CESerialInputStream(this);
	}

	public OutputStream getOutputStream() throws IOException {
		return new CESerialOutputStream(this);
	}

	/**
	 * The parameters are only stored; nothing here applies them to the device file.
	 */
	public void setSerialPortParams(int baudrate, int dataBits, int stopBits, int parity) {
		this.baudrate = baudrate;
		this.dataBits = dataBits;
		this.stopBits = stopBits;
		this.parity = parity;
	}
}
