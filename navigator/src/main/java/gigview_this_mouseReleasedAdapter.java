/*
 * Forwards only mouse releases to gigview's this_mouseReleased; presses, clicks and enter or exit
 * events are ignored.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class gigview_this_mouseReleasedAdapter extends MouseAdapter {
  private final gigview adaptee;
  gigview_this_mouseReleasedAdapter(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseReleased(MouseEvent e) {
    adaptee.this_mouseReleased(e);
  }
}
