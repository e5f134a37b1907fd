/*
 * Builds and shows modal prompt dialogs through static methods, keeping the most recently created
 * AlertDialog in one static field that showBuilder, showVerticalBuilder, getAlertDialog and
 * dismiss all share. The two shorter showBuilder overloads pass null listeners on to the
 * four-argument one, which fills the window with R.layout.login_remind and wires its confirm and
 * cancel views. showVerticalBuilder instead builds a vertical stack of text rows separated by thin
 * gray lines, pairing each text with the listener at the same index. Every show call overwrites
 * the shared field, so dismiss and getAlertDialog only ever act on the latest dialog.
 */
package com.jalvara.cloud.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvara.cloud.R;

/**
 * 描述:提示的Dialog的工具类
 * 
 */
public class DialogUtils {
    
    /**
     * Row width and height in dp; they are converted to pixels with DensityUtil.dip2px before use.
     */
    private static final int TEXTVIEW_WIDTH = 280;
    private static final int TEXTVIEW_HEIGHT = 50;
    /**
     * Divider height goes straight to setHeight, so it is one raw pixel rather than one dp.
     */
    private static final int LINE_HEIGHT = 1;
    /**
     * The most recently shown dialog. Each show call replaces it and dismiss sets it back to null,
     * so getAlertDialog can return null.
     */
    private static AlertDialog ad;
    
    /**
     * 显示
     * @param context context
     * @param remind 需要显示的remind
     */
    public static void showBuilder(Context context, String remind) {
        showBuilder(context, remind, null, null);
    }
    /**
     * 显示
     * @param context context
     * @param remind 需要显示的remind
     * @param onclick 点击事件
     */
    public static void showBuilder(Context context, String remind,                            
                                   View.OnClickListener onclick) {
        showBuilder(context, remind, onclick, null);
    }

    /**
     * 显示
     * @param context context
     * @param remind 需要显示的remind
     * @param onclick 点击事件
     * @param cancelClick 取消点击事件
     */
    public static void showBuilder(Context context, String remind,
                                   View.OnClickListener onclick,
                                   View.OnClickListener cancelClick) {
        ad = new AlertDialog.Builder(context).create();
        // The dialog is shown first and its window content is replaced afterwards. The ids looked
        // up below must exist in R.layout.login_remind, or findViewById returns null and the calls
        // on those views fail.
        ad.show();
        ad.setCancelable(false);
        Window window = ad.getWindow();
        window.setContentView(R.layout.login_remind);

        TextView ensure = (TextView) window.findViewById(R.id.ensure);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        TextView login_remind = (TextView) window.findViewById(R.id.login_remind);
        login_remind.setText(remind);
        // A null onclick leaves confirm without a listener. Because the dialog is not cancelable,
        // the one-argument overload can then be closed only through cancel.
        ensure.setOnClickListener(onclick);
        // Without a caller-supplied cancel listener, cancel falls back to dismiss, which closes
        // whatever dialog the shared field holds at click time.
        if (cancelClick != null) {
            cancel.setOnClickListener(cancelClick);
        }else {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * 返回AlertDialog对象
     * @return AlertDialog对象
     */
    public static AlertDialog getAlertDialog() {
        return ad;
    }

    /**
     * 当Dialog显示的时候进行隐藏
     */
    public static void dismiss() {
        // The field is cleared only when a showing dialog is dismissed; a dialog that is no longer
        // showing stays referenced.
        if (ad != null && ad.isShowing()) {
            ad.dismiss();
            ad = null;
        }
    }

    /**
     * 显示竖着的Dialog
     * @param context context
     * @param texts 文字
     * @param listeners 点击事件
     */
    public static void showVerticalBuilder(Context context,String[] texts,View.OnClickListener... listeners) {
        ad = new AlertDialog.Builder(context).create();
        ad.show();
        Window window = ad.getWindow();
        LinearLayout ll = new LinearLayout(context);
        // Alpha 0 makes the container fully transparent, so only the white rows and gray lines are
        // visible.
        ll.setBackgroundColor(0x00FFFFFF);
        ll.setOrientation(LinearLayout.VERTICAL);
        window.setContentView(ll);
        for (int i = 0; i < texts.length; i++) {
            // A divider goes before every row except the first, so n texts produce n-1 lines.
            if (i != 0) {
                View line = createLine(context);
                ll.addView(line);
            }
            TextView textView = createTextView(context,texts[i]);
            // Listeners are matched to texts by index. Texts beyond the listener count get no
            // click handler, and extra listeners are ignored.
            if (listeners != null && i < listeners.length) {
                textView.setOnClickListener(listeners[i]);
            }
            ll.addView(textView);
        }
    }

    /**
     * 创建TextView
     *
     * @param context
     * @param text
     * @return
     */
    private static TextView createTextView(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setBackgroundColor(Color.WHITE);
        tv.setWidth(DensityUtil.dip2px(context, TEXTVIEW_WIDTH));
        tv.setHeight(DensityUtil.dip2px(context, TEXTVIEW_HEIGHT));
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * 创建直线
     *
     * @param context Context
     * @return View
     */
    private static View createLine(Context context) {
        TextView tv = new TextView(context);
        tv.setWidth(DensityUtil.dip2px(context, TEXTVIEW_WIDTH));
        tv.setHeight(LINE_HEIGHT);
        tv.setBackgroundColor(Color.GRAY);
        return tv;
    }
}
