import org.junit.After;
import org.junit.Before;

/** A test of the program in a program folder of its own that holds the calibrated raster r1 (200x152, 3 levels). */
public abstract class GigviewCase {
	ProgramFolder pf;
	gigview gv;

	@Before
	public void layRaster() throws Exception {
		// A new folder per test; it is put first on java.class.path, so the newest folder is
		// found.
		pf = new ProgramFolder();
		pf.raster("r1", 200, 152, 3, true);
	}

	/** starts the program as main does, with the settings of ini.dat */
	void start(String ini) throws Exception {
		// Fields: port, speed, raster, track, scale, centre x and y, hook, step.
		pf.write("ini.dat", ini);
		gv = pf.start();
	}

	/** starts on r1 at (100,100) with the track t1 of these points picked in the open panel */
	void startOnTrack(String points) throws Exception {
		pf.write("DATA/r1/POINTS/t1", points);
		start("COM1 4800 r1 t1 1.0 100 100 20 20");
		ProgramFolder.click(gv.openButton);
		ProgramFolder.check(gv.trackBox, true);
		ProgramFolder.pick(gv.openList, 0);
	}

	@After
	public void close() {
		// Null when the test never started the program.
		if (gv != null) gv.dispose();
	}
}
