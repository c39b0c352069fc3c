package aboard.and.baduk;
import android.app.TabActivity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

@SuppressWarnings("deprecation")
public class AndBaduk extends TabActivity implements TabHost.OnTabChangeListener {
	
	TextView InfoBar;
	
	int checktime;
	SoundManager mSoundManager;
	public ArrayList<String> mGameList;
	public ListView mGameView;
	public ArrayAdapter<String> mGameArrayAdapter;
	public CheckBox mUser1,mUser2;
	AndSock mSock = null;
	int screenW,screenH;
	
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
	     * destroy() the map is null, so load() needs another create() first.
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
		            int index = (int)it.next();
		            mSoundPool.unload(index); 
		        } 
		        mSoundPoolMap = null; 
	        } 
	    } 
	     
	    private HashMap<Integer, Integer> mSoundPoolMap; 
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
	        float streamVolume = (float)mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
	 
	        // Loop count -1 makes the sound repeat until stop().
	        mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume,1, -1, 1f); 
	 
	    } 
	     
	    public void stop(int index) 
	    { 
	        mSoundPool.stop(mSoundPoolMap.get(index)); 
	    } 
	     
	    public void pause(int index) 
	    { 
	        mSoundPool.pause(mSoundPoolMap.get(index)); 
	    } 
	 
	    public void resume(int index) 
	    { 
	        mSoundPool.resume(mSoundPoolMap.get(index)); 
	    }    
	}
	
	/**
	 * Board cells live at indices 1..19 (or 1..11 in the small mode) of the 21x21 arrays, so index
	 * 0 and 20 stay empty as a border. Screen column Cx maps to Pan[Cx+1].
	 */
	public class GameView extends View {
		int lib;
		int Move;
		int MovX,MovY,Turn,Over,Mode,mTouch,PointX,PointY,PX,PY,iVar,uVar;
		int space,interval;
		boolean[][] Check;
		int[][] Counts;
		int[][] Stack;
		int[][] Pan;
		int[][] Die;
		
		public GameView(Context context) {
			super(context);
			Check = new boolean[21][21];
			Pan = new int[21][21];
			Stack = new int[400][2];
			Counts = new int[21][21];
			Die = new int[21][21];
			Turn = 0;
			Over = 1;
			mTouch = 0;
			PX = -1;
			PY = -1;
			PointX = 0;
			PointY = 0;
			MovX = -1;
			MovY = -1;
			Mode = 0;
    		iVar = 0; uVar = 1;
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
 			if(mSock.oUser[iVar].action==1||mSock.oUser[iVar].action==2) return;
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
 					if(mSock.oUser[iVar].action==1 || mSock.oUser[uVar].action==1  ) {
 	 					if(mSock.socket!=-1) return;
 	 					mSock.oUser[iVar].action=0;
 	 					mSock.oUser[uVar].action=0;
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
 					Move = iVar;
 					MovX=Cx;
 					MovY=Cy;
 					if(flags==MotionEvent.ACTION_UP){
 						Move=-1;
 						Pan[MovX+1][MovY+1]=iVar+1;
 						CheckXy(MovX+1,MovY+1,iVar+1);
 						PX = MovX+1;
 						PY = MovY+1;
 						String temp=String.format("[%04d][%d][%02d,%02d]",
 								mGameArrayAdapter.getCount(),iVar,(MovX+1),(MovY+1));
 						mGameList.add(temp);
 						mGameView.setItemChecked(mGameArrayAdapter.getCount()-1, true);
 						mGameView.setSelection(mGameArrayAdapter.getCount()-1);
 	 					if(mSock.socket!=-1)
 	 						mSock.SendSockByte(String.format("%c%s",16,temp));
						// Offline both colours play on one device, so iVar flips each move. Online
						// iVar stays fixed and only Turn flips.
						if(mSock.socket==-1)
							iVar=1-iVar;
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
							if(iVar==Turn){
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
 	 	        InfoBar.setText(new String().format("White Stone: %d captured.",k));
 	 	        mSock.oUser[1].dol+=k;
 			}
 			if(bw==2){
 				InfoBar.setText(new String().format("Black Stone: %d captured.",k));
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
 				if(mSock.oUser[iVar].action==0){
 					mSoundManager.play(0); //Win
 					if(s==2) { n=1;
 						InfoBar.setText(new String().format("Black Stone is win."));
 		 			}else{ n=0;
 		 				InfoBar.setText(new String().format("White Stone is win."));
 					}
 		 			mSock.oUser[iVar].action=1;
 		 			mSock.oUser[uVar].action=1;
 		 			if(mSock.socket!=-1){
 		 				// Win, loss and gold change only in a networked game with more than 9
 		 				// recorded moves, and only while the loser's gold (oUser[1-n]) is not
 		 				// below 0.
 		 				if(mGameList.size()>9 && mSock.oUser[1-n].gold > -1){
 		 					if(n==iVar){
 		 						mSock.oUser[iVar].action=1;
 		 						mSock.oUser[iVar].act=0;
 		 						mSock.oUser[uVar].action=2;
 		 						mSock.oUser[uVar].act=0;
 		 						
 		 						mSock.oUser[iVar].win++;
 		 						mSock.oUser[uVar].lose++;
		 						mSock.oUser[iVar].gold++;
 		 						mSock.oUser[uVar].gold--;
 		 					}else{
 		 						mSock.oUser[uVar].action=1;
 		 						mSock.oUser[uVar].act=0;
 		 						mSock.oUser[iVar].action=2;
 		 						mSock.oUser[iVar].act=0;
 		 						
 		 						mSock.oUser[uVar].win++;
 		 						mSock.oUser[iVar].lose++;
		 						mSock.oUser[iVar].gold--;
 		 						mSock.oUser[uVar].gold++;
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
	public class ListAdapter extends ArrayAdapter<String> {
		private ArrayList<String> items;
		public ListAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view and inflates R.layout.row only when none is given.
			View v = convertView;             
			if (v == null) {  
	            LayoutInflater vi = (LayoutInflater)AndBaduk.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.row, null);
			}
			String p = items.get(position);
			if (p != null) {                 
				TextView tt = (TextView) v.findViewById(R.id.ListText);
				if(tt != null){
					tt.setText(p);                            
				}
	        }
			return v;
		}
	}
}
