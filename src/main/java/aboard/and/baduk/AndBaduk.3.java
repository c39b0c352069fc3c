package aboard.and.baduk;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class AndBaduk extends TabActivity implements TabHost.OnTabChangeListener {
	AndSock         mSock;
	SoundManager    mSoundManager;
	
	public Button   mStartGame;
	public ListView mGameView;
	public ArrayList<String> mGameList;
	public ArrayAdapter<String> mGameArrayAdapter;
	
	TextView InfoBar;
	int screenW;
	
	public CheckBox mUser1;
	public CheckBox mUser2;
	public ListAdapter mUserArrayAdapter;
	public Button mRestart;
	public Button mUndo;
	public Button mExit;
	
	public Button mFirst;
	public Button mPrev;
	public Button mNext;
	public Button mLast;
	
	public Button mPass;
	public Button mDie;
	public Button mCount;

	byte[] buff = new byte[1024];

	public class AndSound {
		MediaPlayer player;
		AudioManager mAudio;

		AndSound(Context con, int resid) {
			player = MediaPlayer.create(con, resid);
			mAudio = (AudioManager)getSystemService(AUDIO_SERVICE);
		}

		void play() {
            int ringerMode = mAudio.getRingerMode();   

            // Sound plays only in normal ringer mode; silent and vibrate stay quiet.
            switch (ringerMode) {   
                case AudioManager.RINGER_MODE_SILENT:   
                    break;   
                case AudioManager.RINGER_MODE_VIBRATE:   
                    break;   
                case AudioManager.RINGER_MODE_NORMAL:   
                	// Rewinding first makes a repeated call replay the whole clip.
                	player.seekTo(0);
                	player.start();
                    break;   
            } 
	    }
	}
	
	class DownThread extends Thread {
		String mAddr;
		String mResult;
		DownThread(String addr) { 
			mAddr = addr; 
			mResult = "";
			// Cleared here so a result left over from an earlier download cannot be taken as
			// success.
			find=0;
		}

		public void run() { 
			StringBuilder	html = new StringBuilder();
			URL url;
			HttpURLConnection conn;
			BufferedReader	br;
			String line;
			
			try {
			    url = new URL(mAddr);
			    conn = (HttpURLConnection) url.openConnection();
			    if (conn != null) {
			         // Connect timeout is 5000 ms; any failure or non-200 reply leaves mResult
			         // empty and find 0.
			         conn.setConnectTimeout(5000); 
			         conn.setUseCaches(false); 
			         if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			              br = new BufferedReader(new InputStreamReader(conn.getInputStream())); 
			              while(true) { 
			            	  line = br.readLine(); 
			                  if (line == null) break; 
			                  html.append(line + '\n'); 
			              }
			              br.close(); 
						  mResult = html.toString();
						  try {
							  File targetFile=new File("game.ini");
							  targetFile.delete();
			    		      FileOutputStream out = openFileOutput("game.ini",MODE_PRIVATE);
			    		      out.write(mResult.getBytes());
			    		      out.close();
			    		      find=1;
			    		  } 
						  catch(Exception e) {}
			         }
			         conn.disconnect(); 
			    }
			} catch(Exception e) {} 

			// The message is sent whether or not the download worked; the handler must read find,
			// which is 1 only after game.ini was written.
			mAfterDown.sendEmptyMessage(0); 
		}
	}

	int find;
	private File targetFile;
	class GameFilter implements FilenameFilter { 
	    @Override 
	    public boolean accept(File dir, String name) { 
	    	// The match is case-sensitive, so ".RSV" names are skipped.
	    	return (name.endsWith(".rsv"));
	    }
	}

	public class GameView extends View {
		Drawable chess_bg,chess_al;
		private Bitmap image,image2;
	    int pixels[]=new int[1000000];
		int space,show;
		int who,PX,PY;

		/**
		 * Board arrays use indices 1..19 for points, so row and column 0 and 20 form a border;
		 * Stack holds 361 = 19*19 entries.
		 */
		int Pan[][]=new int[21][21];
		int Counts[][]=new int[21][21];
		int Die[][]=new int[21][21];
		int Stack[][]=new int[361][2];

		boolean Check[][]=new boolean[21][21];
	
		int Mode,Turn=0;
		int Cast,lib,Over=0;
		int MovX,MovY,Move;
		int iVar,uVar;
	
		private int touchX=0;
		private int touchY=0;
		private int touchAction=-999;
		
		int mTouch=0;
		int PointX=0;
		int PointY=0;
		int interval,imageWidth, imageHeight;

		public GameView(Context context) {
			super(context);
			
			chess_bg = getResources().getDrawable(R.drawable.baduk_bg); 
			chess_al = getResources().getDrawable(R.drawable.baduk_al);

			Activity ac = (Activity)this.getContext();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			ac.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// No density scaling, so bitmap pixels match the resource and the blue test below sees
			// exact colours.
			opts.inScaled = false;
			opts.inDensity = displayMetrics.densityDpi;
			
			image = BitmapFactory.decodeResource(getResources(),R.drawable.baduk_al, opts);
			int w=image.getWidth();
			int h=image.getHeight();
			int[] pixels = new int[w*h];
			image.getPixels(pixels, 0, w, 0, 0, w, h);
			// pure blue pixels become transparent
			for(int i=0; i<pixels.length; i++)
				if(pixels[i]==Color.rgb(0, 0, 255)) pixels[i]=0;
			image2 = Bitmap.createBitmap(pixels, 0, w, w, h, Bitmap.Config.ARGB_8888);
			
			// Both players' win and loss counts start at zero for every new view.
			mSock.oUser[0].win=0;
			mSock.oUser[0].lose=0;
			mSock.oUser[1].win=0;
			mSock.oUser[1].lose=0;
			
			show=0;
			// A point spacing of one fourteenth of the screen width, e.g. 480 pixels gives 34.
			space=(screenW/14);
			InitGame();

			mRestart.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                	if(mSock.socket==-1) {
						InfoBar.setText("Game Start...");
						// Mode becomes 1 from any value except 1, which becomes 2.
						if(Mode!=1) Mode=1; else Mode=2;
						
						// The board and list are reset only when moves have been played.
						if(mGameArrayAdapter.getCount()!=0) {
							InitGame(1);
	                		mGameArrayAdapter.clear();
	                		
	                		iVar=1;
	                		Turn=0;
	                		mUser1.setText("White");
	                		mUser2.setText("Black");
	                		
	                		mSock.oUser[iVar].action=0;
	                		mSock.oUser[uVar].action=0;
	                		mSock.oUser[iVar].act=0;
	                		mSock.oUser[uVar].act=0;
	                		
	                		mUser1.setChecked(false);
							mUser2.setChecked(true);
	                		invalidate();
						}
						
                	} else if(mSock.cUser.stat!=4 && mGameArrayAdapter.getCount()!=0) {
                		// Online the button text carries the state: "R" idle, "r" our request is
                		// waiting, "?" the opponent asked and a press accepts.
                		String Cstr=mRestart.getText().toString();
                		if(Cstr.equals("r")) return;
                		
                		if(Cstr.equals("R")) {
                			mRestart.setText("r");
                			// Each command is two bytes followed by a zero; 0x12 0x06 asks for a
                			// restart and 0x12 0x07 accepts one.
                			buff[0]=0x12; buff[1]=0x06; buff[2]=0;
		                    if(mSock.socket!=-1) mSock.SendSock(buff);
		                    InfoBar.setText("Game Restart Request.");
		                    
                		} else if(Cstr.equals("?")) {
                			mRestart.setText("R");
                			buff[0]=0x12; buff[1]=0x07; buff[2]=0;
		                    if(mSock.socket!=-1) mSock.SendSock(buff);
		                    InfoBar.setText("Game Restart Ok.");
                		}
                	}
                }
            });
			
			mUndo.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                	if(mGameArrayAdapter.getCount()==0) return;

                	if(mSock.socket==-1) {
                		if(mGameArrayAdapter.getCount()>0) {
                			// The last record is dropped and GoStep(3) replays the shortened list
                			// to rebuild the board.
                			mGameList.remove(mGameArrayAdapter.getCount()-1);
                			mGameView.setItemChecked(mGameArrayAdapter.getCount()-1,true);
                			mGameArrayAdapter.notifyDataSetChanged();
                		}
                		
                		InfoBar.setText("Undo process.");
            			GoStep(3);
            			for(int i=1; i<20; i++) {
            				for(int j=1; j<20; j++) if(Counts[i][j]!=0) Counts[i][j]=0;
            			}

                		iVar=1-iVar;
            			Move=-1;
            			// With no moves left the first player (iVar 1) is to move again.
            			if(mGameArrayAdapter.getCount()==0) iVar=1;
            			
		                mSock.oUser[iVar].action=0;
                		mSock.oUser[uVar].action=0;
                		mSock.oUser[iVar].act=0;
                		mSock.oUser[uVar].act=0;
                		mSock.cUser.stat=0;
                		
                		if(iVar==1) {
                			mUser1.setChecked(false);
							mUser2.setChecked(true);
                		} else {
                			mUser1.setChecked(true);
							mUser2.setChecked(false);
                		}
                		
                	} else {
                		// Online undo works only in state 3 and not once counting has set Exit to
                		// "E".
                		if(mSock.cUser.stat!=3 || mExit.getText().toString().equals("E")) return;
                		String Cstr=mUndo.getText().toString();
                		if(Cstr.equals("u")) return;

	                	// "?" means the opponent asked; accepting is refused while Turn is 0, and
	                	// a new request is refused while Turn is 1.
	                	if(Cstr.equals("?")) {
	                		if(Turn==0) return;
	                		mUndo.setText("U");
		                    buff[0]=0x12; buff[1]=0x01; buff[2]=0;
		                    if(mSock.socket!=-1) mSock.SendSock(buff);
	                	} else {
	                		if(Turn==1) return;
	                		mUndo.setText("u");
		                    buff[0]=0x12; buff[1]=0x02; buff[2]=0;
		                    if(mSock.socket!=-1) mSock.SendSock(buff);
		                    InfoBar.setText("Undo request.");
		                }
                	}
                }
            });
            
			mExit.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                	if(mSock.socket == -1) {
                		SetTab(0);
                		return;
                	}
                	
                	String Cstr=mExit.getText().toString();
                	// "E" leaves the room with command 0x0c and clears the score; any other text
                	// quits the game through OutGame.
                	if(Cstr.charAt(0) == 'E') {
                		mStartGame.setText("");
                		mUserArrayAdapter.clear();
                		SetTab(1);
	                    buff[0]=0x0c; buff[1]=0; if(mSock.socket!=-1) mSock.SendSock(buff);
	                    
	                    mSock.cUser.stat=0;
	                    mSock.oUser[0].win=0;
						mSock.oUser[0].lose=0;
						mSock.oUser[1].win=0;
						mSock.oUser[1].lose=0;

                	} else OutGame();
                }
            });
			
			mFirst.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
					GoStep(0); invalidate();      
                }
            });
			
			mPrev.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
					GoStep(1); invalidate();
                }
            });
			
			mNext.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
					GoStep(2); invalidate(); 
                }
            });
			
			mLast.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
					GoStep(3); invalidate();
                }
            });
			
			mPass.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
					OnePass();
                }
            });
			
			mDie.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                	String Cstr;
                	
                	if(mSock.socket == -1) {
                		Cstr=mDie.getText().toString();
                		if(Cstr.equals("D")) {
	                		mDie.setText("A");
	                		InfoBar.setText("Your DieStone click & Admit.");
                		}

	                    // Cstr still holds the text from before the press, so a "D" press sets "A"
	                    // above but does not fall into this branch and admit at once.
	                    if(Cstr.equals("A")) {
	                    	mDie.setText("D");
	                    	InfoBar.setText("");
	                    	Admit();
	                    }
                		
                	} else {
                		if(mSock.cUser.stat==4) return;
                		if(mGameArrayAdapter.getCount()==0) return;
                		
                		Cstr=mDie.getText().toString();
                		if(Cstr.equals("D")) {
                			mDie.setText("d");
                			buff[0]=0x12; buff[1]=0x08; buff[2]=0;
		                    if(mSock.socket!=-1) mSock.SendSock(buff);
		                    InfoBar.setText("DieStone remove request.");
                		}
                		
                		if(Cstr.equals("?")) {
	                		mDie.setText("A");
	                		buff[0]=0x12; buff[1]=0x09; buff[2]=0;
		                    if(mSock.socket!=-1) mSock.SendSock(buff);
	                		InfoBar.setText("Your DieStone click & Admit.");
		                }
		                if(Cstr.equals("A")) {
		                	// Admitting needs the board at the last move, so a history view is
		                	// moved there first.
		                	if(mGameArrayAdapter.getCount()!=(mGameView.getCheckedItemPosition()+1)) GoStep(3);
		                	mDie.setText("D");
		                	InfoBar.setText("");
		                	Admit();
		                }
                	}
                }
            });
			
			mCount.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
					if(mSock.socket == -1) {
						Count(); invalidate();
					} else {
						String Cstr=mCount.getText().toString();
						if(Cstr.equals("c")) return;
						
                		if(Cstr.equals("C")) {
                			mCount.setText("c");
                			InfoBar.setText("Game count request.");
		                    ZipCount(0);
                		} else if(Cstr.equals("?")) {
		                	// Accepting a count also sets Exit to "E", which blocks further online
		                	// undo.
		                	if(mGameArrayAdapter.getCount()!=(mGameView.getCheckedItemPosition()+1)) GoStep(3);
		                	mCount.setText("C"); mExit.setText("E");
		                	ZipCount(1);
		                }
					}
                }
            });
		}
		
		void Admit() {
        	for(int i=1; i<20; i++) for(int j=1; j<20; j++) {
				// Offline every marked point is recorded; online only points holding this player's
				// own stones, since stone values are iVar+1.
				if(Counts[j][i]==4 && (mSock.socket==-1 || Pan[j][i]==iVar+1)) {
					// The record index is the list size before adding, e.g. 12 entries and point
					// j=3, i=16 give "[0012][4][03,16]".
					String temp=String.format("[%04d][4][%02d,%02d]",
						mGameArrayAdapter.getCount(),j,i);
					mGameList.add(temp);
					mGameView.setItemChecked(mGameArrayAdapter.getCount()-1,true);
					mGameView.setSelection(mGameArrayAdapter.getCount()-1);
					if(mSock.socket!=-1) mSock.SendSockByte(String.format("%c%s",0x10,temp));
				}
			}
            
			GoStep(3);
            invalidate();
        }
        
        void ZipCount(int mode) {
        	if(mode==0) {
        		buff[0]=0x12; buff[1]=0x04; buff[2]=0;
            	if(mSock.socket!=-1) mSock.SendSock(buff);
        	}

        	// Only the accepting side counts locally right after sending 0x12 0x05.
        	if(mode==1) {
        		buff[0]=0x12; buff[1]=0x05; buff[2]=0;
            	if(mSock.socket!=-1) mSock.SendSock(buff);
            	Count();
        	}
        }
        
        void OnePass() {
			// Online a pass is refused while Turn is 0, in state 4, or while an action for this
			// player is pending.
			if(mSock.socket != -1 && Turn==0) return;
			if(mSock.cUser.stat == 4) return;
            if(mSock.oUser[iVar].action != 0) return;
            
            // If the list is showing an earlier move, the board is first brought to the last move
            // so the pass follows the real game.
            if(mGameArrayAdapter.getCount()!=(mGameView.getCheckedItemPosition()+1)) GoStep(3);
			// A pass is stored at 00,00, a border point that the 1..19 loops never hold a stone
			// on.
			String temp=String.format("[%04d][%d][00,00]",
					mGameArrayAdapter.getCount(),iVar);
			mGameList.add(temp);
			mGameView.setItemChecked(mGameArrayAdapter.getCount()-1,true);
			mGameView.setSelection(mGameArrayAdapter.getCount()-1);
			if(mSock.socket != -1) mSock.SendSockByte(String.format("%c%s",0x10,temp));

            // Offline one device plays both sides, so the player flips too; online only Turn
            // flips.
            if(mSock.socket == -1) iVar=1-iVar;
			Turn=1-Turn;
			
			mSoundManager.play(2);
			BaseButton();

			if(mSock.socket == -1) {
				if(Turn==0) {
					mUser1.setChecked(false);
					mUser2.setChecked(true);
				} else {
					mUser1.setChecked(true);
					mUser2.setChecked(false);
				}

			} else {
				// Online the checkboxes follow whether it is this player's turn, offline they
				// follow Turn alone.
				if(iVar==Turn) {
					mUser1.setChecked(false);
					mUser2.setChecked(true);
				} else {
					mUser1.setChecked(true);
					mUser2.setChecked(false);
				}
			}	
		}
	}
}
