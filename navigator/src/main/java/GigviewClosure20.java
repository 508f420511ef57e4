import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class GigviewClosure20 extends KeyAdapter {
  private final gigview adaptee;
  GigviewClosure20(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void keyPressed(KeyEvent e) {
    adaptee.textField2_keyPressed(e);
  }
}
