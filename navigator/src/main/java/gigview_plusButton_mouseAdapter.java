/*
 * Calls gigview's plusButton_mouseClicked on mouse release rather than on press, passing the event
 * through unchanged.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class gigview_plusButton_mouseAdapter extends MouseAdapter {
  private final gigview adaptee;
  gigview_plusButton_mouseAdapter(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseReleased(MouseEvent e) {
    adaptee.plusButton_mouseClicked(e);
  }
}
