/*
 * Drives two registered clients, and sometimes a third, through online games against the game
 * server that OnlineUsers starts. Every step is a click or tap through Hands followed by a poll
 * with until, because the other client learns of it only when the server relays it. pair stores
 * which client plays white and which plays black, and move reads those fields to find the
 * opponent, so pair (directly or through game) must run before any move. The tests cover pairing,
 * moves and passes, chat, undo, dead stones, counting, restart, exit or a dropped player, and a
 * watcher.
 */
package aboard.and.baduk;

import static aboard.and.baduk.Hands.click;
import static aboard.and.baduk.Hands.tap;
import static aboard.and.baduk.Hands.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Two users play a game through the stand-in game server, a third watches. */
@RunWith(RobolectricTestRunner.class)
public class GameTest extends OnlineUsers
{
	/**
	 * Set only by pair; move uses them to tell which client should receive a move.
	 */
	AndBaduk white, black;

	/** Logs in (or registers), picks a level where one is given, and enters a channel. */
	AndBaduk enter(String id, String pw, int button, int level, int room) throws Exception
	{
		AndBaduk g = login(id, pw, button);
		// A level of 0 skips the level button, as newUser does, and goes straight to the channel.
		if (level != 0)
			click(g.findViewById(level));
		click(g.findViewById(room));
		return g;
	}

	AndBaduk newUser() throws Exception
	{
		// freshId gives an unused ID so Register succeeds, and every new user enters RoomD so two
		// of them meet.
		return enter(freshId(), "pw77", R.id.Register, 0, R.id.RoomD);
	}

	/** The first to press StartGame waits and plays white; the second plays black and moves first. */
	void pair(AndBaduk a, AndBaduk b) throws Exception
	{
		// Both users must be listed in the channel before a starts waiting.
		assertTrue(until(() -> b.mUserList.size() == 2));
		click(a.mStartGame);
		// b's StartGame label changes to name a's waiting game as "@name ( ..."; pressing it then
		// joins that game.
		assertTrue(until(() -> b.mStartGame.getText().toString().startsWith("@" + a.mSock.cUser.name + " ( ")));
		click(b.mStartGame);
		// Both clients at stat 3 means the game has begun on each side.
		assertTrue(until(() -> a.mSock.cUser.stat == 3 && b.mSock.cUser.stat == 3));
		white = a;
		black = b;
	}

	void game() throws Exception
	{
		pair(newUser(), newUser());
	}

	/** Plays on the side whose turn it is and waits for the other side to have it. */
	void move(AndBaduk g, int x, int y) throws Exception
	{
		AndBaduk other = g == white ? black : white;
		// n is the list size after this move; waiting on the other client's list proves the move
		// went through the server.
		int n = g.mGameList.size() + 1;
		tap(g, x, y);
		// Turn 1 marks the client that is to play, so the wait also proves the turn passed over.
		assertTrue(until(() -> other.mGameList.size() == n && other.vw.Turn == 1));
	}

	@Test
	public void startGamePairsTwoUsersWithTheirColoursAndTurns() throws Exception
	{
		game();
		for (AndBaduk g : Arrays.asList(white, black))
		{
			assertEquals(3, g.getTabHost().getCurrentTab());
			// Mode 2 is the smaller board, which Hands.touch spaces in 10 intervals; Mode 1 uses
			// 18 intervals, giving 19 lines.
			assertEquals(2, g.vw.Mode);
		}
		// mySide 0 is white and 1 is black, and black starts holding the turn.
		assertEquals(0, white.vw.mySide);
		assertEquals(0, white.vw.Turn);
		assertEquals(1, black.vw.mySide);
		assertEquals(1, black.vw.Turn);
		click(white.mUser2);
		// Clicking mUser2 puts the opponent's row in the InfoBar, in the same form as the channel
		// user list.
		assertEquals("20k : 00g  00-00-00 @" + black.mSock.cUser.name + " ", white.InfoBar.getText().toString());
	}

	@Test
	public void aMiddleChannelGameIsPlayedOnNineteenLines() throws Exception
	{
		AndBaduk a = enter("middle1", "pw3333", R.id.Connect, R.id.Middle, R.id.RoomE);
		AndBaduk b = enter("master1", "pw4444", R.id.Connect, R.id.Middle, R.id.RoomE);
		pair(a, b);
		assertEquals(1, white.vw.Mode);
		assertEquals(1, black.vw.Mode);
		move(black, 16, 16);
		// Pan holds 2 for a black stone and 1 for a white one, on each client's own board.
		assertEquals(2, white.vw.Pan[16][16]);
	}

	@Test
	public void movesPassAndChatReachTheOtherAndAMoveOutOfTurnIsIgnored() throws Exception
	{
		game();
		// White tapping before black's first move records nothing.
		tap(white, 5, 5);
		assertTrue(white.mGameList.isEmpty());
		move(black, 3, 3);
		// A record is "[move index][colour][x,y]", with index zero-padded to four digits, colour 1
		// for black and 0 for white, and two-digit coordinates.
		assertEquals(Arrays.asList("[0000][1][03,03]"), white.mGameList);
		assertEquals(2, white.vw.Pan[3][3]);
		move(white, 4, 4);
		assertEquals(1, black.vw.Pan[4][4]);
		click(black.mPass);
		assertTrue(until(() -> white.mGameList.size() == 3 && white.vw.Turn == 1));
		// A pass is stored as the point 00,00.
		assertEquals("[0002][1][00,00]", white.mGameList.get(2));

		((EditText) black.findViewById(R.id.ChatEdit)).setText("nice");
		click(black.mChatSend);
		String said = black.mSock.cUser.name + ": nice";
		assertTrue(until(() -> white.mChatList.contains(said)));
	}

	@Test
	public void anUndoRequestIsAcceptedOnceAndUndoesOnBoth() throws Exception
	{
		game();
		move(black, 3, 3);
		move(white, 4, 4);
		// The first click sends the request and shows "u"; a second click while waiting leaves it
		// at "u".
		click(white.mUndo);
		assertEquals("u", white.mUndo.getText().toString());
		click(white.mUndo);
		assertEquals("u", white.mUndo.getText().toString());
		assertTrue(until(() -> black.mUndo.getText().toString().equals("?")));
		click(black.mUndo);
		// Accepting removes white's 4,4 from both lists, leaving black's 3,3.
		assertTrue(until(() -> white.mGameList.size() == 1 && black.mGameList.size() == 1));
		assertEquals(0, black.vw.Pan[4][4]);
		assertEquals("Undo Ok.", white.InfoBar.getText().toString());
		// The turn returns to white, whose move was undone.
		assertEquals(1, white.vw.Turn);
		assertEquals(0, black.vw.Turn);
	}

	@Test
	public void deadStonesAreAskedForMarkedAndAdmittedOnBoth() throws Exception
	{
		game();
		move(black, 3, 3);
		move(white, 4, 4);
		click(white.mDie);
		assertEquals("d", white.mDie.getText().toString());
		assertTrue(until(() -> black.mDie.getText().toString().equals("?")));
		click(black.mDie);
		// "A" on the requester means the opponent agreed and stones can now be marked.
		assertTrue(until(() -> white.mDie.getText().toString().equals("A")));
		Hands.mark(white, 4, 4);
		// Counts 4 on the other client shows the mark reached it before the second click confirms.
		assertTrue(until(() -> black.vw.Counts[4][4] == 4));
		click(white.mDie);
		assertTrue(until(() -> black.vw.Pan[4][4] == 0));
		// Removing the marked stone is recorded as its own move with the colour field set to 4.
		assertEquals("[0002][4][04,04]", black.mGameList.get(2));
		assertEquals(0, white.vw.Pan[4][4]);
	}

	@Test
	public void aCountRequestAndItsAcceptanceScoreOnBothAndSettleTheResult() throws Exception
	{
		game();
		// Ten moves: black fills row 3 from column 1 to 5, white fills row 9.
		for (int x = 1; x <= 5; x++)
		{
			move(black, x, 3);
			move(white, x, 9);
		}
		click(white.mCount);
		assertTrue(until(() -> black.mCount.getText().toString().equals("?")));
		click(black.mCount);
		assertTrue(until(() -> white.mCount.getText().toString().equals("C")));
		String score = black.InfoBar.getText().toString();
		assertTrue(score, score.endsWith("Win."));
		assertEquals(score, white.InfoBar.getText().toString());

		// The score line names the winning colour first; oUser index 1 is black and 0 white, as
		// with mySide.
		int winner = score.startsWith("Black") ? 1 : 0;
		for (AndBaduk g : Arrays.asList(white, black))
		{
			assertEquals(1, g.mSock.oUser[winner].win);
			assertEquals(1, g.mSock.oUser[1 - winner].lose);
			// Both clients must agree on the loser's gold of -1.
			assertEquals(-1, g.mSock.oUser[1 - winner].gold);
		}
		// the server has the result too: back in the channel, the winner's row shows it
		AndBaduk won = winner == 1 ? black : white;
		click(won.mExit);
		click(won.mRoomD);
		// The winner's row now reads 01g and 01-00-00, where before the game it read 00g and
		// 00-00-00.
		String row = "20k : 01g 01-00-00 @" + won.mSock.cUser.name + " ";
		assertTrue(until(() -> won.mUserList.contains(row)));
	}

	@Test
	public void aRestartRequestAndItsAcceptanceStartANewGame() throws Exception
	{
		game();
		move(black, 3, 3);
		click(white.mRestart);
		assertTrue(until(() -> black.mRestart.getText().toString().equals("?")));
		click(black.mRestart);
		// Accepting clears both move lists and boards, and black holds the turn again, as the move
		// at 3,3 no longer exists.
		assertTrue(until(() -> white.mGameList.isEmpty() && black.mGameList.isEmpty()));
		assertEquals(0, white.vw.Pan[3][3]);
		assertEquals(1, black.vw.Turn);
		move(black, 5, 5);
	}

	@Test
	public void exitShowsGameOverToTheOtherAndADroppedOpponentCountsAsAWin() throws Exception
	{
		game();
		move(black, 3, 3);
		click(white.mExit);
		// Tab 1 is the lobby; the opponent stays on the board with "Game Over." and an "E" exit
		// button.
		assertEquals(1, white.getTabHost().getCurrentTab());
		assertTrue(until(() -> black.InfoBar.getText().toString().equals("Game Over.")));
		assertEquals("E", black.mExit.getText().toString());
		click(black.mExit);
		assertEquals(1, black.getTabHost().getCurrentTab());

		AndBaduk a = white, b = black;
		click(a.mRoomD);
		click(b.mRoomD);
		pair(a, b);
		// Closing b's socket directly drops it without a logout, and the server scores that as a
		// loss for b.
		b.mSock.CloseSock(b.mSock.socket);
		// oUser[mySide] is a's own record, oUser[otherSide] the opponent's.
		assertTrue(until(() -> a.mSock.oUser[a.vw.mySide].win == 1));
		assertEquals(1, a.mSock.oUser[a.vw.otherSide].lose);
	}

	@Test
	public void aWatcherGetsTheGameSoFarAndTheMovesThatFollow() throws Exception
	{
		game();
		move(black, 3, 3);
		move(white, 4, 4);
		AndBaduk c = newUser();
		click(c.mStartView);
		// A listed game ends with "][2] white / black"; the 2 matches the two moves played so far.
		String game = "][2] " + white.mSock.cUser.name + " / " + black.mSock.cUser.name;
		assertTrue(until(() -> c.mWatchList.stream().anyMatch(r -> r.endsWith(game))));

		click(c.dialog.findViewById(R.id.Watch));
		// Pressing Watch with no row picked only closes the dialog; stat 0 means c is still not in
		// a game.
		assertFalse(c.dialog.isShowing());
		assertEquals(0, c.mSock.cUser.stat);

		click(c.mStartView);
		for (int i = 0; i < c.mWatchList.size(); i++)
			if (c.mWatchList.get(i).endsWith(game))
				c.mWatchView.performItemClick(null, i, 0);
		click(c.dialog.findViewById(R.id.Watch));
		// stat 4 marks a watcher, who receives both earlier moves before later ones.
		assertTrue(until(() -> c.mSock.cUser.stat == 4 && c.mGameList.size() == 2 && c.vw.Pan[4][4] == 1));
		assertEquals(3, c.getTabHost().getCurrentTab());
		move(black, 5, 5);
		assertTrue(until(() -> c.mGameList.size() == 3 && c.vw.Pan[5][5] == 2));
	}
}
