// Stand-in for the design tool's SWT resource helper, which no registry serves: only the members
// this project calls, written from its callers.
package org.eclipse.wb.swt;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Hands out images and colours on the current Display.
 */
public class SWTResourceManager {

	/**
	 * Returns the image at the resource path of clazz.
	 */
	public static Image getImage(Class<?> clazz, String path) {
		return new Image(Display.getCurrent(), clazz.getResourceAsStream(path));
	}

	/**
	 * Returns the system colour of that SWT.COLOR_ id.
	 */
	public static Color getColor(int systemColorID) {
		return Display.getCurrent().getSystemColor(systemColorID);
	}
}
