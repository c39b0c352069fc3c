/*
 * Exercises one freshly launched AndBaduk per test with no server: stone placement and capture,
 * the move record, pass, undo and restart, dead stones and counting, replay, internal and external
 * save and load, chat, saved login, and the back, menu and quit paths. The clock, sound and the
 * service's notification are also checked. play turns coordinate pairs into taps through Hands,
 * and last reads the newest move record.
 */
package aboard.and.baduk;

import static aboard.and.baduk.Hands.click;
import static aboard.and.baduk.Hands.dialog;
import static aboard.and.baduk.Hands.idle;
import static aboard.and.baduk.Hands.press;
import static aboard.and.baduk.Hands.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabWidget;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** The app on one device, with no server. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest
{
	AndBaduk g;

	@Before
	public void start() throws Exception
	{
		g = Launcher.start();
	}

	/**
	 * xy holds x,y pairs; an odd count would read past its end.
	 */
	void play(int... xy)
	{
		for (int i = 0; i < xy.length; i += 2)
			tap(g, xy[i], xy[i + 1]);
	}

	String last()
	{
		return g.mGameList.get(g.mGameList.size() - 1);
	}

	@Test
	public void opensOnLoginWithGameAndViewEnabled()
	{
		TabWidget tabs = g.getTabWidget();
		assertEquals("tab_1", g.getTabHost().getCurrentTabTag());
		boolean[] enabled = new boolean[5];
		for (int i = 0; i < 5; i++)
			enabled[i] = tabs.getChildTabViewAt(i).isEnabled();
		// Offline, tabs 1 and 2 stay disabled while login (0), the board (3) and tab 4 are usable.
		assertTrue(Arrays.equals(new boolean[] { true, false, false, true, true }, enabled));
	}

	@Test
	public void loginSaveFillsIdAndPwBack()
	{
		EditText id = g.findViewById(R.id.ID_NAME), pw = g.findViewById(R.id.ID_PASS);
		id.setText("kim01");
		pw.setText("pw22");
		click(g.LoginSave);
		assertEquals("Login ID&PW Saved.", ShadowToast.getTextOfLatestToast());
		id.setText("");
		pw.setText("");
		// IDSave and PWSave fill each field back from what LoginSave stored.
		click(g.IDSave);
		click(g.PWSave);
		assertEquals("kim01", id.getText().toString());
		assertEquals("pw22", pw.getText().toString());
	}

	@Test
	public void tapsAlternateColoursAndCaptureASurroundedStone()
	{
		g.getTabHost().setCurrentTab(3);
		// Black 2,1, white 1,1, then black 1,2 takes the last liberty of white's corner stone.
		play(2, 1, 1, 1, 1, 2);
		assertEquals(Arrays.asList("[0000][1][02,01]", "[0001][0][01,01]", "[0002][1][01,02]"), g.mGameList);
		assertEquals(0, g.vw.Pan[1][1]);
		assertEquals(2, g.vw.Pan[2][1]);
		assertEquals("White Stone: 1 captured.", g.InfoBar.getText().toString());
		g.vw.draw(new Canvas(Bitmap.createBitmap(g.screenW, g.screenW, Bitmap.Config.ARGB_8888)));
		// The capture count appears on mUser2 only once the view has been drawn.
		assertEquals("Black (001)", g.mUser2.getText().toString());
	}

	@Test
	public void aMoveThatCapturesKeepsItsOwnGroupAndANoLibertyMoveDies()
	{
		// Black 2,1, white 3,1, black 1,2, white 2,2, black 5,5, white 1,1: black's 2,1 loses its
		// last liberty and is taken first, which frees 2,1 for white.
		play(2, 1, 3, 1, 1, 2, 2, 2, 5, 5, 1, 1);
		// white at 1,1 has no liberty of its own but takes black's 2,1
		assertEquals(1, g.vw.Pan[1][1]);
		assertEquals(0, g.vw.Pan[2][1]);
		click(g.mRestart);
		// Black 5,5, white 2,1, black 6,6, white 1,2, then black 1,1 between two white stones.
		play(5, 5, 2, 1, 6, 6, 1, 2, 1, 1);
		// black at 1,1 takes nothing and has no liberty: it is removed
		assertEquals(0, g.vw.Pan[1][1]);
		assertEquals("Black Stone: 1 captured.", g.InfoBar.getText().toString());
	}

	@Test
	public void passRecordsAndUndoRebuildsAndRestartSwitchesBoards()
	{
		play(3, 3);
		click(g.mPass);
		assertEquals("[0001][0][00,00]", last());
		click(g.mUndo);
		click(g.mUndo);
		// Two undos remove both the pass and the stone, so the board is rebuilt empty.
		assertTrue(g.mGameList.isEmpty());
		assertEquals(0, g.vw.Pan[3][3]);
		play(4, 4);
		assertEquals("[0000][1][04,04]", last());
		click(g.mRestart);
		// Restart alternates the board, here from Mode 2 to Mode 1 and back.
		assertEquals(1, g.vw.Mode);
		assertTrue(g.mGameList.isEmpty());
		assertEquals(0, g.vw.Pan[4][4]);
		// 19,18 lies only on the 19-line board.
		play(19, 18);
		assertEquals(2, g.vw.Pan[19][18]);
		click(g.mRestart);
		assertEquals(2, g.vw.Mode);
	}

	@Test
	public void deadStonesAreAdmittedThenTheBoardIsCounted()
	{
		play(2, 2, 5, 5);
		click(g.mDie);
		// Offline, mDie shows "A" at once, with no request to answer.
		assertEquals("A", g.mDie.getText().toString());
		Hands.mark(g, 5, 5);
		assertEquals(4, g.vw.Counts[5][5]);
		click(g.mDie);
		// The stone at 5,5 is removed on the second click and recorded as move 2 with colour 4.
		assertEquals("[0002][4][05,05]", last());
		assertEquals(0, g.vw.Pan[5][5]);
		click(g.mCount);
		// row 2 and column 2 see only black; the white stone taken counts for black too
		String score = "Black (21) - White (0) = Black (21) Win.";
		assertEquals(score, g.InfoBar.getText().toString());
		assertEquals(score, g.mChatList.get(0));
	}

	@Test
	public void anEvenBoardCountsForWhite()
	{
		play(3, 3, 9, 9);
		click(g.mCount);
		// Equal counts are reported as a White win by 0.
		assertEquals("White (18) - Black (18) = White (0) Win.", g.InfoBar.getText().toString());
	}

	@Test
	public void replayShowsTheBoardAtEachMove()
	{
		play(2, 2, 3, 3, 4, 4);
		click(g.mFirst);
		assertEquals(0, g.mGameView.getCheckedItemPosition());
		assertEquals(0, g.vw.Pan[3][3]);
		click(g.mPrev);
		// Prev at the first row stays there, and Next at the last row stays at row 2.
		assertEquals(0, g.mGameView.getCheckedItemPosition());
		click(g.mNext);
		assertEquals(1, g.vw.Pan[3][3]);
		assertEquals(0, g.vw.Pan[4][4]);
		click(g.mLast);
		click(g.mNext);
		assertEquals(2, g.mGameView.getCheckedItemPosition());
		assertEquals(2, g.vw.Pan[4][4]);
		g.mGameView.performItemClick(null, 0, 0);
		// Clicking a row shows the board after that move only.
		assertEquals(2, g.vw.Pan[2][2]);
		assertEquals(0, g.vw.Pan[3][3]);
	}

	@Test
	public void aSavedGameLoadsBackOnTheBoardItWasPlayedOn()
	{
		click(g.mRestart);
		play(16, 16, 4, 4);
		g.vw.draw(new Canvas(Bitmap.createBitmap(g.screenW, g.screenW, Bitmap.Config.ARGB_8888)));
		click(g.mSave);
		click(g.mRestart);
		play(2, 2);
		click(g.mLoad);
		// Load restores the board mode and the moves that were saved, discarding the later 2,2.
		assertEquals(1, g.vw.Mode);
		assertEquals(Arrays.asList("[0000][1][16,16]", "[0001][0][04,04]"), g.mGameList);
		assertEquals(2, g.vw.Pan[16][16]);
		assertEquals(0, g.vw.Pan[2][2]);
	}

	@Test
	public void loadWithNoSavedGameLeavesTheBoard()
	{
		play(2, 2);
		click(g.mLoad);
		// With nothing saved, Load leaves the current game untouched.
		assertEquals(1, g.mGameList.size());
		assertEquals(2, g.vw.Pan[2][2]);
	}

	@Test
	public void externalSaveAsksBeforeOverwritingAndExternalLoadLoadsAndDeletes() throws Exception
	{
		// External saves are named files under the external storage's andgame folder.
		File file = new File(Environment.getExternalStorageDirectory(), "andgame/kim.bgf");
		play(2, 2);
		click(g.mESave);
		((EditText) shadowOf(dialog()).getView()).setText("kim");
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(file.exists());
		play(3, 3);
		click(g.mESave);
		((EditText) shadowOf(dialog()).getView()).setText("kim");
		press(AlertDialog.BUTTON_POSITIVE);
		// Saving again under the same name asks before overwriting.
		assertEquals("Overwrite?", shadowOf(dialog()).getMessage().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		// Two moves are now in the file, which holds three lines.
		assertEquals(3, Files.readAllLines(file.toPath()).size());

		click(g.mRestart);
		click(g.mELoad);
		assertEquals("kim.bgf", shadowOf(dialog()).getItems()[0].toString());
		shadowOf(dialog()).clickOnItem(0);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, g.vw.Mode);
		// Loading the file restores Mode 2 and both moves.
		assertEquals(Arrays.asList("[0000][1][02,02]", "[0001][0][03,03]"), g.mGameList);
		click(g.mELoad);
		shadowOf(dialog()).clickOnItem(0);
		press(AlertDialog.BUTTON_NEUTRAL);
		// The neutral button on the load list deletes the picked file.
		assertFalse(file.exists());
	}

	@Test
	public void chatAddsTextEnterAddsTooAnEmptySendClearsAndWordsFillTheEdit()
	{
		EditText edit = g.findViewById(R.id.ChatEdit);
		edit.setText("hi");
		click(g.mChatSend);
		edit.setText("yo");
		// Enter in the chat field sends as the send button does and empties the field.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(Arrays.asList("hi", "yo"), g.mChatList);
		assertEquals("", edit.getText().toString());
		click(g.mChatSend);
		// Send with an empty field clears the chat list.
		assertTrue(g.mChatList.isEmpty());
		((Spinner) g.findViewById(R.id.ChatSpin)).setSelection(2);
		Hands.runFor(100);
		// A spinner pick fills the field only after the main looper runs.
		assertEquals(g.getResources().getStringArray(R.array.chats)[2], edit.getText().toString());
	}

	@Test
	public void backAsksExitAndTheMenuHasAbout()
	{
		RoboMenu menu = new RoboMenu(g);
		g.onCreateOptionsMenu(menu);
		// The options menu holds About under item id 1.
		assertEquals("About", menu.findItem(1).getTitle().toString());
		g.onBackPressed();
		idle();
		assertEquals("Exit?", shadowOf(dialog()).getMessage().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(g.isFinishing());
	}

	@Test
	public void quitFinishesAndTheEndLetsTheServiceGo()
	{
		click(g.findViewById(R.id.Quit));
		assertTrue(g.isFinishing());
		// Quit finishes the activity but the service stays bound until onDestroy unbinds it.
		assertEquals(1, shadowOf(g.getApplication()).getBoundServiceConnections().size());
		g.onDestroy();
		assertTrue(shadowOf(g.getApplication()).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void theClockTicksSoundsPlayAndTheServiceShowsTheConnection() throws Exception
	{
		Hands.runFor(1000);
		// One second of main-thread time moves checktime to 2.
		assertEquals(2, g.checktime);
		play(2, 2);
		// mSoundPool is private, so reflection reaches it to check that the stone sound played.
		Field pool = AndBaduk.SoundManager.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		assertTrue(shadowOf((SoundPool) pool.get(g.mSoundManager)).wasResourcePlayed(R.raw.s_al));

		NotificationManager nm = (NotificationManager) g.getSystemService(Context.NOTIFICATION_SERVICE);
		// Messages go straight to the bound service's Messenger: 2 shows the notification and 1
		// clears it.
		g.mService.send(Message.obtain(null, 2, 0, 0));
		idle();
		assertEquals("connected", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text"));
		g.mService.send(Message.obtain(null, 1, 0, 0));
		idle();
		assertEquals(0, shadowOf(nm).size());
	}
}
