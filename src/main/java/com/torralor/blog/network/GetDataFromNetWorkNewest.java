/*
 * For each blogger in the local subscription table, requests one page of that blogger's article
 * list in an AsyncTask, parses the JSON items into PersonalBlog objects and hands them to a
 * Handler. The handler appends each batch to the list made by the latest getData call and passes
 * that whole list to the callback. The callback therefore runs once for each response that passes
 * the checks in onPostExecute, and the list grows each time. Responses land in arrival order, not
 * subscription order. getData must run on a thread with a Looper, because each Handler binds to
 * the calling thread's Looper.
 */
package com.torralor.blog.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.torralor.blog.bean.BloggerInfoBean;
import com.torralor.blog.bean.PersonalBlog;
import com.torralor.blog.db.Database;
import com.torralor.blog.db.DatabaseImpl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 单独请求订阅文章
 * 
 * 
 */
public class GetDataFromNetWorkNewest {
	/**
	 * Gathers every subscribed blogger's posts for the latest getData call. Each request keeps the
	 * list of the call that started it, so answers of an earlier call do not reach a new one.
	 */
	private static ArrayList<PersonalBlog> pArrayList;

	public static void getData(final Context context, int page,
			final GetDataFromNetWorkNewest.CallBack callBack) {
		// Each call gets a fresh list that its requests capture in getDatas, so a later call
		// starts empty while earlier responses keep filling the older list.
		pArrayList = new ArrayList<PersonalBlog>();
		Database database = new DatabaseImpl(context, null, null, 0);
		// With no subscriptions the loop makes no request and the callback is never called.
		ArrayList<BloggerInfoBean> infoList = database.getSubscription();
		pArrayList.clear();
		for (int i = 0; i < infoList.size(); i++) {
			getDatas(context, page, infoList.get(i).getBloggerName(), callBack);
		}

	}

	private static void getDatas(final Context context, final int page,
			final String name, final GetDataFromNetWorkNewest.CallBack callBack) {
		// The list is captured now, while pArrayList still refers to this call's list, rather than
		// read when a response lands.
		final ArrayList<PersonalBlog> gathered = pArrayList;
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// What 0 and 2 (the last page) reach the callback. The other codes are dropped.
				switch (msg.what) {
				case 0:
					ArrayList<PersonalBlog> personalBlogs = (ArrayList<PersonalBlog>) msg.obj;
					gathered.addAll(personalBlogs);
					callBack.callBack(gathered);
					break;
				case 1:
					break;
				case 2:

					ArrayList<PersonalBlog> lastPageBlogs = (ArrayList<PersonalBlog>) msg.obj;
					gathered.addAll(lastPageBlogs);
					callBack.callBack(gathered);
					break;
				case 3:
					break;
				default:
					break;
				}
			}
		};
		new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				String path = "http://blog.api.example/index.php/blogmapp/articleList/"+ name + "?page="+ page;
				return HttpUtil.connectToServer(context, path);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A null result only shows a toast; nothing reaches the handler, so the callback
				// is not called for this blogger.
				if(result == null){
					Toast.makeText(context, "没有获取到数据", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A non-null RetRecords selects this path, where the items are read from
						// the Record array; a missing Record throws JSONException and the response
						// is dropped.
						if (!jsonObject.isNull("RetRecords")) {
							final JSONArray jsonArray = jsonObject.getJSONArray("Record");
								String flag = jsonObject
										.getString("flag");
								if (flag.equals("00")) {
									final String end = jsonObject.getString("end");
									// An empty end sends the parsed items as code 0, or code 3
									// with info when there are none. "1" parses right here and
									// sends code 2. Any other value sends nothing.
									if (end.equals("")) {
										int len = jsonArray.length();
										if (len != 0) {
											// Parsing runs off this thread and the result comes
											// back through the handler, so the gathered list is
											// only appended to on the handler's thread.
											new Thread() {
												public void run() {
													super.run();
													ArrayList<PersonalBlog> personalBlogs = parseJsonForPersonalBlogs(jsonArray);
													Message msg = Message.obtain();
													msg.what = 0;
													msg.obj = personalBlogs;
													handler.sendMessage(msg);
												};
											}.start();
										} else {
											String info = jsonObject
													.getString("info");
											Message msg = Message.obtain();
											msg.obj = info;
											msg.what = 3;
											handler.sendMessage(msg);
											return;
										}
									} else if (end.equals("1")) {
										ArrayList<PersonalBlog> personalBlogs = parseJsonForPersonalBlogs(jsonArray);
										Message msg = Message.obtain();
										msg.what = 2;
										msg.obj = personalBlogs;
										handler.sendMessage(msg);
									}
							}
						} else {
							// Without RetRecords, only flag "01" produces a message, code 1, which
							// the handler drops.
							String flag = jsonObject.getString("flag");
							if (flag.equals("01")) {
								String info = jsonObject.getString("info");
								Message msg = Message.obtain();
								msg.what = 1;
								msg.obj = info;
								handler.sendMessage(msg);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}					
				}
			}				
		}.execute();
	}
	

	static ArrayList<PersonalBlog> parseJsonForPersonalBlogs(
			JSONArray jsonArray) {
		// Returns an empty list if any item lacks a field, which discards the items parsed before it.
		ArrayList<PersonalBlog> personalBlogs = new ArrayList<PersonalBlog>();
		PersonalBlog personalBlog = null;
		String personalBlogID = null;
		String personalBlogTitle = null;
		String personalBlogAppearTimeStr = null;
		String personalBlogAppearTime = null;
		String personalBlogSummary = null;
		try {
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				personalBlog = new PersonalBlog();
				JSONObject itemObject = jsonArray.getJSONObject(i);
				personalBlogID = itemObject.getString("ArticleID");
				personalBlogTitle = itemObject.getString("Title");
				personalBlogAppearTimeStr = itemObject.getString("AppearTime");
				// Keeps indices 5 to 15 of AppearTime, eleven characters. A value shorter than 16
				// characters throws StringIndexOutOfBoundsException, which the JSONException catch
				// does not handle.
				personalBlogAppearTime = personalBlogAppearTimeStr.substring(5,16);
				personalBlogSummary = itemObject.getString("Summary");
				personalBlog.setPersonalBlogID(personalBlogID);
				personalBlog.setPersonalBlogTitle(personalBlogTitle);
				personalBlog.setPersonalBlogAppearTime(personalBlogAppearTime);
				personalBlog.setPersonalBlogSummary(personalBlogSummary);
				personalBlogs.add(personalBlog);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<PersonalBlog>();
		}
		return personalBlogs;
	}
	/**
	 * Receives its call's list itself, which later responses of that call keep appending to.
	 */
	public interface CallBack{
		public void callBack(ArrayList<PersonalBlog> pArrayList);
	}

}
