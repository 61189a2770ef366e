/*
 * Robolectric tests for the about page and the version update. The update is offered at startup
 * and again from the Me tab's update row, so tests that use the row first dismiss the startup
 * offer. Dialogs are found through ShadowAlertDialog and ShadowDialog, and the outcome is read
 * from started intents, toasts and the downloaded file.
 */
package com.ellaza.bgyeat.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ellaza.bgyeat.app.AppTest;
import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.MainActivity;
import com.ellaza.bgyeat.app.activity.user.AboutUsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** About us, and the version update at start and from the Me tab's row. */
public class UpdateTest extends AppTest {

	@Test
	public void aboutUsLoadsTheBackendPage() {
		AboutUsActivity about = launch(AboutUsActivity.class);
		WebView web = about.findViewById(R.id.WebView);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The about page URL comes from the backend base with "/api" replaced by
		// "/page/aboutus.html".
		assertEquals(server.baseUrl().replace("/api", "/page/aboutus.html"), shadowOf(web).getLastLoadedUrl());
	}

	/** Waits for the update offer and accepts it; returns the progress dialog. */
	private static ProgressDialog acceptUpdate() {
		// After accepting, the main looper is idled so the progress dialog exists before it is
		// fetched as the latest dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检查到新版本，是否要更新?", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (ProgressDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void updateAtStartIsDownloadedAndHandedToTheInstaller() {
		launch(MainActivity.class);
		ProgressDialog pd = acceptUpdate();
		// A one-element array lets the lambda keep the intent it found.
		Intent[] install = new Intent[1];
		// Started intents are taken one by one until an ACTION_VIEW appears; any others are
		// skipped.
		waitFor(() -> (install[0] = nextStarted()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(install[0].getData().getPath().endsWith("update.apk"));
		// A progress equal to a positive max shows the download ran to its end before the
		// installer intent.
		assertEquals(pd.getMax(), pd.getProgress());
		assertTrue(pd.getMax() > 0);
	}

	private static MainActivity meTab() {
		MainActivity main = launch(MainActivity.class);
		// The startup offer is dismissed and ShadowAlertDialog reset, so the next latest alert
		// dialog can only be the row's offer.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		ShadowAlertDialog.reset();
		click(main, R.id.Btn_tab_my);
		return main;
	}

	@Test
	public void updateRowRefusesAFileNotSignedLikeTheApp() {
		MainActivity main = meTab();
		assertEquals("当前版本 v1.0", text(main.findViewById(R.id.Row_update), R.id.TextView_row_value));
		click(main, R.id.Row_update);
		// Here the download completes, since the file is non-empty, yet the app shows its failure
		// toast. No started intent may be an ACTION_VIEW, so the installer is never asked.
		acceptUpdate();
		waitFor(() -> "抱歉，下载新版本失败".equals(toast()));
		assertTrue(new File(main.getExternalCacheDir(), "update.apk").length() > 0);
		Intent started;
		while ((started = nextStarted()) != null) {
			assertTrue(!Intent.ACTION_VIEW.equals(started.getAction()));
		}
	}

	@Test
	public void updateRowShowsBackendMessageWhenUpToDate() {
		// The installed versionName is raised to 2.0, so the row's check shows the backend's
		// up-to-date toast and opens no dialog.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "2.0";
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.Btn_tab_my);
		click(main, R.id.Row_update);
		waitFor(() -> "当前已是最新版本".equals(toast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
