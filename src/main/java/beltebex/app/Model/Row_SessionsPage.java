/*
 * Serializable data holder for one session-page row: an int id and eight string fields, all filled
 * by the constructor and exposed through getters and setters. Serializable lets a row be put into
 * an Intent or Bundle as one value.
 */
package beltebex.app.Model;

import java.io.Serializable;

public class Row_SessionsPage implements Serializable {



    private int id;
    private String name;
    private String name_last;
    private String icon;
    /**
     * Kept as text, as is order_total, so any caller needing a number must parse it.
     */
    private String rate;
    private String order_total;
    private String jop;
    private String order_id;

    /**
     * Accessors for isRescheduled sit above the field's declaration; Java allows members in any
     * order.
     */
    public String getIsRescheduled() {
        return isRescheduled;
    }

    public void setIsRescheduled(String isRescheduled) {
        this.isRescheduled = isRescheduled;
    }

    private String isRescheduled;



    /**
     * Eight of the nine parameters are Strings, so swapping two arguments still compiles and
     * silently stores values in the wrong fields; keep the call order exactly as declared.
     */
    public Row_SessionsPage(int id, String name, String name_last, String icon, String rate, String order_total, String jop, String order_id,String isRescheduled) {

        this.id = id;
        this.name = name;
        this.name_last = name_last;
        this.icon = icon;
        this.rate = rate;
        this.order_total = order_total;
        this.order_total = order_total;
        this.jop = jop;
        this.order_id = order_id;
        this.isRescheduled=isRescheduled;

    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getOrder_total() {
        return order_total;
    }

    public void setOrder_total(String order_total) {
        this.order_total = order_total;
    }

    public String getJop() {
        return jop;
    }

    public void setJop(String jop) {
        this.jop = jop;
    }

    public String getName_last() {
        return name_last;
    }

    public void setName_last(String name_last) {
        this.name_last = name_last;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
