/*
 * Checks the open panel for rasters and tracks. The setup adds an uncalibrated raster r2, an empty
 * raster e, and tracks t1 and t2 on r1, then starts on r1 with t1 and opens the panel. pick
 * chooses a list entry by its text, and enter types a name and presses Enter.
 * restartOnTheLastRaster starts again on the last name in DATA with a new track, mine, and reopens
 * the panel.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** the open panel: rasters and tracks */
public class OpenPanelTest extends GigviewCase {

	@Before
	public void lay() throws Exception {
		pf.raster("r2", 200, 152, 2, false);
		pf.write("DATA/e/parametrs.dat", "");
		pf.write("DATA/r1/POINTS/t1", "1 100 100\n2 150 100");
		pf.write("DATA/r1/POINTS/t2", "1 50 50");
		start("COM1 4800 r1 t1 1.0 100 100 20 20");
		ProgramFolder.click(gv.openButton);
	}

	void pick(String item) throws Exception {
		// A name that is not listed gives index -1, which is passed on to the list as it is.
		ProgramFolder.pick(gv.openList, Arrays.asList(gv.openList.getItems()).indexOf(item));
	}

	void enter(String text) throws Exception {
		gv.tf_name.setText(text);
		ProgramFolder.key(gv.tf_name, KeyEvent.VK_ENTER);
	}

	/** restarts on the raster listed last, so that every other raster is listed before it */
	String restartOnTheLastRaster() throws Exception {
		String[] names = new File(pf.dir, "DATA").list();
		// last is the final name that File.list returns; later checks compare against it, not
		// against a fixed name.
		String last = names[names.length - 1];
		// The track mine gives the restarted program an open track on that raster.
		pf.write("DATA/" + last + "/POINTS/mine", "1 10 10");
		gv.dispose();
		start("COM1 4800 " + last + " mine 1.0 10 10 20 20");
		ProgramFolder.click(gv.openButton);
		return last;
	}

	boolean exists(String path) {
		return new File(pf.dir, path).exists();
	}

	@Test
	public void openAnotherRaster() throws Exception {
		// a file beside the levels is not a level
		pf.write("DATA/r2/info.txt", "");
		pick("r2");
		ProgramFolder.click(gv.openButton2);
		assertEquals("r2", gv.WorkDir);
		// r2 has two levels, and opening it gives scale 2.0 on level 1.
		assertEquals(2, gv.scale_count);
		assertEquals(2.0, gv.scale, 0);
		assertEquals(1, gv.gg.gs_ind);
	}

	@Test
	public void addRasterFolder() throws Exception {
		ProgramFolder.check(gv.addBox, true);
		enter("r3");
		// Adding a raster creates its folder and lists it without opening it.
		assertTrue(new File(pf.dir, "DATA/r3").isDirectory());
		assertTrue(Arrays.asList(gv.rasterNames).contains("r3"));
		// the open raster stays the work raster
		String last = restartOnTheLastRaster();
		ProgramFolder.check(gv.addBox, true);
		enter("r4");
		// After r4 is added, both WorkDir and rst_ind still refer to the open raster, and the list
		// follows rasterNames in order.
		assertEquals(last, gv.WorkDir);
		assertEquals(last, gv.rasterNames[gv.rst_ind]);
		assertEquals(Arrays.asList(gv.rasterNames), Arrays.asList(gv.openList.getItems()));
	}

	@Test
	public void deleteOnlyAnEmptyRasterThatIsNotOpen() throws Exception {
		ProgramFolder.check(gv.delBox, true);
		// r1 is open and r2 holds levels, so only e, empty and not open, is deleted after yes.
		for (String r : new String[] {"r1", "r2", "e"}) {
			pick(r);
			assertTrue(gv.messagePanel.isVisible());
			ProgramFolder.click(gv.yesButton);
		}
		assertTrue(exists("DATA/r1"));
		assertTrue(exists("DATA/r2"));
		assertFalse(exists("DATA/e"));
		assertFalse(Arrays.asList(gv.rasterNames).contains("e"));
		// an empty raster listed before the open one: the open one keeps its tracks
		pf.write("DATA/f/parametrs.dat", "");
		pf.write("DATA/g/parametrs.dat", "");
		String last = restartOnTheLastRaster();
		ProgramFolder.check(gv.delBox, true);
		// Deletes whichever of f and g is not the open raster. The check after it expects the open
		// raster's tracks, including mine, to stay listed.
		pick(last.equals("f") ? "g" : "f");
		ProgramFolder.click(gv.yesButton);
		ProgramFolder.check(gv.trackBox, true);
		assertEquals(Arrays.asList(new File(pf.dir, "DATA/" + last + "/POINTS").list()), Arrays.asList(gv.openList.getItems()));
	}

	@Test
	public void renameRaster() throws Exception {
		ProgramFolder.check(gv.editBox, true);
		pick("r2");
		enter("r9");
		// Renaming moves the folder together with its level files.
		assertTrue(exists("DATA/r9/1.gig"));
		assertFalse(exists("DATA/r2"));
	}

	@Test
	public void openTrack() throws Exception {
		ProgramFolder.check(gv.trackBox, true);
		pick("t2");
		ProgramFolder.click(gv.openButton2);
		assertEquals("t2", gv.WorkTrack);
		assertEquals(1, gv.points.obj_count);
		assertEquals(50, gv.points.getCoor(0).x);
	}

	@Test
	public void addTrackOnAnUncalibratedRasterIsAControlPointTrack() throws Exception {
		pick("r2");
		ProgramFolder.click(gv.openButton2);
		ProgramFolder.check(gv.trackBox, true);
		ProgramFolder.check(gv.addBox, true);
		// On an uncalibrated raster, a new track name starts as "=".
		assertEquals("=", gv.tf_name.getText());
		enter("=c1");
		assertTrue(exists("DATA/r2/POINTS/=c1"));
		assertEquals("=c1", gv.WorkTrack);
	}

	@Test
	public void deleteTrackAfterYes() throws Exception {
		ProgramFolder.check(gv.trackBox, true);
		ProgramFolder.check(gv.delBox, true);
		pick("t2");
		// No keeps the file, so the entry has to be picked again before yes.
		ProgramFolder.click(gv.noButton);
		assertTrue(exists("DATA/r1/POINTS/t2"));
		pick("t2");
		ProgramFolder.click(gv.yesButton);
		assertFalse(exists("DATA/r1/POINTS/t2"));
		assertEquals(Arrays.asList("t1"), Arrays.asList(gv.openList.getItems()));
	}

	@Test
	public void renameTrack() throws Exception {
		ProgramFolder.check(gv.trackBox, true);
		ProgramFolder.check(gv.editBox, true);
		pick("t2");
		enter("t5");
		assertEquals("1 50 50", pf.read("DATA/r1/POINTS/t5"));
		assertFalse(exists("DATA/r1/POINTS/t2"));
	}

	@Test
	public void trackOff() throws Exception {
		ProgramFolder.check(gv.trackBox, true);
		ProgramFolder.click(gv.offButton);
		assertEquals("", gv.WorkTrack);
		assertNull(gv.points);
		// A map click with no track open must go through without an exception.
		ProgramFolder.click(gv, 200, 300);
	}
}
