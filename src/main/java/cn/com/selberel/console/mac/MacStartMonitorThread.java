package cn.com.selberel.console.mac;

import cn.com.selberel.console.linux.LinuxStartMonitorThread;

/**
 * The monitor server starts through the same script on Mac as on Linux.
 */
public class MacStartMonitorThread extends LinuxStartMonitorThread {
}
