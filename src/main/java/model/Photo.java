package model;

/**
 * One image of a folder, as the media store describes it.
 */
public class Photo {
    private String name;
    private String path;
    private String size;

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
