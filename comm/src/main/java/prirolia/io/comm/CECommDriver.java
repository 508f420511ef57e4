package prirolia.io.comm;

import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.comm.CommDriver;
import javax.comm.CommPort;
import javax.comm.CommPortIdentifier;

/**
 * <p>This class finds the serial ports using native code, and then registers
 * them with the CommPortIdentifer.
 * It also creates the CommPort instances for the registered ports.
 */
public class CECommDriver implements CommDriver {

	private final static String LIBRARY = "commapi";
	/**
	 * Read once at class load; only "true", in any case, turns on debug output.
	 */
	static private final boolean DEBUG =
		(System.getProperty("serial.driver.debug","false")).equalsIgnoreCase("true");

	/**
	 * <p>Loads the native library and registers the serial ports with the CommPortIdentifier.
	 * The ports are taken from the comma separated "serial.ports" system property if it is set,
	 * otherwise they are found by native code.
	 * If the native library cannot be loaded, no ports are registered.
	 */
	public void initialize() {

		// The native library must load before findSerialPorts can be called, so on failure nothing
		// is registered.
		try {
			System.loadLibrary(LIBRARY);

		} catch (SecurityException e) {
			System.err.println("Security Exception "+LIBRARY+" "+e);
			return;

		} catch (UnsatisfiedLinkError e) {
			System.err.println("Error loading "+LIBRARY+" "+e);
			return;
		}

		if (DEBUG) System.err.println("DEBUG: Succesfully loaded "+LIBRARY);
		if (DEBUG) System.err.println("DEBUG: Finding Serial Ports");

		Vector ports;

		if (System.getProperty("serial.ports") != null) {
		    if (DEBUG) System.err.println("DEBUG: Using user supplied ports"); 
			ports = new Vector(); 
			// Empty entries are skipped and spaces are kept, so "COM1:, COM2:" registers "COM1:"
			// and " COM2:".
			StringTokenizer st = new StringTokenizer(System.getProperty("serial.ports"), ",");
			while(st.hasMoreTokens())
			    ports.addElement(st.nextToken());
		} else {
			ports = findSerialPorts();
		}
		if (DEBUG) System.err.println("Finding Parallel ports");
		// parallel ports are not searched for, so this list stays empty
		Vector lpts = new Vector();

		Enumeration e = ports.elements();
		while (e.hasMoreElements()) {
			// Both the property tokens and the native result must hold Strings, or this cast
			// throws.
			String port = (String) e.nextElement();
			if (DEBUG)
				System.err.println("DEBUG: registering serial port: " + port);
			// Registering this driver lets getCommPort below create the port.
			CommPortIdentifier.addPortName(
				port,
				CommPortIdentifier.PORT_SERIAL,
				this);
		}
		e = lpts.elements();
		while (e.hasMoreElements()) {
			String port = (String) e.nextElement();
			if (DEBUG)
				System.err.println("DEBUG: registering parrallel port: " + port);
			CommPortIdentifier.addPortName(
				port,
				CommPortIdentifier.PORT_PARALLEL,
				this);
		}
	}

	/**
	 * Creates a CommPort instance for the named port.
	 * Only serial ports are supported; for any other type, or if the port
	 * cannot be opened, null is returned.
	 */
	public CommPort getCommPort(String name, int type) {
		// Parallel and unknown types leave port null, and an IOException while opening also yields
		// null.
		CESerialPort port = null;
		try {
			switch (type) {
				case CommPortIdentifier.PORT_SERIAL :
					port = new CESerialPort(name);
					break;
				case CommPortIdentifier.PORT_PARALLEL :
					break;
			}
		} catch (IOException e) {
			if (DEBUG)
				System.err.println(e);
		}

		return port;
	}

	private native Vector findSerialPorts();
	private native  Vector findParallelPorts(); 
}
