/*
 * Gives KeyLayoutChecker.checkKeyLayoutType small key layout files written to a temporary folder
 * and checks its three results. It expects 1 when all sixteen gamepad buttons are mapped, 2 when
 * only some are, and 3 when none are or the file does not exist.
 */
package com.calmevia.tvhelper.graphics;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeyLayoutCheckerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File layout(String text) throws IOException {
        // Each call makes a new file in the folder, which the rule deletes after the test.
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void everySomeOrNoGamepadButtonMapped() throws IOException {
        // The full layout starts with a comment and maps DPAD_RIGHT through a key usage line, and
        // must still count as all mapped.
        String all = "# Generic key layout\n"
                + "key 304   BUTTON_A\nkey 305   BUTTON_B\nkey 307   BUTTON_X\nkey 308   BUTTON_Y\n"
                + "key 310   BUTTON_L1\nkey 311   BUTTON_R1\nkey 312   BUTTON_L2\nkey 313   BUTTON_R2\n"
                + "key 314   BUTTON_SELECT\nkey 315   BUTTON_START\nkey 317   BUTTON_THUMBL\nkey 318   BUTTON_THUMBR\n"
                + "key 103   DPAD_UP\nkey 108   DPAD_DOWN\nkey 105   DPAD_LEFT\nkey usage 0x0c0001 DPAD_RIGHT\n";
        assertEquals(1, KeyLayoutChecker.checkKeyLayoutType(layout(all)));
        assertEquals(2, KeyLayoutChecker.checkKeyLayoutType(layout("key 304   BUTTON_A\nkey 1     ESCAPE\n")));
        assertEquals(3, KeyLayoutChecker.checkKeyLayoutType(layout("key 1     ESCAPE\naxis 0x00 X\n")));
        // missing.kl is never created.
        assertEquals(3, KeyLayoutChecker.checkKeyLayoutType(new File(folder.getRoot(), "missing.kl")));
    }
}
