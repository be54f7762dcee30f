/*
 * Builds one titled metric panel: a row of read-only value fields above a RealTimeGraphPanel. The
 * constructor adds one graph series and one field for each NameUnit in the same loop, so the
 * series and the field share an index. updateValues relies on that pairing and sends value a both
 * to field a as text and to graph a as an XY point. The real-time thread start and stop calls pass
 * straight through to the graph panel.
 */
package DM.ReportMonitor;

import _Library.GUI.Graph.GraphGraphics;
import _Library.GUI.Graph.RealTimeGraphPanel;
import _Library.Math.XY;
import _Library.Util.FiniteLinkedList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

//------------------------------------------------------------------------------
// Report Panel
//------------------------------------------------------------------------------

public class ReportPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    private JPanel valueMasterPanel;
    private RealTimeGraphPanel graphPanel = new RealTimeGraphPanel();
    /**
     * updateValues uses index a for both this list and getGraph(a), so both must be filled in the
     * same order.
     */
    private List<JTextField> valueFields = new ArrayList<>();

    private static final Font TITLE_FONT = new Font("Courier New", Font.BOLD, 16);
    private static final Color COLOR_BG = Color.DARK_GRAY.darker();
    private static final Color COLOR_LABEL = Color.WHITE;
    
    /* Graph Buffer */
    
    public Collection<XY> createGraphBuffer()
    {
    	// Called once per series in the constructor, so each series gets its own buffer created
    	// with a limit of 1024.
    	return new FiniteLinkedList<>(1024);
    }
    
    

    /**
     * yMin and yMax bound the plot, the marker arguments place horizontal lines, and there is one
     * series per NameUnit.
     */
    public ReportPanel(String title, double yMin, double yMax, double yMarkerStart, double yMarkerEnd, double yMarkerStep, int yMarkerDecimalPoint, Color[] customColors, NameUnit ... nameUnits)
    {
        // Setup Panel
        this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GRAY), title, TitledBorder.CENTER, TitledBorder.ABOVE_TOP, TITLE_FONT, Color.ORANGE));
        this.setLayout(new BorderLayout());
        this.setBackground(COLOR_BG);

        // Initialize Value Panel
        this.valueMasterPanel = new JPanel(new GridLayout(1, nameUnits.length));

        // Setup Graph
        GraphGraphics graphGraphics = this.graphPanel.getGraphGraphics();

        // A null array leaves the graph's default point colours unchanged.
        if(customColors != null)
            graphGraphics.setPointColors(customColors);

        for(int a = 0; a < nameUnits.length; a++)
        {
            NameUnit nameUnit = nameUnits[a];

            // Configure Graph
            this.graphPanel.setYMin(yMin);
            this.graphPanel.setYMax(yMax);

            // The returned index addresses the per-series settings below, while the colour is
            // taken by loop index a.
            int graphIndex = graphGraphics.addGraph(this.createGraphBuffer());
            // This one colour drives the field text, and a triple-darkened form of it fills the
            // value background, so each field matches its line.
            Color graphColor = graphGraphics.getPointColor(a);

            graphGraphics.setPointSize(graphIndex, 5);
            graphGraphics.setLinesOn(graphIndex, true);
            graphGraphics.setLineWidth(graphIndex, 3);
            // These settings are graph-wide and are simply set again on each pass.
            graphGraphics.setYMarkerValueEnabled(true);
            graphGraphics.setYMarkerDecimalPoint(yMarkerDecimalPoint);
            
            // The half-step slack stops floating-point drift from losing the last line. For -25 to
            // 25 in steps of 5 the bound is 27.5, so all eleven lines from -25 to 25 are drawn.
            for(double y = yMarkerStart; y <= (yMarkerEnd + (yMarkerStep / 2)); y += yMarkerStep)
                graphGraphics.addHorizontalMarkerLine(y);

            // Add Value (With Name and Unit)
            JPanel valuePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            valuePanel.setBackground(graphColor.darker().darker().darker());

            // Single-series panels pass a null name, so only the value and unit appear.
            if(nameUnit.name != null)
            {
                JLabel nameLabel = new JLabel(nameUnit.name);
                nameLabel.setForeground(ReportPanel.COLOR_LABEL);
                valuePanel.add(nameLabel);
            }

            // Sized for about five characters and filled only by updateValues.
            JTextField valueField = new JTextField(5);
            valueField.setHorizontalAlignment(SwingConstants.CENTER);
            valueField.setFont(valueField.getFont().deriveFont(Font.BOLD));
            valueField.setEditable(false);
            valueField.setBackground(Color.BLACK);
            valueField.setForeground(graphColor);
            this.valueFields.add(valueField);
            valuePanel.add(valueField);

            if(nameUnit.unit != null)
            {
                JLabel unitLabel = new JLabel(nameUnit.unit);
                unitLabel.setForeground(ReportPanel.COLOR_LABEL);
                valuePanel.add(unitLabel);
            }

            this.valueMasterPanel.add(valuePanel);
        }

        // Add UI Components
        this.add(this.valueMasterPanel, BorderLayout.NORTH);
        // The graph takes the remaining space below the value row.
        this.add(this.graphPanel, BorderLayout.CENTER);
    }



    public RealTimeGraphPanel getGraphPanel()
    {
        return this.graphPanel;
    }
    
    
    
    // -------------------------------------------------------------------------
    // Graph Updating
    // -------------------------------------------------------------------------

    public void startRealTimeThread(Supplier<Long> timeRefSupplier)
    {
        this.graphPanel.startRealTimeThread(timeRefSupplier);
    }
    
    
    
    public void stopRealTimeThread()
    {
        this.graphPanel.stopRealTimeThread();
    }

    
    
    // -------------------------------------------------------------------------
    // Value Updating
    // -------------------------------------------------------------------------

    public void updateValues(double time, Number[] values)
    {
        // Only values.length entries are used. A value beyond the number of fields throws
        // IndexOutOfBoundsException, and a null value is shown as "null" before doubleValue
        // throws.
        for(int a = 0, n = values.length; a < n; a++)
        {
            // %s uses the number's own toString, so Integer 42 shows as "42" and Double 1.5 shows
            // as "1.5".
            this.valueFields.get(a).setText(String.format("%s", values[a]));
            this.graphPanel.getGraphGraphics().getGraph(a).add(new XY(time, values[a].doubleValue()));
        }
    }
}
