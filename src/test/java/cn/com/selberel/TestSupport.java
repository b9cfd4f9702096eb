package cn.com.selberel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A fresh install folder for each test, and the user's part in the windows the program shows.
 */
public class TestSupport {

	public static final File REPO = new File(System.getProperty("user.dir")).getAbsoluteFile();

	/** Copies the shipped config, console and tomcat folders to a new folder and works there. */
	public static File install() throws IOException {
		Path dir = Files.createTempDirectory("install");
		for (String part : new String[] { "config", "console", "tomcat" }) {
			Path from = REPO.toPath().resolve(part);
			try (Stream<Path> paths = Files.walk(from)) {
				for (Path path : (Iterable<Path>) paths::iterator) {
					Files.copy(path, dir.resolve(part).resolve(from.relativize(path).toString()));
				}
			}
		}
		System.setProperty("user.dir", dir.toString());
		return dir.toFile();
	}

	/** A process, in the install folder, that starts the console class (args[0]) and clicks the buttons meanwhile. */
	public static ProcessBuilder console(String... args) {
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), TestSupport.class.getName()));
		command.addAll(Arrays.asList(args));
		return new ProcessBuilder(command).directory(new File(System.getProperty("user.dir"))).inheritIO();
	}

	public static void main(String[] args) throws Exception {
		// the console starts on a thread of its own, so the clicks go on while it starts the monitor
		start(() -> {
			try {
				Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
		for (int i = 1; i < args.length; i++) {
			click(args[i]);
		}
		// notes in the file "answered" how long the event thread takes to answer after the last click
		long clicked = System.currentTimeMillis();
		SwingUtilities.invokeAndWait(() -> {});
		Files.writeString(Path.of("answered"), String.valueOf(System.currentTimeMillis() - clicked));
	}

	/** Runs what a click runs on a thread of its own, so a modal dialog it opens does not hold the test. */
	public static Thread start(Runnable action) {
		Thread thread = new Thread(action);
		thread.start();
		return thread;
	}

	/** Waits up to 30 s for a showing window to hold a component that passes the test. */
	public static <T extends Component> T find(Class<T> type, Predicate<T> test) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			for (Window window : Window.getWindows()) {
				T found = window.isShowing() ? find(window, type, test) : null;
				if (found != null) {
					return found;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No " + type.getSimpleName() + " shows");
	}

	private static <T extends Component> T find(Component component, Class<T> type, Predicate<T> test) {
		if (type.isInstance(component) && test.test(type.cast(component))) {
			return type.cast(component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the showing button with the text once it is enabled; the test goes on while it acts. */
	public static void click(String text) throws Exception {
		AbstractButton button = find(AbstractButton.class, b -> text.equals(b.getText()) && b.isEnabled());
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Reads the message dialog that shows, and closes it. */
	public static String closeMessage() throws InterruptedException {
		JOptionPane pane = find(JOptionPane.class, p -> true);
		String message = String.valueOf(pane.getMessage());
		SwingUtilities.getWindowAncestor(pane).dispose();
		return message;
	}

	/** Chooses the file in the file dialog that shows; null cancels it. */
	public static void choose(File file) throws Exception {
		JFileChooser chooser = find(JFileChooser.class, c -> true);
		SwingUtilities.invokeAndWait(() -> {
			if (file == null) {
				chooser.cancelSelection();
			} else {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}
}
