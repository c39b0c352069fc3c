package aboard.and.baduk;
import android.app.TabActivity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import java.util.ArrayList;

public class AndBaduk extends TabActivity implements TabHost.OnTabChangeListener {
	
	byte buff[] = new byte[1024];
	
	public ListView		mGameView;
	public ArrayList<String>		mGameList;
	public ArrayAdapter<String>		mGameArrayAdapter;
	
	public CheckBox	mUser1;
	public CheckBox	mUser2;
	public ArrayList<String>	mChatList;
	public ArrayAdapter<String>	mChatArrayAdapter;	
	
	
	GameView   vw;
	TextView   InfoBar;
	int 	   screenW;
	int    	   screen =0;
	
	TextView 	GameTab;
	
	AndSock     mSock;
	int			checktime;
	
	public class GameView extends View{
		int[][]    Pan;
		int[][]    Counts;			 	
	        
	   
		int space, interval;		
		int Move, MovX, MovY, Mode;
		int iVar;
		int uVar;
		Drawable chess_bg;
		int Turn;
		private Bitmap image2;
		
		int Over;
		int PX,PY;
		
		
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
			mSock.oUser[iVar].action=1;
			mSock.oUser[uVar].action=1;			
			
			// Over, the settlement and the timer reset happen only with an open socket (not -1).
			// Without one, the result is only reported.
			if (mSock.socket!=-1){
				Over = 1;	
			
				// Win, loss and gold are settled only when the game list holds more than 9 entries
				// and the loser's gold is not negative. Since win is 0 or 1, 1-win is the loser's
				// index. Otherwise both sides keep action 1 from above.
				if (mGameList.size()>9 && mSock.oUser[1-win].gold>-1){
					if(win == iVar){
						mSock.oUser[iVar].action = 1;
						mSock.oUser[iVar].act = 0;
						mSock.oUser[uVar].action = 2;	
						mSock.oUser[uVar].act = 0;
						mSock.oUser[iVar].win ++;				
						mSock.oUser[uVar].lose ++;				
						mSock.oUser[iVar].gold ++;				
						mSock.oUser[uVar].gold --;										
						
						// This message is sent only from the branch where iVar wins, and never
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
						mSock.oUser[uVar].action = 1;
						mSock.oUser[uVar].act = 0;
						mSock.oUser[iVar].action = 2;	
						mSock.oUser[iVar].act = 0;
						mSock.oUser[uVar].win ++;	
						mSock.oUser[iVar].lose ++;				
						mSock.oUser[uVar].gold ++;				
						mSock.oUser[iVar].gold --;					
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
					black++;					
					break;
				case 2:
					white++;
					break;												
			} 
			switch(Left){
				case 0:
					empty ++;
					break;
				case 1:
					black++;					
					break;
				case 2:
					white++;					
					break;												
			}
			switch(Dw){
				case 0:
					empty ++;
					break;
				case 1:
					black++;					
					break;
				case 2:
					white++;					
					break;												
			} 
			switch(Up){
				case 0:
					empty ++;
					break;
				case 1:
					black++;					
					break;
				case 2:
					white++;					
					break;												
			}
			
			if (black>0&&white>0) return 0;
			if (black>0) return 1;
			if (white>0) return 2;
			else return 0;
			
		}
		
		public GameView(Context context) {
			super(context);			

			chess_bg = getResources().getDrawable(R.drawable.chess_bg);

			Pan = new int[20][20];			
			Counts = new int[20][20];					
	
			space = PixelFromDP(10);
		
	    
			// All three constructors repeat this setup, so a change must go into each. iVar 1 and
			// uVar 0 are the starting indices into mSock.oUser.
			iVar = 1;
			uVar = 0;
		
			vw = this;

		}	
		
		public GameView(Context context, AttributeSet attrs) {
			super(context, attrs);			

			chess_bg = getResources().getDrawable(R.drawable.chess_bg);
	    
			Pan = new int[20][20];			
			Counts = new int[20][20];					
	
			space = PixelFromDP(10);
		
	    
			iVar = 1;
			uVar = 0;
		
			vw = this;
		}
		
		public GameView(Context context, AttributeSet attrs,int defStyle) {
			super(context, attrs,defStyle);			
			chess_bg = getResources().getDrawable(R.drawable.chess_bg);
	    
			Pan = new int[20][20];			
			Counts = new int[20][20];					
	
			space = PixelFromDP(10);
			
	    
			iVar = 1;
			uVar = 0;
		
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
	       
				if (iVar==1)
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
				String temp = new String();
				temp = String.format("X , Y = ( %d , %d )",MovX+1,MovY+1);		 
				canvas.drawText(temp,space,space/2,Pnt);			
			}
			 
			// Below stat 2 the labels show only colour and count. From 2 on they show names and
			// the timer.
			if(mSock.cUser.stat < 2){
				// %03d pads the counts, so 7 shows as 007.
				mUser1.setText(new String().format("White (%03d)",mSock.oUser[0].dol));
				mUser2.setText(new String().format("Black (%03d)",mSock.oUser[1].dol));
			}else{
				mUser1.setText(new String().format("%s (%03d)",mSock.oUser[0].name, mSock.oUser[0].dol));
				mUser2.setText(new String().format("%s (%03d)",mSock.oUser[1].name, mSock.oUser[1].dol));			
			
        
				// checktime is halved before being split into minutes and seconds, so 250 shows as
				// 02:05.
				GameTab.setText(new String().format("%02d:%02d ",(checktime/2)/60,(checktime/2)%60));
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
				if (iVar==1)
					Pnt.setColor(Color.rgb(10,10,10));
				else
					Pnt.setColor(Color.rgb(240,240,240));
				Pnt.setTextSize(20);  
				Pnt.setStrokeWidth(2);
				String temp = new String();
					temp = String.format("00:00");		 
					canvas.drawText(temp,400,17,Pnt);
					
					Pnt.setColor(Color.rgb(30,80,0));
					temp = String.format("White : %03d Black : %03d",mSock.oUser[0].dol,mSock.oUser[1].dol);		 
					canvas.drawText(temp,30,17,Pnt);
										
			}else{
				// A Turn of -1 hides the timer. The timer is dark when iVar equals Turn.
				if (vw.Turn!=-1){
					if (vw.iVar==vw.Turn)
						Pnt.setColor(Color.rgb(10,10,10));
					else
						Pnt.setColor(Color.rgb(240,240,240));
					Pnt.setTextSize(20);  
					Pnt.setStrokeWidth(2);
					String temp = new String();
						temp = String.format("%02d:%02d",(checktime/2)/60,(checktime/2)%60);		 
						canvas.drawText(temp,400,17,Pnt);
						
						Pnt.setColor(Color.rgb(30,80,0));
						temp = String.format("White : %03d Black : %03d",mSock.oUser[0].dol,mSock.oUser[1].dol);		 
						canvas.drawText(temp,30,17,Pnt);
											
				}
			}
		}							
	}
}
