import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GigviewClosure33 extends MouseAdapter {
  private final gigview adaptee;
  GigviewClosure33(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.noButton_mouseClicked(e);
  }
}
