/*
 * Wraps the blog server's HTTP endpoints. Each method posts form data, either a string map through
 * HttpUtil.post or a NameValuePair list through its own Apache HttpClient request, and turns the
 * reply into a bean, a status text or the raw JSON. A result equal to "POST_ERROR" from
 * HttpUtil.post is treated as a failed request. Most methods then return null, as they also do
 * when the JSON does not parse. The class keeps no state besides the log tag, so calls may come in
 * any order, and callers must check each result for null.
 */
package com.torralor.blog.network;

import com.torralor.blog.bean.BlogArticleListRes;
import com.torralor.blog.bean.ResultRes;
import com.torralor.blog.bean.SearchBlogRes;
import com.torralor.blog.util.GlobalVariable;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDataFromNetWork {

	private static final String TAG = "GetDataFromNetWork";

	/**
	 * 用户反馈信息接口
	 * 
	 * @param map
	 * @return
	 */
	public static String getFeedBackInfo(HashMap<String, String> map) {
		// Stays null unless the reply parses, so a failed post or a JSON error returns null
		// instead of a status text.
		String flag = null;
		String url = "http://blog.api.example/index.php/blogmbhapi//feedback?";
		GlobalVariable.LOG(TAG, "用户反馈：" + url + map.toString());
		String result = new HttpUtil().post(url, map);
		if (!result.equals("POST_ERROR")) {
			try {
				JSONObject json = new JSONObject(result);
				flag = json.getString("flag");
				// Only the code "00" counts as sent; any other flag, for example "01", gives the
				// failure text.
				if (flag.equals("00")) {
					flag = "发送成功";
				} else {
					flag = "发送失败";
				}
				return flag;

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return flag;
	}

	/**
	 * 获取个人收藏列表
	 * 
	 * @param map
	 * @return
	 */
	public String getMeCollectBlogList(HashMap<String, String> map) {
		// Passes the raw JSON body back unparsed for the caller to decode; null means the post
		// failed.
		String result = null;
		String url = "http://blog.api.example/index.php/blogmbhapi//blogattention?";
		GlobalVariable.LOG(TAG, url + map.toString());
		result = new HttpUtil().post(url, map);
		if (result.equals("POST_ERROR")) {
			result = null;
		}
		return result;
	}

	/**
	 * 查询当前博客列表
	 * 
	 * @param map
	 * @return
	 */
	public SearchBlogRes searchBlogList(HashMap<String, String> map) {

		SearchBlogRes searchRes = null;
		String url = "http://blog.api.example/index.php/blogmbhapi//searchRecomend?";
		String result = new HttpUtil().post(url, map);
		if (result.equals("POST_ERROR")) {
			return null;
		}
		try {
			Gson gson = new Gson();
			// Gson maps the body onto SearchBlogRes; a body it cannot read as that type throws,
			// and the catch below turns that into null.
			searchRes = gson.fromJson(result, SearchBlogRes.class);
		} catch (Exception e) {
			return null;
		}
		return searchRes;
	}

	/**
	 * 查询某个用户的文章列表
	 * 
	 * @param map
	 * @return
	 */
	public BlogArticleListRes getBlogArticleListByUser(HashMap<String, String> map) {
		BlogArticleListRes searchRes = null;
		String url = "http://blog.api.example/index.php/blogmbhapi//domainname?";
		String result = new HttpUtil().post(url, map);
		if (result.equals("POST_ERROR")) {
			return null;
		}
		try {
			Gson gson = new Gson();
			searchRes = gson.fromJson(result, BlogArticleListRes.class);
		} catch (Exception e) {
			return null;
		}
		return searchRes;
	}

	/**
	 * 添加到我收藏的博客
	 * 
	 * @param map
	 * @return
	 */
	public ResultRes addToMeCollectBlog(HashMap<String, String> map) {
		ResultRes resultRes = null;
		// Shares this endpoint with removeFromMeCollectBlog, so the keys in map are all that tell
		// adding from removing.
		String url = "http://blog.api.example/index.php/blogmbhapi//collection?";
		GlobalVariable.LOG(TAG, url + map.toString());
		String result = new HttpUtil().post(url, map);
		if (result.equals("POST_ERROR")) {
			return null;
		}
		try {
			Gson gson = new Gson();
			resultRes = gson.fromJson(result, ResultRes.class);
		} catch (Exception e) {
			return null;
		}

		return resultRes;
	}

	/**
	 * 删除收藏的博客
	 * 
	 * @param map
	 * @return
	 */
	public ResultRes removeFromMeCollectBlog(HashMap<String, String> map) {
		ResultRes resultRes = null;
		// Posts to the same collection endpoint as addToMeCollectBlog; the server acts on what map
		// carries.
		String url = "http://blog.api.example/index.php/blogmbhapi//collection?";
		String result = new HttpUtil().post(url, map);
		if (result.equals("POST_ERROR")) {
			return null;
		}
		try {
			Gson gson = new Gson();
			resultRes = gson.fromJson(result, ResultRes.class);
		} catch (Exception e) {
			return null;
		}

		return resultRes;
	}

	/**
	 * 博文评论接口post httpClient
	 * 
	 * @return
	 * 
	 */
	public BlogArticleListRes getBlogArticleCommnetsList(
			List<NameValuePair> params) {
		BlogArticleListRes resultRes = null;
		String result = httpClientPost(params);
		// httpClientPost returns null when the request fails
		if (result == null || result.equals("POST_ERROR")) {
			return null;
		}
		try {
			Gson gson = new Gson();
			resultRes = gson.fromJson(result, BlogArticleListRes.class);
		} catch (Exception e) {
			return null;
		}
		return resultRes;
	}

	/**
	 * Sends params form-encoded to the comment list endpoint on a new DefaultHttpClient each call,
	 * and returns the body only for status 200. Any other status, or an I/O or protocol exception,
	 * yields null, never "POST_ERROR".
	 */
	public static String httpClientPost(List<NameValuePair> params) {
		String url = "http://blog.api.example/index.php/blogmapp//CommentList?";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		try {
			// No charset is passed, so form values are encoded with the library's default content
			// charset.
			HttpEntity httpEntity = new UrlEncodedFormEntity(params);

			httpPost.setEntity(httpEntity);

			HttpResponse httpResponse = httpClient.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// UTF-8 is used only when the response names no charset of its own.
				return EntityUtils.toString(httpResponse.getEntity(), "utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same request flow as httpClientPost, aimed at the attention endpoint; the body or null goes
	 * back to the caller unparsed.
	 */
	public static String httpClientPostAttention(List<NameValuePair> params) {
		String url = "http://blog.api.example/index.php/blogmbhapi//attention?";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(params);
			httpPost.setEntity(httpEntity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(httpResponse.getEntity(), "utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 添加评论
	 * 
	 * @param map
	 * @return
	 */
	public ResultRes addToComments(HashMap<String, String> map) {
		ResultRes resultRes = null;
		String url = "http://blog.api.example/index.php/blogmapp/commentAction?";
		String result = new HttpUtil().post(url, map);
		GlobalVariable.LOG(TAG, url + map.toString());
		if (result.equals("POST_ERROR")) {
			return null;
		}
		try {
			// Builds ResultRes by hand from "flag" and "info" instead of through Gson; a reply
			// missing either key throws JSONException, and the method returns null.
			JSONObject json = new JSONObject(result);
			String flag = json.getString("flag");
			String info = json.getString("info");
			resultRes = new ResultRes();
			resultRes.setFlag(flag);
			resultRes.setInfo(info);
			GlobalVariable.LOG(TAG, "返回信息==" + resultRes.toString());
		} catch (Exception e) {
			return null;
		}

		return resultRes;
	}

	/**
	 * 博文顶踩
	 * 
	 * @param map
	 * @return
	 */
	public static ResultRes reportArticle(HashMap<String, String> map) {
		ResultRes resultRes = null;
		String url = "http://blog.api.example/index.php/blogmbhapi//topTrampleOperate?";
		// Same post-and-decode steps as addToMeCollectBlog, sent to the topTrampleOperate
		// endpoint.
		String result = new HttpUtil().post(url, map);
		if (result.equals("POST_ERROR")) {
			return null;
		}
		try {
			Gson gson = new Gson();
			resultRes = gson.fromJson(result, ResultRes.class);
		} catch (Exception e) {
			return null;
		}

		return resultRes;
	}

	/**
	 * 顶和踩的数量
	 * 
	 * @param map
	 * @return
	 */
	public static ResultRes reportArticleNum(HashMap<String, String> map) {
		ResultRes resultRes = null;
		// The counts come back in the same ResultRes bean as the operation result; null means the
		// post or the decoding failed.
		String url = "http://blog.api.example/index.php/blogmbhapi//topAndTrample?";
		String result = new HttpUtil().post(url, map);
		if (result.equals("POST_ERROR")) {
			return null;
		}
		try {
			Gson gson = new Gson();
			resultRes = gson.fromJson(result, ResultRes.class);
		} catch (Exception e) {
			return null;
		}

		return resultRes;
	}
}
