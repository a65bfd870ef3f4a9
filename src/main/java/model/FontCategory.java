package model;

/**
 * One downloaded font as FontManager lists it: its file name, preview image, path on disk and
 * display name.
 */
public class FontCategory {
    private String fontFile;
    private String image;
    private String filePath;
    private String name;

    public String getFontFile() {
        return fontFile;
    }

    public void setFontFile(String fontFile) {
        this.fontFile = fontFile;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
