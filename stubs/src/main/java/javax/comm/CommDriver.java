// Stand-in for javax.comm.CommDriver of the Java Communications API (not served by any registry):
// the interface a port driver such as prirolia.io.comm.CECommDriver implements.
package javax.comm;

public interface CommDriver {

	/**
	 * Finds the driver's ports and registers them with CommPortIdentifier.addPortName.
	 */
	void initialize();

	/**
	 * Opens the named port of the given type, or returns null.
	 */
	CommPort getCommPort(String portName, int portType);
}
