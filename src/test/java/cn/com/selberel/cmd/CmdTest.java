/*
 * Checks Cmd's port probes against a port taken by a ServerSocket and then released. It also
 * checks rmiportstatus, which reads rmiPort from config: it returns 1 with no registry on the
 * port, 4 once a registry is exported there, and 1 again after unexporting it.
 */
package cn.com.selberel.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.selberel.TestSupport;
import cn.com.voltronicpower.configure.Config;

import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.junit.Test;

/**
 * The port rules Configuration checks new ports with, and the RMI status the trays rest on.
 */
public class CmdTest {

	@Test
	public void portsInUseAndTheRegistryStatus() throws Exception {
		TestSupport.install();
		String port;
		// Port 0 lets the system pick a free port, which then stays taken until the socket closes.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = String.valueOf(socket.getLocalPort());
			assertTrue(Cmd.isUsed(port));
			assertTrue(Cmd.isBind(port));
		}
		assertFalse(Cmd.isUsed(port));
		assertFalse(Cmd.isBind(port));
		Config.setString("rmiPort", port);
		assertEquals(1, Cmd.rmiportstatus());
		Registry registry = LocateRegistry.createRegistry(Integer.parseInt(port));
		assertEquals(4, Cmd.rmiportstatus());
		// Unexporting with force true drops the registry at once, so the port is free again for
		// the last check.
		UnicastRemoteObject.unexportObject(registry, true);
		assertEquals(1, Cmd.rmiportstatus());
	}
}
