// Stand-in for the installer program, which cannot be had: runs one custom code action as the
// installer would, on the install folder given.
package installer;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class RunCustomCode {

	/** RunCustomCode install|uninstall <action class> <install folder> */
	public static void main(String[] args) throws Exception {
		CustomCodeAction action = (CustomCodeAction) Class.forName(args[1]).getDeclaredConstructor().newInstance();
		if ("install".equals(args[0])) {
			action.install(new InstallerProxy(args[2]));
		} else {
			action.uninstall(new UninstallerProxy());
		}
		System.exit(0);
	}
}
