import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class gigview_button8_mouseAdapter extends MouseAdapter {
  private final gigview adaptee;
  gigview_button8_mouseAdapter(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.button8_mouseClicked(e);
  }
}
