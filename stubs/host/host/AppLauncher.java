/*
 * The start (test class path only): Robolectric is the device here. This launches the manifest's
 * launcher activity as a tap on the app's icon does, with external storage at the folder given by
 * -Dstorage and storage permission granted, follows the activities it starts, presses the intro's
 * finish button as a user would, and saves a PNG of each screen under target/screens.
 *   mvn -q test -Dtest=AppLauncher -Dstorage=/path/to/folder
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private final File screens = new File("target/screens");
    private int screenCount = 0;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("storage", ".")).toAbsolutePath());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screens.mkdirs();

        Activity activity = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity caller = null;
        Intent request = null;
        while (activity != null) {
            IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) {
                // The activity handed on to another screen.
                shadowOf(activity).getNextStartedActivity();
                if (started.requestCode >= 0) {
                    caller = activity;
                    request = started.intent;
                }
                activity = launch(started.intent);
                continue;
            }
            save(activity);
            View finish = activity.findViewById(c.f.a.R.id.mi_button_next);
            if (caller == null || finish == null) {
                break;
            }
            // The intro: its last page's button finishes it, and the result goes to its caller.
            finish.performClick();
            settle();
            shadowOf(caller).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            settle();
            activity = caller;
            caller = null;
        }
    }

    private Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void save(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++screenCount, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
