// Stand-in for javax.comm.CommPort of the Java Communications API (not served by any registry).
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class CommPort {

	CommPortIdentifier identifier; // the identifier that gave this port to its owner

	public abstract InputStream getInputStream() throws IOException;

	public abstract OutputStream getOutputStream() throws IOException;

	/**
	 * Closes the port; its identifier can open it again.
	 */
	public void close() {
		if (identifier != null) identifier.port = null;
		identifier = null;
	}
}
