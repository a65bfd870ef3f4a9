// A plain stand-in for EasyImage's ChooserType (pl.aprilapps:easyimage), which the registry does not serve.
package pl.aprilapps.easyphotopicker;

public enum ChooserType {
    CAMERA_AND_DOCUMENTS,
    CAMERA_AND_GALLERY
}
