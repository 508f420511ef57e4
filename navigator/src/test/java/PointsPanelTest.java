/*
 * Checks point editing in the open panel on track t1, with point 1 at (100,100) and point 2 at
 * (150,100). Points can be added by a map click or typed coordinates, deleted from the list or by
 * a click, edited in name and coordinates, swapped in pairs, and deselected. geo gives the
 * coordinate string of a raster position under the test calibration. line splits one line of the
 * saved track.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;

import org.junit.Before;
import org.junit.Test;

/** the open panel: points of the open track */
public class PointsPanelTest extends GigviewCase {

	@Before
	public void lay() throws Exception {
		startOnTrack("1 100 100\n2 150 100");
		ProgramFolder.check(gv.pntBox, true);
	}

	/** the typed coordinates of a raster position */
	static String geo(int x, int y) {
		// Example: geo(100,100) takes B = B0 - 16·100 and L = L0 + 28·100, divided by 10^7 to give
		// radians.
		return MyMath.geoCoorToString(new dPoint((ProgramFolder.B0 - ProgramFolder.DB * y) / 1e7, (ProgramFolder.L0 + ProgramFolder.DL * x) / 1e7));
	}

	String[] line(int i) throws Exception {
		return pf.read("DATA/r1/POINTS/t1").split("\n")[i].split(" ");
	}

	@Test
	public void addByAClickOnTheMap() throws Exception {
		ProgramFolder.check(gv.addBox, true);
		ProgramFolder.click(gv.moveButton);
		// The centre (100,100) at scale 1 sits at (240,284) on the map, and clicks land 20 pixels
		// lower in y, as the click at (290,304) below also shows. So (250,320) becomes (110,116).
		ProgramFolder.click(gv, 250, 320);
		assertEquals("1 100 100\n2 150 100\n3 110 116", pf.read("DATA/r1/POINTS/t1"));
		// After 3 is added, the name field offers the next name, 4.
		assertEquals("4", gv.tf_name.getText());
	}

	@Test
	public void addByTypedCoordinates() throws Exception {
		ProgramFolder.check(gv.addBox, true);
		assertEquals("3", gv.tf_name.getText());
		gv.tf_coor.setText(geo(150, 50));
		ProgramFolder.click(gv.goButton);
		String[] p = line(2);
		assertEquals("3", p[0]);
		// The tolerance of 1 allows for the trip through the coordinate string.
		assertEquals(150, Integer.parseInt(p[1]), 1);
		assertEquals(50, Integer.parseInt(p[2]), 1);
		assertEquals(150, gv.mcx, 1);
	}

	@Test
	public void deleteFromTheListAndByAClick() throws Exception {
		ProgramFolder.check(gv.delBox, true);
		ProgramFolder.pick(gv.openList, 0);
		ProgramFolder.click(gv.yesButton);
		assertEquals("2 150 100", pf.read("DATA/r1/POINTS/t1"));
		// point 2 is 50 pixels right of the centre (240,284) of the map
		ProgramFolder.click(gv, 290, 304);
		// Clicking on point 2 deletes it, leaving an empty file and an empty list.
		assertEquals("", pf.read("DATA/r1/POINTS/t1"));
		assertEquals(0, gv.openList.getItemCount());
	}

	@Test
	public void editNameAndCoordinates() throws Exception {
		ProgramFolder.check(gv.editBox, true);
		ProgramFolder.pick(gv.openList, 0);
		assertEquals("1", gv.tf_name.getText());
		assertEquals(geo(100, 100), gv.tf_coor.getText());
		gv.tf_coor.setText(geo(120, 90));
		gv.tf_name.setText("A");
		ProgramFolder.key(gv.tf_name, KeyEvent.VK_ENTER);
		String[] p = line(0);
		assertEquals("A", p[0]);
		assertEquals(120, Integer.parseInt(p[1]), 1);
		assertEquals(90, Integer.parseInt(p[2]), 1);
	}

	@Test
	public void replaceSwapsTwoPoints() throws Exception {
		ProgramFolder.check(gv.replaceBox, true);
		ProgramFolder.pick(gv.openList, 0);
		ProgramFolder.pick(gv.openList, 1);
		// Picking 0 and then 1 swaps the two points in the file and in the list.
		assertEquals("2 150 100\n1 100 100", pf.read("DATA/r1/POINTS/t1"));
		assertEquals("2", gv.openList.getItem(0));
	}

	@Test
	public void offDeselectsThePoint() throws Exception {
		ProgramFolder.check(gv.selBox, true);
		ProgramFolder.pick(gv.openList, 1);
		assertEquals(1, gv.points.sel_obj);
		ProgramFolder.click(gv.offButton);
		// -1 means that no point is selected.
		assertEquals(-1, gv.points.sel_obj);
	}
}
