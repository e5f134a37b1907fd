/*
 * Holds a detail page: one share object plus its list of replies, all Serializable so the bean can
 * be passed whole. PingLunBeanItem is an inner (non-static) class, so outside code gets one
 * through createPingLunBeanItem(), which supplies this bean as the enclosing instance. A caller
 * then fills it with setTitle, setContent, setUrl and setDetails(true) to put the share itself
 * into the reply list.
 */
package com.jalvara.cloud.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 评论页面：分享详情和它的评论(topic/getTopicShare，exposure/getsingleshare)
 */
public class PingLunBean implements Serializable {

	private FengYuXuanDetails share;
	private List<PingLunBeanItem> reply;

	public FengYuXuanDetails getShare() {
		return share;
	}

	public List<PingLunBeanItem> getReply() {
		return reply;
	}

	/**
	 * 生成一个空条目，用来把分享详情放进评论列表
	 */
	public PingLunBeanItem createPingLunBeanItem() {
		// Each call returns a new item with every field at its default: null strings, a count of 0
		// and details set to false.
		return new PingLunBeanItem();
	}

	public class FengYuXuanDetails implements Serializable {
		private String title;
		private String content;
		/**
		 * 图片地址，以#分隔
		 */
		private String url;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getUrl() {
			return url;
		}
	}

	public class PingLunBeanItem implements Serializable {
		private String id;
		private String nickname;
		private String content;
		private String createtime;
		/**
		 * 评论者头像的相对路径；分享条目中是以#分隔的图片地址
		 */
		private String url;
		private String title;
		/**
		 * Read separately from extendReplyList; nothing here keeps it equal to the list's size.
		 */
		private int extendReplyCount;
		private List<ExtendReply> extendReplyList;
		/**
		 * 是否分享详情条目
		 */
		private boolean details;

		public String getId() {
			return id;
		}

		public String getNickname() {
			return nickname;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCreatetime() {
			return createtime;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getExtendReplyCount() {
			return extendReplyCount;
		}

		public List<ExtendReply> getExtendReplyList() {
			return extendReplyList;
		}

		public boolean isDetails() {
			return details;
		}

		public void setDetails(boolean details) {
			this.details = details;
		}
	}

	/**
	 * Static, so instances need no enclosing bean; every field is read-only.
	 */
	public static class ExtendReply implements Serializable {
		private String nickname;
		private String content;
		private String createtime;

		public String getNickname() {
			return nickname;
		}

		public String getContent() {
			return content;
		}

		public String getCreatetime() {
			return createtime;
		}
	}
}
