package fm.breakout.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;

/**
 * The start command (README): launches the app as Android does from its launcher icon — the
 * manifest's Application and its MAIN/LAUNCHER activity — with the local servers up, and prints
 * what each screen it reaches shows.
 */
public class StartApp extends WithLocalServers {

    @Test
    public void start() throws InterruptedException {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Activity screen = open(activityOf(launch), launch);
        for (int i = 0; i < 3 && screen != null; i++) {
            print(screen);
            Intent next = waitForNext(screen);
            screen = next == null ? null : open(activityOf(next), next);
        }
    }

    /** The screen that this one opens, as its timers and network answers run; null if none. */
    private static Intent waitForNext(Activity screen) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
