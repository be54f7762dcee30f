/*
 * Static Swing helpers that build and configure common widgets: combo boxes, check boxes, labels,
 * fields and panels, plus radio-button grouping, message and confirm dialogs, recursive enabling,
 * table column sizing, tree expansion and tab selection. Every method is static and works only on
 * the components passed in, so calls need no set-up order. Several small helpers feed others, such
 * as getSelectedElement behind selectIfExists, which in turn backs the defaulted createComboBox.
 */
package _Library.GUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class GUIFuncs
{
	public static <T> JScrollPane createVerticalScrollPane(Component component)
	{
		return new JScrollPane(component, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	}
	public static Container add(Container container, Component... elements)
	{
		for (Component element : elements)
			container.add(element);
		return container;
	}
	@SafeVarargs public static <T> void addItems(JComboBox<T> comboBox, T... items) { for (T item : items) comboBox.addItem(item); }
	public static <T> void addItems(JComboBox<T> comboBox, Iterable<T> items) { for (T item : items) comboBox.addItem(item); }
	/**
	 * Clears the list before refilling it, so the combo ends up holding exactly the given items in
	 * order; removing all items also clears the selection, and adding the first item selects it
	 * again.
	 */
	@SafeVarargs public static <T> void swapItems(JComboBox<T> comboBox, T... items) {
		comboBox.removeAllItems();
		addItems(comboBox, items);
	}
	public static void setIcon(Window window, URL url)
	{
		// Any exception while reading or applying the image is only printed, and the caller gets
		// no error.
		try { window.setIconImage(ImageIO.read(url)); } catch (Exception e) {e.printStackTrace();}
	}
	public static void setTitledBorder(JComponent panel, String title) { panel.setBorder(BorderFactory.createTitledBorder(title)); }
	public static <T> T getSelectedElement(JComboBox<T> comboBox)
	{
		// An empty combo returns null; with items but no selection the index is -1, for which the
		// default model's getItemAt also returns null.
		if (comboBox.getItemCount() == 0) return null;
		return comboBox.getItemAt(comboBox.getSelectedIndex());
	}
	public static JLabel createLabel(String text, Font font)
	{
		JLabel label = new JLabel(text);
		label.setFont(font);
		return label;
	}
	public static JTextField createField(String text, int size)
	{
		JTextField field = new JTextField(size);
		field.setHorizontalAlignment(SwingConstants.CENTER);
		field.setText(text);
		return field;
	}
	/**
	 * A fresh ButtonGroup makes the given items mutually exclusive, so selecting one deselects the
	 * others; it is separate from the group made by any earlier call.
	 */
	public static void groupRadioButtonMenuItems(JRadioButtonMenuItem... radioButtonMenuItems)
	{
		ButtonGroup buttonGroup = new ButtonGroup();
		for (JRadioButtonMenuItem radioButtonMenuItem : radioButtonMenuItems)
			buttonGroup.add(radioButtonMenuItem);
	}
	public static void groupRadioButtons(JRadioButton... radioButtons)
	{
		ButtonGroup buttonGroup = new ButtonGroup();
		for (JRadioButton radioButton : radioButtons)
			buttonGroup.add(radioButton);
	}



	public static void useBoxLayout(JPanel panel) { panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS)); }
	public static JPanel createFlowLayoutPanel() { return new JPanel(new FlowLayout(FlowLayout.CENTER)); }
	public static JCheckBox createCheckBox(String text, Font font)
	{
		JCheckBox checkBox = new JCheckBox(text);
		checkBox.setFont(font);
		return checkBox;
	}
	public static JCheckBox[] getSelectedCheckBoxes(JCheckBox[] checkBoxes)
	{
		// The first pass counts selections so the result array is sized exactly; the second fills
		// it in the original order. With nothing selected the result is a zero-length array, not
		// null.
		int count = 0;
		for (JCheckBox checkBox : checkBoxes)
			if (checkBox.isSelected())
				count ++;
		JCheckBox[] selectedCheckBoxes = new JCheckBox[count];
		count = 0;
		for (JCheckBox checkBox : checkBoxes)
			if (checkBox.isSelected())
				selectedCheckBoxes[count ++] = checkBox;
		return selectedCheckBoxes;
	}
	public static String listSelectedCheckBoxesAsCSV(JCheckBox[] checkBoxes)
	{
		StringBuffer buffer = new StringBuffer();
		// Counting first lets the loop put a comma only between entries, so boxes A and C selected
		// give "A,C" and none selected gives an empty string.
		int count = 0;
		for (JCheckBox checkBox : checkBoxes)
			if (checkBox.isSelected())
				count ++;
		int k = 0;
		for (JCheckBox checkBox : checkBoxes)
			if (checkBox.isSelected())
			{
				buffer.append(checkBox.getText());
				if (++ k < count) buffer.append(',');
			}
		return buffer.toString();
	}

	public static void clearActionListeners(JButton button)
	{
		for (ActionListener actionListener : button.getActionListeners())
			button.removeActionListener(actionListener);
	}
	/**
	 * String.format rounds half up rather than cutting digits, so 2.96 gives "3.0", and the
	 * decimal separator follows the default locale.
	 */
	public static String truncate1(double value) { return String.format("%.1f", value); }
	public static String truncate2(double value) { return String.format("%.2f", value); }
	public static <T> T selectIfExists(JComboBox<T> comboBox, T item)
	{
		// A null item returns null without touching the selection. Otherwise the result is what
		// the combo actually selected, which is the requested item only if the combo accepted it;
		// for a non-editable combo lacking the item, the previous selection comes back.
		if (item == null) return null;
		comboBox.setSelectedItem(item);
		return getSelectedElement(comboBox);
	}
	public static void selectCheckBoxes(JCheckBox[] checkBoxes, String[] items)
	{
		// Each box ends up selected exactly when its text is among the items, so boxes not named
		// are cleared; the set keeps each lookup constant time.
		HashSet<String> itemSet = new HashSet<String>();
		for (String item : items)
			itemSet.add(item);
		for (JCheckBox checkBox : checkBoxes)
			checkBox.setSelected(itemSet.contains(checkBox.getText()));
	}
	public static String padZeros(int n, int padSize)
	{
        // Leading zeros are added until the length reaches padSize, e.g. (42, 5) gives "00042"; a
        // number already that long is returned unchanged.
        String result = Long.toString(n);
        while (result.length() < padSize)
        	result = '0' + result;
        return result;
	}



	public static void setSelected(boolean value, JCheckBox... checkBoxes) { for (JCheckBox checkBox : checkBoxes) checkBox.setSelected(value); }
	public static JPanel createBoxLayoutPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		return panel;
	}
	public static boolean showOKCancelDialog(Component parent, String title, Object message)
	{
		// Only the OK button yields true; Cancel or closing the window returns false.
		if (JOptionPane.showConfirmDialog(
				parent, message, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
				null) == JOptionPane.OK_OPTION)
			return true;
		else
			return false;
	}



	public static void showMessageDialog(Component parent, String title, int messageType, String messageFormat, Object... messageArgs)
	{
		// A null format shows the literal text null instead of calling String.format; otherwise
		// the arguments fill the format's placeholders.
		JOptionPane.showMessageDialog(parent, messageFormat == null ? "null" : String.format(messageFormat, messageArgs), title, messageType, null);
	}
	public static void popUpPlainDialog(Component parent, String title, String messageFormat, Object... messageArgs)
	{
		showMessageDialog(parent, title, JOptionPane.PLAIN_MESSAGE, messageFormat, messageArgs);
	}
	public static void popUpWarningDialog(Component parent, String title, String messageFormat, Object... messageArgs)
	{
		showMessageDialog(parent, title, JOptionPane.WARNING_MESSAGE, messageFormat, messageArgs);
	}
	public static void popUpErrorDialog(Component parent, String title, String messageFormat, Object... messageArgs)
	{
		showMessageDialog(parent, title, JOptionPane.ERROR_MESSAGE, messageFormat, messageArgs);
	}
	public static void displayDialogModally(Component parent, JDialog dialog)
	{
		// Modality is set before setVisible because showing a modal dialog blocks the caller until
		// the dialog closes; positioning also happens first so the dialog appears centred on the
		// parent.
		dialog.setModal(true);
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
	}
	public static void setEnabled(boolean value, Component... components)
	{
		for (Component component : components)
			component.setEnabled(value);
	}
	public static void setEnabledRecursively(Component component, boolean enabled)
	{
		component.setEnabled(enabled);
		// A JComboBox is itself a Container, so recursion stops here: the combo is toggled as a
		// whole and its inner parts are left alone. Other containers pass the flag down, depth
		// first, to every descendant.
		if (component instanceof JComboBox<?>)
			return;
		else if (component instanceof Container)
		{
			Container container = (Container) component;
			for (Component innerComponent : container.getComponents())
				setEnabledRecursively(innerComponent, enabled);
		}
	}
	public static void setBackground(Color bg, Component... components)
	{
		for (Component component : components)
			component.setBackground(bg);
	}
	public static void setForeground(Color fg, Component... components) { for (Component component : components) component.setForeground(fg); }
	public static void setFocusable(boolean value, Component... components) { for (Component component : components) component.setFocusable(value); }
	public static JComboBox<Integer> createRangedIntegerComboBox(int min, int max, int step)
	{
		JComboBox<Integer> comboBox = new JComboBox<Integer>();
		// max is exclusive: (0, 10, 3) yields 0, 3, 6, 9.
		for (int i = min; i < max; i += step)
			comboBox.addItem(i);
		return comboBox;
	}
	public static <T> JComboBox<T> createComboBox(Collection<T> items)
	{
		JComboBox<T> comboBox = new JComboBox<>();
		for (T item : items)
			comboBox.addItem(item);
		return comboBox;
	}
	public static <T> JComboBox<T> createComboBox(Collection<T> items, T defaultItem)
	{
		JComboBox<T> comboBox = createComboBox(items);
		// If the default is null or absent from a non-editable combo, the first item added stays
		// selected.
		selectIfExists(comboBox, defaultItem);
		return comboBox;
	}
	public static void setFonts(Font font, Component... components) { for (Component component : components) component.setFont(font); }
	public static void setEditable(boolean value, JTextField... fields) { for (JTextField field : fields) field.setEditable(value); }
	public static void resizeTableColumnsByHeaderWidths(JTable table)
	{
		// Header text is measured with the header's own font under an identity transform, and each
		// column's preferred width is set to that width truncated to int, with no padding; a null
		// header counts as empty, giving width 0.
		FontRenderContext context = new FontRenderContext(new AffineTransform(), true, true);
        JTableHeader tableHeader = table.getTableHeader();
        // After this call users can no longer drag columns to reorder or resize them.
        tableHeader.setReorderingAllowed(false);
        tableHeader.setResizingAllowed(false);
        Font font = tableHeader.getFont();
        TableColumnModel columnModel = table.getColumnModel();
        for (int i = 0, n = columnModel.getColumnCount(); i < n; i ++)
        {
            TableColumn column = columnModel.getColumn(i);
            Object headerObject = column.getHeaderValue();
            String headerValue  = headerObject == null ? "" : headerObject.toString();
            int headerWidth = (int)font.getStringBounds(headerValue, context).getWidth();
            column.setPreferredWidth(headerWidth);
        }
    }
	public static void resizeAllTableColumnsByHeaderWidths(JTable... tables)
	{
		for (JTable table : tables)
			resizeTableColumnsByHeaderWidths(table);
	}
	public static void expandTreeRecursively(JTree tree, DefaultMutableTreeNode rootNode)
    {
        // Children are expanded before their parent, depth first; children that are not
        // DefaultMutableTreeNode are skipped along with their subtrees.
        Enumeration<TreeNode> children = rootNode.children();
        while (children.hasMoreElements())
        {
            TreeNode childNode;
            if ((childNode = children.nextElement()) != null && childNode instanceof DefaultMutableTreeNode)
                expandTreeRecursively(tree, (DefaultMutableTreeNode)childNode);
        }
        TreePath treePath = new TreePath(rootNode.getPath());
        // Expanding a path whose last node is a leaf has no effect, so only nodes with children
        // actually open.
        tree.expandPath(treePath);
    }
	public static void selectTabByTitle(JTabbedPane tabbedPane, String title)
    {
        // Only the first tab whose title equals the text is selected; with no match the current
        // tab stays selected.
        for (int i = 0, n = tabbedPane.getTabCount(); i < n; i ++)
            if (tabbedPane.getTitleAt(i).equals(title))
            {
                tabbedPane.setSelectedIndex(i);
                break;
            }
    }
	public static <T> boolean contains(JComboBox<T> comboBox, T item)
	{
		// Scans linearly, calling equals on each stored item with the argument, so a null argument
		// returns false.
		for (int i = 0, n = comboBox.getItemCount(); i < n; i ++)
            if (comboBox.getItemAt(i).equals(item))
                return true;
        return false;
	}
}
