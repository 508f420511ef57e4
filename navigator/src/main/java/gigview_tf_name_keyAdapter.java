/*
 * Passes every key press to gigview's tf_name_keyPressed; key releases and typed-character events
 * do nothing.
 */
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class gigview_tf_name_keyAdapter extends KeyAdapter {
  private final gigview adaptee;
  gigview_tf_name_keyAdapter(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void keyPressed(KeyEvent e) {
    adaptee.tf_name_keyPressed(e);
  }
}
