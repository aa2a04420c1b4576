package cse.framework.util;

import java.io.File;
import java.net.URISyntaxException;

/**
 * Locates the sources that classes are loaded from.
 */
public class Locator {

	/**
	 * Returns the jar file or the class folder that the class was loaded from.
	 * @param type the class to locate
	 * @return the jar file or class folder
	 */
	public static File getClassSource(Class<?> type) {
		try {
			return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (URISyntaxException exc) {
			throw new IllegalStateException("Failed to locate " + type, exc);
		}
	}
}
