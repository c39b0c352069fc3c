package aboard.and.baduk;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mocoplex.adlib.AdlibManager;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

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

	int screenW;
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
	int coundIndex = 0;
	int Button_Enable = 1;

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
	    
	    screen = getDiviceDisplay(); 
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    setContentView(R.layout.main);
	
	    bindService(new Intent(this, AndService.class), mConnection, Context.BIND_AUTO_CREATE);
	    startService(new Intent(this, AndService.class));

	    InfoBar = (TextView)findViewById(R.id.InfoBar);

	    Running = 0;
	    coundIndex = 0;

	    mSoundManager = new SoundManager( getApplicationContext() );
	    mSoundManager.create();
	    mSoundManager.load(coundIndex++, R.raw.s_win);
	    mSoundManager.load(coundIndex++, R.raw.s_change);
	    mSoundManager.load(coundIndex++, R.raw.s_al);
	    mSoundManager.load(coundIndex++, R.raw.s_check);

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

        	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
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
            	
            	String[] methods = getResources().getStringArray(R.array.chats);
            	mChatEdit.setText(methods[position]);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            	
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

        mGameArrayAdapter = new ArrayAdapter<String>(mSock.agame, android.R.layout.simple_list_item_single_choice, mGameList);
        mGameView.setAdapter(mGameArrayAdapter);
        mGameView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mGameView.setItemsCanFocus(true);
        mGameView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

        	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
        		vw.GoView(arg2 + 1);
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
}
