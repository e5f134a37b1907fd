/*
 * Holds two plain string lists: provinces and hot tags.
 */
package com.jalvara.cloud.bean;

import java.util.List;

public class CangJingGeTagPlaceBean {



    public List<String> province;

    public List<String> hotTag;

}
