/*
 * Starts the app as a launcher would: the launch intent comes from the package manager, so the
 * manifest, not a hard-coded class, chooses the activity. AndService's binder is handed to
 * Robolectric first, so any bindService the activity makes reaches a real AndService. run prints
 * the selected tab's title and the InfoBar text.
 */
package aboard.and.baduk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host (mvn -q test -Dtest=Launcher): the manifest's
 * launcher activity, created, started, resumed and shown, with its service bound as Android binds it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	public static AndBaduk start() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Registered before the activity is built, so a bind made during its setup already finds
		// this binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AndService.class),
				Robolectric.setupService(AndService.class).onBind(null));
		Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// The cast throws ClassCastException if the manifest's launcher activity is anything other
		// than AndBaduk.
		return (AndBaduk) Robolectric.buildActivity(main, intent).setup().get();
	}

	@Test
	public void run() throws Exception
	{
		AndBaduk game = start();
		TextView tab = (TextView) game.getTabWidget().getChildTabViewAt(game.getTabHost().getCurrentTab()).findViewById(android.R.id.title);
		System.out.println("Tab: " + tab.getText());
		System.out.println("InfoBar: " + game.InfoBar.getText());
	}
}
