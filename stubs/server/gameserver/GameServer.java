/*
 * Stand-in for AndBaduk's game server, written from what the client sends and reads, so that the
 * client's own code can run here. Not the real server: accounts live in memory (seeded from
 * accounts.txt beside this file), one process, no persistence.
 *
 * HTTPS on port 443: POST /login.php (mo=2 log in, mo=3 register) answers three characters, then a
 * fresh 16-character key, ':' and the address the client reached the server on; or three
 * characters and a "[*] ..." text. Its key and certificate, for gameserver.example, are those of
 * the JVM's default SSL context (javax.net.ssl.keyStore). HTTP on port 80: GET /down/game.ini
 * answers a short server list.
 * The game socket on port 8002: messages end with one 0 byte; the first byte is the code, fields
 * follow, each after a byte 1; text is UTF-8. Users log in, enter channels, chat, pair up for
 * games whose moves and requests it passes on, and watch games under way.
 *
 * Run it by itself (the build makes target/gameserver.p12):
 *   java -Djavax.net.ssl.keyStore=target/gameserver.p12 -Djavax.net.ssl.keyStorePassword=gameserver stubs/server/gameserver/GameServer.java
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.SSLContext;

public class GameServer
{
	static final String ACCOUNTS = "stubs/server/accounts.txt";

	static class Account
	{
		String id, pw, key;
		int level, gold, win, lose, disc;
	}

	/** Two players, oUser[0] and oUser[1] of the client (oUser[1] moves first), and who watches. */
	static class Game
	{
		int num, room;
		Player[] players = new Player[2];
		List<Player> watchers = new ArrayList<>();

		Player other(Player p)
		{
			return players[0] == p ? players[1] : players[0];
		}
	}

	final Map<String, Account> accounts = new HashMap<>();
	final List<Player> players = new ArrayList<>();
	final Map<Integer, Game> games = new HashMap<>();
	int lastGame;
	final SecureRandom random = new SecureRandom();
	HttpServer http;
	HttpsServer https;
	ServerSocket game;

	public static void main(String[] args) throws IOException, GeneralSecurityException
	{
		GameServer server = new GameServer(args.length > 0 ? args[0] : ACCOUNTS);
		server.openHttps(443);
		server.openHttp(80);
		server.openGame(8002);
		System.out.println("game server: https on 443, http on 80, game socket on 8002");
	}

	/** Seeds the accounts from a file of lines "id pw level gold win lose disc"; # starts a comment. */
	public GameServer(String accountsFile) throws IOException
	{
		for (String line : Files.readAllLines(Paths.get(accountsFile)))
		{
			String[] f = line.trim().split("\\s+");
			if (f.length < 7 || f[0].startsWith("#"))
				continue;
			Account a = new Account();
			a.id = f[0];
			a.pw = f[1];
			a.level = Integer.parseInt(f[2]);
			a.gold = Integer.parseInt(f[3]);
			a.win = Integer.parseInt(f[4]);
			a.lose = Integer.parseInt(f[5]);
			a.disc = Integer.parseInt(f[6]);
			accounts.put(a.id, a);
		}
	}

	// ---- HTTP ----

	public void openHttp(int port) throws IOException
	{
		http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/down/game.ini", x -> answer(x, "gameserver.example 8002\n"));
		http.start();
	}

	public void openHttps(int port) throws IOException, GeneralSecurityException
	{
		https = HttpsServer.create(new InetSocketAddress(port), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		https.createContext("/login.php", this::login);
		https.start();
	}

	void login(HttpExchange x) throws IOException
	{
		Map<String, String> form = new HashMap<>();
		String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&"))
		{
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		String id = form.getOrDefault("id", ""), pw = form.getOrDefault("pw", ""), mo = form.getOrDefault("mo", "");
		String reply;
		synchronized (this)
		{
			Account a = accounts.get(id);
			if (mo.equals("3") && a != null)
				reply = "409[*] ID taken";
			else if (mo.equals("3") && !id.isEmpty())
			{
				a = new Account();
				a.id = id;
				a.pw = pw;
				accounts.put(id, a);
				reply = welcome(a, x);
			}
			else if (!mo.equals("2"))
				reply = "400[*] bad request";
			else if (a == null)
				reply = "404[*] unknown ID";
			else if (!a.pw.equals(pw))
				reply = "403[*] wrong password";
			else
				reply = welcome(a, x);
		}
		answer(x, reply);
	}

	String welcome(Account a, HttpExchange x)
	{
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < 16; i++)
			key.append(chars.charAt(random.nextInt(chars.length())));
		a.key = key.toString();
		return "200" + a.key + ":" + x.getLocalAddress().getAddress().getHostAddress();
	}

	static void answer(HttpExchange x, String text) throws IOException
	{
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		x.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = x.getResponseBody())
		{
			out.write(bytes);
		}
	}

	// ---- the game socket ----

	public void openGame(int port) throws IOException
	{
		game = new ServerSocket(port);
		Thread accept = new Thread(() -> {
			try
			{
				while (true)
					new Thread(new Player(game.accept())).start();
			}
			catch (IOException closed)
			{
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	/** Stops listening and drops every connection. */
	public synchronized void close() throws IOException
	{
		if (http != null)
			http.stop(0);
		if (https != null)
			https.stop(0);
		if (game != null)
			game.close();
		for (Player p : new ArrayList<>(players))
			p.socket.close();
	}

	/** A message: its code, then each field after a byte 1. */
	static byte[] msg(int code, Object... fields)
	{
		return join(String.valueOf((char) code), fields);
	}

	/** A message whose code has a sub-code (1, 18, 19), then each field after a byte 1. */
	static byte[] sub(int code, int sub, Object... fields)
	{
		return join("" + (char) code + (char) sub, fields);
	}

	static byte[] join(String head, Object[] fields)
	{
		StringBuilder s = new StringBuilder(head);
		for (Object f : fields)
			s.append('\1').append(f);
		return s.toString().getBytes(StandardCharsets.UTF_8);
	}

	class Player implements Runnable
	{
		final Socket socket;
		Account account;
		int room = -1;
		boolean waiting;
		Game game, watching;

		Player(Socket socket)
		{
			this.socket = socket;
		}

		public void run()
		{
			ByteArrayOutputStream part = new ByteArrayOutputStream();
			try (InputStream in = socket.getInputStream())
			{
				for (int b; (b = in.read()) != -1; )
				{
					if (b != 0)
						part.write(b);
					else if (part.size() > 0)
					{
						byte[] m = part.toByteArray();
						part.reset();
						synchronized (GameServer.this)
						{
							handle(this, m);
						}
					}
				}
			}
			catch (IOException | RuntimeException dropped)
			{
			}
			synchronized (GameServer.this)
			{
				logout(this);
			}
		}

		void send(byte[] m)
		{
			try
			{
				OutputStream out = socket.getOutputStream();
				out.write(m);
				out.write(0);
				out.flush();
			}
			catch (IOException e)
			{
				// the reader sees the dropped connection
			}
		}

		String name()
		{
			return account.id;
		}
	}

	/** The text fields of a message, after its first skip bytes. */
	static List<String> fields(byte[] m, int skip)
	{
		List<String> f = new ArrayList<>();
		for (String s : new String(m, skip, m.length - skip, StandardCharsets.UTF_8).split("\1"))
			if (!s.isEmpty())
				f.add(s);
		return f;
	}

	void handle(Player p, byte[] m)
	{
		if (p.account == null)
		{
			if (m[0] == 1)
				join(p, fields(m, 1));
			return;
		}
		switch (m[0])
		{
		case 3:
			roomCounts(p, m.length > 1 ? m[1] : 0);
			break;
		case 4:
			if (m.length > 1)
				enter(p, m[1]);
			break;
		case 20:
			leave(p);
			p.send(sub(19, 2));
			for (Game g : games.values())
				p.send(sub(19, 1, "[" + g.num + "][" + (g.room > 20 ? 2 : 1) + "] " + g.players[0].name() + " / " + g.players[1].name()));
			break;
		case 5:
			start(p);
			break;
		case 16:
		case 13:
		case 18:
			if (p.game != null)
			{
				// an undo's acceptance undoes on both sides
				if (m[0] == 18 && m.length > 1 && m[1] == 1)
					p.send(m);
				toGame(p.game, p, m);
			}
			break;
		case 10:
			if (p.game != null && m.length > 2)
				result(p, m[1], m[2]);
			break;
		case 12:
			if (p.game != null)
				end(p.game, p, 12);
			else if (p.watching != null)
				p.watching.watchers.remove(p);
			p.watching = null;
			break;
		case 21:
			if (m.length > 1 && games.containsKey((int) m[1]))
				watch(p, games.get((int) m[1]));
			break;
		case 22:
			if (p.game != null)
			{
				List<String> f = fields(m, 1);
				for (Player w : p.game.watchers)
					if (f.size() == 2 && w.name().equals(f.get(0)))
						w.send(msg(23, f.get(0), f.get(1)));
			}
			break;
		case 7:
			for (Player o : players)
				if (o.room == p.room)
					o.send(msg(7, fields(m, 1).get(0)));
			break;
		case 14:
			logout(p);
			break;
		}
	}

	void join(Player p, List<String> f)
	{
		Account a = f.size() > 1 ? accounts.get(f.get(0)) : null;
		if (a == null || !f.get(1).equals(a.key))
			p.send(sub(1, 1));
		else if (players.stream().anyMatch(o -> o.account == a))
			p.send(sub(1, 7));
		else
		{
			p.account = a;
			players.add(p);
			p.send(sub(1, 5, a.id, 0, a.gold, a.level));
		}
	}

	/** 3+level (1 master, 2 middle, 3 novice): how many users each of the level's ten channels holds. */
	void roomCounts(Player p, int level)
	{
		Object[] f = new Object[11];
		f[0] = level;
		for (int n = 1; n <= 10; n++)
		{
			int room = (level - 1) * 10 + n;
			f[n] = players.stream().filter(o -> o.room == room).count();
		}
		p.send(msg(3, f));
	}

	void enter(Player p, int room)
	{
		leave(p);
		p.room = room;
		userRows(room);
	}

	/** Every user of the channel gets its user rows, row 0 first. */
	void userRows(int room)
	{
		List<Player> in = new ArrayList<>();
		for (Player o : players)
			if (o.room == room)
				in.add(o);
		for (Player to : in)
			for (int row = 0; row < in.size(); row++)
			{
				Account a = in.get(row).account;
				to.send(msg(5, row, a.id, a.gold, in.get(row).waiting ? 1 : 0, a.level, a.win, a.lose, a.disc));
			}
	}

	void leave(Player p)
	{
		if (p.room == -1)
			return;
		int room = p.room;
		p.room = -1;
		p.waiting = false;
		for (Player o : players)
			if (o.room == room)
				o.send(msg(6, p.name()));
	}

	/** 5: the user waits to play, or plays the one who waits in the channel. */
	void start(Player p)
	{
		if (p.room == -1 || p.game != null)
			return;
		Player w = null;
		for (Player o : players)
			if (o != p && o.room == p.room && o.waiting)
				w = o;
		if (w == null)
			p.waiting = true;
		else
		{
			Game g = new Game();
			g.num = ++lastGame;
			g.room = p.room;
			g.players[0] = w;
			g.players[1] = p;
			w.waiting = false;
			w.game = p.game = g;
			games.put(g.num, g);
			begin(g);
		}
		userRows(p.room);
	}

	/** 8: the two names, gold and records; oUser[1] moves first. */
	static byte[] starting(Game g)
	{
		Account a = g.players[0].account, b = g.players[1].account;
		return msg(8, a.id, a.gold, b.id, b.gold, a.level, a.win, a.lose, a.disc, b.level, b.win, b.lose, b.disc);
	}

	/** 8 to both players and the watchers. */
	void begin(Game g)
	{
		byte[] m = starting(g);
		g.players[0].send(m);
		g.players[1].send(m);
		for (Player w : g.watchers)
			w.send(m);
	}

	/** To the other player and the watchers. */
	void toGame(Game g, Player from, byte[] m)
	{
		g.other(from).send(m);
		for (Player w : g.watchers)
			w.send(m);
	}

	/** 10/2/1 restarts, 10/4/3 records the sender's win, 10/3/n leaves (n 2 costs a gold). */
	void result(Player p, int a, int b)
	{
		Game g = p.game;
		if (a == 2 && b == 1)
			begin(g);
		else if (a == 4 && b == 3)
		{
			Account win = p.account, lose = g.other(p).account;
			win.win++;
			win.gold++;
			lose.lose++;
			lose.gold--;
		}
		else if (a == 3)
		{
			if (b == 2)
				p.account.gold--;
			end(g, p, 12);
		}
	}

	/** The game ends as a player leaves: the other gets code (12 game over, 24 dropped). */
	void end(Game g, Player leaver, int code)
	{
		games.remove(g.num);
		g.other(leaver).send(msg(code));
		for (Player w : g.watchers)
		{
			w.send(msg(12));
			w.watching = null;
		}
		g.players[0].game = g.players[1].game = null;
	}

	/** 21+num: 8 to the watcher; one player sends the record (22), which goes on as 23 rows. */
	void watch(Player p, Game g)
	{
		g.watchers.add(p);
		p.watching = g;
		p.send(starting(g));
		g.players[0].send(msg(22, p.name()));
	}

	void logout(Player p)
	{
		if (!players.remove(p))
			return;
		if (p.game != null)
			end(p.game, p, 24);
		if (p.watching != null)
			p.watching.watchers.remove(p);
		leave(p);
		try
		{
			p.socket.close();
		}
		catch (IOException e)
		{
		}
	}
}
