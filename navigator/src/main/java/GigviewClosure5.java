import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GigviewClosure5 extends MouseAdapter {
  private final gigview adaptee;
  GigviewClosure5(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.minusButton2_mouseClicked(e);
  }
}
