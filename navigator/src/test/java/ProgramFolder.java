/*
 * Lays out a program folder for tests in a new temporary directory that holds a DATA folder, and
 * puts that directory first on java.class.path. It writes rasters made of .gig levels and
 * calibration, text files, and reads files back, and it builds the program's window. Its static
 * helpers build .gig files and send AWT mouse, key, checkbox and list events on the event thread,
 * waiting until each is handled. waitFor polls for results that other threads bring about.
 */
import java.awt.AWTEvent;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.List;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * A program folder laid in a temporary directory and put first on java.class.path,
 * where gigview looks for it; and the AWT events that a person's clicks send.
 */
class ProgramFolder {
	// the calibration of the test rasters: B = B0 - DB*y, L = L0 + DL*x (radians * 10^7)
	static final double B0 = 9599310.0, L0 = 6457718.0, DB = 16, DL = 28;

	/**
	 * The program folder; write, read and raster take paths relative to it.
	 */
	File dir;

	ProgramFolder() throws IOException {
		dir = Files.createTempDirectory("gig").toFile();
		new File(dir, "DATA").mkdir();
		// Each new folder goes in front of those of earlier instances, so the newest folder is
		// found first.
		System.setProperty("java.class.path", dir.getPath() + File.pathSeparator + System.getProperty("java.class.path"));
	}

	/** a raster of the given levels (1.gig, 2.gig, ...); calibrated writes parametrs.dat */
	File raster(String name, int width, int height, int levels, boolean calibrated) throws IOException {
		File r = new File(dir, "DATA/" + name);
		r.mkdirs();
		// Level i+1 has the size shifted right i times. For 200x152 and three levels that gives
		// 200x152, 100x76 and 50x38, each cut into 64-pixel cells.
		for (int i = 0; i < levels; i++) writeGig(new File(r, (i + 1) + ".gig"), width >> i, height >> i, 64);
		String p = "";
		// The file holds two six-line blocks with a blank line between them. The first maps a
		// raster point to B = B0 - DB*y and L = L0 + DL*x. The second inverts it: x = (L - L0)/DL
		// and y = (B0 - B)/DB. An uncalibrated raster gets an empty file.
		if (calibrated) p = "0 " + -DB + " " + B0 + "\n" + DL + " 0 " + L0 + "\n1 0 0\n0 1 0\n0 0 1\n0 0\n\n"
			+ "0 " + 1 / DL + " " + -L0 / DL + "\n" + -1 / DB + " 0 " + B0 / DB + "\n1 0 0\n0 1 0\n0 0 1\n0 0\n";
		write("DATA/" + name + "/parametrs.dat", p);
		return r;
	}

	static void writeGig(File f, int width, int height, int cell) throws IOException {
		// Cells are counted by rounding up. For example, 202 pixels at 64 per cell gives 4
		// columns.
		int cols = (width + cell - 1) / cell, rows = (height + cell - 1) / cell, n = cols * rows;
		ByteArrayOutputStream cells = new ByteArrayOutputStream();
		int[] offsets = new int[n + 1];
		for (int i = 0; i < n; i++) {
			// The header is 18 bytes: "GIG10", then 4+4+1+2+1+1 bytes of fields. Then come n+1
			// four-byte offsets, and then the PNG cells. Each offset is the position in the file
			// where its cell starts.
			offsets[i] = 18 + (n + 1) * 4 + cells.size();
			// Cells run row by row, and edge cells are cut to what is left. For example, the last
			// column of 202 pixels is 202-192=10 wide.
			int w = Math.min(cell, width - i % cols * cell), h = Math.min(cell, height - i / cols * cell);
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, 0x204080 * (i + 1));
			ImageIO.write(img, "png", cells);
		}
		// The extra offset marks where the last cell ends, so each cell's length is the next
		// offset minus its own.
		offsets[n] = 18 + (n + 1) * 4 + cells.size();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write("GIG10".getBytes());
		le(out, width, 4);
		le(out, height, 4);
		le(out, 0, 1);
		le(out, cell, 2);
		le(out, 0, 1);
		le(out, 3, 1);
		for (int o : offsets) le(out, o, 4);
		cells.writeTo(out);
		FileOutputStream fos = new FileOutputStream(f);
		out.writeTo(fos);
		fos.close();
	}

	static void le(ByteArrayOutputStream out, int v, int bytes) {
		// Writes little-endian, low byte first. ByteArrayOutputStream.write keeps only the low 8
		// bits of each shift.
		for (int i = 0; i < bytes; i++) out.write(v >> 8 * i);
	}

	File write(String path, String text) throws IOException {
		File f = new File(dir, path);
		// Missing parent folders are created, so any relative path can be written.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(dir, path).toPath()), "UTF-8");
	}

	/** the program as main starts it */
	gigview start() {
		return new gigview(" gig " + res.Navigator);
	}

	static void send(AWTEvent e) throws Exception {
		// invokeAndWait returns only after the listeners have run on the event thread, so a test
		// can check the result on the next line.
		EventQueue.invokeAndWait(() -> ((Component) e.getSource()).dispatchEvent(e));
	}

	static void mouse(Component c, int id, int x, int y) throws Exception {
		// Sends one press of button 1 with no modifiers, at (x,y) in c's own coordinates.
		send(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	static void click(Component c) throws Exception {
		click(c, 1, 1);
	}

	static void click(Component c, int x, int y) throws Exception {
		// Only a press and a release are sent, with no MOUSE_CLICKED event.
		mouse(c, MouseEvent.MOUSE_PRESSED, x, y);
		mouse(c, MouseEvent.MOUSE_RELEASED, x, y);
	}

	/** a click of the real mouse at (x,y) of c, that moves the keyboard focus as a person's does */
	static void robotClick(Robot r, Component c, int x, int y) {
		// c's position on screen plus (x,y); waitForIdle then waits until the event queue has
		// drained.
		Point p = c.getLocationOnScreen();
		r.mouseMove(p.x + x, p.y + y);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		r.waitForIdle();
	}

	static void drag(Component c, int x1, int y1, int x2, int y2) throws Exception {
		mouse(c, MouseEvent.MOUSE_PRESSED, x1, y1);
		// A single drag event jumps straight to the end point.
		mouse(c, MouseEvent.MOUSE_DRAGGED, x2, y2);
		mouse(c, MouseEvent.MOUSE_RELEASED, x2, y2);
	}

	static void key(Component c, int code) throws Exception {
		// Only KEY_PRESSED is sent, with no character, and no typed or released event.
		send(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	static void check(Checkbox b, boolean state) throws Exception {
		// setState from code fires no ItemEvent, so the event is sent separately afterwards.
		EventQueue.invokeAndWait(() -> b.setState(state));
		send(new ItemEvent(b, ItemEvent.ITEM_STATE_CHANGED, b, state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
	}

	static void pick(List l, int i) throws Exception {
		EventQueue.invokeAndWait(() -> l.select(i));
		// select fires no event either; the ItemEvent carries the index as its item.
		send(new ItemEvent(l, ItemEvent.ITEM_STATE_CHANGED, Integer.valueOf(i), ItemEvent.SELECTED));
	}

	/** waits up to 5 s for a condition that another thread brings about */
	static boolean waitFor(java.util.function.BooleanSupplier c) throws InterruptedException {
		// Up to 50 checks 100 ms apart, about 5 s. The final check gives the result, so a change
		// at the last moment still counts.
		for (int i = 0; i < 50 && !c.getAsBoolean(); i++) Thread.sleep(100);
		return c.getAsBoolean();
	}
}
