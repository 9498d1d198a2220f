/*
 * Replays a recorded session line by line, skipping blank lines and lines starting with #. Each
 * command is echoed, and after it settles its return value and any new toast are printed, so the
 * output reads as a transcript of what the script would see.
 */
package demo;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays the game script's part with the calls file named by -Dcalls
 * (lines "method<TAB>arg<TAB>arg"; "pause" and "resume" pause and resume MainActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        Harness.start();
        Harness.settle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/session.tsv")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            // The -1 limit keeps trailing empty fields, so m, tab, a, tab gives m, a and an empty
            // last argument.
            String[] parts = line.split("\t", -1);
            // Counting toasts before the call means only a toast raised by this line is printed.
            int toasts = ShadowToast.shownToastCount();
            System.out.println();
            System.out.println("> " + String.join(" ", parts));
            if (parts[0].equals("pause")) {
                Harness.controller.pause();
            } else if (parts[0].equals("resume")) {
                Harness.controller.resume();
            } else {
                Object result = Harness.call(parts[0], java.util.Arrays.copyOfRange(parts, 1, parts.length));
                if (result != null) {
                    System.out.println("returns " + result);
                }
            }
            Harness.settle();
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
