/*
 * Checks that two files zipped one call at a time with a password into a single archive cannot be
 * extracted with another password, and that the right password brings both back byte for byte.
 */
package lib.zip.secure.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Backups zip their parts with a password, one file per call, into the same zip.
 */
public class ZipHelperTest {

    /**
     * TemporaryFolder gives each test a new folder and deletes it afterwards, so no zip carries
     * over from another test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void filesAddedWithPasswordComeBackOnlyWithThatPassword() throws Exception {
        File db = write("i_live.db", "database bytes");
        File prefs = write("i_live_preferences.txt", "language=EN");
        String zip = new File(tmp.getRoot(), "i_live_db.zip").getPath();
        ZipHelper.addToZip(db.getPath(), zip, "secret");
        // The second call names the same zip, so it must add the preferences file beside the
        // database rather than replace it; both are read back below.
        ZipHelper.addToZip(prefs.getPath(), zip, "secret");

        File wrong = tmp.newFolder("wrong");
        try {
            ZipHelper.unzip(zip, wrong.getPath(), "terces");
            fail("a wrong password must not extract");
        } catch (Exception expected) {
            // wrong password
        }
        File wrongDb = new File(wrong, "i_live.db");
        // Extraction may have written something before it failed, so the test only demands that
        // the database's real text is not there.
        assertFalse(wrongDb.exists() && new String(Files.readAllBytes(wrongDb.toPath()), StandardCharsets.UTF_8).equals("database bytes"));

        File right = tmp.newFolder("right");
        ZipHelper.unzip(zip, right.getPath(), "secret");
        assertArrayEquals(Files.readAllBytes(db.toPath()), Files.readAllBytes(new File(right, "i_live.db").toPath()));
        assertArrayEquals(Files.readAllBytes(prefs.toPath()), Files.readAllBytes(new File(right, "i_live_preferences.txt").toPath()));
    }
}
