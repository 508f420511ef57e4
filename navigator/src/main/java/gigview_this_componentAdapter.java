/*
 * Relays only resize events to gigview's this_componentResized; moves, shows and hides hit
 * ComponentAdapter's empty methods.
 */
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class gigview_this_componentAdapter extends ComponentAdapter {
  private final gigview adaptee;
  gigview_this_componentAdapter(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void componentResized(ComponentEvent e) {
    adaptee.this_componentResized(e);
  }
}
