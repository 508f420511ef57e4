import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GigviewClosure12 extends MouseAdapter {
  private final gigview adaptee;
  GigviewClosure12(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.button8_mouseClicked(e);
  }
}
