/*
 * Robolectric tests of the about screen's text and its update flow, with the Umeng update check
 * answered by a preset UpdateResponse. setUp and tearDown both clear that response, so a newer
 * version set by one test cannot leak into the next; a null response means no newer version.
 */
package com.torralor.blog;

import static com.torralor.blog.PersonalNewSingleBlogActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The about screen, its information and the update check. */
@RunWith(RobolectricTestRunner.class)
public class BlogAboutActivityTest {

	@Before
	public void setUp() throws Exception {
		UmengUpdateAgent.setTestResponse(null);
		Screens.allowClick();
	}

	@After
	public void tearDown() {
		UmengUpdateAgent.setTestResponse(null);
	}

	@Test
	public void showsTheAppAndFindsNoNewerVersion() {
		BlogAboutActivity about = Robolectric.buildActivity(BlogAboutActivity.class).setup().get();
		// Lets pending work on the new screen run before its texts are read.
		Screens.idle(100);
		assertEquals(about.getString(R.string.app_name), text(about, R.id.textView1));
		assertEquals("版本 1.0", text(about, R.id.textView2));
		assertEquals("关于", text(about, R.id.TitleBar_Title));
		assertTrue(text(about, R.id.about_content).length() > 0);
		// With no response set, the button reads 已经是最新版本 and no dialog is shown.
		assertEquals("已经是最新版本", text(about, R.id.update_btn));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The update button finds a newer version: offered in a dialog, whose update starts the download. */
	@Test
	public void theUpdateButtonOffersANewerVersion() {
		BlogAboutActivity about = Robolectric.buildActivity(BlogAboutActivity.class).setup().get();
		Screens.idle(100);
		UpdateResponse newer = new UpdateResponse();
		newer.updateLog = "1.1: 修复若干问题";
		// Set after the screen is built, so the check at start finds nothing and only the button
		// click sees the newer version.
		UmengUpdateAgent.setTestResponse(newer);
		about.findViewById(R.id.update_btn).performClick();
		Screens.idle(100);
		assertEquals("马上升级", text(about, R.id.update_btn));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.1: 修复若干问题", shadowOf(dialog).getMessage().toString());
		// The dialog's positive button starts the download, which the screen reports with a toast.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle(100);
		assertEquals("正在下载最新版本,请您关注通知栏的提示", ShadowToast.getTextOfLatestToast());
	}
}
