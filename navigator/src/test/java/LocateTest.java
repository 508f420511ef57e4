/*
 * Checks the settings panel that each test's setup opens. Locate mode shows the centre's
 * coordinates, reports the distance and azimuth of a pan, and moves to typed coordinates. Closing
 * the panel writes its fields into ini.dat. An uncalibrated raster still opens locate mode and
 * point editing.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** the settings panel and locate "навиг." */
public class LocateTest extends GigviewCase {

	@Before
	public void lay() throws Exception {
		start("COM1 4800 r1 null 1.0 100 100 20 20");
		ProgramFolder.click(gv.settingButton);
	}

	@Test
	public void locateShowsTheCentreAndMovesToTypedCoordinates() throws Exception {
		ProgramFolder.check(gv.locBox, true);
		assertTrue(gv.locatePanel.isVisible());
		assertEquals(PointsPanelTest.geo(100, 100), gv.tf_coor.getText());
		ProgramFolder.click(gv.moveButton);
		// At scale 1, a drag of 30 pixels left moves the centre 30 pixels east, to x 130.
		ProgramFolder.drag(gv, 200, 200, 170, 200);
		// 30 pixels east of the previous centre: about 307 m at azimuth 90
		String[] d = gv.tf_name.getText().split(" ");
		assertEquals(307, Integer.parseInt(d[0]), 10);
		assertEquals(90, Integer.parseInt(d[1]), 1);
		ProgramFolder.click(gv.moveButton);
		gv.tf_coor.setText(PointsPanelTest.geo(150, 50));
		ProgramFolder.click(gv.goButton);
		assertEquals(150, gv.mcx, 1);
		assertEquals(50, gv.mcy, 1);
	}

	@Test
	public void closingSettingsWritesIni() throws Exception {
		gv.tf_comm.setText("/dev/ttyS9");
		gv.tf_speed.setText("9600");
		gv.tf_hook.setText("35");
		gv.tf_step.setText("15");
		ProgramFolder.click(gv.settingButton);
		assertFalse(gv.settingPanel.isVisible());
		// ini.dat holds, in order: port, speed, raster, track ("null" for none), scale, centre x
		// and y, then the hook and step fields.
		assertEquals("/dev/ttyS9 9600 r1 null 1.0 100 100 35 15", pf.read("ini.dat"));
	}

	@Test
	public void uncalibratedRasterLocatesAndEditsWithoutCoordinates() throws Exception {
		// The setup's instance is disposed of before the program starts again on r2, whose
		// parametrs.dat is empty.
		gv.dispose();
		pf.raster("r2", 200, 152, 2, false);
		pf.write("DATA/r2/POINTS/t", "1 10 10");
		start("COM1 4800 r2 t 1.0 100 100 20 20");
		ProgramFolder.click(gv.settingButton);
		ProgramFolder.check(gv.locBox, true);
		assertTrue(gv.locatePanel.isVisible());
		ProgramFolder.check(gv.locBox, false);
		ProgramFolder.click(gv.openButton);
		ProgramFolder.check(gv.trackBox, true);
		ProgramFolder.pick(gv.openList, 0);
		ProgramFolder.check(gv.pntBox, true);
		ProgramFolder.check(gv.editBox, true);
		ProgramFolder.pick(gv.openList, 0);
		// Without coordinates, editing still fills in the point's name and the edit title.
		assertEquals("1", gv.tf_name.getText());
		assertEquals(res.edit, gv.tf_title.getText());
	}
}
