/*
 * Checks that FileProperties writes keys into a properties file that does not exist yet, keeps
 * earlier keys when a later one is written, and returns the given default for a key that was never
 * written.
 */
package com.example.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilePropertiesTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void valueWrittenIsReadBackAndOtherKeysStay()
	{
		// The temporary folder starts empty, so the first setStringValue has to create
		// conf.properties.
		String strPath = new File(tmp.getRoot(), "conf.properties").getPath();
		assertTrue(FileProperties.setStringValue(strPath, "server", "127.0.0.1"));
		assertTrue(FileProperties.setStringValue(strPath, "port", "8000"));

		// Reading "server" after "port" was written shows that the second write kept the first
		// key.
		assertEquals("127.0.0.1", FileProperties.getStringValue(strPath, "server"));
		assertEquals("8000", FileProperties.getStringValue(strPath, "port", "0"));
		// "none" was never written, so the default "0" comes back.
		assertEquals("0", FileProperties.getStringValue(strPath, "none", "0"));
	}
}
