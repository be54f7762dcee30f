/*
 * Keeps the set of live stations as the rows of a read-only seven-column table model, plus a map
 * from IP to the same Station objects for lookup. update merges one snapshot of parallel
 * per-station lists: known IPs are updated in place, new IPs are appended as rows, and rows whose
 * IP is absent from the snapshot are removed. update changes the map and the model together, so
 * each IP in the map has exactly one row. Iteration walks a copy of the rows in table order.
 */
package BrivaNor.Data;

import _Library.GUI._General.CustomTable.CustomTableModel;
import _Library.Util.UtilMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;

/**
 * This class contains the data for all live stations.
 */
public class StationData implements Iterable<Station>
{
    /**
     * Table model for list of stations
     */
    private CustomTableModel<Station> stationTableModel = new CustomTableModel<Station>()
    {

        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int col)
        {
            // No cell of the station table can be edited, which is why modifyField below does
            // nothing.
            return false;
        }

        @Override
        public String getColumnName(int index)
        {
            switch (index)
            {
                case 0:
                    return "IP";
                case 1:
                    return "X";
                case 2:
                    return "Y";
                case 3:
                    return "D(kbps)";
                case 4:
                    return "Samples";
                case 5:
                    return "RSSI";
                case 6:
                    return "SNR";
                default:
                    // Indexes outside 0–6 have no name, matching the count of seven returned by
                    // getColumnCount.
                    return null;
            }
        }

        @Override
        public int getColumnCount()
        {
            return 7;
        }

        @Override
        public Object selectField(Station station, int index)
        {
            switch (index)
            {
                case 0:
                    return station.getIP();
                case 1:
                    // Stations created by update use the Station(ip) constructor, whose
                    // coordinates are 0 and 0, so X and Y show 0 for them.
                    return UtilMath.truncateDouble(station.getCoordinate().getX(), 4);
                case 2:
                    return UtilMath.truncateDouble(station.getCoordinate().getY(), 4);
                case 3:
                    // Multiplying by 8 turns bytes into bits and dividing by 1000 gives kilobits;
                    // long division drops the remainder, so 2500 bytes shows 20 and 2499 bytes
                    // shows 19.
                    return (8*station.getBytes())/1000L;
                case 4:
                    return station.getAverageCount();
                case 5:
                    return station.getRSSI();
                case 6:
                    return station.getSNR();
            }

            return null;
        }

        @Override
        public void modifyField(Object aValue, int row, int column)
        {
            
        }
    };
    
    /**
     * Table to show list of live stations.
     */
    private JTable stationTable = new JTable(stationTableModel);
    
    /**
     * A map from an IP to a station.
     */
    private Map<String, Station> ip2Station = new HashMap<>();

    /**
     * Constructor
     */
    public StationData()
    {
        // Fixes the header's column order to the order declared in the model.
        this.stationTable.getTableHeader().setReorderingAllowed(false);
    }

    /**
     * Update the stations.
     * @param n
     * @param ipArray
     * @param bytesArray
     * @param averageCountsArray
     * @param rssiArray
     * @param snrArray
     */
    public void update(int n, List<String> ipArray, List<Long> bytesArray, List<Long> averageCountsArray, List<Long> rssiArray, List<Long> snrArray)
    {
        // Update existing stations
        for (int i = 0; i < n; i++)
        {
            // The lists are parallel by index, and n must not exceed the size of any of them or
            // get(i) throws.
            String ip = ipArray.get(i);
            Station station = this.ip2Station.get(ip);
            if (station == null)
            {
                // An unseen IP gets a new Station appended as the last table row and registered in
                // the map under the same IP, so later updates find it.
                station = new Station(ip);
                this.stationTableModel.addItem(station);
                this.ip2Station.put(station.getIP(), station);
            }
            
            // The model row holds this same Station object, so setting values here changes what
            // the row reports without re-adding it.
            station.setBytes(bytesArray.get(i));
            station.setAverageCount(averageCountsArray.get(i));
            station.setRSSI(rssiArray.get(i));
            station.setSNR(snrArray.get(i));
        }
        
        // Remove disappeared stations
        Set<String> newIPs = new HashSet<>();
        // A hash set makes each membership test in the removal loop constant time instead of a
        // scan of ipArray.
        newIPs.addAll(ipArray);
        int listCount = this.stationTableModel.getRowCount();
        // Walking from the last row down means removing row i only shifts rows already visited;
        // with rows A, B, C and B gone, B is removed at i=1 and A at i=0 is unaffected.
        for (int i = listCount-1; i >= 0; i--)
        {
            String ip = this.stationTableModel.getElementAt(i).getIP();
            if (!newIPs.contains(ip))
            {
                // The map entry is dropped along with the row, so an IP that returns later gets a
                // fresh Station.
                this.ip2Station.remove(ip);
                this.stationTableModel.removeItem(i);
            }
        }
    }

    /**
     * @return the stationTable
     */
    public JTable getStationTable()
    {
        return this.stationTable;
    }

    /**
     * @return table model
     */
    public CustomTableModel<Station> getStationTableModel()
    {
        return this.stationTableModel;
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Iterable#iterator()
     */
    @Override
    public Iterator<Station> iterator()
    {
        // Iterating over a copy means a later update that adds or removes rows does not affect an
        // iteration in progress.
        List<Station> stationList = new ArrayList<>();
        int n = this.stationTableModel.getRowCount();
        for (int i = 0; i < n; i++)
        {
            stationList.add(this.stationTableModel.getElementAt(i));
        }
        return stationList.iterator();
    }
}
