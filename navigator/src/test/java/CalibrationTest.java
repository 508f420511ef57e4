/*
 * Checks calibration by control-point tracks, whose names start with "=". A four-point track on an
 * uncalibrated raster writes parametrs.dat with transforms that map the raster corners to their
 * coordinates and back. One point on an empty raster is expanded to five. An empty raster also
 * picks up the outlines of calibrated rasters. rad turns degrees and minutes into radians times
 * 10^7.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** calibration "привязка", and the empty raster */
public class CalibrationTest extends GigviewCase {

	static double rad(double deg, double min) {
		// Example: rad(55, 0) = 55/180·π·10^7 ≈ 9599311, close to ProgramFolder.B0.
		return (deg + min / 60) / 180 * Math.PI * 1e7;
	}

	@Test
	public void controlPointTrackWritesTheTransform() throws Exception {
		pf.raster("r2", 200, 152, 2, false);
		// The corners (0,0), (200,0), (200,150) and (0,150) get latitudes 55° and 54°58' and
		// longitudes 37° and 37°3'.
		pf.write("DATA/r2/POINTS/=c", "1 0 0 55-0-0 37-0-0\n2 200 0 55-0-0 37-3-0\n"
			+ "3 200 150 54-58-0 37-3-0\n4 0 150 54-58-0 37-0-0");
		start("COM1 4800 r2 =c 1.0 50 50 20 20");
		// There is no raster-to-geographic transform until the transform button is pressed.
		assertNull(gv.rv);
		ProgramFolder.click(gv.settingButton);
		ProgramFolder.click(gv.transButton);
		// both transforms and the raster's geographic rectangle
		assertEquals(15, pf.read("DATA/r2/parametrs.dat").split("\n").length);
		dPoint P = gv.convertCoor(200.0, 150.0, gv.rv);
		// The tolerance of 2 is in units of 10^-7 radian.
		assertEquals(rad(54, 58), P.x, 2);
		assertEquals(rad(37, 3), P.y, 2);
		P = gv.convertCoor(rad(55, 0), rad(37, 3), gv.vr);
		assertEquals(200, P.x, 0.1);
		assertEquals(0, P.y, 0.1);
	}

	@Test
	public void emptyRasterExpandsOneControlPointToFive() throws Exception {
		pf.write("DATA/e/POINTS/=c", "1 0 0 55-0-0 37-0-0");
		pf.write("DATA/e/parametrs.dat", "");
		start("COM1 4800 e =c 1.0 0 0 20 20");
		assertTrue(gv.isEmptyRst);
		ProgramFolder.click(gv.settingButton);
		ProgramFolder.click(gv.transButton);
		assertEquals(5, pf.read("DATA/e/POINTS/=c").split("\n").length);
		assertEquals(5, gv.points.obj_count);
		dPoint P = gv.convertCoor(0.0, 0.0, gv.rv);
		assertEquals(rad(55, 0), P.x, 2);
		assertEquals(rad(37, 0), P.y, 2);
	}

	@Test
	public void emptyRasterLoadsTheOutlinesOfCalibratedRasters() throws Exception {
		String p = pf.read("DATA/r1/parametrs.dat");
		pf.write("DATA/e/parametrs.dat", p);
		// r1 gets a final line with the coordinate strings of its corners (0,0) and (200,152),
		// taken from B = B0 - DB*y and L = L0 + DL*x.
		pf.write("DATA/r1/parametrs.dat", p + "\n" + MyMath.geoCoorToString(new dPoint(ProgramFolder.B0 / 1e7, ProgramFolder.L0 / 1e7))
			+ " " + MyMath.geoCoorToString(new dPoint((ProgramFolder.B0 - ProgramFolder.DB * 152) / 1e7, (ProgramFolder.L0 + ProgramFolder.DL * 200) / 1e7)));
		start("COM1 4800 e null 1.0 0 0 20 20");
		assertTrue(gv.isEmptyRst);
		// e has r1's transforms, so r1's outline falls on (0,0)-(200,152) in e's pixels. e itself
		// has no outline line, so its entry is null.
		Rect R = gv.rst_rects[java.util.Arrays.asList(gv.rasterNames).indexOf("r1")];
		assertEquals(0, R.left, 1);
		assertEquals(0, R.top, 1);
		assertEquals(200, R.right, 1);
		assertEquals(152, R.bottom, 1);
		assertNull(gv.rst_rects[java.util.Arrays.asList(gv.rasterNames).indexOf("e")]);
	}
}
