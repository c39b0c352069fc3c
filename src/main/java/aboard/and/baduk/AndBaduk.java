package aboard.and.baduk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import com.mocoplex.adlib.AdlibAdViewContainer;
import com.mocoplex.adlib.AdlibConfig;
import com.mocoplex.adlib.AdlibManager;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Pattern;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

@SuppressWarnings("deprecation")
public class AndBaduk extends TabActivity implements TabHost.OnTabChangeListener
{
	TabHost mTabHost = null;
	public CheckBox mUser1;
	public CheckBox mUser2;
	public Button mRoomA;
	public Button mRoomB;
	public Button mRoomC;
	public Button mRoomD;
	public Button mRoomE;
	public Button mRoomF;
	public Button mRoomG;
	public Button mRoomH;
	public Button mRoomI;
	public Button mRoomJ;
	public RadioButton mMaster;
	public RadioButton mMiddle;
	public RadioButton mNovice;
	public Button mStartGame;
	Dialog dialog;

	public Button mSave;
	public Button mELoad;
	public Button mESave;
	public Button mLoad;
	public Button mRestart;
	public Button mUndo;
	public Button mExit;
	public Button mFirst;
	public Button mPrev;
	public Button mNext;
	public Button mLast;
	public Button mTime;
	public Button mPass;
	public Button mDie;
	public Button mCount;

	public Button mChatSend;
	public Button mLogOut;
	public Button mConnect;
	public Button mRegister;
	public Button mStartView;

	private EditText mPW;
	private EditText mID;
	private Spinner  mChatSpin;
	private EditText mChatEdit;

	public ListView  mUserView;
	public ListView  mChatView;
	public ListView  mGameView;
	public ListView  mWatchView;

	public ListAdapter mUserArrayAdapter;
	public ArrayAdapter<String> mChatArrayAdapter;
	public ArrayAdapter<String> mGameArrayAdapter;
	public ArrayAdapter<String> mWatchArrayAdapter;

	public ArrayList<String> mWatchList;
	public ArrayList<String> mChatList;
	public ArrayList<String> mGameList;
	public ArrayList<String> mUserList;

	TextView GameTab;
	TextView InfoBar;
	String          Lang;

	int screenW,screenH;
	int screen = 0;
	ViewGroup.LayoutParams lp;

	AndSock mSock;
	private Handler mHandler = null;
	GameView vw;
	SoundManager mSoundManager;

	public TextView IDSave;
	public TextView PWSave;
	public TextView LoginSave;

	long Time;
	long Time10;
	long BaseTime;
	long PingTime;
	int Running;
	int soundIndex = 0;
	int Button_Enable = 1;
	int cTab = 0;
	DownThread mThread;
	ProgressDialog mProgress;
	PowerManager.WakeLock wl;
	int			checktime;

    public class ListAdapter extends ArrayAdapter<String> {

        private ArrayList<String> items;

		public ListAdapter(Context context, int textViewResourceId, ArrayList<String> items) 
        {
                super(context, textViewResourceId, items);
                this.items = items;
        }
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		        View v = convertView;
		        if (v == null) {
		            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		            v = vi.inflate(R.layout.row, null);
		        }
		        String p = items.get(position);
		        if (p != null) {
		                TextView tt = (TextView) v.findViewById(R.id.ListText);
		                if (tt != null) {
		                      tt.setText(p);                            
		                }
		        }
		        return v;
		}
    }

	byte[] buff = new byte[1024];

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    
	    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	    StrictMode.setThreadPolicy(policy);
	    
	    screen = getDeviceDisplay(); 
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    setContentView(R.layout.main);
	
	    bindService(new Intent(this, AndService.class), mConnection, Context.BIND_AUTO_CREATE);
	    startService(new Intent(this, AndService.class));

	    InfoBar = (TextView)findViewById(R.id.InfoBar);

	    Running = 0;
	    soundIndex = 0;

	    mSoundManager = new SoundManager( getApplicationContext() );
	    mSoundManager.create();
	    mSoundManager.load(soundIndex++, R.raw.s_win);
	    mSoundManager.load(soundIndex++, R.raw.s_change);
	    mSoundManager.load(soundIndex++, R.raw.s_al);
	    mSoundManager.load(soundIndex++, R.raw.s_check);

	    Lang  = this.getResources().getString(R.string.LANG);
	    mSock = new AndSock(this);

	    mConnect = (Button) findViewById(R.id.Connect);
	    lp = mConnect.getLayoutParams();
	    lp.width = screenW*2/3;
	    mConnect.setLayoutParams(lp);

	    mRegister = (Button) findViewById(R.id.Register);
	    lp = mRegister.getLayoutParams();
	    lp.width = screenW*2/3;
	    mRegister.setLayoutParams(lp);

	    mID = (EditText) findViewById(R.id.ID_NAME);
	    lp = mID.getLayoutParams();
	    lp.width = screenW*2/3;
	    mID.setLayoutParams(lp);

	    mPW = (EditText) findViewById(R.id.ID_PASS);
	    lp = mPW.getLayoutParams();
	    lp.width = screenW*2/3;
	    mPW.setLayoutParams(lp);

	    mPW.setOnEditorActionListener(new TextView.OnEditorActionListener()
	    {
	    	@Override
	    	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	    	{
	    	    boolean handled = false;
	    	    if( event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
	    	    { 
	    	    	if(mID.getText().toString().length() > 1 && mPW.getText().toString().length() > 1 )
	    	    	{
	    	    		if (mSock.socket != -1) return handled;
	    	    		if (Pattern.matches("^[a-zA-Z0-9]+$", mID.getText().toString()) == false) { makeToast("ID: 2~14 AlphaNumeric");mID.setText("");return handled; }
	    	    		if (Pattern.matches("^[a-zA-Z0-9]+$", mPW.getText().toString()) == false) { makeToast("PW: 2~14 AlphaNumeric");mPW.setText("");return handled; }
	    				mConnect.setEnabled(false);
	    				Button_Enable = 0;
	    	    		GameConnect(mID.getText().toString(),mPW.getText().toString(),1);
	    	    		
	    	    	}

		    		mID.setText("");
		    		mPW.setText("");
		            handled = true;
	    	    }
    	        return handled;
	    	}
		});
	    
	    IDSave = (TextView) findViewById(R.id.IDSave);
	    IDSave.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {

	    		mID.setText(SharedPreference.getSharedPreference(getApplicationContext(),"ID"));
	    	}
	    });	
	    
	    PWSave = (TextView) findViewById(R.id.PWSave);
	    PWSave.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {

	    		mPW.setText(SharedPreference.getSharedPreference(getApplicationContext(),"PW"));
	    	}
	    });	
	    
	    LoginSave = (TextView) findViewById(R.id.LoginSave);
	    LoginSave.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {

	    		makeToast("Login ID&PW Saved.");
	    		SharedPreference.putSharedPreference(getApplicationContext(), "ID", mID.getText().toString());
	    		SharedPreference.putSharedPreference(getApplicationContext(), "PW", mPW.getText().toString());
	    	}
	    });	
	    
	    mMaster = (RadioButton)findViewById(R.id.Master);
	    mMaster.setOnClickListener( new android.view.View.OnClickListener() 
	    {
	    	public void onClick(View v) 
	    	{
	    		if (mSock.socket != -1)
	    		{
					if (mSock.cUser.rank < 10) {
						InfoBar.setText("Master Room is 9k over.");
					} else {
						InfoBar.setText("Welcome! Master Room.");
						mSock.cUser.level = 0;
						mSock.cUser.stat  = 0;
						mSock.cUser.room  = -1;
						
						buff[0] = (byte)20;
						buff[1] = (byte)0;
						if (mSock.socket != -1) mSock.SendSock(buff);

						buff[0] = (byte)3;
						buff[1] = (byte)1;
						buff[2] = (byte)0;
						if (mSock.socket != -1) mSock.SendSock(buff);
						
					}		
	    		}
			}

        });

        mMiddle = (RadioButton)findViewById(R.id.Middle);
        mMiddle.setOnClickListener( new android.view.View.OnClickListener() 
        	{
        	 	public void onClick(View v) 
        	 	{
        	 		if (mSock.socket != -1)
        	 		{
						if (mSock.cUser.rank < 1) {
							InfoBar.setText("Middle Room is 19k over.");
						} else {
							InfoBar.setText("Welcome! Middle Room.");
							mSock.cUser.level = 1;
							mSock.cUser.stat  = 0;
							mSock.cUser.room  = -1;

							buff[0] = (byte)20;
							buff[1] = (byte)0;
							if (mSock.socket != -1) mSock.SendSock(buff);
							
							buff[0] = (byte)3;
							buff[1] = (byte)2;
							buff[2] = (byte)0;
							if (mSock.socket != -1) mSock.SendSock(buff);
						}		        	 			
        	 		}
				}

            });

        mNovice = (RadioButton)findViewById(R.id.Novice);
        mNovice.setOnClickListener( new android.view.View.OnClickListener() 
        	{
        	 	public void onClick(View v) 
        	 	{
        	 		if (mSock.socket != -1)
        	 		{
						{
							InfoBar.setText("Welcome! Novice Room.");
							mSock.cUser.level = 2;
							mSock.cUser.stat  = 0;
							mSock.cUser.room  = -1;

							buff[0] = (byte)20;
							buff[1] = (byte)0;
							if (mSock.socket != -1) mSock.SendSock(buff);
							
							buff[0] = (byte)3;
							buff[1] = (byte)3;
							buff[2] = (byte)0;
							if (mSock.socket != -1) mSock.SendSock(buff);
						}		        	 			
	    			}
				}

            });
        mRoomA = (Button)findViewById(R.id.RoomA);
        mRoomA.setOnClickListener( new android.view.View.OnClickListener() 
        	{
				public void onClick(View v) {
					
					if (mSock.socket != -1)
					{
						InfoBar.setText("Channel A");
						mSock.cUser.room = mSock.cUser.level*10 + 1;

						buff[0] = (byte)4;
						buff[1] = (byte)mSock.cUser.room;
						buff[2] = (byte)0;
						
						if (mSock.socket != -1) mSock.SendSock(buff);
						CheckRadioButton();
					}
				}
            });
        mRoomB = (Button)findViewById(R.id.RoomB);
        mRoomB.setOnClickListener( new android.view.View.OnClickListener() 
        	{
				public void onClick(View v) {
					
					if (mSock.socket != -1)
					{
						InfoBar.setText("Channel B");
						mSock.cUser.room  = mSock.cUser.level*10 + 2;

						buff[0] = (byte)4;
						buff[1] = (byte)mSock.cUser.room;
						buff[2] = (byte)0;
						
						if (mSock.socket != -1) mSock.SendSock(buff);
						CheckRadioButton();
					}
				}
            });
        mRoomC = (Button)findViewById(R.id.RoomC);
        mRoomC.setOnClickListener( new android.view.View.OnClickListener() 
        	{
				public void onClick(View v) {
					
					if (mSock.socket != -1)
					{
						InfoBar.setText("Channel C");
						mSock.cUser.room  = mSock.cUser.level*10 + 3;

						buff[0] = (byte)4;
						buff[1] = (byte)mSock.cUser.room;
						buff[2] = (byte)0;
						
						if (mSock.socket != -1) mSock.SendSock(buff);
						CheckRadioButton();
					}
				}
            });
        mRoomD = (Button)findViewById(R.id.RoomD);
        mRoomD.setOnClickListener( new android.view.View.OnClickListener() 
        	{
				public void onClick(View v) {
					
					if (mSock.socket != -1)
					{
						InfoBar.setText("Channel D");
						mSock.cUser.room  = mSock.cUser.level*10 + 4;
						buff[0] = (byte)4;
						buff[1] = (byte)mSock.cUser.room;
						buff[2] = (byte)0;
						
						if (mSock.socket != -1) mSock.SendSock(buff);
						CheckRadioButton();
					}
				}
            });
        mRoomE = (Button)findViewById(R.id.RoomE);
        mRoomE.setOnClickListener( new android.view.View.OnClickListener() 
        	{
				public void onClick(View v) {
					
					if (mSock.socket != -1)
					{
						InfoBar.setText("Channel E");
						mSock.cUser.room = mSock.cUser.level*10 + 5;
						buff[0] = (byte)4;
						buff[1] = (byte)mSock.cUser.room;
						buff[2] = (byte)0;
						
						if (mSock.socket != -1) mSock.SendSock(buff);						
						CheckRadioButton();
					}
				}
            });
        mRoomF = (Button)findViewById(R.id.RoomF);
        mRoomF.setOnClickListener( new android.view.View.OnClickListener() 
        	{
				public void onClick(View v) {
					
					if (mSock.socket != -1)
					{
						InfoBar.setText("Channel F");
						mSock.cUser.room  = mSock.cUser.level*10 + 6;
						buff[0] = (byte)4;
						buff[1] = (byte)mSock.cUser.room;
						buff[2] = (byte)0;
						
						if (mSock.socket != -1) mSock.SendSock(buff);						
						CheckRadioButton();
					}
				}
            });
        mRoomG = (Button)findViewById(R.id.RoomG);
        mRoomG.setOnClickListener( new android.view.View.OnClickListener() 
        	{
				public void onClick(View v) {
					
					if (mSock.socket != -1)
					{
						InfoBar.setText("Channel G");
						mSock.cUser.room  = mSock.cUser.level*10 + 7;
						buff[0] = (byte)4;
						buff[1] = (byte)mSock.cUser.room;
						buff[2] = (byte)0;
						
						if (mSock.socket != -1) mSock.SendSock(buff);												
						CheckRadioButton();
					}
				}
            });
        mRoomH = (Button)findViewById(R.id.RoomH);
        mRoomH.setOnClickListener( new android.view.View.OnClickListener() 
        	{
				public void onClick(View v) {
					
					if (mSock.socket != -1)
					{
						InfoBar.setText("Channel H");
						mSock.cUser.room  = mSock.cUser.level*10 + 8;
						buff[0] = (byte)4;
						buff[1] = (byte)mSock.cUser.room;
						buff[2] = (byte)0;
						
						if (mSock.socket != -1) mSock.SendSock(buff);												
						CheckRadioButton();
					}
				}
            });
        mRoomI = (Button)findViewById(R.id.RoomI);
        mRoomI.setOnClickListener( new android.view.View.OnClickListener() 
        	{
				public void onClick(View v) {
					
					if (mSock.socket != -1)
					{
						InfoBar.setText("Channel I");
						mSock.cUser.room  = mSock.cUser.level*10 + 9;
						buff[0] = (byte)4;
						buff[1] = (byte)mSock.cUser.room;
						buff[2] = (byte)0;
						
						if (mSock.socket != -1) mSock.SendSock(buff);												
						CheckRadioButton();
					}
				}
            });
        mRoomJ = (Button)findViewById(R.id.RoomJ);
        mRoomJ.setOnClickListener( new android.view.View.OnClickListener() 
        	{
				public void onClick(View v) {
					
					if (mSock.socket != -1)
					{
						InfoBar.setText("Channel J");
						mSock.cUser.room  = mSock.cUser.level*10 + 10;
						buff[0] = (byte)4;
						buff[1] = (byte)mSock.cUser.room;
						buff[2] = (byte)0;
						
						if (mSock.socket != -1) mSock.SendSock(buff);												
						CheckRadioButton();
					}
				}
            });



        mStartGame = (Button)findViewById(R.id.StartGame);
	    mStartGame.setOnClickListener( new android.view.View.OnClickListener() 
	    {
	    	public void onClick(View v) 
	    	{
	    		if (mSock.cUser.room < 1)
	    		{
    				InfoBar.setText("Please select Channel.");
	    		}
	    		else
	    		{
    	    		buff[0] = (byte)5;
    				buff[1] = (byte)0;
		    		if (mSock.socket != -1) mSock.SendSock(buff);	    				    			
	    		}

			}            
      });
	    
        mWatchList = new ArrayList<String>();
        mWatchArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice , mWatchList);

        dialog = new Dialog(AndBaduk.this);
        dialog.setContentView(R.layout.dialog);
        dialog.setTitle("Game  List" );
        dialog.setCancelable(true);

        mWatchView = (ListView) dialog.findViewById(R.id.list);
        mWatchView.setAdapter(mWatchArrayAdapter);
        mWatchView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mWatchView.setItemsCanFocus(true);

        mWatchView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

        	public void onItemClick(AdapterView parent, View view, int position, long id) {
			} 
        });
        
        Button mWatch = (Button) dialog.findViewById(R.id.Watch);
        mWatch.setOnClickListener( new android.view.View.OnClickListener() {
			public void onClick(View v) {
				
				int num = mWatchView.getCheckedItemPosition();
				if (num == ListView.INVALID_POSITION) {
					dialog.dismiss();
				} else {						
					String Cstr = (String)mWatchView.getItemAtPosition(num);
					
					if (Cstr.equals("")) {
						dialog.dismiss();
					} else {
						Cstr = Cstr.replaceAll("\\[", " ");
						Cstr = Cstr.replaceAll("]", " ");
						Cstr = Cstr.replaceAll("-", " ");
						Cstr = Cstr.replaceAll(",", " ");
						Cstr = Cstr.replaceAll("/", " ");
						StringTokenizer st = new StringTokenizer(Cstr);
						
						num = StringUtils.atoi(st.nextToken());
						int Baduk = StringUtils.atoi(st.nextToken());

						if (Baduk < 7) {
		    				buff[0] = (byte)21;
		    				buff[1] = (byte) num;
		    				buff[2] = 0;
				    		if (mSock.socket != -1) mSock.SendSock(buff);				

		    				dialog.dismiss();
						}
					}
				}
			}            
		});

        Button mClose = (Button) dialog.findViewById(R.id.Close);
        mClose.setOnClickListener( new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}            
		});        
        
        mStartView = (Button)findViewById(R.id.StartView);
	    mStartView.setOnClickListener( new android.view.View.OnClickListener() 
	    	{
				public void onClick(View v)
				{
					mSock.cUser.stat  = 0;
					mSock.cUser.room  = -1;
					
					buff[0] = (byte)20;
					buff[1] = (byte)0;
		    		if (mSock.socket != -1) mSock.SendSock(buff);			
					dialog.show();
				}            
	      });

	    mLogOut = (Button)findViewById(R.id.LogOut);
	    mLogOut.setOnClickListener( new android.view.View.OnClickListener() 
	    	{
	    		public void onClick(View v) 
	    		{
	    			mSock.cUser.stat  = 0;
	    			mSock.cUser.room  = -1;

	    			if (mSock.socket != -1) {
	    				buff[0] = (byte)14;
	    				buff[1] = (byte)0;
		    			if (mSock.socket != -1) mSock.SendSock(buff);	    				

		    			mSock.CloseMsg(mSock.socket);
	    			}
	    			
	    			SetTab(0);
	    		}
            });
        
	    
        mUser1 = (CheckBox) findViewById(R.id.User1);
		mUser1.setOnClickListener( new android.view.View.OnClickListener() 
	    {
	    	public void onClick(View v) 
	    	{
    			InfoBar.setText(" User1 : " + mUser1.getText());
	    		if(mUser1.isChecked()) {
	    			mUser1.setChecked(false);
	    	    } else { 
	    			mUser1.setChecked(true);
	    	    }
	    		
	    		if (mSock.socket != -1) 
	    		{
	    			InfoBar.setText(String.format("%s : %02dg  %02d-%02d-%02d @%s ",
	    					mSock.Rank(mSock.oUser[0].level),
	    					mSock.oUser[0].gold,
	    					mSock.oUser[0].win,
	    					mSock.oUser[0].lose,
	    					mSock.oUser[0].disc,
	    					mSock.oUser[0].name));

	    		} 
			}
      });
		
        mUser2 = (CheckBox) findViewById(R.id.User2);
	    mUser2.setOnClickListener( new android.view.View.OnClickListener() {
	    	public void onClick(View v) 
	    	{
    			InfoBar.setText(" User2 : " + mUser2.getText());
	    		if(mUser2.isChecked()) {
	    			mUser2.setChecked(false);
	    		} else { 
	    			mUser2.setChecked(true);
	    	    }
	    		
  	    		if (mSock.socket != -1) {
	    			InfoBar.setText(String.format("%s : %02dg  %02d-%02d-%02d @%s ",
	    					mSock.Rank(mSock.oUser[1].level),
	    					mSock.oUser[1].gold,
	    					mSock.oUser[1].win,
	    					mSock.oUser[1].lose,
	    					mSock.oUser[1].disc,
	    					mSock.oUser[1].name));
  	    		}  
			}
      });
        
	    mUser2.setChecked(true);


	    mRestart = (Button) findViewById(R.id.Restart);
	    mUndo    = (Button) findViewById(R.id.Undo);
	    mExit    = (Button) findViewById(R.id.Exit);
	    mFirst   = (Button) findViewById(R.id.First);
	    mPrev    = (Button) findViewById(R.id.Prev);
	    mNext    = (Button) findViewById(R.id.Next);
	    mLast    = (Button) findViewById(R.id.Last);
	    mTime    = (Button) findViewById(R.id.Time);
	    mPass    = (Button) findViewById(R.id.Pass);
	    mDie     = (Button) findViewById(R.id.Die);
	    mCount   = (Button) findViewById(R.id.Count);

	    mTabHost = this.getTabHost();
	    mTabHost.addTab(mTabHost.newTabSpec("tab_1").setIndicator("Login").setContent(R.id.tab1));
	    mTabHost.addTab(mTabHost.newTabSpec("tab_2").setIndicator("Wait" ).setContent(R.id.tab2));
	    mTabHost.addTab(mTabHost.newTabSpec("tab_3").setIndicator("Chat" ).setContent(R.id.tab3));
	    mTabHost.addTab(mTabHost.newTabSpec("tab_4").setIndicator("Game" ).setContent(R.id.tab4));
	    mTabHost.addTab(mTabHost.newTabSpec("tab_5").setIndicator("View" ).setContent(R.id.tab5));

	    SetTab(0);

	    for(int i=0;i<mTabHost.getTabWidget().getChildCount();i++) 
	    {
	        if ( screen == 0) {
	        	mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 30;
	        	InfoBar.setTextSize(8);
	        }else if (screen == 1) {
	        	mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 60;
	        } else {
	        	mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height*2/3;
	        } 	
	    }	

	    GameTab = (TextView) mTabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.title);
	    mTabHost.setOnTabChangedListener(this);
	    	
	    Locale locale = getResources().getConfiguration().locale;
        if (locale.getLanguage().equals("ko") ) { 
        	AdlibMan = new AdlibManager("YOUR_ADLIB_KEY_KO");
        	Log.i("Locale", "ko");
        } else { 
        	AdlibMan = new AdlibManager("YOUR_ADLIB_KEY_EX");
        	Log.i("Locale", "ex");
        }

		AdlibMan.onCreate(this);
		initAds();
		setAdsContainer(R.id.ads);

	    Time10 = PingTime = BaseTime = SystemClock.elapsedRealtime();

	    if (mHandler == null) {
	    	mHandler = new Handler();
	    	mHandler.postDelayed(mTask, 100);
	    } else {
	    	mHandler.removeCallbacks(mTask);
	    	mHandler = null;
	    }

	    mConnect.setOnClickListener( new android.view.View.OnClickListener() 
	    {
			public void onClick(View v) {
	    		
	    		if (mID.getText().toString().length() > 1 && mPW.getText().toString().length() > 1)
	    		{
	    			if (mSock.socket != -1) return;
		    		if (Pattern.matches("^[a-zA-Z0-9]+$", mID.getText().toString()) == false) { makeToast("ID: 2~14 AlphaNumeric");mID.setText("");return; }
		    		if (Pattern.matches("^[a-zA-Z0-9]+$", mPW.getText().toString()) == false) { makeToast("PW: 2~14 AlphaNumeric");mPW.setText("");return; }
					mConnect.setEnabled(false);
					Button_Enable = 0;
		    		GameConnect(mID.getText().toString(),mPW.getText().toString(),1);
	    		}

	    		mID.setText("");
	    		mPW.setText("");
			}
        });

	    mRegister.setOnClickListener( new android.view.View.OnClickListener() 
	    {
			public void onClick(View v) {
	    		
	    		if (mID.getText().toString().length() > 1 && mPW.getText().toString().length() > 1)
	    		{
	    			if (mSock.socket != -1) return;
		    		if (Pattern.matches("^[a-zA-Z0-9]+$", mID.getText().toString()) == false) { makeToast("ID: 2~14 AlphaNumeric");mID.setText("");return; }
		    		if (Pattern.matches("^[a-zA-Z0-9]+$", mPW.getText().toString()) == false) { makeToast("PW: 2~14 AlphaNumeric");mPW.setText("");return; }

		    		mRegister.setEnabled(false);
		    		Button_Enable = 0;
	    			GameConnect(mID.getText().toString(),mPW.getText().toString(),2);
	    		}

	    		mID.setText("");
	    		mPW.setText("");
			}
        });

        Button mQuit = (Button) findViewById(R.id.Quit);
        lp = mQuit.getLayoutParams();
        lp.width = screenW*2/3;
        mQuit.setLayoutParams(lp);
        
        mQuit.setOnClickListener(new android.view.View.OnClickListener() {
            
            public void onClick(View v) {

    			if (mSock.socket != -1) {
    				mSock.CloseSock(mSock.socket);
    			}
    			
                finish();
            }
        });   
  	
        mUserView = (ListView)findViewById(R.id.UserList);
        mUserList = new ArrayList<String>();
        mUserArrayAdapter = new ListAdapter(this, R.layout.row, mUserList);
        mUserView.setAdapter(mUserArrayAdapter);        
        mUserView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id){
            }
        });

        mChatList = new ArrayList<String>();
        mChatView = (ListView)findViewById(R.id.ChatList);
        mChatArrayAdapter = new ArrayAdapter<String>(this,R.layout.chatlist, mChatList);
        mChatView.setAdapter(mChatArrayAdapter);  
        
        mChatSpin = (Spinner) findViewById(R.id.ChatSpin);
        mChatSpin.setPrompt("Chat  Words.");

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
        																this, R.array.chats,
        															android.R.layout.simple_spinner_item);
        
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	mChatSpin.setAdapter(adapter);       
    	mChatSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                    View view, int position, long id) {
            	
            	String[] chats = getResources().getStringArray(R.array.chats);
            	mChatEdit.setText(chats[position]);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            	
            }
    	});
        
        mChatEdit = (EditText) findViewById(R.id.ChatEdit);
        mChatEdit.setOnKeyListener(new View.OnKeyListener() {

        	public boolean onKey(View v, int keyCode, KeyEvent event) {
            	if(keyCode == KeyEvent.KEYCODE_ENTER) {
        		
            		String message = mChatEdit.getText().toString();

            		if (!message.equals("")) {
            			if (mSock.socket == -1) {
            				mChatList.add(message);
            				mChatArrayAdapter.notifyDataSetChanged();
            			} else {
	            			// packet type byte (7 in the lobby, 13 in a game), text, terminator byte 1
	            			if (mSock.cUser.stat == 0)
	            				mSock.SendSockString(String.format("%c%s: %s%c",7,mSock.cUser.name,message,1));
	            			else
	            				mSock.SendSockString(String.format("%c%s: %s%c",13,mSock.cUser.name,message,1));
            			}

            			mChatEdit.setText("");
            		}
            		
            		return true;
            	}

            	return false;
            }
        });
        
        mChatSend = (Button) findViewById(R.id.ChatSend);
        mChatSend.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
        		String message = mChatEdit.getText().toString();
        		
        		if (message.equals("")) {

            		mChatList.clear();
            		mChatArrayAdapter.notifyDataSetChanged();
            		mChatEdit.setText("");
            		
        		} else {

        			if (mSock.socket == -1) {
	            		mChatList.add(0,message);
	            		mChatArrayAdapter.notifyDataSetChanged();
	            	} else {
	        			if (mSock.cUser.stat == 0)
	        				mSock.SendSockString(String.format("%c%s: %s%c",7,mSock.cUser.name,message,1));
	        			else
	        				mSock.SendSockString(String.format("%c%s: %s%c",13,mSock.cUser.name,message,1));
	        		}

        			mChatEdit.setText("");
        		}
            }
        });

   /* It is important to note that the third argument in the array adapters (mGameList) is the
    * actual data that is going to be used to render the listView.
    * Always make sure that it is initiated before passing it in.
    */

        mGameView = (ListView)findViewById(R.id.GameList);  	
        mGameList = new ArrayList<String>();

        mGameArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, mGameList);
        mGameView.setAdapter(mGameArrayAdapter);
        mGameView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mGameView.setItemsCanFocus(true);
        mGameView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

        	public void onItemClick(AdapterView parent, View view, int position, long id) {
        		vw.GoView(position + 1);
        	} 
        });
        
        vw = new GameView(this);
        FrameLayout fr = (FrameLayout)findViewById(R.id.GameBoard);
		lp = fr.getLayoutParams();
	    lp.width = screenW;
	    lp.height = screenW;
		fr.setLayoutParams(lp);
        
        fr.addView(vw);

        
        mLoad = (Button) findViewById(R.id.Load);
        mLoad.setOnClickListener(new android.view.View.OnClickListener() 
        {

			public void onClick(View v) {

        		if (mSock.socket == -1) 
        		{
        			LoadData(0,"game.bgf");
        		}
			}            
          });
       
        mSave = (Button) findViewById(R.id.Save);
        mSave.setOnClickListener(new android.view.View.OnClickListener() 
        {
        	
			public void onClick(View v) {
        		SaveData(0,"game.bgf");
			}            
        });
        
        mELoad = (Button) findViewById(R.id.ELoad);
        mELoad.setOnClickListener(new android.view.View.OnClickListener() 
        {

			public void onClick(View v) {
				
        		if (mSock.socket == -1) 
        		{
        			loadFileList();
        			showDialog(1000);
        		}
			}            
		});
        
        mESave = (Button) findViewById(R.id.ESave);
        mESave.setOnClickListener(new android.view.View.OnClickListener() 
        {

			public void onClick(View v) {
	    		  showDialog(1001);
			}            
	    });

	}
	
	private AdlibManager AdlibMan;

	Messenger mService = null;
	boolean mBound;

	private ServiceConnection mConnection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			mService = new Messenger(service);
			mBound = true;
		}

		public void onServiceDisconnected(ComponentName className)
		{
			mService = null;
			mBound = false;
		}
	};

	// Every 100 ms: the server's messages; every 500 ms: the game clock and the board.
	private Runnable mTask = new Runnable()
	{
		public void run()
		{
			if (mSock.socket != -1) mSock.ReadSock();

			Time = SystemClock.elapsedRealtime();
			if (Time - Time10 >= 500)
			{
				Time10 = Time;
				checktime++;
				vw.invalidate();
			}
			mHandler.postDelayed(mTask, 100);
		}
	};

	// DownThread's end: find is 1 when the server list was written to game.ini.
	private Handler mAfterDown = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			mProgress.dismiss();
			if (find == 1)
				InfoBar.setText("Server list found.");
			else
				InfoBar.setText("Server not found.");
			mConnect.setEnabled(true);
			mRegister.setEnabled(true);
		}
	};

	// Sets screenW and screenH; returns 0 on a small screen, 1 on a large one, 2 otherwise.
	int getDeviceDisplay()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;

		switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
		{
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			return 0;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			return 1;
		default:
			return 2;
		}
	}

	int PixelFromDP(int dp)
	{
		return (int)(dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	void GameConnect(String ID, String PW, int mode) {
		ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifiConn = netInfo.isConnected();

		netInfo = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isMobileConn = netInfo != null && netInfo.isConnected();

		if (isWifiConn || isMobileConn) {
			InfoBar.setText("Connection...");

			long st = SystemClock.elapsedRealtime();
			Time10 = st;
			PingTime = st;
			BaseTime = st;

			String s = HttpLogin(ID, PW, mode + 1, 8002);
			String Addr = null;

			// the login reply is "<session key>:<server address>"
			try {
				String[] tok = s.split(":");
				s = tok[0];
				Addr = tok[1];
			} catch (Exception e) {
				InfoBar.setText(s);
				mConnect.setEnabled(true);
				mRegister.setEnabled(true);
				return;
			}

			if (s.startsWith("[")) {
				InfoBar.setText(s);
				mConnect.setEnabled(true);
				mRegister.setEnabled(true);
			} else if (s.length() != 16) {
				InfoBar.setText("Connection failed.");
				mConnect.setEnabled(true);
				mRegister.setEnabled(true);
			} else {
				mSock.socket = mSock.CreateSock(Addr, 8002);

				if (mSock.socket != -1) {
					String reps = String.format("%c%s%c%s%c%d%c", 1, ID, 1, s, 1, 21, 1);

					try {
						buff = reps.getBytes(Lang);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					if (mSock.socket != -1)
						mSock.SendSock(buff);
				} else {
					mProgress = ProgressDialog.show(this, "Finding Server", "Waiting...");
					mThread = new DownThread("http://gameserver.example/down/game.ini");
					mThread.start();
				}

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

			}
		} else {
			mConnect.setEnabled(true);
			InfoBar.setText("Network not connected.");
		}
	}

	public void setAdsContainer(int rid) {
		AdlibMan.setAdsContainer(rid);
	}

	public void bindAdsContainer(AdlibAdViewContainer adContainer) {
		AdlibMan.bindAdsContainer(adContainer);
	}

	public void setVersionCheckingListner(AdlibManager.AdlibVersionCheckingListener versionListener) {
		AdlibMan.setVersionCheckingListner(versionListener);
	}

	public void destroyAdsContainer() {
		AdlibMan.destroyAdsContainer();
	}

	protected void initAds() {
		AdlibConfig.getInstance().bindPlatform("ADMOB",
				"aboard.and.baduk.ads.SubAdlibAdViewAdmob");
		AdlibConfig.getInstance().bindPlatform("CAULY",
				"aboard.and.baduk.ads.SubAdlibAdViewCauly");
		AdlibConfig.getInstance().bindPlatform("SHALLWEAD",
				"aboard.and.baduk.ads.SubAdlibAdViewShallWeAd");
	}

	public String HttpLogin(String UserID, String UserPW, int mode, int port) {
		InputStream is = null;
		String ret = "[*] connection error";
		DefaultHttpClient httpclient = new DefaultHttpClient();
		List<NameValuePair> qparams;
		qparams = new ArrayList<NameValuePair>();

		try {

			qparams.add(new BasicNameValuePair("mo", mode + ""));
			qparams.add(new BasicNameValuePair("po", port + ""));
			qparams.add(new BasicNameValuePair("id", UserID));
			qparams.add(new BasicNameValuePair("pw", UserPW));

			HttpParams httpParams = httpclient.getParams();

			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);

			httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

			UrlEncodedFormEntity Urlentity = new UrlEncodedFormEntity(qparams, HTTP.UTF_8);
			HttpPost httppost = new HttpPost("https://gameserver.example/login.php");
			httppost.setEntity(Urlentity);

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			is = entity.getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();

			String line = null;

			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

			is.close();

			// the first three characters of the reply are skipped
			if (sb.length() > 3) {
				ret = sb.substring(3, sb.length());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return ret;
	}

	void LoadData(int SD, String FileName) {
		if (mSock.socket != -1)
			return;

		BufferedReader bf = null;

		try {
			if (SD == 0) {
				bf = new BufferedReader(new FileReader(getFilesDir().toString() + "/game.bgf"));
			} else {
				bf = new BufferedReader(new FileReader(Environment.getExternalStorageDirectory() + "/andgame/" + FileName));
			}

			mGameArrayAdapter.clear();

			String line = bf.readLine();

			if (line != null) {
				try {
					StringTokenizer st = new StringTokenizer(line, "\u0002");
					mUser1.setText(st.nextToken());
					mUser2.setText(st.nextToken());
					vw.Mode = StringUtils.atoi(st.nextToken());
				} catch (Exception e) {
				}
			}

			while ((line = bf.readLine()) != null) {
				mGameList.add(line);
				mGameView.setItemChecked(mGameArrayAdapter.getCount() - 1, true);
				mGameView.setSelection(mGameArrayAdapter.getCount() - 1);
				vw.GoStep(3);
			}
		} catch (Exception e) {
			makeToast("Load failed.");
		} finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	void SaveData(int SD, String FileName) {
		FileOutputStream out = null;

		try {
			if (SD == 0) {
				out = openFileOutput("game.bgf", MODE_PRIVATE);
			} else {
				mPath.mkdirs();
				out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/andgame/" + FileName);
			}

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			Date currentTime = new Date();
			String nowTime = formatter.format(currentTime);
			String head = String.format("%s%c%s%c%d%c%s\n", mUser1.getText(), 2, mUser2.getText(), 2, vw.Mode, 2, nowTime);
			out.write(head.getBytes());
			int cnt = mGameArrayAdapter.getCount();

			for (int i = 0; i < cnt; i++) {
				out.write(mGameView.getItemAtPosition(i).toString().getBytes());
				out.write("\n".getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
			makeToast("Save failed.");
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private File mPath = new File(Environment.getExternalStorageDirectory() + "/andgame/");

	public byte[] getRawTextFile(int id) {
		InputStreamReader in = null;
		BufferedReader buf = null;
		StringBuffer sb = new StringBuffer();
		byte[] fileData = null;

		try {
			in = new InputStreamReader(getResources().openRawResource(id), "UTF-8");
			buf = new BufferedReader(in);

			String line;

			while ((line = buf.readLine()) != null) {
				sb.append(line);
			}

			fileData = sb.toString().getBytes("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			if (in != null) {
				try {
					in.close();
					buf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return fileData;
	}


	public void CheckRadioButton() {
		if (mMaster.isChecked()) {
			buff[0] = 3;
			buff[1] = 1;
			buff[2] = 0;

			if (mSock.socket != -1)
				mSock.SendSock(buff);
		} else if (mMiddle.isChecked()) {
			buff[0] = 3;
			buff[1] = 2;
			buff[2] = 0;

			if (mSock.socket != -1)
				mSock.SendSock(buff);
		} else if (mNovice.isChecked()) {
			buff[0] = 3;
			buff[1] = 3;
			buff[2] = 0;

			if (mSock.socket != -1)
				mSock.SendSock(buff);
		}
	}

	void BaseButton() {
		mUndo.setText("U");
		mRestart.setText("R");
		mCount.setText("C");

		String temp = mDie.getText().toString();

		if (temp.equals("?") || temp.equals("d")) {
			mDie.setText("D");
		}
	}

	public void SetTab(int tab) {
		switch (tab) {
			case 0:
				mTabHost.setCurrentTab(0);
				mTabHost.getTabWidget().getChildAt(0).setEnabled(true);
				mTabHost.getTabWidget().getChildAt(1).setEnabled(false);
				mTabHost.getTabWidget().getChildAt(2).setEnabled(false);
				mTabHost.getTabWidget().getChildAt(3).setEnabled(true);
				mTabHost.getTabWidget().getChildAt(4).setEnabled(true);
				break;

			case 1:
				mTabHost.getTabWidget().getChildAt(0).setEnabled(false);
				mTabHost.getTabWidget().getChildAt(1).setEnabled(true);
				mTabHost.getTabWidget().getChildAt(2).setEnabled(true);
				mTabHost.getTabWidget().getChildAt(3).setEnabled(false);
				mTabHost.getTabWidget().getChildAt(4).setEnabled(false);
				mTabHost.setCurrentTab(1);
				break;

			case 2:
				mTabHost.setCurrentTab(2);
				break;

			case 3:
				mTabHost.getTabWidget().getChildAt(0).setEnabled(false);
				mTabHost.getTabWidget().getChildAt(1).setEnabled(false);
				mTabHost.getTabWidget().getChildAt(2).setEnabled(true);
				mTabHost.getTabWidget().getChildAt(3).setEnabled(true);
				mTabHost.getTabWidget().getChildAt(4).setEnabled(true);
				mTabHost.setCurrentTab(3);
				break;

			case 5:
				mTabHost.getTabWidget().getChildAt(0).setEnabled(true);
				mTabHost.getTabWidget().getChildAt(1).setEnabled(true);
				mTabHost.getTabWidget().getChildAt(2).setEnabled(true);
				mTabHost.getTabWidget().getChildAt(3).setEnabled(true);
				mTabHost.getTabWidget().getChildAt(4).setEnabled(true);
				mTabHost.setCurrentTab(0);
				break;
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		InfoBar.setText("");
		GameTab.setText("Game");

		if (tabId == "tab_1") {
			cTab = 1;
			mChatArrayAdapter.clear();
		} else if (tabId == "tab_2") {
			cTab = 2;
		} else if (tabId == "tab_3") {
			cTab = 3;
		} else if (tabId == "tab_4") {
			cTab = 4;
		} else if (tabId == "tab_5") {
			cTab = 5;
		}
	}

	@Override
	protected void onDestroy() {
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
		stopService(new Intent(this, AndService.class));
		AdlibMan.onDestroy(this);
		super.onDestroy();

		if (mSock.socket != -1) {
			mSock.CloseSock(mSock.socket);
		}

		mHandler.removeCallbacks(mTask);
		mSoundManager.destroy();

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdlibMan.onPause(this);
		wl.release();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		AdlibMan.onResume(this);
		super.onResume();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		wl.acquire();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void makeToast(String message) {
		Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Program Alert");
		alert.setMessage("Exit?");
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});

		alert.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 2, R.string.menu_about).setIcon(android.R.drawable.ic_menu_help);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
			default:
				return true;
		}
	}

	private String[] mFileList;
	private File targetFile;
	private int radioSelection = -1;

	private void loadFileList() {
		try {
			mPath.mkdirs();
		} catch (SecurityException e) {
		}

		if (mPath.exists()) {
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					File sel = new File(dir, filename);
					return filename.contains(".bgf") || sel.isDirectory();
				}
			};

			mFileList = mPath.list(filter);
		} else {
			mFileList = new String[0];
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {
			case 1000:
				radioSelection = -1;
				builder.setTitle("External Load");

				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (radioSelection != -1)
							LoadData(1, mFileList[radioSelection]);

						dialog.dismiss();
						removeDialog(1000);
					}
				}).setNeutralButton("Delete", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (radioSelection != -1) {
							try {
								targetFile = new File(Environment.getExternalStorageDirectory() + "/andgame/" + mFileList[radioSelection]);
								targetFile.delete();
							} catch (Exception e) {
							}
						}

						dialog.dismiss();
						removeDialog(1000);
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						removeDialog(1000);
					}
				}).setSingleChoiceItems(mFileList, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Thiet lap gia tri cho Radio Selection
						radioSelection = which;
					}
				});
				break;

			case 1001:
				final EditText SaveInput = new EditText(this);
				SaveInput.setSingleLine();
				InputFilter[] filterArray = new InputFilter[1];
				filterArray[0] = new InputFilter.LengthFilter(14);
				SaveInput.setFilters(filterArray);

				builder.setTitle("External Save");
				builder.setView(SaveInput);

				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								String value = SaveInput.getText().toString().trim();
								targetFile = new File(Environment.getExternalStorageDirectory() + "/andgame/" + value + ".bgf");

								if (targetFile.exists()) {
									AlertDialog.Builder alert = new AlertDialog.Builder(AndBaduk.this);
									alert.setTitle("eSave Alert");
									alert.setMessage("Overwrite?");
									alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											targetFile.delete();
											SaveData(1, targetFile.getName());
											dialog.dismiss();
											removeDialog(1001);
										}
									});

									alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											dialog.dismiss();
											removeDialog(1001);
										}
									});

									alert.show();
								} else {
									SaveData(1, targetFile.getName());
									dialog.dismiss();
									removeDialog(1001);
								}
							}
						});

				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								dialog.dismiss();
								removeDialog(1001);
							}
						});
				break;
		}

		return builder.show();
	}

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
			HttpURLConnection conn = null;
			BufferedReader	br = null;
			FileOutputStream out = null;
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
						  mResult = html.toString();
						  try {
							  File targetFile=new File("game.ini");
							  targetFile.delete();
			    		      out = openFileOutput("game.ini",MODE_PRIVATE);
			    		      out.write(mResult.getBytes());
			    		      find=1;
			    		  } 
						  catch(Exception e) {}
			         }
			    }
			} catch(Exception e) {
			} finally {
				try {
					if (br != null) br.close();
					if (out != null) out.close();
				} catch (IOException e) {}
				if (conn != null) conn.disconnect();
			}

			// The message is sent whether or not the download worked; the handler must read find,
			// which is 1 only after game.ini was written.
			mAfterDown.sendEmptyMessage(0); 
		}
	}

	int find;
	class GameFilter implements FilenameFilter { 
	    @Override 
	    public boolean accept(File dir, String name) { 
	    	// The match is case-sensitive, so ".RSV" names are skipped.
	    	return (name.endsWith(".rsv"));
	    }
	}

	public class SoundManager 
	{ 
	    private SoundPool mSoundPool; 
	    private AudioManager mAudioManager; 
	    private Context mContext; 
	     
	    public SoundManager(Context context) 
	    { 
	        mContext = context; 
	    } 
	     
	    /**
	     * Must run before load() or play(), which use the pool and map created here. After
	     * destroy() the pool is released and the map is null, so load() needs another create() first.
	     */
	    public void create() 
	    { 
	        mSoundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0); 
	        mSoundPoolMap = new HashMap<Integer, Integer>(); 
	        mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE); 
	    } 
	     
	    public void destroy() 
	    { 
	        if(mSoundPoolMap!= null) 
	        { 
		        Collection<Integer> c = mSoundPoolMap.values(); 
		        Iterator<Integer> it = c.iterator(); 
		        while (it.hasNext()) { 
		            int index = it.next();
		            mSoundPool.unload(index); 
		        } 
		        mSoundPool.release(); 
		        mSoundPoolMap = null; 
	        } 
	    } 
	     
	    private HashMap<Integer, Integer> mSoundPoolMap; 
	    private SparseIntArray mStreamMap = new SparseIntArray(); 
	    public void load(int index, int resId) 
	    { 
	        mSoundPoolMap.put(index, mSoundPool.load(mContext, resId, 1)); 
	         
	    } 
	    public void play(int index) 
	    { 
	    	// Sounds play only in normal ringer mode, at a volume scaled to the music stream.
	    	// Example: current 5 of max 15 gives 0.333 for both channels.
	    	if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
	    		float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
	    		float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
	    		float volume = streamVolumeCurrent / streamVolumeMax;
	    		mSoundPool.play(mSoundPoolMap.get(index), volume, volume, 1, 0, 1f);
	    	}
	    } 
	    public void playLoop(int index) 
	    { 
	        float streamVolume = (float)mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
	 
	        // Loop count -1 makes the sound repeat until stop(); stop, pause and resume take the stream it plays on.
	        mStreamMap.put(index, mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume,1, -1, 1f)); 
	 
	    } 
	     
	    public void stop(int index) 
	    { 
	        mSoundPool.stop(mStreamMap.get(index)); 
	    } 
	     
	    public void pause(int index) 
	    { 
	        mSoundPool.pause(mStreamMap.get(index)); 
	    } 
	 
	    public void resume(int index) 
	    { 
	        mSoundPool.resume(mStreamMap.get(index)); 
	    }    
	}
	
	/**
	 * Board cells live at indices 1..19 (or 1..11 in the small mode) of the 21x21 arrays, so index
	 * 0 and 20 stay empty as a border. Screen column Cx maps to Pan[Cx+1].
	 */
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
	
		int Mode=2,Turn=0;
		int Cast,lib,Over=0;
		int MovX,MovY,Move;
		int mySide,otherSide;
	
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
	                		
	                		mySide=1;
	                		Turn=0;
	                		mUser1.setText("White");
	                		mUser2.setText("Black");
	                		
	                		mSock.oUser[mySide].action=0;
	                		mSock.oUser[otherSide].action=0;
	                		mSock.oUser[mySide].act=0;
	                		mSock.oUser[otherSide].act=0;
	                		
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

                		mySide=1-mySide;
            			Move=-1;
            			// With no moves left the first player (mySide 1) is to move again.
            			if(mGameArrayAdapter.getCount()==0) mySide=1;
            			
		                mSock.oUser[mySide].action=0;
                		mSock.oUser[otherSide].action=0;
                		mSock.oUser[mySide].act=0;
                		mSock.oUser[otherSide].act=0;
                		mSock.cUser.stat=0;
                		
                		if(mySide==1) {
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
				// own stones, since stone values are mySide+1.
				if(Counts[j][i]==4 && (mSock.socket==-1 || Pan[j][i]==mySide+1)) {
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
            if(mSock.oUser[mySide].action != 0) return;
            
            // If the list is showing an earlier move, the board is first brought to the last move
            // so the pass follows the real game.
            if(mGameArrayAdapter.getCount()!=(mGameView.getCheckedItemPosition()+1)) GoStep(3);
			// A pass is stored at 00,00, a border point that the 1..19 loops never hold a stone
			// on.
			String temp=String.format("[%04d][%d][00,00]",
					mGameArrayAdapter.getCount(),mySide);
			mGameList.add(temp);
			mGameView.setItemChecked(mGameArrayAdapter.getCount()-1,true);
			mGameView.setSelection(mGameArrayAdapter.getCount()-1);
			if(mSock.socket != -1) mSock.SendSockByte(String.format("%c%s",0x10,temp));

            // Offline one device plays both sides, so the player flips too; online only Turn
            // flips.
            if(mSock.socket == -1) mySide=1-mySide;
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
				if(mySide==Turn) {
					mUser1.setChecked(false);
					mUser2.setChecked(true);
				} else {
					mUser1.setChecked(true);
					mUser2.setChecked(false);
				}
			}	
		}

		
		/**
		 * Scores the board. Each empty point is credited to the one colour it sees, the oUser dol
		 * counts are added, and the result goes to InfoBar and to the top of the chat list. linesu
		 * is one past the last line: 20 for 19 lines, 12 for 11.
		 */
		void Count(){
			int linesu;
			if (Mode==1)linesu = 20;
			else linesu =12;																	
				
			for(int i=1;i<linesu;i++){
				for(int j=1;j<linesu;j++){	
					Counts[i][j]=0;	
				}
			}
			
			for(int i=1;i<linesu;i++){
				for(int j=1;j<linesu;j++){	
					if (Pan[i][j]==0)
					Counts[i][j]=CountXy(i,j);	
				}
			}		
		
			int black=0;
			int white=0;
		
	
			for(int i=1;i<linesu;i++){
				for(int j=1;j<linesu;j++){	
					// Counts value 1 goes to the tally shown as White and value 2 to Black,
					// matching the oUser[0] and oUser[1] counts added below. These pairings must
					// change together.
					if (Counts[i][j]==1)white++;
					if (Counts[i][j]==2)black++;
				}
			}		
			white += mSock.oUser[0].dol;
			black += mSock.oUser[1].dol;		
			
			String temp;
			int win;
			// Equal tallies fall to the else branch, which reports White winning by 0.
			if ( white < black ){
				win = 1;
				temp = String.format("Black (%d) - White (%d) = Black (%d) Win.",black,white,black-white);
				InfoBar.setText(temp);
				mChatList.add(0,temp);				
				mChatArrayAdapter.notifyDataSetChanged();				
				
			}else{
			    win = 0;
				temp = String.format("White (%d) - Black (%d) = White (%d) Win.",white,black,white-black);
				InfoBar.setText(temp);				
				mChatList.add(0,temp);
				mChatArrayAdapter.notifyDataSetChanged();
			}
			
			// Both sides get action 1 first. The settlement below may then set the loser to 2.
			mSock.oUser[mySide].action=1;
			mSock.oUser[otherSide].action=1;			
			
			// Over, the settlement and the timer reset happen only with an open socket (not -1).
			// Without one, the result is only reported.
			if (mSock.socket!=-1){
				Over = 1;	
			
				// Win, loss and gold are settled only when the game list holds more than 9 entries
				// and the loser's gold is not negative. Since win is 0 or 1, 1-win is the loser's
				// index. Otherwise both sides keep action 1 from above.
				if (mGameList.size()>9 && mSock.oUser[1-win].gold>-1){
					if(win == mySide){
						mSock.oUser[mySide].action = 1;
						mSock.oUser[mySide].act = 0;
						mSock.oUser[otherSide].action = 2;	
						mSock.oUser[otherSide].act = 0;
						mSock.oUser[mySide].win ++;				
						mSock.oUser[otherSide].lose ++;				
						mSock.oUser[mySide].gold ++;				
						mSock.oUser[otherSide].gold --;										
						
						// This message is sent only from the branch where mySide wins, and never
						// when cUser.stat is 4. buff is a shared 1024-byte field, and only its
						// first four bytes are set here.
						if (mSock.cUser.stat!=4){
							buff[0] = 10;
							buff[1] = 4;
							buff[2] = 3;
							buff[3] = 0;
							if (mSock.socket!=-1) mSock.SendSock(buff);							
						}	
						
					}else{
						mSock.oUser[otherSide].action = 1;
						mSock.oUser[otherSide].act = 0;
						mSock.oUser[mySide].action = 2;	
						mSock.oUser[mySide].act = 0;
						mSock.oUser[otherSide].win ++;	
						mSock.oUser[mySide].lose ++;				
						mSock.oUser[otherSide].gold ++;				
						mSock.oUser[mySide].gold --;					
					}			
				}	
				
				if (mSock.cUser.stat!=4){
					mSock.cUser.stat = 3;
				}
											
				
				checktime=0;
				invalidate();				
			}			
		}
		
		// Looks for the first stone in each of the four directions from (x,y);
		// returns 1 or 2 when only that colour is seen, otherwise 0.
		int CountXy(int x,int y){			
			int i;
					
			int Up =0;					
			int Left =0;					
			int Right =0;	
			int Dw =0;					
			
			i = x;
			int j = y;
			// Each scan stops at index 20 or 0 before reading, so Pan[20] is never read and index
			// 0 acts as the edge. On the 11-line board the scan runs past line 11 and relies on
			// Pan holding 0 there.
			while(true){
				if (i==20){
					Right =0;
					break;
				}
				if (Pan[i][j]!=0){
					Right = Pan[i][j];
					break;
				}
				i++;			
			}
			
			i = x;
			j = y;
			while(true){
				if (i==0){
					Left =0;
					break;
				}
				if (Pan[i][j]!=0){
					Left = Pan[i][j];
					break;
				}
				i--;				
			}
			
			i = x;
			j = y;
			while(true){
				if (j==20){
					Dw =0;
					break;
				}
				if (Pan[i][j]!=0){
					Dw = Pan[i][j];
					break;
				}
				j++;					
			}
			
			i = x;
			j = y;
			while(true){
				if (j==0){
					Up =0;
					break;
				}
				if (Pan[i][j]!=0){
					Up = Pan[i][j];
					break;
				}
				j--;					
			}
								
			int white=0;					
			int black =0;
			int empty=0;				
			
			// An edge counts as empty, so a point that sees one colour plus edges still returns
			// that colour. Seeing both colours returns 0.
			switch(Right){
				case 0:
					empty ++;
					break;
				case 1:
					white++;					
					break;
				case 2:
					black++;
					break;												
			} 
			switch(Left){
				case 0:
					empty ++;
					break;
				case 1:
					white++;					
					break;
				case 2:
					black++;					
					break;												
			}
			switch(Dw){
				case 0:
					empty ++;
					break;
				case 1:
					white++;					
					break;
				case 2:
					black++;					
					break;												
			} 
			switch(Up){
				case 0:
					empty ++;
					break;
				case 1:
					white++;					
					break;
				case 2:
					black++;					
					break;												
			}
			
			if (black>0&&white>0) return 0;
			if (white>0) return 1;
			if (black>0) return 2;
			else return 0;
			
		}
		
		public GameView(Context context, AttributeSet attrs) {
			super(context, attrs);			

			chess_bg = getResources().getDrawable(R.drawable.chess_bg);
	    
			Pan = new int[20][20];			
			Counts = new int[20][20];					
	
			space = PixelFromDP(10);
		
	    
			mySide = 1;
			otherSide = 0;
		
			vw = this;
		}
		
		public GameView(Context context, AttributeSet attrs,int defStyle) {
			super(context, attrs,defStyle);			
			chess_bg = getResources().getDrawable(R.drawable.chess_bg);
	    
			Pan = new int[20][20];			
			Counts = new int[20][20];					
	
			space = PixelFromDP(10);
			
	    
			mySide = 1;
			otherSide = 0;
		
			vw = this;
		}
		
		void PutChessXy(Canvas canvas, int x,int y,int tile){
			// The tile argument t picks sprite cell 1-t from a sheet of 36x36 cells, six per row.
			// For example, t=0 draws cell 1 from source (36,0)-(72,36), and t=1 draws cell 0 from
			// (0,0)-(36,36).
			tile = 1-tile;
			
			int xp =tile%6;
			int yp =(tile>5)?1:0;	       
	    	 
			if (Mode==1){
				// 19 lines give 18 gaps. With screenW 480 and space 20, interval is 24, so x=0
				// puts the stone's corner at 20-12-1=7, centring it on the first line.
				interval = (screenW-(space*2))/18;
				int Px = space+(interval*x)-interval/2-1;
				int Py = space+(interval*y)-interval/2-1;			 
	       
				canvas.drawBitmap(image2,new Rect(36*xp,36*yp,36*xp+36,36*yp+36),new Rect(Px+1,Py+1,interval+Px,interval+Py),null);	    		
			}else{
				interval = (screenW-(space*2))/10;			
				int Px = space+(interval*x)-interval/2;
				int Py = space+(interval*y)-interval/2;			 			
	       
				canvas.drawBitmap(image2,new Rect(36*xp,36*yp,36*xp+36,36*yp+36),new Rect(Px+1,Py+1,interval+Px,interval+Py),null);
			}
		}
	    
	    
		void PutCircleXy(Canvas canvas, int x,int y,int color){			
			Paint Pnt = new Paint();
			if(screen==0)
				Pnt.setStrokeWidth(2);                    
			else
				Pnt.setStrokeWidth(3);                    
				           	    	 
			Pnt.setStyle(Paint.Style.STROKE);					
			if (color==0){
				Pnt.setColor(Color.rgb(255,255,255));					    		
				}					
			else if (color==1){
				Pnt.setColor(Color.rgb(0,0,0));
				}
			else if (color==2){
				Pnt.setColor(Color.rgb(100,100,255));
				}
			else if (color==3){
				Pnt.setColor(Color.rgb(255,255,0));
				}
			else if (color==4){
				Pnt.setColor(Color.rgb(100,255,0));
				}
			else
				Pnt.setColor(Color.rgb(255,255,0));
		    
			if (Mode==1){
				interval = (screenW-(space*2))/18;			
				int Px = space+(interval*x);
				int Py = space+(interval*y);			 		    			        				
					// Colour 2 draws a square around the point instead of a circle.
					if (color == 2)
						canvas.drawRect(Px-interval/2,Py-interval/2,Px+interval/2,Py+interval/2,Pnt);						
					else
						canvas.drawCircle(Px,Py,(interval/2)-2,Pnt);
			}else{
				interval = (screenW-(space*2))/10;			
				int Px = space+(interval*x);
				int Py = space+(interval*y);			 
					if (color == 2)
						canvas.drawRect(Px-interval/2,Py-interval/2,Px+interval/2,Py+interval/2,Pnt);						
					else		       
						canvas.drawCircle(Px,Py,(interval/2)-2,Pnt);
			}	
		}
	    
		@Override
			public void onDraw(Canvas canvas){			
			if (Mode==1)
				onResizeDraw(19, canvas);		
			
			else
				onResizeDraw(11, canvas);					
		}
	
	    
		public void onResizeDraw(int linesu, Canvas canvas)
		{
			// interval is a shared field that PutChessXy and PutCircleXy recompute with their own
			// divisors. If these drift from linesu-1, stones and grid stop lining up.
			interval = (screenW-(space*2))/(linesu-1);									
			
			chess_bg.setBounds(0,0,screenW,screenW);					
			chess_bg.draw(canvas);
			
	    	
			Paint Pnt = new Paint();     
			Pnt.setStyle(Paint.Style.STROKE);
						
			if(screen==0)
				Pnt.setStrokeWidth(1);
			else
				Pnt.setStrokeWidth(3); 
			Pnt.setColor(Color.rgb(0,0,0));
	    
			int i,j,k;
			for (i=0;i<linesu;i++)canvas.drawLine(space,space+(interval*i),(interval*(linesu-1)+space)+2,space+(interval*i), Pnt);
			for (i=0;i<linesu;i++)canvas.drawLine(space+(interval*i),space,space+(interval*i),interval*(linesu-1)+space+2, Pnt);	    
			
			int dot = PixelFromDP(4);		

			if (linesu==11){
				i=3;
				j=3;
				// Nested squares for k=1 to dot-1 fill a star point about 2*dot px wide. Star
				// points sit on zero-based lines 3, 7 and 5 here, and on 3, 9 and 15 for 19 lines.
				for(k=1;k<dot;k++){
					canvas.drawRect(space+(interval*i)-k,space+(interval*j)-k,space+(interval*i)+k,space+(interval*j)+k,Pnt);
				}
				
				i=3;
				j=7;
				for(k=1;k<dot;k++){
					canvas.drawRect(space+(interval*i)-k,space+(interval*j)-k,space+(interval*i)+k,space+(interval*j)+k,Pnt);
				}
				
				i=7;
				j=3;
				for(k=1;k<dot;k++){
					canvas.drawRect(space+(interval*i)-k,space+(interval*j)-k,space+(interval*i)+k,space+(interval*j)+k,Pnt);
				}
				
				i=7;
				j=7;
				for(k=1;k<dot;k++){
					canvas.drawRect(space+(interval*i)-k,space+(interval*j)-k,space+(interval*i)+k,space+(interval*j)+k,Pnt);
				}
				i=5;
				j=5;
				for(k=1;k<dot;k++){
					canvas.drawRect(space+(interval*i)-k,space+(interval*j)-k,space+(interval*i)+k,space+(interval*j)+k,Pnt);
				}				
			}		
			
			if (linesu==19){
				i=3;
				j=3;
				for(k=1;k<dot;k++){
					canvas.drawRect(space+(interval*i)-k,space+(interval*j)-k,space+(interval*i)+k,space+(interval*j)+k,Pnt);
				}
				
				i=3;
				j=15;
				for(k=1;k<dot;k++){
					canvas.drawRect(space+(interval*i)-k,space+(interval*j)-k,space+(interval*i)+k,space+(interval*j)+k,Pnt);
				}
				 
				i=15;
				j=3;
				for(k=1;k<dot;k++){
					canvas.drawRect(space+(interval*i)-k,space+(interval*j)-k,space+(interval*i)+k,space+(interval*j)+k,Pnt);
				}
				 
				i=15;
				j=15;
				for(k=1;k<dot;k++){
					canvas.drawRect(space+(interval*i)-k,space+(interval*j)-k,space+(interval*i)+k,space+(interval*j)+k,Pnt);
				}	
				i=9;
				j=9;
				for(k=1;k<dot;k++){
					canvas.drawRect(space+(interval*i)-k,space+(interval*j)-k,space+(interval*i)+k,space+(interval*j)+k,Pnt);
				}	
				
				i=3;
				j=9;
				for(k=1;k<dot;k++){
					canvas.drawRect(space+(interval*i)-k,space+(interval*j)-k,space+(interval*i)+k,space+(interval*j)+k,Pnt);
				}	
				i=9;
				j=3;
				for(k=1;k<dot;k++){
					canvas.drawRect(space+(interval*i)-k,space+(interval*j)-k,space+(interval*i)+k,space+(interval*j)+k,Pnt);
				}	
				
				i=9;
				j=15;
				for(k=1;k<dot;k++){
					canvas.drawRect(space+(interval*i)-k,space+(interval*j)-k,space+(interval*i)+k,space+(interval*j)+k,Pnt);
				}	
				i=15;
				j=9;
				for(k=1;k<dot;k++){
					canvas.drawRect(space+(interval*i)-k,space+(interval*j)-k,space+(interval*i)+k,space+(interval*j)+k,Pnt);
				}	

			}


			// Pan is 1-based, with index 0 as the edge, while drawing is 0-based; hence i-1 and
			// j-1.
			for(j=1;j<linesu+1;j++){
				for(i=1;i<linesu+1;i++){
					if(Pan[i][j]!=0)PutChessXy(canvas, i-1, j-1, Pan[i][j]-1);			
					// Territory markers are drawn only while the checked list row is the last one.
					// With nothing checked the position is -1, which matches only an empty list.
					if (mGameArrayAdapter.getCount()==mGameView.getCheckedItemPosition()+1){
						if (Counts[i][j]!=0)PutCircleXy(canvas, i-1, j-1, Counts[i][j]-1);								                	
					}						                	
				}	            							
			}
	    
	    
			if(Move>-1){ 					
				Pnt.setColor(Color.rgb(255,255,0));
				canvas.drawLine(space,space+MovY*interval,(interval*(linesu-1)+space)+2,space+MovY*interval,Pnt);
				canvas.drawLine(space+MovX*interval,space,space+MovX*interval,interval*(linesu-1)+space+2, Pnt);	
	       
				if(Move==4){
					PutCircleXy(canvas, MovX, MovY,  Move);
				}else{
					PutChessXy(canvas, MovX, MovY, Move);
				}
	       
				if (mySide==1)
					Pnt.setColor(Color.rgb(10,10,10));
				else
					Pnt.setColor(Color.rgb(240,240,240));
		       			
				if(screen==0){
					Pnt.setTextSize(10);
					Pnt.setStrokeWidth(1);
				}else{
					Pnt.setTextSize(20);   
					Pnt.setStrokeWidth(2);
				}
				String temp = String.format("X , Y = ( %d , %d )",MovX+1,MovY+1);		 
				canvas.drawText(temp,space,space/2,Pnt);			
			}
			 
			// Below stat 2 the labels show only colour and count. From 2 on they show names and
			// the timer.
			if(mSock.cUser.stat < 2){
				// %03d pads the counts, so 7 shows as 007.
				mUser1.setText(String.format("White (%03d)",mSock.oUser[0].dol));
				mUser2.setText(String.format("Black (%03d)",mSock.oUser[1].dol));
			}else{
				mUser1.setText(String.format("%s (%03d)",mSock.oUser[0].name, mSock.oUser[0].dol));
				mUser2.setText(String.format("%s (%03d)",mSock.oUser[1].name, mSock.oUser[1].dol));			
			
        
				// checktime is halved before being split into minutes and seconds, so 250 shows as
				// 02:05.
				GameTab.setText(String.format("%02d:%02d ",(checktime/2)/60,(checktime/2)%60));
			}
		}
    
		public void onDraw19(Canvas canvas)
		{
			chess_bg.setBounds(0,0,484,500);					
			chess_bg.draw(canvas);
			
			Paint Pnt = new Paint();     
			Pnt.setStyle(Paint.Style.STROKE);
			Pnt.setStrokeWidth(3);                               	    	 
			Pnt.setColor(Color.rgb(0,0,0));
	    
			// This is a fixed layout with origin 30 and 23 px per cell, so the last line is at
			// 30+18*23=444 and the star points are at 30+3*23=99, 237 and 375, the numbers used
			// below.
			int x=30,y=30,size=23;
			int i,j,k;
			for (j=0;j<18;j++)
				for (i=0;i<18;i++)
					canvas.drawRect(x+i*size,y+j*size,x+size+i*size+1,y+size+j*size+1, Pnt);
	    
			for (k=1;k<5;k++)canvas.drawRect(99-k,99-k,100+k,100+k, Pnt);
			for (k=1;k<5;k++)canvas.drawRect(99-k,375-k,100+k,375+1+k, Pnt);
			for (k=1;k<5;k++)canvas.drawRect(375-k,99-k,375+1+k,100+k, Pnt);
			for (k=1;k<5;k++)canvas.drawRect(375-k,375-k,375+1+k,375+1+k, Pnt);
			for (k=1;k<5;k++)canvas.drawRect(237-k,237-k,237+1+k,237+1+k, Pnt);
	    
	    
			for (k=1;k<5;k++)canvas.drawRect(99-k,237-k,100+k,237+1+k, Pnt);
			for (k=1;k<5;k++)canvas.drawRect(237-k,99-k,237+1+k,100+k, Pnt);
			for (k=1;k<5;k++)canvas.drawRect(237-k,375-k,237+1+k,375+1+k, Pnt); 
			for (k=1;k<5;k++)canvas.drawRect(375-k,237-k,375+1+k,237+1+k, Pnt);
	    
	    
			for(j=1;j<20;j++){
				for(i=1;i<20;i++){
	                    
					if(Pan[i][j]!=0){
						PutChessXy(canvas, i-1, j-1, Pan[i][j]-1);
					}						
					if (mGameArrayAdapter.getCount()==mGameView.getCheckedItemPosition()+1){
					
						if (Counts[i][j]!=0){
							PutCircleXy(canvas, i-1, j-1, Counts[i][j]-1);								                	
						}						                	
					}
				}	            							
			}
	    
			// PX is 1-based, and 0 means no marked point.
			if(PX!=0){
				PutCircleXy(canvas, PX-1, PY-1, 2);
			}
	    
			if(Move>-1){ 					
				Pnt.setColor(Color.rgb(255,255,0));
				canvas.drawLine(30+MovX*23,30,30+MovX*23,444, Pnt);
				canvas.drawLine(30,MovY*23+30,444,MovY*23+30, Pnt);
	       
				if(Move==4){
					PutCircleXy(canvas, MovX, MovY, Move);
				}else{
					PutChessXy(canvas, MovX, MovY, Move);
				}
			}                  
	   
			if(mSock.cUser.stat < 2){
				if (mySide==1)
					Pnt.setColor(Color.rgb(10,10,10));
				else
					Pnt.setColor(Color.rgb(240,240,240));
				Pnt.setTextSize(20);  
				Pnt.setStrokeWidth(2);
				String temp = "00:00";		 
					canvas.drawText(temp,400,17,Pnt);
					
					Pnt.setColor(Color.rgb(30,80,0));
					temp = String.format("White : %03d Black : %03d",mSock.oUser[0].dol,mSock.oUser[1].dol);		 
					canvas.drawText(temp,30,17,Pnt);
										
			}else{
				// A Turn of -1 hides the timer. The timer is dark when mySide equals Turn.
				if (vw.Turn!=-1){
					if (vw.mySide==vw.Turn)
						Pnt.setColor(Color.rgb(10,10,10));
					else
						Pnt.setColor(Color.rgb(240,240,240));
					Pnt.setTextSize(20);  
					Pnt.setStrokeWidth(2);
					String temp = String.format("%02d:%02d",(checktime/2)/60,(checktime/2)%60);		 
						canvas.drawText(temp,400,17,Pnt);
						
						Pnt.setColor(Color.rgb(30,80,0));
						temp = String.format("White : %03d Black : %03d",mSock.oUser[0].dol,mSock.oUser[1].dol);		 
						canvas.drawText(temp,30,17,Pnt);
											
				}
			}
		}							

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
				if (mySide == 1) Pnt.setColor(Color.rgb(10,10,10));
				else Pnt.setColor(Color.rgb(240,240,240));
				Pnt.setTextSize(24);
				Pnt.setStrokeWidth(2);
				String timestr = "00:00";
				canvas.drawText(timestr, 380, 25, Pnt);
				Pnt.setColor(Color.rgb(30, 80,0));
				String dolstr = String.format("White : %03d Black : %03d", mSock.oUser[0].dol, mSock.oUser[1].dol);
				canvas.drawText(dolstr, 30, 25, Pnt);
			}
			else if (vw.Turn != -1)
			{
				if (vw.mySide == vw.Turn) Pnt.setColor(Color.rgb(10,10,10));
				else Pnt.setColor(Color.rgb(240,240,240));
				Pnt.setTextSize(24);
				Pnt.setStrokeWidth(2);
				String timestr = String.format("%02d:%02d", checktime/2/60, (checktime/2)%60);
				canvas.drawText(timestr, 380, 25, Pnt);
				Pnt.setColor(Color.rgb(30, 80,0));
				String dolstr = String.format("White : %03d Black : %03d", mSock.oUser[0].dol, mSock.oUser[1].dol);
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
			mSock.oUser[mySide].action = 0;
			mSock.oUser[mySide].action = 0;
			mSock.oUser[0].dol = 0;
			mSock.oUser[1].dol = 0;
			mDie.setText("D");
			BaseButton();
		}

		void InitGame()
		{
			checktime = 0;
			PY = PX =0;
			if (mSock.socket == -1) {
				mySide = 1;
				otherSide =0; 
				Turn = 0; }
			else if (mSock.cUser.name.equals(mSock.oUser[0].name)) {
				mySide=0;
				otherSide=1;
				Turn = mySide;	}
			else if (mSock.cUser.name.equals(mSock.oUser[1].name)) {
				mySide=1;
				otherSide=0;
				Turn = mySide; }
			else {
				mySide = 0;
				otherSide = 1;
				Turn=mySide; }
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
			InitGame(mySide);
			mSock.oUser[mySide].action = 0; 
			mSock.oUser[otherSide].action = 0; 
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
				if (mySide == Turn)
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
				if (mySide == Turn)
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
			if (((mGameArrayAdapter.getCount()-1) > 9) && (mSock.oUser[mySide].action == 0))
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

 		void OnRButtonDown(int flags, MotionEvent event){
 			if(event.getPointerCount()<2 && mTouch==0){
 				// One finger gives the touch point directly. With two fingers x is taken from
 				// pointer 0 and y from pointer 1, and mTouch stays 1 afterwards, so later single
 				// touches no longer update the point.
 				PointX=(int)event.getX();
 				PointY=(int)event.getY();
 			}else{
 				if(event.getPointerCount()>1){
 					PointX=(int)event.getX(0);
 					PointY=(int)event.getY(1);
 					mTouch=1;
 				}
 			}
 			if(mSock.oUser[mySide].action==1||mSock.oUser[mySide].action==2) return;
 			// Runs when the list selection is not on the last move.
 			if(mGameArrayAdapter.getCount() != mGameView.getCheckedItemPosition()+1){
 				GoStep(3);
 			}
 			Move = -1;
 			int Cx,Cy;
 			if(PointX >=0 && PointX<=screenW && PointY >= 0 && PointY <= screenH ) {
 				if(Mode==1){//19
 					interval = (screenW-space*2) / 18; 
 					// Unlike a placement, the mark position is truncated, not rounded, and has no
 					// row shift.
 					Cx = (PointX-(space)) / interval;
 					Cy = (PointY-(space)) / interval;
 					if(Cx > 18) Cx = 18; 
 					if(Cx < 0) Cx = 0;
 					if(Cy > 18) Cy = 18; 
 					if(Cy < 0) Cy = 0;
 				}else{
 					interval = (screenW-space*2) / 10; 
 					Cx = (PointX-(space)) / interval;
 					Cy = (PointY-(space)) / interval;
 					if(Cx > 10) Cx = 10; 
 					if(Cx < 0) Cx = 0;
 					if(Cy > 10) Cy = 10; 
 					if(Cy < 0) Cy = 0;
 				}
 				MovX=Cx;
 				MovY=Cy;
 				Move=4; 
 				if(flags==MotionEvent.ACTION_UP){
 					Move=-1;
 					// Tapping a stone toggles its mark (4) in Counts. In a networked game the
 					// toggle is sent as record type 3.
 					if(Pan[MovX+1][MovY+1]!=0) {
 						if(Counts[MovX+1][MovY+1]==4){
 							Counts[MovX+1][MovY+1] = 0;
 						}else{
 							Counts[MovX+1][MovY+1] = 4;
 						}
 						if(mSock.socket!=-1){
 							// Record example: move 12 at column 4, row 3 gives "[0012][3][04,03]".
 							// Character 16 is prefixed when sending.
 							String temp=String.format("[%04d][3][%02d,%02d]",
 									mGameArrayAdapter.getCount(),(MovX+1),(MovY+1));
 					    	mSock.SendSockByte(String.format("%c%s",16,temp));
 						}
 					}
 				}
 			}
 			return;
 		}
 		
        void OnLButtonDown(int flags, MotionEvent event) {
 			if(event.getPointerCount()<2 && mTouch==0){
 				PointX=(int)event.getX();
 				PointY=(int)event.getY();
 			}else{
 				if(event.getPointerCount()>1){
 					PointX=(int)event.getX(0);
 					PointY=(int)event.getY(1);
 					mTouch=1;
 				}
 			}
 				// Touch input is accepted only offline or on this side's turn. An ended game
 				// (action 1) is reset here only when offline.
 				if(mSock.socket==-1 || Turn==1){//call clear action
 					if(mSock.oUser[mySide].action==1 || mSock.oUser[otherSide].action==1  ) {
 	 					if(mSock.socket!=-1) return;
 	 					mSock.oUser[mySide].action=0;
 	 					mSock.oUser[otherSide].action=0;
 	 					for(int y=0;y<21;y++){
 	 						for(int x=0;x<21;x++){
 	 							Counts[x][y] = 0;
 	 						}
 	 					}
 	 					InfoBar.setText("");
 					}
 				}else{
 					return;
 				}

 			if(mGameArrayAdapter.getCount() != mGameView.getCheckedItemPosition()+1){
 				GoStep(3);
 			}
 			Move = -1;
 			int Cx,Cy;
 			if(PointX >=0 && PointX<=screenW && PointY >= 0 && PointY <= screenH ) {
 				if(Mode==1){//19
 					interval = (screenW-space*2) / 18; 
 					// Adding interval/2 rounds to the nearest intersection, and Cy is shifted up
 					// by one row. Example: space=20, screenW=380 gives interval=(380-40)/18=18.
 					// PointX=65 gives (65-20+9)/18=3, so Pan column 4. PointY=65 gives 3-1=2.
 					Cx = (PointX-(space)+interval/2) / interval;
 					Cy = (PointY-(space)+interval/2) / interval-1;
 					if(Cy > 18) return; 
 					if(Cx > 18) Cx = 18; 
 					if(Cx < 0) Cx = 0;
 					if(Cy > 18) Cy = 18; 
 					if(Cy < 0) Cy = 0;
 				}else{
 					interval = (screenW-space*2) / 10; 
 					Cx = (PointX-(space)+interval/2) / interval;
 					Cy = (PointY-(space)+interval/2) / interval-1;
 					if(Cy > 10) return; 
 					if(Cx > 10) Cx = 10; 
 					if(Cx < 0) Cx = 0;
 					if(Cy > 10) Cy = 10; 
 					if(Cy < 0) Cy = 0;
 				}
 				if(Pan[Cx+1][Cy+1]==0) {
 					Move = mySide;
 					MovX=Cx;
 					MovY=Cy;
 					if(flags==MotionEvent.ACTION_UP){
 						Move=-1;
 						Pan[MovX+1][MovY+1]=mySide+1;
 						CheckXy(MovX+1,MovY+1,mySide+1);
 						PX = MovX+1;
 						PY = MovY+1;
 						String temp=String.format("[%04d][%d][%02d,%02d]",
 								mGameArrayAdapter.getCount(),mySide,(MovX+1),(MovY+1));
 						mGameList.add(temp);
 						mGameView.setItemChecked(mGameArrayAdapter.getCount()-1, true);
 						mGameView.setSelection(mGameArrayAdapter.getCount()-1);
 	 					if(mSock.socket!=-1)
 	 						mSock.SendSockByte(String.format("%c%s",16,temp));
						// Offline both colours play on one device, so mySide flips each move. Online
						// mySide stays fixed and only Turn flips.
						if(mSock.socket==-1)
							mySide=1-mySide;
 						Turn = ( 1 - Turn );
 						checktime=0;
 						Over=0;		
 						if(mSock.socket==-1){
							if(Turn==0){
								mUser1.setChecked(false);
								mUser2.setChecked(true);
							}else{
								mUser1.setChecked(true);
								mUser2.setChecked(false);								
							}
 						}else{
							if(mySide==Turn){
								mUser1.setChecked(false);
								mUser2.setChecked(true);
							}else{
								mUser1.setChecked(true);
								mUser2.setChecked(false);								
							}
 						}
 						mSoundManager.play(2); //Click          
 						BaseButton();

 						if(mSock.socket!=-1){
 						}
 					}
 				}
 			}
        }
        
		/**
		 * Only clears marks (4) within the 11x11 corner. Win marks (3) are kept.
		 */
		void SelectClear(){
 			for(int y=0;y<11;y++){
 				for(int x=0;x<11;x++){
 	 				if(Counts[x][y]==4) Counts[x][y]=0;
 	 			}
 			}
		}
		
        /**
         * j = 3 - i gives the other colour (1 -> 2, 2 -> 1). The four neighbours holding that
         * colour are tested for capture first, and only then the placed stone's own group, so a
         * move that takes stones keeps its own group alive.
         */
        void CheckXy(int x,int y,int i){
        	int j = ( 2 - i + 1 );
        	int Count=0;
        	
        	if(x==1) ;
        	else if(Pan[x-1][y]==0) ;
        	else if(Pan[x-1][y]==i) ;
       	else{
        		lib = 0;
        		Count += CheckStone(x-1,y,j); 
        	}

        	if(x==19) ;
        	else if(Pan[x+1][y]==0) ;
        	else if(Pan[x+1][y]==i) ;
       	else{
        		lib = 0;
        		Count += CheckStone(x+1,y,j);
        	}
        	if(y==1) ;
        	else if(Pan[x][y-1]==0) ;
        	else if(Pan[x][y-1]==i) ;
       	else{
        		lib = 0;
        		Count += CheckStone(x,y-1,j);
        	}
        	if(y==19) ;
        	else if(Pan[x][y+1]==0) ;
        	else if(Pan[x][y+1]==i) ;
       	else{
        		lib = 0;
        		Count += CheckStone(x,y+1,j);
        	}
        	
			lib = 0;
			Count += CheckStone(x,y,i);
        }

        /**
         * Flood fill over stones of colour i from (x,y), using Stack from slot 1 upward. lib
         * counts empty neighbours, and the loop stops at the first one found. When lib stays 0, no
         * empty cell was marked, so Check holds only the group's stones and Died() removes exactly
         * those.
         */
        int CheckStone(int x,int y,int i){
			int k=0,xi,yo,t;
			int Count=0;

        	lib = 0;
    		for(yo=0;yo<21;yo++){
    			for(xi=0;xi<21;xi++){
    				Check[xi][yo] = false;
    			}
    		}
    				
			Count = 1;
			Stack[Count][0] = x;
			Stack[Count++][1] = y;
			Check[x][y]=true;
			// t is the last playable index for the board size in use.
			if(Mode==1) t=19;
			else t=11;

			while(Count>1){
				xi = Stack[--Count][0];
				yo = Stack[Count][1];
				Check[xi][yo]=true;
				if(xi==1) ;
				else{
					if(Pan[xi-1][yo]==0){
						if(!Check[xi-1][yo]){
							lib++;
							Check[xi-1][yo]=true;
						}
					}
					if(Pan[xi-1][yo]==i&&!Check[xi-1][yo]){
						Stack[Count][0] = xi-1;
						Stack[Count++][1] = yo;
					}
				}
				if(xi==t) ;
				else{
					if(Pan[xi+1][yo]==0){
						if(!Check[xi+1][yo]){
							lib++;
							Check[xi+1][yo]=true;
						}
					}
					if(Pan[xi+1][yo]==i&&!Check[xi+1][yo]){
						Stack[Count][0] = xi+1;
						Stack[Count++][1] = yo;
					}
				}
				if(yo==1) ;
				else{
					if(Pan[xi][yo-1]==0){
						if(!Check[xi][yo-1]){
							lib++;
							Check[xi][yo-1]=true;
						}
					}
					if(Pan[xi][yo-1]==i&&!Check[xi][yo-1]){
						Stack[Count][0] = xi;
						Stack[Count++][1] = yo-1;
					}
				}
				if(yo==t) ;
				else{
					if(Pan[xi][yo+1]==0){
						if(!Check[xi][yo+1]){
							lib++;
							Check[xi][yo+1]=true;
						}
					}
					if(Pan[xi][yo+1]==i&&!Check[xi][yo+1]){
						Stack[Count][0] = xi;
						Stack[Count++][1] = yo+1;
					}
				}
				if(lib!=0) break;
			}
 				if(lib==0){
 					k=Died() ;
 				}
 				
 			return k;
        }
        /**
         * bw ends up as the colour of the removed stones. Value-1 stones are added to oUser[1].dol
         * and value-2 stones to oUser[0].dol. With nothing removed bw stays 0 and no text is set.
         */
        int Died(){
			int bw, k;
			int i = 0, j = 0;
			
			bw=k=0;
			
 			for(j=1;j<20;j++)
				for(i=1;i<20;i++){
					if(Check[i][j]) {
						k++;
						bw=Pan[i][j];
						Die[i][j]=0;
						Pan[i][j]=0;
					}
				}
			// Captured Stones Add
			if(bw==1){
 	 	        InfoBar.setText(String.format("White Stone: %d captured.",k));
 	 	        mSock.oUser[1].dol+=k;
 			}
 			if(bw==2){
 				InfoBar.setText(String.format("Black Stone: %d captured.",k));
 				mSock.oUser[0].dol+=k;
 			}
 			return k;
        }

        /**
         * Tests the five 5-cell windows through (p,q) in each of four directions. A 1 adds 1 and a
         * 2 adds 100, so a window totals 5 only for five 1s and 500 only for five 2s. Mixed
         * windows cannot reach either total because at most five cells add. Winning cells are
         * marked 3 in Counts.
         */
        void CheckFiveXy(int p,int q,int s){
        	int k=0,yo,l,n,z,m;
        	int Count=0;

 			for(z=0;z<5;z++){//Horizontal
 				if(p-4+z>-1&&p-4+5+z<21){
 					Count=0;
 					for(l=p-4+z;l<p-4+5+z;l++){
 						if(Pan[l][q]==1)
 							Count++;
 						if(Pan[l][q]==2)
 							Count+=100;
 					}
 	 				if(s==1&&Count==5){
 	 					for(l=p-4+z;l<p-4+5+z;l++){
 							Counts[l][q] = 3;
 	 					}
 	 					k=1;
 	 				}
 	 				if(s==2&&Count==500){
 	 					for(l=p-4+z;l<p-4+5+z;l++){
 							Counts[l][q] = 3;
 	 					}
 	 					k=1;
 	 				}
 				}
 			}
 			for(z=0;z<5;z++){//Vertical
 				if(q-4+z>-1&&q-4+5+z<21){
 					Count=0;
 					for(m=q-4+z;m<q-4+5+z;m++){
 						if(Pan[p][m]==1)
 							Count++;
 						if(Pan[p][m]==2)
 							Count+=100;
 					}
 	 				if(s==1&&Count==5){
 	 					for(m=q-4+z;m<q-4+5+z;m++){
 							Counts[p][m] = 3;
 	 					}
 	 					k=1;
 	 				}
 	 				if(s==2&&Count==500){
 	 					for(m=q-4+z;m<q-4+5+z;m++){
 							Counts[p][m] = 3;
 	 					}
 	 					k=1;
 	 				}
 				}
 			}
 			for(z=0;z<5;z++){//Backslash 
 				if(p-4+z>-1&&p-4+5+z<21&&q-4+z>-1&&q-4+5+z<21){
 					Count=0;
 					l=p-4+z;
 					m=q-4+z;
 					while(l<p-4+5+z){
 						if(m>=q-4+5+z) break;
 						if(Pan[l][m]==1){
 							Count++;
 						}
 						if(Pan[l][m]==2){
 							Count+=100;
 						}
 						l++;m++;
 					}
 	 				if(s==1&&Count==5){
 	 					l=p-4+z;
 						m=q-4+z;
 						while(l<p-4+5+z){
 	 						if(m>=q-4+5+z) break;
 	 						Counts[l][m] = 3;
 	 						l++;m++;
 	 					}
 	 					k=1;
 	 				}
 	 				if(s==2&&Count==500){
 						l=p-4+z;
 						m=q-4+z;
 						while(l<p-4+5+z){
 	 						if(m>=q-4+5+z) break;
 	 						Counts[l][m] = 3;
  	 						l++;m++;
 	 					}
 	 					k=1;
 	 				}
 				}
 			}

 			for(z=0;z<5;z++){ //Slash
 				Count=0;
 				// m is decremented before each use, so the window starts at row q+4-z and climbs
 				// up one row per column.
 				yo = q + 5 - z;
 				m=yo;
 				for(l=p-4+z;l<p-4+5+z;l++){
 					m--;
 					if(l<0||l>20) break;
 					if(m<0||m>20) break;
 					if(Pan[l][m]==1){
 						Count++;
 					}
 					if(Pan[l][m]==2){
 						Count+=100;
 					}
 				}
 				m=yo;
 	 			if(s==1&&Count==5){
 	 				for(l=p-4+z;l<p-4+5+z;l++){
 	 					m--;
 	 					Counts[l][m] = 3;
 	 				}
 	 				k=1;
 	 			}
 	 			m=yo;
 	 			if(s==2&&Count==500){
 	 				for(l=p-4+z;l<p-4+5+z;l++){
 	 					m--;
 	 					Counts[l][m] = 3;
 	 				}
 	 				k=1;
 	 			}
 			}
 			if(k!=0){
 				if(mSock.oUser[mySide].action==0){
 					mSoundManager.play(0); //Win
 					if(s==2) { n=1;
 						InfoBar.setText("Black Stone is win.");
 		 			}else{ n=0;
 		 				InfoBar.setText("White Stone is win.");
 					}
 		 			mSock.oUser[mySide].action=1;
 		 			mSock.oUser[otherSide].action=1;
 		 			if(mSock.socket!=-1){
 		 				// Win, loss and gold change only in a networked game with more than 9
 		 				// recorded moves, and only while the loser's gold (oUser[1-n]) is not
 		 				// below 0.
 		 				if(mGameList.size()>9 && mSock.oUser[1-n].gold > -1){
 		 					if(n==mySide){
 		 						mSock.oUser[mySide].action=1;
 		 						mSock.oUser[mySide].act=0;
 		 						mSock.oUser[otherSide].action=2;
 		 						mSock.oUser[otherSide].act=0;
 		 						
 		 						mSock.oUser[mySide].win++;
 		 						mSock.oUser[otherSide].lose++;
		 						mSock.oUser[mySide].gold++;
 		 						mSock.oUser[otherSide].gold--;
 		 					}else{
 		 						mSock.oUser[otherSide].action=1;
 		 						mSock.oUser[otherSide].act=0;
 		 						mSock.oUser[mySide].action=2;
 		 						mSock.oUser[mySide].act=0;
 		 						
 		 						mSock.oUser[otherSide].win++;
 		 						mSock.oUser[mySide].lose++;
		 						mSock.oUser[mySide].gold--;
 		 						mSock.oUser[otherSide].gold++;
 		 					}
 		 				}
 		 				if(mSock.socket!=-1)
 		 					if(mSock.cUser.stat!=4) mSock.cUser.stat=3;
 		 				checktime=0;
 		 			}
 				
 				}
 			}
        }
	}
}
