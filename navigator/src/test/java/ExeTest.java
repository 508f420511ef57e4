/*
 * Checks points named with "=" that carry an icon and a file under EXE. A text file opens in the
 * point frame while the map centre is near the point and closes when the centre moves away. An
 * executable is run. Such a point can be added to an empty track through the icon and file fields.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.File;

import org.junit.Test;

/** exe points: a file shown in the ImgFrame, a .exe started, as the centre comes near */
public class ExeTest extends GigviewCase {

	void startOn(String point) throws Exception {
		pf.write("DATA/r1/POINTS/t1", point);
		start("COM1 4800 r1 t1 1.0 100 100 20 20");
		ProgramFolder.click(gv.moveButton);
	}

	@Test
	public void fileIsShownNearThePointAndHiddenAway() throws Exception {
		// The point lies at (100,60) and the centre starts at (100,100), 40 pixels from it.
		startOn("=doc 100 60 50 ic.gif note.txt");
		pf.write("EXE/note.txt", "hello");
		assertFalse(gv.points.frame.isVisible());
		// At scale 1, a drag of 40 pixels down moves the centre 40 up, onto (100,60).
		ProgramFolder.drag(gv, 200, 200, 200, 240);
		assertTrue(ProgramFolder.waitFor(() -> gv.points.frame.isVisible()));
		assertEquals("hello", gv.points.frame.text.getText());
		ProgramFolder.drag(gv, 200, 240, 200, 200);
		assertTrue(ProgramFolder.waitFor(() -> !gv.points.frame.isVisible()));
	}

	@Test
	public void exeIsStartedNearThePoint() throws Exception {
		startOn("=go 100 60 50 ic.gif run.exe");
		File ran = new File(pf.dir, "ran");
		// The script creates the file ran, so the file's existence shows that the program was run.
		pf.write("EXE/run.exe", "#!/bin/sh\ntouch '" + ran.getPath() + "'\n").setExecutable(true);
		ProgramFolder.drag(gv, 200, 200, 200, 240);
		assertTrue(ProgramFolder.waitFor(() -> ran.exists()));
	}

	@Test
	public void exePointIsAddedToAnEmptyTrack() throws Exception {
		startOnTrack("");
		ProgramFolder.check(gv.pntBox, true);
		ProgramFolder.check(gv.addBox, true);
		gv.tf_name.setText("=x");
		ProgramFolder.key(gv.tf_name, KeyEvent.VK_ENTER);
		assertTrue(gv.exePanel.isVisible());
		gv.tf_icon.setText("ic.gif");
		gv.tf_exe.setText("note.txt");
		// The first Enter opens the exe panel; the second saves the point at the centre (100,100).
		ProgramFolder.key(gv.tf_name, KeyEvent.VK_ENTER);
		assertEquals("=x 100 100 20 ic.gif note.txt", pf.read("DATA/r1/POINTS/t1"));
	}
}
