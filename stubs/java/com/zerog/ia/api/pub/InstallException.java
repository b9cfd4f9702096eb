// Stand-in for the installer's API (com.zerog.ia.api.pub), which cannot be had: an action's
// failure.
package com.zerog.ia.api.pub;

public class InstallException extends Exception {

	private static final long serialVersionUID = 1L;
}
