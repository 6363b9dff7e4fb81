/*
 * Exercises the static helpers of obvara.util and asserts what they return. PropertyManager keeps
 * one static registry of Properties keyed by file name. init picks a directory, loadAll reads it
 * and load rereads one file. Later assertions rely on entries surviving earlier calls, so the
 * steps of the first test must run in this order.
 */
package obvara.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilTest
{
	@Test
	void propertyManagerLoadsPropertiesFiles(@TempDir Path dir) throws Exception
	{
		Files.writeString(dir.resolve("a.properties"), "key=one\n");
		// A name ending in "properties" without the dot is expected to load, while c.txt is not.
		Files.writeString(dir.resolve("bproperties"), "key=two\n");
		Files.writeString(dir.resolve("c.txt"), "key=three\n");
		PropertyManager.init(dir.toString());
		PropertyManager.loadAll();
		assertEquals("one", PropertyManager.getProperty("a.properties").getProperty("key"));
		assertEquals("two", PropertyManager.getProperty("bproperties").getProperty("key"));
		assertNull(PropertyManager.getProperty("c.txt"));

		Files.writeString(dir.resolve("a.properties"), "key=changed\n");
		// The rewritten file must be read again from disk, so load does not serve an earlier copy.
		PropertyManager.load("a.properties");
		assertEquals("changed", PropertyManager.getProperty("a.properties").getProperty("key"));
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Messages about missing files go to standard output, so it is captured here and restored
		// in finally even if a call throws.
		System.setOut(new PrintStream(printed));
		try
		{
			PropertyManager.load("missing.properties");
			// Pointing at a directory that does not exist must not throw, and the names loaded
			// before must stay listed, as checked below.
			PropertyManager.init(dir.resolve("none").toString());
			PropertyManager.loadAll();
		}
		finally
		{
			System.setOut(stdout);
		}
		assertTrue(printed.toString().contains("missing.properties) File does not exist !"));
		assertNull(PropertyManager.getProperty("missing.properties"));

		Properties added = new Properties();
		added.setProperty("extra", "yes");
		PropertyManager.addProperty("added", added);
		// assertSame shows the registry keeps the given object itself.
		assertSame(added, PropertyManager.getProperty("added"));
		assertTrue(Arrays.asList(PropertyManager.getPropertyNames()).containsAll(
			Arrays.asList("a.properties", "bproperties", "added")));
		String display = PropertyManager.display();
		assertTrue(display.contains("Property [added]") && display.contains("extra=yes"), display);
	}

	@Test
	void stringTools()
	{
		// The third argument is a length: from index 1, three characters give b, c, d; in "abc",
		// three characters from index 2 run past the end and throw.
		assertEquals("bcd", StringTools.substring("abcdef", 1, 3));
		assertEquals("bcd", StringTools.substring(new StringBuffer("abcdef"), 1, 3));
		assertThrows(StringIndexOutOfBoundsException.class, () -> StringTools.substring("abc", 2, 3));
		// Only trailing spaces are removed: the leading space stays and a trailing tab is kept.
		assertEquals(" ab", StringTools.trimTrailingWhitespace(" ab  "));
		assertEquals("", StringTools.trimTrailingWhitespace("   "));
		assertEquals("ab\t", StringTools.trimTrailingWhitespace("ab\t"));
		// Input is trimmed first, so " ab " becomes "ab" and gets three dots to reach 5; longer
		// input comes back unchanged.
		assertEquals("ab...", StringTools.padRight(" ab ", 5, '.'));
		assertEquals("abcdef", StringTools.padRight("abcdef", 3, '.'));
		assertEquals("00042", StringTools.padLeft(" 42", 5, '0'));
		assertEquals("12345", StringTools.padLeft("12345", 2, '0'));
	}

	@Test
	void timeManager() throws Exception
	{
		TimeManager.stopwatchStart();
		Thread.sleep(20);
		TimeManager.stopwatchEnd();
		String lapsed = TimeManager.getStopwatchTimeLapsed();
		assertTrue(lapsed.endsWith(" secs") && Double.parseDouble(lapsed.split(" ")[0]) >= 0.02, lapsed);
		// 3723000 ms is 1 h (3600000) plus 2 min (120000) plus 3 s (3000); 90000000 ms gives 25,
		// so hours do not wrap at 24.
		assertEquals(1, TimeManager.getTimeHours(3723000));
		assertEquals(2, TimeManager.getTimeMinutes(3723000));
		assertEquals(3, TimeManager.getTimeSeconds(3723000));
		assertEquals(25, TimeManager.getTimeHours(90000000));
	}

	@Test
	void keyValuePairs()
	{
		KeyValuePairs pairs = new KeyValuePairs();
		pairs.put("name", "Anna");
		pairs.put("age", "30");
		pairs.put("name", "Bert");
		// Duplicate keys are kept in insertion order and get returns the first match; the new
		// String shows keys are compared by equals.
		assertEquals("Anna", pairs.get(new String("name")));
		assertNull(pairs.get("missing"));
		assertEquals("age", pairs.getKey(1));
		pairs.setValue(1, "31");
		assertEquals("31", pairs.getValue(1));
		assertArrayEquals(new Object[] {"name", "age", "name"}, pairs.getKeys());
		assertArrayEquals(new Object[] {"Anna", "31", "Bert"}, pairs.getValues());
	}
}
