import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GigviewClosure19 extends MouseAdapter {
  private final gigview adaptee;
  GigviewClosure19(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.transButton_mouseClicked(e);
  }
}
