/*
 * Tests the shared file, random and assert helpers against real temporary files, plain streams and
 * the static debug flags. File tests build trees under a per-test temporary folder and check copy,
 * read and delete results, including where a batch copy stops. Random tests draw many values to
 * check bounds, and pass fixed inputs to check exact results. Assert tests turn DebugFlags on one
 * at a time, and a worker thread checks the per-thread flag held in SharedState. resetFlags runs
 * after every test, so flags set in one test do not reach the next.
 */
package rs.lib.util;

import static org.junit.Assert.*;

import core.base.IntInterval;
import core.base.SharedState;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import rs.core.system.DebugFlags;
import rs.lib.FloatRange;

public class UtilsTest {
    /**
     * TemporaryFolder gives each test a fresh root and deletes it afterwards, so copied trees
     * never carry over from one test to the next.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * DebugFlags fields are static and shared by every test in the run; without this reset, a
     * strict test would make the lenient asserts in later tests throw.
     */
    @After public void resetFlags() {
        DebugFlags.isStrict = false;
        DebugFlags.isDebug = false;
    }

    /**
     * Parent folders are created first so that nested names such as "sub/deep/b.png" can be
     * written; the text is always stored as UTF-8.
     */
    private File write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    @Test public void copiesReadsAndDeletesRealFiles() throws Exception {
        File src = tmp.newFolder("src"), out = new File(tmp.getRoot(), "out");
        write(src, "a.txt", "hello");
        write(src, "sub/deep/b.png", "png-bytes");
        assertTrue(FileUtils.copyFiles(src, out, new String[]{"a.txt", "sub/deep/b.png"}));
        assertEquals("hello", FileUtils.readText(new File(out, "a.txt")));
        assertEquals("png-bytes", FileUtils.readText(new File(out, "sub/deep/b.png")));
        assertTrue(FileUtils.isImageFileName("b.png"));
        // The extension check is expected to be case-sensitive, so "b.PNG" is rejected.
        assertFalse(FileUtils.isImageFileName("b.PNG"));
        assertTrue(FileUtils.deleteRecursively(out));
        assertFalse(out.exists());
        // Deleting a tree that is already gone reports false.
        assertFalse(FileUtils.deleteRecursively(out));
    }

    @Test public void missingSourceStopsCopyFiles() throws Exception {
        File src = tmp.newFolder("src"), out = tmp.newFolder("out");
        write(src, "a.txt", "A");
        write(src, "c.txt", "C");
        // The copy stops at the first missing source: a.txt is copied, missing.txt fails, and
        // c.txt after it is never reached.
        assertFalse(FileUtils.copyFiles(src, out, new String[]{"a.txt", "missing.txt", "c.txt"}));
        assertTrue(new File(out, "a.txt").exists());
        assertFalse(new File(out, "c.txt").exists());
        // A single copy reports a missing source by returning null rather than throwing.
        assertNull(FileUtils.copyFile(new File(src, "missing.txt"), new File(out, "x.txt")));
        // A destination that cannot be opened fails the batch.
        new File(out, "c.txt").mkdir();
        assertFalse(FileUtils.copyFiles(src, out, new String[]{"c.txt"}));
    }

    @Test public void textIsReadWholeWhateverItsCharactersOrItsStream() throws Exception {
        // The 15-character phrase repeated 1000 times gives 15000 characters, several of them
        // outside ASCII. The file is written in the default charset, so readText must decode in
        // that charset and return every character.
        String text = "Grüße, señor ☃ ".repeat(1000);
        File f = new File(tmp.getRoot(), "u.txt");
        Files.write(f.toPath(), text.getBytes(Charset.defaultCharset()));
        assertEquals(text, FileUtils.readText(f));
        // Two chained streams check that streamToString keeps reading after the first one ends,
        // giving "abcd".
        assertEquals("abcd", MiscUtils.streamToString(new SequenceInputStream(
                new ByteArrayInputStream("ab".getBytes()), new ByteArrayInputStream("cd".getBytes()))));
    }

    @Test public void randomValuesStayInRangesAndFollowWeights() {
        boolean saw2 = false, saw4 = false;
        // If 2, 3 and 4 are equally likely, a run of 500 draws misses a given bound with a chance
        // of about (2/3)^500. The check on saw2 and saw4 therefore catches a range that leaves out
        // an end.
        for (int i = 0; i < 500; i++) {
            int v = RandomUtils.randomInt(2, 4);
            assertTrue(v >= 2 && v <= 4);
            saw2 |= v == 2;
            saw4 |= v == 4;
            float f = RandomUtils.randomFloat(new FloatRange(1f, 2f));
            assertTrue(f >= 1f && f <= 2f);
        }
        assertTrue(saw2 && saw4);
        // With 0.99 as the third argument, the result is expected to be the upper bound, 4.
        assertEquals(4, RandomUtils.randomInt(2, 4, 0.99f));
        assertEquals(7, RandomUtils.randomInt(new IntInterval(7, 7)));
        // 3600000 ms is one hour, and the expected 1/24 equals one hour's share of a 24-hour day.
        assertEquals(1f / 24, RandomUtils.minuteIntervalSeed(3600000L, 60), 1e-7);
        // Only index 1 has a non-zero weight, so it is the only possible result.
        assertEquals(1, RandomUtils.weightedIndex(new float[]{0, 5, 0}));
        // A weight of 0 is never chosen. The result is the value returned by the chosen entry's
        // code, not the entry itself.
        Object chosen = RandomUtils.weightedChoice(Arrays.asList(
                new ProbabilityCode(0, () -> "never"), new ProbabilityCode(3, () -> "picked")));
        assertEquals("picked", chosen);
    }

    /**
     * An empty list is expected to raise IllegalThreadStateException specifically.
     */
    @Test(expected = IllegalThreadStateException.class)
    public void weightedChoiceOnEmptyListThrows() {
        RandomUtils.weightedChoice(Collections.<ProbabilityCode>emptyList());
    }

    @Test public void strictFlagsMakeAssertsThrow() throws Exception {
        // With both flags false, these failing asserts return quietly.
        MiscUtils.assertTrue(false, "lenient");
        MiscUtils.assertFalse(true, "lenient");
        DebugFlags.isStrict = true;
        assertThrows(RuntimeException.class, () -> MiscUtils.assertTrue(false, "strict"));
        assertThrows(RuntimeException.class, () -> MiscUtils.assertNotNull(null, "strict"));
        assertThrows(RuntimeException.class, () -> MiscUtils.assertEquals(1, 2));
        // With only isStrict set, assertFalse still passes. It throws only after isDebug is set as
        // well.
        MiscUtils.assertFalse(true, "assertFalse follows isDebug");
        DebugFlags.isDebug = true;
        assertThrows(RuntimeException.class, () -> MiscUtils.assertFalse(true, "debug"));

        // A worker thread marks itself; the assert fails there until the shared state is reset.
        ArrayList<String> seen = new ArrayList<>();
        Thread worker = new Thread(() -> {
            SharedState.instance().state.setWorkerThread(true);
            try { MiscUtils.assertNotWorkerThread(); } catch (RuntimeException e) { seen.add("threw"); }
            MiscUtils.resetSharedState();
            MiscUtils.assertNotWorkerThread();
            seen.add("reset");
        });
        worker.start();
        // join waits for the worker to finish, so both entries are in seen before the check.
        worker.join();
        assertEquals(Arrays.asList("threw", "reset"), seen);
        // The worker's reset has run, so the main thread also passes the check.
        MiscUtils.assertNotWorkerThread();
    }
}
