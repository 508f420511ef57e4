import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class GigviewClosure23 extends MouseMotionAdapter {
  private final gigview adaptee;
  GigviewClosure23(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseDragged(MouseEvent e) {
    adaptee.this_mouseDragged(e);
  }
}
