/*
 * The message list is created empty at construction, so it is never null unless the public field
 * is reassigned.
 */
package com.jalvara.cloud.bean;

import java.util.ArrayList;
import java.util.List;

public class OneFridenMessages {

    public List<Message> MessageList = new ArrayList<>();

}
