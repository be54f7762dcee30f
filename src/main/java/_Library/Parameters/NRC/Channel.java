/*
 * Immutable record of a channel's frequency, bandwidth and index. It prints as the frequency to
 * one decimal, then the bandwidth, so 918.5 and 2 give "918.5/BW2"; the index is not printed.
 */
package _Library.Parameters.NRC;

import java.util.Comparator;

public class Channel {
    public final double frequency;
    public final int bandwidth;
    public final int index;

    public Channel(double frequency, int bandwidth, int index) {
        this.index = index;
        this.frequency = frequency;
        this.bandwidth = bandwidth;
    }

    public String toString() {
        return String.format("%.1f/BW%d", frequency, bandwidth);
    }

    /**
     * Orders channels by ascending frequency using Double.compare, ignoring bandwidth and index.
     */
    public static final Comparator<Channel> FREQUENCY_COMPARATOR = new Comparator<>() {
        public int compare(final Channel channel1, final Channel channel2) {
            return Double.compare(channel1.frequency, channel2.frequency);
        }
    };
}
