/*
 * Shows a pull-to-refresh list of bloggers fetched ten at a time from a blog-square web API, and
 * lets the user search by name, open a blogger's page or jump to a category list. Page requests
 * run in AsyncTasks through getDatas, whose results are parsed by parseJsonForBloggers straight
 * into the shared bloggerInfos list that the adapter displays. Bloggers already subscribed in the
 * local database are dropped during parsing and again by testFromDB. Search results go through the
 * same list, via messages to the handler field. Leaving by the back key, the return button or a
 * slide gesture always sets result code 1 with the stored bloggerID.
 */
package com.torralor.blog;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torralor.blog.adapter.BloggersAdapter;
import com.torralor.blog.bean.BloggerInfoBean;
import com.torralor.blog.custom.listview.SildingFinishLayout;
import com.torralor.blog.custom.listview.XListView;
import com.torralor.blog.db.DatabaseImpl;
import com.torralor.blog.network.HttpUtil;
import com.torralor.blog.util.GlobalVariable;
import com.torralor.blog.util.MyApplication;
import com.torralor.blog.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 博主列表的界面
 * */
public class BloggerSquareActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener,
        View.OnFocusChangeListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * XListView with a header row at position 0, so list positions are one ahead of bloggerInfos
     * indexes.
     */
    private XListView lvBloggers;
    private BloggersAdapter bloggersAdapter;
    /**
     * The one list the adapter shows: it is created before findView builds the adapter, and
     * parsing adds to it in place rather than building a new list.
     */
    private ArrayList<BloggerInfoBean> bloggerInfos;
    private Button btnSearch;
    private EditText editSearch;
    private ImageButton btnReturn;
    private RelativeLayout layoutSearch;
    private RelativeLayout layoutTitle;
    private TextView textRecommondBlog;
    private RelativeLayout layoutBloggers;
    private ProgressBar proWaiting;

    /**
     * Opened in findView on the "TorralorBlog" file; only read here, for "bloggerID", when this
     * screen closes.
     */
    private SharedPreferences preferences;
    private Handler mHandler;
    /**
     * Rows per request; every request path sets it back to 10.
     */
    private int num;
    /**
     * Page to request next; onRefresh resets it to 1 and onLoadMore advances it before each
     * request.
     */
    private int page;
    /**
     * True while the category panel is hidden, so the next tap on setVisibility_Btn shows it.
     */
    private boolean flag = true;
    /**
     * Type sent as the "type" query value by onRefresh and onLoadMore; it is 0 except briefly
     * while a category is picked.
     */
    private int REQUESTTYPE = 0;
    private LinearLayout linear;
    private Button setVisibility_Btn;
    private RadioGroup group;
    private RadioButton radio0, radio1, radio2, radio3;
    private View view0, view1, view2;
    /**
     * Local subscription store, consulted by name in parseJsonForBloggers and testFromDB.
     */
    private DatabaseImpl databaseImpl;
    private SildingFinishLayout mSildingFinishLayout;
    public static final String TAG = "BloggersActivity";

    /**
     * The order matters: bloggerInfos must exist before findView hands it to the adapter, and
     * databaseImpl before showView's first request is parsed. The spinner is shown first and is
     * hidden again by the response handling.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        setContentView(R.layout.activity_bloggers);
        MyApplication.getInstance().addActivity(BloggerSquareActivity.this);
        bloggerInfos = new ArrayList<BloggerInfoBean>();
        databaseImpl = new DatabaseImpl(getApplicationContext(), null, null, 0);
        findView();
        registerListener(); // 注册监听器
        proWaiting.setVisibility(View.VISIBLE);
        showView();
    }

    /**
     * 去掉列表中本地数据库里已订阅的同名博主
     * */
    private void testFromDB() {
        // Looks up each row's blogger name in the subscription store and drops the row on a match.
        for (int i = 0; i < bloggerInfos.size(); i++) {
            BloggerInfoBean bloggerInfo = bloggerInfos.get(i);
            BloggerInfoBean subscription = databaseImpl.getSubscriptionByName(bloggerInfo.getBloggerName());
            if (subscription != null) {
                bloggerInfos.remove(i);
                // Steps back after a removal so the row that moved into slot i is checked too;
                // with [A, B, C] and B subscribed, i goes 1 to 0 to 1 and C is still tested.
                i--;
            }
        }
        // One refresh of the adapter after all removals, even when nothing was removed.
        bloggersAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    // 通知回收
    protected void onDestroy() {
        // The adapter is only built in findView, so this null check covers a destroy before that
        // point.
        if (bloggersAdapter != null) {
            bloggersAdapter.recycle();
        }
        super.onDestroy();
    }

    /**
     * Looks up every view, builds the adapter over bloggerInfos and the Handler, and sets num to
     * 10 and page to 1 before showView makes the first request.
     */
    private void findView() {
        btnReturn = (ImageButton) findViewById(R.id.btn_return);
        editSearch = (EditText) findViewById(R.id.edit_search);
        // Enter on the search box behaves like the search button, except that an empty box reloads
        // page 1 through onRefresh instead of doing nothing.
        editSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter is handled and consumed, so one press starts one
                // request; all other keys return false and go on to the EditText.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 关闭软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // getCurrentFocus() is the focused view at the time of the key press, usually
                    // the search box itself.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    proWaiting.setVisibility(View.VISIBLE);
                    // The box text is read twice, once for the test and once for the query; both
                    // reads happen in the same key event.
                    if (editSearch.getText().toString().equals("")) {
                        BloggerSquareActivity.this.onRefresh();
                    } else {
                        getSearchData(editSearch.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        num = 10;
        page = 1;
        proWaiting = (ProgressBar) findViewById(R.id.pro_waiting);
        lvBloggers = (XListView) findViewById(R.id.xListView_bloggers);
        lvBloggers.setDivider(null);
        lvBloggers.setDividerHeight(0);
        // The adapter keeps a reference to bloggerInfos, so changes made to that list later show
        // up after notifyDataSetChanged.
        bloggersAdapter = new BloggersAdapter(BloggerSquareActivity.this, bloggerInfos, lvBloggers);
        preferences = getSharedPreferences("TorralorBlog", MODE_PRIVATE);
        mHandler = new Handler();
        btnSearch = (Button) findViewById(R.id.btn_search);
        layoutSearch = (RelativeLayout) findViewById(R.id.layout_search);
        layoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
        textRecommondBlog = (TextView) findViewById(R.id.text_recommond_blog);
        // Loading more stays off until a response fills a page of 10 or more rows held.
        lvBloggers.setPullLoadEnable(false);
        layoutBloggers = (RelativeLayout) findViewById(R.id.RelativeLayout_Blog_Bg);
        linear = (LinearLayout) findViewById(R.id.layout_fenlei);
        setVisibility_Btn = (Button) findViewById(R.id.setVisibility);
        group = (RadioGroup) findViewById(R.id.radioGroup1);
        radio0 = (RadioButton) findViewById(R.id.radio0);
        radio1 = (RadioButton) findViewById(R.id.radio1);
        radio2 = (RadioButton) findViewById(R.id.radio2);
        radio3 = (RadioButton) findViewById(R.id.radio3);
        view0 = findViewById(R.id.view0);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);

        mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);

        // Finishing by a slide returns the same result as the return button and back key, with a
        // left-to-right exit animation added.
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

            @Override
            public void onSildingFinish() {
                String bloggerID = preferences.getString("bloggerID", null);
                Intent intent = new Intent();
                intent.putExtra("bloggerID", bloggerID);
                setResult(1, intent);
                finish();
                BloggerSquareActivity.this.overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);
            }
        });
        // Registers the list as the view whose touches the sliding layout watches.
        mSildingFinishLayout.setTouchView(lvBloggers);

    }// End findView()

    /**
     * Must run after findView, since every listener is set on a view that findView looked up.
     */
    private void registerListener() {
        setVisibility_Btn.setOnClickListener(this);
        btnReturn.setOnClickListener(this);
        editSearch.setOnFocusChangeListener(this);
        editSearch.addTextChangedListener(new MyTextWatcherListener());
        lvBloggers.setOnItemClickListener(this);
        btnSearch.setOnClickListener(this);
        // Tells the adapter whether the list is flinging, then refreshes it so visible rows are
        // rebound under the new flag.
        lvBloggers.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        bloggersAdapter.setFlagBusy(false);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        bloggersAdapter.setFlagBusy(false);
                        break;
                    // Only a fling sets the flag; idle and touch-scroll both clear it.
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        bloggersAdapter.setFlagBusy(true);
                        break;
                }
                // Runs for every scroll state change, including idle, so rows rebind once
                // scrolling stops.
                bloggersAdapter.notifyDataSetChanged();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // A checked radio button opens the category list in onCheckedChanged.
        group.setOnCheckedChangeListener(this);
    }

    /**
     * A pick is ignored whenever Utils.isFastDoubleClick() returns true.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (!Utils.isFastDoubleClick()) {
            Intent intent = new Intent();
            intent.setClass(BloggerSquareActivity.this, BloggersActivity.class);
            // radio0 through radio3 map to types 1 through 4, passed as the "REQUESTTYPE" extra to
            // BloggersActivity; any other id starts it with no extra.
            switch (checkedId) {
                case R.id.radio0:
                    REQUESTTYPE = 1;
                    intent.putExtra("REQUESTTYPE", REQUESTTYPE);
                    break;
                case R.id.radio1:
                    REQUESTTYPE = 2;
                    intent.putExtra("REQUESTTYPE", REQUESTTYPE);
                    break;
                case R.id.radio2:
                    REQUESTTYPE = 3;
                    intent.putExtra("REQUESTTYPE", REQUESTTYPE);
                    break;
                case R.id.radio3:
                    REQUESTTYPE = 4;
                    intent.putExtra("REQUESTTYPE", REQUESTTYPE);
                    break;
            }
            // After the new screen starts, the panel is hidden and flag set to true so the next
            // tap on setVisibility_Btn shows it again.
            startActivity(intent);
            linear.setVisibility(View.GONE);
            flag = true;
            // If clearing the text fires MyTextWatcherListener, onRefresh runs here, before the
            // next line resets REQUESTTYPE, and so requests page 1 with the chosen type.
            editSearch.setText(""); // 设置edittext为空
            REQUESTTYPE = 0;
        }
    }

    /**
     * 搜索框的监听
     * */
    private class MyTextWatcherListener implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Only an emptied box acts: it reloads page 1 through onRefresh. Typing text starts no
         * search; that waits for Enter or the search button.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (editSearch.getText().toString().equals("")) {
                proWaiting.setVisibility(View.VISIBLE);
                onRefresh();
            }
        }
    }

    /**
     * 通过搜索框获取数据
     * */
    private void getSearchData(final String searchName) {
        // The spinner is shown here and again in onPreExecute; a handler message or a failure
        // branch hides it.
        proWaiting.setVisibility(View.VISIBLE);
        // Runs the request off the main thread; doInBackground turns any exception into a null
        // result, which onPostExecute treats like no answer.
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                // Searches always ask for page 1 with 10 rows, and searchName is sent as a query
                // value (UTF-8), so a space, "&" or "+" in it stays part of the name.
                String url = "http://api.blog.example/index.php/blogmbhapi/blogsquare?page=1&num=10&name="
                        + Uri.encode(searchName);
                GlobalVariable.LOG(TAG, url);
                String result = null;
                try {
                    result = HttpUtil.connectToServer(BloggerSquareActivity.this, url);
                } catch (Exception e) {
                }
                return result;
            }

            // Clears the shown list before reading the response, so an earlier list never stays
            // under a failed or empty search.
            @Override
            protected void onPostExecute(final String result) {
                super.onPostExecute(result);
                bloggerInfos.clear();
                bloggersAdapter.notifyDataSetChanged();
                // A null result means the request failed or threw; the user gets a toast and both
                // list animations stop.
                if (result == null) {
                    Toast.makeText(BloggerSquareActivity.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
                    proWaiting.setVisibility(View.GONE);
                    lvBloggers.stopLoadMore();
                    lvBloggers.stopRefresh();
                } else {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        // With no "flag" key, no list changes beyond the clear and no message is
                        // sent.
                        if (!jsonObject.isNull("flag")) {
                            String flag = jsonObject.getString("flag");
                            // "00" means rows came back: a non-empty Record array is parsed and
                            // shown by message 4, an empty one becomes message 5.
                            if (flag.equals("00")) {
                                final JSONArray jsonArray = jsonObject.getJSONArray("Record");
                                int length = jsonArray.length();
                                if (length != 0) {
                                    // The handler was created on the main thread, so post runs the
                                    // parse there, after onPostExecute returns.
                                    handler.post(new Runnable() {
                                        public void run() {
                                            // This runs on the main thread, as every other change
                                            // of the list the adapter shows, and adds rows to
                                            // bloggerInfos, which onPostExecute just cleared. Case
                                            // 4 then reassigns the field to this same list.
                                            ArrayList<BloggerInfoBean> bloggers = parseJsonForBloggers(jsonArray);
                                            Message msg = Message.obtain();
                                            msg.what = 4;
                                            msg.obj = bloggers;
                                            handler.sendMessage(msg);
                                        };
                                    });
                                } else {
                                    // Message 5 stops the list animations and shows a toast.
                                    Message msg = Message.obtain();
                                    msg.what = 5;
                                    handler.sendMessage(msg);
                                }
                            } else if (flag.equals("01") || flag.equals("02")) {
                                // Codes "01" and "02" become message 7: the list is emptied and a
                                // no-match toast shows.
                                Message msg = Message.obtain();
                                msg.what = 7;
                                handler.sendMessage(msg);
                            } else if (flag.equals("03")) {
                                // "03" also becomes message 7; case 7 clears bloggerInfos itself
                                // and does not read the empty list attached here.
                                ArrayList<BloggerInfoBean> bloggerInfoBeans = new ArrayList<BloggerInfoBean>();
                                Message msg = Message.obtain();
                                msg.what = 7;
                                msg.obj = bloggerInfoBeans;
                                handler.sendMessage(msg);
                            }
                        }
                    } catch (JSONException e) {
                        // On a parse error only the spinner and animations are stopped; the list
                        // stays as cleared above.
                        e.printStackTrace();
                        proWaiting.setVisibility(View.GONE);
                        lvBloggers.stopLoadMore();
                        lvBloggers.stopRefresh();

                    }
                }
            }

            protected void onPreExecute() {
                super.onPreExecute();
                proWaiting.setVisibility(View.VISIBLE);
            }
        }.execute();
    }

    /**
     * Called once from onCreate, after findView and registerListener.
     */
    private void showView() {
        // The adapter must be attached before the first response calls notifyDataSetChanged on it.
        lvBloggers.setAdapter(bloggersAdapter);
        // First request: page 1 with 10 rows, type 0 (refresh), request type 0.
        getDatas(num, page, 0, 0);
        lvBloggers.setRefreshTime("未更新");
        lvBloggers.setXListViewListener(this);
        // Colors are picked from GlobalVariable.isNight when the screen is built; onResume applies
        // them again.
        if (GlobalVariable.isNight) { // 夜间模式
            btnReturn.setBackgroundResource(R.drawable.iconback);
            layoutTitle.setBackgroundColor(0xff2b2c30);
            textRecommondBlog.setTextColor(0xff888888);
            layoutSearch.setBackgroundColor(0xff2b2c30);
            btnSearch.setBackgroundColor(0xff2b2c30);
            btnSearch.setTextColor(0xffffffff);
            lvBloggers.setBackgroundColor(0xff2b2c30);
            lvBloggers.setDivider(getResources().getDrawable(R.drawable.linespacing_night));
            view0.setBackgroundColor(getResources().getColor(R.color.fenlei_line_night));
            view1.setBackgroundColor(getResources().getColor(R.color.fenlei_line_night));
            view2.setBackgroundColor(getResources().getColor(R.color.fenlei_line_night));
            radio0.setBackgroundDrawable(getResources().getDrawable(R.drawable.fenlei_btn_night_d));
            radio1.setBackgroundDrawable(getResources().getDrawable(R.drawable.fenlei_btn_night_d));
            radio2.setBackgroundDrawable(getResources().getDrawable(R.drawable.fenlei_btn_night_d));
            radio3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fenlei_btn_night_d));
        } else {
            layoutTitle.setBackgroundColor(getResources().getColor(R.color.title_background));
            textRecommondBlog.setTextColor(0xffffffff);
            layoutSearch.setBackgroundColor(0x00000000);
            btnSearch.setTextColor(getResources().getColor(R.color.text_is_read));
            lvBloggers.setBackgroundColor(0xffffffff);
            lvBloggers.setDivider(getResources().getDrawable(R.drawable.horizontal_line));
            view0.setBackgroundColor(getResources().getColor(R.color.line_bg));
            view1.setBackgroundColor(getResources().getColor(R.color.line_bg));
            view2.setBackgroundColor(getResources().getColor(R.color.line_bg));
            radio0.setBackgroundDrawable(getResources().getDrawable(R.drawable.fenlei_btn_normal_d));
            radio1.setBackgroundDrawable(getResources().getDrawable(R.drawable.fenlei_btn_normal_d));
            radio2.setBackgroundDrawable(getResources().getDrawable(R.drawable.fenlei_btn_normal_d));
            radio3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fenlei_btn_normal_d));
        }
    }// End showView()




    /**
     * Runs after onCreate and on each return to this screen.
     */
    protected void onResume() {
        super.onResume();

        // The theme is applied again on each resume, so a night-mode switch made on another screen
        // shows here.
        if (GlobalVariable.isNight) {
            layoutTitle.setBackgroundColor(getResources().getColor(R.color.text_title_bg));
            textRecommondBlog.setTextColor(0xffffffff);
            layoutSearch.setBackgroundColor(getResources().getColor(R.color.text_title_bg));
            btnSearch.setBackgroundColor(getResources().getColor(R.color.text_title_bg));
            btnSearch.setTextColor(getResources().getColor(R.color.text_is_read));
            lvBloggers.setBackgroundColor(0xff2b2c30);
            lvBloggers.setDivider(getResources().getDrawable(R.drawable.linespacing_night));
            view0.setBackgroundColor(getResources().getColor(R.color.fenlei_line_night));
            view1.setBackgroundColor(getResources().getColor(R.color.fenlei_line_night));
            view2.setBackgroundColor(getResources().getColor(R.color.fenlei_line_night));
            radio0.setBackgroundDrawable(getResources().getDrawable(R.drawable.fenlei_btn_night_d));
            radio1.setBackgroundDrawable(getResources().getDrawable(R.drawable.fenlei_btn_night_d));
            radio2.setBackgroundDrawable(getResources().getDrawable(R.drawable.fenlei_btn_night_d));
            radio3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fenlei_btn_night_d));
        } else {
            layoutTitle.setBackgroundColor(getResources().getColor(R.color.title_background));
            textRecommondBlog.setTextColor(0xffffffff);
            layoutSearch.setBackgroundColor(0x00000000);
            btnSearch.setTextColor(getResources().getColor(R.color.text_is_read));
            lvBloggers.setBackgroundColor(0xffffffff);
            lvBloggers.setDivider(getResources().getDrawable(R.drawable.horizontal_line));
            view0.setBackgroundColor(getResources().getColor(R.color.line_bg));
            view1.setBackgroundColor(getResources().getColor(R.color.line_bg));
            view2.setBackgroundColor(getResources().getColor(R.color.line_bg));
            radio0.setBackgroundDrawable(getResources().getDrawable(R.drawable.fenlei_btn_normal_d));
            radio1.setBackgroundDrawable(getResources().getDrawable(R.drawable.fenlei_btn_normal_d));
            radio2.setBackgroundDrawable(getResources().getDrawable(R.drawable.fenlei_btn_normal_d));
            radio3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fenlei_btn_normal_d));
        }
        MobclickAgent.onResume(this);
        // Starts a new page-1 load with the current REQUESTTYPE; the load runs in the background
        // and finishes later.
        onRefresh();
        // Runs at once, before that load answers, so it filters whatever rows bloggerInfos holds
        // now.
        testFromDB();
    }


    /**
     * 各个按钮响应事件的监听
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; only the three ids below were given this listener
        // by registerListener.
        switch (v.getId()) {
            case R.id.setVisibility:
                // Toggles the category panel: flag true shows it, false hides it, then flag flips.
                if (flag) {
                    linear.setVisibility(View.VISIBLE);
                } else {
                    linear.setVisibility(View.GONE);
                }
                flag = !flag;
                break;
            case R.id.btn_return: // 点击返回键退出
                // Hands back the "bloggerID" last stored in preferences, or null if none was ever
                // stored, with result code 1.
                String bloggerID = preferences.getString("bloggerID", null);
                Intent intent = new Intent();
                intent.putExtra("bloggerID", bloggerID);
                setResult(1, intent);
                finish();
                break;
            case R.id.btn_search: // 用于搜索的操作
                // 关闭软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // getCurrentFocus() supplies the window token; the keyboard is hidden before the
                // request starts.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // With an empty box no request starts and no spinner shows.
                if (!editSearch.getText().toString().equals("")) {
                    proWaiting.setVisibility(View.VISIBLE);
                    getSearchData(editSearch.getText().toString());
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the box gains focus its left padding becomes 10 pixels; losing focus leaves it
        // unchanged.
        if (hasFocus) {
            editSearch.setPadding(10, 0, 0, 0);
        }
    }

    /**
     * num条数 page页数 requestType:请求的类型
     */
    private void getDatas(int num, int page, final int type, final int requestType) {
        // The num and page parameters, not the fields, go into the URL, while type picks refresh
        // (0) or append (1) handling of the response.
        new AsyncTask<String, Void, String>() {
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                // For example page 2, num 10, requestType 0 gives a query of page=2&num=10&type=0.
                String url = "http://api.blog.example/index.php/blogmbhapi/blogsquare?page=" + page + "&num="
                        + num + "&type=" + requestType;
                GlobalVariable.LOG(TAG, url);
                // Unlike the search task, this call is not wrapped in try/catch; a null from it
                // leads to the network toast below.
                return HttpUtil.connectToServer(BloggerSquareActivity.this, url);
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // With no response, loading more is turned off, a network toast shows and both
                // animations stop; the list keeps its rows.
                if (result == null) {
                    lvBloggers.setPullLoadEnable(false);
                    Toast.makeText(getApplicationContext(), "当前网络不稳定,请检查您的网络或稍后再试", Toast.LENGTH_SHORT).show();
                    proWaiting.setVisibility(View.GONE);
                    lvBloggers.stopLoadMore();
                    lvBloggers.stopRefresh();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A response with no "flag" key changes nothing and leaves the spinner as
                        // it was.
                        if (!jsonObject.isNull("flag")) {
                            String flag = jsonObject.getString("flag");
                            // "00" is the success code; rows are in the "Record" array.
                            if (flag.equals("00")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("Record");
                                int length = jsonArray.length();
                                if (length != 0) {
                                    // A refresh empties bloggerInfos first so page 1 replaces the
                                    // list instead of adding to it.
                                    if (type == 0) { // refresh
                                        if (bloggerInfos != null) { // 清楚数据
                                            bloggerInfos.clear();
                                        }
                                        ArrayList<BloggerInfoBean> bloggers = parseJsonForBloggers(jsonArray);
                                        // bloggers is the whole shared list, so this counts every row
                                        // held, not just this page. A refresh that keeps 7 rows
                                        // after subscribed bloggers are dropped asks for page 2 at
                                        // once through onLoadMore, and that continues until 10 or
                                        // more rows are held or an empty page arrives.
                                        if (bloggers.size() < 10) {
                                            bloggersAdapter.notifyDataSetChanged();
                                            onLoadMore();
                                        } else {
                                            lvBloggers.setPullLoadEnable(true);
                                            bloggersAdapter.notifyDataSetChanged();
                                            proWaiting.setVisibility(View.GONE);
                                            onLoad();
                                        }
                                    } else {
                                        // Load-more parses onto the end of the list; the size test
                                        // again counts every row held, so a page that nets few
                                        // rows after filtering at once asks for the next page.
                                        ArrayList<BloggerInfoBean> bloggers = parseJsonForBloggers(jsonArray);
                                        if (bloggers.size() < 10) {
                                            bloggersAdapter.notifyDataSetChanged();
                                            onLoadMore();
                                        } else {
                                            lvBloggers.setPullLoadEnable(true);
                                            bloggersAdapter.notifyDataSetChanged();
                                            proWaiting.setVisibility(View.GONE);
                                            onLoad();
                                        }
                                    }
                                } else {
                                    // An empty Record page turns off loading more. Pull-to-refresh
                                    // stays on, as the toast tells the user to pull down.
                                    lvBloggers.setPullLoadEnable(false);
                                    lvBloggers.setPullRefreshEnable(true);
                                    lvBloggers.stopLoadMore();
                                    lvBloggers.stopRefresh();
                                    Toast.makeText(getApplicationContext(), "没有更多数据了，下拉刷新重新获取", Toast.LENGTH_SHORT)
                                            .show();
                                    proWaiting.setVisibility(View.GONE);
                                }
                            } else if (flag.equals("01") || flag.equals("02") || flag.equals("03")) {
                                // These server error codes stop both animations and show the
                                // server's "info" text, or an empty toast if that key is missing.
                                lvBloggers.stopLoadMore();
                                lvBloggers.stopRefresh();
                                Toast.makeText(BloggerSquareActivity.this, jsonObject.optString("info"),
                                        Toast.LENGTH_SHORT).show();
                                proWaiting.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error turns off loading more and leaves pull-to-refresh on, the
                        // same as an empty page.
                        lvBloggers.setPullLoadEnable(false);
                        lvBloggers.setPullRefreshEnable(true);
                        lvBloggers.stopLoadMore();
                        lvBloggers.stopRefresh();
                        Toast.makeText(getApplicationContext(), "服务器数据解析异常，下拉刷新重新获取", Toast.LENGTH_SHORT).show();
                        proWaiting.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * 解析博主列表
     * */
    private ArrayList<BloggerInfoBean> parseJsonForBloggers(JSONArray jsonArray) {
        // Turns each Record item into a BloggerInfoBean and adds it to bloggerInfos unless its
        // name is already subscribed.
        int length = jsonArray.length();
        try {
            for (int i = 0; i < length; i++) {
                BloggerInfoBean bloggerInfo = new BloggerInfoBean();
                JSONObject itemObject = jsonArray.getJSONObject(i);
                // UserID and DomainName use getString, so an item missing either throws; the other
                // fields use optString and fall back to "".
                String bloggerID = itemObject.getString("UserID");
                String bloggerName = itemObject.optString("BlogName");
                String bloggerDomainName = itemObject.getString("DomainName");
                String bloggerHeadPath = itemObject.optString("head");
                String memberID = itemObject.optString("MemberID");
                // A missing or empty "head" is replaced by a fixed default image path.
                if (bloggerHeadPath.equals("")) {
                    bloggerHeadPath = "http://img.blog.example/07/db/6390400/head.6390400.48";
                }
                String count = itemObject.optString("Count");
                bloggerInfo.setBloggerID(bloggerID);
                bloggerInfo.setBloggerName(bloggerName);
                bloggerInfo.setBloggerDomainName(bloggerDomainName);
                bloggerInfo.setBloggerHeadPath(bloggerHeadPath);
                bloggerInfo.setCount(count);
                bloggerInfo.setMemberID(memberID);
                // The check is by blog name; an item whose name matches a stored subscription is
                // parsed but not kept.
                BloggerInfoBean subscription = databaseImpl.getSubscriptionByName(bloggerName);
                if (subscription == null) { // 未订阅的博主才保存进去
                    bloggerInfos.add(bloggerInfo);
                }
            }
            // The returned list is the bloggerInfos field itself, not a new list, so callers see
            // every row held so far and not only this page. A malformed item ends the parse: the
            // rows parsed before it stay in bloggerInfos, which is returned then too.
            return bloggerInfos;
        } catch (JSONException e) {
            e.printStackTrace();
            return bloggerInfos;
        }
    }

    /**
     * 刷新
     */
    private void onLoad() {
        // Stops both list animations, then stamps the header with the current local time.
        lvBloggers.stopRefresh();
        lvBloggers.stopLoadMore();
        // Time.month counts from 0, so month 2 becomes "03"; each field under 10 gets a leading
        // zero.
        Time time = new Time();
        time.setToNow();
        String yearTime = time.year + "";
        String monthTime = "";
        if (time.month + 1 < 10) {
            monthTime = "0" + (time.month + 1);
        } else {
            monthTime = (time.month + 1) + "";
        }
        String monthDayTime = "";
        if (time.monthDay < 10) {
            monthDayTime = "0" + time.monthDay;
        } else {
            monthDayTime = time.monthDay + "";
        }
        String hourTime = "";
        if (time.hour < 10) {
            hourTime = "0" + time.hour;
        } else {
            hourTime = time.hour + "";
        }
        String minuteTime = "";
        if (time.minute < 10) {
            minuteTime = "0" + time.minute;
        } else {
            minuteTime = time.minute + "";
        }
        String secondTime = "";
        if (time.second < 10) {
            secondTime = "0" + time.second;
        } else {
            secondTime = time.second + "";
        }
        // The stamp reads year/month/day then hour:minute:second, e.g. hour 9, minute 5, second 30
        // gives "09:05:30".
        String refreshTime = yearTime + "/" + monthTime + "/" + monthDayTime + " " + hourTime + ":" + minuteTime + ":"
                + secondTime;
        lvBloggers.setRefreshTime(refreshTime);
    }

    @Override
    public void onRefresh() {
        // A refresh always asks for page 1, with 10 rows and type 0, so getDatas clears the list
        // before parsing.
        num = 10;
        page = 1;
        getDatas(num, page, 0, REQUESTTYPE);
    }

    @Override
    public void onLoadMore() {
        num = 10;
        // page is advanced before the request, so after a refresh the first load-more asks for
        // page 2.
        page++;
        getDatas(num, page, 1, REQUESTTYPE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position != 0) { // 过滤头部
            // 显示进入个人博客界面
            Intent intent = new Intent();
            intent.setClass(BloggerSquareActivity.this, PersonalBlogsActivity.class);
            // position - 1 maps a list row past the header to its index in bloggerInfos.
            intent.putExtra("bloggerName", bloggerInfos.get(position - 1).getBloggerName());
            intent.putExtra("bloggerDomainName", bloggerInfos.get(position - 1).getBloggerDomainName());
            intent.putExtra("bloggerId", bloggerInfos.get(position - 1).getBloggerID());
            intent.putExtra("MemberID", bloggerInfos.get(position - 1).getMemberID());
            startActivity(intent);
        }
    }

    /**
     * Created on the main thread when the activity is built, so each message below is handled on
     * the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Every message hides the spinner before anything else.
            proWaiting.setVisibility(View.GONE);
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    lvBloggers.setPullLoadEnable(true);
                    bloggersAdapter.notifyDataSetChanged();
                    break;
                case 1: // 当前网络不稳定...
                    lvBloggers.setPullLoadEnable(false);
                    lvBloggers.stopLoadMore();
                    lvBloggers.stopRefresh();
                    Toast.makeText(getApplicationContext(), "当前网络不稳定,请检查您的网络或稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                case 2: // 没有更多数据了，下拉刷新重新获取
                    lvBloggers.setPullLoadEnable(false);
                    lvBloggers.stopLoadMore();
                    lvBloggers.stopRefresh();
                    Toast.makeText(getApplicationContext(), "没有更多数据了，下拉刷新重新获取", Toast.LENGTH_SHORT).show();
                    break;
                case 3: // 服务器数据解析异常，下拉刷新重新获取
                    lvBloggers.setPullLoadEnable(false);
                    Toast.makeText(getApplicationContext(), "服务器数据解析异常，下拉刷新重新获取", Toast.LENGTH_SHORT).show();
                    break;
                case 4: // 显示搜索结果
                    lvBloggers.setPullLoadEnable(false);
                    lvBloggers.stopLoadMore();
                    lvBloggers.stopRefresh();
                    lvBloggers.setPullRefreshEnable(false);
                    // The list shown is the one the search filled. Pull-to-refresh and
                    // load-more stay off while search results are on screen.
                    bloggerInfos = (ArrayList<BloggerInfoBean>) msg.obj;
                    testFromDB(); // 去掉已订阅的博主
                    bloggersAdapter.changeData(bloggerInfos);
                    bloggersAdapter.notifyDataSetChanged();
                    break;
                // Empty search result: animations stop and a toast tells the user to pull down;
                // the list was already cleared in onPostExecute.
                case 5: // 没有获取到数据，下拉刷新重新获取
                    lvBloggers.setPullLoadEnable(false);
                    lvBloggers.stopLoadMore();
                    lvBloggers.stopRefresh();
                    bloggersAdapter.notifyDataSetChanged();
                    Toast.makeText(BloggerSquareActivity.this, "没有获取到数据，下拉刷新重新获取", Toast.LENGTH_SHORT).show();
                    break;
                case 6: // 加载更多

                    lvBloggers.setPullLoadEnable(false);
                    lvBloggers.stopLoadMore();
                    lvBloggers.stopRefresh();
                    bloggersAdapter.notifyDataSetChanged();
                    lvBloggers.setVisibility(View.VISIBLE);
                    if (bloggerInfos.size() == 0) { // 判断数据为空，就不让上拉
                        lvBloggers.stopLoadMore();
                        lvBloggers.stopRefresh();
                        Toast.makeText(BloggerSquareActivity.this, "已无更多数据！", Toast.LENGTH_SHORT).show();
                    } else {
                        lvBloggers.stopLoadMore();
                        lvBloggers.stopRefresh();
                        lvBloggers.setPullLoadEnable(false);
                        Toast.makeText(BloggerSquareActivity.this, "数据已全部加载完成", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Used for server codes "01", "02" and "03" from the search: the list is emptied
                // and handed to the adapter again.
                case 7:
                    lvBloggers.setPullLoadEnable(false);
                    bloggerInfos.clear();
                    bloggersAdapter.changeData(bloggerInfos);
                    bloggersAdapter.notifyDataSetChanged();
                    proWaiting.setVisibility(View.GONE);
                    Toast.makeText(BloggerSquareActivity.this, "无符合条件的博主", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * The back key gives the same result as the return button: code 1 with the stored bloggerID,
     * then finish.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String bloggerID = preferences.getString("bloggerID", null);
            Intent intent = new Intent();
            intent.putExtra("bloggerID", bloggerID);
            setResult(1, intent);
            finish();
        }
        // false is returned for every key, the back key included.
        return false;
    }
}
