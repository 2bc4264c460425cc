package DrabeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SyncXmlParserTest {

    @Test
    public void readsBeforeAndAfterRowsOfEachSyncBlock() throws Exception {
        String xml = "<root><sync><before><dog id='1'><name>Rex</name></dog></before>"
            + "<after isupsert='true'><dog id='1'><name>Max</name></dog></after></sync></root>";
        SyncResult[] results = new SyncXmlParser(xml).getResults();
        assertEquals(1, results.length);
        TableBlock block = results[0].blocks.get(0);
        assertEquals("dog", block.tableName);
        assertTrue(block.upsert);
        assertEquals("id=1 name=Rex", row(block.beforeRows));
        assertEquals("id=1 name=Max", row(block.afterRows));
    }

    private static String row(java.util.List<ColumnValue> values) {
        StringBuilder b = new StringBuilder();
        for (ColumnValue v : values) {
            b.append(b.length() > 0 ? " " : "").append(v.name).append('=').append(v.value);
        }
        return b.toString();
    }
}
