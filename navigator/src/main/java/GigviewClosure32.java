import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GigviewClosure32 extends MouseAdapter {
  private final gigview adaptee;
  GigviewClosure32(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.yesButton_mouseClicked(e);
  }
}
