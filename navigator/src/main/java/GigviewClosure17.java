import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GigviewClosure17 extends MouseAdapter {
  private final gigview adaptee;
  GigviewClosure17(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.offButton_mouseClicked(e);
  }
}
