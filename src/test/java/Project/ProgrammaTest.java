/*
 * Drives a Programma through its Swing buttons and text fields, then checks the text files,
 * picture folders and panel fields it leaves behind. Before each test, startAfresh removes
 * Names.txt, Categories.txt and the whole src tree and clears remote.port, so no test sees
 * another's files. The helpers write, picture and song build the files the program reads, and
 * openCategories and openPictures click through from the names screen to a chosen screen. find
 * searches component trees by button text. showing and choose reach windows the program opens
 * itself, such as file choosers and the delete list, while a button press waits on another thread.
 * remote binds a local server socket and publishes its port, so the program's remote connection
 * reaches the test.
 */
package Project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * Uses the program as its user does: presses the buttons of a Programma and reads the files it writes
 * and the panel it shows. Runs in target/test-run (pom.xml), under a display, with ALSA's default
 * device pointed at a null sink so that songs play.
 */
public class ProgrammaTest {

	/**
	 * Set by each test, either directly or through openCategories, and read by shown.
	 */
	Programma programma;

	@Before
	public void startAfresh() throws Exception {
		Files.deleteIfExists(Paths.get("Names.txt"));
		Files.deleteIfExists(Paths.get("Categories.txt"));
		if (new File("src").exists()) {
			// Reverse order puts each path before the directory holding it, because a child path
			// compares greater than its parent. File.delete fails on a non-empty directory, so
			// without the sort folders would remain.
			Files.walk(Paths.get("src")).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
		}
		// With the property cleared, remote.port reads as unset, and a port published by an
		// earlier test's remote() does not carry over.
		System.clearProperty("remote.port");
	}

	@Test
	public void startShowsNamesScreen() throws Exception {
		// invokeAndWait returns only after main has run on the event thread, so Programma.window
		// exists before the asserts read it.
		SwingUtilities.invokeAndWait(() -> Programma.main(new String[0]));
		assertEquals("Program", Programma.window.getTitle());
		assertEquals(Toolkit.getDefaultToolkit().getScreenSize(), Programma.window.getSize());
		Container shown = (Container) Programma.window.getContentPane().getComponent(0);
		assertTrue(shown instanceof NamesPanel);
		assertNotNull(find(shown, "Submit"));
		assertTrue(new File("Names.txt").exists());
		Programma.window.dispose();
	}

	@Test
	public void namesAreAddedAndDeleted() throws Exception {
		programma = new Programma();
		NamesPanel names = (NamesPanel) shown();
		// Removing Ann leaves only Bob. The second round makes the file Bob, Bob, Cid, and one
		// removal of Bob is expected to drop just one of the duplicate lines.
		enter(names.name, "Ann", names.addName);
		enter(names.name, "Bob", names.addName);
		enter(names.remname, "Ann", names.removeName);
		assertEquals(Arrays.asList("Bob"), Files.readAllLines(Paths.get("Names.txt")));
		assertNull(find(names, "Ann"));
		assertNotNull(find(names, "Bob"));
		enter(names.name, "Bob", names.addName);
		enter(names.name, "Cid", names.addName);
		enter(names.remname, "Bob", names.removeName);
		assertEquals(Arrays.asList("Bob", "Cid"), Files.readAllLines(Paths.get("Names.txt")));
		assertNotNull(find(names, "Cid"));
	}

	@Test
	public void nameOpensCategoriesAndConnectsToRemote() throws Exception {
		try (ServerSocket remote = remote()) {
			write("Names.txt", "Ann");
			write("Categories.txt", "Toys");
			programma = new Programma();
			JPanel names = shown();
			find(names, "Ann").doClick();
			OptionPanel options = (OptionPanel) shown();
			assertEquals("Ann", options.nameSelected);
			assertNotNull(find(options, "Toys"));
			// accept throws after the 5000 ms set in remote(), so this fails the test if opening
			// the categories screen makes no connection.
			remote.accept().close();
			find(options, "Back").doClick();
			assertTrue(shown() instanceof NamesPanel);
			// Back is expected to build a new names screen, not to reshow the old one.
			assertNotSame(names, shown());
		}
	}

	@Test
	public void categoriesAreAddedInTheirRowAndDeleted() throws Exception {
		OptionPanel options = openCategories("");
		enter(options.category, "Music", options.addCategory);
		enter(options.category, "Toys", options.addCategory);
		// The second category is expected at y = screen height / 2 - 200; on a 1080-pixel-high
		// screen that is 340.
		assertEquals(Toolkit.getDefaultToolkit().getScreenSize().height / 2 - 200, find(options, "Toys").getY());
		enter(options.remcategory, "Toys", options.removeCategory);
		assertEquals(Arrays.asList("Music"), Files.readAllLines(Paths.get("Categories.txt")));
		assertNull(find(options, "Toys"));
		enter(options.category, "Toys", options.addCategory);
		// The file becomes Music, Toys, Toys, Pets, and one removal is expected to take out one
		// Toys line.
		enter(options.category, "Toys", options.addCategory);
		enter(options.category, "Pets", options.addCategory);
		enter(options.remcategory, "Toys", options.removeCategory);
		assertEquals(Arrays.asList("Music", "Toys", "Pets"), Files.readAllLines(Paths.get("Categories.txt")));
		assertNotNull(find(options, "Pets"));
	}

	@Test
	public void deleteKeepsUnlistedNamesAndMusic() throws Exception {
		programma = new Programma();
		NamesPanel names = (NamesPanel) shown();
		enter(names.name, "Ann", names.addName);
		// Removing a name that is not in the file leaves the file and the buttons as they were.
		enter(names.remname, "Zed", names.removeName);
		assertEquals(Arrays.asList("Ann"), Files.readAllLines(Paths.get("Names.txt")));
		assertNotNull(find(names, "Ann"));

		find(names, "Ann").doClick();
		OptionPanel options = (OptionPanel) shown();
		enter(options.category, "Music", options.addCategory);
		// The category Music is expected to survive a removal, both in Categories.txt and as a
		// button.
		enter(options.remcategory, "Music", options.removeCategory);
		assertEquals(Arrays.asList("Music"), Files.readAllLines(Paths.get("Categories.txt")));
		assertNotNull(find(options, "Music"));
	}

	@Test
	public void categoryOpensItsPicturesAndBackReturns() throws Exception {
		picture("Toys/1.png", 1);
		OptionPanel options = openCategories("Toys");
		find(options, "Toys").doClick();
		ProgramPanel panel = (ProgramPanel) shown();
		// Each picture's width equals its file name, so the width shows which file is displayed.
		assertEquals(width(panel.listOfFiles[0]), panel.img.getWidth(null));
		for (String button : new String[] {"Left", "Right", "Confirm", "Add File", "Delete File"}) {
			assertNotNull(button, find(panel, button));
		}
		find(panel, "Back").doClick();
		assertSame(options, shown());
	}

	@Test
	public void leftAndRightWrap() throws Exception {
		// Toys has no folder yet here. Left and Right must not throw, and img stays null.
		ProgramPanel empty = openPictures("Toys");
		find(empty, "Left").doClick();
		find(empty, "Right").doClick();
		assertNull("an empty folder shows nothing", empty.img);
		picture("Toys/1.png", 1);
		picture("Toys/2.png", 2);
		picture("Toys/3.png", 3);
		ProgramPanel panel = openPictures("Toys");
		// Right from index 0 visits 1, then 2, then wraps to 0, since 3 % 3 is 0. Left from 0 then
		// wraps to 2.
		for (int i = 1; i <= 3; i++) {
			find(panel, "Right").doClick();
			assertEquals(width(panel.listOfFiles[i % 3]), panel.img.getWidth(null));
		}
		find(panel, "Left").doClick();
		assertEquals(width(panel.listOfFiles[2]), panel.img.getWidth(null));
	}

	@Test
	public void browsingStepsOverSongsAndStopsWhileConfirmed() throws Exception {
		picture("Music/1.png", 1);
		picture("Music/2.png", 2);
		song("Music/Songs/1.mp3");
		ProgramPanel panel = openPictures("Music");
		// With widths 1 and 2, 3 - shown is always the other picture. Every press must toggle
		// between them, which holds only if the Songs folder listed beside them is skipped.
		int shown = panel.img.getWidth(null);
		assertTrue("starts on a picture, not on Songs", shown > 0);
		for (String button : new String[] {"Right", "Right", "Left", "Left", "Left"}) {
			find(panel, button).doClick();
			assertEquals(3 - shown, panel.img.getWidth(null));
			shown = 3 - shown;
		}
		if (shown != 1) {
			find(panel, "Right").doClick();
		}
		// While confirmed, Left and Right are expected to leave the width-1 picture in place.
		find(panel, "Confirm").doClick();
		find(panel, "Right").doClick();
		find(panel, "Left").doClick();
		assertEquals(1, panel.img.getWidth(null));
	}

	@Test
	public void addFileCopiesPictureAndSong() throws Exception {
		ProgramPanel panel = openPictures("Music");
		File chosen = picture("chosen/cat.photo.png", 5);
		// The press runs off the test thread because the chooser dialogs block it. The test thread
		// approves the picture, then the song, in that order.
		Thread press = new Thread(() -> find(panel, "Add File").doClick());
		press.start();
		choose(chosen);
		choose(new File(getClass().getResource("/song.mp3").toURI()));
		press.join(5000);
		assertTrue(new File("src/main/resources/Ann/Music/cat.photo.png").exists());
		// The copied song is expected to take the picture's name with the mp3 extension, not the
		// chosen file's name.
		assertTrue(new File("src/main/resources/Ann/Music/Songs/cat.photo.mp3").exists());
	}

	@Test
	public void deleteFileRemovesPictureAndSong() throws Exception {
		File[] listed = new File[0];
		// listFiles has no set order. Pairs are added until there are at least 3 entries and the
		// last one is a picture rather than Songs, which width could not parse.
		for (int i = 1; listed.length < 3 || listed[listed.length - 1].getName().equals("Songs"); i++) {
			picture("Music/" + i + ".png", i);
			song("Music/Songs/" + i + ".mp3");
			listed = new File("src/main/resources/Ann/Music").listFiles();
		}
		ProgramPanel panel = openPictures("Music");
		find(panel, "Left").doClick();
		String last = listed[listed.length - 1].getName();
		// This relies on the panel listing the folder in the same order as listFiles does here.
		assertEquals("Left from the start shows the last entry", width(listed[listed.length - 1]), panel.img.getWidth(null));
		find(panel, "Delete File").doClick();
		JList<?> list = (JList<?>) showing(c -> c instanceof JList);
		int index = listed.length - 1;
		assertEquals(last, list.getModel().getElementAt(index).toString());
		Rectangle cell = list.getCellBounds(index, index);
		// The click lands just inside the cell's top-left corner and is sent on the event thread.
		// One click is expected to delete the picture and its song and close the list.
		SwingUtilities.invokeAndWait(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 1, cell.y + 1, 1, false)));
		assertFalse(new File("src/main/resources/Ann/Music/" + last).exists());
		assertFalse(new File("src/main/resources/Ann/Music/Songs/" + last.replace(".png", ".mp3")).exists());
		assertFalse(list.isShowing());
		find(panel, "Confirm").doClick();
		assertTrue("a song of a remaining picture plays", panel.song.playMP3 != null);
	}

	@Test
	public void confirmPlaysTheSongAndSecondConfirmClears() throws Exception {
		ProgramPanel empty = openPictures("Music");
		find(empty, "Confirm").doClick();
		find(empty, "Confirm").doClick();
		assertFalse(empty.confirmed);
		picture("Music/1.png", 1);
		song("Music/Songs/1.mp3");
		ProgramPanel panel = openPictures("Music");
		find(panel, "Confirm").doClick();
		assertTrue(panel.confirmed);
		assertTrue(panel.confirmPicture.getWidth(null) > 0);
		// Polls up to 50 × 100 ms, that is five seconds, for playback to finish.
		for (int i = 0; i < 50 && !panel.song.playMP3.isComplete(); i++) {
			Thread.sleep(100);
		}
		assertTrue("song decoded and played to its end", panel.song.playMP3.isComplete());
		find(panel, "Confirm").doClick();
		assertFalse(panel.confirmed);
		assertTrue(panel.confirmPicture.getWidth(null) < 0);
		// With the song file gone, Confirm on its picture is expected to mark the picture, and a
		// second Confirm to clear it.
		Files.delete(Paths.get("src/main/resources/Ann/Music/Songs/1.mp3"));
		find(panel, "Confirm").doClick();
		find(panel, "Confirm").doClick();
		assertFalse("a picture without a song is marked and cleared", panel.confirmed);
	}

	@Test
	public void remoteLinesActOnceAndUnknownOnesAreSkipped() throws Exception {
		try (ServerSocket remote = remote()) {
			picture("Toys/1.png", 1);
			picture("Toys/2.png", 2);
			picture("Toys/3.png", 3);
			ProgramPanel panel = openPictures("Toys");
			try (Socket socket = remote.accept(); PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
				// x is unknown but still counted. r moves to index 1, m confirms, and l arrives
				// while confirmed, so index 1 stays. That makes four counted lines.
				out.print("x\nr\nm\nl\n");
				out.flush();
				for (int i = 0; i < 50 && panel.commandNumber < 4; i++) {
					Thread.sleep(100);
				}
				// The extra wait lets any action that would come after the count reaches 4 show up
				// in the asserts.
				Thread.sleep(600);
				assertEquals(4, panel.commandNumber);
				assertTrue(panel.confirmed);
				assertEquals(width(panel.listOfFiles[1]), panel.img.getWidth(null));
			}
			// The new panel opens a second connection, which needs a second accept on the same
			// server.
			ProgramPanel empty = openPictures("Music");
			try (Socket socket = remote.accept(); PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
				// In an empty folder, r and l do nothing, and the two m lines confirm and then
				// clear.
				out.print("r\nl\nm\nm\n");
				out.flush();
				for (int i = 0; i < 50 && empty.commandNumber < 4; i++) {
					Thread.sleep(100);
				}
				assertEquals("an empty folder takes every line", 4, empty.commandNumber);
				assertFalse(empty.confirmed);
			}
		}
	}

	/**
	 * The current screen is the first child of programma.
	 */
	JPanel shown() {
		return (JPanel) programma.getComponent(0);
	}

	/**
	 * An empty categories string writes an empty Categories.txt.
	 */
	OptionPanel openCategories(String categories) throws Exception {
		write("Names.txt", "Ann");
		write("Categories.txt", categories);
		programma = new Programma();
		find(shown(), "Ann").doClick();
		return (OptionPanel) shown();
	}

	ProgramPanel openPictures(String category) throws Exception {
		find(openCategories(category), category).doClick();
		return (ProgramPanel) shown();
	}

	static void write(String file, String text) throws Exception {
		Files.write(Paths.get(file), text.getBytes());
	}

	static void enter(JTextField field, String text, JButton button) {
		field.setText(text);
		button.doClick();
	}

	/** Writes a one-pixel-high picture under Ann's folders whose width tells it apart. */
	static File picture(String path, int width) throws Exception {
		File file = new File("src/main/resources/Ann/" + path);
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, 1, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	void song(String path) throws Exception {
		Path target = Paths.get("src/main/resources/Ann/" + path);
		target.getParent().toFile().mkdirs();
		// Files.copy throws if the target exists, so each song path can be used only once per
		// test.
		Files.copy(Paths.get(getClass().getResource("/song.mp3").toURI()), target);
	}

	static int width(File picture) {
		// For example, 3.png gives 3. A name without a number, such as Songs, throws
		// NumberFormatException.
		return Integer.parseInt(picture.getName().replace(".png", ""));
	}

	static ServerSocket remote() throws Exception {
		// Port 0 lets the system pick a free port. The socket is bound to localhost only.
		ServerSocket remote = new ServerSocket(0, 50, InetAddress.getByName("localhost"));
		remote.setSoTimeout(5000);
		System.setProperty("remote.port", Integer.toString(remote.getLocalPort()));
		return remote;
	}

	static JButton find(Container container, String text) {
		return (JButton) find(container, c -> c instanceof JButton && text.equals(((JButton) c).getText()));
	}

	/**
	 * Searches depth first, parents before children, and returns the first match or null.
	 */
	static Component find(Container container, Predicate<Component> wanted) {
		for (Component child : container.getComponents()) {
			if (wanted.test(child)) {
				return child;
			}
			if (child instanceof Container) {
				Component found = find((Container) child, wanted);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits up to five seconds for a shown window to hold the wanted component. */
	static Component showing(Predicate<Component> wanted) throws Exception {
		for (int i = 0; i < 50; i++) {
			for (Window window : Window.getWindows()) {
				Component found = find(window, wanted);
				// Window.getWindows also returns hidden or disposed windows, so only showing
				// components count.
				if (found != null && found.isShowing()) {
					return found;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window shows it");
	}

	static void choose(File file) throws Exception {
		JFileChooser chooser = (JFileChooser) showing(c -> c instanceof JFileChooser);
		// approveSelection closes the dialog and returns the approve option to whoever opened it.
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}
}
