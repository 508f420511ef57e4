/*
 * On window closing, closes the serial port when both references exist, calls saveToIni, then
 * exits.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class gigview_this_windowAdapter extends  WindowAdapter {
  private final gigview adaptee;
  gigview_this_windowAdapter(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void windowClosing(WindowEvent e) {
	if(adaptee.port != null && adaptee.port.serialPort != null)
	  adaptee.port.serialPort.close();    
	adaptee.saveToIni();
    // System.exit ends the JVM at once, so the port close and saveToIni must come first.
    System.exit(0);
  }
}
