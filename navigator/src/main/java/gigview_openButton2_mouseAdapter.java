/*
 * Forwards each mouse press, not a full click, to gigview's openButton2_mouseClicked handler with
 * the unchanged event.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class gigview_openButton2_mouseAdapter extends MouseAdapter {
  private final gigview adaptee;
  gigview_openButton2_mouseAdapter(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.openButton2_mouseClicked(e);
  }
}
