package DrabeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;

public class FileServiceRouterTest {

    @Test
    public void routesPathsAndFileUrisToLocalFiles() throws Exception {
        File dir = Files.createTempDirectory("fsr").toFile();
        FileServiceRouter router = new FileServiceRouter(null);
        try (OutputStream out = router.openOutput(new File(dir, "a.rsd").getPath(), "UTF-8", false)) {
            out.write("x".getBytes());
        }
        router.copyTo(dir.toURI() + "a.rsd", dir.getPath(), "b.rsb");
        assertEquals(1, router.listFiles(dir.getPath(), "*.rsd", "file").length);
        assertTrue(router.exists(dir.getPath(), "*.rsb"));
        assertFalse(router.exists(dir.getPath(), "*.rst"));
    }
}
