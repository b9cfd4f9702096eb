// Stand-in for the installer's API (com.zerog.ia.api.pub), which cannot be had: the installer's
// side that an action talks to while it installs.
package com.zerog.ia.api.pub;

public class InstallerProxy {

	private final String installDir;

	public InstallerProxy(String installDir) {
		this.installDir = installDir;
	}

	/** Replaces the installer variable $USER_INSTALL_DIR$ with the install folder. */
	public String substitute(String text) {
		return text.replace("$USER_INSTALL_DIR$", installDir);
	}
}
