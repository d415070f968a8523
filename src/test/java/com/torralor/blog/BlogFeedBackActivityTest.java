/*
 * Tests the feedback screen. A logged-in account is written to the USER_INFO preferences first,
 * and the screen's system line is checked against Build values. Sending is checked in two cases:
 * text that goes out and comes back as a toast, and blank text that is refused on the screen.
 */
package com.torralor.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback, sent to the server with the device, the version and the account; empty refused. */
@RunWith(RobolectricTestRunner.class)
public class BlogFeedBackActivityTest {

	@Before
	public void setUp() throws Exception {
		blogapi.BlogApiServer.start();
		Screens.allowClick();
	}

	@Test
	public void feedbackIsSentWithDeviceVersionAndAccount() {
		// commit() writes at once, so the activity built next already sees the logged-in account.
		RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit()
				.putBoolean("ISLOGIN", true).putString("ACCESS_TOKEN", "acct-feedback-3")
				.putString("NAME", "反馈者").commit();
		BlogFeedBackActivity feedback = Robolectric.buildActivity(BlogFeedBackActivity.class).setup().get();
		String system = ((TextView) feedback.findViewById(R.id.show_system)).getText().toString();
		// The line is built from Build.MODEL, Build.VERSION.RELEASE and client version 1.0, with
		// two spaces between the parts.
		assertEquals("设备: " + Build.MODEL + "  系统: " + Build.VERSION.RELEASE + "  客户端版本: 1.0", system);

		EditText message = feedback.findViewById(R.id.suggestMsg);
		EditText mail = feedback.findViewById(R.id.emailMsg);
		message.setText("文章字号能否再大一点");
		mail.setText("reader@mail.example");
		feedback.findViewById(R.id.TitleBar_Right).performClick();
		// sent off the main thread: the tap returns before the reply, which is shown when it comes
		assertEquals(0, ShadowToast.shownToastCount());
		// Exactly one toast, the server's answer, is awaited.
		Screens.until(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// After a successful send both boxes are cleared.
		assertEquals("", message.getText().toString());
		assertEquals("", mail.getText().toString());
	}

	/** Blank text is refused on the screen: nothing is sent and the text stays. */
	@Test
	public void blankFeedbackIsRefused() {
		BlogFeedBackActivity feedback = Robolectric.buildActivity(BlogFeedBackActivity.class).setup().get();
		EditText message = feedback.findViewById(R.id.suggestMsg);
		// Only spaces count as blank, so the check trims the text before deciding.
		message.setText("   ");
		feedback.findViewById(R.id.TitleBar_Right).performClick();
		assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());
		// Only the refusal toast is shown, and nothing is sent.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("   ", message.getText().toString());
		assertFalse(feedback.isFinishing());
	}
}
