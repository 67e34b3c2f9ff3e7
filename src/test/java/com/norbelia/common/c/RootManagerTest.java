/*
 * Runs RootManager commands through shells and checks their output, exit values, quoting of
 * awkward file names, and the false results of device tools the machine lacks.
 */
package com.norbelia.common.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** RootManager and Shell on real processes: here the machine's own su and sh answer. */
@RunWith(RobolectricTestRunner.class)
public class RootManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final RootManager root = RootManager.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void commandsGiveTheirOutputAndExitValue() {
        // One command line can print to both streams and set its own exit code; a nonzero exit
        // makes success false.
        CommandResult result = root.exec("echo out; echo err >&2; exit 3");
        assertEquals("out\n", result.stdout);
        assertEquals("err\n", result.stderr);
        assertEquals(Integer.valueOf(3), result.exit_value);
        assertFalse(result.success());
        // These su lines pass only where su on the host gives user id 0.
        assertTrue(root.execSu("id -u").stdout.startsWith("0"));
        assertTrue(root.isCanSu());
        // The {0} placeholder takes the argument as is, space included.
        assertEquals("a b\n", new Shell().sh.runWaitFor("echo {0}", "a b").stdout);
    }

    @Test
    public void aFailingCommandReportsItsError() {
        CommandResult result = root.execSu("ls /no/such/folder");
        assertFalse(result.success());
        // The error text is the shell's own stderr, so its wording depends on the host's ls.
        assertTrue(result.stderr.contains("No such file"));
    }

    @Test
    public void filesWithSpacesAreCopiedAndDeletedThroughSu() throws Exception {
        File source = folder.newFile("my app (1).apk");
        Files.write(source.toPath(), "apk bytes".getBytes());
        // Spaces, brackets and a dollar sign in the names must reach the shell intact, and the
        // copy must end up executable.
        File copy = new File(folder.getRoot(), "the copy $x.apk");
        assertTrue(root.copyFile(source.getPath(), copy.getPath()));
        assertEquals("apk bytes", new String(Files.readAllBytes(copy.toPath())));
        assertTrue(copy.canExecute());
        assertTrue(root.deleteFile(copy.getPath()));
        assertFalse(copy.exists());
        // An empty path gives false.
        assertFalse(root.deleteFile(""));
    }

    @Test
    public void deviceCommandsThatAreAbsentGiveFalse() throws Exception {
        // pm and a copy into the system partition fail on a machine without them, returning false
        // and writing nothing.
        assertFalse(root.pmUninstall("com.example.notes", true));
        assertFalse(root.pmInstall(folder.newFile("a.apk")));
        assertFalse(root.setPackState(false, new ComponentName("com.example.notes", "")));
        assertFalse(root.copyFileSystem(folder.newFile("b.apk"), new File("/system/app/b.apk")));
        assertFalse(new File("/system/app/b.apk").exists());
    }
}
