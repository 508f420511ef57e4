/*
 * Forwards each mouse press, not a full click, to gigview's moveButton_mouseClicked handler with
 * the unchanged event.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class gigview_moveButton_mouseAdapter extends MouseAdapter {
  private final gigview adaptee;
  gigview_moveButton_mouseAdapter(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.moveButton_mouseClicked(e);
  }
}
