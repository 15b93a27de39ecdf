package beltebex.app.Model;

/**
 * One chosen service with the provider's price for it. Gson serialises these fields by name.
 */
public class SubProfModel {

    private int id;
    private String name;
    /**
     * Text, since it is shown as is with setText.
     */
    private String price;

    public SubProfModel(int id, String name, String price) {
        this.id = id;
        this.name = name;
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
