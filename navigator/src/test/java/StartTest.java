import static org.junit.Assert.*;

import java.awt.Robot;
import java.awt.event.KeyEvent;

import org.junit.Before;
import org.junit.Test;

/** start, close and restart, help, resize */
public class StartTest extends GigviewCase {

	@Before
	public void lay() throws Exception {
		pf.raster("r2", 100, 100, 1, false);
		pf.write("help.txt", "F1 - help");
		// The ini line gives the raster folder, the scale and the centre mcx, mcy.
		start("COM1 4800 r1 null 2.0 100 80 20 20");
	}

	@Test
	public void startOpensTheRasterOfIniAtItsScaleAndCentre() {
		assertFalse(gv.isCE);
		assertEquals(480, gv.width);
		assertEquals("r1", gv.WorkDir);
		assertEquals(2.0, gv.scale, 0);
		// Scale 2.0 selects level 1.
		assertEquals(1, gv.gg.gs_ind);
		assertEquals(100, gv.mcx);
		assertEquals(80, gv.mcy);
		// level 2 is 100x76 in cells of 64: all four cells are visible and loaded
		assertEquals(4, gv.imgSrc.size());
		assertTrue(gv.geo_scale > 0);
	}

	@Test
	public void closeWritesIniAndTheNextStartRestoresIt() throws Exception {
		// After the plus button, the restart below shows scale 1.0 at level 0.
		ProgramFolder.click(gv.plusButton);
		ProgramFolder.drag(gv, 0, 0, 0, 0);
		gv.mcx = 120;
		gv.tf_hook.setText("30");
		gv.saveToIni();
		gv.dispose();
		// the next start, here with the program folder as the only class-path entry
		System.setProperty("java.class.path", pf.dir.getPath());
		gv = pf.start();
		assertEquals(pf.dir.getPath(), gv.PathI);
		assertEquals(1.0, gv.scale, 0);
		assertEquals(0, gv.gg.gs_ind);
		assertEquals(120, gv.mcx);
		assertEquals(80, gv.mcy);
		// The hook comes from the text field's "30", saved by saveToIni.
		assertEquals(30, gv.hook);
	}

	@Test
	public void helpShowsAndHides() throws Exception {
		ProgramFolder.click(gv.helpButton);
		assertTrue(gv.helpPanel.isVisible());
		assertEquals("F1 - help", gv.helpPanel.getText());
		ProgramFolder.click(gv.helpButton);
		assertFalse(gv.helpPanel.isVisible());
		ProgramFolder.key(gv, KeyEvent.VK_F1);
		assertTrue(gv.helpPanel.isVisible());
		ProgramFolder.mouse(gv, java.awt.event.MouseEvent.MOUSE_PRESSED, 200, 300);
		// A press on the map hides the help.
		assertFalse(gv.helpPanel.isVisible());
		// F1 through the keyboard focus: a toolbar button takes it, a click on the map gives it to the window
		Robot r = new Robot();
		ProgramFolder.robotClick(r, gv.plusButton2, 5, 4);
		assertTrue(ProgramFolder.waitFor(() -> gv.plusButton2.isFocusOwner()));
		ProgramFolder.robotClick(r, gv, 200, 300);
		r.keyPress(KeyEvent.VK_F1);
		r.keyRelease(KeyEvent.VK_F1);
		assertTrue(ProgramFolder.waitFor(() -> gv.helpPanel.isVisible()));
	}

	@Test
	public void resizeRelaysTheMap() throws Exception {
		gv.setSize(800, 620);
		assertTrue(ProgramFolder.waitFor(() -> gv.width == 800));
		// A 620-high window leaves a map 600 high.
		assertEquals(600, gv.height);
		// 800/64 = 12 columns, plus 2.
		assertEquals(800 / 64 + 2, gv.win_col_count);
		assertEquals(800, gv.helpPanel.getWidth());
		// and an empty raster, which has no levels
		gv.dispose();
		// An empty parametrs.dat gives a raster with no levels, and a resize must still lay out
		// the help panel.
		pf.write("DATA/e/parametrs.dat", "");
		start("COM1 4800 e null 1.0 0 0 20 20");
		gv.setSize(700, 620);
		assertTrue(ProgramFolder.waitFor(() -> gv.helpPanel.getWidth() == 700));
	}
}
