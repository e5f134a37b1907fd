/*
 * Lays out a reply conversation as six row kinds. user_type picks the side, with "1" on the left
 * and anything else on the right. messageType picks the content, with "2" a picture, "3" audio and
 * anything else text. The constructor sizes audio rows from the screen width, getView records the
 * position, and getHolder repeats the branching of getItemViewType to build the matching holder.
 */
package com.jalvara.cloud.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jalvara.cloud.bean.Reply;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.QuestionDetailsLeftAudioHolder;
import com.jalvara.cloud.holder.QuestionDetailsLeftHolder;
import com.jalvara.cloud.holder.QuestionDetailsLeftPictureHolder;
import com.jalvara.cloud.holder.QuestionDetailsRightAudioHolder;
import com.jalvara.cloud.holder.QuestionDetailsRightHolder;
import com.jalvara.cloud.holder.QuestionDetailsRightPictureHolder;

import java.util.List;

public class QuestionDetailsAdapter extends MyBaseAdapter<Reply> {

	/**
	 * Set by getView and read by getHolder, which has no position parameter of its own.
	 */
	private int mCurrentPosition;
	private int mMaxItemLength = 0;
	private int mMinItemLength = 0; 

	public QuestionDetailsAdapter(List<Reply> datas, Context context) {
		super(datas, context);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// Audio rows span 15% to 60% of the screen width. On a 1080-pixel-wide screen that is 162
		// to 648 pixels, truncated by the int casts.
		mMaxItemLength = (int) (outMetrics.widthPixels * 0.6f);
		mMinItemLength = (int) (outMetrics.widthPixels * 0.15f); 
	}

	// 当前listview总共有多少种不同的条目
	@Override
	public int getViewTypeCount() {
		// Fixed at six, one for each side and content pair, and must match the offsets 0 through 5
		// added in getItemViewType.
		return 6; // 有6个界面
	}

	// 标示当前条目的view属于什么类型(左侧显示还是右侧显示，以及消息类型)
	@Override
	public int getItemViewType(int position) {
		// Offsets from the base type are left picture 0, left text 1, left audio 2, right picture
		// 3, right text 4 and right audio 5. A null user_type falls to the right branch and a null
		// messageType to the text branch.
		String type = getData().get(position).getUser_type();
		String messageType = getData().get(position).getMessageType();
		if("1".equals(type)){//左侧条目
			if("2".equals(messageType)){//图片
				return super.getItemViewType(position);
			}else if("3".equals(messageType)){//音频
				return super.getItemViewType(position)+2;
			}
			return super.getItemViewType(position) + 1;
		}else{//右侧条目
			if("2".equals(messageType)){
				return super.getItemViewType(position) + 3;
			}else if("3".equals(messageType)){
				return super.getItemViewType(position) + 5;
			}
			return super.getItemViewType(position) + 4;
		} 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mCurrentPosition = position;
		return super.getView(position, convertView, parent);
	}

	@Override
	public BaseHolder<Reply> getHolder() {
		String type = getData().get(mCurrentPosition).getUser_type();
		String messageType = getData().get(mCurrentPosition).getMessageType();
		if("1".equals(type)){//左侧条目
			if("2".equals(messageType)){//图片
				return new QuestionDetailsLeftPictureHolder(context); 
			}else if("3".equals(messageType)){
				return new QuestionDetailsLeftAudioHolder(mMaxItemLength, mMinItemLength); 
			}
			return new QuestionDetailsLeftHolder(context); 
		}else{//右侧条目
			if("2".equals(messageType)){
				return new QuestionDetailsRightPictureHolder(context); 
			}else if("3".equals(messageType)){
				return new QuestionDetailsRightAudioHolder(mMaxItemLength, mMinItemLength); 
			}
			return new QuestionDetailsRightHolder(context); 
		} 
	}
}
