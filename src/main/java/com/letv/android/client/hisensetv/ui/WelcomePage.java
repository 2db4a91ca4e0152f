/*
 * Launch screen that routes the user onward after a network check. Without network it offers to
 * continue or quit. With network, a worker thread compares the server's version code with the
 * installed one and sends handler message 1 (open Main) or 2 (offer the update with its feature
 * text). Accepting downloads the apk on another thread into the app's files directory and checks
 * that it has this app's package name and signatures; a passing file is handed to the installer
 * through message 3, and a failing one is deleted before falling back to message 1.
 */
package com.letv.android.client.hisensetv.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.letv.android.client.hisensetv.R;
import com.letv.android.client.hisensetv.api.LetvApiAccessor;
import com.letv.android.client.hisensetv.util.AppVersionName;
import com.letv.android.client.hisensetv.util.LogUtil;
import com.letv.android.client.hisensetv.util.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WelcomePage extends Activity {
	/**
	 * Dialog texts are read once from resources so the dialog listeners can reuse them.
	 */
	private CharSequence close_WelcomePage;
	private CharSequence closeButton_WelcomePage;
	private CharSequence openButton_WelcomePage;
	private CharSequence update_WelcomePage;
	private CharSequence nextDownload_WelcomePage;
	private ProgressBar loadingProgressBar;
	/**
	 * Written by the version-check thread and read later on the main thread and the download
	 * thread for the apk URL and file name.
	 */
	private int newVersion;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        

		setContentView(R.layout.welcome);
		close_WelcomePage = getResources().getText(R.string.close_WelcomePage);
		closeButton_WelcomePage = getResources().getText(R.string.closeButton_WelcomePage);
		openButton_WelcomePage = getResources().getText(R.string.openButton_WelcomePage);
		update_WelcomePage = getResources().getText(R.string.update_WelcomePage);
		nextDownload_WelcomePage = getResources().getText(R.string.nextDownload_WelcomePage);
		
		loadingProgressBar = (ProgressBar)findViewById(R.id.loadingProgressBar);
		// Opening Main without network is left to the user; the other button ends the activity.
		if (!NetUtil.hasInternet(this)) {
			LogUtil.reportEvent("access net failure", "welcomePage", "access net failure");
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setIcon(R.drawable.myletv_b);
			progressDialog.setTitle(R.string.pleaseCheckNet_WelcomePage);
			progressDialog.setMessage(close_WelcomePage);
			progressDialog.setButton(openButton_WelcomePage,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							startApp();
						}
					});
			progressDialog.setButton2(closeButton_WelcomePage,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							finish();
						}
					});
			progressDialog.show();
		} else if (checkNewVersion()) {
			// 版本检查访问网络，放在后台线程
			new Thread() {
				public void run() {
					checkUpdateVersion();
				}
			}.start();
		} else {
			startApp();
		}
	}

	/**
	 * Message codes: 1 opens Main, 2 offers the update with msg.obj as the feature text, and 3
	 * installs the downloaded apk.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadingProgressBar.setVisibility(View.GONE);
				startApp();
				break;
			case 2:
				new AlertDialog.Builder(WelcomePage.this).setIcon(R.drawable.myletv_b)
				.setTitle(R.string.newVersion_WelcomePage).setMessage((String) msg.obj)
				.setPositiveButton(update_WelcomePage, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int whichButton) {
								LogUtil.reportEvent("update new verson", "welcomePage", "update new verson");
								// The progress bar stays visible until the download thread sends 1
								// or 3, and both of those hide it.
								loadingProgressBar.setVisibility(View.VISIBLE);
								downFile(LetvApiAccessor.getNewVersionApkUrl(newVersion));
							}
						}).
				    setNegativeButton(nextDownload_WelcomePage, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						LogUtil.reportEvent("cancel new verson", "welcomePage", "cancel new verson");
						startApp();
					}
				}).show();
				break;
			case 3:
				loadingProgressBar.setVisibility(View.GONE);
				// The same files-directory path and version-derived name that downFile wrote
				// through openFileOutput.
				File file = new File(getFilesDir().getPath(), 
						AppVersionName.getVersionName(newVersion));
				Intent intent = new Intent();
				// ACTION_VIEW with the apk MIME type opens the package installer, and the welcome
				// page closes behind it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * finish keeps the welcome page out of the back stack once Main opens.
	 */
	private void startApp() {
		Intent in = new Intent(this, Main.class);
		startActivity(in);
		finish();
	}

	/**
	 * Always true, so each launch with network runs the version check.
	 */
	private boolean checkNewVersion(){return true;}

	/**
	 * Runs on a worker thread. what starts at 1, so any failure while fetching or comparing
	 * versions falls through to starting the main page. An update offer carries the new-feature
	 * text.
	 */
	private void checkUpdateVersion() {
		Message msg = new Message();
		msg.what = 1;
		try {
			// newVersion is stored before the comparison because the update button later needs it.
			// For example, server 12 against installed 10 sends message 2; an equal or lower value
			// keeps message 1.
			newVersion = LetvApiAccessor.getNewVersionCode();
			Log.e("fuck", newVersion+"version");
			int curVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			if (newVersion > curVersion) {
				msg.obj = LetvApiAccessor.getNewVersionFeature();
				msg.what = 2;
			}
		} catch (Exception e) {}
		handler.sendMessage(msg);
	}

	/**
	 * Streams the response in 1024-byte reads into a private file named after the new version,
	 * then checks it; every outcome sends either 3 or 1, so the welcome page always moves on.
	 */
	private void downFile(final String url) {
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				FileOutputStream fileOutputStream = null;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					entity.getContentLength();
					InputStream is = entity.getContent();
					if (is != null) {
						// world readable so the package installer can read the downloaded apk
						fileOutputStream = openFileOutput(AppVersionName.getVersionName(newVersion), Context.MODE_WORLD_READABLE);
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					File apk = new File(getFilesDir().getPath(),
							AppVersionName.getVersionName(newVersion));
					// An apk that fails the check is removed before it can reach the installer,
					// and the app continues as if no update were offered.
					if (!isSignedLikeThisApp(apk)) {
						apk.delete();
						handler.sendEmptyMessage(1);
						return;
					}
					handler.sendEmptyMessage(3);
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
				} finally {
					// 读写出错时也关闭文件和连接
					try {
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					} catch (Exception e) {
					}
					// Runs on success and on failure, so the client's connections are released
					// either way.
					client.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	/**
	 * Returns false when the archive cannot be parsed, carries no signatures, names another
	 * package, or the installed signatures are missing. Otherwise Arrays.equals compares the two
	 * signature arrays element by element in order, and any exception counts as false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn;
		// BACK ends the whole process at once, including any version-check or download thread
		// still running.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
			bReturn = true;
		} else {
			bReturn = super.onKeyDown(keyCode, event);
		}
		return bReturn;
	}
	
	@Override
    protected void onResume() {
		super.onResume();
	}
    
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    public void onStart() {
		super.onStart();
		// LogUtil.onStart here and LogUtil.onStop below always run in pairs with the activity's
		// visible lifetime.
		LogUtil.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.onStop(this);
	}

}
