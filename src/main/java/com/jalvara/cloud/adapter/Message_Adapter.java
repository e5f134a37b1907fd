/*
 * Adapts a list of Message items for a list view with two row layouts: friend-request rows whose
 * type is "newFriend" and ordinary message rows. getView records the row position so that
 * getHolder, which takes no position, can choose the matching holder.
 */
package com.jalvara.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.MessageAddFriend_Holder;
import com.jalvara.cloud.holder.Message_Holder;

import java.util.List;

public class Message_Adapter extends MyBaseAdapter<Message>{
    
    private int currentPosition = 0; //当前要显示的view的position

    public Message_Adapter(List<Message> datas) {
        super(datas);
    }

    public Message_Adapter(List<Message> datas, Context context) {
        super(datas, context);
    }
    
    //当前listview总共有多少种不同的条目
    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount()+1; //有2个界面
    }
    
    //标示当前条目的view属于什么类型(好友申请或普通消息)
    @Override
    public int getItemViewType(int position) {
        // The literal's equals does the comparison, so a null type counts as an ordinary message
        // and does not throw; the friend-request row is one type above the base type.
        Message message = getData().get(position);
        String type = message.getType();
		if("newFriend".equals(type)){
            return super.getItemViewType(position)+1;
        }else{
            return super.getItemViewType(position);
        }
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getHolder reads this field, so it picks the right holder only when called during this
        // super.getView call for the same position.
        currentPosition = position;
        return super.getView(position, convertView, parent);
    }

    @Override
    public BaseHolder<Message> getHolder() {
    	Message message = getData().get(currentPosition);
        String type = message.getType();
		if("newFriend".equals(type)){
            return new MessageAddFriend_Holder();
        }else{
            return new Message_Holder(context);
        }
    }
    
}
