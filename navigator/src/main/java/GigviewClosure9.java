import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GigviewClosure9 extends MouseAdapter {
  private final gigview adaptee;
  GigviewClosure9(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.openButton_mouseClicked(e);
  }
}
