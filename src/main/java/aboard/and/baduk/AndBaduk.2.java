package aboard.and.baduk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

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

public class AndBaduk extends TabActivity
        implements TabHost.OnTabChangeListener {
    private AdlibManager AdlibMan;

    int cTab = 0;
    TabHost mTabHost = null;
    public Button mConnect;

    public CheckBox mUser1;
    public CheckBox mUser2;
    public ArrayAdapter<String> mGameArrayAdapter;
    public ArrayList<String> mGameList;
    public ListView mGameView;
    public ArrayAdapter<String> mChatArrayAdapter;

    private Handler mHandler = null;
    public Button mRegister;
    DownThread mThread;

    AndSock mSock;
    SoundManager mSoundManager;
    GameView vw;

    TextView InfoBar;
    ProgressDialog mProgress;
    String Lang;
    public RadioButton mNovice, mMiddle, mMaster;
    TextView GameTab;

    public Button mDie, mRestart, mCount, mUndo;

    long PingTime;
    long Time10, BaseTime;
    PowerManager.WakeLock wl;
    Dialog dialog;

    void GameConnect(String ID, String PW, int mode) {
        ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean bAvailable = netInfo.isAvailable();
        boolean isWifiConn = netInfo.isConnected();

        netInfo = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        bAvailable = netInfo.isAvailable();
        boolean isMobileConn = netInfo.isConnected();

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
                    mProgress = ProgressDialog.show(mSock.agame, "Finding Server", "Waiting...");
                    DownThread mThread = new DownThread("http://gameserver.example/down/game.ini");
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
            HttpPost httppost = new HttpPost("http://gameserver.example/login.php");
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
                ret = sb.substring(3, sb.length()).toString();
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
                    line = line.replaceAll("\u0002", " ");
                    StringTokenizer st = new StringTokenizer(line);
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

            bf.close();
        } catch (Exception e) {
        }
    }

    void SaveData(int SD, String FileName) {
        try {
            FileOutputStream out;

            if (SD == 0) {
                out = openFileOutput("game.bgf", MODE_PRIVATE);
            } else {
                out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/andgame/" + FileName);
            }

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date currentTime = new Date();
            String nowTime = formatter.format(currentTime);
            String head = new String();

            head = String.format("%s%c%s%c%d%c%s\n", mUser1.getText(), 2, mUser2.getText(), 2, vw.Mode, 2, nowTime);
            out.write(head.getBytes());
            int cnt = mGameArrayAdapter.getCount();

            for (int i = 0; i < cnt; i++) {
                out.write(mGameView.getItemAtPosition(i).toString().getBytes());
                out.write("\n".getBytes());
            }

            out.close();
        } catch (Exception e) {
            e.printStackTrace();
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

    byte[] buff = new byte[1024];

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
                        int selectedPosition = radioSelection;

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
                new AlertDialog.Builder(this);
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
}
