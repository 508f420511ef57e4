import static org.junit.Assert.*;

import java.io.File;
import java.util.Locale;

import org.junit.Test;

/** the GPS port: javax.comm, CECommDriver, CESerialPort, Port */
public class GpsTest extends GigviewCase {

	@Test
	public void settingsOpenThePortAndFixesMoveTheCentre() throws Exception {
		// fixes at the raster position (100,60)
		double B = (ProgramFolder.B0 - ProgramFolder.DB * 60) / 1e7 * 180 / Math.PI;
		double L = (ProgramFolder.L0 + ProgramFolder.DL * 100) / 1e7 * 180 / Math.PI;
		// GLL wants ddmm.mmmm and dddmm.mmmm; %07.4f keeps two digits of whole minutes.
		String fix = String.format(Locale.ROOT, "$GPGLL,%02d%07.4f,N,%03d%07.4f,E,120000,A*00\r\n",
			(int) B, (B - (int) B) * 60, (int) L, (L - (int) L) * 60);
		// The last sentence carries no position and status V.
		File port = pf.write("gps.nmea", fix + fix + fix + "$GPGLL,,,,,120000,V*00\r\n");
		System.setProperty("serial.ports", port.getPath());
		start("COM1 4800 r1 null 1.0 10 10 20 20");
		ProgramFolder.click(gv.settingButton);
		gv.gpsBox.setState(true);
		gv.tf_comm.setText(port.getPath());
		// Closing settings opens the port named in tf_comm.
		ProgramFolder.click(gv.settingButton);
		assertTrue(gv.port.isReady);
		assertTrue(ProgramFolder.waitFor(() -> Math.abs(gv.mcx - 100) <= 1 && Math.abs(gv.mcy - 60) <= 1));
		// the void fix, shorter than those before it, is shown without their bytes
		assertTrue(ProgramFolder.waitFor(() -> gv.tf_gps.getText().trim().equals("$GPGLL,,,,,120000,V*00")));
		Port p = gv.port;
		gv.closePort();
		// a step of 100 pixels east in 10 s: azimuth and speed in km/h
		gv.prior_step_x = gv.mcx - 100;
		gv.prior_step_y = gv.mcy;
		// A start time 10 s back gives the step its duration.
		p.startTime = System.currentTimeMillis() - 10000;
		p.setAzSpeed();
		String[] s = gv.tf_gps.getText().split(" ");
		assertEquals("90.0", s[0]);
		// 100 pixels times geo_scale/3000 metres, over 10 s, times 3.6 for km/h: factor 0.36.
		assertEquals(100 * gv.geo_scale / 3000 * 0.36, Double.parseDouble(s[1]), 0.2);
	}
}
