/*
 * Renders one row of a group activity ranking: rank number, nickname, an avatar loaded from a
 * fixed host joined with the icon path, a sign-in line, and an activity line. Ranks 1, 2 and 3
 * each get their own color for both the rank and the activity value. Other ranks get black rank
 * text and a green value. The sign-in line shows the streak with its number in orange, or a masked
 * user code when there is no streak.
 */
package com.jalvara.cloud.holder;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.GroupActiveRankBean;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.StringUtils;
import com.jalvara.cloud.utils.UIUtils;

/**
 * 群组活跃度排行HOLDER
 */

public class GroupActiveRank_Holder extends BaseHolder<GroupActiveRankBean.ResultActiveItem>{

    private TextView txtView_rank;
    private TextView txtView_name;
    private TextView txtView_signin;
    private TextView txtView_active;
    private ImageView imgView_head;


    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_groupactiverank);
        txtView_rank = (TextView) view.findViewById(R.id.txtView_rank);
        txtView_name = (TextView) view.findViewById(R.id.txtView_name);
        txtView_signin = (TextView) view.findViewById(R.id.txtView_signin);
        txtView_active = (TextView) view.findViewById(R.id.txtView_active);
        imgView_head = (ImageView) view.findViewById(R.id.imgView_head);
        return view;
    }

    @Override
    public void refreshView() {
        int activeColor;
        // rankValue is a string and is parsed as an int up to three times below, so it must hold
        // an integer or parseInt throws NumberFormatException.
        txtView_rank.setText(getData().getRankValue());
        txtView_name.setText(getData().getNickname());
        // The icon field is appended to the host string with no separator added between them.
        ImageUtils.load(imgView_head, "http://203.0.113.10" + getData().getIcon());
        // activeColor is set in every branch and is used later for the activity value; for
        // example, rank "2" gives orange for both the rank text and the value.
        if(Integer.parseInt(getData().getRankValue())==1){
            txtView_rank.setTextColor(Color.rgb(237, 217, 83));
            activeColor = Color.rgb(237, 217, 83);
        }else if(Integer.parseInt(getData().getRankValue())==2){
            txtView_rank.setTextColor(UIUtils.getColor(R.color.orange));
            activeColor = UIUtils.getColor(R.color.orange);
        }else if(Integer.parseInt(getData().getRankValue())==3){
            txtView_rank.setTextColor(Color.rgb(207, 103, 123));
            activeColor = Color.rgb(207, 103, 123);
        }else{
            // Ranks outside 1 to 3 get a black rank but a green activity value.
            txtView_rank.setTextColor(Color.BLACK);
            activeColor = Color.rgb(136, 199, 84);
        }

        // 初始化连续签到文件内容, 当获取不到内容的时候, 使用手机号来代替使用手机号时, 手机中间4位使用*来掩盖
        String signValue = getData().getSignValue();
        // With no sign-in value, the user code is shown instead, with its middle four characters
        // masked.
        if(StringUtils.isEmpty(signValue)) {
            String mobilephone = getData().getUsercode();
            if (StringUtils.isEmpty(mobilephone)) {
                // When the user code is also empty, a fixed placeholder of twelve characters is
                // used, and it passes through the masking below.
                mobilephone = "1***********";
            }
            if (mobilephone.length() >= 11) {
                // Characters 3 to 6 are replaced with four asterisks; for example, "13812345678"
                // becomes "138" + "****" + "5678". Codes shorter than 11 characters are shown
                // unmasked.
                mobilephone = mobilephone.substring(0, 3) + "****" + mobilephone.substring(7);
            }
            txtView_signin.setText(mobilephone);
        } else {
            signValue = "连续签到" + getData().getSignValue() + "天";
            // The prefix "连续签到" is 4 characters and the suffix "天" is 1, so the span from 4 to
            // length-1 covers only the number. For example, value "12" gives "连续签到12天" of length 7
            // and colors positions 4 to 5.
            SpannableString signSpan = new SpannableString(signValue);
            //只对数字进行单独着色
            signSpan.setSpan(new ForegroundColorSpan(UIUtils.getColor(R.color.orange)), 4, signValue.length()-1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtView_signin.setText(signSpan);
        }

        // 初始化活跃度信息
        ColorStateList colorStateList = ColorStateList.valueOf(activeColor);
        // The value part of this text is styled below with the color chosen from the rank.
        String activeValue = "活跃度 " + getData().getActiveValue();
        SpannableStringBuilder activeBuilder = new SpannableStringBuilder(activeValue);
        // "活跃度 " is 4 characters, so the span starts at the value. Size 40
        // is in pixels. EXCLUSIVE_INCLUSIVE means text appended at the end also takes this style.
        activeBuilder.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 40, colorStateList, null), 4,
                activeValue.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        txtView_active.setText(activeBuilder);
    }

}
