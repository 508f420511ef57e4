import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GigviewClosure13 extends MouseAdapter {
  private final gigview adaptee;
  GigviewClosure13(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.closeButton_mouseClicked(e);
  }
}
