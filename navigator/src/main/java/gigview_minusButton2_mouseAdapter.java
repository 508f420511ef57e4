/*
 * Forwards each mouse press, not a full click, to gigview's minusButton2_mouseClicked handler,
 * passing the event through unchanged.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class gigview_minusButton2_mouseAdapter extends MouseAdapter {
  private final gigview adaptee;
  gigview_minusButton2_mouseAdapter(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.minusButton2_mouseClicked(e);
  }
}
