import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class GigviewClosure extends  WindowAdapter {
  private final gigview adaptee;
  GigviewClosure(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void windowClosing(WindowEvent e) {
	if(adaptee.port != null && adaptee.port.serialPort != null)
	  adaptee.port.serialPort.close();    
	adaptee.saveToIni();
    System.exit(0);
  }
}
