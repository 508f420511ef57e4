import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GigviewClosure22 extends MouseAdapter {
  private final gigview adaptee;
  GigviewClosure22(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.this_mousePressed(e);
  }
}
