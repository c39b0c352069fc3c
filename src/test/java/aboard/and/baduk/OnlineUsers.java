package aboard.and.baduk;

import static aboard.and.baduk.Hands.click;
import static aboard.and.baduk.Hands.until;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import gameserver.GameServer;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;

/** Users of the app online: the stand-in game server (stubs/server), started once, and the clients a test starts. */
abstract class OnlineUsers
{
	static GameServer server;
	static int fresh;
	List<AndBaduk> clients = new ArrayList<>();

	@Before
	public void serverUp() throws Exception
	{
		if (server == null)
		{
			server = new GameServer("stubs/server/accounts.txt");
			server.openHttps(443);
			server.openHttp(80);
			server.openGame(8002);
		}
	}

	static String freshId()
	{
		return "new" + System.nanoTime() % 100000 + fresh++;
	}

	@After
	public void logOut()
	{
		for (AndBaduk g : clients)
			if (g.mSock.socket != -1)
				click(g.mLogOut);
	}

	AndBaduk client() throws Exception
	{
		AndBaduk g = Launcher.start();
		clients.add(g);
		return g;
	}

	/** Types ID and PW on the Login tab, as a user does. */
	static void type(AndBaduk g, String id, String pw)
	{
		EditText idField = g.findViewById(R.id.ID_NAME);
		idField.requestFocus();
		idField.setText(id);
		((EditText) g.findViewById(R.id.ID_PASS)).setText(pw);
	}

	static boolean inLobby(AndBaduk g) throws Exception
	{
		return until(() -> g.getTabHost().getCurrentTab() == 1 && g.mRoomA.getText().toString().startsWith("A: "));
	}

	/** A new client types ID and PW, presses Connect or Register, and reaches the lobby. */
	AndBaduk login(String id, String pw, int button) throws Exception
	{
		AndBaduk g = client();
		type(g, id, pw);
		click(g.findViewById(button));
		assertTrue(inLobby(g));
		return g;
	}
}
