import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** select and navigate: to a point, along a track */
public class NavigateTest extends GigviewCase {

	@Before
	public void lay() throws Exception {
		// Point 1 sits on the start centre; point 2 is 50 pixels east.
		startOnTrack("1 100 100\n2 150 100");
	}

	@Test
	public void selectedPointGivesDistanceAndTurn() throws Exception {
		ProgramFolder.check(gv.pntBox, true);
		ProgramFolder.check(gv.selBox, true);
		ProgramFolder.pick(gv.openList, 1);
		// 50 pixels of about 10.2 m
		String[] d = gv.tf_coor.getText().split(" ");
		assertEquals(res.metrs, d[0]);
		assertEquals(512, Integer.parseInt(d[1]), 15);
		ProgramFolder.click(gv.moveButton);
		// going south 20 pixels, the point lies at 68 degrees east of north: 112 to the left
		ProgramFolder.drag(gv, 200, 200, 200, 180);
		assertEquals(120, gv.mcy);
		// 68 = atan(512 m east / 204 m north); heading 180, so 180 - 68 = 112.
		assertEquals(res.left + " 112", gv.tf_name.getText());
	}

	@Test
	public void selectedTrackIsFollowedToItsEnd() throws Exception {
		ProgramFolder.check(gv.selBox, true);
		ProgramFolder.pick(gv.openList, 0);
		// the centre is on point 1 already: the next point is 2
		assertEquals(1, gv.points.sel_obj);
		assertEquals("2", gv.tf_title.getText());
		ProgramFolder.click(gv.moveButton);
		ProgramFolder.drag(gv, 300, 300, 250, 300);
		assertEquals(150, gv.mcx);
		// Reaching the last point clears the selection to -1.
		assertEquals(-1, gv.points.sel_obj);
		assertEquals(res.end_track, gv.tf_coor.getText());
	}
}
