/*
 * Covers login, register and the lobby against the game server that OnlineUsers starts, one or two
 * clients at a time. Refusals and client-side ID checks must leave the socket at -1 and the
 * buttons usable. The lobby tests cover level buttons by rank, room counts, user rows, chat
 * between two users, and a user leaving. The last test swaps in a server with no game port so the
 * client falls back to fetching a server list.
 */
package aboard.and.baduk;

import static aboard.and.baduk.Hands.click;
import static aboard.and.baduk.Hands.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.EditText;
import gameserver.GameServer;
import java.io.File;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

/** Connect, register, the lobby, its chat and logging out, against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest extends OnlineUsers
{
	static int notifications(AndBaduk g)
	{
		// AndService posts one notification while a client is logged in and clears it on logout.
		return shadowOf((NotificationManager) g.getSystemService(Context.NOTIFICATION_SERVICE)).size();
	}

	@Test
	public void registerThenLogOutThenConnectWithTheNewId() throws Exception
	{
		String id = freshId();
		AndBaduk g = login(id, "pw99", R.id.Register);
		// A newly registered account starts with Novice checked.
		assertTrue(g.mNovice.isChecked());
		assertEquals(1, notifications(g));
		click(g.mLogOut);
		assertEquals(0, g.getTabHost().getCurrentTab());
		assertEquals(0, notifications(g));
		type(g, id, "pw99");
		click(g.mConnect);
		assertTrue(inLobby(g));
		assertEquals(id, g.mSock.cUser.name);
	}

	@Test
	public void refusedLoginsShowTheServersTextAndLeaveConnectUsable() throws Exception
	{
		AndBaduk g = client();
		type(g, "novice1", "wrong1");
		click(g.mConnect);
		// The server's refusal is shown with a "[*] " prefix, and the client keeps no socket open.
		assertEquals("[*] wrong password", g.InfoBar.getText().toString());
		assertTrue(g.mConnect.isEnabled());
		type(g, "nobody7", "pw1111");
		click(g.mConnect);
		assertEquals("[*] unknown ID", g.InfoBar.getText().toString());
		type(g, "novice1", "pw1111");
		click(g.mRegister);
		assertEquals("[*] ID taken", g.InfoBar.getText().toString());
		assertTrue(g.mRegister.isEnabled());
		assertEquals(-1, g.mSock.socket);
	}

	@Test
	public void aBadCharacterInTheIdIsRefusedBeforeAnythingIsSent() throws Exception
	{
		AndBaduk g = client();
		type(g, "kim 01", "pw1111");
		click(g.mConnect);
		// The ID is checked on the device: a toast, an emptied field and socket -1 show nothing
		// reached the server.
		assertEquals("ID: 2~14 AlphaNumeric", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) g.findViewById(R.id.ID_NAME)).getText().toString());
		assertTrue(g.mConnect.isEnabled());
		assertEquals(-1, g.mSock.socket);
	}

	@Test
	public void enterInThePwFieldConnects() throws Exception
	{
		AndBaduk g = client();
		type(g, "novice2", "pw2222");
		// Enter in the PW field connects as Connect does.
		g.findViewById(R.id.ID_PASS).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertTrue(inLobby(g));
		assertEquals("novice2", g.mSock.cUser.name);
	}

	@Test
	public void aDeviceWithNoMobileRadioConnectsOverWifi() throws Exception
	{
		AndBaduk g = client();
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) g.getSystemService(Context.CONNECTIVITY_SERVICE));
		// With no mobile network listed, a connected Wi-Fi network is enough.
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		type(g, "novice2", "pw2222");
		click(g.mConnect);
		assertTrue(inLobby(g));
	}

	@Test
	public void aSecondLoginWithAConnectedIdIsRefused() throws Exception
	{
		login("novice2", "pw2222", R.id.Connect);
		AndBaduk g = client();
		type(g, "novice2", "pw2222");
		click(g.mConnect);
		// The second connection with an ID already online is dropped, leaving that client on the
		// login tab.
		assertTrue(until(() -> g.mSock.socket == -1));
		assertEquals(0, g.getTabHost().getCurrentTab());
		assertTrue(g.mConnect.isEnabled());
	}

	@Test
	public void levelsFillTheRoomButtonsAndMasterStaysShutBelowItsRank() throws Exception
	{
		AndBaduk g = login("middle1", "pw3333", R.id.Connect);
		// middle1's rank opens Middle but not Master; novice1 gets neither.
		assertFalse(g.mMaster.isEnabled());
		assertTrue(g.mMiddle.isEnabled());
		click(g.mMiddle);
		assertEquals("Welcome! Middle Room.", g.InfoBar.getText().toString());
		click(g.mRoomB);
		// The room button shows how many users are inside once the join is acknowledged.
		assertTrue(until(() -> g.mRoomB.getText().toString().equals("B: 1")));
		assertEquals(11 + 1, g.mSock.cUser.room);

		AndBaduk n = login("novice1", "pw1111", R.id.Connect);
		assertFalse(n.mMiddle.isEnabled());
		assertFalse(n.mMaster.isEnabled());
	}

	@Test
	public void twoUsersInAChannelSeeEachOtherChatAndSeeTheOtherLeave() throws Exception
	{
		AndBaduk a = login("novice1", "pw1111", R.id.Connect), b = login("novice2", "pw2222", R.id.Connect);
		click(a.mRoomC);
		click(b.mRoomC);
		assertTrue(until(() -> a.mUserList.size() == 2 && b.mUserList.size() == 2));
		// Each row shows rank, gold, record and name; novice2's record starts at 01.
		assertEquals(Arrays.asList("20k : 05g 00-00-00 @novice1 ", "20k : 05g 01-00-00 @novice2 "), b.mUserList);

		((EditText) a.findViewById(R.id.ChatEdit)).setText("hello");
		click(a.mChatSend);
		assertTrue(until(() -> b.mChatList.contains("novice1: hello")));
		assertEquals("novice1: hello", b.InfoBar.getText().toString());

		click(b.mLogOut);
		// After b logs out, a's list drops to its own row.
		assertTrue(until(() -> a.mUserList.size() == 1));
		assertEquals("20k : 05g  00-00-00 @novice1 ", a.mUserList.get(0));
	}

	@Test
	public void whenTheSocketCannotBeMadeTheServerListIsFetched() throws Exception
	{
		// The shared server is replaced by one with no game port, so the socket fails and the
		// client fetches the server list over HTTP or HTTPS, saving game.ini.
		server.close();
		server = new GameServer("stubs/server/accounts.txt");
		server.openHttps(443);
		server.openHttp(80);
		try
		{
			AndBaduk g = client();
			type(g, "novice1", "pw1111");
			click(g.mConnect);
			assertEquals("Finding Server", shadowOf(ShadowProgressDialog.getLatestDialog()).getTitle().toString());
			assertTrue(until(() -> g.mConnect.isEnabled()));
			assertEquals("Server list found.", g.InfoBar.getText().toString());
			assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
			assertTrue(new File(g.getFilesDir(), "game.ini").exists());
		}
		finally
		{
			server.close();
			// Nulling the field makes the next test's @Before start a full server again.
			server = null;
		}
	}
}
