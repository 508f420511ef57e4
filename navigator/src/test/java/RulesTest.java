/*
 * Checks parts of the program against known numbers. The subjects are RV's fit from control
 * points, coordinate strings, sphere conversions and rotation, polygon crossings, text from single
 * bytes, gig headers and cells, NMEA fixes, and the points file. geo is an exact projective
 * transform, so a fit from its own points should map them back within 0.2 pixel. Each test that
 * needs files makes its own ProgramFolder.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/** the rules the jobs rest on: RV's fit, coordinate strings, gig's cells, NMEA, the points file */
public class RulesTest {

	// a projective transform from raster to geographic coordinates (radians * 10^7)
	static double[] geo(double x, double y) {
		// The shared denominator z makes the transform projective. At (400,300), z = 1 + 0.08 +
		// 0.03 = 1.11.
		double z = 1 + 2e-4 * x + 1e-4 * y;
		return new double[] {ProgramFolder.B0 + (-16 * y + 2 * x) / z, ProgramFolder.L0 + (28 * x + 3 * y) / z};
	}

	@Test
	public void rvRecoversAProjectiveTransformFromItsOwnPoints() throws Exception {
		ProgramFolder pf = new ProgramFolder();
		// Six points: the corners of a 400x300 area, its centre, and (100,250).
		double[][] xy = {{0, 0}, {400, 0}, {400, 300}, {0, 300}, {200, 150}, {100, 250}};
		String s = "";
		for (int i = 0; i < xy.length; i++) {
			double[] g = geo(xy[i][0], xy[i][1]);
			// Each line reads number, x, y and the coordinate string, with g divided by 10^7 to
			// give radians.
			s += i + " " + (int) xy[i][0] + " " + (int) xy[i][1] + " " + MyMath.geoCoorToString(new dPoint(g[0] / 1e7, g[1] / 1e7)) + "\n";
		}
		File f = pf.write("DATA/r/POINTS/=c", s);
		RV rv = new RV(f.getPath(), xy.length);
		// 13 lines: two six-line blocks with a blank line between them, the same layout
		// ProgramFolder writes.
		assertEquals(13, pf.read("DATA/r/parametrs.dat").split("\n").length);
		// the last fit, geographic to raster, is the one saved second
		RV.TransformParams p = rv.param;
		for (double[] r : xy) {
			double[] g = geo(r[0], r[1]);
			// The saved fit is inverted step by step: the linear part in al and bl minus x0 and
			// y0, then the ratio with cr, then x0 and y0 added back.
			double x = p.al1 * g[0] + p.al2 * g[1] + p.al3 - p.x0, y = p.bl1 * g[0] + p.bl2 * g[1] + p.bl3 - p.y0;
			double z = p.cr1 * x + p.cr2 * y + p.cr3;
			assertEquals(r[0], (p.ar1 * x + p.ar2 * y + p.ar3) / z + p.x0, 0.2);
			assertEquals(r[1], (p.br1 * x + p.br2 * y + p.br3) / z + p.y0, 0.2);
		}
	}

	@Test
	public void coordinateStrings() {
		assertEquals(55 / MyMath.rog, MyMath.stringToRad("55"), 1e-12);
		assertEquals(55.5 / MyMath.rog, MyMath.stringToRad("55-30"), 1e-12);
		// Dashes separate degrees, minutes and seconds: 55-30-36 is 55 + 30/60 + 36/3600 = 55.51
		// degrees.
		assertEquals(55.51 / MyMath.rog, MyMath.stringToRad("55-30-36"), 1e-12);
		dPoint P = new dPoint(0.9701234, 0.6543210);
		String s = MyMath.geoCoorToString(P);
		assertTrue(s.matches("\\d+-\\d+-[0-9.]+ \\d+-\\d+-[0-9.]+"));
		dPoint Q = MyMath.stringToCoord(s);
		assertEquals(P.x, Q.x, 0.01 / MyMath.ros);
		assertEquals(P.y, Q.y, 0.01 / MyMath.ros);
	}

	@Test
	public void cartesianAndRotation() {
		// the three-double planeToSphere takes the Cartesian coordinates that sphereToPlane gives
		dCoord X = MyMath.sphereToPlane(0.96, 0.65, 0);
		dCoord C = MyMath.planeToSphere(X.x, X.y, X.z);
		assertEquals(0.96, C.x, 1e-6);
		assertEquals(0.65, C.y, 1e-6);
		// toCoord leaves the caller's angles (seconds) as they were: a second call gives the same
		dCoord L = new dCoord(0.35, 0, -0.66), C0 = new dCoord(25, -141, -80);
		dCoord A = MyMath.toCoord(X, C0, L), B = MyMath.toCoord(X, C0, L);
		assertEquals(0.35, L.x, 0);
		assertEquals(A.x, B.x, 1e-9);
		assertEquals(A.z, B.z, 1e-9);
	}

	@Test
	public void polygonAcrossIsTheCentreOfTheCrossings() {
		iPoint[] a = {new iPoint(10, 10), new iPoint(30, 10), new iPoint(30, 30), new iPoint(10, 30), new iPoint(10, 10)};
		iPoint[] b = {new iPoint(20, 20), new iPoint(40, 20), new iPoint(40, 40), new iPoint(20, 40), new iPoint(20, 20)};
		// the edges cross at (30,20) and (20,30)
		iPoint P = MyMath.polygonAcross(a, b);
		// The two crossings (30,20) and (20,30) have their centre at (25,25).
		assertEquals(25, P.x);
		assertEquals(25, P.y);
		iPoint[] c = {new iPoint(50, 50), new iPoint(60, 50), new iPoint(60, 60), new iPoint(50, 50)};
		P = MyMath.polygonAcross(a, c);
		// When the polygons don't cross, the result is (-1,-1).
		assertEquals(-1, P.x);
		assertEquals(-1, P.y);
	}

	@Test
	public void windows1251Text() {
		// The zero byte doesn't end the string, and 'a' comes through unchanged.
		assertEquals("Ая\0a°", MyMath.stringFromByteRu(new byte[] {(byte) 0xC0, (byte) 0xFF, 0, 'a', (byte) 0xB0}));
	}

	@Test
	public void gigHeaderAndCells() throws Exception {
		ProgramFolder pf = new ProgramFolder();
		// 202x130 in 64-pixel cells gives 4 columns, 3 rows and 12 cells.
		ProgramFolder.writeGig(new File(pf.dir, "1.gig"), 202, 130, 64);
		gig g = new gig(pf.dir.getPath() + "/", 1);
		gig.gigSource s = g.gs[0];
		assertEquals(202, s.rst_width);
		assertEquals(64, s.cell_size);
		assertEquals(4, s.col_count);
		assertEquals(3, s.row_count);
		assertEquals(12, s.cell_count);
		assertEquals(204 - 3 * 64, s.last_col);
		assertEquals(130 - 2 * 64, s.last_row);
		// (130,70) lies in column 130/64=2 and row 70/64=1, so in cell 1·4+2=6.
		assertEquals(6, g.getCell(130, 70));
		// Cell 7 is in column 7%4=3 and row 7/4=1.
		assertEquals(3, g.getCol(7));
		assertEquals(1, g.getRow(7));
		g.loadCellSource(11);
		// Cell 11 is the bottom-right cell, 202-192=10 pixels wide.
		assertEquals(10, ImageIO.read(new ByteArrayInputStream(g.cell_source)).getWidth());
	}

	@Test
	public void nmeaFixAndEmptyFields() {
		Port p = new Port(null, 4800, "none", true);
		assertTrue(p.convertNMEA("$GPGLL,5530.0000,N,03745.0000,E,120000,A*00"));
		// 5530.0000 means 55 degrees and 30.0 minutes, which is 55.5 degrees; X and Y hold radians
		// times 10^7.
		assertEquals(55.5 / 180 * Math.PI * 1e7, p.X, 1e-3);
		assertEquals(37.75 / 180 * Math.PI * 1e7, p.Y, 1e-3);
		// A void fix with empty fields returns false, and X reads 0 afterwards.
		assertFalse(p.convertNMEA("$GPGLL,,,,,120000,V*00"));
		assertEquals(0, p.X, 0);
	}

	@Test
	public void pointsFile() throws Exception {
		ProgramFolder pf = new ProgramFolder();
		pf.write("DATA/r/POINTS/t", "1 10 20\n=go 5 6 50 ic.gif run.exe\n=doc 7 8 20 ic.gif");
		Points p = new Points(pf.dir.getPath(), "r", "t", 20, 480, 568, 30000);
		assertEquals(3, p.obj_count);
		assertEquals("1", p.getName(0));
		// The file's first number becomes getCoor's y and the second its x.
		assertEquals(10, p.getCoor(0).y);
		assertEquals(20, p.getCoor(0).x);
		// Only the line that names a file gets its third number added to the name.
		assertEquals("=go 50", p.getName(1));
		assertEquals("=doc", p.getName(2));
		assertEquals("ic.gif", p.getIcon(1));
		assertEquals("run.exe", p.getExe(1));
		assertNull(p.getExe(2));
		assertEquals("2", p.getNewName());
		assertEquals("13", p.getNewName("1"));
		assertEquals("x", p.getNewName("x"));
		p.addPoint(30, 40, "n");
		// addPoint(30, 40, "n") appends "n 40 30" after a newline, with the numbers in swapped
		// order.
		assertTrue(pf.read("DATA/r/POINTS/t").endsWith("\nn 40 30"));
	}
}
