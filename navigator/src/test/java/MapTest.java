/*
 * Checks zoom and pan on r1, starting at scale 2 with the centre at (100,80). Plus and minus halve
 * and double the scale and choose the level gs_ind. The second plus and minus buttons go to the
 * finest scale and the whole map. A dragged rectangle zooms onto its centre, and a move drag
 * shifts the centre by the drag times the scale.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** zoom in, finest, zoom out, whole map, rectangle zoom, pan */
public class MapTest extends GigviewCase {

	@Before
	public void lay() throws Exception {
		start("COM1 4800 r1 null 2.0 100 80 20 20");
	}

	@Test
	public void zoomInAndFinest() throws Exception {
		ProgramFolder.click(gv.plusButton);
		assertEquals(1.0, gv.scale, 0);
		assertEquals(0, gv.gg.gs_ind);
		ProgramFolder.click(gv.plusButton2);
		// Below scale 1 the level stays 0.
		assertEquals(0.5, gv.scale, 0);
		assertEquals(0, gv.gg.gs_ind);
		assertEquals(100, gv.mcx);
	}

	@Test
	public void zoomOutAndWholeMap() throws Exception {
		ProgramFolder.click(gv.minusButton);
		assertEquals(4.0, gv.scale, 0);
		assertEquals(2, gv.gg.gs_ind);
		assertEquals(100, gv.mcx);
		gv.mcx = 30;
		ProgramFolder.click(gv.plusButton);
		ProgramFolder.click(gv.minusButton2);
		assertEquals(4.0, gv.scale, 0);
		assertEquals(2, gv.gg.gs_ind);
		// The whole-map view recentres on (100,76), the middle of the 200x152 raster, whatever mcx
		// was before.
		assertEquals(100, gv.mcx);
		assertEquals(76, gv.mcy);
	}

	@Test
	public void rectangleZoomsToTheDraggedRectangle() throws Exception {
		ProgramFolder.click(gv.rectButton);
		assertTrue(gv.isPlus);
		ProgramFolder.drag(gv, 100, 120, 220, 240);
		// centre of the rectangle (160,160) is (80,-124) from the map centre (240,284), at scale 2
		assertEquals(100 + 2 * -80, gv.mcx);
		assertEquals(80 + 2 * -124, gv.mcy);
		// 120 of 480 pixels at scale 2
		assertEquals(0.5, gv.scale, 0);
		assertEquals(0, gv.gg.gs_ind);
		// A drag only 2 pixels wide still halves the scale, from 0.5 to 0.25.
		ProgramFolder.drag(gv, 240, 304, 242, 304);
		assertEquals(0.25, gv.scale, 0);
	}

	@Test
	public void panMovesTheCentreByTheDrag() throws Exception {
		ProgramFolder.click(gv.moveButton);
		assertTrue(gv.isMove);
		ProgramFolder.drag(gv, 200, 200, 230, 190);
		// At scale 2, a drag of +30 in x and -10 in y moves the centre -60 and +20.
		assertEquals(100 - 2 * 30, gv.mcx);
		assertEquals(80 + 2 * 10, gv.mcy);
	}
}
