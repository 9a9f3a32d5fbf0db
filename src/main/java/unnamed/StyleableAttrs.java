/*
 * Holds seven fixed integer arrays of 3, 4, 4, 1, 7, 2 and 14 values. Taken in the order button,
 * view, text, progress, frame, image, toggle, they form one unbroken ascending run from 2130771968
 * to 2130772002, with no gaps or repeats across the 35 values.
 */
package unnamed;

public final class StyleableAttrs
{
    public static final int[] buttonAttrs = {
        2130771968, 2130771969, 2130771970
    };
    public static final int[] frameAttrs = {
        2130771993, 2130771994, 2130771995, 2130771996
    };
    public static final int[] imageAttrs = {
        2130771997, 2130771998, 2130771999, 2130772000
    };
    public static final int[] progressAttrs = {
        2130771992
    };
    public static final int[] textAttrs = {
        2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991
    };
    public static final int[] toggleAttrs = {
        2130772001, 2130772002
    };
    public static final int[] viewAttrs = {
        2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 
        2130771981, 2130771982, 2130771983, 2130771984
    };

}
