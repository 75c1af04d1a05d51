/*
 * Category name with its option strings; setItem stores the caller's list and getItem returns that
 * same list, so changes a caller makes to it show here.
 */
package com.lanmerio.adviser.pubArticle.bean;

import java.util.List;

/**
 * 配置里带选项数组的分类（优惠限制、礼包内容）
 */
public class CateWithArrray {
    private String name;
    private List<String> item;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getItem() {
        return item;
    }

    public void setItem(List<String> item) {
        this.item = item;
    }
}
