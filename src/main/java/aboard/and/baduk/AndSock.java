/*
 * Connects the game screen to a native socket library. Outgoing text is either encoded with
 * agame.Lang or narrowed byte by byte, then handed to SendSock. Received messages are decoded and
 * dispatched on their first character to handlers that update the player tables and widgets of
 * agame. A message carries its type code in the first character and fields separated by the
 * character with value 1, and several types also read a subcode from the second character. The
 * oUser rows and cUser hold the state the handlers share, and the socket field gates sending.
 * AndClose and CloseMsg reset socket to -1 and send message 1 to the bound service when Running is
 * 1.
 */
package aboard.and.baduk;

import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;

import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

public class AndSock {
	
	/**
	 * 22 slots; USER_ROW accepts any index below oUser.length, and the reset, USER_OUT and
	 * rebuild loops cover them all.
	 */
	_OUser[] oUser = new _OUser[22];
	/**
	 * Filled by the login reply (type 1, subcode 5); name stays null until then, and the type 8
	 * handler calls equals on it, so that reply must come first.
	 */
	_CUser cUser;
	AndBaduk agame;
	
	/**
	 * Sending happens only while this is not -1; the value -10000 makes SendSockString run
	 * AndClose instead of sending, and AndClose and CloseMsg set it back to -1.
	 */
	int socket;

	/**
	 * One row of the user table: check is -1 for an empty row and 1 for the row shown in
	 * mStartGame, level is printed through Rank, and gold, win, lose and disc go into the list
	 * line.
	 */
	public class _OUser 
	{
		String name; int gold; int check; int level, win, lose, disc;
		int act, dol;
        int action;
	}
	/**
	 * stat is set to 3 or 4 by types 8 and 9, room is set to -1 on login and compared with 20 to
	 * choose the board mode, and rank decides which difficulty buttons stay enabled.
	 */
	public class _CUser 
	{
		int stat, room;
		String pass;
		String name; int type, gold; int level, rank;
	}
	public AndSock(AndBaduk game)
	{

		agame = game;
		// -1 means no connection, so every send is skipped until socket changes.
		socket = -1;
		cUser = new _CUser();
		
		// Every row is allocated here so handlers can write fields at any index without null
		// checks; name stays null and check stays 0 until a USER_ROW with index 0 resets them.
		for (int loop = 0; loop < oUser.length; loop++) 
			oUser[loop] = new _OUser();
		cUser.gold = 0;
		cUser.type = 0;
		// Level 2 shows as "18k" through Rank.
		cUser.level = 2;
	}
	static {
		// The native methods below resolve against this library, loaded once when the class
		// initialises; if it cannot load, class initialisation fails with UnsatisfiedLinkError.
		System.loadLibrary("andsock");
	}

	public native int CreateSock(String mServer, int port);
	public native int CloseSock(int socket);
	public native int SendSock(byte[] data);
	public native int SendSockBuff(byte[] data);
	public native int ReadSock();
		
	/**
	 * Encodes str with agame.Lang and sends the bytes through SendSock; nothing is sent while
	 * socket is -1, and on -10000 the state is reset by AndClose instead. Being synchronized on
	 * this object, it never runs at the same time as AndMsg or SendSockByte.
	 */
	synchronized public void SendSockString(String str)
	{
	    byte buffer[];
		int size;

		if (socket != -1) {
			if (socket == -10000) {
				AndMsg(null);
				AndClose();
			} else {
				// charAt(0) throws StringIndexOutOfBoundsException for an empty string, so an
				// empty message is never sent.
				str.charAt(0);
				// If the encoding is unsupported, the zero-filled buffer of length*4+1 bytes sized
				// here is what gets sent.
				size = str.length() * 4 + 1;
				buffer = new byte[size];
				try {
					 buffer = str.getBytes(agame.Lang);
				} catch (UnsupportedEncodingException e1) {

					e1.printStackTrace();
				}

				SendSock(buffer);
				str.charAt(0);
			}
		}
	}
	/**
	 * Sends each char as its low 8 bits, without agame.Lang; the buffer keeps length*4+1 bytes, so
	 * zeros follow the text. Example: "ab" gives 9 bytes, 0x61, 0x62 and seven zeros.
	 */
	synchronized public void SendSockByte(String str)
	{
		byte[] buffer;
		int size;

		if (socket != -1) {
			size = str.length() * 4 + 1;
			buffer = new byte[size];
			for ( int loop = 0; loop < str.length(); loop++ )
				buffer[loop] = (byte)str.charAt(loop);
			SendSock(buffer);
		}
	}
	/**
	 * Field buffer shared by AndMsg and ProcessMsg: each message overwrites only as many slots as
	 * it has fields, so higher slots keep values from earlier messages, and fields past 256 are
	 * dropped.
	 */
	String[] Token = new String[256];
	/**
	 * Last decoded message; handlers read its first character as the type code and, for some
	 * types, the second as a subcode.
	 */
	String mstr;
	/**
	 * Decodes received bytes with agame.Lang and dispatches on the first character; null data
	 * returns at once without touching any state.
	 */
	private synchronized void AndMsg(byte[] data)
	{
		if (data != null) //Process recv massege
        {
			try {
				mstr = new String(data,agame.Lang);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
			return;

		byte [] buff = new byte[1024];

		// StringTokenizer skips empty fields, so two separators in a row shift later fields down
		// one slot; trim also strips leading control characters such as a subcode.
		String At = String.format("%c", 1);
		// substring(1) keeps the second character, so for types with a subcode that character
		// starts Token[0].
		StringTokenizer token = new StringTokenizer(mstr.substring(1), At );
		for (int st = 0; st < Token.length && token.hasMoreTokens(); st++)
			Token[st] = token.nextToken().trim();

		switch ( mstr.charAt(0) )
		{
		case 7: //BUT EQ CHAT_CODE:
			agame.InfoBar.setText(Token[0]);
			agame.mChatList.add(0, Token[0]);
			agame.mChatArrayAdapter.notifyDataSetChanged();
			break;
		// Game start: Token[0] to Token[3] are the two players' names and gold, Token[4] to
		// Token[7] and Token[8] to Token[11] their level, win, lose and disc.
		case 8: //BUT EQ STAR_CODE:
			agame.SetTab(3);
			oUser[0].name = String.format("%s", Token[0]);
			oUser[0].gold = StringUtils.atoi( Token[1] );
			oUser[1].name = String.format("%s", Token[2]);
			oUser[1].gold = StringUtils.atoi( Token[3] );
			oUser[0].level = StringUtils.atoi( Token[4] );
			oUser[0].win = StringUtils.atoi( Token[5] );
			oUser[0].lose = StringUtils.atoi( Token[6] );
			oUser[0].disc = StringUtils.atoi( Token[7] );
			oUser[1].level = StringUtils.atoi( Token[8] );
			oUser[1].win = StringUtils.atoi( Token[9] );
			oUser[1].lose = StringUtils.atoi( Token[10] );
			oUser[1].disc = StringUtils.atoi( Token[11] );
			agame.mUser1.setChecked(false);
			agame.mUser1.setText(String.format("%s", Token[0]));
			agame.mUser2.setChecked(true);
			agame.mUser2.setText(String.format("%s", Token[2]));
			// stat becomes 3 when the local player is one of the two, with board Mode 2 for rooms
			// above 20 and 1 otherwise; anyone else gets stat 4.
			if ( cUser.name.equals(oUser[0].name) || cUser.name.equals(oUser[1].name) ) 
			{ 
				cUser.stat = 3;
				if (cUser.room > 20)
					agame.vw.Mode = 2;
				else
					agame.vw.Mode = 1;
			} 
			else
				cUser.stat = 4;
			agame.vw.InitGame();
			break;
		case 9: //BUT EQ EXPIRE:  
			agame.checktime = 0;
			cUser.stat = 4;
			break;
		case 12: //BUT EQ GMAE_FIN: 
			agame.mExit.setText("E");
			agame.InfoBar.setText("Game Over.");
			agame.vw.Turn = -1;
			break;
		case 13: //BUT EQ WHISPER:
			agame.InfoBar.setText(Token[0]);
			agame.mChatList.add(0, Token[0]);
			agame.mChatArrayAdapter.notifyDataSetChanged();
			break;
		case 14: //BUT EQ NOTICE: 
			agame.InfoBar.setText(Token[0]); break;
		// After GetStep applies the move, mUser2 is checked when vw.Turn equals vw.mySide and
		// mUser1 otherwise.
		case 16: //BUT EQ GAME:                
			agame.InfoBar.setText("");
			agame.vw.GetStep(Token[0]);
			if ( agame.vw.mySide == agame.vw.Turn) {
				agame.mUser1.setChecked(false);
				agame.mUser2.setChecked(true);
			}
			else {
				agame.mUser1.setChecked(true);
				agame.mUser2.setChecked(false);
			}
			break;
		// Token[0] is the row index; an index outside 0 to 21 drops the message. Index 0 clears
		// the list and every row first, so a run of rows starting at 0 rebuilds the list from
		// scratch.
		case 5: //BUT EQ USER_ROW:      
			int room = StringUtils.atoi(Token[0]);
			if ( room < 0 || room >= oUser.length )
				break;
			if ( room == 0) {
                agame.mUserArrayAdapter.clear();
				agame.mStartGame.setText("");
				for ( int loop = 0; loop < oUser.length; loop++ ) {
					oUser[loop].name = "";
					oUser[loop].gold = 0;
					oUser[loop].check = -1;
					oUser[loop].level = 0;
					oUser[loop].win = 0;
					oUser[loop].lose = 0;
					oUser[loop].disc = 0;
				}
			}
			oUser[room].name = String.format("%s", Token[1]);
			oUser[room].gold = StringUtils.atoi( Token[2] );
			oUser[room].check = StringUtils.atoi( Token[3] );
			oUser[room].level = StringUtils.atoi( Token[4] );
			oUser[room].win = StringUtils.atoi( Token[5] );
			oUser[room].lose = StringUtils.atoi( Token[6] );
			oUser[room].disc = StringUtils.atoi( Token[7] );
			// Example: level 15, gold 7, win 3, lose 2, disc 0 and name abc give "05k : 07g
			// 03-02-00 @abc ".
			agame.mUserList.add(String.format("%s : %02dg %02d-%02d-%02d @%s ", Rank(oUser[room].level),oUser[room].gold,oUser[room].win,oUser[room].lose,oUser[room].disc,oUser[room].name));
			agame.mUserArrayAdapter.notifyDataSetChanged();
			// Only check 1 sets the start-game label; a later row with check 1 replaces an earlier
			// one.
			if (oUser[room].check == 1) 
				agame.mStartGame.setText( String.format("@%s ( %s )", oUser[room].name, Rank(oUser[room].level)) );
			break;
		// Only the first row whose name equals Token[0] is emptied; its level and record stay, but
		// check -1 hides it. The list is then rebuilt from every row whose check is not -1, with
		// two spaces after g unlike USER_ROW.
		case 6: //BUT EQ USER_OUT:
			int loop; 
			for ( loop= 0; loop < oUser.length; loop++ ) {
				if ( Token[0].equals(oUser[loop].name) ) {
					oUser[loop].name = "";
					oUser[loop].gold = 0;
					oUser[loop].check = -1;
					break;
				}
			}
            agame.mUserArrayAdapter.clear();
			agame.mStartGame.setText("");
			for ( loop = 0; loop < oUser.length; loop++ ) {
				if ( oUser[loop].check != -1 ) {
					agame.mUserList.add(String.format("%s : %02dg  %02d-%02d-%02d @%s ", Rank(oUser[loop].level),oUser[loop].gold,oUser[loop].win,oUser[loop].lose,oUser[loop].disc,oUser[loop].name));
					agame.mUserArrayAdapter.notifyDataSetChanged();
					if (oUser[loop].check == 1) 
						agame.mStartGame.setText(String.format("@%s ( %s )", oUser[loop].name, Rank(oUser[loop].level)));
				}
			}
			break;
		// charAt(1) picks widget 1 or 2 and charAt(2) equal to 1 checks it; any other value
		// unchecks it, and other selectors are ignored.
		case 11: //BUT EQ SET_ROOM:
			switch ( mstr.charAt(1) ) {
			case 1:
				agame.mUser1.setChecked((mstr.charAt(2) == 1));
				break;
			case 2:
				agame.mUser2.setChecked((mstr.charAt(2) == 1));
				break;
			}
			break;
		// Token[1] to Token[10] fill the ten room labels A to J; Token[0] is not shown.
		case 3: //BUT EQ ROOM_ROW: 
			agame.mRoomA.setText(String.format("A: %s", Token[1] ));
			agame.mRoomB.setText(String.format("B: %s", Token[2] ));
			agame.mRoomC.setText(String.format("C: %s", Token[3] ));
			agame.mRoomD.setText(String.format("D: %s", Token[4] ));
			agame.mRoomE.setText(String.format("E: %s", Token[5] ));
			agame.mRoomF.setText(String.format("F: %s", Token[6] ));
			agame.mRoomG.setText(String.format("G: %s", Token[7] ));
			agame.mRoomH.setText(String.format("H: %s", Token[8] ));
			agame.mRoomI.setText(String.format("I: %s", Token[9] ));
			agame.mRoomJ.setText(String.format("J: %s", Token[10] ));
			break;
		case 24: //BUT EQ DISC:
			// vw.mySide and vw.otherSide are used directly as oUser indexes and must stay within 0 to 21.
			oUser[agame.vw.mySide].win++;
			oUser[agame.vw.otherSide].lose++;
			break;
		// The subcode in charAt(1) is the login result: 5 accepts and fills cUser, while the
		// others close the native socket through CloseSock, which leaves the socket field
		// unchanged, and most show a reason.
		case 1: //BUT EQ JOIN_CODE:           
			switch ( mstr.charAt(1) ) {
            case 7:
				CloseSock(socket);
				agame.InfoBar.setText("Account connected"); break;
			case 5:
				agame.SetTab(1);
				cUser.room = -1;
				// Token[1] to Token[4] hold name, type, gold and rank.
				cUser.name = String.format("%s", Token[1] );

				try {
					cUser.type = StringUtils.atoi( Token[2] );
				} catch (NumberFormatException e) {
					cUser.type = 0;
				}
				try {
					cUser.gold = StringUtils.atoi( Token[3] );
				} catch (NumberFormatException e) {
					cUser.gold = 0;
				}
				try {
					cUser.rank = StringUtils.atoi(Token[4]);
				} catch (Exception e) {
					cUser.rank = 0;
				}
				// Below rank 1 both mMaster and mMiddle are disabled, from 1 to 9 only mMaster.
				// Example: rank 5 disables mMaster and leaves mMiddle as it was; nothing here
				// enables a button.
				if ( cUser.rank < 1 )
				{
					agame.mMaster.setEnabled(false);
					agame.mMiddle.setEnabled(false);
				}
				if ( cUser.rank < 10 )
					agame.mMaster.setEnabled(false);

				agame.mNovice.setChecked(true);
				agame.CheckRadioButton();
				if (agame.mBound)
				{
					// Message 2 goes to the bound service, and Running becomes 1 only if send
					// succeeds; AndClose and CloseMsg later send message 1 when Running is 1.
					Message msg = Message.obtain(null, 2, 0, 0);
					try {
						agame.mService.send(msg);
						agame.Running = 1;
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			case 0:
                CloseSock(socket);
				agame.InfoBar.setText("No Account "); break;
			case 1:
                CloseSock(socket);
				agame.InfoBar.setText("No Account"); break;
			case 2:
                CloseSock(socket);
				agame.InfoBar.setText("Block User"); break;
			case 3:
                CloseSock(socket);
				agame.InfoBar.setText("Account aready exist");
				break;
			case 4:
                CloseSock(socket);
				agame.InfoBar.setText("Account creat locked"); break;
			case 8:
                CloseSock(socket);
				agame.InfoBar.setText("Version error"); break;
			case 9:
                CloseSock(socket);
				agame.InfoBar.setText("Connection timeout"); break;
			case 6:
                CloseSock(socket);
				break;
			}
			break;
		case 18: //BUT EQ MEMO_WR:
			// The numeric value of the subcode character is the action passed on.
			int num = mstr.charAt(1);
			agame.vw.GameAction(num);
			break;
			case 15: //BUT EQ PING_CODE: 
				agame.PingTime = SystemClock.elapsedRealtime();
				break;		
			case 19: //BUT EQ MAIN_CODE: 
				// Subcode 1 appends Token[0] to the watch list; subcode 2 clears it.
				switch (mstr.charAt(1)){
				case 1: // WAIT_ROW: 
					agame.mWatchList.add(Token[0]);
					agame.mWatchArrayAdapter.notifyDataSetChanged();
					break;
				case 2: // S_REFRESH: 
					agame.mWatchArrayAdapter.clear();
					break;
				}
				break;
		case 22:
                // Each game-list entry is sent back as type 22, Token[0], the separator and the
                // entry text, then a closing message whose text is "*", the same layout type 23
                // reads. At most 500 entries go out: 3 entries give 4 sends, and 600 give 501
                // sends plus a notice.
                int maxcount = agame.mGameArrayAdapter.getCount();
                int j;
                if (maxcount > 500) {
                    maxcount = 500;
                    agame.InfoBar.setText("Can not read more than 500 lines.");
                }
	
				for ( j = 0; j < maxcount; j++ ) {
					try {
						String Cstr = String.format("%c%s%c%s", 22, Token[0], 1, agame.mGameView.getItemAtPosition(j));
						buff = Cstr.getBytes(agame.Lang);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					SendSock(buff);
				}
				try {
					String Cstr = String.format("%c%s%c*", 22, Token[0], 1);
					buff = Cstr.getBytes(agame.Lang);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				SendSock(buff);
			break;
		// Token[1] is one record line, appended to mGameList, until "*" ends the transfer; then
		// GoStep(3) runs and the turn is read from the last line.
		case 23: //BUT EQ GAME_READ:
			if (!Token[1].equals("*"))
				agame.mGameList.add(Token[1]);
			else {
				agame.vw.GoStep(3);
				if (agame.mGameArrayAdapter.getCount() != 0){
					// The eighth character, index 7, of the last record line decides the turn: '0'
					// gives Turn 0 and anything else Turn 1, so that line must be at least 8
					// characters long.
					if ( String.format("%s",agame.mGameView.getItemAtPosition(agame.mGameArrayAdapter.getCount()-1) ).charAt(7) == '0') 
						agame.vw.Turn = 0;
					else
						agame.vw.Turn = 1;
					if ( agame.vw.mySide == agame.vw.Turn) {
						agame.mUser1.setChecked(false);
						agame.mUser2.setChecked(true);
					}
					else {
						agame.mUser1.setChecked(true);
						agame.mUser2.setChecked(false);
					}
				}
			}
			break;
        }

			// Every message with data refreshes PingTime, including types no case handles.
			agame.PingTime = SystemClock.elapsedRealtime();
	}
	/**
	 * Marks the connection closed locally: socket becomes -1 so sends stop, and connect and
	 * register are enabled again; the native CloseSock is not called here.
	 */
	private synchronized void AndClose()
	{
		agame.InfoBar.setText("Connection closed.");
		socket = -1;
		agame.mConnect.setEnabled(true);
		agame.mRegister.setEnabled(true);
		// Running is 1 only after a successful login notice; message 1 is sent only while the
		// service is bound, but Running drops to 0 either way.
		if (agame.Running == 1)
        {
            if (agame.mBound) {
                Message msg = Message.obtain(null, 1, 0, 0);
                try {
                    agame.mService.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            agame.Running=0;
        }
	}
	
	/**
	 * Closes the given native socket and clears socket even if CloseSock throws, then notifies the
	 * service as AndClose does; unlike AndClose it leaves mConnect and mRegister as they are.
	 */
	public void CloseMsg(int sock)
	{
		agame.InfoBar.setText("Cnnection closed.");
        try
        {
            CloseSock(sock);
        } catch (Exception e)
        {
            socket = -1;
        }
		socket = -1;
        if (agame.Running == 1)
        {
            if (agame.mBound) {
                Message msg = Message.obtain(null, 1, 0, 0);
                try {
                    agame.mService.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            agame.Running=0;
        }
	}

	// Same handling as AndMsg for an already decoded message, without notifying the service on login
	private void ProcessMsg(String str)
	{
		byte [] buff = new byte[1024];

		String At = String.format("%c", 1);
		StringTokenizer token = new StringTokenizer(str.substring(1), At );
		for (int st = 0; st < Token.length && token.hasMoreTokens(); st++)
			Token[st] = token.nextToken().trim();

		switch ( str.charAt(0) )
		{
		case 1:
			switch ( str.charAt(1) ) {
			case 0:
				CloseSock(socket);
				agame.InfoBar.setText("No Account "); break;
			case 1:
				CloseSock(socket);
				agame.InfoBar.setText("No Account"); break;
			case 2:
				CloseSock(socket);
				agame.InfoBar.setText("Block User"); break;
			case 3:
				CloseSock(socket);
				agame.InfoBar.setText("Account aready exist"); break;
			case 4:
				CloseSock(socket);
				agame.InfoBar.setText("Account creat locked"); break;
			case 5:
				agame.SetTab(1);
				cUser.room = -1;
				cUser.name = String.format("%s", Token[1] );
				try {
					cUser.type = StringUtils.atoi( Token[2] );
				} catch (NumberFormatException e) {
					cUser.type = 0;
				}
				try {
					cUser.gold = StringUtils.atoi( Token[3] );
				} catch (NumberFormatException e) {
					cUser.gold = 0;
				}
				try {
					cUser.rank = StringUtils.atoi(Token[4]);
				} catch (Exception e) {
					cUser.rank = 0;
				}
				if ( cUser.rank < 1 )
				{
					agame.mMaster.setEnabled(false);
					agame.mMiddle.setEnabled(false);
				}
				if ( cUser.rank < 10 )
					agame.mMaster.setEnabled(false);

				agame.mNovice.setChecked(true);
				agame.CheckRadioButton();
				break;
			case 6:
				CloseSock(socket);
				break;
			case 7:
				CloseSock(socket);
				agame.InfoBar.setText("Account connected"); break;
			case 8:
				CloseSock(socket);
				agame.InfoBar.setText("Version error"); break;
			case 9:
				CloseSock(socket);
				agame.InfoBar.setText("Connection timeout"); break;
			}
			break;
		case 3:
			agame.mRoomA.setText(String.format("A: %s", Token[1] ));
			agame.mRoomB.setText(String.format("B: %s", Token[2] ));
			agame.mRoomC.setText(String.format("C: %s", Token[3] ));
			agame.mRoomD.setText(String.format("D: %s", Token[4] ));
			agame.mRoomE.setText(String.format("E: %s", Token[5] ));
			agame.mRoomF.setText(String.format("F: %s", Token[6] ));
			agame.mRoomG.setText(String.format("G: %s", Token[7] ));
			agame.mRoomH.setText(String.format("H: %s", Token[8] ));
			agame.mRoomI.setText(String.format("I: %s", Token[9] ));
			agame.mRoomJ.setText(String.format("J: %s", Token[10] ));
			break;
		// Type 4 is handled only here: Token[0] equal to 0 clears the user list and every row
		// without adding one, and any other value does nothing.
		case 4:
			int first = StringUtils.atoi(Token[0]);
			if ( first == 0) {
				agame.mUserArrayAdapter.clear();
				agame.mStartGame.setText("");
				for ( int loop = 0; loop < oUser.length; loop++ ) {
					oUser[loop].name = "";
					oUser[loop].gold = 0;
					oUser[loop].check = -1;
					oUser[loop].level = 0;
					oUser[loop].win = 0;
					oUser[loop].lose = 0;
					oUser[loop].disc = 0;
				}
			}
			break;
		case 5:
			int room = StringUtils.atoi(Token[0]);
			if ( room < 0 || room >= oUser.length )
				break;
			if ( room == 0) {
				agame.mUserArrayAdapter.clear();
				agame.mStartGame.setText("");
				for ( int loop = 0; loop < oUser.length; loop++ ) {
					oUser[loop].name = "";
					oUser[loop].gold = 0;
					oUser[loop].check = -1;
					oUser[loop].level = 0;
					oUser[loop].win = 0;
					oUser[loop].lose = 0;
					oUser[loop].disc = 0;
				}
			}
			oUser[room].name = String.format("%s", Token[1]);
			oUser[room].gold = StringUtils.atoi( Token[2] );
			oUser[room].check = StringUtils.atoi( Token[3] );
			oUser[room].level = StringUtils.atoi( Token[4] );
			oUser[room].win = StringUtils.atoi( Token[5] );
			oUser[room].lose = StringUtils.atoi( Token[6] );
			oUser[room].disc = StringUtils.atoi( Token[7] );
			agame.mUserList.add(String.format("%s : %02dg %02d-%02d-%02d @%s ", Rank(oUser[room].level),oUser[room].gold,oUser[room].win,oUser[room].lose,oUser[room].disc,oUser[room].name));
			agame.mUserArrayAdapter.notifyDataSetChanged();
			if (oUser[room].check == 1) 
				agame.mStartGame.setText( String.format("@%s ( %s )", oUser[room].name, Rank(oUser[room].level)) );
			break;
		case 6:
			int loop; 
			for ( loop= 0; loop < oUser.length; loop++ ) {
				if ( Token[0].equals(oUser[loop].name) ) {
					oUser[loop].name = "";
					oUser[loop].gold = 0;
					oUser[loop].check = -1;
					break;
				}
			}
			agame.mUserArrayAdapter.clear();
			agame.mStartGame.setText("");
			for ( loop = 0; loop < oUser.length; loop++ ) {
				if ( oUser[loop].check != -1 ) {
					agame.mUserList.add(String.format("%s : %02dg  %02d-%02d-%02d @%s ", Rank(oUser[loop].level),oUser[loop].gold,oUser[loop].win,oUser[loop].lose,oUser[loop].disc,oUser[loop].name));
					agame.mUserArrayAdapter.notifyDataSetChanged();
					if (oUser[loop].check == 1) 
						agame.mStartGame.setText(String.format("@%s ( %s )", oUser[loop].name, Rank(oUser[loop].level)));
				}
			}
			break;
		case 7:
			agame.InfoBar.setText(Token[0]);
			agame.mChatList.add(0, Token[0]);
			agame.mChatArrayAdapter.notifyDataSetChanged();
			break;
		case 8:
			agame.SetTab(3);
			oUser[0].name = String.format("%s", Token[0]);
			oUser[0].gold = StringUtils.atoi( Token[1] );
			oUser[1].name = String.format("%s", Token[2]);
			oUser[1].gold = StringUtils.atoi( Token[3] );
			oUser[0].level = StringUtils.atoi( Token[4] );
			oUser[0].win = StringUtils.atoi( Token[5] );
			oUser[0].lose = StringUtils.atoi( Token[6] );
			oUser[0].disc = StringUtils.atoi( Token[7] );
			oUser[1].level = StringUtils.atoi( Token[8] );
			oUser[1].win = StringUtils.atoi( Token[9] );
			oUser[1].lose = StringUtils.atoi( Token[10] );
			oUser[1].disc = StringUtils.atoi( Token[11] );
			agame.mUser1.setChecked(false);
			agame.mUser1.setText(String.format("%s", Token[0]));
			agame.mUser2.setChecked(true);
			agame.mUser2.setText(String.format("%s", Token[2]));
			if ( cUser.name.equals(oUser[0].name) || cUser.name.equals(oUser[1].name) ) 
			{ 
				cUser.stat = 3;
				if (cUser.room > 20)
					agame.vw.Mode = 2;
				else
					agame.vw.Mode = 1;
			} 
			else
				cUser.stat = 4;
			agame.vw.InitGame();
			break;
		case 9:
			agame.checktime = 0;
			cUser.stat = 4;
			break;
		case 11:
			switch ( str.charAt(1) ) {
			case 1:
				agame.mUser1.setChecked((str.charAt(2) == 1));
				break;
			case 2:
				agame.mUser2.setChecked((str.charAt(2) == 1));
				break;
			}
			break;
		case 12:
			agame.mExit.setText("E");
			agame.InfoBar.setText("Game Over.");
			agame.vw.Turn = -1;
			break;
		case 13:
			agame.InfoBar.setText(Token[0]);
			agame.mChatList.add(0, Token[0]);
			agame.mChatArrayAdapter.notifyDataSetChanged();
			break;
		case 14:
			agame.InfoBar.setText(Token[0]); break;
		case 15:
			agame.PingTime = SystemClock.elapsedRealtime();
			break;
		case 16:
			agame.InfoBar.setText("");
			agame.vw.GetStep(Token[0]);
			if ( agame.vw.mySide == agame.vw.Turn) {
				agame.mUser1.setChecked(false);
				agame.mUser2.setChecked(true);
			}
			else {
				agame.mUser1.setChecked(true);
				agame.mUser2.setChecked(false);
			}
			break;
		case 18:
			int num = str.charAt(1);
			agame.vw.GameAction(num);
			break;
		case 19:
			switch (str.charAt(1)){
			case 1:
				agame.mWatchList.add(Token[0]);
				agame.mWatchArrayAdapter.notifyDataSetChanged();
				break;
			case 2:
				agame.mWatchArrayAdapter.clear();
				break;
			}
			break;
		// Same reply as type 22 in AndMsg: at most 500 lines, then the "*" line.
		case 22:
			int maxcount = agame.mGameArrayAdapter.getCount();
			int j;
			if (maxcount > 500) {
				maxcount = 500;
				agame.InfoBar.setText("Can not read more than 500 lines.");
			}
			for ( j = 0; j < maxcount; j++ ) {
				try {
					String Cstr = String.format("%c%s%c%s", 22, Token[0], 1, agame.mGameView.getItemAtPosition(j));
					buff = Cstr.getBytes(agame.Lang);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				SendSock(buff);
			}
			try {
				String Cstr = String.format("%c%s%c*", 22, Token[0], 1);
				buff = Cstr.getBytes(agame.Lang);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			SendSock(buff);
			break;
		case 23:
			if (!Token[1].equals("*"))
				agame.mGameList.add(Token[1]);
			else {
				agame.vw.GoStep(3);
				if (agame.mGameArrayAdapter.getCount() != 0){
					if ( String.format("%s",agame.mGameView.getItemAtPosition(agame.mGameArrayAdapter.getCount()-1) ).charAt(7) == '0') 
						agame.vw.Turn = 0;
					else
						agame.vw.Turn = 1;
					if ( agame.vw.mySide == agame.vw.Turn) {
						agame.mUser1.setChecked(false);
						agame.mUser2.setChecked(true);
					}
					else {
						agame.mUser1.setChecked(true);
						agame.mUser2.setChecked(false);
					}
				}
			}
			break;
		// Only the counts in oUser change; the list text shows them after the next USER_ROW or
		// USER_OUT rebuild.
		case 24:
			oUser[agame.vw.mySide].win++;
			oUser[agame.vw.otherSide].lose++;
			break;
		}

		agame.PingTime = SystemClock.elapsedRealtime();
	}

    /**
     * Holds the last string Rank built and is overwritten on each call.
     */
    String rank;
    /**
     * Levels below 20 count down with a k suffix and 20 upward count up without one: 0 gives
     * "20k", 2 gives "18k", 19 gives "01k", 20 gives "01" and 25 gives "06".
     */
    String Rank(int lev)
	{
		if (lev < 20)
			rank = String.format("%02dk", 20 - lev);
		else
			rank = String.format("%02d", lev -19);
		return rank;
	}
}
