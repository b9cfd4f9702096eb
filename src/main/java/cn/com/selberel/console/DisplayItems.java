package cn.com.selberel.console;

/**
 * Items shown by the tray. The console only constructs it.
 */
public class DisplayItems {
}
