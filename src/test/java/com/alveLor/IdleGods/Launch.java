package com.alveLor.IdleGods;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start, outside the plain test run: launches the app in Robolectric, its host here, against
 * the game-server stand-in, sends each line of the file named by -Dcommands to SdkBridge as the
 * game's script does, prints what the game and the player get, then closes the activity.
 * mvn -q test -Dtest=Launch -Dcommands=FILE
 */
public class Launch extends AppTestBase {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        launchWithConfig();
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("content view: " + content.getChildAt(0));

        String commands = System.getProperty("commands");
        if (commands != null) {
            for (String line : Files.readAllLines(Paths.get(commands), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    System.out.println("game sends: " + line);
                    send(line);
                    // Waits a second for the replies.
                    long end = System.currentTimeMillis() + 1000;
                    idleUntil(() -> System.currentTimeMillis() > end);
                }
            }
        }

        for (Toast toast : shadowOf(activity.getApplication()).getShownToasts()) {
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ShadowAlertDialog shown = Shadow.extract((AlertDialog) dialog);
            System.out.println("dialog: " + shown.getTitle() + " " + shown.getMessage());
        }
        controller.pause().stop().destroy();
    }
}
