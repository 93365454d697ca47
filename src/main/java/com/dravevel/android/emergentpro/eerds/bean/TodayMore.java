/*
 * Bean that groups the scenic spots of one level: the count of spots, the level key, and a nested
 * Child for each spot with its name, resource code and people figure.
 */
package com.dravevel.android.emergentpro.eerds.bean;

import java.util.List;

/**
 * 一个等级（5A、4A…非A）的景区今日人数：mSize景区数，mType等级（viewType_16…viewType_00），mChildList各景区
 */
public class TodayMore {
    /**
     * mSize is stored apart from mChildList, and nothing here keeps the two in step.
     */
    private String mSize;
    private String mType;
    private List<Child> mChildList;

    public String getmSize() {
        return mSize;
    }

    public void setmSize(String mSize) {
        this.mSize = mSize;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public List<Child> getmChildList() {
        return mChildList;
    }

    public void setmChildList(List<Child> mChildList) {
        this.mChildList = mChildList;
    }

    /**
     * 一个景区：num为"实时人数/最大承载量"
     */
    public static class Child {
        private String name;
        private String resourcecode;
        /**
         * Both figures share one string, for example "1200/5000" for 1200 people now and a
         * capacity of 5000.
         */
        private String num;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getResourcecode() {
            return resourcecode;
        }

        public void setResourcecode(String resourcecode) {
            this.resourcecode = resourcecode;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }
}
