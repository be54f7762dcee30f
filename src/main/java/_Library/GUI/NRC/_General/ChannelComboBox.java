/*
 * A channel combo box that keeps any number of MCS boxes made by spawnChildMCSComboBox in step
 * with its selection. Each selection event records every child's choice and empties every child.
 * For a non-null channel it then refills each child with 0 to 7, putting 10 first when the
 * bandwidth is 1, and reapplies the recorded value.
 */
package _Library.GUI.NRC._General;

import _Library.GUI.GUIFuncs;
import _Library.Parameters.NRC.Channel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

public class ChannelComboBox extends JComboBox<Channel> {
	private static final long serialVersionUID = 1L;
	
	private List<JComboBox<Integer>> childMCSComboBoxes = new ArrayList<JComboBox<Integer>>();
	/**
	 * Filled by position, so entry i always belongs to the child box at index i.
	 */
	private List<Integer> prevSelectedMCSIndices = new ArrayList<Integer>();
	
	public ChannelComboBox() {
		addActionListener(event -> {
			Channel channel = (Channel) getSelectedItem();
			
			prevSelectedMCSIndices.clear();
			
			for (JComboBox<Integer> mcsComboBox : childMCSComboBoxes) {
				prevSelectedMCSIndices.add(GUIFuncs.getSelectedElement(mcsComboBox));
				
				mcsComboBox.removeAllItems();
			}
			
			if (channel == null)
				return;
			
			int n = childMCSComboBoxes.size();
			
			for (int i = 0; i < n; i++) {
				JComboBox<Integer> mcsComboBox = childMCSComboBoxes.get(i);
				
				// A child with nothing selected yields null here, which is passed on as -1.
				int prevSelectedMCSIndex = prevSelectedMCSIndices.get(i) == null ? -1 : prevSelectedMCSIndices.get(i);
				
				if (channel.bandwidth == 1)
					mcsComboBox.addItem(10);
				
				for (int mcs = 0; mcs <= 7; mcs++)
					mcsComboBox.addItem(mcs);
				
				GUIFuncs.selectIfExists(mcsComboBox, prevSelectedMCSIndex);
			}
		});
	}
	
	public JComboBox<Integer> spawnChildMCSComboBox() {
		JComboBox<Integer> mcsComboBox = new JComboBox<Integer>();
		
		childMCSComboBoxes.add(mcsComboBox);
		
		return mcsComboBox;
	}
}
