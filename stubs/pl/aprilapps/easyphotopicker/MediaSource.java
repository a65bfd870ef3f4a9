// A plain stand-in for EasyImage's MediaSource (pl.aprilapps:easyimage), which the registry does not serve.
package pl.aprilapps.easyphotopicker;

public enum MediaSource {
    GALLERY,
    DOCUMENTS,
    CAMERA_IMAGE,
    CAMERA_VIDEO,
    CHOOSER
}
