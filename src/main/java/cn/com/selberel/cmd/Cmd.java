package cn.com.selberel.cmd;

import cn.com.voltronicpower.configure.Config;
import cn.com.voltronicpower.configure.CustomerConfig;
import cn.com.voltronicpower.configure.SystemEnv;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.registry.LocateRegistry;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Starts, stops and queries the console's services. Status queries answer 4 while the service
 * runs and 1 while it is stopped.
 */
public class Cmd {

	private static final Logger logger = Logger.getLogger(Cmd.class);

	private static final String RUN_KEY = "HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Run";

	/** 4 while MySQL accepts connections on localhost:3306, else 1. */
	public static int linuxQueryMySqlStatus() {
		return isUsed("3306") ? 4 : 1;
	}

	public static int macQueryMySqlStatus() {
		return linuxQueryMySqlStatus();
	}

	public static void linuxStartMysql() {
		run(new ProcessBuilder("service", "mariadb", "start"));
	}

	public static void linuxStopMysql() {
		run(new ProcessBuilder("service", "mariadb", "stop"));
	}

	public static void solarisStartMysql() {
		run(new ProcessBuilder("svcadm", "enable", "mysql"));
	}

	public static void solarisStopMysql() {
		run(new ProcessBuilder("svcadm", "disable", "mysql"));
	}

	public static void macStartMySql() {
		run(new ProcessBuilder("mysql.server", "start"));
	}

	public static void macStopMySql() {
		run(new ProcessBuilder("mysql.server", "stop"));
	}

	/** Starts the monitor server through its startup script, on Linux, Solaris and Mac alike. */
	public static void startTomcatServerLinux() {
		runServerScript("startup.sh");
	}

	public static void stopTomcatServerLinux() {
		runServerScript("shutdown.sh");
	}

	/**
	 * 4 while a server process of this install lives, found by the -Dcatalina.base argument on its
	 * command line, else 1.
	 */
	public static int serverstatusinapprun() {
		String base = "-Dcatalina.base=" + SystemEnv.getCatalinaBase();
		boolean alive = ProcessHandle.allProcesses().anyMatch(p -> p.info().arguments()
				.map(args -> Arrays.asList(args).contains(base)).orElse(false));
		return alive ? 4 : 1;
	}

	public static int serverstatusinappstop() {
		return serverstatusinapprun();
	}

	/** 4 while the monitor's RMI registry answers on rmiPort, else 1. */
	public static int rmiportstatus() {
		try {
			LocateRegistry.getRegistry("localhost", Integer.parseInt(Config.getString("rmiPort").trim())).list();
			return 4;
		} catch (Exception e) {
			return 1;
		}
	}

	/** Whether something accepts connections on the port. */
	public static boolean isUsed(String port) {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("localhost", Integer.parseInt(port)), 1000);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Whether the port cannot be bound. */
	public static boolean isBind(String port) {
		try (ServerSocket socket = new ServerSocket(Integer.parseInt(port))) {
			return false;
		} catch (IOException e) {
			return true;
		}
	}

	/** Windows: starts this console when the user logs on. */
	public static boolean modifyAuto() {
		String javaw = "\"" + System.getProperty("java.home") + "\\bin\\javaw.exe\" ";
		String command = System.getProperty("sun.java.command");
		command = command.endsWith(".jar") ? javaw + "-jar \"" + command + "\""
				: javaw + "-cp \"" + System.getProperty("java.class.path") + "\" " + command;
		return run(new ProcessBuilder("reg", "add", RUN_KEY, "/v", CustomerConfig.getString("CustomerName"), "/t",
				"REG_SZ", "/d", command, "/f")) == 0;
	}

	/** Windows: no longer starts this console when the user logs on. */
	public static boolean modifyManually() {
		return run(new ProcessBuilder("reg", "delete", RUN_KEY, "/v", CustomerConfig.getString("CustomerName"),
				"/f")) == 0;
	}

	/**
	 * The server's scripts take CATALINA_HOME from the environment (default: the install's own
	 * server folder) and CATALINA_BASE, the install's server folder.
	 */
	private static void runServerScript(String script) {
		String base = SystemEnv.getCatalinaBase();
		String home = System.getenv().getOrDefault("CATALINA_HOME", base);
		ProcessBuilder builder = new ProcessBuilder(home + "/bin/" + script);
		builder.environment().put("CATALINA_HOME", home);
		builder.environment().put("CATALINA_BASE", base);
		run(builder);
	}

	/** Runs a command to its end: its exit code, or -1 when it cannot run. */
	private static int run(ProcessBuilder builder) {
		try {
			return builder.inheritIO().start().waitFor();
		} catch (IOException | InterruptedException e) {
			logger.error("Cmd " + builder.command() + ": " + e);
			return -1;
		}
	}
}
