/*
 * Holds one displayed series' label and unit; ReportPanel omits the label for either field that is
 * null.
 */
package DM.ReportMonitor;

// -----------------------------------------------------------------------------
// Results Output Fields: Name and Units
// -----------------------------------------------------------------------------

public class NameUnit
{
    public final String name;
    public final String unit;



    public NameUnit(String name, String unit)
    {
        this.name = name;
        this.unit = unit;
    }
}
