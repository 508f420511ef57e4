import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class GigviewClosure35 extends FocusAdapter {
  private final gigview adaptee;
  GigviewClosure35(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void focusGained(FocusEvent e) {
    adaptee.tf_exe_focusGained(e);
  }
}
