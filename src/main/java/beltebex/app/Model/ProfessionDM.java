package beltebex.app.Model;

/**
 * One of a provider's professions, filled field by field with the setters.
 */
public class ProfessionDM {

    private int id;
    private String name;
    /**
     * A bare file name, joined onto the upload path by the adapter.
     */
    private String image;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
