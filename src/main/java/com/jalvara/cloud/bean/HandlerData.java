/*
 * Groups four TextView references so they can be passed together as one object.
 */
package com.jalvara.cloud.bean;

import android.widget.TextView;

public class HandlerData {
    public TextView time1;
    public TextView time2;
    public TextView time3;
    public TextView time4;
}
