/*
 * Bean for one selectable option: display text, the value sent to the server, a selection flag and
 * a capacity.
 */
package com.dravevel.android.emergentpro.common;

/**
 * 选项：key显示的名称，value传给服务器的值，select是否选中，max景区最大承载量
 */
public class EType {
    private String key;
    private String value;
    private boolean select;
    /**
     * The capacity is held as text, so a caller must parse it before comparing numbers.
     */
    private String max;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }
}
