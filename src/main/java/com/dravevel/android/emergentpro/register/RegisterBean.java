/*
 * Three-level region tree: a top-level entry holds its cities, each city holds its districts, and
 * every level carries a name and a region code through plain accessors. The nested classes are
 * static, so each level can be created on its own, without an enclosing instance, as a
 * reflection-based parser needs.
 */
package com.dravevel.android.emergentpro.register;

import java.util.List;

/**
 * 省、市、区三级地区（来自assets的china.txt）：name名称，region地区编码，child下一级（没有下级时为null）
 */
public class RegisterBean {
    private String name;
    private String region;
    /**
     * Walk the tree as getChild() of the top entry, then getChild() of each city, checking each
     * list for null before iterating.
     */
    private List<ChildBeanX> child;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public List<ChildBeanX> getChild() {
        return child;
    }

    public void setChild(List<ChildBeanX> child) {
        this.child = child;
    }

    /**
     * 市
     */
    public static class ChildBeanX {
        private String name;
        private String region;
        private List<ChildBean> child;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public List<ChildBean> getChild() {
            return child;
        }

        public void setChild(List<ChildBean> child) {
            this.child = child;
        }

        /**
         * 区县
         */
        public static class ChildBean {
            /**
             * Leaf level: it has no child list, so the tree is exactly three levels deep.
             */
            private String name;
            private String region;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getRegion() {
                return region;
            }

            public void setRegion(String region) {
                this.region = region;
            }
        }
    }
}
