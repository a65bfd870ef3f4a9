package dalledex.natureblend.multiple.photo.blender.Utils.blendvalkoBG;

/**
 * One shape in the shape panels: the drawable that shows it and masks the layer.
 */
public class ShapeItem {
    public int drawableId;

    public ShapeItem(int drawableId) {
        this.drawableId = drawableId;
    }
}
