/*
 * Hosts the main screen: a ViewPager of fragments under a radio tab bar with a sliding side menu,
 * kept in step with the "quasafen" preferences. onCreate builds the views, reads the play and
 * connection state, posts MainFragmentUpdateTask and registers the broadcast receiver. It then
 * either asks the user to turn Bluetooth on or binds UartService; the enable request comes back
 * through onActivityResult, which also binds. Every attached fragment that implements
 * StringCallback is kept in fragments, gets the selected date at once and, on each onStart, is
 * handed to MainFragmentWriteTask on a staggered schedule. Listener and task classes receive this
 * activity and work on its package-visible fields.
 */
package com.quasafen.dongha.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quasafen.dongha.callback.StringCallback;
import com.quasafen.dongha.services.UartService;
import com.quasafen.dongha.util.AppManager;
import com.quasafen.dongha.util.AvatarLoader;
import com.quasafen.dongha.util.ToastHelper;
import com.quasafen.dongha.util.MusicPlayer;
import com.quasafen.dongha.util.DateUtils;
import com.quasafen.dongha.util.UpdateChecker;
import com.quasafen.dongha.view.SlideMenu;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * App 最重要的Activity.
 * 用来控制用户输入的主要事件
 *
 */
@SuppressLint("NewApi")
public class MainFragmentActivity extends FragmentActivity implements StringCallback {

	ViewPager viewPager;
	RadioGroup radioGroupMenu;
	float halfWidth;
	/**
	 * Static, so the side menu reference outlives this instance; initViews replaces it on each
	 * creation and onKeyDown reads it.
	 */
	static SlideMenu slideMenu;
	View checkedView;

	/**
	 * Back-to-exit flag shared across instances: exitApp sets it on the first call and takes the
	 * exit path only while it is still true.
	 */
	static Boolean exitPending = false;

	private MainPagerAdapter pagerAdapter;

	TextView titleName;
	private ImageView menuIcon;
	private ImageView dateLeft;
	private ImageView dateRight;

	float slideOffset = 0.0f;
	/**
	 * Raw list of attached fragments that implement StringCallback; onAttachFragment fills it and
	 * notifyFragments casts each entry back.
	 */
	private List fragments = new ArrayList();

	SharedPreferences prefs = null;
	SharedPreferences.Editor prefsEditor;

	private ImageView bindMenu;
	private ImageView phoneImage;
	private TextView userName;
	private ImageView userImage;
	private LinearLayout mainLayout;

    Date selectedDate = new Date();
    private LinearLayout playMusicLayout;
    private LinearLayout teleoperatorPhotoLayout;
    ImageView playMusicImage;
    private TextView deviceManageSetMenu;
    private TextView setMenu;
    private TextView timeLineSetMenu;
    private TextView trendSetMenu;
    private TextView targetSetMenu;
    private TextView homeSetMenu;

	/**
	 * Mirrors the int "play_music" preference; 1 shows the on switch, and refreshUserViews treats
	 * any non-zero value as on.
	 */
	int playMusicState = 0;
	private int phoneTurnState;

	boolean connected = false;
	private TextView remindSetMenu;

	private Handler handler = new Handler();

    // 处理音乐控制、连接状态、步数数据和语言变化的广播
    BroadcastReceiver receiver = new MainFragmentReceiver(this);


	UartService uartService;
	ToastHelper messageToast;
	private TextView clockMenu;
	UpdateChecker updateChecker;
	/**
	 * Static and created only when null in initViews, so one player is reused when this activity
	 * is recreated within the process, until exitApp releases it.
	 */
	static MusicPlayer musicPlayer;

	/**
	 * Routes the app's music, connection and step actions plus the system locale change to
	 * receiver, which stays registered until exitApp or onDestroy unregisters it.
	 */
	private void registerActionReceiver() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("quasafen.music.next");
		intentFilter.addAction("quasafen.connection");
		intentFilter.addAction("quasafen.disconnection");
		intentFilter.addAction("quasafen.music.play");
		intentFilter.addAction("quasafen.music.stop");

		intentFilter.addAction("quasafen.data.steps");
		intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);

		registerReceiver(receiver, intentFilter);
	}


	/**
     *
     * 通知界面的更新.
     */
    final void loadPlayState() {
		// Only the on image is set here; refreshUserViews, run from onStart, sets the image for
		// both states afterwards.
		playMusicState = prefs.getInt("play_music", 0);
		if(1 == playMusicState) {
			playMusicImage.setImageResource(R.drawable.turn_on);
		}

		connected = prefs.getBoolean("connection_state", false);

		if(connected) {
			bindMenu.setImageResource(R.drawable.bind_icon_on);
		} else {
			bindMenu.setImageResource(R.drawable.bind_icon);
		}
    }

	/**
	 * A zero delay still defers MainFragmentUpdateTask to a later pass of the main looper, so it
	 * runs after onCreate has returned and the receiver is registered.
	 */
	private void delayedStart() {
		Handler handler = new Handler();
		handler.postDelayed(new MainFragmentUpdateTask(this), 0);
	}

	/**
	 * 刷新侧边菜单的开关状态和用户信息
	 */
	private void refreshUserViews() {
		// Re-read on every onStart; 0 shows the off switch and any other value shows the on
		// switch.
		phoneTurnState = prefs.getInt("turn_phone", 0);

		if(phoneTurnState == 0) {
			phoneImage.setImageResource(R.drawable.turn_off);
		} else {
			phoneImage.setImageResource(R.drawable.turn_on);
		}

		if(playMusicState == 0) {
			playMusicImage.setImageResource(R.drawable.turn_off);
		} else {
			playMusicImage.setImageResource(R.drawable.turn_on);
		}

		// Falls back to the default avatar when AvatarLoader returns no bitmap.
		Bitmap bitmap = AvatarLoader.getAvatar(this);
		if(bitmap != null) {
			userImage.setImageBitmap(bitmap);
		} else {
			userImage.setImageResource(R.drawable.user_info_default_image);
		}

		userName.setText(prefs.getString("user_name", ""));
	}

	private static FragmentManager fragmentManager;
	final void notifyFragments() {

		// Each fragment gets its own MainFragmentWriteTask, delayed by its position times 2000 ms,
		// so with three fragments the tasks run at 0, 2000 and 4000 ms rather than all at once.
		int delayIndex = 0;
		for(Object fragment : fragments) {
			handler.postDelayed(new MainFragmentWriteTask(this, (StringCallback) fragment), delayIndex * 2000);
			delayIndex += 1;
		}
	}

	private void initViews() {
		messageToast = new ToastHelper(this);
		if (musicPlayer == null) {
			musicPlayer = new MusicPlayer(this);
		}

		bindMenu = (ImageView) findViewById(R.id.bind_menu);
		remindSetMenu = (TextView) findViewById(R.id.remind_set_menu);
		phoneImage = (ImageView) findViewById(R.id.iv_phone);
		playMusicImage = (ImageView) findViewById(R.id.iv_message);
		clockMenu = (TextView) findViewById(R.id.clock_menu);
		teleoperatorPhotoLayout = (LinearLayout) findViewById(R.id.ly_teleoperator_photo);
		playMusicLayout = (LinearLayout) findViewById(R.id.ly_play_music);
		mainLayout = (LinearLayout) findViewById(R.id.ly_main);
		homeSetMenu = (TextView) findViewById(R.id.home_set_menu);
		targetSetMenu = (TextView) findViewById(R.id.target_set_menu);
		timeLineSetMenu = (TextView) findViewById(R.id.time_line_set_menu);
		trendSetMenu = (TextView) findViewById(R.id.trend_set_menu);
		deviceManageSetMenu = (TextView) findViewById(R.id.device_manage_set_menu);
		setMenu = (TextView) findViewById(R.id.set_menu);
		userName = (TextView) findViewById(R.id.user_name_set_menu_main);
		userImage = (ImageView) findViewById(R.id.user_image_set_menu_main);
		slideMenu = (SlideMenu) findViewById(R.id.slide_menu);
		menuIcon = (ImageView) findViewById(R.id.menu_main_icon);
		dateLeft = (ImageView) findViewById(R.id.main_date_left);
		dateRight = (ImageView) findViewById(R.id.main_date_right);
		titleName = (TextView) findViewById(R.id.title_name_menu_main);
		fragmentManager = getSupportFragmentManager();
		checkedView = findViewById(R.id.view_checked_main);
		radioGroupMenu = (RadioGroup) findViewById(R.id.radio_group_menu_main);
		viewPager = (ViewPager) findViewById(R.id.mViewPager);
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		// 选中指示条的宽度为屏幕宽度的一半
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// widthPixels is an int, so the halving truncates before the float assignment: 1080 gives
		// 540, and 1081 also gives 540.
		halfWidth = metrics.widthPixels / 2;
		ViewGroup.LayoutParams layoutParams = checkedView.getLayoutParams();
		layoutParams.width = (int) halfWidth;
		checkedView.setLayoutParams(layoutParams);

		// Listeners are attached last because they need every view found above.
		bindListeners();
	}

	private void bindListeners() {

		// Each menu view, date arrow and the menu icon gets its own listener instance bound to
		// this activity.
		mainLayout.setOnClickListener(new MainContentClickListener(this));
		viewPager.setOnTouchListener(new MainContentTouchListener(this));
		bindMenu.setOnClickListener(new MainMenuClickListener(this));

		clockMenu.setOnClickListener(new MainMenuClickListener(this));
		teleoperatorPhotoLayout.setOnClickListener(new MainMenuClickListener(this));
		playMusicLayout.setOnClickListener(new MainMenuClickListener(this));

		userImage.setOnClickListener(new MainMenuClickListener(this));
		userName.setOnClickListener(new MainMenuClickListener(this));

		homeSetMenu.setOnClickListener(new MainMenuClickListener(this));
		targetSetMenu.setOnClickListener(new MainMenuClickListener(this));
		trendSetMenu.setOnClickListener(new MainMenuClickListener(this));
		timeLineSetMenu.setOnClickListener(new MainMenuClickListener(this));
		setMenu.setOnClickListener(new MainMenuClickListener(this));
		deviceManageSetMenu.setOnClickListener(new MainMenuClickListener(this));

		dateLeft.setOnClickListener(new MainMenuClickListener(this));
		dateRight.setOnClickListener(new MainMenuClickListener(this));
		menuIcon.setOnClickListener(new MainMenuClickListener(this));

		remindSetMenu.setOnClickListener(new MainMenuClickListener(this));

        viewPager.setOnPageChangeListener(new MainPageChangeListener(this));

		radioGroupMenu.setOnCheckedChangeListener(new TabCheckedListener(this));
	}

	private void exitApp() {
		// On the first call this shows the exit hint and schedules ClearFlagTask on a Timer thread
		// 2000 ms later; a further call while exitPending is still true exits.
		if (!exitPending) {
			exitPending = true;
			messageToast.show(getResources().getString(
					R.string.menu_main_exit));
			new Timer().schedule(new ClearFlagTask(this), 2000);

		} else {
			// Exit path: stops the music, drops the receiver, finishes, stores the connection as
			// down, broadcasts the user service stop action and ends the process.
			musicPlayer.release();
			unregisterReceiver(receiver);
			finish();
			prefsEditor.putBoolean("connection_state", false);
			// commit writes synchronously, so the false connection state reaches storage before
			// System.exit ends the process.
			prefsEditor.commit();
			sendBroadcast(new Intent("quasafen.user.service.stop"));
			System.exit(0);
		}
	}

	private void bindUartService() {
        Intent startServiceIntent = new Intent(getApplicationContext(),
                        UartService.class);
        try {
                boolean success = bindService(startServiceIntent, serviceConnection,
                                BIND_AUTO_CREATE);
                Log.i("服务启动", "" + success);
                // serviceBound is set whenever bindService returns without throwing; an exception
                // is dropped and leaves it false.
                serviceBound = true;
        } catch (Exception e) {
        }
	}
	/**
	 * Created at construction so it exists before bindUartService and onDestroy use it; bind and
	 * unbind must get this same instance.
	 */
	private ServiceConnection serviceConnection = new MainFragmentServiceConnection(this);
	private boolean serviceBound;

	@Override
	public void onAttachFragment(Fragment fragment) {
		try {
			// A fragment that does not implement StringCallback throws ClassCastException here,
			// which is swallowed, so it is neither listed nor messaged; super is still called.
			StringCallback callback = (StringCallback) fragment;

			fragments.add(callback);
			// Each new fragment receives selectedDate, formatted by DateUtils, at once, ahead of
			// the staggered updates from notifyFragments.
			callback.onMessage(DateUtils
					.formatDate(selectedDate));
		} catch (Exception e) {

		}
		super.onAttachFragment(fragment);
	}

	@Override
	public void onMessage(String value) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 10 is the Bluetooth enable request started in onCreate; binding happens
		// whatever resultCode holds.
		case 10: {
			bindUartService();
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		AppManager.getInstance().addActivity(this);
		// prefs and the editor must exist before initViews and loadPlayState, which read them.
		prefs = super.getSharedPreferences("quasafen", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

        // initViews also creates messageToast, which the Bluetooth check below needs.
        initViews();

        loadPlayState();

        delayedStart();

		/** 注册活动动作的Receivers **/
		registerActionReceiver();

		BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

		// Without Bluetooth LE support or an adapter, only a toast is shown and the service is
		// never bound, so serviceBound stays false.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
				|| bluetoothAdapter == null) {
			messageToast.show(getString(R.string.manage_device_cant_conn_blue));
		} else {

			if (!bluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, 10);

			} else {
				bindUartService();
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// Only a connection that was bound may be unbound; without Bluetooth LE none was.
		if (serviceBound) {
			unbindService(serviceConnection);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens the side menu when it is closed and goes to exitApp when it is open; for
			// every key the method returns false without calling super.
			if (!slideMenu.isOpened()) {
				slideMenu.open();
			} else {
				this.exitApp();
			}
		}

		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-read on each return to the foreground, so the bind icon follows the stored connection
		// state as it is then.
		if (prefs.getBoolean("connection_state", false)) {
			bindMenu.setImageResource(R.drawable.bind_icon_on);
		} else {
			bindMenu.setImageResource(R.drawable.bind_icon);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, including right after onCreate on first launch, so the switches and
		// user details follow the preferences and the fragments are refreshed each time the screen
		// becomes visible.
		refreshUserViews();
		this.notifyFragments();
	}
}
