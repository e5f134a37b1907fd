/*
 * Builds outgoing chat messages, shows them on screen at once, then posts them to the server over
 * Volley and reports the outcome by broadcast. prepareMessage appends a message in the sending
 * state to the conversation list held by BaseApplication and broadcasts XMPP_UP_MESSAGE_ACTION
 * keyed by the recipient so the chat screen reloads. sendMessage is then called with that same
 * Message, and its callbacks move the state to 5 (and save it to the database) or to 4, then
 * broadcast again. sendRedBag has no prepare step: its message is only appended and saved after
 * the server reports success. The static fields are shared by every call.
 */
package com.jalvara.listener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.HongBaoResult;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.bean.OneFridenMessages;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.utils.DateUtil;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.VolleyUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SendMessageUtils {
    private static final String TAG = "SendMessageUtils";
    /**
     * Conversation last looked up by prepareMessage or sendRedBag; each call overwrites it.
     */
    private static OneFridenMessages mOneFridenMessages;
    /**
     * Recipient chosen by the latest sendMessage call; the callbacks read their own copy in key
     * instead.
     */
    private static String to = "";

    /**
     * 如何准备要发送的文本消息
     *
     * @param type:消息类型
     * @param to           :发给谁
     * @param content      :消息内容
     * @param isGroup      :是否是群消息
     */
    public static Message prepareMessage(String type, String to,
                                         String content, boolean isGroup) {

        // Passes no local path and zero seconds; an image type passed here would still enter the
        // image branch below.
        return prepareMessage(type, to, content, null, 0, isGroup);

    }

    /**
     * 如何准备要发送的图片、音频、地理位置消息
     *
     * @param type    :消息类型
     * @param to      :发给谁
     * @param content :消息内容
     * @param path    :图片、音频、地理位置的本地地址
     * @param seconds ：语音秒数
     * @param isGroup :是否是群消息
     */
    public static Message prepareMessage(String type, String to,
                                         String content, String path, int seconds, boolean isGroup) {
        // The new message goes into this conversation's MessageList, so it appears before the
        // server has answered.
        mOneFridenMessages = BaseApplication.getOneFridenMessages(to);

        // 准备要发送的消息
        Message msg = new Message();
        msg.setContent(content);// 消息内容
        msg.setType(type);// 消息类型
        msg.setInOrOut("OUT");//收发类型
        // 如果是群消息，则设置群id
        if (isGroup) {
            msg.setGroupId(to);
            // For group messages the user id is the sender's own id; for one-to-one messages it is
            // the recipient.
            msg.setUserid(Global.getId());
        } else {
            msg.setUserid(to);// 设置接收者id
        }
        // 设置前端显示的日期为当前系统时间
        msg.setMsgTime(DateUtil.now_yyyy_MM_dd_HH_mm_ss());
        // Stays 1 until the sendMessage callbacks change it to 5 on success or 4 on failure.
        msg.setMessageState(1);// 设置消息发送状态为 正在发送状态
        msg.setSeconds(seconds);// 如果是语音消息，保存秒数
        msg.setPath(path);// 设置路径，如果是语音或者图片，会包含本地的地址
        // 把自己的数据显示到屏幕上
        mOneFridenMessages.MessageList.add(msg);

        //如果是图片消息，还需要在内存中缓存一个图片
        if ("imgChat".equals(type) || "imgGroupChat".equals(type)) {
            String url = content;
            // Relative server paths get the host prefixed; content that already starts with http
            // is used as is.
            if (!url.startsWith("http")) {
                url = "http://203.0.113.10" + url;
            }
            Context context = BaseApplication.getApplication();
            // The item layout is inflated only to measure its ImageView, so the cached bitmap is
            // decoded at the size the chat list will use.
            View rootView = LayoutInflater.from(context).inflate(R.layout.item_chat_left_picture, null);
            ImageView iv = (ImageView) rootView.findViewById(R.id.content);

            ImageUtils.ImageSize size = ImageUtils.getImageViewSize(iv);
            url = "#W" + size.getWidth() + "#H" + size.getHeight() + url;

            // Decodes from the local file, so the sent picture shows without downloading it back.
            Bitmap bitmap = ImageUtils.decodeSampleBitmapFromPath(path, size.getWidth(), size.getHeight());
            ImageUtils.putBitmap(url, bitmap);
        }


        // 刷新聊天数据
        Intent messageIntent = new Intent(BaseApplication.XMPP_UP_MESSAGE_ACTION);
        // Tells receivers which conversation changed.
        messageIntent.putExtra("key", to);
        BaseApplication.mBaseApplication.sendBroadcast(messageIntent);
        return msg;
    }


    /**
     * 真正发送数据
     *
     * @param msg :Message -》MessageList
     */
    public static void sendMessage(final Message msg) { // 发送消息


        // 不同消息,发给不同人
        if ("chat".equals(msg.getType()) ||
                "imgChat".equals(msg.getType()) ||
                "audioChat".equals(msg.getType()) ||
                "fileChat".equals(msg.getType())) {
            // Only these four one-to-one types route to the user id; every other type, including
            // group types, routes to the group id.
            to = msg.getUserid();
        } else {
            to = msg.getGroupId();
        }
        // 回调里用这次的接收者, 静态的 to 可能已被下一条消息改掉
        final String key = to;

        // All parameters travel in the query string; only the content is URL-encoded, using the
        // platform default charset.
        JsonObjectRequest request = new JsonObjectRequest(
                "http://203.0.113.10/immsg/sendMsg?type=" + msg.getType()
                        + "&from=" + Global.getId() + "&to=" + to
                        + "&content=" + URLEncoder.encode(msg.getContent())
                        + "&seconds=" + msg.getSeconds(),
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject result) {
                        System.out.println(result.toString());


                        // The response is parsed into Result; the code 000000 means the server
                        // accepted the message.
                        String code = GsonUtil.fromjson(result.toString(), Result.class).getResult();
                        if ("000000".equals(code)) {

                            // 消息发送成功,更新消息对象,保存到数据库
                            msg.setMessageState(5);
                            // The time is reset to the moment of acceptance before saving.
                            msg.setMsgTime(DateUtil.now_yyyy_MM_dd_HH_mm_ss());
                            // Only accepted messages are persisted; failed ones stay in the
                            // in-memory list only.
                            BaseApplication.dbHelper.saveChatMsg(msg);

                            // 刷新聊天数据
                            Intent messageIntent = new Intent(BaseApplication.XMPP_UP_MESSAGE_ACTION);
                            messageIntent.putExtra("key", key);
                            BaseApplication.mBaseApplication.sendBroadcast(messageIntent);
                        } else {
                            // 服务器拒绝,标记发送失败,显示重发
                            msg.setMessageState(4);

                            // The same broadcast lets the screen redraw the message in its failed
                            // state.
                            Intent messageIntent = new Intent(BaseApplication.XMPP_UP_MESSAGE_ACTION);
                            messageIntent.putExtra("key", key);
                            BaseApplication.mBaseApplication.sendBroadcast(messageIntent);
                        }


                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error.toString());

                        // Network and HTTP errors are treated like a server rejection: state 4.
                        msg.setMessageState(4);

                        // 刷新聊天数据
                        Intent messageIntent = new Intent(BaseApplication.XMPP_UP_MESSAGE_ACTION);
                        messageIntent.putExtra("key", key);
                        BaseApplication.mBaseApplication.sendBroadcast(messageIntent);
                    }
                });

        // The request runs asynchronously, so this method returns before the message state
        // changes.
        BaseApplication.getQueue().add(request);
    }


    /**
     * Called only after a red packet send succeeds; never on failure.
     */
    public interface HongBaoListener {
        void success();
    }


    /**
     * 1、发送红包
     * 2、发送成功后保存消息，在屏幕上显示
     * 3、根据发送结果来刷新界面
     */
    public static void sendRedBag(final Message msg, final HongBaoListener l) {

        // The recipient comes from msg.getKey(), not from the user or group id used by
        // sendMessage.
        VolleyUtils.jsonObject(
                "http://203.0.113.10/redBag/sendRedBag?type=" + msg.getType() + "&from="
                        + Global.getId() + "&to=" + msg.getKey() + "&redBagNum=" + msg.getRedBagNum()
                        + "&money=" + msg.getMoney() + "&content=" + URLEncoder.encode(msg.getContent()),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, response.toString());

                        HongBaoResult result = GsonUtil.fromjson(response.toString(), HongBaoResult.class);

                        String code = result.getResult();

                        if ("000000".equals(code)) {
                            //把数据保存到数据库，以后作为历史聊天记录使用
                            mOneFridenMessages = BaseApplication.getOneFridenMessages(msg.getKey());
                            msg.setInOrOut("OUT");
                            msg.setMessageState(5);
                            msg.setMsgTime(DateUtil.now_yyyy_MM_dd_HH_mm_ss());
                            // Keeps the id the server assigned to the red packet.
                            msg.setHongbaoId(result.getContent().getId());
                            // Group red packet types store the sender's own id as user id,
                            // matching how prepareMessage treats group messages.
                            if ("redBagGroupMsg".equals(msg.getType()) || "redBagGroupRandomMsg".equals(msg.getType())) {
                                msg.setUserid(Global.getId());
                            }
                            mOneFridenMessages.MessageList.add(msg);
                            BaseApplication.dbHelper.saveChatMsg(msg);
                            Intent messageIntent = new Intent(BaseApplication.XMPP_UP_MESSAGE_ACTION);
                            messageIntent.putExtra("key", msg.getKey());
                            BaseApplication.mBaseApplication.sendBroadcast(messageIntent);
                            // The listener is optional; passing null skips the callback.
                            if (l != null) {
                                l.success();
                            }
                        } else {
                            // On failure the result code goes to the main-thread handler, and the
                            // message is neither added to the list nor saved.
                            BaseApplication.sendResultToMainThreadHandler(result.getResult());
                        }
                    }
                }
        );
    }

}
