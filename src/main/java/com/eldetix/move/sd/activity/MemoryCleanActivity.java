/*
 * Memory-cleaner screen showing free, total, used, app and system memory, a three-part usage bar
 * and the icons of the first five entries of topApps after sorting. onResume starts a
 * ScanProcessesTask. updateMemoryUi takes the byte total used by apps, reads memory again, fills
 * the texts and bar weights, sorts topApps and re-enables the controls through setLoading(true).
 * The clean button starts a KillProcessesTask, and onClickMore passes topApps to
 * ActivityRunningTaskList through the static App2SDApplication.tasks. A one-shot Timer task is set
 * by scheduleRefresh and cancelled in onPause, and an interstitial ad is requested in onCreate.
 */
package com.eldetix.move.sd.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.eldetix.move.sd.App2SDApplication;
import com.eldetix.move.sd.R;
import com.eldetix.move.sd.data.TaskKillAppData;
import com.eldetix.move.sd.sort.OrderedTaskKillComparator;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Memory Cleaner Screen.
 * 
 * 
 */
public class MemoryCleanActivity extends FragmentActivity {

	/**
	 * Holds TaskKillAppData entries; updateMemoryUi sorts it in place, and onClickMore hands the
	 * same object to App2SDApplication.tasks.
	 */
	List topApps;
	private TextView freeSizeView;
	/**
	 * Always three values in bytes from readMemoryInfo: [0] total, [1] available, [2] used,
	 * computed as total minus available.
	 */
	long[] memInfo;
	private TextView totalView;

	private TextView freeView;

	private TextView usedView;

	private TextView appView;

	private TextView systemView;

	private ImageView appIcon1;

	private ImageView appIcon2;

	private ImageView appIcon3;

	private ImageView appIcon5;

	private ImageView appIcon4;

	private Timer refreshTimer;

	Handler handler = new MemoryCleanHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_memory_clean);

		freeSizeView = (TextView) findViewById(R.id.tv_free_size);

		// Only the free size is known at creation; the detail fields show "--" until
		// updateMemoryUi fills them.
		memInfo = readMemoryInfo();
		freeSizeView.setText(Formatter.formatFileSize(this, memInfo[1]));

		totalView = (TextView) findViewById(R.id.value_total_view);
		totalView.setText("--");
		freeView = (TextView) findViewById(R.id.value_free_view);
		freeView.setText("--");
		usedView = (TextView) findViewById(R.id.value_used_view);
		usedView.setText("--");
		appView = (TextView) findViewById(R.id.value_app_view);
		appView.setText("--");
		systemView = (TextView) findViewById(R.id.value_system_view);
		systemView.setText("--");
		appIcon1 = (ImageView) findViewById(R.id.iv_app1);
		appIcon2 = (ImageView) findViewById(R.id.iv_app2);
		appIcon3 = (ImageView) findViewById(R.id.iv_app3);
		appIcon4 = (ImageView) findViewById(R.id.iv_app4);
		appIcon5 = (ImageView) findViewById(R.id.iv_app5);
		appsBar = (TextView) findViewById(R.id.apps_bar);
		systemBar = (TextView) findViewById(R.id.system_bar);
		freeBar = (TextView) findViewById(R.id.free_bar);
		
		topApps = new ArrayList();
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		interstitialAd.setAdListener(new MemoryCleanAdListener(this));
		loadAd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadTopApps();
	}

	/**
	 * 读取内存信息设置定时刷新
	 */
	final void scheduleRefresh() {
		// Cancelling the previous timer first leaves at most one pending refresh and ends the old
		// timer's thread.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		// A Timer runs its task on its own background thread, not on the UI thread.
		refreshTimer = new Timer();
		TimerTask timerTask = new MemoryCleanTimerTask(this);

		// Run once after 45 seconds.
		refreshTimer.schedule(timerTask, 45 * 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen drops any pending refresh.
		cancelRefresh();
	}

	private void cancelRefresh() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	/**
	 * 加载正在运行的程序
	 */

	final void loadTopApps() {
		// A fresh task is created on every call because an AsyncTask instance can be executed only
		// once.
		ScanProcessesTask task = new ScanProcessesTask(this);
		task.execute(new Void[0]);

	}

	public void onClickMore(View v) {
		// Passes the list by reference, so entries that ActivityRunningTaskList removes after
		// killing them also disappear from topApps here.
		App2SDApplication.tasks = topApps;
		startActivity(new Intent(this, ActivityRunningTaskList.class));
	}

	/**
	 * 读取内存信息
	 * 
	 * @return 0的元素为totalMem，1为availMem
	 */
	protected long[] readMemoryInfo() {

		long[] resultArray = new long[3];

		// On Jelly Bean and later the values come from ActivityManager.MemoryInfo, whose totalMem
		// field exists only from that level. Older systems parse /proc/meminfo instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();

			am.getMemoryInfo(memInfo);
			resultArray[0] = memInfo.totalMem;
			resultArray[1] = memInfo.availMem;
			// Used memory is derived, not read: a total of 4,000,000,000 with 1,500,000,000
			// available gives 2,500,000,000.
			resultArray[2] = resultArray[0] - resultArray[1];

		} else {
			MemoryStats memStat = readProcMeminfo();

			resultArray[0] = memStat.totalBytes;
			resultArray[1] = memStat.freeBytes;
			resultArray[2] = resultArray[0] - resultArray[1];
			Log.d("RAM-SIZE", "Total = " + resultArray[0] + " Free="
					+ resultArray[1] + " Used = " + resultArray[2]);

		}
		return resultArray;

	}

	/**
	 * appsBytes is auto-unboxed in the arithmetic below, so a null value throws
	 * NullPointerException.
	 */
	protected void updateMemoryUi(Long appsBytes) {
		memInfo = readMemoryInfo();
		freeSizeView.setText(Formatter.formatFileSize(
				getApplicationContext(), memInfo[1]));
		appView.setText(Formatter.formatFileSize(getApplicationContext(),
				appsBytes));
		// System memory is whatever part of the used memory is not counted as app memory.
		long systemBytes = memInfo[2] - appsBytes;
		systemView.setText(Formatter.formatFileSize(getApplicationContext(),
				systemBytes));
		totalView.setText(Formatter.formatFileSize(this, memInfo[0]));
		freeView.setText(Formatter.formatFileSize(this, memInfo[1]));
		usedView.setText(Formatter.formatFileSize(this, memInfo[2]));
		// Integer percentages of the total, each truncated: 1,500,000,000 free of 4,000,000,000
		// gives 37, and 1,000,000,000 for apps gives 25. System takes the remainder, 100 - 37 - 25
		// = 38, so truncation losses land there. A total of zero would throw ArithmeticException
		// here.
		long freePr = (memInfo[1] * 100) / memInfo[0];
		long appsPr = (appsBytes * 100) / memInfo[0];
		long systemPr = 100-freePr-appsPr;
		Log.d("Allocation%", "apps = "+appsPr);
		Log.d("Allocation%", "system = "+systemPr);
		Log.d("Allocation%", "free = "+freePr);

		// Each bar's LinearLayout weight is set to its percentage, so the bars are sized by weight
		// within their parent.
		LayoutParams freeParams = freeBar.getLayoutParams();
		((LinearLayout.LayoutParams) freeParams).weight = freePr;
		freeBar.setLayoutParams(freeParams);

		LayoutParams systemParams = systemBar.getLayoutParams();

		((LinearLayout.LayoutParams) systemParams).weight = systemPr;
		systemBar.setLayoutParams(systemParams);
		LayoutParams params = appsBar.getLayoutParams();
		
		((LinearLayout.LayoutParams) params).weight = appsPr;
		appsBar.setLayoutParams(params);
		// The five icons below show the first five entries of topApps in this sorted order.
		Collections.sort(topApps, new OrderedTaskKillComparator(-1));
		// With fewer than five entries, the logging lines throw IndexOutOfBoundsException before
		// any icon is set. All five icons then keep their previous drawables and skip the fade-in.
		try{
			Log.d("FirstApps", "app name = "+((TaskKillAppData)(topApps.get(0))).appName+" "+Formatter.formatFileSize(getApplicationContext(), ((TaskKillAppData)(topApps.get(0))).size));
			Log.d("FirstApps", "app name = "+((TaskKillAppData)(topApps.get(1))).appName+" "+Formatter.formatFileSize(getApplicationContext(), ((TaskKillAppData)(topApps.get(1))).size));
			Log.d("FirstApps", "app name = "+((TaskKillAppData)(topApps.get(2))).appName+" "+Formatter.formatFileSize(getApplicationContext(), ((TaskKillAppData)(topApps.get(2))).size));
			Log.d("FirstApps", "app name = "+((TaskKillAppData)(topApps.get(3))).appName+" "+Formatter.formatFileSize(getApplicationContext(), ((TaskKillAppData)(topApps.get(3))).size));
			Log.d("FirstApps", "app name = "+((TaskKillAppData)(topApps.get(4))).appName+" "+Formatter.formatFileSize(getApplicationContext(), ((TaskKillAppData)(topApps.get(4))).size));
			appIcon1.setImageDrawable(((TaskKillAppData)(topApps.get(0))).icon);
			appIcon2.setImageDrawable(((TaskKillAppData)(topApps.get(1))).icon);
			appIcon3.setImageDrawable(((TaskKillAppData)(topApps.get(2))).icon);
			appIcon4.setImageDrawable(((TaskKillAppData)(topApps.get(3))).icon);
			appIcon5.setImageDrawable(((TaskKillAppData)(topApps.get(4))).icon);
			Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
			appIcon1.startAnimation(myFadeInAnimation);
			appIcon2.startAnimation(myFadeInAnimation);
			appIcon3.startAnimation(myFadeInAnimation);
			appIcon4.startAnimation(myFadeInAnimation);
			appIcon5.startAnimation(myFadeInAnimation);
		}catch(IndexOutOfBoundsException e){
			//Fewer than five apps: handle it silently
		}
		// Runs even when fewer than five apps were found, because the catch above swallows the
		// exception.
		setLoading(true);
	}

	public void onClickCleanMemory(View v) {

		// Each click starts a new task, since an AsyncTask instance cannot be executed twice.
		new KillProcessesTask(this).execute(new Void[0]);

	}

	/**
	 * 显示遮罩,使按钮无效果
	 */
	protected void setLoading(boolean loading) {
		// True enables btn_task_kill and iv_more, shows iv_more and hides the three progress
		// views. False disables both, hides iv_more and shows progress.
		findViewById(R.id.btn_task_kill).setEnabled(loading);
		findViewById(R.id.iv_more).setEnabled(loading);
		findViewById(R.id.pb_loading).setVisibility(loading ? View.GONE : View.VISIBLE);
		findViewById(R.id.circular_progress).setVisibility(loading ? View.GONE : View.VISIBLE);
		findViewById(R.id.circular_progress2).setVisibility(loading ? View.GONE : View.VISIBLE);
		findViewById(R.id.iv_more).setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	public void onClickBack(View v) {
		finish();
	}

	// AdMob Interstitial ad implementation
	InterstitialAd interstitialAd;
	private TextView systemBar;
	private TextView freeBar;
	private TextView appsBar;

	/**
	 * Requests an interstitial ad with a default request; what happens once it loads is left to
	 * MemoryCleanAdListener.
	 */
	final void loadAd() {
		AdRequest interstitialRequest = new AdRequest.Builder()
				.build();
		interstitialAd.loadAd(interstitialRequest);
	}

	/**
	 * Reads /proc/meminfo line by line, taking each letters-only key directly followed by a colon
	 * and its first number. MemTotal becomes the total, and the free amount is the sum of MemFree,
	 * Buffers, Cached and SwapFree. Keys with other characters before the colon, such as
	 * parentheses, do not match and are skipped.
	 */
	private MemoryStats readProcMeminfo() {

		// pattern for each line of meminfo
		final Pattern MEMINFO_PATTERN = Pattern
				.compile("([a-zA-Z]+):\\s*(\\d+)");
		MemoryStats memStats = new MemoryStats();

		try {
			RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
			while (true) {
				String line = reader.readLine();
				if (line == null)
					break;

				Matcher m = MEMINFO_PATTERN.matcher(line);
				if (m.find()) {
					String key = m.group(1);
					String value = m.group(2);

					if (key.equalsIgnoreCase("MemTotal"))
						memStats.totalBytes = Long.parseLong(value);
					else if (key.equalsIgnoreCase("MemFree")
							|| key.equalsIgnoreCase("Buffers")
							|| key.equalsIgnoreCase("Cached")
							|| key.equalsIgnoreCase("SwapFree"))
						memStats.freeBytes += Long.parseLong(value);
				}
			}
			reader.close();

			// The file reports kB, so both sums are scaled to bytes: MemTotal 2048000 becomes
			// 2,097,152,000. An IOException skips this scaling and returns whatever had been
			// summed so far.
			memStats.totalBytes *= 1024;
			memStats.freeBytes *= 1024;

		} catch (IOException e) {
			e.printStackTrace();
		}

		return memStats;
	}

}
