/*
 * Tests the followed-bloggers screen. follow() posts a follow to the server and adds the blogger
 * to the local subscription table, as the square does. open() builds BlogSubActivity and hands
 * Robolectric the focused view. names() reads the rows shown, and swipe() sends one horizontal
 * drag. Tests cover listing, name search, the left swipe that shows delete (which unfollows on
 * both sides) and the right swipe that closes the screen.
 */
package com.torralor.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torralor.blog.bean.BloggerInfoBean;
import com.torralor.blog.db.DatabaseImpl;
import com.torralor.blog.network.GetDataFromNetWork;
import com.torralor.blog.util.GlobalVariable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The followed bloggers, opened from the profile. */
@RunWith(RobolectricTestRunner.class)
public class BlogSubActivityTest {

	/** UserID, MemberID, DomainName, BlogName, head */
	private static final String[] ZHENG = { "6390410", "2205300", "zhengbeichuan", "郑北川", "http://head.img.example/head/h1.png" };
	private static final String[] JINYIN = { "6390557", "2205363", "jinyindaozhu", "金银岛主", "http://head.img.example/head/h4.png" };
	private static final String[] LAOGU = { "6390606", "2205384", "jiazhilaogu", "价值投资老顾", "http://head.img.example/head/h5.png" };

	/**
	 * A fresh account for each test, set in setUp.
	 */
	private String account;

	@Before
	public void setUp() {
		blogapi.BlogApiServer.start();
		GlobalVariable.isNight = false;
		// The nanoTime suffix keeps one test's server-side follows from showing up in another.
		account = "acct-follows-" + System.nanoTime();
		// ISLOGIN and ACCESS_TOKEN make the screens treat this account as logged in.
		RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", 0).edit().putBoolean("ISLOGIN", true)
				.putString("ACCESS_TOKEN", account).putString("NAME", "关注者").commit();
	}

	@Test
	public void listsTheFollowsAndFindsOneByName() {
		follow(ZHENG);
		follow(JINYIN);
		follow(LAOGU);
		BlogSubActivity a = open();
		// Bloggers followed as ZHENG, JINYIN, LAOGU show in reverse, so the last one followed
		// comes first.
		assertEquals(Arrays.asList("价值投资老顾", "金银岛主", "郑北川"), names(a));

		((EditText) a.findViewById(R.id.edit_search)).setText("北川");
		a.findViewById(R.id.btn_search).performClick();
		assertEquals(Arrays.asList("郑北川"), names(a));
		((EditText) a.findViewById(R.id.edit_search)).setText("");
		assertEquals(Arrays.asList("价值投资老顾", "金银岛主", "郑北川"), names(a));
	}

	@Test
	public void searchRefusesAnEmptyNameAndEmptiesTheListWithoutAMatch() {
		follow(ZHENG);
		BlogSubActivity a = open();
		// With an empty box, search only shows a toast and leaves the list as it was.
		a.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("郑北川"), names(a));

		EditText search = (EditText) a.findViewById(R.id.edit_search);
		search.setText("白银");
		// Enter in the box searches just as the button does.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("没有符合的数据！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, names(a).size());
	}

	@Test
	public void swipeLeftShowsDeleteWhichUnfollowsLocallyAndOnTheServer() {
		follow(ZHENG);
		follow(LAOGU);
		BlogSubActivity a = open();
		// Row 0 is LAOGU, the blogger followed last.
		View row = list(a).getChildAt(0);
		View delete = row.findViewById(R.id.del_btn);
		// A 150 px drag to the left, from x 300 to 150, reveals the row's delete button.
		swipe(row, 300, 150);
		assertEquals(View.VISIBLE, delete.getVisibility());

		delete.performClick();
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("郑北川"), names(a));
		// The local table loses LAOGU at once. The server removal comes later, so it is waited
		// for.
		assertNull(new DatabaseImpl(a, null, null, 0).getSubscriptionByID(LAOGU[0]));
		Screens.until(() -> !PersonalNewSingleBlogActivityTest.serverList(account, "1").contains("\"UserID\":\"" + LAOGU[0] + "\""));
		// The other follow stays on the server.
		assertTrue(PersonalNewSingleBlogActivityTest.serverList(account, "1").contains("\"UserID\":\"" + ZHENG[0] + "\""));
	}

	@Test
	public void swipeRightClosesTheScreenOverARowAndOverTheList() {
		follow(ZHENG);
		BlogSubActivity overRow = open();
		// A drag to the right, from 50 to 200, over the row closes the screen.
		swipe(list(overRow).getChildAt(0), 50, 200);
		assertTrue(overRow.isFinishing());

		BlogSubActivity overList = open();
		ListView list = list(overList);
		View below = list.getChildAt(0);
		// The same happens below the last row, 40 px under its bottom, across almost the whole
		// list width.
		swipe(list, 10, list.getWidth() - 10, below.getBottom() + 40);
		assertTrue(overList.isFinishing());
	}

	/** follows on the server as the square's follow button does, and keeps it in the local table */
	private void follow(String[] b) {
		// The same form the follow request sends: the blogger's MemberID as mid, the account, and
		// cmdtype "0" with type "1" as given.
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("mid", b[1]));
		form.add(new BasicNameValuePair("account", account));
		form.add(new BasicNameValuePair("cmdtype", "0"));
		form.add(new BasicNameValuePair("type", "1"));
		GetDataFromNetWork.httpClientPostAttention(form);
		BloggerInfoBean bean = new BloggerInfoBean();
		bean.setBloggerID(b[0]);
		bean.setMemberID(b[1]);
		bean.setBloggerDomainName(b[2]);
		bean.setBloggerName(b[3]);
		bean.setBloggerHeadPath(b[4]);
		// The local row is marked with IsUpload "1".
		bean.setIsUpload("1");
		new DatabaseImpl(RuntimeEnvironment.getApplication(), null, null, 0).addToSubscription(bean);
	}

	private static BlogSubActivity open() {
		BlogSubActivity a = Robolectric.buildActivity(BlogSubActivity.class).setup().get();
		// Lets the list fill before its rows are read or touched.
		Screens.idle(100);
		// Robolectric's activity reports no focus of its own: give it the view its window focused
		shadowOf(a).setCurrentFocus(a.getWindow().getDecorView().findFocus());
		return a;
	}

	private static ListView list(BlogSubActivity a) {
		return (ListView) a.findViewById(R.id.listView1);
	}

	/** the names the rows show */
	private static List<String> names(BlogSubActivity a) {
		// Lets a search or a text change reach the list first. Only rows laid out as children are
		// counted.
		Screens.idle(100);
		List<String> names = new ArrayList<String>();
		ListView list = list(a);
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.textView1)).getText().toString());
		}
		return names;
	}

	private static void swipe(View v, float fromX, float toX) {
		// At y 20 the drag runs through the first row.
		swipe(v, fromX, toX, 20);
	}

	/** a horizontal drag over the view, at height y */
	private static void swipe(View v, float fromX, float toX, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		// A midpoint move at 50 ms, the end move at 100 ms and the lift at 150 ms make one steady
		// drag.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, y, 0));
	}
}
