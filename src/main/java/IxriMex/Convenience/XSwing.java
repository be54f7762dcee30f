package IxriMex.Convenience;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableModel;

public class XSwing
{
	// XSwing subclasses such as XPanel, XLabel ... use custom colors as member values
	
	public static class XPanel extends JPanel
	{
		private static final long serialVersionUID = 1L;

		private static Color BACKGROUND = new Color(32,32,32);

		public XPanel()
		{
			setBackground(BACKGROUND);
		}

		public XPanel(LayoutManager m)
		{
			this();
			setLayout(m);
		}
	}

	public static class XLabel extends JLabel
	{
		private static final long serialVersionUID = 1L;
		private static Color FOREGROUND = Color.ORANGE;

		public XLabel()
		{
			setForeground(FOREGROUND);
		}

		public XLabel(String text)
		{
			this();
			setText(text);
		}
	}

	public static class XField extends JTextField
	{
		private static final long serialVersionUID = 1L;
		private static Color BACKGROUND = Color.BLACK;
		private static Color FOREGROUND = Color.ORANGE;

		public XField(int cols)
		{
			super(cols);
			setHorizontalAlignment(JTextField.CENTER);
			setBackground(BACKGROUND);
			setForeground(FOREGROUND);
		}
	}

	public static class XCheckBox extends JCheckBox
	{
		private static final long serialVersionUID = 1L;
		private static final Color BACKGROUND = new Color(32, 32, 32);

		public XCheckBox(String text)
		{
			super(text);
			setBackground(BACKGROUND);
			setForeground(Color.ORANGE);
		}
	}
	
	public static class XRadioButton extends JRadioButton
	{
		private static final long serialVersionUID = 1L;
		private static Color BACKGROUND = new Color(32, 32, 32);
		private static Color FOREGROUND = Color.ORANGE;
		
		public XRadioButton(String text)
		{
			super(text);
			// Not focusable, so keyboard focus never lands on these buttons.
			setFocusable(false);
			setBackground(BACKGROUND);
			setForeground(FOREGROUND);
		}
	}

	public static class XComboBox<T> extends JComboBox<T>
	{
		private static final long serialVersionUID = 1L;
	}

	// Table which handles CTRL+V to paste clipboard text into its cells
	public static class XTable extends JTable implements ActionListener
	{
		private static final long serialVersionUID = 1L;

		// Background color of the table
		private static Color BACKGROUND = new Color(32, 32, 32);

		public XTable(TableModel model)
		{
			super(model);
			setBackground(BACKGROUND);
			addKeyHandler();
		}

		// Adds key handler to this table
		// We use CTRL+V for paste
		private void addKeyHandler()
		{
			// "PASTE" must match the case label in actionPerformed. The binding fires only while
			// the table itself has focus.
			KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK, false);
			registerKeyboardAction(this, "PASTE", paste, JComponent.WHEN_FOCUSED);
		}

		// Receives commands registered by the key handler
		// Pasted text is split into rows by new lines and into cells by tabs
		@Override
		public void actionPerformed(ActionEvent actionEvent)
		{
			try
			{
				// The paste is anchored at the first selected row and column.
				int row = getSelectedRow();
				int col = getSelectedColumn();
				TableModel model = getModel();
				String command = actionEvent.getActionCommand();

				switch (command)
				{
				case "PASTE":
					String lines = XString.getCopiedTextFromClipboard();
					if (lines == null) return;
					// split drops trailing empty strings, so trailing blank lines are not pasted.
					// Likewise, trailing empty cells in a row leave the existing values untouched.
					String[] rows = lines.split("\n");

					// With no selected cell, the clipboard is read but nothing is written.
					if (row == -1 || col == -1) return;

					final int numberOfRows = model.getRowCount();
					final int numberOfColumns = model.getColumnCount();

					for (int i = 0; i < rows.length; i++)
					{
						String[] cells = rows[i].split("\t");

						for (int j = 0; j < cells.length; j++)
						{
							String cell = cells[j];
							int r = row + i;
							int c = col + j;

							// Past the last column, the rest of this pasted row is dropped.
							// Past the last row, the paste ends.
							if (numberOfColumns <= c) break;
							if (numberOfRows <= r) return;
							// A non-editable cell is skipped but still uses up its position, so
							// later cells keep their alignment.
							if (isCellEditable(r, c))
							{
								// Values are stored as Strings, so the model must accept String
								// values in these columns. The table maps its view column to
								// the model's.
								setValueAt(cell, r, c);
							}
						}
					}
					break;
				}
			}
			catch (Exception e)
			{
				// An error stops the paste, and cells already written keep their new values.
				System.err.println(e.getMessage());
			}
		}
	}

	// Panel which snaps its element tightly at its north
	// Each component added to snap tight panel will be displayed at its north vertically
	public class SnapTightPanel extends XPanel
	{
		private static final long serialVersionUID = 1L;

		// Main panel used to put component vertically
		private JPanel mainPanel = new JPanel();

		/**
		 * As a non-static inner class, this needs an enclosing XSwing instance to construct, e.g.
		 * new XSwing().new SnapTightPanel().
		 */
		public SnapTightPanel()
		{
			setLayout(new BorderLayout());
			// add(Component, Object) is not overridden, so mainPanel goes into this panel's own
			// BorderLayout.
			add(mainPanel, BorderLayout.NORTH);
			useBoxLayout(mainPanel);
		}

		// Adds component to this snap tight panel
		// Returns the 'component' passed
		@Override
		public Component add(Component component)
		{
			// Only the single-argument add is redirected. Overloads taking a constraint or an
			// index still place components on the outer BorderLayout.
			mainPanel.add(component);
			return component;
		}
	}

	// Adds several elements to container
	// Return 'container' for method chain
	public static Container add(Container container, Component... elements)
	{
		// Components are added in argument order, which is their display order in box or flow
		// layouts.
		for (Component w : elements)
		{
			container.add(w);
		}

		return container;
	}

	// Set color of border title
	// Titled border shape will remain as default
	public static void setTitledBorder(JComponent component, String title, Color color)
	{
		TitledBorder titledBorder = BorderFactory.createTitledBorder(title);
		titledBorder.setTitleColor(color);
		component.setBorder(titledBorder);
	}

	// Sets titled border to given 'component' which contains given 'title'
	// Default color is WHITE
	public static void setTitledBorder(JComponent component, String title)
	{
		setTitledBorder(component, title, Color.WHITE);
	}

	// Use box layout to 'panel'
	public static void useBoxLayout(JPanel panel)
	{
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	}

	// Creates a new panel which has box layout
	public static JPanel createBoxLayoutPanel()
	{
		JPanel panel = new JPanel();
		useBoxLayout(panel);
		return panel;
	}

	// Inserts given items to combo box
	// It does not remove any existing items in 'comboBox'
	@SafeVarargs
	public static <T> void addItems(JComboBox<T> comboBox, T... items)
	{
		for (T item : items)
		{
			comboBox.addItem(item);
		}
	}

	// Get current selected element in given 'comboBox'
	// If 'comboBox' has no items, null will be returned
	public static <T> T getSelectedElement(JComboBox<T> comboBox)
	{
		if (comboBox.getItemCount() == 0)
		{
			return null;
		}

		return comboBox.getItemAt(comboBox.getSelectedIndex());
	}

	// Shows message dialog containing only given message
	public static void showPlainMessage(Component parent, String message)
	{
		JOptionPane.showMessageDialog(parent, message, "MESSAGE", JOptionPane.PLAIN_MESSAGE, null);
	}

	// Shows error message to user
	public static void showErrorMessage(Component parent, String errorMessage)
	{
		JOptionPane.showMessageDialog(parent, errorMessage, "ERROR", JOptionPane.ERROR_MESSAGE, null);
	}

	// Shows plain confirm dialog to given 'parent'
	public static boolean showPlainConfirmMessage(Component parent, Object message, String title)
	{
		// Closing the dialog returns CLOSED_OPTION, which counts as cancel.
		int ret = JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);

		if (ret == JOptionPane.OK_OPTION)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	// Shows warning message to user
	public static void showWarningMessage(Component component, String warningMessage)
	{
		JOptionPane.showMessageDialog(component, warningMessage, "WARNING", JOptionPane.WARNING_MESSAGE, null);
	}

	// Returns true if OK_OPTION has been selected
	public static boolean showWarningConfirmMessage(Component component, String warningMessage, String title)
	{
		int ret = JOptionPane.showConfirmDialog(component, warningMessage, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null);

		if (ret == JOptionPane.OK_OPTION)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	// Shows a warning confirm message to user with 'WARNING' title
	public static boolean showWarningConfirmMessage(Component component, String warningMessage)
	{
		return showWarningConfirmMessage(component, warningMessage, "WARNING");
	}
	

	// A JFrame could have an image icon
	public static void setIcon(JFrame frame, String path)
	{
		try
		{
			// The path resolves against the frame's runtime class, and a path without a leading
			// '/' is relative to that class's package. If the resource is missing, the error is
			// printed and the default icon stays.
			BufferedImage iconImage = ImageIO.read(frame.getClass().getResource(path));
			frame.setIconImage(iconImage);
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// Groups given radio buttons so that only one button can be pushed at same time
	public static void groupRadioButtons(JRadioButton... buttons)
	{
		// Each button's model keeps a reference to the group, so the group need not be returned or
		// stored.
		ButtonGroup group = new ButtonGroup();
		
		for (JRadioButton button : buttons)
		{
			group.add(button);
		}
	}
}
