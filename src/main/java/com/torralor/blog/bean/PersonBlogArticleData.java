/*
 * Holds a single article's full data as text: title, blog and domain names, type, appear time,
 * summary and content, and tag, system tag and sort identifiers and names. It also holds several
 * status and recommendation markers, click, comment, reprint, collect and gift values, a delete
 * marker, the identifier, time and title of a next and a previous article, and flag and info text.
 * There is no constructor besides the default, no toString and no equals. An instance starts with
 * every field null and is filled through setters.
 */
package com.torralor.blog.bean;

import java.io.Serializable;

public class PersonBlogArticleData implements Serializable {
	/**
	 * Fixed so the serialized form's version does not change when the class is recompiled;
	 * changing it makes earlier serialized instances fail to load.
	 */
	private static final long serialVersionUID = 1L; 
	private String Title;
	private String BlogName;
	private String Domainname;
	private String ArticleType;
	private String AppearTime;
	private String Summary;
	/**
	 * Content is held whole as a String alongside Summary; neither is trimmed or checked on set.
	 */
	private String Content;
	private String TagID;
	private String TagName;
	private String SysTagID;
	private String SortID;
	private String SortName;
	private String ReadStatus;
	private String SelfRecommend;
	private String Prime;
	private String Property;
	/**
	 * Click and the counters below are Strings, so any arithmetic or comparison on them needs
	 * parsing first, and an unset one is null rather than zero.
	 */
	private String Click;
	private String Status;
	private String Recommend;
	private String CommentNumber;
	private String ReprintCount;
	private String CollectCount;
	private String GiftPrice;
	private String IsDel;
	/**
	 * NextArticleID, NextArticleAppearTime and NextTitle form one group set separately from the
	 * Pre group below; nothing ties either group to this article's own fields, so each setter must
	 * be called for its value to appear.
	 */
	private String NextArticleID;
	private String NextArticleAppearTime;
	private String NextTitle;
	private String PreArticleID;
	private String PreArticleAppearTime;
	private String PreTitle;
	/**
	 * flag and info are stored like the article fields and returned unchanged; the class draws no
	 * conclusion from them.
	 */
	private String flag;
	private String info;
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getBlogName() {
		return BlogName;
	}
	public void setBlogName(String blogName) {
		BlogName = blogName;
	}
	/**
	 * Spelled Domainname with a lowercase n in both field and accessors, which differs from the
	 * DomainName spelling in BlogHeadInfoBean.
	 */
	public String getDomainname() {
		return Domainname;
	}
	public void setDomainname(String domainname) {
		Domainname = domainname;
	}
	public String getAppearTime() {
		return AppearTime;
	}
	public void setAppearTime(String appearTime) {
		AppearTime = appearTime;
	}
	public String getSummary() {
		return Summary;
	}
	public void setSummary(String summary) {
		Summary = summary;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getTagID() {
		return TagID;
	}
	public void setTagID(String tagID) {
		TagID = tagID;
	}
	public String getTagName() {
		return TagName;
	}
	public void setTagName(String tagName) {
		TagName = tagName;
	}
	public String getSysTagID() {
		return SysTagID;
	}
	public void setSysTagID(String sysTagID) {
		SysTagID = sysTagID;
	}
	public String getSortID() {
		return SortID;
	}
	public void setSortID(String sortID) {
		SortID = sortID;
	}
	public String getSortName() {
		return SortName;
	}
	public void setSortName(String sortName) {
		SortName = sortName;
	}
	public String getReadStatus() {
		return ReadStatus;
	}
	public void setReadStatus(String readStatus) {
		ReadStatus = readStatus;
	}
	public String getSelfRecommend() {
		return SelfRecommend;
	}
	public void setSelfRecommend(String selfRecommend) {
		SelfRecommend = selfRecommend;
	}
	public String getPrime() {
		return Prime;
	}
	public void setPrime(String prime) {
		Prime = prime;
	}
	public String getProperty() {
		return Property;
	}
	public void setProperty(String property) {
		Property = property;
	}
	public String getClick() {
		return Click;
	}
	public void setClick(String click) {
		Click = click;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getRecommend() {
		return Recommend;
	}
	public void setRecommend(String recommend) {
		Recommend = recommend;
	}
	public String getCommentNumber() {
		return CommentNumber;
	}
	public void setCommentNumber(String commentNumber) {
		CommentNumber = commentNumber;
	}
	public String getReprintCount() {
		return ReprintCount;
	}
	public void setReprintCount(String reprintCount) {
		ReprintCount = reprintCount;
	}
	public String getCollectCount() {
		return CollectCount;
	}
	public void setCollectCount(String collectCount) {
		CollectCount = collectCount;
	}
	public String getGiftPrice() {
		return GiftPrice;
	}
	public void setGiftPrice(String giftPrice) {
		GiftPrice = giftPrice;
	}
	public String getIsDel() {
		return IsDel;
	}
	public void setIsDel(String isDel) {
		IsDel = isDel;
	}
	public String getNextArticleID() {
		return NextArticleID;
	}
	public void setNextArticleID(String nextArticleID) {
		NextArticleID = nextArticleID;
	}
	public String getNextArticleAppearTime() {
		return NextArticleAppearTime;
	}
	public void setNextArticleAppearTime(String nextArticleAppearTime) {
		NextArticleAppearTime = nextArticleAppearTime;
	}
	public String getNextTitle() {
		return NextTitle;
	}
	public void setNextTitle(String nextTitle) {
		NextTitle = nextTitle;
	}
	public String getPreArticleID() {
		return PreArticleID;
	}
	public void setPreArticleID(String preArticleID) {
		PreArticleID = preArticleID;
	}
	public String getPreArticleAppearTime() {
		return PreArticleAppearTime;
	}
	public void setPreArticleAppearTime(String preArticleAppearTime) {
		PreArticleAppearTime = preArticleAppearTime;
	}
	public String getPreTitle() {
		return PreTitle;
	}
	public void setPreTitle(String preTitle) {
		PreTitle = preTitle;
	}
	public String getArticleType() {
		return ArticleType;
	}
	public void setArticleType(String articletype) {
		this.ArticleType = articletype;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	
	
	
}
