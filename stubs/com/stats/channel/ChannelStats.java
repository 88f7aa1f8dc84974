/* Stand-in for a channel statistics SDK: the one call the app makes; no effect here. */
package com.stats.channel;

public class ChannelStats {
    public static void setChannel(String channel) {
    }
}
