/*
 * Checks that the JAI core bundle is active and that pluginPath resolves JAICore.jar to an
 * existing file.
 */
package com.fenrenix.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

import com.fenrenix.jai.core.JAICorePlugin;

public class JAICorePluginTest {

	@Test
	public void bundleIsActiveAndFindsItsJar() {
		String jar = JAICorePlugin.pluginPath("JAICore.jar");
		assertEquals(Bundle.ACTIVE, Platform.getBundle("com.fenrenix.jai.core").getState());
		assertTrue(jar, new File(jar).isFile());
	}
}
