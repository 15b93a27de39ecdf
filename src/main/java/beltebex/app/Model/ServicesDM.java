package beltebex.app.Model;

/**
 * One service applied to an order, filled field by field with the setters.
 */
public class ServicesDM {

    private String name;
    /**
     * A bare file name, joined onto the upload path by the adapter.
     */
    private String image;
    /**
     * Kept as received text; the adapter appends the currency.
     */
    private String price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
