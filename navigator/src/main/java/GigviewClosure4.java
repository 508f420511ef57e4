import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GigviewClosure4 extends MouseAdapter {
  private final gigview adaptee;
  GigviewClosure4(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.plusButton2_mouseClicked(e);
  }
}
