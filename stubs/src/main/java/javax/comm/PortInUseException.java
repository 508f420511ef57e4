// Stand-in for javax.comm.PortInUseException of the Java Communications API (not served by any registry).
package javax.comm;

public class PortInUseException extends Exception {

	PortInUseException(String owner) {
		super("Port currently owned by " + owner);
	}
}
