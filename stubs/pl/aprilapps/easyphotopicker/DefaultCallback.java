// A plain stand-in for EasyImage's DefaultCallback (pl.aprilapps:easyimage), which the registry does not serve.
package pl.aprilapps.easyphotopicker;

public abstract class DefaultCallback implements EasyImage.Callbacks {
    @Override
    public void onImagePickerError(Throwable error, MediaSource source) {
    }

    @Override
    public void onCanceled(MediaSource source) {
    }
}
