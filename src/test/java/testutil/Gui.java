package testutil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import _Library.GUI.NRC.NoiseEstimator.HistogramBarPanel;
import _Library.GUI._General.Serial.SerialPortComboBox;

/**
 * Drives Swing windows from a test thread as a user would: finds windows and components, clicks
 * buttons on the event thread and waits for what they show.
 */
public class Gui {

	public static final long TIMEOUT = 20000;

	public static <T> T onEdt(Callable<T> callable) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		if (SwingUtilities.isEventDispatchThread()) {
			try {
				return callable.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(callable.call());
				} catch (Exception e) {
					error.set(e);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (error.get() != null)
			throw new RuntimeException(error.get());
		return result.get();
	}

	public static void run(Runnable runnable) {
		onEdt(() -> { runnable.run(); return null; });
	}

	/** Runs the action with the given default locale, then restores the previous one. */
	public static void withLocale(java.util.Locale locale, Runnable action) {
		java.util.Locale previous = java.util.Locale.getDefault();
		java.util.Locale.setDefault(locale);
		try {
			action.run();
		} finally {
			java.util.Locale.setDefault(previous);
		}
	}

	/** Clicks later on the event thread, so a modal dialog the click opens does not block the test. */
	public static void click(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	public static void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, condition, TIMEOUT);
	}

	public static void waitFor(String what, BooleanSupplier condition, long timeout) {
		long end = System.currentTimeMillis() + timeout;
		while (!onEdt(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			sleep(50);
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public static <T extends Window> T window(Class<T> type, Predicate<T> predicate) {
		AtomicReference<T> found = new AtomicReference<>();
		waitFor("window " + type.getSimpleName(), () -> {
			for (Window window : Window.getWindows())
				if (type.isInstance(window) && window.isShowing() && predicate.test(type.cast(window))) {
					found.set(type.cast(window));
					return true;
				}
			return false;
		});
		return found.get();
	}

	public static <T extends Window> T window(Class<T> type) {
		return window(type, w -> true);
	}

	/** A showing dialog whose title is the given one. */
	public static JDialog dialog(String title) {
		return window(JDialog.class, d -> title.equals(d.getTitle()));
	}

	/** The text of a showing option pane's message, after which its first button is pressed. */
	public static String answer(String title) {
		JDialog dialog = dialog(title);
		String text = onEdt(() -> {
			JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
			return String.valueOf(pane.getMessage());
		});
		click(find(dialog, AbstractButton.class, b -> true));
		waitFor("dialog closed", () -> !dialog.isShowing());
		return text;
	}

	public static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> predicate) {
		List<T> found = new ArrayList<>();
		collect(root, type, predicate, found);
		if (root instanceof JMenuBar || root instanceof JMenu)
			return found;
		if (root instanceof javax.swing.RootPaneContainer)
			collect(((javax.swing.RootPaneContainer) root).getRootPane().getJMenuBar(), type, predicate, found);
		return found;
	}

	private static <T extends Component> void collect(Component component, Class<T> type, Predicate<T> predicate, List<T> found) {
		if (component == null)
			return;
		if (type.isInstance(component) && predicate.test(type.cast(component)))
			found.add(type.cast(component));
		if (component instanceof JMenu)
			for (Component child : ((JMenu) component).getMenuComponents())
				collect(child, type, predicate, found);
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents())
				collect(child, type, predicate, found);
	}

	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> predicate) {
		List<T> found = onEdt(() -> findAll(root, type, predicate));
		if (found.isEmpty())
			throw new AssertionError("no " + type.getSimpleName() + " found");
		return found.get(0);
	}

	public static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()) && !(b instanceof JMenu));
	}

	public static JMenuItem menuItem(Container root, String text) {
		return find(root, JMenuItem.class, b -> text.equals(b.getText()) && !(b instanceof JMenu));
	}

	public static boolean showsText(Container root, String text) {
		return onEdt(() -> !findAll(root, Component.class, c ->
				(c instanceof JLabel && String.valueOf(((JLabel) c).getText()).contains(text))
				|| (c instanceof AbstractButton && String.valueOf(((AbstractButton) c).getText()).contains(text))
				|| (c instanceof JTextArea && ((JTextArea) c).getText().contains(text))).isEmpty());
	}

	/** Picks a file in the next file chooser that opens, as the user would. */
	public static void chooseFile(File file) {
		JDialog dialog = window(JDialog.class, d -> !findAll(d, JFileChooser.class, c -> true).isEmpty());
		JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
		run(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); });
	}

	/** Serial > Connect of an NRC frame, with the port chosen in its SerialPortPanel. */
	public static void connect(Window frame, String port) {
		click(menuItem(frame, "Connect"));
		JDialog dialog = dialog("Serial Port Connection");
		JComboBox<?> ports = find(dialog, SerialPortComboBox.class, c -> true);
		run(() -> ports.setSelectedItem(port));
		click(button(dialog, "OK"));
	}

	/** Selects the item in the combo box that holds it. */
	@SuppressWarnings("unchecked")
	public static void select(Container root, Object item) {
		JComboBox<Object> box = find(root, JComboBox.class, b -> {
			for (int i = 0; i < b.getItemCount(); i++)
				if (item.equals(b.getItemAt(i))) return true;
			return false;
		});
		run(() -> box.setSelectedItem(item));
	}

	/** The first text field after the label with this text, in the label's panel. */
	public static JTextField field(Container root, String label) {
		JLabel found = find(root, JLabel.class, l -> label.equals(l.getText()));
		return onEdt(() -> {
			boolean after = false;
			for (Component c : found.getParent().getComponents()) {
				after |= c == found;
				if (after && c instanceof JTextField)
					return (JTextField) c;
			}
			return find(found.getParent(), JTextField.class, f -> true);
		});
	}

	/** The rows of the first table under root, as text. */
	public static List<List<String>> rows(Container root) {
		return onEdt(() -> {
			JTable table = find(root, JTable.class, t -> true);
			List<List<String>> rows = new ArrayList<>();
			for (int r = 0; r < table.getRowCount(); r++) {
				List<String> row = new ArrayList<>();
				for (int c = 0; c < table.getColumnCount(); c++)
					row.add(String.valueOf(table.getValueAt(r, c)));
				rows.add(row);
			}
			return rows;
		});
	}

	/** The levels the carrier-sense histogram bars show; -1 for a bar not measured. */
	public static List<Integer> barLevels(Container root) {
		return onEdt(() -> {
			List<Integer> levels = new ArrayList<>();
			java.lang.reflect.Field level = HistogramBarPanel.class.getDeclaredField("level");
			level.setAccessible(true);
			for (HistogramBarPanel bar : findAll(root, HistogramBarPanel.class, b -> true))
				levels.add(level.getInt(bar));
			return levels;
		});
	}

	/** A private field's value, for what a panel draws but does not hand out. */
	public static Object get(Object owner, String name) {
		return onEdt(() -> {
			for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass())
				try {
					java.lang.reflect.Field field = type.getDeclaredField(name);
					field.setAccessible(true);
					return field.get(owner);
				} catch (NoSuchFieldException e) {
					continue;
				}
			throw new NoSuchFieldException(name);
		});
	}

	public static void disposeAll() {
		run(() -> {
			for (Window window : Window.getWindows())
				window.dispose();
		});
	}
}
