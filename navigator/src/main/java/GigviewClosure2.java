import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GigviewClosure2 extends MouseAdapter {
  private final gigview adaptee;
  GigviewClosure2(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseReleased(MouseEvent e) {
    adaptee.plusButton_mouseClicked(e);
  }
}
