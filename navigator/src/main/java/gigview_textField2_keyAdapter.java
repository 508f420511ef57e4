import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class gigview_textField2_keyAdapter extends KeyAdapter {
  private final gigview adaptee;
  gigview_textField2_keyAdapter(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void keyPressed(KeyEvent e) {
    adaptee.textField2_keyPressed(e);
  }
}
