/*
 * Shows a question's replies as chat rows in six layouts. A user type of "1" picks a left-side
 * holder and any other value picks a right-side one. Each side then splits by message type into
 * picture ("2"), voice ("3") or text (anything else). getView stores the position so that
 * getHolder, which has no position argument, chooses from the same Reply that getItemViewType
 * classified. The constructor works out the voice bar width range once from the screen width and
 * hands it to both audio holders.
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
import com.jalvara.cloud.holder.QuestionDetailsLeftPicture_Holder;
import com.jalvara.cloud.holder.QuestionDetailsLeft_Holder;
import com.jalvara.cloud.holder.QuestionDetailsRightAudioHolder;
import com.jalvara.cloud.holder.QuestionDetailsRightPicture_Holder;
import com.jalvara.cloud.holder.QuestionDetailsRight_Holder;

import java.util.List;

/**
 * 问题详细列表适配器
 */
public class QuestionDetails_Adapter extends MyBaseAdapter<Reply> {
    /**
     * Set by getView before the base getView runs; getHolder reads it to find the current Reply.
     */
    private int mCurrentPosition;
    /**
     * 语音最大长度
     */
    private int mMaxItemLength = 0;
    /**
     * 语音最小长度
     */
    private int mMinItemLength = 0;

    public QuestionDetails_Adapter(List<Reply> datas, Context context) {
        super(datas, context);
        // 根据屏幕宽度计算语音条目的长度范围
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // For example, a screen 1080 px wide gives a maximum of 648 px and a minimum of 162 px.
        mMaxItemLength = (int) (outMetrics.widthPixels * 0.6f);
        mMinItemLength = (int) (outMetrics.widthPixels * 0.15f);
    }

    @Override
    public int getViewTypeCount() {
        // Fixed at six: picture, text and voice, each on the left and on the right.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // 获取用户的类型
        String userType = getData().get(position).getUser_type();
        // 获取消息的类型
        String messageType = getData().get(position).getMessageType();

        // Offsets from the base type are: left picture 0, left text 1, left voice 2, right picture
        // 3, right text 4, right voice 5. A null user type counts as right and a null message type
        // counts as text.
        if ("1".equals(userType)) {
            if ("2".equals(messageType)) {// 发的是图片
                return super.getItemViewType(position);
            } else if ("3".equals(messageType)) {// 语音消息
                return super.getItemViewType(position) + 2;
            } else {
                return super.getItemViewType(position) + 1;
            }
        } else {
            if ("2".equals(messageType)) {// 发的是图片
                return super.getItemViewType(position) + 3;
            } else if ("3".equals(messageType)) {// 语音消息
                return super.getItemViewType(position) + 5;
            } else {
                return super.getItemViewType(position) + 4;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mCurrentPosition = position;
        return super.getView(position, convertView, parent);
    }

    @Override
    public BaseHolder<Reply> getHolder() {
        // These branches must match getItemViewType case for case, so that the holder's layout
        // matches the view type the list recycles it under.
        String userType = getData().get(mCurrentPosition).getUser_type();
        String messageType = getData().get(mCurrentPosition).getMessageType();

        if ("1".equals(userType)) {
            if ("2".equals(messageType)) {// 发的是图片
                return new QuestionDetailsLeftPicture_Holder(context);
            } else if ("3".equals(messageType)) {// 语音消息
                // Voice holders get the pixel width range instead of a Context.
                return new QuestionDetailsLeftAudioHolder(mMaxItemLength,mMinItemLength);
            } else {
                return new QuestionDetailsLeft_Holder(context);
            }
        } else {
            if ("2".equals(messageType)) {// 发的是图片
                return new QuestionDetailsRightPicture_Holder(context);
            } else if ("3".equals(messageType)) {// 语音消息
                return new QuestionDetailsRightAudioHolder(mMaxItemLength,mMinItemLength);
            } else {
                return new QuestionDetailsRight_Holder(context);
            }
        }
    }
}
