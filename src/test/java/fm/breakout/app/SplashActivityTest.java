package fm.breakout.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class SplashActivityTest extends WithLocalServers {

    @Test
    public void aFirstLaunchGoesFromTheSplashToTheIntro() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppIntroActivity.class.getName(), next.getComponent().getClassName());
    }
}
