/*
 * Forwards each mouse press, not a full click, to gigview's settingButton_mouseClicked handler,
 * passing the event through unchanged.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class gigview_settingButton_mouseAdapter extends MouseAdapter {
  private final gigview adaptee;
  gigview_settingButton_mouseAdapter(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mousePressed(MouseEvent e) {
    adaptee.settingButton_mouseClicked(e);
  }
}
