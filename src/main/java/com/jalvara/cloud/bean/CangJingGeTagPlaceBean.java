package com.jalvara.cloud.bean;

import java.util.List;

/**
 * Two plain String lists; each stays null until filled in.
 */
public class CangJingGeTagPlaceBean {



    public List<String> province;

    public List<String> hotTag;

}
