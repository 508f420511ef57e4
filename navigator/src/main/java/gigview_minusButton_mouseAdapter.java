/*
 * Calls gigview's minusButton_mouseClicked on mouse release rather than on press, passing the
 * event through unchanged.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class gigview_minusButton_mouseAdapter extends MouseAdapter {
  private final gigview adaptee;
  gigview_minusButton_mouseAdapter(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseReleased(MouseEvent e) {
    adaptee.minusButton_mouseClicked(e);
  }
}
