import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GigviewClosure7 extends MouseAdapter {
  private final gigview adaptee;
  GigviewClosure7(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.moveButton_mouseClicked(e);
  }
}
