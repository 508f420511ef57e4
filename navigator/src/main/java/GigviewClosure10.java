import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GigviewClosure10 extends MouseAdapter {
  private final gigview adaptee;
  GigviewClosure10(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.helpButton_mouseClicked(e);
  }
}
