/*
 * Carries one subscription plan's display text, benefit lists and prices as a plain bean with no
 * Room or Firestore annotations. Prices, order and user count are all strings. The no-argument
 * constructor leaves every field null, both lists included.
 */
package com.lorsalor.patient.models;

import java.util.ArrayList;

public class PlanSubscription {
    private String plan_id;
    private String plan_title;
    private String plan_subTitle;

    private String plan_name;
    /**
     * The getters return the list object itself, so a caller that adds to it also changes this
     * plan's list. The setters store the list they are given in the same way.
     */
    private ArrayList<String> plan_benefits;
    private ArrayList<String> plan_other_benefits;
    private String plan_discount_price;
    private String plan_price;
    /**
     * Because order is a String, it compares as text, so "10" sorts before "2" unless it is parsed
     * to a number.
     */
    private String order;
    private String total_users;

    private String annual_subscription;

    /**
     * No field gets a default, so reading a list before it is set returns null, not an empty list.
     */
    public PlanSubscription() {
    }

    public String getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }

    public String getPlan_title() {
        return plan_title;
    }

    public void setPlan_title(String plan_title) {
        this.plan_title = plan_title;
    }

    public String getPlan_subTitle() {
        return plan_subTitle;
    }

    public void setPlan_subTitle(String plan_subTitle) {
        this.plan_subTitle = plan_subTitle;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public ArrayList<String> getPlan_benefits() {
        return plan_benefits;
    }

    public void setPlan_benefits(ArrayList<String> plan_benefits) {
        this.plan_benefits = plan_benefits;
    }

    public ArrayList<String> getPlan_other_benefits() {
        return plan_other_benefits;
    }

    public void setPlan_other_benefits(ArrayList<String> plan_other_benefits) {
        this.plan_other_benefits = plan_other_benefits;
    }

    public String getPlan_discount_price() {
        return plan_discount_price;
    }

    public void setPlan_discount_price(String plan_discount_price) {
        this.plan_discount_price = plan_discount_price;
    }

    public String getPlan_price() {
        return plan_price;
    }

    public void setPlan_price(String plan_price) {
        this.plan_price = plan_price;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getTotal_users() {
        return total_users;
    }

    public void setTotal_users(String total_users) {
        this.total_users = total_users;
    }

    public String getAnnual_subscription() {
        return annual_subscription;
    }

    public void setAnnual_subscription(String annual_subscription) {
        this.annual_subscription = annual_subscription;
    }
}
