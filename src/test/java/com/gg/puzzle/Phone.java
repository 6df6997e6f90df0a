package com.gg.puzzle;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Drives PuzzleMIDlet in MicroEmulator's headless mode, with the ad server stand-in from stubs/
 * started once on a free local port.
 */
public class Phone {

	/**
	 * A Vector because the emulator adds from its own thread while tests read.
	 */
	public static final List<String> platformRequests = new Vector<String>();
	private static String adServer;

	public static synchronized String adServer() throws Exception {
		if (adServer == null) {
			int port = freePort();
			// The child is the same java running AdServer.java as a source file. The relative path
			// needs the project root as working directory.
			final Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"stubs/AdServer.java", "" + port).redirectErrorStream(true).start();
			// The child would otherwise outlive the test JVM.
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
			final BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
			// Blocking on this line means the port is open before any URL is handed out.
			out.readLine(); // the stand-in says that it listens
			// The rest is drained so the child never stalls on a full pipe.
			new Thread(() -> out.lines().forEach(System.out::println)).start();
			// Each message's text is recorded; AdTest finds the click links among them.
			Message.addListener((level, title, text, e) -> platformRequests.add(text));
			adServer = "http://localhost:" + port;
		}
		return adServer;
	}

	public static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Starts the MIDlet as the emulator does, its Ad-Server attribute pointing at adServer. */
	public static void start(String adServer) throws Exception {
		File jad = File.createTempFile("puzzle", ".jad");
		jad.deleteOnExit();
		Files.write(jad.toPath(), ("Ad-Server: " + adServer + "\n").getBytes());
		// The tests cast and isInstance-check the MIDlet's screens, which needs them loaded by the
		// tests' own class loader.
		Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", jad.getPath(),
				"com.gg.puzzle.PuzzleMIDlet" });
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Waits until the display has handled the events sent before. */
	public static void settle() throws InterruptedException {
		CountDownLatch handled = new CountDownLatch(1);
		// callSerially runs after the events already queued, so the count reaching zero means
		// those were handled.
		display().getDisplay().callSerially(handled::countDown);
		assertTrue(handled.await(5, TimeUnit.SECONDS));
	}

	public static void press(int keyCode) throws InterruptedException {
		display().keyPressed(keyCode);
		settle();
	}

	public static void release(int keyCode) throws InterruptedException {
		display().keyReleased(keyCode);
		settle();
	}

	public static void tap(int x, int y) throws InterruptedException {
		display().pointerPressed(x, y);
		settle();
	}

	public static <T> T waitFor(Class<T> type, long millis) throws InterruptedException {
		// Polls every 50 ms; on timeout the message names what is shown instead.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
			Displayable d = display().getCurrent();
			if (type.isInstance(d))
				return type.cast(d);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown but " + display().getCurrent());
	}

	/** Sends the command with this label on the current screen, as its soft key would. */
	public static void command(String label) throws Exception {
		Displayable d = display().getCurrent();
		// The label must match exactly, and the first match wins.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object c : (Vector<?>) commands.invoke(d))
			if (((Command) c).getLabel().equals(label)) {
				display().commandAction((Command) c, d);
				settle();
				return;
			}
		throw new AssertionError("no command " + label + " on " + d);
	}

	/** Starts the game through the full ad and skips it. */
	public static SelectScreen list() throws Exception {
		start(adServer());
		waitFor(Form.class, 5000);
		command("Skip");
		return waitFor(SelectScreen.class, 5000);
	}

	/** Opens the board of list entry i. */
	public static MainCanvas board(int i) throws Exception {
		list().setSelectedIndex(i, true);
		command("Select");
		return waitFor(MainCanvas.class, 5000);
	}

	public static Object field(Object o, String name) throws Exception {
		// Only the object's own class is searched, not its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The colour of a pixel of what the image shows. */
	public static int rgb(Image img, int x, int y) {
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
		// The mask drops alpha, so colours compare as 0xRRGGBB.
		return rgb[0] & 0xffffff;
	}
}
