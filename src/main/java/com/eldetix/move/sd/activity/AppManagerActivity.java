/*
 * Lists installed apps, with a sort popup, a per-app detail popup offering clear-data and
 * uninstall, and a banner ad shown only when online. onResume empties the apps list and starts a
 * LoadAppsTask, and onPause or the left button cancels that task. The sort and uninstall paths
 * change the apps list and then call adapter.notifyDataSetChanged so the rows match. Both popups
 * are kept in fields so onBackPressed can close whichever is showing before it finishes the
 * activity.
 */
package com.eldetix.move.sd.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.eldetix.move.sd.R;
import com.eldetix.move.sd.adapter.AppListAdapter;
import com.eldetix.move.sd.storage.PackageUtils;
import com.eldetix.move.sd.storage.SdCardUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppManagerActivity extends ListActivity implements View.OnClickListener {

	/**
	 * Handed to the adapter in onCreate; onClick reorders it and uninstallApp removes from it,
	 * each followed by notifyDataSetChanged.
	 */
	List apps;
	AppListAdapter adapter;

	Handler handler = new AppManagerHandler(this);
	LoadAppsTask loadTask;
	PopupWindow detailPopup, sortPopup;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_app_manager);

		apps = new ArrayList();
		adapter = new AppListAdapter(this, R.layout.layout_app_list_item);

		adapter.setItems(apps);
		setListAdapter(adapter);
		ListView view = getListView();
		view.setOnItemClickListener(new AppItemClickListener(this));

		// Builds the sort popup without showing it, so sortPopup is set before onCLickSort can
		// show it as a drop-down.
		showSortPopup();

		// Create an ad.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		// With no network the ad is never requested and its view is removed from the layout.
		if (SdCardUtils.isNetworkConnected(this)) {
			// Initialize the Mobile Ads SDK.
			MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");
			// Request for Ads
			AdRequest adRequestBanner = new AdRequest.Builder().build();
			// Load ads into Banner Ads
			adView.loadAd(adRequestBanner);
		} else {
			adView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before each reload means the list starts empty every time the screen comes back
		// to the front.
		apps.clear();
		loadTask = new LoadAppsTask(this);
		loadTask.execute(new Void[0]);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (loadTask != null) {
			// cancel(true) also asks the task to interrupt its worker thread if it is running.
			loadTask.cancel(true);
		}
	}

	/**
	 * Fills the detail layout from the app's label, icon, version, size text, data size and
	 * install time, wires the clear-data, uninstall and close buttons, and shows the popup centred
	 * over the anchor's window.
	 */
	void showDetailPopup(View anchor, final AppInfo app) {

		View mainView = getLayoutInflater()
				.inflate(R.layout.alert_popup_layout, null);

		Button clearButton = (Button) mainView
				.findViewById(R.id.btn_clear_data);
		Button uninstallButton = (Button) mainView
				.findViewById(R.id.btn_uninstall);
		TextView infoAppName = (TextView) mainView
				.findViewById(R.id.info_app_name);
		ImageView infoAppImage = (ImageView) mainView
				.findViewById(R.id.info_app_image);
		TextView infoVersion = (TextView) mainView
				.findViewById(R.id.info_version_text);
		TextView infoAppSize = (TextView) mainView
				.findViewById(R.id.info_app_size_text);
		TextView infoDataSize = (TextView) mainView
				.findViewById(R.id.info_data_text);
		TextView infoDate = (TextView) mainView
				.findViewById(R.id.info_date_text);
		ImageView close = (ImageView) mainView.findViewById(R.id.close);

		String name = app.label;
		infoAppName.setText(name);
		infoAppImage.setImageDrawable(app.icon);
		infoVersion.setText(app.versionName);
		infoAppSize.setText(app.details.sizeText);
		infoDataSize.setText(Formatter.formatFileSize(getApplicationContext(),
				app.details.dataSize));
		infoDate.setText(formatDate(app.details.installTime));

		clearButton.setOnClickListener(new ClearDataClickListener(this, app));
		uninstallButton.setOnClickListener(new UninstallClickListener(this,
				app));

		// The popup width is the value from SdCardUtils.getScreenWidth less a 40dp margin. For
		// example, 1080 px at density 3.0 gives 1080 - 120 = 960 px.
		int alignLeft = (int) (SdCardUtils.getScreenWidth(this) - (40 * getResources()
				.getDisplayMetrics().density));
		detailPopup = new PopupWindow(mainView, alignLeft,
				LayoutParams.WRAP_CONTENT);
		// Being focusable lets the popup receive key events such as Back while it is open.
		detailPopup.setOutsideTouchable(true);
		detailPopup.setFocusable(true);
		detailPopup.setOnDismissListener(new PopupDismissListener(this,
				mainView));
		close.setOnClickListener(new DismissClickListener(this));

		detailPopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	void uninstallApp(AppInfo app) {
		// If the direct uninstall throws, the entry stays in the list and the system uninstall
		// screen is opened for the package through ACTION_DELETE with a package: URI.
		try {
			PackageUtils.uninstall(this.getApplicationContext(),app.packageName);
			apps.remove(app);
			adapter.notifyDataSetChanged();
			Toast.makeText(this, "Application uninstalled successfully",
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(this, "Automatic uninstallation failed",
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(Intent.ACTION_DELETE);
			intent.setData(Uri.parse("package:" + app.packageName));
			startActivity(intent);
			detailPopup.dismiss();
			e.printStackTrace();
		}

	}

	private String formatDate(long timestamp) {
		Date date = new Date(timestamp);
		// A new formatter is built on each call, using a day, short month and year pattern in the
		// US locale regardless of the device language.
		SimpleDateFormat df = new SimpleDateFormat("dd MMM, yyyy", Locale.US);
		return df.format(date);
	}

	public void showSortPopup() {
		View mainView = getLayoutInflater().inflate(
				R.layout.sort_option_popup_layout, null);

		TextView sortByName = (TextView) mainView.findViewById(R.id.sort_by_name);
		TextView sortBySize = (TextView) mainView.findViewById(R.id.sort_by_size);

		sortByName.setOnClickListener(this);
		sortBySize.setOnClickListener(this);
		
		// 150dp converted to pixels; at density 2.0 the popup is 300 px wide.
		int width = (int) (150* getResources()
				.getDisplayMetrics().density);
		sortPopup = new PopupWindow(mainView, width,
				LayoutParams.WRAP_CONTENT);
	}

	public void onClickLeft(View v) {
		// Stops a load that is still running before the activity closes.
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
		finish();

	}

	/**
	 * 
	 * @param type
	 *            - 0 is label, 1 is size
	 */

	synchronized void sortApps(int type, int order) {

		// A type of 0 sorts by label and 1 by size; any other value leaves the order unchanged.
		// The order value goes straight to the comparator, and onClick always passes 1.
		switch (type) {
		case 0:
			Collections.sort(apps, new AppLabelComparator(this, order));
			break;
		case 1:
			Collections.sort(apps, new AppSizeComparator(this, order));
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each option updates the sort label, sorts the list, refreshes the rows, then closes the
		// popup.
		switch (v.getId()) {
		case R.id.sort_by_name:
			((TextView) findViewById(R.id.sort_type)).setText("Sort By Name");
			sortApps(0, 1);
			adapter.notifyDataSetChanged();
			sortPopup.dismiss();
			break;
		case R.id.sort_by_size:
			((TextView) findViewById(R.id.sort_type)).setText("Sort By Size");
			sortApps(1, 1);
			adapter.notifyDataSetChanged();
			sortPopup.dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * Does nothing while sortPopup is null; onCreate creates it through showSortPopup.
	 */
	public void onCLickSort(View v) {
		if (sortPopup != null)
			sortPopup.showAsDropDown(v);
	}

	@Override
	public void onBackPressed() {
		// Back closes the detail popup first, then the sort popup, and finishes only when neither
		// is showing.
		if (detailPopup != null && detailPopup.isShowing()) {
			detailPopup.dismiss();
		} else {
			if (sortPopup != null && sortPopup.isShowing()) {
				sortPopup.dismiss();
			} else {
				this.finish();
			}

		}

	}

}
