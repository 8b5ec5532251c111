/*
 * Crops and recolours bitmaps. Most methods only choose a size and corner radii for clip, which
 * paints that shape and then the image only where the shape is; the border is stroked onto a
 * circle crop, and the grey copy is a full-size filtered redraw.
 */
package ir.velvotia.karinautils.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * Shapes for downloaded images. Each method returns a new bitmap, transparent outside the shape.
 */
public class ImageTools {

    public static Bitmap getElipseImage(Bitmap bmp) {
        // Radii of half each side make an oval touching all four edges.
        return clip(bmp, bmp.getWidth(), bmp.getHeight(), bmp.getWidth() / 2f, bmp.getHeight() / 2f);
    }

    public static Bitmap getWallRoundedImage(Bitmap bmp) {
        // Half the shorter side: a 200 x 100 image gets radius 50, a pill with round ends.
        float radius = Math.min(bmp.getWidth(), bmp.getHeight()) / 2f;
        return clip(bmp, bmp.getWidth(), bmp.getHeight(), radius, radius);
    }

    public static Bitmap getFullyCircledImage(Bitmap bmp) {
        // A 200 x 100 image gives a 100 x 100 output; clip draws it at x = -50, keeping the middle
        // square.
        int diameter = Math.min(bmp.getWidth(), bmp.getHeight());
        return clip(bmp, diameter, diameter, diameter / 2f, diameter / 2f);
    }

    public static Bitmap getFullyCircledImageWithWhiteBorder(Bitmap bmp) {
        Bitmap output = getFullyCircledImage(bmp);
        float diameter = output.getWidth();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // A twentieth of the diameter, at least 2 px: a diameter of 100 gives 5, one of 30 gives
        // 2.
        paint.setStrokeWidth(Math.max(2, diameter / 20));
        // Pulling the radius in by half the stroke, to 47.5 for diameter 100 and width 5, keeps
        // the whole ring inside the bitmap.
        new Canvas(output).drawCircle(diameter / 2, diameter / 2, (diameter - paint.getStrokeWidth()) / 2, paint);
        return output;
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bmp, int pixels) {
        return clip(bmp, bmp.getWidth(), bmp.getHeight(), pixels, pixels);
    }

    public static Bitmap getMonoChromeImage(Bitmap bmp) {
        Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(output).drawBitmap(bmp, 0, 0, paint);
        return output;
    }

    /**
     * Draws bmp centred in a width x height bitmap, inside a rectangle with corners of the given
     * radii (half the sides give an oval).
     */
    private static Bitmap clip(Bitmap bmp, int width, int height, float radiusX, float radiusY) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radiusX, radiusY, paint);
        // SRC_IN keeps the image only where the shape was drawn, scaled by its alpha, so edges
        // stay smooth and the rest stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, (width - bmp.getWidth()) / 2f, (height - bmp.getHeight()) / 2f, paint);
        return output;
    }
}
