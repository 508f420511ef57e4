import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GigviewClosure11 extends MouseAdapter {
  private final gigview adaptee;
  GigviewClosure11(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.openButton2_mouseClicked(e);
  }
}
