/*
 * Relays mouse drags to gigview's this_mouseDragged; movement with no button held reaches only the
 * inherited empty method.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class gigview_this_mouseMotionAdapter extends MouseMotionAdapter {
  private final gigview adaptee;
  gigview_this_mouseMotionAdapter(gigview adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseDragged(MouseEvent e) {
    adaptee.this_mouseDragged(e);
  }
}
