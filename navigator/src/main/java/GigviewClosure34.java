import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class GigviewClosure34 extends FocusAdapter {
  private final gigview adaptee;
  GigviewClosure34(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void focusGained(FocusEvent e) {
    adaptee.tf_icon_focusGained(e);
  }
}
