// Stand-in for javax.comm.CommPortIdentifier of the Java Communications API (not served by any registry).
// On first use it loads the drivers named by the lines "driver=<class>" of javax.comm.properties
// on the class path and calls their initialize(); the drivers register their ports here.
package javax.comm;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

public class CommPortIdentifier {

	public static final int PORT_SERIAL = 1;
	public static final int PORT_PARALLEL = 2;

	static Vector ports; // registered identifiers

	String name;
	int type;
	CommDriver driver;
	String owner;
	CommPort port; // the open port, null while the port is free

	CommPortIdentifier(String name, int type, CommDriver driver) {
		this.name = name;
		this.type = type;
		this.driver = driver;
	}

	public static void addPortName(String portName, int portType, CommDriver driver) {
		ports.addElement(new CommPortIdentifier(portName, portType, driver));
	}

	public static synchronized Enumeration getPortIdentifiers() {
		if (ports == null) {
			ports = new Vector();
			loadDrivers();
		}
		return ((Vector) ports.clone()).elements();
	}

	static void loadDrivers() {
		try {
			Enumeration e = CommPortIdentifier.class.getClassLoader().getResources("javax.comm.properties");
			while (e.hasMoreElements()) {
				InputStream is = ((java.net.URL) e.nextElement()).openStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String s;
				while ((s = br.readLine()) != null) {
					s = s.trim();
					if (!s.startsWith("driver")) continue;
					String className = s.substring(s.indexOf('=') + 1).trim();
					try {
						CommDriver driver = (CommDriver) Class.forName(className).getDeclaredConstructor().newInstance();
						driver.initialize();
					}
					catch (Exception ex) {
						System.out.print(ex);
					}
				}
				br.close();
			}
		}
		catch (Exception ex) {
			System.out.print(ex);
		}
	}

	public String getName() {
		return name;
	}

	public int getPortType() {
		return type;
	}

	/**
	 * Gives the port to one owner at a time.
	 */
	public synchronized CommPort open(String appname, int timeout) throws PortInUseException {
		if (port != null) throw new PortInUseException(owner);
		CommPort p = driver.getCommPort(name, type);
		if (p == null) throw new PortInUseException("nobody, " + name + " cannot be opened");
		p.identifier = this;
		port = p;
		owner = appname;
		return p;
	}
}
