package cn.com.selberel.console.mac;

import cn.com.selberel.console.linux.LinuxStopMonitorThread;

/**
 * The monitor server stops through the same script on Mac as on Linux.
 */
public class MacStopMonitorThread extends LinuxStopMonitorThread {
}
