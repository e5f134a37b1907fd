package com.jalvara.cloud.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.ChatLeftAudioHolder;
import com.jalvara.cloud.holder.ChatLeftFileHolder;
import com.jalvara.cloud.holder.ChatLeftHongBaoHolder;
import com.jalvara.cloud.holder.ChatLeftPicture_Holder;
import com.jalvara.cloud.holder.ChatLeft_Holder;
import com.jalvara.cloud.holder.ChatRightAudioHolder;
import com.jalvara.cloud.holder.ChatRightFileHolder;
import com.jalvara.cloud.holder.ChatRightHongBaoHolder;
import com.jalvara.cloud.holder.ChatRightPicture_Holder;
import com.jalvara.cloud.holder.ChatRight_Holder;

import java.util.List;

public class Chat_Adapter extends MyBaseAdapter<Message> {
	private int mCurrentPosition;

	/**
	 * 设置内容和语音时间最大值最小值
	 */
	private int mMaxItemLength = 0;
	private int mMinItemLength = 0;

	public Chat_Adapter(List<Message> datas, Context context) {
		super(datas, context);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// Bounds for audio bubble width are 60% and 15% of screen width.
		mMaxItemLength = (int) (outMetrics.widthPixels * 0.6f);
		mMinItemLength = (int) (outMetrics.widthPixels * 0.15f);
	}

	@Override
	public int getViewTypeCount() {
		// Offsets 0 to 11 from the base type are returned below, so keep this count in step with
		// them.
		return super.getViewTypeCount() + 11;
	}

	@Override
	public int getItemViewType(int position) {
		String inOrOut = getData().get(position).getInOrOut();
		String type = getData().get(position).getType();

		// Anything other than "IN", null included, counts as outgoing. Incoming offsets are text
		// 0, image 1, audio 2, file 6, shared file 10 and other 9.
		if ("IN".equals(inOrOut)) {
			if ("chat".equals(type)||"groupChat".equals(type)) {
				return super.getItemViewType(position);
			} else if ("imgChat".equals(type)||"imgGroupChat".equals(type)) {
				return super.getItemViewType(position) + 1;
			} else if ("audioChat".equals(type)||"audioGroupChat".equals(type)) {
				return super.getItemViewType(position) + 2;
			} else if ("fileChat".equals(type)||"fileGroupChat".equals(type)) {
				return super.getItemViewType(position) + 6;
			} else if ("fileShareGroupChat".equals(type)) {
				return super.getItemViewType(position) + 10;
			} else {
				/**
				 * 收到的红包
				 */
				return super.getItemViewType(position) + 9;
			}

		} else {
			// Outgoing offsets are text 3, image 4, audio 5, file 7, shared file 11 and other 8.
			if ("chat".equals(type)||"groupChat".equals(type)) {
				return super.getItemViewType(position) + 3;
			} else if ("imgChat".equals(type)||"imgGroupChat".equals(type)) {
				return super.getItemViewType(position) + 4;
			} else if ("audioChat".equals(type)||"audioGroupChat".equals(type)) {
				return super.getItemViewType(position) + 5;
			} else if ("fileChat".equals(type)||"fileGroupChat".equals(type)) {
				return super.getItemViewType(position) + 7;
			} else if ("fileShareGroupChat".equals(type)) {
				return super.getItemViewType(position) + 11;
			} else {
				/**
				 * 发出的红包
				 */
				return super.getItemViewType(position) + 8;
			}
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recorded for getHolder, which takes no position and reads the item at this index.
		mCurrentPosition = position;
		return super.getView(position, convertView, parent);
	}

	@Override
	public BaseHolder<Message> getHolder() {
		String inOrOut = getData().get(mCurrentPosition).getInOrOut();
		String type = getData().get(mCurrentPosition).getType();
		// These branches must mirror getItemViewType so a recycled row gets a matching holder.
		// Incoming rows use the Right holders. File and shared-file rows differ only in the holder's
		// boolean flag, so they have view types of their own.
		if ("IN".equals(inOrOut)) {
			if ("chat".equals(type)||"groupChat".equals(type)) {
				return new ChatRight_Holder(context);
			} else if ("imgChat".equals(type)||"imgGroupChat".equals(type)) {
				return new ChatRightPicture_Holder(context);
			} else if ("audioChat".equals(type)||"audioGroupChat".equals(type)) {
				return new ChatRightAudioHolder(context, mMaxItemLength, mMinItemLength);
			} else if ("fileChat".equals(type)||"fileGroupChat".equals(type)) {
				// 聊天文件
				return new ChatRightFileHolder(context, false);
			} else if("fileShareGroupChat".equals(type)){
				// 群聊分享文件
				return new ChatRightFileHolder(context, true);
			}else{
				// Any type not listed above, null included, falls through to the HongBao holder.
				return new ChatRightHongBaoHolder(context);
			}

		} else {
			if ("chat".equals(type)||"groupChat".equals(type)) {
				return new ChatLeft_Holder(context);
			} else if ("imgChat".equals(type)||"imgGroupChat".equals(type)) {
				return new ChatLeftPicture_Holder(context);
			} else if ("audioChat".equals(type)||"audioGroupChat".equals(type)) {
				return new ChatLeftAudioHolder(mMaxItemLength, mMinItemLength);
			} else if ("fileChat".equals(type)||"fileGroupChat".equals(type)) {
				// 聊天文件
				return new ChatLeftFileHolder(context, false);
			} else if("fileShareGroupChat".equals(type)){
				// 群聊分享文件
				return new ChatLeftFileHolder(context, true);
			}else{
				return new ChatLeftHongBaoHolder();
			}

		}
	}

}
