/*
 * Carries a ranking reply: a return code plus a list of per-user entries whose fields are all
 * strings. rankValue is the only field with a setter, so it is the one value a caller fills in
 * after the list arrives.
 */
package com.jalvara.cloud.bean;

import java.util.List;

/**
 * 团组活跃度排行 {returnCode, result:[{userID,nickname,icon,signValue,usercode,activeValue}]}
 */
public class GroupActiveRankBean {

	private String returnCode;
	private List<ResultActiveItem> result;

	public String getReturnCode() {
		return returnCode;
	}

	public List<ResultActiveItem> getResult() {
		return result;
	}

	public static class ResultActiveItem {
		// 名次，本地设置
		private String rankValue;
		private String userID;
		private String nickname;
		private String icon;
		// 连续签到天数
		private String signValue;
		private String usercode;
		/**
		 * A string, so sorting by it compares text: "9" sorts after "10" unless it is parsed to a
		 * number first.
		 */
		private String activeValue;

		public String getRankValue() {
			return rankValue;
		}

		public void setRankValue(String rankValue) {
			this.rankValue = rankValue;
		}

		public String getUserID() {
			return userID;
		}

		public String getNickname() {
			return nickname;
		}

		public String getIcon() {
			return icon;
		}

		public String getSignValue() {
			return signValue;
		}

		public String getUsercode() {
			return usercode;
		}

		public String getActiveValue() {
			return activeValue;
		}
	}
}
