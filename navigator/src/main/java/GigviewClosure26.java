import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class GigviewClosure26 extends KeyAdapter {
  private final gigview adaptee;
  GigviewClosure26(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void keyPressed(KeyEvent e) {
    adaptee.this_keyPressed(e);
  }
}
