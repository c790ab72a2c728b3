/*
 * Draws and measures text from one horizontal strip image of glyphs. The constructor sorts the
 * glyph codes ascending and reorders the per-glyph offset and advance arrays to match, so
 * findIndex can binary-search for a character's position. measureWidth and drawText walk a string
 * the same way: they skip a backslash together with the character after it, and ignore characters
 * that have no glyph. drawText clips to one glyph cell at a time and draws the whole strip shifted
 * left, so only that glyph shows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    private Image image;
    public int lineHeight;
    private int spacing;
    private short[] charCodes;
    /**
     * Left edge of each glyph inside the strip image, kept at the same index as its code in
     * charCodes.
     */
    private short[] xOffsets;
    /**
     * Width of each glyph in pixels; spacing is added after each one.
     */
    private byte[] advances;
    private int maxLetterAdvance;
    private int maxDigitAdvance;

    public BitmapFont(Image image, short[] charCodes,
                      short[] xOffsets, byte[] advances,
                      int spacing, boolean ordered) {
        this.image = image;
        this.lineHeight = image.getHeight();
        this.spacing = spacing;
        this.charCodes = charCodes;
        this.xOffsets = xOffsets;
        this.advances = advances;
        this.maxLetterAdvance = 0;
        this.maxDigitAdvance = 0;
        // The caller's arrays are stored by reference, so the sort and the permutation below
        // rewrite them in place. sorted[i] holds the old index of the code now at i; with codes
        // {66, 65} it is {1, 0}.
        short[] sorted = sortByValue(charCodes, true);
        int i = sorted.length;
        short[] offTemp = new short[i];
        byte[] advTemp = new byte[i];
        // The loop reads from these copies while it writes the live arrays, so no value is
        // overwritten before it is moved.
        System.arraycopy(xOffsets, 0, offTemp, 0, i);
        System.arraycopy(advances, 0, advTemp, 0, i);

        while(--i >= 0) {
            this.xOffsets[i] = offTemp[sorted[i]];
            this.advances[i] = advTemp[sorted[i]];
        }

        // Digits and all other glyphs keep separate maxima of their advances.
        for(i = this.charCodes.length; --i >= 0; ) {
            byte adv = this.advances[i];
            short code = this.charCodes[i];
            if(code >= '0' && code <= '9') {
                if(adv > this.maxDigitAdvance) {
                    this.maxDigitAdvance = adv;
                }
            } else if(adv > this.maxLetterAdvance) {
                this.maxLetterAdvance = adv;
            }
        }

    }

    /**
     * Binary search over the ascending codes: returns the index of key, or ~insertionPoint (always
     * negative) when key is absent; for {32, 65, 66} and key 67 it yields ~3 = -4.
     */
    private static int findIndex(short[] codes, short key) {
        int low = 0;
        int high = codes.length - 1;

        while(low <= high) {
            int mid = (low + high) >>> 1;
            short midVal = codes[mid];
            if(midVal < key) {
                low = mid + 1;
            } else {
                // Reached only when midVal >= key, so this test means equality.
                if(midVal <= key) {
                    return mid;
                }
                high = mid - 1;
            }
        }

        return ~low;
    }

    // Sorts the array ascending in place and returns the original index of each sorted element.
    private static short[] sortByValue(short[] array, boolean descending) {
        int n = array.length;
        short[] indices = new short[n];

        int i;
        for(i = n; --i >= 0; ) {
            indices[i] = (short)i;
        }

        for(i = 0; i < n - 1; ++i) {
            int extremum = i;

            int j;
            for(j = i + 1; j < n; ++j) {
                if(array[j] < array[extremum]) {
                    extremum = j;
                }
            }

            j = array[extremum];
            array[extremum] = array[i];
            array[i] = (short)j;
            j = indices[extremum];
            indices[extremum] = indices[i];
            indices[i] = (short)j;
        }

        return indices;
    }

    public final int measureWidth(String text) {
        int len = text.length();
        int width = 0;
        int i = 0;

        while(true) {
            // Each counted glyph added its advance plus spacing, so one trailing spacing is
            // removed; an empty string returns -spacing. Example: advances 5 and 6 with spacing 1
            // give (5+1)+(6+1)-1 = 12.
            if(len-- <= 0) {
                return width - this.spacing;
            }

            short ch = (short)text.charAt(i++);
            // A backslash and the character after it take no width; at the end of the string the
            // extra decrement can push len below zero, which still ends the loop.
            if(ch == '\\') {
                i++;
                --len;
            } else {
                int idx = findIndex(this.charCodes, ch);
                if(idx >= 0) {
                    width += this.advances[idx] + this.spacing;
                }
            }
        }
    }

    public final int drawText(Graphics g, int x, int y, String text) {
        int len = text.length();
        int clipY = g.getClipY();
        int clipH = g.getClipHeight();
        int clipX = g.getClipX();
        int clipW = g.getClipWidth();
        int i = 0;

        while(len-- > 0) {
            short ch = (short)text.charAt(i++);
            if(ch == '\\') {
                i++;
                --len;
            } else {
                int idx = findIndex(this.charCodes, ch);
                if(idx >= 0) {
                    byte adv = this.advances[idx];
                    // Spaces (code 32) advance the pen without drawing.
                    if(ch != 32) {
                        Image img = this.image;
                        short xOff = this.xOffsets[idx];
                        // The clip is one glyph cell wide, and the strip is drawn at x - xOff with
                        // left/top anchors, so the glyph's left edge lands at x.
                        g.setClip(x, y, adv, this.lineHeight);
                        g.drawImage(img, x - xOff, y, 4 | 16);
                    }

                    x += adv + this.spacing;
                }
            }
        }

        // Restores the caller's clip saved above; the returned x includes the trailing spacing,
        // unlike measureWidth.
        g.setClip(clipX, clipY, clipW, clipH);
        return x;
    }
}
