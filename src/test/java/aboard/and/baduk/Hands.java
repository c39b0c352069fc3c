package aboard.and.baduk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowAlertDialog;

/** What a user's hands do to the app, and the passing of time on its main thread. */
class Hands
{
	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void runFor(int ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets the app run, its clock and the world's, until it is true; false after ten seconds. */
	static boolean until(BooleanSupplier done) throws InterruptedException
	{
		for (int i = 0; i < 500; i++)
		{
			if (done.getAsBoolean())
				return true;
			runFor(100);
			Thread.sleep(20);
		}
		return done.getAsBoolean();
	}

	/** A tap on board point (x, y), 1-based; the finger goes one row below it, as placing a stone wants. */
	static void tap(AndBaduk g, int x, int y)
	{
		touch(g, x, y + 1);
	}

	/** A touch right on point (x, y), as marking a dead stone wants. */
	static void mark(AndBaduk g, int x, int y)
	{
		touch(g, x, y);
	}

	static void touch(AndBaduk g, int x, int y)
	{
		AndBaduk.GameView v = g.vw;
		int interval = (g.screenW - v.space * 2) / (v.Mode == 1 ? 18 : 10);
		float px = v.space + (x - 1) * interval, py = v.space + (y - 1) * interval;
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px, py, 0));
		idle();
	}

	static void click(android.view.View v)
	{
		v.performClick();
		idle();
	}

	static AlertDialog dialog()
	{
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int which)
	{
		click(dialog().getButton(which));
	}
}
