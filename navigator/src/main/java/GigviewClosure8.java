import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GigviewClosure8 extends MouseAdapter {
  private final gigview adaptee;
  GigviewClosure8(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.settingButton_mouseClicked(e);
  }
}
