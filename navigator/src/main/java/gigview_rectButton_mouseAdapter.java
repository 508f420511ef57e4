/*
 * Forwards each mouse press, not a full click, to gigview's rectButton_mouseClicked handler with
 * the unchanged event.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class gigview_rectButton_mouseAdapter extends MouseAdapter {
  private final gigview adaptee;
  gigview_rectButton_mouseAdapter(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.rectButton_mouseClicked(e);
  }
}
