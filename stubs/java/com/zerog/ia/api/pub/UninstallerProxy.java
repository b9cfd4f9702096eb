// Stand-in for the installer's API (com.zerog.ia.api.pub), which cannot be had: the installer's
// side that an action talks to while it uninstalls.
package com.zerog.ia.api.pub;

public class UninstallerProxy {
}
