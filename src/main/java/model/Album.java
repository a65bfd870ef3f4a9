package model;

import java.util.ArrayList;

/**
 * One image folder of the device: its path, name, the paths of its images and their count.
 */
public class Album {
    private String folderPath;
    private String folderName;
    private ArrayList<String> imagePaths = new ArrayList<>();
    private int imageCount = 0;

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void addImagePath(String imagePath) {
        imagePaths.add(imagePath);
    }

    public int getImageCount() {
        return imageCount;
    }

    public void incrementImageCount() {
        imageCount++;
    }

    // The folder's first image stands for it in the folder list.
    public String getCoverPath() {
        return imagePaths.isEmpty() ? null : imagePaths.get(0);
    }
}
