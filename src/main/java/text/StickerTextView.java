package text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import dalledex.natureblend.multiple.photo.blender.Utils.activity.MainEditActivity;

/**
 * A text placed on the editor canvas. Touching it selects it for the text tools (a dashed frame
 * shows) and drags it; bold, italic, shadow and outline are kept on top of the chosen font.
 */
public class StickerTextView extends TextView implements View.OnTouchListener {
    private Typeface baseTypeface = Typeface.DEFAULT;
    private boolean bold;
    private boolean italic;
    private boolean outline;
    private float lastRawX;
    private float lastRawY;

    public StickerTextView(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                select();
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setX(getX() + event.getRawX() - lastRawX);
                setY(getY() + event.getRawY() - lastRawY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            default:
                return true;
        }
    }

    // Makes this the text that the editor's tools act on, taking the frame off the one before.
    private void select() {
        StickerTextView previous = MainEditActivity.currentTextView;
        if (previous != null && previous != this) {
            previous.setBackground(null);
        }
        MainEditActivity.currentTextView = this;
        MainEditActivity.isTextSelected = true;
        GradientDrawable frame = new GradientDrawable();
        float density = getResources().getDisplayMetrics().density;
        frame.setStroke((int) (2 * density), Color.WHITE, 6 * density, 4 * density);
        setBackground(frame);
    }

    /**
     * Takes the given text out of selection: its frame goes, and it is no longer the text the
     * tools act on.
     */
    public void clearSelection(StickerTextView view) {
        view.setBackground(null);
        if (MainEditActivity.currentTextView == view) {
            MainEditActivity.currentTextView = null;
            MainEditActivity.isTextSelected = false;
        }
    }

    public void setTypefaceN(Typeface typeface) {
        baseTypeface = typeface;
        applyStyle();
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        applyStyle();
    }

    public void setItalicValue(boolean italic) {
        this.italic = italic;
        applyStyle();
    }

    private void applyStyle() {
        int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        setTypeface(Typeface.create(baseTypeface, style), style);
    }

    public void applyShadow(float radius, float dx, float dy, int color) {
        setShadowLayer(radius, dx, dy, color);
    }

    public void setoutline(boolean outline) {
        this.outline = outline;
        invalidate();
    }

    /**
     * With outline on, the text's strokes are drawn first in a contrasting colour, then the text
     * itself over them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (outline && getLayout() != null) {
            TextPaint paint = getPaint();
            int color = getCurrentTextColor();
            boolean light = Color.red(color) + Color.green(color) + Color.blue(color) > 382;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(getTextSize() / 8f);
            paint.setColor(light ? Color.BLACK : Color.WHITE);
            canvas.save();
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            getLayout().draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
        super.onDraw(canvas);
    }
}
