/*
 * Pairs a name and an id with a selection flag that starts as false.
 */
package com.jalvara.cloud.bean;

public class SelectBean {


    public String name;

    public String id;

    public boolean isSelected;

}
