import org.junit.After;
import org.junit.Before;

/** A test of the program in a program folder of its own that holds the calibrated raster r1 (200x152, 3 levels). */
public abstract class GigviewCase {
	ProgramFolder pf;
	gigview gv;

	@Before
	public void layRaster() throws Exception {
		pf = new ProgramFolder();
		pf.raster("r1", 200, 152, 3, true);
	}

	/** starts the program as main does, with the settings of ini.dat */
	void start(String ini) throws Exception {
		pf.write("ini.dat", ini);
		gv = pf.start();
	}

	@After
	public void close() {
		if (gv != null) gv.dispose();
	}
}
