/*
 * Robolectric tests for the signing check: one gives the package two signatures, starts
 * MainActivity, and expects an empty "result=" line plus the app killing its own process; the
 * other expects AKS.vs to throw a plain RuntimeException when no signing info has been set.
 */
package com.privodex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Process;

import com.privodex.support.dex.AKS;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startEndsBehindSigningCheck() {
        Application app = RuntimeEnvironment.getApplication();
        // Two distinct signatures replace the package's signing info before the activity starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature("0102"), new Signature("0304") };
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output goes to a buffer so the activity's printing can be compared exactly.
        System.setOut(new PrintStream(printed, true));
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
        } finally {
            // Restoring in finally keeps later tests on the real console even if setup throws.
            System.setOut(out);
        }
        System.out.print(printed);
        assertEquals("result=" + System.lineSeparator(), printed.toString());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void vsThrowsWithoutSigningInfo() {
        Exception e = assertThrows(Exception.class, () -> AKS.vs(RuntimeEnvironment.getApplication()));
        // assertThrows also accepts subclasses, so the exact class is checked separately.
        assertEquals(RuntimeException.class, e.getClass());
    }
}
