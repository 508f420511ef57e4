/*
 * Forwards only mouse presses to gigview's this_mousePressed; clicks, releases and enter or exit
 * events are ignored.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class gigview_this_mousePressedAdapter extends MouseAdapter {
  private final gigview adaptee;
  gigview_this_mousePressedAdapter(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.this_mousePressed(e);
  }
}
