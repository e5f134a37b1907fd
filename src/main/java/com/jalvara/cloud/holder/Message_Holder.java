/*
 * Fills one row of the conversation list from shared state rather than from the bound Message
 * alone. The Message key selects a conversation in BaseApplication.AllFriendsMessageMapData, and
 * the last message in that conversation decides the row. Private chat types show the friend's
 * nickname and avatar, group types show the group name and up to four member icons, and sysMsg
 * shows a fixed title. Lookups go through the hosting TongDaoGuanActivity, and the unread badge
 * reads a count from BaseApplication under a key chosen per branch.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.TongDaoGuanActivity;
import com.jalvara.cloud.bean.FriendsBean;
import com.jalvara.cloud.bean.GroupChatBean;
import com.jalvara.cloud.bean.GroupDetailsBean;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.bean.OneFridenMessages;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

import java.util.List;

public class Message_Holder extends BaseHolder<Message> {


	private TextView message_name;
	private TextView new_message_count;
	private TextView message_details;

	/**
	 * The context must be a TongDaoGuanActivity, since every lookup in refreshView casts it.
	 */
	public Message_Holder(Context context) {
		super(context);
	}

	private ImageView message_head;
	private RelativeLayout grouphead_rl;
	private ImageView grouphead1;
	private ImageView grouphead2;
	private ImageView grouphead3;
	private ImageView grouphead4;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.my_message_item);
		message_head = (ImageView) view.findViewById(R.id.message_head);
		grouphead1 = (ImageView) view.findViewById(R.id.grouphead1);
		grouphead2 = (ImageView) view.findViewById(R.id.grouphead2);
		grouphead3 = (ImageView) view.findViewById(R.id.grouphead3);
		grouphead4 = (ImageView) view.findViewById(R.id.grouphead4);
		grouphead_rl = (RelativeLayout) view.findViewById(R.id.grouphead_rl);
		message_name = (TextView) view.findViewById(R.id.message_name);
		message_details = (TextView) view.findViewById(R.id.message_details);
		new_message_count = (TextView) view.findViewById(R.id.new_message_count);
		return view;
	}

	@Override
	public void refreshView() {
		// Runs first on every refresh, so system rows and rows whose lookups fail show the default
		// head instead of a recycled avatar.
		message_head.setImageResource(R.drawable.head);
		// The returned conversation is used without a null check, so the key must be present in
		// the map.
		OneFridenMessages oneFriendMessages = BaseApplication.AllFriendsMessageMapData.get(getData().getKey());
		// An empty conversation leaves the name, details, badge and visibility as they were.
		if (oneFriendMessages.MessageList.size() != 0) {
			// Only the last entry of MessageList is read; its type picks the branch, and any other
			// type leaves the row unchanged after the head reset.
			Message message = oneFriendMessages.MessageList.get(oneFriendMessages.MessageList.size() - 1);
			String type = message.getType();
			if ("chat".equals(type) ||
					"imgChat".equals(type) ||
					"audioChat".equals(type) ||
					"fileChat".equals(type) ||
					"redBagMsg".equals(type)) {
				//单聊:显示好友的昵称、头像和内容
				String userid = message.getUserid();
				FriendsBean.TongDaoGuanInfo info = ((TongDaoGuanActivity) context).searchFriendInfoById(userid);
				// If the friend is not found, the name and the head and grid visibility stay
				// unchanged.
				if (info != null) {
					message_name.setText(info.getNick());
					message_head.setVisibility(View.VISIBLE);
					grouphead_rl.setVisibility(View.GONE);
					ImageUtils.load(message_head, info.getPicurl());
				}
				// Only plain chat shows its text; the other private types show a fixed localized
				// label.
				if ("chat".equals(type)) {
					message_details.setText(message.getContent());
				} else if ("imgChat".equals(type)) {
					message_details.setText(UIUtils.getString(R.string.img_message));
				} else if ("audioChat".equals(type)) {
					message_details.setText(UIUtils.getString(R.string.audio_message));
				} else if ("fileChat".equals(type)) {
					message_details.setText(UIUtils.getString(R.string.file_message));
				} else if ("redBagMsg".equals(type)) {
					message_details.setText(UIUtils.getString(R.string.hongbao_message));
				}
				// The badge for a private chat is keyed by the sender's user id.
				setNewMessageCount(message.getUserid());

			} else if ("groupChat".equals(type) ||
					"imgGroupChat".equals(type) ||
					"audioGroupChat".equals(type) ||
					"fileGroupChat".equals(type) ||
					"fileShareGroupChat".equals(type) ||
					"redBagGroupMsg".equals(type) ||
					"redBagGroupRandomMsg".equals(type)) {
				//群聊:群聊有头像、名称、内容
				if ("groupChat".equals(type)) {
					message_details.setText(message.getContent());
				} else if ("imgGroupChat".equals(type)) {
					message_details.setText(UIUtils.getString(R.string.img_message));
				} else if ("audioGroupChat".equals(type)) {
					message_details.setText(UIUtils.getString(R.string.audio_message));
				} else if ("fileGroupChat".equals(type) ||
						"fileShareGroupChat".equals(type)) {
					message_details.setText(UIUtils.getString(R.string.file_message));
				} else if ("redBagGroupMsg".equals(type) ||
						"redBagGroupRandomMsg".equals(type)) {
					message_details.setText(UIUtils.getString(R.string.hongbao_message));
				}
				//头像从群里面的成员中进行筛选,根据groupid
				List<GroupDetailsBean.GroupDetailsItem> groupMemberInfoList  = ((TongDaoGuanActivity) context)
						.searchGroupDetailsById(message.getGroupId());
				// At most four member icons are shown.
				int count = groupMemberInfoList.size() <= 4 ? groupMemberInfoList.size() : 4;
				// Exactly one member uses the single head view; any other count, including zero,
				// shows the grid.
				if(count ==1) {
					grouphead_rl.setVisibility(View.GONE);
					message_head.setVisibility(View.VISIBLE);
					ImageUtils.load(message_head, groupMemberInfoList.get(0).getIcon());
				}else {
					grouphead_rl.setVisibility(View.VISIBLE);
					message_head.setVisibility(View.INVISIBLE);
				}
				// Slots without a member are emptied, so a recycled row drops the previous group's icons.
				if (count > 1) ImageUtils.load(grouphead1, groupMemberInfoList.get(0).getIcon()); else grouphead1.setImageDrawable(null);
				if (count >= 2) ImageUtils.load(grouphead2, groupMemberInfoList.get(1).getIcon()); else grouphead2.setImageDrawable(null);
				if (count >= 3) ImageUtils.load(grouphead3, groupMemberInfoList.get(2).getIcon()); else grouphead3.setImageDrawable(null);
				if (count == 4) ImageUtils.load(grouphead4, groupMemberInfoList.get(3).getIcon()); else grouphead4.setImageDrawable(null);
				String	groupid = message.getGroupId();
				// If the group is not found, the row keeps its previous name.
				GroupChatBean.GroupChatItem item = ((TongDaoGuanActivity) context).searchGroupInfoById(message.getGroupId());
				if (item != null) {
					message_name.setText(item.getName());
				}
				// Group badges are keyed by group id, so all senders in a group share one count.
				setNewMessageCount(groupid);
			} else if ("sysMsg".equals(type)) {
				//系统消息:所有的系统消息共用一个计数
				message_name.setText(R.string.system_message);
				// Showing the head keeps the default drawable set at the start of refreshView.
				message_head.setVisibility(View.VISIBLE);
				grouphead_rl.setVisibility(View.GONE);
				message_details.setText(message.getContent());
				setNewMessageCount("sysMsg");
			}
		}
	}
	/**
	 * Reads the unread count for key from BaseApplication. Zero hides the badge with INVISIBLE,
	 * keeping its space; any other value, such as 3, is shown as the text "3".
	 */
	private void setNewMessageCount(String key) {
		int messageCount = BaseApplication.getNewMessageCount(key);
		if (messageCount == 0) {
			new_message_count.setVisibility(View.INVISIBLE);
		} else {
			new_message_count.setText(messageCount + "");
			new_message_count.setVisibility(View.VISIBLE);
		}
	}
}
