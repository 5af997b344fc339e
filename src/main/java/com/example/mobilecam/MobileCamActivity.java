/*
 * Builds a camera-viewer interface entirely in code and drives it from one activity. The screens
 * are a login form with a saved device history, a live grid of video tiles, a pan/tilt/zoom bar,
 * and a recorded-playback panel with date and time pickers. All device traffic goes through the
 * single JNILib instance created in onCreate. The background loop in run() pulls encoded frames
 * from that instance, decodes them and hands the bitmaps to GameView tiles. Native status codes
 * enter through showState and are posted to msgHandler, so the UI reacts on the main thread.
 * Showing or hiding the login, main, history and playback layouts switches screens, and shared
 * flags such as status, isNetPlayBack, isNetPlayBacking, isPtz and fullScreen decide what each
 * button may do.
 */
package com.example.mobilecam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.garredex.p2phvrescort2.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

public class MobileCamActivity extends Activity implements Runnable {

	private RelativeLayout	mainLayout;
	private RelativeLayout	loginLayout;

	private LinearLayout	ipLayout;
	private LinearLayout	nameLayout;
	private LinearLayout	passwordLayout;
	private LinearLayout	defaultCamLayout;
	private LinearLayout	frameRateLayout;

	private TextView		ipTextView;
	private TextView		ipTextView2;
	private TextView		maoTextView;
	private TextView		nameTextView;
	private TextView		passwordTextView;
	private TextView		dafaultCamTextView;
	private TextView		frameRateTextView;

	private EditText		ipEditText;
	private EditText		portEditText;
	private EditText		nameEditText;
	private EditText		passwordEditText;
	private EditText		dafaultCamEditText;
	private EditText		frameRateEditText;

	private LinearLayout	middleLoginLayout;
	private LinearLayout	loginButtonLayout;
	private Button			loginButton;
	private Button			hdButton2;
	private Button			historyButton;
	private RelativeLayout	rootLayout;
	private RelativeLayout	moreVideosLayout;
	private LinearLayout	toolBarLayout;
	private LinearLayout	msgBarLayout;
	private TextView		msgTextView;

	private LinearLayout	timeLayout;
	private DatePicker		DateToday;
	private Calendar		c;
	private TimePicker		timeToday;

	private RelativeLayout	PlayBackLayout;
	private LinearLayout	keduLayout;
	private LinearLayout	diskInfoLayout;
	private LinearLayout	playSeekBarLayout;
	private LinearLayout	playToolLayout;
	private LinearLayout	playTimeLayout;
	private LinearLayout	playingLayout;
	private TextView		playingTextView;
	private TextView		playTimeTextView;
	private ImageView		keduImageView;
	private ImageView		diskInfoImageView;
	public SeekBar			playTimeBar;
	private Spinner			selectCam;
    private Button			PlayButton;
	private Button			playBackReturnButton;
	private ProgressBar		playCamProgressBar;
    /**
     * One-based page index into the camera grid. The page-changing methods wrap it into
     * 1..maxpage, and getCam turns it into a tile bit mask.
     */
    static int currentPage = 1;
	static int currentPageNumber = 1;
	/**
	 * Count of live frames that run() still discards. Each frame taken in playback mode sets it to
	 * 4, so the first four live frames after playback are dropped.
	 */
	static int clearbuf = 0;
	boolean fullScreen = false;
	boolean sigleScreen = false;
	PlayAudio m_audioPlayer = null;
	RecordAudio m_recordAudio = null;
	int isRecordAudio = 0;
	private Button audioListenButton;
	private Button audioSpeakButton;
	int iListenAudio = 0;
	byte[] audioTmpData;
	
	private Button audioPlaybackListenButton;
	int iListenPlaybackAudio = 0;
	ArrayAdapter<String> adapterSelectCam;

	private JNILib	netLib	= null;
	private Button	stopButton;
	private Button	returnButton;
	private Button	capureButton;
	private Button	ptzButton;
	private Button	playbackButton;
	private Button	toolHDButton;
	Button	logoButton;
	Button	logoButton2;
	private TextView versionTextView;
	private Button	oneButton;
	private Button	fourButton;
	private Button	nineButton;
	private Button	sixteenButton;
	private Button	toolPreButton;
	private Button	toolNextButton;

	int maxPreview = 16;
	Bitmap diskinofbmp = null;

	private GameView videoViews[];
	private GameView netPlayBackvideoView;
	ViewFlipper videoFlipperView;

	Button	leftButton;
	Button	rightButton;
	Button	upButton;
	Button	downButton;
	Button	zoomInButton;
	Button	zoomOutButton;
	Button	ptzBackButton;
	private TextView  speedText;

	SeekBar			ptzSpeed;

	private LinearLayout	ptzLayout;

	private Button			playButton;
	private ProgressBar		playProgressBar;
	private TextView		stateTextView;
	private TextView		SpeedTextView;

	String					newPath = null;

	String					defaultIP = null;
	String					defaultUsername = null;
	String					defaultPassword = null;
	String					defaultCam = null;
	String					defaultFrameRate = null;
	String					defaultPort = null;
	String					defaultMode = null;

	/**
	 * Number of cameras on the connected device. The msgHandler state 0 branch sets it from
	 * netLib.getMaxNum() % 100, and paging, the camera spinner and playbackScroll all use maxCam %
	 * 100.
	 */
	int						maxCam = 16;

	/**
	 * Number of GameView tiles created, and the bit width of the currentCam mask. getCam never
	 * sets a bit at or above this index.
	 */
	private int				maxShowCam = 32;
	int						videoHeight = 0;
	int						h = 0;
	int						w = 0;

	ContentResolver			mContentResolver;
	Thread					frameThread;
	WifiManager.MulticastLock	multicastLock;

	/**
	 * Bit mask of the tiles on the current page, built by getCam. Bit i set means videoViews[i] is
	 * shown and receives frames in run(). The same mask is passed to netLib.setViewCam.
	 */
	int						currentCam = 0;
	boolean			currentEdit = false;
	/**
	 * Zero-based index of the tile chosen by selectCam(int). -1 means no tile is selected yet, and
	 * capture and PTZ commands then do nothing.
	 */
	int currentSelectCam = -1;
	GestureDetector mGestureDetector = null ;
	int						currentw = 0;
	int						currenth = 0;
	int						oldPage = 0;
	int						oldNum = 0;
	/**
	 * PTZ speed sent in the high part of the setPtz argument. The seek bar stores it minus 3, so
	 * progress 0..30 maps to speed 3..33, and the initial 16 appears as progress 13.
	 */
	int						currentSpeed = 16;
	int						currentPlayCam = 1;
	boolean					isPtz = false;
	boolean					isNetPlayBack = false;
	boolean					isNetPlayBacking = false;
	boolean					isHD = false;
	boolean					isPlaying = false;
	int						speed = 0;
	/**
	 * Last connection state passed to showState, except the codes 2680, 2681 and 2893. Only 0 lets
	 * the grid, PTZ, audio and playback buttons act; any other value makes them show the
	 * device-offline toast.
	 */
	int						status = 0;
    /**
     * 1 selects cloud mode and 0 selects p2p mode. It is kept in step with defaultMode and the
     * hdButton2 label, and is added into the last argument of connectDevice.
     */
    int isTCP =0;
   
	ArrayList<String>			strPortArray;
	ArrayList<String>			strIPArray;
	ArrayList<String>			strIPCheckArray;
	ArrayList<String>			strSearchIPArray;
	ArrayList<String>			strUserNameArray;
	ArrayList<String>			strPasswordArray;
	ArrayList<String>			strNameArray;
	ArrayList<String>			connectModeArray;

	private LinearLayout	historyListLayout;
	private LinearLayout	historyListHeadLayout;
	private LinearLayout	historyListLabelLayout;

	private LinearLayout	historyToolLayout;
	private Button			historyToolEditButton;
	private Button			historyToolBackButton;
	private TextView		historyListTextView;
	private TextView		historyListCamTextView;
	private TextView		historyListInfoTextView;
	private TextView		historyListConnTextView;
	private TextView		historyListDelTextView;
	private RelativeLayout  historyLayout;
	private ListView		historyListView;
	ArrayList<HashMap<String, Object>> listItem;
	SimpleAdapter listItemAdapter = null;
	int currenneeddel;
	/**
	 * Receive buffer for one encoded frame. netLib.getDevice fills it, and run() decodes the
	 * returned length of it with BitmapFactory.
	 */
	byte[] p;
	byte[] diskpicinfo;
	/**
	 * Per-frame values that netLib.getDevice fills. run() needs index 1 to be positive and uses
	 * index 2 as the tile index for live frames.
	 */
	int[] FrameInfo;
	int[] picinfo;
	/**
	 * Maps a visible history row to its index in the history lists, because UpdataAdapter skips
	 * incomplete entries. Only the first 80 rows are recorded.
	 */
	int[] historyinfoindex;
	/**
	 * Six-value time arrays that netLib.getPlayTime fills. msgHandler6 reads them in the order
	 * given by the existing comment there.
	 */
	int []startTime;
	int []endTime;
	/**
	 * Return value of netLib.getPlayTime. 1 makes msgHandler6 show the recorded time range; any
	 * other value shows the no-disk text.
	 */
	int getDistInfosuc;
	/**
	 * Main-thread half of getDiskTimeInfo. That method fills the time and disk-picture arrays on
	 * its calling thread and then posts arg1 == 1 here. This handler ends the busy state,
	 * re-enables the date and camera pickers, shows the disk bar image and writes the recorded
	 * range.
	 */
	private final Handler	msgHandler6	= new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
			    int hour = timeToday.getCurrentHour();
				int min = timeToday.getCurrentMinute();
				// Turns the picked time into minutes since midnight to match the 0..1440 seek bar.
				// For example, 13:45 gives 13*60+45 = 825.
				int minutes = hour * 60+min;
				playTimeBar.setProgress(minutes);
				playingTextView.setVisibility(View.INVISIBLE);
				playProgressBar.setVisibility(View.INVISIBLE);
				playCamProgressBar.setVisibility(View.INVISIBLE);
				PlayBackLayout.setVisibility(View.VISIBLE);
				playingLayout.setVisibility(View.VISIBLE);
				netPlayBackvideoView.setVisibility(View.VISIBLE);
				isNetPlayBacking = false;
				PlayBackLayout.invalidate();
				DateToday.setEnabled(true);
				selectCam.setEnabled(true);
				// Decodes the whole diskpicinfo buffer, whose length is fixed at 17336 to match
				// its allocation. If decoding fails, the bitmap is null and the image view is
				// cleared.
				Bitmap tmpBitmap = BitmapFactory.decodeByteArray(diskpicinfo, 0, 17336);
				diskInfoImageView.setImageBitmap(tmpBitmap);
		
				String stringStartTime;
				String stringEndTime;
				if(getDistInfosuc == 1)
				{
					Date time = new Date();
					// The array order is [0] seconds, [1] minutes, [2] hours, [3] day, [4] month,
					// [5] year. The month is stored 1-based, so one is subtracted because Date
					// months start at 0. The day goes to 1 until the month is set, so it never rolls
					// into the next month.
					time.setDate(1);
					// Date.setYear takes the year minus 1900, so startTime[5] is read as years
					// since 1900.
					time.setYear(startTime[5]);
					time.setMonth(startTime[4] - 1);
					time.setDate(startTime[3]);
					time.setHours(startTime[2]);
					time.setMinutes(startTime[1]);
					time.setSeconds(startTime[0]);
					stringStartTime = dateToString(time);
					// The Date still holds the start time, so the day is reset to 1 again before
					// the end time's month is set.
					time.setDate(1);
					time.setYear(endTime[5]);
					time.setMonth(endTime[4] - 1);
					time.setDate(endTime[3]);
					time.setHours(endTime[2]);
					time.setMinutes(endTime[1]);
					time.setSeconds(endTime[0]);
					stringEndTime = dateToString(time);
					String string = getApplicationContext().getString(R.string.live_netplayrecordtime_string);
					playTimeTextView.setText(string + stringStartTime + "----" + stringEndTime);
				}
				else
				{
						String string = getApplicationContext().getString(R.string.live_Nodisk_string);
						playTimeTextView.setText(string);
				}
			}
		}
	};
	/**
	 * Refreshes the transfer-rate label once a second. It divides netLib.getSize3() by 1000 and
	 * formats the result with two decimals; for example, 12345 shows "12.35KB/S". Each run posts
	 * the next message to itself, and onCreate posts the first one.
	 */
	private final Handler	speedHandler	= new Handler() {
		public void handleMessage(Message msg) {
			int size = netLib.getSize3();
			double sizekb = size/1000.0;
			DecimalFormat decimalFormat=new DecimalFormat("#.00");
            String p=decimalFormat.format(sizekb);
			SpeedTextView.setText(p+"KB/S");
			// Re-posting here keeps the loop alive. The arg1 value is not checked, so each message
			// leads to another one a second later.
			Message msg2 = speedHandler.obtainMessage();
			msg2.arg1 = 1;
			speedHandler.sendMessageDelayed(msg2, 1000);
		}
	};
	/**
	 * Builds every view, loads saved settings and history, creates the JNILib and audio objects,
	 * starts the frame thread and wires all listeners. The whole body runs only when the activity
	 * starts in landscape; in portrait only super.onCreate runs and no content view is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		mContentResolver = getContentResolver();
		// Writes the system setting through setBoolean, which uses mContentResolver. That is why
		// the resolver is taken on the line before.
		setLockPatternEnabled(false);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		listItem = new ArrayList<HashMap<String, Object>>();
		audioListenButton = null;
		audioSpeakButton = null;
		strPortArray = new ArrayList<String>();
		strIPArray = new ArrayList<String>();
		strIPCheckArray = new ArrayList<String>();
		strSearchIPArray = new ArrayList<String>();
		strUserNameArray = new ArrayList<String>();
		strPasswordArray = new ArrayList<String>();
		strNameArray = new ArrayList<String>();
		connectModeArray = new ArrayList<String>();
		defaultIP = "";
		defaultUsername = "";
		defaultPassword = "";
		defaultCam = "";
		defaultFrameRate = "";
		defaultMode = "";
		// Fixed buffers shared with native calls. historyinfoindex maps history rows, audioTmpData
		// receives audio for recvAudioData, and picinfo holds 4 × 288 entries that getDiskTimeInfo
		// clears.
		historyinfoindex = new int[10000];
		audioTmpData = new byte[10000];
		
		FrameInfo  = new int [8000];
		picinfo  = new int [1152];
		p = new byte [18720060];

		diskpicinfo = new byte [17336];
		// GetHostIp also acquires the multicast lock. The local Wi-Fi address it returns, or ""
		// without one, is passed to initNetLib. The null check keeps the native library from being
		// set up twice.
		String IPText = GetHostIp();
		if (netLib == null) {
			netLib = new JNILib();
			netLib.parent = this;
			netLib.initNetLib(IPText);
		}
        // Height of the bottom toolbar, chosen from the screen height h. h ≤ 320 gives 50, h from
        // 321 to 799 gives 80, and larger screens use h/9; for example, 1080 gives 120.
        int rectHeight = 50;
		
		h = dm.heightPixels;
		w = dm.widthPixels;
		if (h > 320 && h < 800) {
			rectHeight = 80;
		} else if (h >= 800) {
			rectHeight = h / 9;
		}
		
		// The video area takes all the height above the toolbar. For example, h = 1080 with
		// rectHeight 120 leaves 960.
		videoHeight = h - rectHeight* 1;
		m_audioPlayer = new PlayAudio();
		m_recordAudio = new RecordAudio();
		m_audioPlayer.init();
		m_recordAudio.init();
		m_recordAudio.parent = this;
		
		m_recordAudio.start();
		
		
		System.gc();
		mainLayout = new RelativeLayout(this);
		loginLayout = new RelativeLayout(this);
		rootLayout = new RelativeLayout(this);
		historyLayout = new RelativeLayout(this);
		// Login, main and history screens are all full-size children of rootLayout. Only their
		// visibility decides which one is shown, and historyLayout, added last, draws on top.
		configRelativeLayout(loginLayout, rootLayout);
		configRelativeLayout(mainLayout, rootLayout);
     	configRelativeLayout(historyLayout, rootLayout);
		mainLayout.setVisibility(View.INVISIBLE);
		historyLayout.setVisibility(View.INVISIBLE);
		mainLayout.setBackgroundColor(0xFF000000);
		Drawable gd=getResources().getDrawable( R.drawable.loginbg );  
			
		loginLayout.setBackgroundDrawable(gd);
		System.gc();

		historyToolLayout = new LinearLayout(this);
    	historyListLayout = new LinearLayout(this);
		historyListHeadLayout = new LinearLayout(this);
		historyListLabelLayout = new LinearLayout(this);
		historyToolEditButton = new Button(this);
		historyToolBackButton = new Button(this);
		logoButton = new Button(this);
		logoButton2 = new Button(this);
		SpeedTextView = new TextView(this);
		historyLayout.setBackgroundColor(0xFF000000);
		historyListLayout.setBackgroundColor(0xFF000000);
		historyLayout.setBackgroundColor(0xFF000000);
		// Size of the two history toolbar buttons. Screens above 470 and below 800 pixels use 140
		// × rectHeight, 800 and up use 300 × h/8, and smaller screens keep 86 × 56.
		int ttmpH = 56;
		int ttmpW = 86;
		if (h > 470 && h < 800) {
			ttmpW = 140;
			ttmpH = rectHeight;
		} else if (h >= 800) {
			ttmpW = 300;
			ttmpH = h/8;
			
		}

		// The left margin centres the pair of buttons. For example, w = 1920 and ttmpW = 300 give
		// (1920 − 600 − 20)/2 = 650.
		createButton(historyToolEditButton, (w - ttmpW * 2 - 20)/2,
				ttmpW, ttmpH, R.drawable.login_history_button_info, historyToolLayout);
		createButton(historyToolBackButton, 20, ttmpW, ttmpH, R.drawable.login_history_button_info, historyToolLayout);
		historyListTextView = new TextView(this);
		historyListCamTextView = new TextView(this);

		historyListInfoTextView = new TextView(this);
		historyListConnTextView = new TextView(this);
		historyListDelTextView = new TextView(this);
		historyListTextView.setGravity(Gravity.CENTER);
		historyListCamTextView.setGravity(Gravity.CENTER);
		historyListInfoTextView.setGravity(Gravity.CENTER);
		historyListTextView.setText(R.string.history_list_string);
		historyListCamTextView.setText(R.string.history_cam_string);
		historyListInfoTextView.setText(R.string.history_info_string);
		historyListConnTextView.setText(R.string.history_conn_string);
		historyListDelTextView.setText(R.string.history_delete_string);
		historyListTextView.setTextColor(Color.WHITE);
		historyListCamTextView.setTextColor(Color.WHITE);
		historyListInfoTextView.setTextColor(Color.WHITE);
		historyListConnTextView.setTextColor(Color.WHITE);
		historyListDelTextView.setTextColor(Color.WHITE);
		
		
		historyListLabelLayout.setOrientation(LinearLayout.VERTICAL);
		int tmph = 40;
		if(h>=800)
			tmph = 80;
		// Children of the history RelativeLayout are stacked only by top margin: label at 0,
		// column header at tmph, list at 2·tmph, and toolbar at h − ttmpH along the bottom.
		configLayout(historyToolLayout, h-ttmpH, 0, historyLayout);
		configLayout(historyListLayout, tmph*2, 0, historyLayout);
		configLayout(historyListLabelLayout, 0, 0, historyLayout);
		configLayout(historyListHeadLayout, tmph, 0, historyLayout);
		createTextView(historyListTextView, 0, w, tmph, 0, historyListLabelLayout);
		// Header columns split w − 20 into 2/10, 6/10 and 2/10. The division happens first, so w =
		// 1920 gives 190 × 2 = 380 and 190 × 6 = 1140.
		createTextView(historyListCamTextView,20,(w-20)/10*2, tmph, 0, historyListHeadLayout);
		createTextView(historyListInfoTextView,0,(w-20)/10*6, tmph, 0, historyListHeadLayout);
		createTextView(historyListDelTextView,0,(w-20)/10*2, tmph, 0, historyListHeadLayout);
		
		historyListHeadLayout.setBackgroundColor(0xFF444444);
		historyToolEditButton.setText(R.string.history_search_device_string);
		historyToolBackButton.setText(R.string.history_back_string);
		historyListView = new ListView(this);
		// The list fills the space between the header rows and the bottom toolbar.
		createListView(historyListView, 0, 0, h-ttmpH-tmph*2, 0, historyListLayout);
		historyListView.setBackgroundColor(0xFF000000);
		// History and checked-address files are read before UpdataAdapter, so the list opens with
		// the saved entries.
		load2();
		load3();
		UpdataAdapter();
		int etWidth = 0;
		int tmpetwidth = 120;
		int tmpetheight = 46;

		
		int tmpgapW = 280;
		if (h <= 320) {
			tmpetheight = 46;
			tmpetwidth = 120;
			tmpgapW = 280;
		} else if (h > 470 && h < 800) {
			tmpetheight = 66;
			tmpetwidth = 220;
			tmpgapW = 280;
		} else if (h >= 800) {
			tmpetheight = h / 9;
			tmpetwidth = 420;
			tmpgapW = 420;
		}
		// Left gap that centres a label plus its edit field. For example, w = 1920 with 420 + 420
		// gives 540.
		int tmpgapp = (w - tmpetwidth - tmpgapW) / 2;
		middleLoginLayout = new LinearLayout(this);
		middleLoginLayout.setOrientation(LinearLayout.VERTICAL);
		ipLayout = new LinearLayout(this);
		nameLayout = new LinearLayout(this);
		passwordLayout = new LinearLayout(this);
		defaultCamLayout = new LinearLayout(this);
		frameRateLayout = new LinearLayout(this);
		loginButtonLayout = new LinearLayout(this);
		ipLayout.setBackgroundColor(0);
		nameLayout.setBackgroundColor(0);
		passwordLayout.setBackgroundColor(0);
		defaultCamLayout.setBackgroundColor(0);
		frameRateLayout.setBackgroundColor(0);
		loginButtonLayout.setBackgroundColor(0);
		middleLoginLayout.setBackgroundColor(0);
		// Rows stack in this order: the version and name row, IP, the row holding the port field,
		// user name and password. The port edit box is placed in defaultCamLayout.
		configLinearLayout(frameRateLayout, 0, 0, middleLoginLayout);
		configLinearLayout(ipLayout, 0, 0, middleLoginLayout);
		configLinearLayout(defaultCamLayout, 0, 0, middleLoginLayout);
		configLinearLayout(nameLayout, 0, 0, middleLoginLayout);
		configLinearLayout(passwordLayout, 0, 0, middleLoginLayout);

		// Top margin of the form block. For example, h = 1080 with tmpetheight 120 gives (1080 −
		// 720)·5/8 = 225.
		int ttmph = (h-tmpetheight*6-etWidth)*5/8;
		// Pushes the button row down inside the form. With the numbers above this is 855 − 600 −
		// 225 + (225 − 120)/2 = 30 + 52 = 82.
		configLinearLayout(loginButtonLayout, h*19/24-tmpetheight*5-ttmph+(h*5/24-tmpetheight)/2, 0, middleLoginLayout);
		
		configLayout(middleLoginLayout, ttmph, 0, loginLayout);

		versionTextView = new TextView(this);
		ipTextView = new TextView(this);
		ipTextView2 = new TextView(this);
		maoTextView = new TextView(this);
		nameTextView = new TextView(this);
		passwordTextView = new TextView(this);
		dafaultCamTextView = new TextView(this);
		frameRateTextView = new TextView(this);
		
		createTextView(versionTextView, 0, tmpetwidth/2+40, tmpetheight, 0,
				frameRateLayout);
		createTextView(ipTextView, tmpgapp, tmpetwidth, tmpetheight, 0,
				ipLayout);
		createTextView(nameTextView, tmpgapp, tmpetwidth, tmpetheight, 0,
				nameLayout);
		createTextView(passwordTextView, tmpgapp, tmpetwidth, tmpetheight, 0,
				passwordLayout);
		createTextView(dafaultCamTextView, tmpgapp, tmpetwidth, tmpetheight, 0,
				defaultCamLayout);
		// The version label shares this row and takes tmpetwidth/2 + 40, so the row's label is
		// moved left by that width to stay aligned with the rows below.
		createTextView(frameRateTextView, tmpgapp-tmpetwidth/2-40, tmpetwidth, tmpetheight, 0,
				frameRateLayout);
		maoTextView.setText(":");
		maoTextView.setTextColor(Color.WHITE);
		versionTextView.setTextColor(Color.WHITE);
		ipTextView.setText(R.string.login_ip_text_string);
		nameTextView.setText(R.string.login_username_text_string);
		passwordTextView.setText(R.string.login_password_text_string);
		dafaultCamTextView.setText(R.string.login_defaultcam_text_string);
		frameRateTextView.setText(R.string.login_defaultrate_text_string);
		ipTextView.setTextColor(Color.WHITE);
		ipTextView2.setTextColor(Color.WHITE);
		nameTextView.setTextColor(Color.WHITE);
		passwordTextView.setTextColor(Color.WHITE);
		dafaultCamTextView.setTextColor(Color.WHITE);
		frameRateTextView.setTextColor(Color.WHITE);
		versionTextView.setText("1.0.030");
		ipEditText = new EditText(this);
		portEditText = new EditText(this);
		nameEditText = new EditText(this);
		passwordEditText = new EditText(this);
		dafaultCamEditText = new EditText(this);
		frameRateEditText = new EditText(this);
		createEditView(ipEditText, 0, tmpgapW, tmpetheight, 0, ipLayout);
		createEditView(portEditText, 0, tmpgapW, tmpetheight, 0,  defaultCamLayout);
		createEditView(nameEditText, 0, tmpgapW, tmpetheight, 0, nameLayout);
		createEditView(passwordEditText, 0, tmpgapW, tmpetheight, 0,
				passwordLayout);
		
		// The text of this field is stored as the device name: it goes to defaultFrameRate, then
		// to AddData and modifyData as name2, and so into strNameArray.
		createEditView(frameRateEditText, 0, tmpgapW, tmpetheight, 0,
				frameRateLayout);
		hdButton2 = new Button(this);
        String stringoff = getApplicationContext().getString(
				R.string.hdoff_string);
		hdButton2.setText(stringoff);
		hdButton2.setTextColor(Color.WHITE);
		
		
		ipEditText.setHint(R.string.login_ip_hint_text_string);
		portEditText.setHint(R.string.login_defaultcam_hint_text_string);
		nameEditText.setHint(R.string.login_username_hint_text_string);
		passwordEditText.setHint(R.string.login_password_hint_text_string);
		dafaultCamEditText.setHint(R.string.login_defaultcam_hint_text_string);
		frameRateEditText.setHint(R.string.login_defaultrate_hint_text_string);
		defaultIP = "";
		defaultPort = "";
		defaultUsername = "";
		defaultPassword = "";
		defaultCam = "1";
		defaultFrameRate = "";
		defaultMode = "p2p";
	    // Defaults are set first, so they stay when default.cfg is missing. load also sets the
	    // hdButton2 label, so hdButton2 has to exist before this call.
	    load();
		ipEditText.setText(defaultIP);
		portEditText.setText(defaultPort);
		nameEditText.setText(defaultUsername);
		passwordEditText.setText(defaultPassword);
		dafaultCamEditText.setText(defaultCam);
		frameRateEditText.setText(defaultFrameRate);
		
		ipEditText.setLines(1);
		
		portEditText.setLines(1);
		nameEditText.setLines(1);
		passwordEditText.setLines(1);
		dafaultCamEditText.setLines(1);
		frameRateEditText.setLines(1);
		ipEditText.setTextSize(13);
		portEditText.setTextSize(13);
		nameEditText.setTextSize(13);
		passwordEditText.setTextSize(13);
		dafaultCamEditText.setTextSize(13);
		frameRateEditText.setTextSize(13);
		
		ipEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		portEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		nameEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		passwordEditText
				.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		ipEditText.setLines(1);
		nameEditText.setLines(1);
		passwordEditText.setLines(1);
		dafaultCamEditText.setLines(1);
		frameRateEditText.setLines(1);
		
		historyButton = new Button(this);
		loginButton = new Button(this);
		historyButton.setTextColor(Color.WHITE);
		loginButton.setTextColor(Color.WHITE);
		int ttmpWidth = 156;
		int ttmpgap = 20;
		if (h >= 800) {
			ttmpWidth = 300;
			ttmpgap = 30;
		}
		// Re-centres three buttons of ttmpWidth with two gaps. For example, w = 1920 gives (1920 −
		// 900 − 60)/2 = 480.
		tmpgapp = (w - ttmpWidth*3 - ttmpgap*2)/2;
		createButton(historyButton, tmpgapp, ttmpWidth, rectHeight, R.drawable.login_login_button_info, loginButtonLayout);
		createButton(loginButton, ttmpgap, ttmpWidth, rectHeight,R.drawable.login_login_button_info, loginButtonLayout);
		createButton(hdButton2, ttmpgap, ttmpWidth, rectHeight,R.drawable.login_login_button_info, loginButtonLayout);
		historyButton.setText(R.string.login_history_button_string);
		loginButton.setText(R.string.login_login_button_string);
		
		toolBarLayout = new LinearLayout(this);
		msgBarLayout = new LinearLayout(this);

		// Creates all 32 tiles up front. Each has a 1-based selfCam, and the separate playback
		// view shares the same parent layout.
		videoViews = new GameView[maxShowCam];
		netPlayBackvideoView = new GameView(this);
		netPlayBackvideoView.isPlayBack = true;
		netPlayBackvideoView.parent=this;
		for (int i = 0; i < maxShowCam; i++) {
			videoViews[i] = new GameView(this);
			videoViews[i].parent=this;
			videoViews[i].parent2=this;
			videoViews[i].selfCam = i+1;
			videoViews[i].isPlayBack = false;
		}
		netPlayBackvideoView.parent2=this;
		moreVideosLayout = new RelativeLayout(this);
		// The tile container covers the full width and the video height above the toolbar.
		configRelativeLayout2(moreVideosLayout, 0, 0, LayoutParams.FILL_PARENT, videoHeight,
				mainLayout);
		
		// setPageNum increments currentPage, so starting from 0 makes it land on page 1.
		// currentPageNumber already being 4 keeps the reset branch from firing. audioListenButton
		// is still null here, so setPageNum skips the drawable updates.
		currentPage = 0;
		currentPageNumber = 4;
		setPageNum(4);
		// Only this call adds the tiles to moreVideosLayout. setShowCams2 and setShowCams3 just
		// change layout params, so they rely on this first call.
		setShowCams(w, videoHeight);
		oneButton = new Button(this);
		fourButton = new Button(this);
		nineButton = new Button(this);
		sixteenButton = new Button(this);
		capureButton = new Button(this);
		ptzButton = new Button(this);
		playbackButton = new Button(this);
		audioPlaybackListenButton = new Button(this);
		toolHDButton = new Button(this);
		audioListenButton = new Button(this);
		audioSpeakButton = new Button(this);
		stopButton = new Button(this);
		returnButton = new Button(this);
		toolPreButton = new Button(this);
		toolNextButton = new Button(this);
		playProgressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleSmall);
		stateTextView = new TextView(this);
		
		int tmppgap = 5;
		// Toolbar button width, about one tenth of the screen after a 55 pixel allowance. For
		// example, w = 1920 gives 186.
		int tmpgap = (w - 55) / 10;
			
		createButton(oneButton, tmppgap, tmpgap, rectHeight, R.drawable.live_top_one_button, toolBarLayout);
		createButton(fourButton, tmppgap, tmpgap, rectHeight, R.drawable.live_top_four_button, toolBarLayout);
		createButton(nineButton, tmppgap, tmpgap, rectHeight, R.drawable.live_top_nine_button, toolBarLayout);
		createButton(sixteenButton, tmppgap, tmpgap, rectHeight, R.drawable.live_top_sixteen_button, toolBarLayout);
		
		
		createButton(capureButton, tmppgap, tmpgap, rectHeight, R.drawable.live_bottom_campure_button, toolBarLayout);
		createButton(ptzButton, tmppgap, tmpgap, rectHeight, R.drawable.live_bottom_ptz_button, toolBarLayout);
		createButton(playbackButton, tmppgap, tmpgap, rectHeight, R.drawable.live_bottom_netplayback_button, toolBarLayout);
		
		createButton(stopButton, tmppgap, tmpgap, rectHeight, R.drawable.live_bottom_stop_button, toolBarLayout);
		
		createButton(toolHDButton, tmppgap, tmpgap, rectHeight, R.drawable.live_hdnoselection_button, toolBarLayout);
	    createButton(audioListenButton, tmppgap, tmpgap, rectHeight, R.drawable.live_hdnoselection_button, toolBarLayout);
	    createButton(audioSpeakButton, tmppgap, tmpgap, rectHeight, R.drawable.live_hdnoselection_button, toolBarLayout);
	    createButton(audioPlaybackListenButton, tmppgap, tmpgap, rectHeight, R.drawable.live_hdnoselection_button, toolBarLayout);
	    
		createButton(returnButton, tmppgap, tmpgap, rectHeight, R.drawable.live_bottom_return_button, toolBarLayout);
		
		
		
		
		setProgressBarIndeterminateVisibility(true);
		createProgressBar(playProgressBar, 0, rectHeight, rectHeight, 0, toolBarLayout);
		createTextView(stateTextView, 0, 90, rectHeight, 0, toolBarLayout);
		stateTextView.setTextColor(Color.WHITE);
		// The toolbar starts right below the video area. The PTZ bar is placed at the same margin,
		// and the two are swapped by visibility.
		configLayout(toolBarLayout, videoHeight, 0, mainLayout);
		toolBarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_bottom_tool_bg));
		
		msgTextView = new TextView(this);
		msgTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.msgtextview));
		msgTextView.setTextColor(0xFF000000);
		createTextView(msgTextView, (w-200)/2, 200, 62, 0, msgBarLayout);
		msgBarLayout.setBackgroundColor(0);
		msgBarLayout.setVisibility(View.INVISIBLE);
		// The message bar sits one toolbar height above the toolbar, over the bottom of the video.
		// DisplayToast2 shows and hides it.
		configLayout(msgBarLayout, videoHeight-rectHeight, 0, mainLayout);
		
		
		
		

		leftButton = new Button(this);
		rightButton = new Button(this);
		upButton = new Button(this);
		downButton = new Button(this);
		zoomInButton = new Button(this);
		zoomOutButton = new Button(this);
		ptzBackButton = new Button(this);
		ptzSpeed = new SeekBar(this);
		
		startTime  = new int [6];
		endTime  = new int [6];
		int wpperNum = 120;
		// PTZ buttons are four fifths of the toolbar button width. For example, 186 gives 148.
		int tmpWidth = tmpgap*4/5;
		ptzLayout = new LinearLayout(this);
		// The left margin centres seven buttons, their gaps and the 120-wide seek bar, less 20.
		// For example, w = 1920: (1920 − 1036 − 35 − 120)/2 − 20 = 344.
		int whpperNum = (w - tmpWidth* 7-35-wpperNum)/2 -20;
		configPtzButton(leftButton, whpperNum, tmpWidth, rectHeight, R.drawable.live_ptz_left_button, ptzLayout);
		configPtzButton(rightButton, 5, tmpWidth, rectHeight, R.drawable.live_ptz_right_button, ptzLayout);
		configPtzButton(upButton, 5, tmpWidth, rectHeight, R.drawable.live_ptz_up_button, ptzLayout);
		
		configPtzButton(downButton, 5, tmpWidth, rectHeight, R.drawable.live_ptz_down_button, ptzLayout);
		configPtzButton(zoomInButton, 5, tmpWidth, rectHeight, R.drawable.live_ptz_zoomin_button, ptzLayout);
		configPtzButton(zoomOutButton, 5, tmpWidth, rectHeight, R.drawable.live_ptz_zoomout_button, ptzLayout);
		
		createButton(ptzBackButton, 5, tmpWidth, rectHeight, R.drawable.live_bottom_return_button, ptzLayout);
		configPtzSeekBar(ptzSpeed, 30, wpperNum, rectHeight, ptzLayout);
		speedText = new TextView(this);
		speedText.setTextSize(12.0f);
		speedText.setTextColor(Color.WHITE);
		String string = getApplicationContext().getString(
		    R.string.live_speed_string);
		speedText.setText( string + "16");
		createTextView(speedText, 10, tmpWidth + 34, rectHeight, 0, ptzLayout);
			
		
		SeekListener tmpSeekListener = new SeekListener();
		tmpSeekListener.parent = this;
		ptzSpeed.setOnSeekBarChangeListener(tmpSeekListener);
		// The range 0..30 is offset by 3 in setcurrentSpeed, so the initial speed 16 is stored as
		// progress 13.
		ptzSpeed.setMax(30);
		ptzSpeed.setProgress(currentSpeed - 3);
		
		configLayout(ptzLayout, videoHeight, 0, mainLayout);
		ptzLayout.setBackgroundColor(0xFF000000);
		ptzLayout.setVisibility(View.INVISIBLE);
		// Playback views created after this point are added to mainLayout, which is already inside
		// the content view.
		setContentView(rootLayout);

		PlayBackLayout = new RelativeLayout(this);
		
		keduLayout = new LinearLayout(this);
		diskInfoLayout = new LinearLayout(this);
		playSeekBarLayout = new LinearLayout(this);
		playTimeLayout = new LinearLayout(this);
		playToolLayout = new LinearLayout(this);
		timeLayout = new LinearLayout(this);
		netPlayBackvideoView.setVisibility(View.INVISIBLE);
		keduImageView = new ImageView(this);
		diskInfoImageView = new ImageView(this);
		playTimeBar = new SeekBar(this);
		timeToday = new TimePicker(this);
		DateToday = new DatePicker(this);
		PlayButton = new Button(this);
		playCamProgressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleSmall);
		playBackReturnButton = new Button(this);
		selectCam = new Spinner(this);
		playTimeTextView = new TextView(this);
		SeekListener tmpSeekListener2 = new SeekListener();
		tmpSeekListener2.parent = this;
		playTimeBar.setOnSeekBarChangeListener(tmpSeekListener2);
		// One step per minute of a day. PlayButton and msgHandler6 use hour·60 + minute on the
		// same scale.
		playTimeBar.setMax(1440);
		keduImageView.setImageResource(R.drawable.live_playback_bg);
		diskInfoImageView.setBackgroundResource(R.drawable.playinfoimageview);
		int offset = 5;
		int keduH = 40;
		int playbackw=w-offset*2;
		if(h>470)
		{
			offset=5;
			keduH = 60;
		}
		keduImageView.setScaleType(ScaleType.FIT_XY);
		diskInfoImageView.setScaleType(ScaleType.FIT_XY);
		createImageView(keduImageView, offset, playbackw, keduH, keduLayout);
		createImageView(diskInfoImageView, offset, playbackw, keduH*3/5, diskInfoLayout);
		createSeekBar(playTimeBar, offset, playbackw, keduH, playSeekBarLayout);
		diskInfoImageView.setBackgroundColor(Color.rgb(0x99, 0x99, 0x99));
		int tmpplayHeight = h*2/5;
		createDatePicker(DateToday, 0, w/2, tmpplayHeight, timeLayout);
		createTimePicker(timeToday, 0, w/2, tmpplayHeight, timeLayout);
		timeLayout.setOrientation(LinearLayout.HORIZONTAL);
		createProgressBar(playCamProgressBar, 0, rectHeight+20, rectHeight+20, 0, playToolLayout);
		createSpinner(selectCam, offset, tmpgap+190, rectHeight+20, playToolLayout);
		createButton(PlayButton, 1, keduH*2, rectHeight+30, R.drawable.live_bottom_play_button, playToolLayout);
		createButton(playBackReturnButton, 1, keduH*2, rectHeight+30, R.drawable.live_bottom_return_button, playToolLayout);
		playCamProgressBar.setVisibility(View.INVISIBLE);
		
		configRelativeLayout2(PlayBackLayout, 0, 0, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, mainLayout);
		PlayBackLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_bottom_tool_bg));
		playToolLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_bottom_tool_bg));
		
		// The playback panel is stacked by top margin under a 46 pixel time label. With keduH = 60
		// and rectHeight = 120: scale at 46, disk bar at 106, seek bar at 142, tools at 202, and
		// pickers at 202 + 150 = 352.
		int offsettop=46;
		configLayout(playTimeLayout, 0, 0, PlayBackLayout);
		configLayout(keduLayout, 0 + offsettop, 0, PlayBackLayout);
		configLayout(diskInfoLayout, keduH + offsettop, 0, PlayBackLayout);
		configLayout(playSeekBarLayout, keduH*3/5 + keduH + offsettop, 0, PlayBackLayout);
		configLayout(playToolLayout, keduH*3/5 + keduH*2 + offsettop, 0, PlayBackLayout);
		configLayout(timeLayout, keduH*3/5 + keduH*2 + rectHeight + 30 + offsettop, 0, PlayBackLayout);
		int ph = 46;
		// A width of −1 makes the label fill its row.
		createTextView(playTimeTextView, 0, -1, ph, 0, playTimeLayout);
		playTimeTextView.setTextSize(14.0f);
		playTimeTextView.setTextColor(Color.rgb(0x00, 0xcc, 0x66));
		playTimeLayout.setBackgroundColor(0);
		playTimeTextView.setGravity(Gravity.CENTER);
		playTimeLayout.setBackgroundColor(0xFF000000);
		playingLayout = new LinearLayout(this);
		playingTextView = new TextView(this);
		playingTextView.setTextColor(Color.BLACK);
		createTextView(playingTextView, 0, -1, ph, 0, playingLayout);
		configLayout(playingLayout, 0, 0, mainLayout);
		playingTextView.setGravity(Gravity.RIGHT);
		playingTextView.setTextSize(14.0f);
		playingLayout.setBackgroundColor(0);
		playingTextView.setText(R.string.live_netplayingtip_string);
		playingLayout.setVisibility(View.INVISIBLE);
		// This starts the frame loop in run(). onDestroy interrupts it.
		frameThread = new Thread(this);
		frameThread.start();
		PlayBackLayout.setVisibility(View.INVISIBLE);
		historyListView.setCacheColorHint(0xFF000000);
		
		// Starts empty. reflashSelectCams fills it with one entry per camera after login and on
		// state 0.
		adapterSelectCam = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		
		selectCam.setAdapter(adapterSelectCam);
		
		// Choosing a camera starts a new background TempThread, but only in playback mode and only
		// when no such job is running. playbackButton sets isNetPlayBacking before calling
		// setSelection, so that programmatic selection is ignored here. currentPlayCam stores the
		// row as a 1-based camera number.
		selectCam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(!isNetPlayBacking)
                    {
                        if(isNetPlayBack)
                        {
                    	isNetPlayBacking = true;
                    	DateToday.setEnabled(false);
                    	selectCam.setEnabled(false);
                    	String str = adapterView.getItemAtPosition(i).toString();
                    	Toast.makeText(getApplicationContext(), str, 2000).show();
                    	currentPlayCam = i+1;
                    	playCamProgressBar.setVisibility(View.VISIBLE);
                    	TempThread m3 = new TempThread(MobileCamActivity.this);
                        Thread t3 = new Thread(m3);
                        //开启线程
                        t3.start();
                        }
                    }
                }
                
                
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
                
            });
		c = Calendar.getInstance();
		
		// Starts the picker on today's date. A date change starts the same background job whenever
		// none is running, whether or not playback mode is on; only the disabling of DateToday
		// depends on isNetPlayBack.
		DateToday.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view,  int year, int monthOfYear, int dayOfMonth) {
				if(!isNetPlayBacking)
				{
					Log.d("OnDateChangedListener", "["+year+"-"+ (monthOfYear+1)+"-"+dayOfMonth+"]["+view.getYear()+ "-"+ (view.getMonth()+1)+"-"+view.getDayOfMonth() +"]");
					if(isNetPlayBack)
					{
						DateToday.setEnabled(false);
					}
					selectCam.setEnabled(false);
					isNetPlayBacking = true;
					playCamProgressBar.setVisibility(View.VISIBLE);
					TempThread m3 = new TempThread(MobileCamActivity.this);
			            Thread t3 = new Thread(m3);
			            //开启线程
			            t3.start();
				}
			}
		});
		
		// Keeps the seek bar on the picked time, for example 8:30 gives progress 510. It does not
		// start playback; PlayButton does that.
		timeToday.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				Log.d("OnTimeChangedListener", "["+hourOfDay+":"+minute+"]["+view.getCurrentHour() + ":"+ view.getCurrentMinute() +"]");
				int hour = view.getCurrentHour();
				int min = view.getCurrentMinute();
				int minutes = hour * 60+min;
				playTimeBar.setProgress(minutes);
			}
		});
		
		// Enters playback mode. The checks run in this order: no background job running, device
		// state 0, and netLib.isSuperUser() returning 1. Each failed check shows a toast and
		// leaves the mode unchanged.
		playbackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View ev) {

				if(!isNetPlayBacking)
				{
					if(status != 0)
					{
						DisplayToast(getApplicationContext().getString(R.string.live_deviceoffline_string));
						return;
					}
					int ret = netLib.isSuperUser();
					if(ret!=1)
					{
						DisplayToast(getApplicationContext().getString(R.string.live_superuserpermission_string));
						return;
					}
					// A camera number above maxCam is reset to 1 before it is used to select a
					// spinner row.
					if(currentPlayCam>maxCam)
						   currentPlayCam = 1;
					playProgressBar.setVisibility(View.VISIBLE);
					// A zero mask stops all live tiles while the playback panel is open.
					// playBackReturnButton and returnButton restore currentCam.
					netLib.setViewCam(0);
					isNetPlayBack = true;
					isNetPlayBacking = true;
					selectCam.setSelection(currentPlayCam-1);
					TempThread m3 = new TempThread(MobileCamActivity.this);
			            Thread t3 = new Thread(m3);
			            //开启线程
			            t3.start();
				}
			}
		});
		// Opens a fixed web address through a VIEW intent. Any exception, such as no app to handle
		// the intent, is caught so the tap does nothing.
		logoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View ev) {
				try {
					Uri uri = Uri.parse("http://www.mobilecam.example");
					if (uri != null) {
						Intent it = new Intent("android.intent.action.VIEW",
								uri);
						if (it != null)
							startActivity(it);
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					System.gc();
				} catch (Exception e) {
				}
			}
		});
		
		// Switches only the in-memory mode and the label. The new mode is saved by save() at login
		// and stored in history by historyButton or by the login's finally block.
		hdButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View ev) {
				String stringoff = getApplicationContext().getString(
						R.string.hdoff_string);
				String stringon = getApplicationContext().getString(
						R.string.hdon_string);
				if (isTCP == 1) {
					isTCP = 0;
					defaultMode = "p2p";

					hdButton2.setText(stringoff);
				} else {
					isTCP = 1;
					defaultMode = "cloud";
					hdButton2.setText(stringon);
				}
			}
		});
		// Switches audio playback during recorded playback. showState plays 2681 audio only while
		// this flag is 1.
		audioPlaybackListenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View ev) {
				if(iListenPlaybackAudio == 1)
				{
					iListenPlaybackAudio = 0;
					audioPlaybackListenButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.audio_bottom_false));
				}
				else
				{
					iListenPlaybackAudio = 1;
					audioPlaybackListenButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.audio_bottom_pressed));
				}
			}
		});
	
		// Opens the context menu registered on moreVideosLayout near the end of onCreate. The
		// chosen item sets iListenAudio in onContextItemSelected.
		audioListenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View ev) {
				if(status != 0)
				{
					DisplayToast(getApplicationContext().getString(R.string.live_deviceoffline_string));
					return;
				}
				else
				{
					openContextMenu(moreVideosLayout);
				}
			}
		});
		// Switches talk mode. While isRecordAudio is 1, showState ignores 2680 audio. Turning talk
		// on calls ctrlAudioData(0, …) with 0 or currentPage depending on iListenAudio. Turning it
		// off only restores the listen and microphone drawables.
		audioSpeakButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View ev) {
				if(status != 0)
				{
					DisplayToast(getApplicationContext().getString(R.string.live_deviceoffline_string));
					return;
				}
				if(isRecordAudio  == 1)
				{
					isRecordAudio =0;
					if(iListenAudio == 0)
						audioListenButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.audio_bottomn_false));
					else if(iListenAudio == 1)
						audioListenButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.audio_bottomr_pressed));
					else if(iListenAudio == 2)
						audioListenButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.audio_bottomc_pressed));
					
					audioSpeakButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.micro_bottom_false));
				}
				else
				{
					isRecordAudio = 1;
					if(iListenAudio == 1)
						audioListenButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.audio_bottomr_false));
					if(iListenAudio == 2)
						audioListenButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.audio_bottomc_false));
					audioSpeakButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.micro_bottom_pressed));
					if(iListenAudio == 0 || iListenAudio == 1)
						netLib.ctrlAudioData(0, 0);
					else
						netLib.ctrlAudioData(0, currentPage);
				}
			}
		});
		// Channel 1 is sent while HD is on and 0 while it is off. The four, nine and sixteen grid
		// buttons and doubleEvent always send 0 and clear the flag.
		toolHDButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View ev) {
				int channel = 0;
				if (isHD) {
					isHD = false;
					channel = 0;
					toolHDButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.live_hdnoselection_button));
				} else {
					isHD = true;
					channel = 1;
					toolHDButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.live_hdselection_button));
				}
				netLib.setViewCam2(channel);
				
			}
		});
		PlayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View ev) {
				PlayBackLayout.setVisibility(View.INVISIBLE);
				int hour = timeToday.getCurrentHour();
				int min = timeToday.getCurrentMinute();
				// Start time in seconds since midnight for netLib.playback. For example, 13:45
				// gives 825·60 = 49500. Return codes other than 1, 2 and 3 show an empty toast.
				int minutes = hour * 60+min;	
				int ret = netLib.playback(minutes * 60, currentPlayCam);	
				String tmpSting = "";
				if(ret==1)
					tmpSting = getApplicationContext().getString(R.string.live_netplaybacksuc_string);
				else if(ret==2)
					tmpSting = getApplicationContext().getString(R.string.live_deviceplaying_string);
				else if(ret==3)
					tmpSting = getApplicationContext().getString(R.string.live_netplaybackfail_string);
				DisplayToast(tmpSting);
				showplaybackview();
				playingTextView.setVisibility(View.VISIBLE);
			}
		});
		// Only in playback mode does this stop the stream and reopen the playback panel. The
		// playing hint is hidden in either case.
		stopButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View ev) {
				if(isNetPlayBack){
					netLib.stopNetPlayBack();
					PlayBackLayout.setVisibility(View.VISIBLE);
					clearCam();
				}
				playingTextView.setVisibility(View.INVISIBLE);
			}
		});
	
		// Rows map to history indices through getPosition, because UpdataAdapter leaves out
		// incomplete entries. In edit mode the entry is deleted and save2 runs; any exception
		// during the removal is swallowed.
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				
				int pos = getPosition(position);
				if(currentEdit) {
				
					try {
						String tmpPort = strIPArray.get(pos);
						String tmpIP = strIPArray.get(pos);
						String tmpSting = getApplicationContext().getString(R.string.history_delete_string);
						DisplayToast(tmpSting   + tmpIP + ":"+ tmpPort);
						strIPArray.remove(pos);
						strSearchIPArray.remove(pos);
						strPortArray.remove(pos);
						strUserNameArray.remove(pos);
						strPasswordArray.remove(pos);
						strNameArray.remove(pos);
						listItem.remove(pos);
						listItemAdapter.notifyDataSetChanged();
						save2();
						} catch (Exception e) {
						
					}
				}
				else {
			    // Outside edit mode the chosen entry is copied into the login form, its mode sets
			    // isTCP and the hdButton2 label, and the login screen comes back.
			    String stringoff = getApplicationContext().getString(
				R.string.hdoff_string);
				String stringon = getApplicationContext().getString(
						R.string.hdon_string);
				String tmpIP = strIPArray.get(pos);
				String tmpUsername = strUserNameArray.get(pos);
				String tmpName = strNameArray.get(pos);
				String tmpPassword = strPasswordArray.get(pos);
				String tmpPort = strPortArray.get(pos);
				String tmpMode = connectModeArray.get(pos);
				ipEditText.setText(tmpIP);
				portEditText.setText(tmpPort);
				nameEditText.setText(tmpUsername);
				passwordEditText.setText(tmpPassword);
				// The stored name goes into the field whose text later becomes defaultFrameRate
				// and name2.
				frameRateEditText.setText(tmpName);
				if (tmpMode.equals("cloud"))
					isTCP = 1;
				else
					isTCP = 0;
				defaultMode = tmpMode;
				if (isTCP == 1) {
					hdButton2.setText(stringon);
				} else {
					hdButton2.setText(stringoff);
				}
				DisplayToast(tmpName);
				loginLayout.setVisibility(View.VISIBLE);
				historyLayout.setVisibility(View.INVISIBLE);
				}
			}
		});
		historyToolEditButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View ev) {
				dialog3();
			}
		});
		
		historyToolBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View ev) {
				loginLayout.setVisibility(View.VISIBLE);
				historyLayout.setVisibility(View.INVISIBLE);
			}
		});
		
		
		// Shows the history screen. If every form field is filled, it first updates an existing
		// entry with the same IP and port through modifyData and saves the list. A new address is
		// not added here; login adds it.
		historyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View ev) {
				loginLayout.setVisibility(View.INVISIBLE);
				historyLayout.setVisibility(View.VISIBLE);
				defaultIP = ipEditText.getText().toString();
				defaultUsername = nameEditText.getText().toString();
				defaultPassword = passwordEditText.getText().toString();
				defaultPort = portEditText.getText().toString();
				defaultFrameRate = frameRateEditText.getText().toString();
				boolean isHaveEmpty = false;
				if (defaultIP == null || defaultUsername == null ||defaultPassword == null || defaultPort == null || defaultFrameRate == null)
					isHaveEmpty = true;
				if (defaultIP.equals("") || defaultUsername.equals("") ||defaultPassword.equals("") || defaultPort.equals("") || defaultFrameRate.equals("") )
					isHaveEmpty = true;
				if (!isHaveEmpty) {				
					if (isTCP == 1) {
						modifyData(defaultIP, defaultPort, defaultUsername,
								defaultPassword, defaultFrameRate, "cloud");
					} else {
						modifyData(defaultIP, defaultPort, defaultUsername,
								defaultPassword, defaultFrameRate, "p2p");
					}
					save2();
				}
				UpdataAdapter();
			}
		});
		
		// Sets the isSave flag on the selected live tile, or on the playback view in playback
		// mode, and asks for a redraw. With no tile selected (-1), nothing happens in live mode.
		capureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View ev) {
				if(!isNetPlayBack)
				{
					if(currentSelectCam>=0)
					{
					videoViews[currentSelectCam%maxShowCam].isSave = true;
					videoViews[currentSelectCam%maxShowCam].postInvalidate();
					}
				}
				else
				{
					netPlayBackvideoView.isSave = true;
					netPlayBackvideoView.postInvalidate();
				}
			}
		});
		// Switches PTZ mode on every tile and swaps the PTZ bar with the toolbar, which share one
		// position. It is refused when offline or during playback.
		ptzButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View ev) {
				if(status != 0)
				{
					DisplayToast(getApplicationContext().getString(R.string.live_deviceoffline_string));
					return;
				}
				if(!isNetPlayBack)
				{
					if(isPtz)
					{
						isPtz =false;
						for(int i =0;i<maxShowCam;i++)
						{
							videoViews[i].isptz = 0;
						}
						ptzLayout.setVisibility(View.INVISIBLE);
						toolBarLayout.setVisibility(View.VISIBLE);
					}
					else
					{
						isPtz =true;
						for(int i =0;i<maxShowCam;i++)
						{
							videoViews[i].isptz = 1;
						}
						ptzLayout.setVisibility(View.VISIBLE);
						toolBarLayout.setVisibility(View.INVISIBLE);
					}
				}
				else
				{
					DisplayToast(getApplicationContext().getString(R.string.live_netplaying_string));
				}
			}
		});
		// Same switch as the PTZ button, but without the offline or playback checks.
		ptzBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View ev) {
				if(isPtz)
				{
					isPtz =false;
					for(int i =0;i<maxShowCam;i++)
					{
						videoViews[i].isptz = 0;
					}
					ptzLayout.setVisibility(View.INVISIBLE);
					toolBarLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					isPtz =true;
					for(int i =0;i<maxShowCam;i++)
					{
						videoViews[i].isptz = 1;
					}
					ptzLayout.setVisibility(View.VISIBLE);
					toolBarLayout.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Reads and checks the form. An empty field only shows an error toast. Otherwise it
		// switches to the main screen, saves the form, resets the grid to page 1 of 4×4, refreshes
		// searched addresses and connects. The finally block adds the address to history if it is
		// new, even when the connection code throws.
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View ev) {
				System.gc();
				defaultIP = ipEditText.getText().toString();
				defaultUsername = nameEditText.getText().toString();
				defaultPassword = passwordEditText.getText().toString();
				defaultPort = portEditText.getText().toString();
				defaultFrameRate = frameRateEditText.getText().toString();
				boolean isHaveEmpty = false;
				if (defaultIP == null || defaultUsername == null ||defaultPassword == null || defaultPort == null || defaultFrameRate == null)
					isHaveEmpty = true;
				if (defaultIP.equals("") || defaultUsername.equals("") ||defaultPassword.equals("") || defaultPort.equals("") || defaultFrameRate.equals("") )
					isHaveEmpty = true;
				if (!isHaveEmpty) {
					
					mainLayout.setVisibility(View.VISIBLE);
					loginLayout.setVisibility(View.INVISIBLE);
					
					try {
						System.out.printf("connectDevice %s %s", defaultIP, defaultUsername);
						
						// 0xFFFF selects the first 16 tiles, the same mask that setPageNum(1, 4)
						// sets a few lines below.
						netLib.setViewCam(0XFFFF);
						showState(200);
						// currentCam is taken from the current page before save() and the later
						// reset to page 1 of 4×4. connectDevice receives the value set by
						// setPageNum(1, 4), which is 0xFFFF.
						currentCam = getCam(currentPage, currentPageNumber);
						save();
						Log.d("set connectDevice", defaultIP);
						Log.d("set connectDevice", defaultUsername);
						clearCam();
						maxCam = 16;
						setPageNum(1,4);
						setShowCams2(w, videoHeight);
						reflashSelectCams(maxCam);
						String tmpPort = defaultPort.toUpperCase();
						// Refreshes the searched-IP column for entries already in history before
						// connecting. It never adds entries.
						getSearchInfo2();
							if(isInTable(defaultIP,defaultPort))
							{
							String ip = "";
							if(ip.equals(""))
							{
								// isCheck becomes 0 when this address is already in
								// strIPCheckArray or when the mode is p2p.
								int isCheck = 1;
								String tmpstr = defaultIP +":"+tmpPort;
								for(int i = 0; i<strIPCheckArray.size();i++)
								{
									if(tmpstr.equals(strIPCheckArray.get(i)))
									{
										isCheck = 0;
									}
								}
								if(isTCP == 0)
									isCheck = 0;
								
								// The last argument is isTCP + 100·isCheck. For example, a cloud
								// login to a new address sends 101, a known cloud address sends 1,
								// and p2p sends 0. A return of 1 records the address in check.cfg.
								int ret = netLib.connectDevice(defaultIP + ":"+tmpPort, defaultUsername,defaultPassword, currentCam, (isTCP+isCheck*100));
								if(ret == 1)
								{
									strIPCheckArray.add(defaultIP +":"+tmpPort);
									save3();
								}
								if(ret == -1)
								{
									showState(6);
								}
								if(ret == -1000)
									DisplayToast(getApplicationContext().getString(
										R.string.noenroll));
							}
							else
							{
								netLib.connectDevice(ip, defaultUsername,
										defaultPassword, currentCam, isTCP);
							}
							}
							else
							{
								int isCheck = 1;
								String tmpstr = defaultIP +":"+tmpPort;
								for(int i = 0; i<strIPCheckArray.size();i++)
								{
									if(tmpstr.equals(strIPCheckArray.get(i)))
									{
										isCheck = 0;
									}
								}
								if(isTCP == 0)
									isCheck = 0;
								
								int ret = netLib.connectDevice(defaultIP + ":"+tmpPort, defaultUsername,defaultPassword, currentCam, (isTCP+isCheck*100));
								if(ret == 1)
								{
									strIPCheckArray.add(defaultIP +":"+tmpPort);
									save3();
								}
								if(ret == -1)
								{
									showState(6);
								}
								if(ret == -1000)
									DisplayToast(getApplicationContext().getString(
										R.string.noenroll));
							
							}
						showmultiview();
					}
					finally {		
						// Runs even if connecting threw. A new address is stored with the current
						// mode, and the history file is rewritten.
						if(!isInTable(defaultIP,defaultPort))
						{
							if(isTCP == 1) {
								AddData(defaultIP, defaultPort, defaultUsername, defaultPassword,defaultFrameRate, "cloud");
							} else {
								AddData(defaultIP, defaultPort, defaultUsername,defaultPassword, defaultFrameRate, "p2p");
							}
							
							save2();
						}
					}
					isPlaying = true;					

				} else {
					DisplayToast(getApplicationContext().getString(
							R.string.login_messageerror_string));
				}
			}
		});
		
		// Leaves playback mode: hides the playback views, stops the stream, restores the live tile
		// mask and rebuilds the grid toolbar.
		playBackReturnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View ev) {
				if(isNetPlayBack)
				{
					playingLayout.setVisibility(View.INVISIBLE);
					netPlayBackvideoView.setVisibility(View.INVISIBLE);
					PlayBackLayout.setVisibility(View.INVISIBLE);
					isNetPlayBack =false;		
					netLib.stopNetPlayBack();
					netLib.setViewCam(currentCam);
					clearCam();
					showmultiview();
					
				}
			}
		});
		
		// In playback mode it returns to live view, choosing the single or grid toolbar by
		// currentPageNumber. Otherwise it stops live viewing, returns to login through
		// returnToLogin (which stops the connection) and resets both audio modes.
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View ev) {
				if(isNetPlayBack)
				{
					playingLayout.setVisibility(View.INVISIBLE);
					netPlayBackvideoView.setVisibility(View.INVISIBLE);
					isNetPlayBack =false;		
					netLib.stopNetPlayBack();
					netLib.setViewCam(currentCam);
					clearCam();
					if(currentPageNumber == 1)
					{
						showsingleview();
					}
					else {
						showmultiview();
					}
					Drawable gd=getResources().getDrawable( R.drawable.loginbg );  
					loginLayout.setBackgroundDrawable(gd);
				}
				else
				{
					netLib.setViewCam(0);
					isPlaying = false;
					returnToLogin();
					isRecordAudio = 0;
					iListenAudio = 0;
					audioListenButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.audio_bottomn_false));
					audioSpeakButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.micro_bottom_false));
				}
			}
		});
		// The tiles take the full screen height and the toolbar hides. The Back key or
		// doubleEvent2 restores the normal height.
		oneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View ev) {
				setShowCams2(w, h);
				fullScreen = true;
				toolBarLayout.setVisibility(View.INVISIBLE);
			}
		});
		
		// Switches to a 2×2 grid. Pressing it while already on 2×2 moves to the next page, because
		// setPageNum advances the page and resets it only when the grid size changes. With 16
		// cameras the pages run 1→2→3→4→1.
		fourButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View ev) {
				if(status != 0)
				{
					DisplayToast(getApplicationContext().getString(R.string.live_deviceoffline_string));
					return;
				}
				if(!isNetPlayBack)
				{
					fullScreen = false;
					showmultiview();
					setPageNum(2);
					setShowCams2(w, videoHeight);
					int channel = 0;
					if (isHD) {
						isHD = false;
						channel = 0;
						toolHDButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.live_hdnoselection_button));
					}
					netLib.setViewCam2(channel);
				}
				else
				{
					DisplayToast(getApplicationContext().getString(R.string.live_netplaying_string));
				}
			}
		});
		// 3×3 grid with the same paging. With 16 cameras maxpage is (16 + 8)/9 = 2, so repeated
		// presses switch between two pages.
		nineButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View ev) {
				if(status != 0)
				{
					DisplayToast(getApplicationContext().getString(R.string.live_deviceoffline_string));
					return;
				}
				if(!isNetPlayBack)
				{
					fullScreen = false;
					showmultiview();
					setPageNum(3);
					setShowCams2(w, videoHeight);
					int channel = 0;
					if (isHD) {
						isHD = false;
						channel = 0;
						toolHDButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.live_hdnoselection_button));
					}
					netLib.setViewCam2(channel);
					
				}
				else
				{
					DisplayToast(getApplicationContext().getString(R.string.live_netplaying_string));
				}
			}
		});
		// In the playback toolbar these step to the previous and next camera through
		// playbackScroll.
		toolPreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View ev) {
				playbackScroll(1);
			}
		});
		toolNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View ev) {
				playbackScroll(0);
			}
		});
	
	
		// 4×4 grid with the same paging. With 16 cameras there is one page, so repeated presses
		// stay on page 1.
		sixteenButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View ev) {
				if(status != 0)
				{
					DisplayToast(getApplicationContext().getString(R.string.live_deviceoffline_string));
					return;
				}
				if(!isNetPlayBack)
				{
					fullScreen = false;
					showmultiview();
					setPageNum(4);
					setShowCams2(w, videoHeight);
					int channel = 0;
					if (isHD) {
						isHD = false;
						channel = 0;
						toolHDButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.live_hdnoselection_button));
					}
					netLib.setViewCam2(channel);
					isRecordAudio = 0;
					iListenAudio = 0;
					audioListenButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.audio_bottomn_false));
					audioSpeakButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.micro_bottom_false));
				}
				else
				{
					DisplayToast(getApplicationContext().getString(R.string.live_netplaying_string));
				}
			}
		});
		// Lets openContextMenu in the audio listen handler show the listen menu for this layout.
		registerForContextMenu(moreVideosLayout);
		// Starts the once-a-second speed refresh, which then keeps re-posting itself.
		Message msg = speedHandler.obtainMessage();
		msg.arg1 = 1;
		speedHandler.sendMessageDelayed(msg, 1000);
		SpeedTextView.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Blanks every tile by handing it a zero-size null frame.
	 */
	public void clearCam() {
		for (int i = 0; i < maxShowCam; i++) {
			videoViews[i].flash(0, 0, null);
		}
	}
	
	/**
	 * First layout pass. Tile i goes to row i/n and column i%n, each w/n × videoHeight/n, and is
	 * added to moreVideosLayout. Adding a view that already has a parent throws
	 * IllegalStateException, so this runs only once.
	 */
	public void setShowCams(int w, int videoHeight) {
		currentw = w;
		currenth = videoHeight;
		RelativeLayout.LayoutParams moreVideoParams = new RelativeLayout.LayoutParams(
				w, videoHeight);
		moreVideosLayout.setLayoutParams(moreVideoParams);
		int n = currentPageNumber;
		for (int i = 0; i < maxShowCam; i++) {
			GameView view = videoViews[i];
			configVedio(view, videoHeight / n * (i / n), w / n * (i % n), w / n,
					videoHeight / n, moreVideosLayout);
			videoViews[i].setCurrentPageNumber(currentPageNumber);
		}
		// The playback view takes the whole video area; 0/n is always 0.
		configVedio(netPlayBackvideoView, videoHeight / 1 * (0 / n), w / 1 * 0, w / 1,
				videoHeight / 1, moreVideosLayout);
	}
	/**
	 * Moves to the next page of an n×n grid, wrapping after the last one. maxpage rounds up, so 16
	 * cameras on 3×3 give (16 + 8)/9 = 2. A change of grid size goes back to page 1. The new mask
	 * goes to the device, and both audio modes are turned off.
	 */
	public void setPageNum(int num) {
		int maxpage = ((maxCam%100) + num*num-1)/(num*num);
		currentPage++;
		if(maxpage<currentPage)
		{
			currentPage =1;
		}
		if(currentPageNumber!=num)
		{
			currentPage = 1;
		}
		currentPageNumber = num;
		if (currentPageNumber!=1) 
			sigleScreen = false;
		currentCam = getCam(currentPage, currentPageNumber);
		netLib.setViewCam(currentCam);
		isRecordAudio = 0;
		iListenAudio = 0;
		// The audio buttons are still null during the first call from onCreate, so their drawables
		// are updated only once they exist.
		if(audioListenButton!=null)
		{
			audioListenButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.audio_bottomn_false));
			audioSpeakButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.micro_bottom_false));
		}
	}
	/**
	 * Moves back one page and wraps to the last one. For example, page 1 on a 3×3 grid of 16
	 * cameras goes to page 2.
	 */
	public void setPrePageNum(int num) {
		int maxpage = ((maxCam%100) + num*num-1)/(num*num);
		currentPage--;
		if(currentPage<1)
		{
			currentPage = maxpage;
		}
		if(currentPageNumber!=num)
		{
			currentPage = 1;
		}
		currentPageNumber = num;
		currentCam = getCam(currentPage, currentPageNumber);
		netLib.setViewCam(currentCam);
		isRecordAudio = 0;
		iListenAudio = 0;
		if(audioListenButton!=null)
		{
			audioListenButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.audio_bottomn_false));
			audioSpeakButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.micro_bottom_false));
		}
	}
	
	/**
	 * Sets page and grid size directly, without wrapping or touching audio. doubleEvent uses it
	 * with num 1, so page k shows only camera k.
	 */
	public void setPageNum(int page,int num) {
		currentPage = page;
		currentPageNumber = num;
		currentCam = getCam(currentPage, currentPageNumber);
		netLib.setViewCam(currentCam);
	}

	// bit mask of the cameras shown on the given page
	public int getCam(int page, int num) {
		// Bits begin..end−1 are set, capped at maxShowCam. For example, page 2 of 3×3 sets bits
		// 9..17 (0x3FE00), and page 1 of 4×4 gives 0xFFFF.
		int k = 0;
		int begin = num * num * (page - 1);
		int end = page * num * num;
		for (int i = begin; i < end && i < maxShowCam; i++) {
			k = k | 0x01 << i;
		}
		return k;
	}

	/**
	 * Repositions the already added tiles and shows only those in currentCam. The row uses i %
	 * (n·n), so any page fills the grid from the top left. For example, n = 3 and i = 12 gives row
	 * 1, column 0.
	 */
	public void setShowCams2(int w, int videoHeight) {
		currentw = w;
		currenth = videoHeight;
		RelativeLayout.LayoutParams moreVideoParams = new RelativeLayout.LayoutParams(
				w, videoHeight);
		moreVideosLayout.setLayoutParams(moreVideoParams);
		int n = currentPageNumber;
		for (int i = 0; i < maxShowCam; i++) {
			if ((currentCam & 0x01 << i) == 0)
				videoViews[i].setVisibility(View.INVISIBLE);
			else
				videoViews[i].setVisibility(View.VISIBLE);
			videoViews[i].mutiple = 0;
			configVedio2(videoViews[i], videoHeight / n * ((i % (n * n)) / n),
					w / n * (i % n), w / n, videoHeight / n, moreVideosLayout);
			videoViews[i].setCurrentPageNumber(currentPageNumber);
		}
		netPlayBackvideoView.mutiple = 0;
		configVedio2(netPlayBackvideoView, videoHeight / 1 * (0 / n),
				w / 1 * 0, w / 1, videoHeight / 1, moreVideosLayout);
	}
	/**
	 * Same as setShowCams2, but it neither resets the tiles' mutiple field nor moves the playback
	 * view.
	 */
	public void setShowCams3(int w, int videoHeight) {
		currentw = w;
		currenth = videoHeight;
		RelativeLayout.LayoutParams moreVideoParams = new RelativeLayout.LayoutParams(
				w, videoHeight);
		moreVideosLayout.setLayoutParams(moreVideoParams);
		int n = currentPageNumber;
		for (int i = 0; i < maxShowCam; i++) {
			if ((currentCam & 0x01 << i) == 0)
				videoViews[i].setVisibility(View.INVISIBLE);
			else
				videoViews[i].setVisibility(View.VISIBLE);
			configVedio2(videoViews[i], videoHeight / n * ((i % (n * n)) / n),
					w / n * (i % n), w / n, videoHeight / n, moreVideosLayout);
			videoViews[i].setCurrentPageNumber(currentPageNumber);
		}
	}

	/**
	 * The create and config helpers all size a view and place it by margin in its parent.
	 * LinearLayout children are placed by left margin in sequence, RelativeLayout children by top
	 * margin.
	 */
	public void createProgressBar(ProgressBar view, int leftMargin, int w,
			int h, int resID, LinearLayout parentView) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		param.leftMargin = leftMargin;
		parentView.addView(view, param);
	}
	public void createTextView(TextView textView, int leftMargin, int w, int h,
			int resID, LinearLayout parentView) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		param.leftMargin = leftMargin;
		parentView.addView(textView, param);
	}
	public void createListView(ListView view, int leftMargin, int w, int h,
			int resID, LinearLayout parentView) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, h);
		param.leftMargin = leftMargin;
		parentView.addView(view, param);
	}
	
	public void createEditView(EditText textView, int leftMargin, int w, int h,
			int resID, LinearLayout parentView) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		param.leftMargin = leftMargin;
		parentView.addView(textView, param);
	}
	public void createToggleButton(ToggleButton view, int leftMargin, int w, int h,int resID, LinearLayout parentView) {
		if (resID != 0)
		{
				view.setBackgroundDrawable(getResources().getDrawable(resID));
		}
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, -1);
		param.leftMargin = leftMargin;
		parentView.addView(view, param);
	}
	/**
	 * A resID of 0 keeps the button's default background.
	 */
	public void createButton(Button button, int leftMargin, int w, int h,int resID, LinearLayout parentView) {
		if (resID != 0)
		{
				button.setBackgroundDrawable(getResources().getDrawable(resID));
		}
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		param.leftMargin = leftMargin;
		parentView.addView(button, param);
	}
	public void createButton3(Button button, int topMargin, int w, int h,int resID, RelativeLayout parentView) {
		if (resID != 0)
		{
			button.setBackgroundDrawable(getResources().getDrawable(resID));
		}
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
		param.topMargin= topMargin;
		parentView.addView(button, param);
	}
	public void createButton2(ToggleButton button, int leftMargin, int w, int h,int resID, LinearLayout parentView) {
		if (resID != 0)
		{
				button.setBackgroundDrawable(getResources().getDrawable(resID));
		}
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		param.leftMargin = leftMargin;
		parentView.addView(button, param);
	}
	public void createSpinner(Spinner view, int leftMargin, int w, int h, LinearLayout parentView) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		param.leftMargin= leftMargin;
		parentView.addView(view, param);
	}
	public void createImageView(ImageView view, int leftMargin, int w, int h,  LinearLayout parentView) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		param.leftMargin= leftMargin;
		parentView.addView(view, param);
	}
	public void createSeekBar(SeekBar view, int leftMargin, int w, int h,  LinearLayout parentView) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		param.leftMargin= leftMargin;
		parentView.addView(view, param);
	}
	public void createDatePicker(DatePicker view, int leftMargin, int w, int h,  LinearLayout parentView) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		param.leftMargin= leftMargin;
		param.topMargin = 0;
		parentView.addView(view, param);
	}
	public void createTimePicker(TimePicker view, int leftMargin, int w, int h,  LinearLayout parentView) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		param.leftMargin= leftMargin;
		param.topMargin = 0;
		parentView.addView(view, param);
	}    
	/**
	 * Full-width row placed by top margin. All vertical layout in this activity is built from
	 * these margins, not from RelativeLayout rules.
	 */
	public void configLayout(LinearLayout layout, int topMargin, int resID,
			RelativeLayout parentView) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		param.topMargin = topMargin;
		parentView.addView(layout, param);
	}

	/**
	 * Adds the view to the parent. configVedio2 below only replaces the layout params, so it needs
	 * the view to be added already.
	 */
	public void configVedio(GameView view, int topMargin, int leftMargin, int w,
			int h, RelativeLayout parentView) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w,
				h);
		param.topMargin = topMargin;
		param.leftMargin = leftMargin;
		parentView.addView(view, param);
	}
	public void configVedio2(GameView view, int topMargin, int leftMargin, int w,
			int h, RelativeLayout parentView) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w,
				h);
		param.topMargin = topMargin;
		param.leftMargin = leftMargin;
		view.setLayoutParams(param);
	}
	public void configLinearLayout(LinearLayout layout, int topMargin,
			int resID, LinearLayout parentView) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		param.topMargin = topMargin;
		parentView.addView(layout, param);
	}

	public void configRelativeLayout(RelativeLayout layout,
			RelativeLayout parentView) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		parentView.addView(layout, param);
	}

	public void configRelativeLayout2(RelativeLayout layout, int topMargin,
			int leftMargin, int w, int h, RelativeLayout parentView) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w,
				h);
		param.topMargin = topMargin;
		param.leftMargin = leftMargin;
		parentView.addView(layout, param);
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main_mobile_cam, menu);
		return true;
	}

	/**
	 * Stops the frame loop and releases the multicast lock taken in GetHostIp.
	 */
	@Override
	protected void onDestroy() {
		if (frameThread != null)
			frameThread.interrupt();
		if (multicastLock != null && multicastLock.isHeld())
			multicastLock.release();
		super.onDestroy();
	}

	/**
	 * Frame loop on its own thread. When netLib reports pending data it takes one frame and draws
	 * it on the playback view or on the tile named by FrameInfo[2]; otherwise it sleeps 30 ms. It
	 * exits when the thread is interrupted.
	 */
	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			try {
				int size = netLib.getSize();
				if (size > 0) {
					if (isNetPlayBack) {
						// Every playback frame rearms the counter, so the first four live frames
						// after playback are discarded below.
						clearbuf = 4;
						int length = netLib.getDevice(FrameInfo, p);
						Log.d("Thread", "isNetPlayBack  " + FrameInfo[0] + "  " + FrameInfo[1] + "  " + FrameInfo[2] + "  ");
						// Waits in 10 ms steps until the view has finished its previous frame, so
						// a new bitmap is not handed over while the view reports 1.
						while (netPlayBackvideoView.isFlashNow() == 1)
							Thread.sleep(10);
						try {
							Bitmap tmpBitmap = BitmapFactory.decodeByteArray(p, 0, length);
							if (tmpBitmap != null)
								netPlayBackvideoView.flash(tmpBitmap.getWidth(), tmpBitmap.getHeight(), tmpBitmap);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							System.gc();
						} catch (Exception e) {
							Log.d("Thread", "isNetPlayBack  " + FrameInfo[0] + "  " + FrameInfo[1] + "  " + FrameInfo[2] + "  ");
						}
						continue;
					}
					int length = netLib.getDevice(FrameInfo, p);
					// drop the frames still buffered from the playback stream
					if (clearbuf > 0) {
						clearbuf--;
						continue;
					}
					// A live frame is drawn only with a positive length, FrameInfo[1] > 0, a
					// non-negative tile index, and while logged in.
					if (length > 0 && FrameInfo[1] > 0 && FrameInfo[2] >= 0 && isPlaying) {
						try {
							Bitmap tmpBitmap = BitmapFactory.decodeByteArray(p, 0, length);
							netPlayBackvideoView.rgbBitmap = null;
							int i = FrameInfo[2];
							// Only tiles in the current page mask are drawn. For example,
							// FrameInfo[2] = 5 with mask 0xFFFF draws on videoViews[5]. An index
							// of 32 or more throws ArrayIndexOutOfBoundsException, which the
							// Exception catch logs.
							if ((currentCam & 0x01 << i) != 0) {
								while (videoViews[i].isFlashNow() == 1)
									Thread.sleep(10);
								if (tmpBitmap != null)
									videoViews[i].flash(tmpBitmap.getWidth(), tmpBitmap.getHeight(), tmpBitmap);
							}
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							System.gc();
						} catch (Exception e) {
							Log.d("Thread", "isNetPlayBack  " + FrameInfo[0] + "  " + FrameInfo[1] + "  " + FrameInfo[2] + "  ");
						}
					}
					continue;
				}
				Thread.sleep(30);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * State 1 triggers the disk-time query; other states do nothing.
	 */
	public void showFuntion(int state) {
		if (state == 1) {
			getDiskTimeInfo();
		}
	}


	/**
	 * Passes caller-supplied audio bytes straight to the native library.
	 */
	public void sendAudioData(byte []data,int len)
	{
		netLib.sendAudioData(data,len);
	}
	/**
	 * This is called with status codes. 2681 and 2680 carry audio that is pulled and played at
	 * once, with no UI work. Every other code is posted to msgHandler, so the UI changes happen on
	 * the main thread.
	 */
	public void showState(int state) {
		if(state==2681&&iListenPlaybackAudio == 1)
		{
			int ret = netLib.recvAudioData(audioTmpData);
			m_audioPlayer.playAudio(audioTmpData,ret);
			System.out.printf("Play audio .................");
		}
		else if(state==2680&&isRecordAudio == 0&&iListenAudio!=0)
		{
			int ret = netLib.recvAudioData(audioTmpData);
			m_audioPlayer.playAudio(audioTmpData,ret);
			System.out.printf("Play audio .................");
		}
		else if(state!=2680 && state!=2681)
		{
			Message msg = msgHandler.obtainMessage();
			msg.arg1 = state;
			msgHandler.sendMessage(msg);
			Log.d("Thread run","sendMessage");
			// 2893 is shown without replacing status, so it does not change whether the buttons
			// see the device as online.
			if(state!=2893)
				status = state;
		}
	}
	 public void DisplayToast(String str){
		 Toast.makeText(this,str, Toast.LENGTH_SHORT).show();
	  }
	 /**
	  * Shows or hides the message bar over the video with the given text. selectCam(int, boolean)
	  * uses it for PTZ hints.
	  */
	 public void DisplayToast2(String str,boolean show){
		 msgTextView.setTextSize(13.0f);
		 msgTextView.setGravity(Gravity.CENTER);
		 msgTextView.setText(str);
		 if(show)
			 msgBarLayout.setVisibility(View.VISIBLE);
		 else
			 msgBarLayout.setVisibility(View.INVISIBLE);
	  }
	 /**
	  * Turns a state code from showState or saveBitmapError into UI changes on the main thread.
	  * The default text is the server-error string. Codes that only set the state label, or that
	  * show a long toast, return early. 3 and 4 go back to login, and 0 reloads the camera count.
	  * Other codes below 10000 that are not listed return silently, and 2893 falls through to the
	  * short toast.
	  */
	 private final Handler	msgHandler	= new Handler() {
			public void handleMessage(Message msg) {
				int state = msg.arg1;
						String string = getApplicationContext().getString(
								R.string.live_connect_servererror_string);
						if (state == 1) {
							string = getApplicationContext().getString(
									R.string.live_connect_connecting_string);
						} else if (state == 2) {
							string = getApplicationContext().getString(
									R.string.live_connect_nomoreusers_string);
						} else if (state == 3) {
							returnToLogin();
							string = getApplicationContext().getString(
									R.string.live_connect_superonline_string);
						} else if (state == 4) {
							returnToLogin();
							string = getApplicationContext().getString(
									R.string.live_connect_namepasswordbad_string);
						} else if (state == 5) {
							string = getApplicationContext().getString(
									R.string.live_connect_connectfail_string);
						} else if (state == 6) {
							string = getApplicationContext().getString(
									R.string.live_connect_servererror_string);
						} else if (state == 7) {
							string = getApplicationContext().getString(
									R.string.live_connect_servererror_string);
						} else if (state == 0) {
							// Once connected, the device's camera count replaces the login default
							// of 16 and refills the playback camera spinner.
							maxCam = netLib.getMaxNum() % 100;
							reflashSelectCams(maxCam);
							string = getApplicationContext().getString(
									R.string.live_connect_playing_string);
						} else if (state == 10) {
							string = getApplicationContext()
									.getString(
											R.string.live_connect_devicenotonline_string);
						} else if (state == 11) {
							string = "NO SD";
							stateTextView.setText(string);
							return;
						} else if (state == 91) {

							string = getApplicationContext()
									.getString(
											R.string.live_connect_returnnvr_string);
							Toast.makeText(getApplicationContext(), string,
									Toast.LENGTH_LONG).show();
							return;
						} else if (state == 93) {
							string = getApplicationContext()
									.getString(
											R.string.live_connect_nocloudserver_string);
							Toast.makeText(getApplicationContext(), string,
									Toast.LENGTH_LONG).show();
							return;
						} else if (state == 95) {
							string = getApplicationContext()
									.getString(
											R.string.live_connect_noportopen_string);
							Toast.makeText(getApplicationContext(), string,
									Toast.LENGTH_LONG).show();
							return;
						} else if (state == 8) {

							string = getApplicationContext()
									.getString(
											R.string.live_connect_savepicsuc_string);
							Toast.makeText(getApplicationContext(), string,
									Toast.LENGTH_LONG).show();
							return;
						} else if (state == 9) {

							string = getApplicationContext()
									.getString(
											R.string.live_connect_savepicfail_string);
							Toast.makeText(getApplicationContext(), string,
									Toast.LENGTH_LONG).show();
							return;
						} else if (state == 100) {
							return;
						} else if (state == 101) {
							string = getApplicationContext().getString(
									R.string.live_connect_cloud_string);
							stateTextView.setText(string);
							return;
						} else if (state == 102) {
							string = getApplicationContext().getString(
									R.string.live_connect_tcp_string);
							stateTextView.setText(string);
							return;
						} else if (state == 107) {
							string = getApplicationContext()
									.getString(
											R.string.live_connect_connectfail_string);
							Toast.makeText(getApplicationContext(), string,
									Toast.LENGTH_LONG).show();
							return;
						}

						else if (state == 200) {
							string = getApplicationContext().getString(
									R.string.live_connect_local_string);
							stateTextView.setText(string);
							return;
						} else if (state == 701) {
							// Ends playback only if it is running: resets the grid to page 1 of
							// 4×4 with 16 cameras and restores the tiles.
							if (isNetPlayBack) {
								playingLayout.setVisibility(View.INVISIBLE);
								netPlayBackvideoView
										.setVisibility(View.INVISIBLE);
								isNetPlayBack = false;
								clearCam();
								showmultiview();
								clearCam();
								maxCam = 16;
								setPageNum(1, 4);
								setShowCams2(w, videoHeight);
								reflashSelectCams(maxCam);
								Drawable gd = getResources().getDrawable(
										R.drawable.loginbg);

								loginLayout.setBackgroundDrawable(gd);
							}
							return;
						} else if (state == 201) {
							string = getApplicationContext().getString(
									R.string.live_connect_tcp_string);
							stateTextView.setText(string);
							return;
						} else if (state == 202) {
							string = getApplicationContext().getString(
									R.string.live_connect_Ntcp_string);
							stateTextView.setText(string);
							return;
						} else if (state == 203) {
							string = getApplicationContext().getString(
									R.string.live_connect_udp_string);
							stateTextView.setText(string);
							return;
						} else if (state == 204) {
							string = "SD";
							stateTextView.setText(string);
							return;
						} else if (state == 205) {
							string = "TD";
							stateTextView.setText(string);
							return;
						}

						else if (state >= 10000) {
							int type = state / 10000;
							int state2 = state % 10000;
							int cam = 0;
							if (type / 1000 == 0) {
								if (state2 == 103) {
									string = getApplicationContext()
											.getString(
													R.string.live_connect_1sd113_string)
											+ type;
									stateTextView.setText(string);
									return;
								} else if (state2 == 104) {
									string = getApplicationContext()
											.getString(
													R.string.live_connect_2sd113_string)
											+ type;
									stateTextView.setText(string);
									return;
								} else if (state2 == 105) {
									string = getApplicationContext()
											.getString(
													R.string.live_connect_3sd113_string)
											+ type;
									stateTextView.setText(string);
									return;
								}
							} else {
								cam = type % 1000;
								if (state2 == 103) {
									string = getApplicationContext()
											.getString(
													R.string.live_connect_1td113_string)
											+ cam;
									stateTextView.setText(string);
									return;
								} else if (state2 == 104) {
									string = getApplicationContext()
											.getString(
													R.string.live_connect_2td113_string)
											+ cam;
									stateTextView.setText(string);
									return;
								} else if (state2 == 105) {
									string = getApplicationContext()
											.getString(
													R.string.live_connect_3td113_string)
											+ cam;
									stateTextView.setText(string);
									return;
								}
							}
						} 
						else if (state == 2893) {
							string = getApplicationContext().getString(
									R.string.live_connect_audionotsupport_string);
						}
						else {
							return;
						}
						Toast.makeText(getApplicationContext(), string,
								Toast.LENGTH_SHORT).show();
			}
		};
	public void DisplayToastLong(String str){
		Toast.makeText(this,str, Toast.LENGTH_LONG).show();
	}
	/**
	 * Rebuilds the toolbar for single-camera view. removeAllViews comes first because each view
	 * can have only one parent. The first button's margin subtracts the 240-wide speed label. For
	 * example, w = 1920 gives (1920 − 640 − 42)/2 = 619, and 619 − 240 = 379.
	 */
	public void showsingleview() {
		int rectHeight = 50;
		int ppperNUM = 6;
		if (h > 320) {
			rectHeight = 80;
		} else {
			ppperNUM = 0;
		}
		int ttmpW = 80;
		int tmppergap = (w-ttmpW*8 - ppperNUM*7)/2;
		toolBarLayout.removeAllViews();
		createTextView(SpeedTextView, 0, 240, rectHeight, R.drawable.logobutton, toolBarLayout);
		createButton(sixteenButton, tmppergap-240, ttmpW, rectHeight, R.drawable.live_top_sixteen_button, toolBarLayout);
		createButton(capureButton, ppperNUM, ttmpW, rectHeight, R.drawable.live_bottom_campure_button, toolBarLayout);
		createButton(ptzButton, ppperNUM, ttmpW, rectHeight, R.drawable.live_bottom_ptz_button, toolBarLayout);
		if(iListenAudio == 0)
			createButton(audioListenButton, ppperNUM, ttmpW, rectHeight, R.drawable.audio_bottomn_false, toolBarLayout);
		else if(iListenAudio == 1)
			createButton(audioListenButton, ppperNUM, ttmpW, rectHeight, R.drawable.audio_bottomr_pressed, toolBarLayout);
		else
			createButton(audioListenButton, ppperNUM, ttmpW, rectHeight, R.drawable.audio_bottomc_pressed, toolBarLayout);
		if(isRecordAudio == 0)
			createButton(audioSpeakButton, ppperNUM, ttmpW, rectHeight, R.drawable.micro_bottom_false, toolBarLayout);
		else
			createButton(audioSpeakButton, ppperNUM, ttmpW, rectHeight, R.drawable.micro_bottom_pressed, toolBarLayout);
		createButton(toolHDButton, ppperNUM, ttmpW, rectHeight, R.drawable.live_hdnoselection_button, toolBarLayout);
		createButton(returnButton, ppperNUM, ttmpW, rectHeight, R.drawable.live_bottom_return_button, toolBarLayout);
		createTextView(stateTextView, tmppergap-200+60, 200, rectHeight, 0, toolBarLayout);
	}

	/**
	 * Grid toolbar with five buttons around playback. For example, w = 1920 gives (1920 − 400 −
	 * 24)/2 = 748 as the centring gap. The progress bar is added hidden.
	 */
	public void showmultiview() {
		int rectHeight = 50;
		int ppperNUM = 6;
		if (h > 320) {
			rectHeight = 80;
		} else {
			ppperNUM = 0;
		}
		int ttmpW = 80;
		int tmppergap = (w-ttmpW*5 - ppperNUM*4)/2;
		toolBarLayout.removeAllViews();
		createTextView(SpeedTextView, 0, 240, rectHeight, R.drawable.logobutton, toolBarLayout);
		
		createButton(oneButton, tmppergap-240, ttmpW, rectHeight, R.drawable.live_top_one_button, toolBarLayout);
		createButton(fourButton, ppperNUM, ttmpW, rectHeight, R.drawable.live_top_four_button, toolBarLayout);
		createButton(nineButton, ppperNUM, ttmpW, rectHeight, R.drawable.live_top_nine_button, toolBarLayout);
		createButton(sixteenButton, ppperNUM, ttmpW, rectHeight, R.drawable.live_top_sixteen_button, toolBarLayout);
		
		
		createButton(playbackButton, ppperNUM, ttmpW, rectHeight, R.drawable.live_bottom_netplayback_button, toolBarLayout);
		
		createButton(returnButton, ppperNUM, ttmpW, rectHeight, R.drawable.live_bottom_return_button, toolBarLayout);
			
		createProgressBar(playProgressBar, 0, rectHeight, rectHeight, 0, toolBarLayout);
		playProgressBar.setVisibility(View.INVISIBLE);
		createTextView(stateTextView, tmppergap-200-rectHeight, 200, rectHeight, 0, toolBarLayout);
	}
	/**
	 * Playback toolbar: capture, previous and next camera, stop, playback audio and return. For
	 * example, w = 1920 gives (1920 − 480 − 30)/2 = 705.
	 */
	public void showplaybackview() {
		int rectHeight = 50;
		int ppperNUM = 6;
		if (h > 320) {
			rectHeight = 80;
		} else {
			ppperNUM = 0;
		}
		int ttmpW = 80;
		int tmppergap = (w-ttmpW*6 - ppperNUM*5)/2;
		toolBarLayout.removeAllViews();
		createTextView(SpeedTextView, 0, 240, rectHeight, R.drawable.logobutton, toolBarLayout);
		
		createButton(oneButton, tmppergap-240, ttmpW, rectHeight, R.drawable.live_top_one_button, toolBarLayout);
		
		
		createButton(capureButton, ppperNUM, ttmpW, rectHeight, R.drawable.live_bottom_campure_button, toolBarLayout);
		createButton(toolPreButton, ppperNUM, ttmpW, rectHeight, R.drawable.pageup_button_info, toolBarLayout);
		createButton(toolNextButton, ppperNUM, ttmpW, rectHeight, R.drawable.pagedown_button_info, toolBarLayout);
		createButton(stopButton, ppperNUM, ttmpW, rectHeight, R.drawable.live_bottom_stop_button, toolBarLayout);
		createButton(audioPlaybackListenButton, ppperNUM, ttmpW, rectHeight, R.drawable.audio_bottom_false, toolBarLayout);
		
		
		createButton(returnButton, ppperNUM, ttmpW, rectHeight, R.drawable.live_bottom_return_button, toolBarLayout);
		createTextView(stateTextView, tmppergap-200, 200, rectHeight, 0, toolBarLayout);
	}

	/**
	 * Reads the last login from default.cfg. A missing or unreadable file leaves the caller's
	 * defaults unchanged.
	 */
	void load() {

		Properties p1 = new Properties();

		try {
			FileInputStream in = openFileInput("default.cfg");
			p1.load(in);
			in.close();
		} catch (FileNotFoundException e) {
			Log.d("load", "FileNotFoundException");
			return;
		} catch (IOException e) {
			Log.d("load", "IOException");
			return;
		}

		// A missing key makes getProperty return null, so toString throws. The catch then clears
		// the text fields but leaves defaultMode, isTCP and the hdButton2 label as they were.
		try {
			defaultIP = p1.getProperty("defaultIP").toString();
			defaultUsername = p1.getProperty("defaultUsername").toString();
			defaultPassword = p1.getProperty("defaultPassword").toString();
			defaultPort = p1.getProperty("defaultPort").toString();
			defaultFrameRate = p1.getProperty("defaultFrameRate").toString();
			defaultMode = p1.getProperty("mode").toString();

			if (defaultMode.equals("cloud")) {
				isTCP = 1;
			} else {
				isTCP = 0;
			}
			String stringoff = getApplicationContext().getString(
					R.string.hdoff_string);
			String stringon = getApplicationContext().getString(
					R.string.hdon_string);
			if (isTCP == 1) {

				hdButton2.setText(stringon);
			} else {
				hdButton2.setText(stringoff);
			}


		} catch (Exception e) {
			defaultIP = "";
			defaultUsername = "";
			defaultPassword = "";
			defaultPort = "";
			defaultFrameRate = "";
			defaultFrameRate = "";
		}
	}

	/**
	 * Like createButton, but it also attaches a PtzOnTouchListener pointing back to this activity,
	 * so press and release on the button reach the listener.
	 */
	void configPtzButton(Button button, int leftMargin, int w, int h,int resID, LinearLayout parentView) {
		
		PtzOnTouchListener listener = new PtzOnTouchListener();
		listener.parent = this;
		button.setOnTouchListener(listener);
		if (resID != 0)
		{
				button.setBackgroundDrawable(getResources().getDrawable(resID));
		}
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		param.leftMargin = leftMargin;
		parentView.addView(button, param);
	}
	void configPtzSeekBar(SeekBar Bar, int leftMargin, int w, int h,LinearLayout parentView) {
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		param.leftMargin = leftMargin;
		parentView.addView(Bar, param);
	}
	/**
	 * Copies the form into the default fields and writes them, with defaultMode, to default.cfg.
	 * MODE_PRIVATE replaces the file each time. Write errors are only logged.
	 */
	void save() {
		Properties p2 = new Properties();
		defaultIP = ipEditText.getText().toString();
		defaultUsername = nameEditText.getText().toString();
		defaultPassword = passwordEditText.getText().toString();
		defaultPort = portEditText.getText().toString();
		defaultFrameRate = frameRateEditText.getText().toString();
		p2.put("defaultIP", defaultIP);
		p2.put("defaultUsername", defaultUsername);
		p2.put("defaultPassword", defaultPassword);
		p2.put("defaultPort", defaultPort);
		p2.put("defaultFrameRate", defaultFrameRate);
		p2.put("mode", defaultMode);
		try {
			FileOutputStream out = openFileOutput("default.cfg",
					Context.MODE_PRIVATE);
			p2.store(out, "");
			out.close();
		} catch (FileNotFoundException e) {
			Log.d("save", "FileNotFoundException");
		} catch (IOException e) {
			Log.d("save", "IOException");
		}
	}
	
	/**
	 * Appends a history entry when every field is non-empty, and rebuilds the list. It does not
	 * write the file; callers follow with save2.
	 */
	public void AddData(String ip, String port, String name, String password,
			String name2, String mode) {
		if (ip == null || name == null || name2 == null || password == null
				|| port == null) {
			DisplayToast(getApplicationContext().getString(
					R.string.login_messageerror_string));
		} else if (ip.equals("") || name.equals("") || port.equals("")
				|| password.equals("") || name2.equals("")) {
			DisplayToast(getApplicationContext().getString(
					R.string.login_messageerror_string));
		} else {
			// The history holds at most 32 entries, as many as load2 reads back.
			if (strIPArray.size() < 32) {
				// strSearchIPArray gets an empty placeholder so every history list grows by one
				// entry at the same index.
				strIPArray.add(ip);
				strSearchIPArray.add("");
				strPortArray.add(port);
				strUserNameArray.add(name);
				strNameArray.add(name2);
				connectModeArray.add(mode);
				strPasswordArray.add(password);
				UpdataAdapter();
			}
		}
	}
	/**
	 * Overwrites the history entry whose IP and port both match. The loop does not stop at the
	 * first hit, so with duplicates the last match is changed. Nothing is added when there is no
	 * match.
	 */
	public void modifyData(String ip, String port, String name, String password,
			String name2, String mode) {
		if (ip == null || name == null || name2 == null || password == null
				|| port == null) {
			DisplayToast(getApplicationContext().getString(R.string.login_messageerror_string));
		} else {
			if (ip.equals("") || name.equals("") || name2.equals("")
					|| port.equals("") || password.equals("")) {
				DisplayToast(getApplicationContext().getString(
						R.string.login_messageerror_string));
			} else {
				int j = 0;
				boolean tmpBool = false;
				for (int i = 0; i < strIPArray.size(); i++) {
					String tmpIP = strIPArray.get(i);
					String tmpPort = strPortArray.get(i);
					if (tmpIP.equals(ip)
							&& (port.equals(tmpPort)))
							 {
						j = i;
						tmpBool = true;
					}
				}
				if (tmpBool) {
						strIPArray.set(j, ip);
						strSearchIPArray.set(j, "");
						strPortArray.set(j, port);
						strUserNameArray.set(j, name);
						strNameArray.set(j, name2);
						strPasswordArray.set(j, password);
						connectModeArray.set(j, mode);
						UpdataAdapter();
					}
				}
			}
		}

	/**
	 * Exact, case-sensitive match on both IP and port strings.
	 */
	public boolean isInTable(String ip, String port) {
		boolean tmpBool = false;
		for (int i = 0; i < strIPArray.size(); i++) {
			String tmpIP = strIPArray.get(i);
			String tmpPort = strPortArray.get(i);
			if (tmpIP.equals(ip) && (port.equals(tmpPort)))
			{
					tmpBool = true;
			}
		}
		return tmpBool;
	}
	/**
	 * Returns the first matching index, or −1.
	 */
	public int findInTable(String ip, String port) {
		for (int i = 0; i < strIPArray.size(); i++) {
			String tmpIP = strIPArray.get(i);
			String tmpPort = strPortArray.get(i);
			if (tmpIP.equals(ip) && (port.equals(tmpPort)))
			{
					return i;
			}
		}
		return -1;
	}

	/**
	 * Base ID for the listen context menu. The items use base + 0 to base + 2.
	 */
	private static final int MENU_ITEM_LISTEN = Menu.FIRST;

	/**
	 * Back on its first press (repeat count 0) leaves full screen, keeping the toolbar hidden in
	 * PTZ mode; otherwise it opens the exit dialog. Held-down repeats are consumed and ignored.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
	{
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_HOME:
      	       moveTaskToBack(true);				
                break;
            case KeyEvent.KEYCODE_BACK:
                if(keyEvent.getRepeatCount() == 0)
                {
                	if(fullScreen)
                	{
						fullScreen = false; 
						if(!isPtz)
							toolBarLayout.setVisibility(View.VISIBLE);
						setShowCams2(w, videoHeight);
                	}
                	else
                	{
                		dialog(this);
                	}
                }
                break;
            default:
                return super.onKeyDown(keyCode, keyEvent);
        }
        // Home and Back are consumed here; every other key reaches the system above.
        return true;
	}
	/**
	 * Asks before deleting history entry cam. Confirming removes it from each list. If the deleted
	 * IP and port equal the form's, the form is cleared; the list is then rebuilt.
	 */
	public void dialog2(int cam) {
		currenneeddel = cam;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getApplicationContext().getString(
				R.string.history_del_device_string));
		builder.setPositiveButton(getApplicationContext().getString(
				R.string.live_exitok_string),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						String ip = strIPArray.remove(currenneeddel);
						strSearchIPArray.remove(currenneeddel);
						strUserNameArray.remove(currenneeddel);
						strNameArray.remove(currenneeddel);
						strPasswordArray.remove(currenneeddel);
						String port = strPortArray.remove(currenneeddel);
						connectModeArray.remove(currenneeddel);
						defaultIP = ipEditText.getText().toString();
						defaultUsername = nameEditText.getText().toString();
						defaultPassword = passwordEditText.getText().toString();
						defaultPort = portEditText.getText().toString();
						
						if(defaultIP.equals(ip) && (defaultPort.equals(port)))
						{
							ipEditText.setText("");
							nameEditText.setText("");
							passwordEditText.setText("");
							portEditText.setText("");
							frameRateEditText.setText("");
						}
						UpdataAdapter();
					}
				});
		builder.setNegativeButton(getApplicationContext().getString(
				R.string.live_exitcancel_string),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	/**
	 * Search dialog. The positive button merges devices from the first search group
	 * (getSearchInfo), the neutral button those from the second group (getSearchInfoIpc); the list
	 * is rebuilt after each.
	 */
	public void dialog3() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getApplicationContext().getString(
				R.string.history_search_device_msg_string));
		
		builder.setPositiveButton(getApplicationContext().getString(
				R.string.searchbutton1),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						getSearchInfo();
						UpdataAdapter();
					
					}
				});
		builder.setNegativeButton(getApplicationContext().getString(
				R.string.live_exitcancel_string),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNeutralButton(getApplicationContext().getString(
						R.string.searchbutton2),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								getSearchInfoIpc();
								UpdataAdapter();
							
							}
						});
		builder.create().show();
	}
	/**
	 * Exit dialog. Confirming saves the form and history, stops the connection, then ends the
	 * whole process.
	 */
	protected void dialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(getApplicationContext().getString(
				R.string.live_exittip_string));
		builder.setTitle(getApplicationContext().getString(
				R.string.live_exitmsg_string));
		builder.setPositiveButton(getApplicationContext().getString(
				R.string.live_exitok_string),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						save();
						save2();
						returnToLogin();
						android.os.Process.killProcess(android.os.Process.myPid());
						
					}
				});
		builder.setNegativeButton(getApplicationContext().getString(
				R.string.live_exitcancel_string),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**
	 * Loads history entries ip0, port0 … up to index 31 from defaultinfo.cfg. The first missing
	 * key throws and ends the loop, so entries after a gap are not read. save2 numbers keys from 0
	 * with no gaps.
	 */
	void load2() {

		 Properties p1 = new Properties();

		 int i = 0;
		 try {
		 FileInputStream in = openFileInput("defaultinfo.cfg");
		 p1.load(in);
		 in.close();
		 } catch (FileNotFoundException e) {
		 Log.d("load2", "FileNotFoundException");
		 return;
		 } catch (IOException e) {
		 Log.d("load2", "IOException");
		 return;
		 }
		 while (i < 32) {
		 String tmpIP, tmpPort, tmpUsername, tmpPassword,
				 tmpName, tmpMode;
		 try {
			 tmpIP = p1.getProperty("ip" + i).toString();
			 tmpPort = p1.getProperty("port" + i).toString();
			 tmpUsername = p1.getProperty("username" + i).toString();
			 tmpPassword = p1.getProperty("password" + i).toString();
			 tmpName = p1.getProperty("name" + i).toString();
			 tmpMode = p1.getProperty("mode" + i).toString();
		
			 // getProperty already threw on a missing key, so this check only stops the loop once
			 // more than 32 entries are loaded.
			 if(tmpIP==null || tmpUsername==null || strIPArray.size() > 32)
			 break;
			 strIPArray.add(tmpIP);
			 strSearchIPArray.add("");
			 strPortArray.add(tmpPort);
			 strUserNameArray.add(tmpUsername);
			 strPasswordArray.add(tmpPassword);
			 strNameArray.add(tmpName);
			 connectModeArray.add(tmpMode);
		
			 i++;
			 } catch (Exception e) {
			 break;
			 }
		 }
		}
	
	/**
	 * Loads the addresses already sent to connectDevice with the check marker, as ip0, ip1 …,
	 * stopping at the first missing key or after 32.
	 */
	void load3() {

		 Properties p1 = new Properties();

		 int i = 0;
		 try {
		 FileInputStream in = openFileInput("check.cfg");
		 p1.load(in);
		 in.close();
		 } catch (FileNotFoundException e) {
		 Log.d("load2", "FileNotFoundException");
		 return;
		 } catch (IOException e) {
		 Log.d("load2", "IOException");
		 return;
		 }
		 while (i < 32) {
		 String tmpIP;
		 try {
			 tmpIP = p1.getProperty("ip" + i).toString();
			 if(strIPCheckArray.size() > 32)
			 break;
			 strIPCheckArray.add(tmpIP);
			 i++;
			 } catch (Exception e) {
			 break;
			 }
		 }
		}
	/**
	 * Rewrites the whole history file, numbering keys from 0. Deleting an entry therefore shifts
	 * every later entry down by one index.
	 */
	void save2() {
		Properties p2 = new Properties();
		for (int i = 0; i < strIPArray.size(); i++) {
			String tmpIP = strIPArray.get(i);
			String tmpPort = strPortArray.get(i);
			String tmpUsername = strUserNameArray.get(i);
			String tmpPassword = strPasswordArray.get(i);
			String tmpName = strNameArray.get(i);
			String tmpMode = connectModeArray.get(i);
			p2.put("ip" + i, tmpIP);
			p2.put("port" + i, tmpPort);
			p2.put("username" + i, tmpUsername);
			p2.put("password" + i, tmpPassword);
			p2.put("name" + i, tmpName);
			p2.put("mode" + i, tmpMode);
		}
			try {
				FileOutputStream out = openFileOutput("defaultinfo.cfg",
						Context.MODE_PRIVATE);
				p2.store(out, "");
				out.close();
			} catch (FileNotFoundException e) {
				Log.d("save", "FileNotFoundException");
			} catch (IOException e) {
				Log.d("save", "IOException");
			}
		}
	/**
	 * Rewrites check.cfg with every checked address.
	 */
	void save3() {
		Properties p2 = new Properties();
		for (int i = 0; i < strIPCheckArray.size(); i++) {
			String tmpIP = strIPCheckArray.get(i);
			p2.put("ip" + i, tmpIP);
		}
		try {
			FileOutputStream out = openFileOutput("check.cfg",
					Context.MODE_PRIVATE);
			p2.store(out, "");
			out.close();
		} catch (FileNotFoundException e) {
			Log.d("save", "FileNotFoundException");
		} catch (IOException e) {
			Log.d("save", "IOException");
		}
	}

	/**
	 * Writes the lock_pattern_autolock system setting as 1 or 0. mContentResolver must be set
	 * first, as onCreate does.
	 */
	public void setLockPatternEnabled(boolean enabled) {
		setBoolean("lock_pattern_autolock", enabled);
	}

	private void setBoolean(String systemSettingKey, boolean enabled) {
		Settings.System.putInt(mContentResolver, systemSettingKey, enabled ? 1
				: 0);
	}

	/**
	 * Alternative list binding through a SimpleAdapter. It builds the adapter once and afterwards
	 * only refills listItem.
	 */
	public void UpdataAdapter2() {
		Log.d("MobileCam", "UpdataAdapter");
		listItem.clear();
		for (int i = 0; i < strIPArray.size(); i++) {

			HashMap<String, Object> map = new HashMap<String, Object>();
			String tmpIP = strIPArray.get(i);
			String tmpPort = strPortArray.get(i);
			String tmpUsername = strNameArray.get(i);
			String tmpId = tmpIP+":"+tmpPort;
			
			map.put("ItemTitle", tmpId);
			map.put("ItemText", tmpUsername);
			listItem.add(map);
		}
		 if (listItemAdapter == null) {
		 listItemAdapter = new SimpleAdapter(this,listItem,
		 R.layout.list_items,
		 new String[] { "ItemTitle", "ItemText" },
		 new int[] { R.id.ItemTitle, R.id.ItemText }
		 );
		 }
		historyListView.setAdapter(listItemAdapter);

	}

	/**
	 * Builds a new textAdapter each time from the history lists. Entries with an empty IP, port or
	 * name are left out, such as search results added with an empty URL. historyinfoindex records
	 * which entry each shown row came from.
	 */
	public void UpdataAdapter() {
		Log.d("MobileCam", "UpdataAdapter");
		textAdapter adapter = new textAdapter(this);
		adapter.w = w;
		adapter.parent = this;
		int j = 0;
		
		for (int i = 0; i < strIPArray.size(); i++) {

			String tmpIP = strIPArray.get(i);
			String tmpPort = strPortArray.get(i);
			String tmpUsername = strNameArray.get(i);
			String tmpName = strNameArray.get(i);
			int n = i+1;
			if(tmpIP.equals("") || tmpPort.equals("") || tmpUsername.equals(""))
				continue;
			// Only the first 80 shown rows get a mapping. For example, with entry 1 skipped, rows
			// 0 and 1 map to entries 0 and 2.
			if(j<80)
				historyinfoindex[j] = i;
			j++;
			// The label's number is the entry's 1-based history index, so numbers can skip where
			// entries are hidden.
			ImageItem  item2 = new ImageItem(n+"/"+tmpName, tmpIP+":"+tmpPort, "", "");
			adapter.items.add(item2);
		}
		historyListView.setAdapter(adapter);


	}

	/**
	 * Switches between one camera and the grid it came from. The first call saves the page and
	 * grid size and shows page cam of a 1×1 grid, which is camera cam alone. The next call
	 * restores the saved page and grid and resets HD.
	 */
	public void doubleEvent(int cam) {
		if(status != 0)
		{
			DisplayToast(getApplicationContext().getString(R.string.live_deviceoffline_string));
			return;
		}
		if (sigleScreen) {
			sigleScreen = false;
			if(status != 0)
			{
				DisplayToast(getApplicationContext().getString(R.string.live_deviceoffline_string));
				return;
			}
			if(!isNetPlayBack)
			{
				fullScreen = false;
				showmultiview();
				 setPageNum(oldPage,oldNum);
				if (fullScreen) {

				}
				setShowCams2(w, videoHeight);

				fullScreen = false;
				toolBarLayout.setVisibility(View.VISIBLE);
				int channel = 0;
				if (isHD) {
					isHD = false;
					channel = 0;
					toolHDButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.live_hdnoselection_button));
				}
				netLib.setViewCam2(channel);
				
			}
			else
			{
				DisplayToast(getApplicationContext().getString(R.string.live_netplaying_string));
			}
		} else {
				oldPage = currentPage;
				oldNum = currentPageNumber;
				setPageNum(cam,1);
				if (fullScreen) {

				}
				setShowCams2(w, videoHeight);

				fullScreen = false;
				toolBarLayout.setVisibility(View.VISIBLE);
				sigleScreen = true;
				showsingleview();
			}
	}
	/**
	 * Switches tiles between full screen height and the normal video height. The toolbar stays
	 * hidden while PTZ mode is on.
	 */
	public void doubleEvent2() {
		if(status != 0)
		{
			DisplayToast(getApplicationContext().getString(R.string.live_deviceoffline_string));
			return;
		}
			if (fullScreen) {
				fullScreen = false;
				if(!isPtz)
					toolBarLayout.setVisibility(View.VISIBLE);
				setShowCams2(w, videoHeight);
				} else {
				setShowCams2(w, h);
				fullScreen = true;
				toolBarLayout.setVisibility(View.INVISIBLE);
				}
			}
	/**
	 * Direction codes: 3 full screen, 1 normal height, 2 previous page, 4 next page. Paging reuses
	 * currentw and currenth, so a full-screen grid stays full screen. All codes are ignored in PTZ
	 * mode.
	 */
	public void scroll(int derect) {
		if (!isPtz) {
			if (derect == 3) {
				setShowCams2(w, h);
				fullScreen = true;
				toolBarLayout.setVisibility(View.INVISIBLE);
			} else if (derect == 1) {
				fullScreen = false;
				if(!isPtz)
					toolBarLayout.setVisibility(View.VISIBLE);
				setShowCams2(w, videoHeight);
			} else if (derect == 2) {
				setPrePageNum(currentPageNumber);
				setShowCams2(currentw, currenth);
			}

			else if (derect == 4) {
				setPageNum(currentPageNumber);
				setShowCams2(currentw, currenth);
			}
		}
	}
	/**
	 * Same as scroll, except 2 and 4 step the playback camera instead of the grid page.
	 */
	public void scroll2(int derect) {
		if (!isPtz) {
			if (derect == 3) {
				setShowCams2(w, h);
				fullScreen = true;
				toolBarLayout.setVisibility(View.INVISIBLE);
			} else if (derect == 1) {
				fullScreen = false;
				if(!isPtz)
					toolBarLayout.setVisibility(View.VISIBLE);
				setShowCams2(w, videoHeight);
			} else if (derect == 2) {
				playbackScroll(1);
			} else if (derect == 4) {
				playbackScroll(0);
			}
		}
	}
	/**
	 * Steps the playback camera and restarts playback at the picked time. Direction 1 goes back,
	 * anything else goes forward. The number wraps within 1..camCount: with 16 cameras, 16 steps
	 * forward to 1 and 1 steps back to 16.
	 */
	public void playbackScroll(int direct) {
				PlayBackLayout.setVisibility(View.INVISIBLE);
				int hour = timeToday.getCurrentHour();
				int min = timeToday.getCurrentMinute();
				int camCount = (maxCam%100);
				if(direct==1)
					currentPlayCam--;
				else
					currentPlayCam++;
				if(camCount<currentPlayCam)
				{
					currentPlayCam =1;
				}
				if(currentPlayCam<1)
				{
					currentPlayCam = camCount;
				}
				int ret = netLib.playback((hour * 60 + min)*60, currentPlayCam);
					String tmpSting = "";
					if (ret == 1)
						tmpSting = getApplicationContext().getString(
								R.string.live_netplaybacksuc_string);
					else if (ret == 2)
						tmpSting = getApplicationContext().getString(
								R.string.live_deviceplaying_string);
					else if (ret == 3)
						tmpSting = getApplicationContext().getString(
								R.string.live_netplaybackfail_string);
					DisplayToast(tmpSting+"   CAM:"+currentPlayCam);
				playingTextView.setVisibility(View.VISIBLE);
	}
	/**
	 * Shows a move hint for commands 1 to 6 while pressed and the stop hint on release, then sends
	 * the command. Nothing happens when no tile is selected.
	 */
	public void selectCam(int command,boolean pressed) {
		int moving = 0;
		
		if(currentSelectCam>=0)
		{
			if (pressed) {
				moving  = 1;
				if (command == 1)
				{
					DisplayToast2(getApplicationContext().getString(R.string.live_moveright_string),true);
				}
				 else if (command == 2)
				{
					DisplayToast2(getApplicationContext().getString(R.string.live_moveleft_string),true);
				}
				 else if (command == 3)
				{
					DisplayToast2(getApplicationContext().getString(R.string.live_moveup_string),true);
				}
				else if (command == 4)
				{
					DisplayToast2(getApplicationContext().getString(R.string.live_movedown_string),true);
				}
					else if (command == 5)
					{
						DisplayToast2(getApplicationContext().getString(R.string.live_movezoomin_string),true);
					}
					else if (command == 6)
					{
						DisplayToast2(getApplicationContext().getString(R.string.live_movezoomout_string),true);
					}
			}
			else{
						DisplayToast2(getApplicationContext().getString(R.string.live_movestop_string),false);
			}
			// The first argument packs speed and camera. For example, camera index 2 at speed 16
			// gives 16002. moving is 1 while pressed and 0 on release.
			netLib.setPtz(currentSelectCam+currentSpeed*1000, command, moving);
		}
	}
	/**
	 * cam is 1-based. The old highlight is cleared and redrawn, then tile cam − 1 is marked. cam 0
	 * would give index −1 and throw.
	 */
	public void selectCam(int cam) {
		currentSelectCam = cam-1;
		for (int i = 0; i < maxShowCam; i++) {
			if(videoViews[i].isSelected)
			{
				videoViews[i].isSelected = false;
				videoViews[i].postInvalidate();
			}
			videoViews[i].isSelected = false;
		}
		videoViews[currentSelectCam % maxShowCam].isSelected = true;
		
		videoViews[currentSelectCam % maxShowCam].postInvalidate();
	}
	/**
	 * Returns the external storage root when it is mounted and also keeps it in newPath; otherwise
	 * returns null.
	 */
	public String getSDPath(){ 
		 File sdDir = null; 
		 boolean sdCardExist = Environment.getExternalStorageState()   
	                             .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在 
		 if   (sdCardExist)   
		 {                                
		   sdDir = Environment.getExternalStorageDirectory();//获取跟目录 
	     }   
		 if(sdDir != null)
		 {
			 newPath = sdDir.toString();
			return sdDir.toString();
		 }
		 else
			 return null;
		
	}
	 /**
	  * Adds the bitmap to the media store with a timestamp title. Failure posts state 9 and
	  * success posts state 8 through msgHandler, so the toast appears on the main thread whatever
	  * thread calls this.
	  */
	 public void saveBitmap3(Bitmap bmp) {
		 ContentResolver cr = getContentResolver();
		 SimpleDateFormat sDateFormat = new    SimpleDateFormat("yyyy-MM-dd-hh-mm-ss"); 
		 String newname = sDateFormat.format(new    java.util.Date());
		String string = MediaStore.Images.Media.insertImage(cr, bmp, newname, "MobileCam");
		if(string == null)
			saveBitmapError(9);
		else 
		{
			try
			{
				// Asks for a media rescan of external storage. If sending the broadcast throws,
				// the camera directory is scanned through MediaScannerConnection instead.
				getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(  "file://"          +Environment.getExternalStorageDirectory()))); 
			}
			catch(Exception e)
			{
				MediaScannerConnection.scanFile(MobileCamActivity.this, new String[] {Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/"}, null, null); 
			}
			saveBitmapError(8);
		}
	}
	/**
	 * Posts a state code to msgHandler without changing status, unlike showState.
	 */
	public void saveBitmapError(int status)
	{
		Message msg = msgHandler.obtainMessage();
		msg.arg1 = status;
		msgHandler.sendMessage(msg);
		Log.d("Thread run","sendMessage");
	}
	
	/**
	 * Splits minutes since midnight into the time picker. For example, 510 gives 8:30.
	 */
	public void setTime(int minutes) {
		timeToday.setCurrentHour(minutes/60);
		timeToday.setCurrentMinute(minutes%60);
	}
	/**
	 * Adds back the offset of 3 used by the seek bar. For example, progress 13 gives speed 16 and
	 * the label shows it.
	 */
	public void setcurrentSpeed(int speed, boolean show) {
			speedText.setTextSize(12.0f);
			currentSpeed = speed+3;
			String string = getApplicationContext().getString(
					    R.string.live_speed_string);
			speedText.setText(string +currentSpeed);
	}

	/**
	 * Shows the login screen and stops the connection.
	 */
	public void returnToLogin() {
		mainLayout.setVisibility(View.INVISIBLE);
		loginLayout.setVisibility(View.VISIBLE);
		netLib.stopConnect();
	}
	/**
	 * Fills the camera spinner with camsnum % 100 numbered entries starting at 1.
	 */
	public void reflashSelectCams(int camsnum) {
		String string = getApplicationContext().getString(
			    R.string.live_selectcam_string);
		adapterSelectCam.clear();
		for (int i = 1; i <= camsnum%100; i++)
		{
			adapterSelectCam.add(string + i); 
			
		}
		adapterSelectCam.notifyDataSetChanged(); 
	}
	/**
	 * Formats with a 24-hour clock, for example hours 13 show as 13.
	 */
	public static String dateToString(Date time){    	
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");      
		String ctime = formatter.format(time);  	     	    
		return ctime;   
}
	/**
	 * Queries recorded-time data for the picked date and currentPlayCam on the calling thread,
	 * then posts to msgHandler6 for the UI update. The month gets +1 because DatePicker months
	 * start at 0. Live tiles are stopped first.
	 */
	public void getDiskTimeInfo() {
		
		int year = DateToday.getYear();
		int month = DateToday.getMonth()+1;
		int day = DateToday.getDayOfMonth();
		netLib.setViewCam(0);
		
		// Clears all 4 × 288 = 1152 entries of picinfo, its full size, before the native call
		// fills it.
		for(int j = 0;j<4;j++){
			for(int b = 0;b<288;b++){
			picinfo[j*288+b]=0;
		}
	}
		// getPlayTime runs before getDiskInfo; its result decides which text msgHandler6 shows.
		getDistInfosuc =	netLib.getPlayTime(startTime,endTime);

		netLib.getDiskInfo(year, month, day, currentPlayCam, picinfo,diskpicinfo);        
		
		Message msg = msgHandler6.obtainMessage();
		msg.arg1 = 1;
		msgHandler6.sendMessage(msg);
	}
	
	/**
	 * Turns a list row into a history index using the map that UpdataAdapter built. Rows at 80 or
	 * beyond have no mapping.
	 */
	public int getPosition(int cam)
	{
		return historyinfoindex[cam];
	}
	/**
	 * Merges the first search group, counted by getSearchedIpCount() % 1000 and indexed from 0,
	 * into history. A result whose URL equals an entry's "ip:port" only updates that entry's
	 * searched IP. Others are appended in cloud mode with a fixed default user name, password and
	 * name, and appending stops at 32 entries.
	 */
	public void getSearchInfo() {
		int ret = netLib.getSearchedIpCount()%1000;
		for(int i =0;i<ret;i++)
		{
			String tmpIp = netLib.getSearchedIpStringByIndex(i);
			String tmpUrl = netLib.getSearchedUrlStringByIndex(i);
			int isHaveip = 0;
			for(int j = 0;j<strIPArray.size();j++)
			{
				String tmpIpString = strIPArray.get(j);
				String tmpPortString = strPortArray.get(j);
				String tmpString = tmpIpString+":"+tmpPortString;
				if(tmpUrl.equals(tmpString))
				{
					strSearchIPArray.set(j, tmpIp);
					isHaveip++;
				}
			}
			if(isHaveip == 0)
			{
				if(strIPArray.size() >= 32)
				{
					break;
				}
				// An empty URL adds an entry with empty IP and port, which UpdataAdapter then
				// hides from the list.
				String tmpStringIp[] = null;
					if(tmpUrl.equals(""))
					{
						strIPArray.add("");
						strPortArray.add("");
						connectModeArray.add("cloud");
					}
					else
					{
						// A URL without a colon is kept with an empty port.
						tmpStringIp = tmpUrl.split(":");
						strIPArray.add(tmpStringIp[0]);
						strPortArray.add(tmpStringIp.length > 1 ? tmpStringIp[1] : "");
						connectModeArray.add("cloud");
					}
					strSearchIPArray.add(tmpIp);
					strUserNameArray.add("USER01");
					strNameArray.add("Device");
					strPasswordArray.add("111111");
				}
		}
	}
	/**
	 * Same merge for the second search group. Its count is getSearchedIpCount() / 1000 and its
	 * indices start at 1000. For example, a count of 3005 gives three results at 1000..1002, while
	 * the first group has five.
	 */
	public void getSearchInfoIpc() {
		int ret = netLib.getSearchedIpCount()/1000;
		for(int i =0;i<ret;i++)
		{
			String tmpIp = netLib.getSearchedIpStringByIndex(i+1000);
			String tmpUrl = netLib.getSearchedUrlStringByIndex(i+1000);
			int isHaveip = 0;
			for(int j = 0;j<strIPArray.size();j++)
			{
				String tmpIpString = strIPArray.get(j);
				String tmpPortString = strPortArray.get(j);
				String tmpString = tmpIpString+":"+tmpPortString;
				if(tmpUrl.equals(tmpString))
				{
					strSearchIPArray.set(j, tmpIp);
					isHaveip++;
				}
			}
			if(isHaveip == 0)
			{
				if(strIPArray.size() >= 32)
				{
					break;
				}
				String tmpStringIp[] = tmpUrl.split(":");
				strIPArray.add(tmpStringIp[0]);
				strPortArray.add(tmpStringIp.length > 1 ? tmpStringIp[1] : "");
				strSearchIPArray.add(tmpIp);
				strUserNameArray.add("USER01");
				strNameArray.add("Device");
				strPasswordArray.add("111111");
				connectModeArray.add("cloud");
			}
		}
	}
	/**
	 * Refreshes the searched IP of existing entries from both search groups without adding any.
	 * Login uses it.
	 */
	public void getSearchInfo2() {
		int ret = netLib.getSearchedIpCount()%1000;
		for(int i =0;i<ret;i++)
		{
			String tmpIp = netLib.getSearchedIpStringByIndex(i);
			String tmpUrl = netLib.getSearchedUrlStringByIndex(i);
			for(int j = 0;j<strIPArray.size();j++)
			{
				String tmpIpString = strIPArray.get(j);
				String tmpPortString = strPortArray.get(j);
				String tmpString = tmpIpString+":"+tmpPortString;
				if(tmpUrl.equals(tmpString))
				{
					strSearchIPArray.set(j, tmpIp);
				}
			}
		}
		ret = netLib.getSearchedIpCount()/1000;
		for(int i =0;i<ret;i++)
		{
			String tmpIp = netLib.getSearchedIpStringByIndex(i+1000);
			String tmpUrl = netLib.getSearchedUrlStringByIndex(i+1000);
			for(int j = 0;j<strIPArray.size();j++)
			{
				String tmpIpString = strIPArray.get(j);
				String tmpPortString = strPortArray.get(j);
				String tmpString = tmpIpString+":"+tmpPortString;
				if(tmpUrl.equals(tmpString))
				{
					strSearchIPArray.set(j, tmpIp);
				}
			}
		}
	}
	/**
	 * Acquires the multicast lock, kept until onDestroy, and returns the Wi-Fi IPv4 address as
	 * dotted text. It returns "" when there is no address or any call throws.
	 */
	public String GetHostIp() { 
		String tmpIp="";
		try {
			   WifiManager wifiMan = (WifiManager) this.getSystemService(
			   Context.WIFI_SERVICE);
			   // The multicast lock is taken here and released in onDestroy.
			   multicastLock = wifiMan.createMulticastLock("multicastLock");
			   multicastLock.acquire();
			   WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			   int ipAddress = wifiInfo.getIpAddress();
			
			   if (ipAddress == 0) {
			    tmpIp = "";
			   } else {
			    // The address integer holds the first octet in its lowest byte. For example,
			    // 0x0101A8C0 becomes 192.168.1.1.
			    tmpIp = ((ipAddress & 0xff) + "." + ((ipAddress >> 8)
			    & 0xff) + "." + ((ipAddress >> 16) & 0xff) + "." + ((ipAddress >> 24) & 0xff));
			  }
			  } catch (Exception e) {
			   tmpIp = "";
			  }
		return tmpIp;
	}
	/**
	 * Three listen choices on the video area, with IDs MENU_ITEM_LISTEN + 0 to + 2.
	 */
	@Override
   public void onCreateContextMenu(ContextMenu menu, View v,
		    ContextMenu.ContextMenuInfo menuInfo) {
		    menu.add(0, (MENU_ITEM_LISTEN + 0), 0, "Close");
		    menu.add(0, (MENU_ITEM_LISTEN + 1), 0, "NVR");
		    menu.add(0, (MENU_ITEM_LISTEN + 2), 0, "IPCAM");
		 
	}
	/**
	 * Sets the listen mode and tells the device. Item + 0 turns listening off with
	 * ctrlAudioData(1, 32). Item + 1 listens with argument 0, and item + 2 with currentPage. Each
	 * also ends talk mode if it was on and updates the button drawables.
	 */
	@Override  
    public boolean onContextItemSelected(MenuItem item) {
    final int id = item.getItemId();
    boolean handled;

    switch (id) {
	    // iListenAudio is already 0 here, so the check below always picks the not-listening
	    // drawable, and the line after it sets that drawable again.
	    case MENU_ITEM_LISTEN+ 0:
	    	iListenAudio = 0;
	    	netLib.ctrlAudioData(1,32);
	    	if(isRecordAudio == 1)
			{
				isRecordAudio =0;
				if(iListenAudio == 0)
					audioListenButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.audio_bottomn_false));
				else if(iListenAudio == 1)
					audioListenButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.audio_bottomr_pressed));
				else if(iListenAudio == 2)
					audioListenButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.audio_bottomc_pressed));
				audioSpeakButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.micro_bottom_false));
			}
			audioListenButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.audio_bottomn_false));
	        handled = true;
	        break;
	    // Talk mode is ended before the listen request is sent, and the listen button ends up
	    // showing the active state of this choice.
	    case MENU_ITEM_LISTEN + 1:
		    iListenAudio = 1;
		   
	    	if(isRecordAudio == 1)
			{
				isRecordAudio =0;
				if(iListenAudio == 0)
					audioListenButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.audio_bottomn_false));
				else if(iListenAudio == 1)
					audioListenButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.audio_bottomr_pressed));
				else if(iListenAudio == 2)
					audioListenButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.audio_bottomc_pressed));
				audioSpeakButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.micro_bottom_false));
			}
	    	netLib.ctrlAudioData(1,0);
	    	audioListenButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.audio_bottomr_pressed));
	        handled = true;
	        break;
	    // Unlike item + 1, the request goes out before talk mode is cleared. currentPage is passed
	    // as the argument.
	    case MENU_ITEM_LISTEN+2:
	    	iListenAudio  = 2;
	    	netLib.ctrlAudioData(1,currentPage);
	    	if(isRecordAudio == 1)
			{
				isRecordAudio =0;
				if(iListenAudio == 0)
					audioListenButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.audio_bottomn_false));
				else if(iListenAudio == 1)
					audioListenButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.audio_bottomr_pressed));
				else if(iListenAudio == 2)
					audioListenButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.audio_bottomc_pressed));
				audioSpeakButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.micro_bottom_false));
			}
	        audioListenButton.setBackgroundDrawable(MobileCamActivity.this.getResources().getDrawable(R.drawable.audio_bottomc_pressed));
	        handled = true;
	        break;
	    case MENU_ITEM_LISTEN+3:
	    	handled = true;
	    	break;
    default:
        handled = super.onContextItemSelected(item);
        break;
    }

    return handled;
}


	
}
