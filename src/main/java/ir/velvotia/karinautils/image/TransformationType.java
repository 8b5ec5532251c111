/*
 * Selects which ImageTools transform loadWithTransformation applies to a fetched bitmap.
 */
package ir.velvotia.karinautils.image;

public enum  TransformationType {
    ELIPSE_IMAGE,
    WALL_ROUNDED_IMAGE,
    FULLY_CIRCLED_IMAGE,
    MONO_CHROME_IMAGE,
    ROUNHDED_CORNER_IMAGE
}
