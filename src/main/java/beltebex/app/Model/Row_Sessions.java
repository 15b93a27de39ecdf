package beltebex.app.Model;

/**
 * One booking row of the sessions and history lists. Every value but the order id is kept as the
 * text the server sent; nothing here parses them.
 */
public class Row_Sessions {

    /**
     * The order id.
     */
    private int id;
    private String name;
    /**
     * A bare file name, joined onto the upload path by the adapter.
     */
    private String icon;
    private String time;
    /**
     * "yyyy-MM-dd".
     */
    private String date;
    private String rate;
    private String status;
    /**
     * "0" while no provider has been chosen for the order.
     */
    private String provider_id;
    private String order_total;
    private String skills;
    private String date_schedule;
    /**
     * is_rescheduled: "1" once the booking was rescheduled, else "0".
     */
    private String rescheduleState;
    private String customer_rate;

    /**
     * Arguments in the order of the server keys order_id, provider_name, provider_img,
     * order_time, order_date, provider_rate, order_status, provider_id, order_total, skills,
     * order_date_schedule, is_rescheduled, customer_rate.
     */
    public Row_Sessions(int id, String name, String icon, String time, String date, String rate, String status, String provider_id, String order_total, String skills, String date_schedule, String rescheduleState, String customer_rate) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.time = time;
        this.date = date;
        this.rate = rate;
        this.status = status;
        this.provider_id = provider_id;
        this.order_total = order_total;
        this.skills = skills;
        this.date_schedule = date_schedule;
        this.rescheduleState = rescheduleState;
        this.customer_rate = customer_rate;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public String getRate() {
        return rate;
    }

    public String getStatus() {
        return status;
    }

    public String getProvider_id() {
        return provider_id;
    }

    public String getOrder_total() {
        return order_total;
    }

    public String getRescheduleState() {
        return rescheduleState;
    }
}
