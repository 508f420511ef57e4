import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GigviewClosure6 extends MouseAdapter {
  private final gigview adaptee;
  GigviewClosure6(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.rectButton_mouseClicked(e);
  }
}
