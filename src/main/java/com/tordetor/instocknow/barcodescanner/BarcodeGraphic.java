/*
 * Overlay graphic for one ML Kit barcode, drawn in green four-pixel strokes.
 */
package com.tordetor.instocknow.barcodescanner;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.mlkit.vision.barcode.Barcode;

/** Draws a detected barcode's bounding box and raw value. */
public class BarcodeGraphic extends GraphicOverlay.Graphic {
    private final Barcode barcode;
    private final Paint paint = new Paint();

    public BarcodeGraphic(GraphicOverlay overlay, Barcode barcode) {
        super(overlay);
        this.barcode = barcode;
        paint.setColor(Color.GREEN);
        // Stroke style also applies to the text, so the value is drawn outlined.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setTextSize(40);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect box = barcode.getBoundingBox();
        canvas.drawRect(box, paint);
        // The text baseline sits one text size below the box. For example, a box bottom of 200
        // with size 40 puts the baseline at 240, just under the box.
        canvas.drawText(barcode.getRawValue(), box.left, box.bottom + paint.getTextSize(), paint);
    }
}
