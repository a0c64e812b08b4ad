/*
 * Takes the upgrade details from the "loginResult" bundle entry, shows the version and note, and
 * downloads the first address into an apk file on a background thread when the button is pressed.
 * Progress travels back through a main-looper Handler, which updates both the static downloadMap
 * and the progress views. The final post removes the map entry and enables the button again.
 * Because the map is static it outlives this screen, so reopening the screen during a download
 * shows the last percent and blocks a second start for that address.
 */
package com.weltetia;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltetia.model.response.LoginResult;
import com.weltetia.utils.BaseActivity;
import com.weltetia.utils.inject.From;
import com.zaltavel.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Shows the newer version that the LOGIN answer ("loginResult") tells of and downloads its package
 * from the first address, off the main thread. downloadMap holds each address whose download runs,
 * with its progress in percent; the entry goes when the download ends.
 */
public class UpgradeActivity extends BaseActivity {
	/**
	 * Keyed by download address, holding the last percent posted. It is written only on the main
	 * thread: in download, called from onClick, and in the Runnables posted to the main looper.
	 */
	public static final HashMap<String, Integer> downloadMap = new HashMap<String, Integer>();

	@From(R.id.upgradeInfo)
	private TextView upgradeInfo;
	@From(R.id.progressBar)
	private ProgressBar progressBar;
	@From(R.id.textUpdate)
	private TextView textUpdate;
	@From(R.id.upgradeBtn)
	private Button upgradeBtn;

	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade);
		setTitleBar("版本更新", true);
		LoginResult.UpgradeInfo info = ((LoginResult) myBundle.getSerializable("loginResult")).data.upgradeInfo;
		upgradeInfo.setText("新版本 " + info.version
				+ (TextUtils.isEmpty(info.upgradeNote) ? "" : "\n" + info.upgradeNote));
		// Precondition: upgradeAddress has at least one entry.
		address = info.upgradeAddress[0];
		Integer running = downloadMap.get(address);
		// A download of this address started from an earlier instance of the screen is still
		// running, so its state is shown at once.
		if (running != null) {
			showDownloading(running);
		}
		upgradeBtn.setOnClickListener(this);
	}

	@Override
	protected boolean needLoginRequest() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// The map check stops a second download of the same address while one runs, including one
		// started from an earlier instance of this screen.
		if (v == upgradeBtn && !downloadMap.containsKey(address)) {
			download(address);
		}
	}

	private void showDownloading(int percent) {
		upgradeBtn.setEnabled(false);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(percent);
		textUpdate.setText("正在下载中..." + percent + "%");
	}

	private void download(final String url) {
		downloadMap.put(url, 0);
		showDownloading(0);
		final Handler handler = new Handler(Looper.getMainLooper());
		// getExternalFilesDir can return null; the internal files dir is used then. Every download
		// writes the same file name, replacing the earlier file.
		File dir = getExternalFilesDir(null);
		final File file = new File(dir != null ? dir : getFilesDir(), "weltetia_upgrade.apk");
		new Thread("upgrade") {
			@Override
			public void run() {
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					// Any status other than 200 skips the body, and ok stays false, so the failure
					// text is shown.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						int total = conn.getContentLength();
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(file);
						byte[] b = new byte[8192];
						long done = 0;
						for (int n; (n = in.read(b)) > 0;) {
							out.write(b, 0, n);
							done += n;
							// getContentLength returns -1 when the size is unknown; no progress is
							// posted then, and the bar stays at 0 until the end.
							if (total > 0) {
								// done is a long, so done * 100 cannot overflow; for example
								// 500000 of 2000000 bytes gives 500000 * 100 / 2000000 = 25.
								progress(handler, url, (int) (done * 100 / total));
							}
						}
						out.close();
						in.close();
						ok = true;
					}
					conn.disconnect();
				} catch (Exception e) {
					ok = false;
				}
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The entry is removed first, so a later press can start the download
						// again.
						downloadMap.remove(url);
						progressBar.setVisibility(View.GONE);
						upgradeBtn.setEnabled(true);
						textUpdate.setText(success ? "下载完成：" + file.getPath() : "下载失败，请重试");
					}
				});
			}
		}.start();
	}

	/**
	 * One message is posted per chunk read, so the same percent can be posted many times.
	 */
	private void progress(Handler handler, final String url, final int percent) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				downloadMap.put(url, percent);
				showDownloading(percent);
			}
		});
	}
}
