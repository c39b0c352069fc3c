package aboard.and.baduk;

import android.app.TabActivity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class AndBaduk extends TabActivity implements TabHost.OnTabChangeListener {

	public ListAdapter mUserArrayAdapter;

	AndSock mSock;

	TextView InfoBar;
	int checktime;

	public ListView mGameView;
	public Button mRestart, mStartGame, mExit, mCount, mUndo, mDie;
	public Button mTime;
	public CheckBox mUser2, mUser1;
	public ArrayList<String> mGameList;
	public ArrayAdapter<String> mChatArrayAdapter, mGameArrayAdapter;

	GameView vw;
	SoundManager mSoundManager;
	byte[] buff=new byte[1024];
	
	public class GameView extends View {

		public void onDraw11(Canvas canvas)
		{
			chess_bg.setBounds(0, 0, 484, 500);
			chess_bg.draw(canvas);

			Paint Pnt = new Paint();

			Pnt.setStyle(Paint.Style.STROKE);
			Pnt.setStrokeWidth(3);
			Pnt.setColor(Color.rgb(0, 0, 0));

			int m,sx,sy;
			m=40;
			sx = 35;
			sy=45;
			for (int j=0;j<10;j++)
				for (int i=0;i<10;i++)
					canvas.drawRect(i*m+sx, j*m+sy, (i+1)*m+sx+1,(j+1)*m+sy+1, Pnt);
			canvas.drawRect(sx-1, sy-1, m*10+sx+2, m*10+sy+2, Pnt);

			for (int k=1;k<5;k++) canvas.drawRect(155-k, 165-k, k+156, k+166, Pnt);
			for (int k=1;k<5;k++) canvas.drawRect(155-k, 325-k, k+156, k+326, Pnt);
			for (int k=1;k<5;k++) canvas.drawRect(315-k, 165-k, k+316, k+166, Pnt);
			for (int k=1;k<5;k++) canvas.drawRect(315-k, 325-k, k+316, k+326, Pnt);
			for (int k=1;k<5;k++) canvas.drawRect(235-k, 245-k, k+236, k+246, Pnt);

			for (int j=1;j<12;j++) for (int i=1;i<12;i++)
			{
				if (Pan[i][j] != 0) PutChessXy(canvas, i-1, j-1, Pan[i][j]-1);
				if ((mGameArrayAdapter.getCount() == (mGameView.getCheckedItemPosition() + 1) && Counts[i][j] !=0)) PutCircleXy(canvas, i-1, j-1, Counts[i][j]-1);
				}
			if (PX != 0) PutCircleXy(canvas, PX-1, PY-1, 2);

			if (Move > -1) {
				Pnt.setColor(Color.rgb(255, 255, 0));
				canvas.drawLine(MovX*40 + sx, sy, MovX*40 + sx, 445, Pnt);
				canvas.drawLine(sx, MovY*40 + sy, 435, MovY*40 + sy, Pnt);
				if (Move == 4) PutCircleXy(canvas, MovX, MovY, Move);
				else PutChessXy(canvas, MovX, MovY, Move); }

			if (mSock.cUser.stat < 2)
			{
				if (iVar == 1) Pnt.setColor(Color.rgb(10,10,10));
				else Pnt.setColor(Color.rgb(240,240,240));
				Pnt.setTextSize(24);
				Pnt.setStrokeWidth(2);
				String timestr = new String();
				timestr = String.format("00:00");
				canvas.drawText(timestr, 380, 25, Pnt);
				Pnt.setColor(Color.rgb(30, 80,0));
				String dolstr = new String();
				dolstr = String.format("White : %03d Black : %03d", mSock.oUser[0].dol, mSock.oUser[1].dol);
				canvas.drawText(dolstr, 30, 25, Pnt);
			}
			else if (vw.Turn != -1)
			{
				if (vw.iVar == vw.Turn) Pnt.setColor(Color.rgb(10,10,10));
				else Pnt.setColor(Color.rgb(240,240,240));
				Pnt.setTextSize(24);
				Pnt.setStrokeWidth(2);
				String timestr = new String();
				timestr = String.format("%02d:%02d", checktime/2/60, (checktime/2)%60);
				canvas.drawText(timestr, 380, 25, Pnt);
				Pnt.setColor(Color.rgb(30, 80,0));
				String dolstr = new String();
				dolstr = String.format("White : %03d Black : %03d", mSock.oUser[0].dol, mSock.oUser[1].dol);
				canvas.drawText(dolstr, 30, 25, Pnt);
			}
		}

		void InitGame(int who)
		{
			for (int j=0;j<21;j++) for (int i=0;i<21;i++)
			{
				Pan[j][i]=0;
				Counts[j][i]=0;
				Die[i][j]=0;
			}
			MovY = MovX = Move = -1;
			PY = PX = 0;
			mSock.oUser[iVar].action = 0;
			mSock.oUser[iVar].action = 0;
			mSock.oUser[0].dol = 0;
			mSock.oUser[1].dol = 0;
			mDie.setText("D");
			BaseButton();
		}

		void InitGame()
		{
			checktime = 0;
			Mode = 2;
			PY = PX =0;
			if (mSock.socket == -1) {
				iVar = 1;
				uVar =0; 
				Turn = 0; }
			else if (mSock.cUser.name.equals(mSock.oUser[0].name)) {
				iVar=0;
				uVar=1;
				Turn = iVar;	}
			else if (mSock.cUser.name.equals(mSock.oUser[1].name)) {
				iVar=1;
				uVar=0;
				Turn = iVar; }
			else {
				iVar = 0;
				uVar = 1;
				Turn=iVar; }
			mSock.oUser[0].dol = 0;
			mSock.oUser[1].dol = 0;
			mTime.setText("000");
			mRestart.setText("R");
			if (mSock.cUser.stat == 4) mExit.setText("E"); 				// Exit Button
			else mExit.setText("X"); 										// Exit Button
			if (mSock.socket != -1) mSoundManager.play(1);	 				// GameStart Sound
			mChatArrayAdapter.clear();
			mGameArrayAdapter.clear();
			Over =0;
			show=0;
			InitGame(iVar);
			mSock.oUser[iVar].action = 0; 
			mSock.oUser[uVar].action = 0; 
			Cast=0;
			invalidate();
		}

		void GameAction(int mode)
		{
			switch(mode)
			{
			case 1:			// Undo
				if (mGameArrayAdapter.getCount() > 0)
				{
					mGameList.remove(mGameArrayAdapter.getCount()-1);
					mGameView.setItemChecked(mGameArrayAdapter.getCount()-1, true);
					mGameArrayAdapter.notifyDataSetChanged();
				}
				GoStep(3);
				Turn = 1 - Turn;
				BaseButton();
				if (iVar == Turn)
				{
					mUser1.setChecked(false);
					mUser2.setChecked(true);
				}
				else
				{
					mUser1.setChecked(true);
					mUser2.setChecked(false);
				}
				mSoundManager.play(2);
				mUndo.setText("U");
				InfoBar.setText("Undo Ok.");
				invalidate();
				checktime=0;
				Over = 0;
				break;
			case 2:			// Undo 요청
				if (mSock.cUser.stat != 4)
				{
					mUndo.setText("?");
					InfoBar.setText("Undo request.");
				}
				break;
			case 3:			// Time Over
				Turn = 1;
				Over = 1;
				checktime = 0;
				InfoBar.setText("Time Over End. (2 minute)");
				mSoundManager.play(2);
				BaseButton();
				if (iVar == Turn)
				{
					mUser1.setChecked(false);
					mUser2.setChecked(true);
				}
				else
				{
					mUser1.setChecked(true);
					mUser2.setChecked(false);
				}
				break;
			case 4:			// Count Request
				if (mSock.cUser.stat != 4)
				{
					mCount.setText("?");
					InfoBar.setText("Count request.");
				}
				break;
			case 5:			// Count Admit
				mCount.setText("C");
				mExit.setText("E");
				Count();
				break;
			case 6:			// 재시작 요청
				if (mSock.cUser.stat != 4)
				{
					mRestart.setText("?");
					InfoBar.setText("Restart request.");
				}
				break;
			case 7:			// 재시작 승인
				buff[0] = 10;
				buff[1] = 2;
				buff[2] = 1;
				buff[3] = 0;
				if (mSock.socket != -1) mSock.SendSock(buff);
				break;
			case 8:			// DieStone 요청
				if (mSock.cUser.stat != 4)
				{
					if (mDie.getText().equals("D"))
					{
						mDie.setText("?");
						InfoBar.setText("DieStone remove request.");
					}
				}
				break;
			case 9:			// DieStone 승인
				if (mSock.cUser.stat != 4)
				{
					mDie.setText("A");
					InfoBar.setText("Your DieStone click & Admit.");
				}
				break;
			}
		}

		void OutGame()
		{
			if (((mGameArrayAdapter.getCount()-1) > 9) && (mSock.oUser[iVar].action == 0))
			{
				buff[0] = 10;
				buff[1] = 3;
				buff[2] = 2;
				buff[3] = 0;
				if (mSock.socket != -1) mSock.SendSock(buff);
				mSock.cUser.gold--;
			}
			else
			{
				buff[0] = 10;
				buff[1] = 3;
				buff[2] = 1;
				buff[3] = 0;
				if (mSock.socket != -1) mSock.SendSock(buff);
			}
			mSock.cUser.room = -1;
			mStartGame.setText("");
			mUserArrayAdapter.clear();
			SetTab(1);
		}

		void GoView(int num)
		{
			for (int j=0;j<21;j++) for (int i=0;i<21;i++) Pan[j][i]=0;
			mSock.oUser[0].dol = 0;
			mSock.oUser[1].dol = 0;
			for (int i=0;i<num;i++) Onestep(i);
		}

		void GoStep(int mode)
		{
			int cnt;

			switch (mode)
			{
			case 0:
				mGameView.setItemChecked(0,true);
				mGameView.setSelection(0);
				GoView(1);
				break;
			case 1:
				cnt = mGameArrayAdapter.getCount();
				if (cnt < 1)
					return;
				cnt = mGameView.getCheckedItemPosition();
				if (cnt < 1) return;
				mGameView.setItemChecked(cnt-1, true);
				mGameView.setSelection(cnt-1);
				GoView(cnt);
				break;
			case 2:
				cnt = mGameArrayAdapter.getCount();
				if (cnt < 1)
					return;
				cnt = mGameView.getCheckedItemPosition();
				if (cnt > (mGameArrayAdapter.getCount() -2)) return;
				mGameView.setItemChecked(cnt+1, true);
				mGameView.setSelection(cnt+1);
				GoView(cnt+2);
				break;
			case 3:
				cnt = mGameArrayAdapter.getCount();
				if (cnt < 0)
					return;
				mGameView.setItemChecked(cnt-1, true);
				mGameView.setSelection(cnt-1);
				GoView(cnt);
				break;
			}
			invalidate();
		}

		void Onestep(int num)
		{
			int xx, yy, color, cnt = mGameArrayAdapter.getCount();
			if (cnt == 0) return;
			String	str = (String)mGameView.getItemAtPosition(num);
			String Cstr;
			Cstr = str.replaceAll("\\[", " ");
			Cstr = Cstr.replaceAll("]", " ");
			Cstr = Cstr.replaceAll("-", " ");
			Cstr = Cstr.replaceAll(",", " ");
			StringTokenizer st = new StringTokenizer(Cstr);
			StringUtils.atoi(st.nextToken());
			color = StringUtils.atoi(st.nextToken());
			xx = StringUtils.atoi(st.nextToken());
			yy = StringUtils.atoi(st.nextToken());
			if (color == 4)
			{
				cnt = PointStone(xx, yy,Pan[xx][yy]);
				if (Pan[xx][yy] == 1) mSock.oUser[1].dol += (cnt+1);
				if (Pan[xx][yy] == 2) mSock.oUser[0].dol += (cnt+1);
				Counts[xx][yy]=0;
				Pan[xx][yy]=0;
			}
			else
			{
				PX = xx; PY = yy;
				Pan[xx][yy] = color+1;
				if (xx != 0 && yy != 0) CheckXy(xx, yy, color+1);
			}
		} 

		void GetStep(String line)
		{
			String	Cstr;
			Cstr = line;
			Cstr = Cstr.replaceAll("\\[", " ");
			Cstr = Cstr.replaceAll("]", " ");
			Cstr = Cstr.replaceAll("-", " ");
			Cstr = Cstr.replaceAll(",", " ");

			StringTokenizer st = new StringTokenizer(Cstr);
			int xx, yy, cnt, who;
			cnt=StringUtils.atoi(st.nextToken());
			who=StringUtils.atoi(st.nextToken());
			xx = StringUtils.atoi(st.nextToken());
			yy = StringUtils.atoi(st.nextToken());
			if (who == 3)
			{
				if (Counts[xx][yy] == 4) Counts[xx][yy] = 0;
				else Counts[xx][yy] = 4;
				invalidate();
			}
			else
			{
				if (cnt == mGameArrayAdapter.getCount()) mGameList.add(line);
				mGameView.setItemChecked(mGameArrayAdapter.getCount()-1, true);
				if (xx == 0 && yy == 0)
				{
					Turn = 1 - Turn;
					checktime=0;
					BaseButton();
					mSoundManager.play(2);
				}
				else if (who == 4)
				{
					cnt = PointStone(xx, yy,Pan[xx][yy]);
					if (Pan[xx][yy] == 1) mSock.oUser[1].dol += (cnt+1);
					if (Pan[xx][yy] == 2) mSock.oUser[0].dol += (cnt+1);
					Counts[xx][yy]=0;
					Pan[xx][yy]=0;
					invalidate();
				}
				else
				{
					GoStep(3);
					Turn = 1 - Turn;
					Over = 0;
					checktime = 0;
					mSoundManager.play(2);
					BaseButton();
					invalidate();
				}
			}
		}

		void PointXy(int x, int y, int color)
		{
			int mc, yc, Count = 0;
			mc = color; yc = 2 - mc + 1; 

			if (x != 1  && Pan[x-1][y] != 0 && Pan[x-1][y] != mc)
			{
				lib = 0;
				Count += PointStone(x-1, y, yc);
			}
			if (x != 19  && Pan[x+1][y] != 0 && Pan[x+1][y] != mc)
			{
				lib = 0;
				Count += PointStone(x+1, y, yc);
			}
			if (y != 1  && Pan[x][y-1] != 0 && Pan[x][y-1] != mc)
			{
				lib = 0; 
				Count += PointStone(x, y-1, yc);
			}
			if (y != 19  && Pan[x][y+1] != 0 && Pan[x][y+1] != mc)
			{
				lib = 0;
				Count += PointStone(x, y+1, yc);
			}
			lib = 0; Count += PointStone(x, y, mc);
		}

		int PointStone(int xx, int yy,int color)
		{
			int Count = 1;
			lib=0; 
			for (int i=0;i<21;i++) for (int j=0;j<21;j++) Check[i][j]=false;
			Stack[Count][0]=xx;
			Stack[Count++][1]=yy;
			Check[xx][yy] = true;

			int end;
			if (Mode == 1) end = 19;
			else end = 11;
			while (Count > 1)
			{
				Count--;
				xx=Stack[Count][0];
				yy=Stack[Count][1];
				Check[xx][yy] = true;
				if (xx != 1) 
				{
					if (Pan[xx-1][yy] == 0 && !Check[xx-1][yy]) Check[xx-1][yy] = true;
					if (Pan[xx-1][yy] == color && !Check[xx-1][yy])
					{
						Stack[Count][0]=xx-1;
						Stack[Count++][1]=yy;
						lib++;
						Pan[xx-1][yy] = 0;
					}
				}
				if (xx != end) 
				{
					if (Pan[xx+1][yy] == 0 && !Check[xx+1][yy])
						Check[xx+1][yy] = true;
					if (Pan[xx+1][yy] == color && !Check[xx+1][yy])
					{
						Stack[Count][0]=xx+1;
						Stack[Count++][1]=yy;
						lib++;
						Pan[xx+1][yy] = 0; 
					}
				}
				if (yy != 1) 
				{
					if (Pan[xx][yy-1] == 0 && !Check[xx][yy-1])
						Check[xx][yy-1] = true;
					if (Pan[xx][yy-1] == color && !Check[xx][yy-1])
					{
						Stack[Count][0]=xx;
						Stack[Count++][1]=yy-1;
						lib++;
						Pan[xx][yy-1] = 0; 
					}
				}
				if (yy != end) 
				{
					if (Pan[xx][yy+1] == 0 && !Check[xx][yy+1])
						Check[xx][yy+1] = true;
					if (Pan[xx][yy+1] == color && !Check[xx][yy+1])
					{
						Stack[Count][0]=xx;
						Stack[Count++][1]=yy+1;
						lib++;
						Pan[xx][yy+1] = 0; 
					}
				}
			}
			return lib;
		}
		private int touchX, touchY, touchAction;
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			touchAction = event.getAction(); 

			if ((touchAction == MotionEvent.ACTION_UP || touchAction == MotionEvent.ACTION_DOWN) ||
				    	touchAction == MotionEvent.ACTION_MOVE)
			{
				touchX = (int)event.getX();
				touchY = (int)event.getY();

				// in die-stone admit mode touches mark stones instead of placing them
				if (mDie.getText().toString().equals("A"))
				{
					OnRButtonDown(touchAction, event);
				}
				else
				{
					OnLButtonDown(touchAction, event);
				}
				invalidate();
			}
			if (event.getPointerCount() < 2 && touchAction == MotionEvent.ACTION_UP) mTouch = 0;

			return true;
		}

		Drawable chess_bg;
		int Turn, Cast, Mode, Over, show, MovX, MovY, PX, PY, Move, mTouch, iVar, uVar, lib;
		int Pan[][],Counts[][],Stack[][];
		boolean Check[][];
		int Die[][];
	}
}
