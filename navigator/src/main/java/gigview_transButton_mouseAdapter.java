/*
 * Forwards each mouse press, not a full click, to gigview's transButton_mouseClicked handler with
 * the unchanged event.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class gigview_transButton_mouseAdapter extends MouseAdapter {
  private final gigview adaptee;
  gigview_transButton_mouseAdapter(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.transButton_mouseClicked(e);
  }
}
