package com.jalvara.cloud.activity;

import com.jalvara.cloud.R;

import org.androidannotations.annotations.EActivity;

/**
 * 同道馆 - 好友分享的评论页面
 * 好友分享与风语轩分享共用一套评论(topic/getTopicShare、topic/addReply、topic/addExtendReply)，
 * 楼层页面也是如此，所以页面与 PingLunActivitiy 相同，同样读取 "shareid"
 */
@EActivity(R.layout.activity_pinglun)
public class PingLun2Activitiy extends PingLunActivitiy {
}
