package model;

import org.json.JSONObject;

/**
 * The newest version as the update document tells it: {"latestVersion": "1.1", "latestVersionCode": 2}.
 */
public class UpdateInfo {

    private final JSONObject document;
    private String versionName;
    private Integer versionCode;

    public UpdateInfo(JSONObject document) {
        this.document = document;
    }

    /** Reads the version name and code from the document; a missing one stays null. */
    public void load() {
        versionName = document.optString("latestVersion", null);
        versionCode = document.has("latestVersionCode") ? document.optInt("latestVersionCode", 0) : null;
    }

    /** Whether the loaded version has a name and a positive code. */
    public boolean validate() {
        return versionName != null && !versionName.isEmpty() && versionCode != null && versionCode > 0;
    }

    public String getVersionName() {
        return versionName;
    }

    public Integer getVersionCode() {
        return versionCode;
    }
}
