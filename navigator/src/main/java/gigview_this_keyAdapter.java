/*
 * Passes every key press to gigview's this_keyPressed; key releases and typed-character events do
 * nothing.
 */
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class gigview_this_keyAdapter extends KeyAdapter {
  private final gigview adaptee;
  gigview_this_keyAdapter(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void keyPressed(KeyEvent e) {
    adaptee.this_keyPressed(e);
  }
}
