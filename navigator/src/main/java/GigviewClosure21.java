import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class GigviewClosure21 extends KeyAdapter {
  private final gigview adaptee;
  GigviewClosure21(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void keyPressed(KeyEvent e) {
    adaptee.textField3_keyPressed(e);
  }
}
