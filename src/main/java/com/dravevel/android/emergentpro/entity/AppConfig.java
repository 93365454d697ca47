/*
 * Plain holder for one home-screen module entry, with all four values kept as text and set through
 * accessors.
 */
package com.dravevel.android.emergentpro.entity;

/**
 * 首页的一个功能模块：name名称，code模块编码，path图标地址，sort排序
 */
public class AppConfig {
    private String name;
    private String code;
    private String path;
    /**
     * Kept as a String, so if entries are compared as text, "10" sorts before "9".
     */
    private String sort;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
