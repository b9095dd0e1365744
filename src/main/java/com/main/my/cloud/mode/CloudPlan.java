/*
 * Carries a list of plan entries with a separate count, as plain data whose only logic is a list
 * created on first read. Each PlansBean holds one plan's ids, language, title, three icon notes,
 * unit fields, prices, cycle and type codes. The prices are kept as strings, so any comparison or
 * arithmetic on them has to parse them first. Nothing here ties count to the size of the plan
 * list.
 */
package com.main.my.cloud.mode;

import java.util.ArrayList;
import java.util.List;

public class CloudPlan {

    private int count;
    /**
     * Null until getPlans is first called or setPlans stores a list.
     */
    private List<PlansBean> plans;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Creates and stores an empty list when none is set, so setPlans(null) followed by getPlans
     * yields a fresh empty list, not null. Callers get the stored list itself, so changes to it
     * change this plan set.
     */
    public List<PlansBean> getPlans() {
        if (plans == null) {
            plans = new ArrayList<>();
        }
        return plans;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * through getPlans.
     */
    public void setPlans(List<PlansBean> plans) {
        this.plans = plans;
    }

    /**
     * Static nested, so a plan entry can be built on its own without a CloudPlan.
     */
    public static class PlansBean {

        private int planid;
        private int discountid;
        private String lang;
        private String title;
        private String iconNote1;
        private String iconNote2;
        private String iconNote3;
        /**
         * The int unit and the string sunit are stored independently; nothing here derives one
         * from the other or keeps them consistent.
         */
        private int unit;
        private String sunit;
        /**
         * The four price fields are strings, each with a US counterpart; none is checked or parsed
         * here, so empty or null values pass through unchanged.
         */
        private String origPrice;
        private String origPriceUS;
        private String discontPrice;
        private String discontPriceUS;
        private String cycle;
        private int planType;
        private int storeType;

        /**
         * Like every string getter here, returns null when the field was never set.
         */
        public String getOrigPriceUS() {
            return origPriceUS;
        }

        public void setOrigPriceUS(String origPriceUS) {
            this.origPriceUS = origPriceUS;
        }

        public String getDiscontPriceUS() {
            return discontPriceUS;
        }

        public void setDiscontPriceUS(String discontPriceUS) {
            this.discontPriceUS = discontPriceUS;
        }

        public int getStoreType() {
            return storeType;
        }

        public void setStoreType(int storeType) {
            this.storeType = storeType;
        }

        public int getPlanid() {
            return planid;
        }

        public void setPlanid(int planid) {
            this.planid = planid;
        }

        public int getPlanType() {
            return planType;
        }

        public void setPlanType(int planType) {
            this.planType = planType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public String getIconNote1() {
            return iconNote1;
        }

        public void setIconNote1(String iconNote1) {
            this.iconNote1 = iconNote1;
        }

        public String getIconNote2() {
            return iconNote2;
        }

        public void setIconNote2(String iconNote2) {
            this.iconNote2 = iconNote2;
        }

        public String getIconNote3() {
            return iconNote3;
        }

        public void setIconNote3(String iconNote3) {
            this.iconNote3 = iconNote3;
        }

        public int getDiscountid() {
            return discountid;
        }

        public void setDiscountid(int discountid) {
            this.discountid = discountid;
        }

        public int getUnit() {
            return unit;
        }

        public void setUnit(int unit) {
            this.unit = unit;
        }

        public String getSunit() {
            return sunit;
        }

        public void setSunit(String sunit) {
            this.sunit = sunit;
        }

        public String getOrigPrice() {
            return origPrice;
        }

        public void setOrigPrice(String origPrice) {
            this.origPrice = origPrice;
        }

        public String getDiscontPrice() {
            return discontPrice;
        }

        public void setDiscontPrice(String discontPrice) {
            this.discontPrice = discontPrice;
        }

        public String getCycle() {
            return cycle;
        }

        public void setCycle(String cycle) {
            this.cycle = cycle;
        }
    }
}
