package DrabeTor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

public class ProviderUtilitiesTest {

	@Test
	public void pairListsDropATrailingKeyAndMatchKeysIgnoringCase() {
		assertArrayEquals(new String[] { "a", "b" }, ParamLists.toArray(Arrays.asList("a", "1", "b", "2", "c")));
		List<String> pairs = new ArrayList<String>(Arrays.asList("Name", "x", "OTHER:Size", "3"));
		Hashtable<String, String> extras = new Hashtable<String, String>();
		extras.put("NAME", "y");
		ParamLists.merge(pairs, extras);
		assertEquals(Arrays.asList("Name", "y", "OTHER:Size", "3"), pairs);
		assertEquals("3", ParamLists.lookup(pairs, "size"));
	}

	@Test
	public void loaderOfAPathWithSpacesAndHashFindsItsFiles() throws Exception {
		File dir = Files.createTempDirectory("lib dir#1").toFile();
		File res = new File(dir, "probe.txt");
		Files.write(res.toPath(), "x".getBytes("UTF-8"));
		CachedUrlClassLoader loader = CachedUrlClassLoader.getLoader(dir.getPath() + File.separator);
		assertNotNull(loader.getResource("probe.txt"));
		assertSame(loader, CachedUrlClassLoader.getLoader(dir.getPath() + File.separator));
	}

	@Test
	public void configPropertiesAnswerQueriesAndRefuseTheUnknown() {
		HttpComponent http = new HttpComponent(null);
		assertEquals("", http.config("charset=ISO-8859-1"));
		assertEquals("ISO-8859-1", http.config("charset"));
		http.config("KeepAlive=True");
		assertEquals("true", http.config("KeepAlive"));
		assertEquals(-12, http.parseLeadingInt("-12ab"));
		assertEquals(0, http.parseLeadingInt("99999999999"));
		for (String bad : new String[] { "NoSuchSetting=1", "UseFIPSCompliantAPI=true", "charset=no-such-charset" }) {
			try {
				http.config(bad);
				fail(bad);
			} catch (WrappedException expected) {
			}
		}
	}

	@Test
	public void bigintBeyondLongIsAConversionError() {
		try {
			TypeConverter.defaultInstance.parseByType("9223372036854775808", java.sql.Types.BIGINT, 0);
			fail();
		} catch (ConversionException expected) {
		}
	}

	@Test
	public void twelveOClockPmIsNoonAndAmIsMidnight() throws Exception {
		assertEquals(12, TypeConverter.parseTimeString("12:30 pm", 0).getHour());
		assertEquals(0, TypeConverter.parseTimeString("12:30 am", 0).getHour());
	}
}
