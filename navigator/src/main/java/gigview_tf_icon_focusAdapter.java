/*
 * Calls gigview's tf_icon_focusGained each time the listened component gains focus; losing focus
 * triggers nothing.
 */
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class gigview_tf_icon_focusAdapter extends FocusAdapter {
  private final gigview adaptee;
  gigview_tf_icon_focusAdapter(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void focusGained(FocusEvent e) {
    adaptee.tf_icon_focusGained(e);
  }
}
