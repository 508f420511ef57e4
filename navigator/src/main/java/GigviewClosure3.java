import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GigviewClosure3 extends MouseAdapter {
  private final gigview adaptee;
  GigviewClosure3(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseReleased(MouseEvent e) {
    adaptee.minusButton_mouseClicked(e);
  }
}
