package model;

/**
 * One background image of the blend screens; the favourites tables store it with its name as id,
 * imageUrl as url and locked as isads.
 */
public class ImageEntry {
    private String id;
    private String name;
    private String imageUrl;
    private String thumbUrl;
    private String category;
    private Long locked = 0L;
    private int likeCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Long getLocked() {
        return locked;
    }

    public void setLocked(Long locked) {
        this.locked = locked;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
