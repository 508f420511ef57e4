import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GigviewClosure24 extends MouseAdapter {
  private final gigview adaptee;
  GigviewClosure24(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseReleased(MouseEvent e) {
    adaptee.this_mouseReleased(e);
  }
}
