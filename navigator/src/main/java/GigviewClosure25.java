import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class GigviewClosure25 extends ComponentAdapter {
  private final gigview adaptee;
  GigviewClosure25(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void componentResized(ComponentEvent e) {
    adaptee.this_componentResized(e);
  }
}
