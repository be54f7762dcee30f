/*
 * Provides themed Swing components and static helpers for building panels, showing dialogs and
 * editing combo boxes. Each nested component subclass applies fixed colours in its constructor,
 * and the text-taking constructors chain to the no-argument one first so the colours are set
 * before the text. The helpers share no state except errorsTurnedOff: once turnOffError sets it,
 * every later showErrorMessage call in the JVM returns without a dialog, and nothing here clears
 * it. The combo-box helpers read items by index through getItemAt and rebuild contents with
 * removeAllItems and addItem.
 */
package DranoRo.Convenience;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class XSwing{
	/**
	 * Set only by turnOffError and read only by showErrorMessage; being static, it applies to
	 * every caller at once.
	 */
	private static boolean errorsTurnedOff;
	

	//XPanel
	public static class XPanel extends JPanel{
		private static final long serialVersionUID = 1L;
		/**
		 * Shared by every XPanel; the layout constructor reaches it through this().
		 */
		private static Color BACKGROUND = new Color(255, 255, 255);
		
		
		/**
		 * Chains to the no-argument constructor for the background, then replaces JPanel's default
		 * FlowLayout with the given manager.
		 */
		public XPanel(LayoutManager layoutManager){
			this();
			setLayout(layoutManager);
		}
		
		public XPanel(){
			setBackground(BACKGROUND);
		}
	}
	
	
	//XLabel
	public static class XLabel extends JLabel{
		private static final long serialVersionUID = 1L;
		private static Color FOREGROUND = Color.ORANGE;
		
		
		public XLabel(String text){
			this();
			setText(text);
		}
		
		public XLabel(){
			setForeground(FOREGROUND);
		}
	}

	
	//XField
	public static class XField extends JTextField{
		private static final long serialVersionUID = 1L;
		private static Color BACKGROUND = Color.WHITE;
		private static Color FOREGROUND = Color.BLACK;
		
		
		public XField(int columns){
			super(columns);
			
			setHorizontalAlignment(JTextField.CENTER);
			setBackground(BACKGROUND);
			setForeground(FOREGROUND);
		}
	}
	
	
	//XCheckbox
	public static class XCheckBox extends JCheckBox{
		private static final long serialVersionUID = 1L;
		
		private static final Color BACKGROUND = Color.WHITE;
		private static final Color FOREGROUND = Color.BLACK;
		
		
		public XCheckBox(String text){
			this();
			setText(text);
		}
		
		public XCheckBox(){
			setBackground(BACKGROUND);
			setForeground(FOREGROUND);
		}
	}
	
	
	//XRadioButton
	public static class XRadioButton extends JRadioButton{
		private static final long serialVersionUID = 1L;
		/**
		 * Dark background with orange text, unlike the white-on-black scheme of the checkbox and
		 * combo box.
		 */
		private static Color BACKGROUND = new Color(32, 32, 32);
		private static Color FOREGROUND = Color.ORANGE;
		
		
		public XRadioButton(String text){
			super(text);
			
			// Not focusable, so clicking it never pulls keyboard focus away from other fields.
			setFocusable(false);
			setBackground(BACKGROUND);
			setForeground(FOREGROUND);
		}
	}
	
	
	//XComboBox
	public static class XComboBox<T> extends JComboBox<T>{
		private static final long serialVersionUID = 1L;
		private static Color BACKGROUND = Color.WHITE;
		private static Color FOREGROUND = Color.BLACK;
		
		
		public XComboBox(){
			setFocusable(false);
			setBackground(BACKGROUND);
			setForeground(FOREGROUND);
		}
	}
	
	
	//XButton
	public static class XButton extends JButton{
		private static final long serialVersionUID = 1L;
		private static Color BACKGROUND = Color.DARK_GRAY;
		private static Color FOREGROUND = Color.WHITE;
		
		
		public XButton(String text){
			super(text);
			
			setFocusable(false);
			setBackground(BACKGROUND);
			setForeground(FOREGROUND);
		}	
	}
	
	
	/**
	 * Non-static inner class, so creating one needs an enclosing XSwing instance. Children go into
	 * mainPanel at BorderLayout.NORTH, so the stack keeps its preferred height instead of
	 * stretching, and they sit top-down in a vertical BoxLayout.
	 */
	public class SnapTightPanel extends XPanel{
		private static final long serialVersionUID = 1L;
		private JPanel mainPanel = new JPanel();
		
		
		public SnapTightPanel(){
			setLayout(new BorderLayout());
			// This two-argument add is not the overridden one, so mainPanel lands in this panel
			// rather than in itself.
			add(mainPanel, BorderLayout.NORTH);
			useBoxLayout(mainPanel);
		}

		/**
		 * Only single-argument add is redirected into mainPanel; other add overloads still place
		 * components directly in this panel.
		 */
		@Override
		public Component add(Component component){
			mainPanel.add(component);
			return component;
		}
	}
	
	
	//COMMON FUNCTIONS
	public static Container add(Container container, Component... components){
		// Adds in argument order and returns the same container so calls can be chained; with no
		// components it is returned unchanged.
		for(Component component : components){
			container.add(component);
		}
		return container;
	}
	
	public static void setTitledBorder(JComponent component, String title, Color titleColor){
		// A new border is built on each call and replaces any border the component already had.
		TitledBorder border = BorderFactory.createTitledBorder(title);
		border.setTitleColor(titleColor);
		component.setBorder(border);
	}
	
	public static void setTitledBorder(JComponent component, String title){
		setTitledBorder(component, title, Color.BLACK);
	}
	
	public static void useBoxLayout(JPanel component){
		// BoxLayout must be built for the same container it is installed on, so the panel is both
		// target and owner; Y_AXIS stacks children vertically.
		component.setLayout(new BoxLayout(component, BoxLayout.Y_AXIS));
	}
	
	public static XPanel createBoxLayoutPanel(){
		XPanel panel = new XPanel();
		useBoxLayout(panel);
		return panel;
	}
	
	/**
	 * The annotation is valid because the method is static and only reads the varargs array.
	 */
	@SafeVarargs
	public static <T> void addItems(JComboBox<T> comboBox, T... elements){
		for(T element : elements){
			comboBox.addItem(element);
		}
	}
	
	public static <T> T getSelectedElement(JComboBox<T> comboBox){
		// An empty box gives null; otherwise the selected index is used, and getItemAt also
		// returns null when nothing is selected (index -1).
		if(comboBox.getItemCount() == 0) return null;
		
		return comboBox.getItemAt(comboBox.getSelectedIndex());
	}
	
	public static void showPlainMessage(Component component, String message){
		JOptionPane.showMessageDialog(component, message, "MESSAGE", JOptionPane.PLAIN_MESSAGE, null);
	}
	
	/**
	 * One-way switch: nothing in this class sets the flag back to false.
	 */
	public static void turnOffError(){
		errorsTurnedOff = true;
	}
	
	public static void showErrorMessage(Component component, String message){
		if(errorsTurnedOff) return;
		JOptionPane.showMessageDialog(component, message, "ERROR", JOptionPane.ERROR_MESSAGE, null);
	}
	
	public static void showWarningMessage(Component component, String message){
		JOptionPane.showMessageDialog(component, message, "WARNING", JOptionPane.WARNING_MESSAGE, null);
	}
	
	public static boolean showPlainConfirmMessage(Component component, Object message, String title){
		// True only for OK; Cancel and closing the dialog both yield false.
		int choice = JOptionPane.showConfirmDialog(component, message, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
		
		if(choice == JOptionPane.OK_OPTION) return true;
		return false;
	}
	
	public static boolean showWarningConfirmMessage(Component component, String message, String title){
		int choice = JOptionPane.showConfirmDialog(component, message, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null);
		
		if(choice == JOptionPane.OK_OPTION) return true;
		return false;
	}
	
	public static boolean showWarningConfirmMessage(Component component, String message){
		int choice = JOptionPane.showConfirmDialog(component, message, "WARNING", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null);
		
		if(choice == JOptionPane.OK_OPTION) return true;
		return false;
	}
	
	public static void setIcon(JFrame frame, String imageUrl){
		try{
			// The path is resolved through Class.getResource on the frame's runtime class; a
			// missing resource or an unreadable image is caught and printed, and the icon stays
			// unchanged.
			BufferedImage image = ImageIO.read(frame.getClass().getResource(imageUrl));
			frame.setIconImage(image);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void groupRadioButtons(JRadioButton... radioButtons){
		// Puts the buttons in one group so at most one of them is selected at a time.
		ButtonGroup group = new ButtonGroup();
		for(JRadioButton button : radioButtons){
			group.add(button);
		}
	}
	
	/**
	 * Depth-first: sets the flag on this component, then recurses into each child that is a
	 * JComponent; plain AWT children and everything beneath them are skipped.
	 */
	public static void setEnabledRecursively(JComponent component, boolean flag){
		component.setEnabled(flag);
		
		for(Component next : component.getComponents()){
			if(!(next instanceof JComponent)) continue;
			setEnabledRecursively((JComponent)next, flag);
		}
	}
	
	public static <T> ArrayList<T> asList(JComboBox<T> comboBox){
		// Snapshot in index order; later changes to the box do not affect the list.
		ArrayList<T> copy = new ArrayList<>();
		
		for(int i=0, n=comboBox.getItemCount(); i<n; i++){
			copy.add(comboBox.getItemAt(i));
		}
		
		return copy;
	}
	
	public static <T> boolean contains(JComboBox<T> comboBox, T o, boolean skipFirst){
		// skipFirst starts at index 1, so with items [A, B], contains(box, A, true) is false while
		// contains(box, A, false) is true; matching uses the item's equals.
		for(int i=skipFirst?1:0, n=comboBox.getItemCount(); i<n; i++){
			if(comboBox.getItemAt(i).equals(o)) return true;
		}
		
		return false;
	}
	
	public static <T> boolean contains(JComboBox<T> comboBox, T o){
		return contains(comboBox, o, false);
	}
	
	public static <T> void addToFirst(JComboBox<T> comboBox, T o){
		// Copies the items, clears the box and re-adds them after o, so [A, B] becomes [o, A, B];
		// duplicates are not checked and the previous selection is not restored.
		ArrayList<T> copy = asList(comboBox);
		
		comboBox.removeAllItems();
		comboBox.addItem(o);
		for(T el : copy){
			comboBox.addItem(el);
		}
	}
	
	public static XPanel wrap(Component component){
		// A centred FlowLayout keeps the component at its preferred size instead of letting the
		// parent's layout stretch it.
		XPanel container = new XPanel(new FlowLayout(FlowLayout.CENTER));
		container.add(component);
		
		return container;
	}
}
