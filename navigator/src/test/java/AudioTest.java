/*
 * Checks that, with the speak interval set to 0, the timer hands Audio the distance and turn texts
 * also shown in the coordinate and name fields.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** voice prompts: the timer hands Audio the texts of setOrient */
public class AudioTest extends GigviewCase {

	@Test
	public void intervalZeroSpeaksTheDistanceAndTurnOnce() throws Exception {
		startOnTrack("1 150 100");
		ProgramFolder.check(gv.pntBox, true);
		ProgramFolder.check(gv.selBox, true);
		ProgramFolder.pick(gv.openList, 0);
		ProgramFolder.click(gv.moveButton);
		// The drag moves the centre off the selected point, so a distance and a turn exist.
		ProgramFolder.drag(gv, 200, 200, 200, 180);
		gv.speakChoice.select("0");
		ProgramFolder.click(gv.goButton);
		// Waits up to 5 s for the thread mt to end, after which its audio texts are set.
		gv.mt.join(5000);
		assertTrue(gv.mt.audio.text1.startsWith(res.metrs + " "));
		assertEquals(gv.tf_coor.getText(), gv.mt.audio.text1);
		assertTrue(gv.mt.audio.text2.startsWith(res.right + " ") || gv.mt.audio.text2.startsWith(res.left + " "));
		assertEquals(gv.tf_name.getText(), gv.mt.audio.text2);
	}
}
