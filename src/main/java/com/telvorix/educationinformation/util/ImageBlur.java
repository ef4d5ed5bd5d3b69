/*
 * Blurs a bitmap with a stack blur. A horizontal pass averages each row into separate red, green
 * and blue arrays. A vertical pass then averages those columns and writes the result back, keeping
 * each pixel's original alpha. Each pass slides a window of 2*radius+1 pixels whose weights rise
 * linearly towards the centre. It updates running sums at each step instead of re-adding the
 * window. Positions past an edge repeat the nearest edge pixel, and the work is done on a copy of
 * src.
 */
package com.telvorix.educationinformation.util;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageBlur {

    public static Bitmap blur(Context context,Bitmap src,int radius){
        // 得到需要模糊的图片
        Bitmap bitmap = src.copy(src.getConfig(), true);
        // A radius below 1 yields null, so callers must check the result.
        if (radius < 1) {
            return (null);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Pixels arrive as packed ARGB ints, row by row, so pixel (x, y) sits at index y*w + x.
        int[] _pixelsArray = new int[w * h];
        bitmap.getPixels(_pixelsArray, 0, w, 0, 0, w, h);
        int wm = w - 1;
        int hm = h - 1;
        int _arrayMax = w * h;
        // _cRed, _cGreen and _cBlue hold the horizontal pass result per pixel and feed the
        // vertical pass.
        int _q, _cRed[] = new int[_arrayMax], _cGreen[] = new int[_arrayMax], _cBlue[] = new int[_arrayMax];
        // _r caches clamped edge indices. The first pass fills it per column on row 0 and reuses
        // it for every row. The second pass overwrites it per row on column 0 with row offsets, so
        // it is sized max(w, h).
        int _r[] = new int[Math.max(w, h)];
        int _a;
        int _cOffset = 0;
        // The weights maxRadius - |i| sum to (radius+1)^2, which is what this squared shift
        // equals. For example, radius 2 gives weights 1,2,3,2,1 summing to 9. The largest weighted
        // sum, 255*9 = 2295, fits inside the 256*9 table.
        int _dv[] = new int[256 * ((radius * 2 + 1 + 1) >> 1) * ((radius * 2 + 1 + 1) >> 1)];
        for (_q = 0; _q < _dv.length; _q++) {
            // _dv turns a weighted sum into its average by lookup; with divisor 4, _dv[50] is 12.
            _dv[_q] = _q / (((radius * 2 + 1 + 1) >> 1) * ((radius * 2 + 1 + 1) >> 1));
        }
        // Circular stack of the RGB values currently inside the window, one slot per window
        // position.
        int[][] matrix = new int[radius * 2 + 1][3];
        int[] _matrix;
        int maxRadius = radius + 1;
        int _r1 = 0, _r2, _gsum, _bsum, _rsum, _routsum, _goutsum, _boutsum;
        int _rinsum, _ginsum, _binsum;
        for (int y = 0; y < h; y++) {
            _rinsum = _ginsum = _binsum = _routsum = _goutsum = _boutsum = _rsum = _gsum = _bsum = 0;
            for (int i = -radius; i <= radius; i++) {
                // Builds the window for x = 0. Offsets left of the row clamp to column 0 and
                // offsets right of it clamp to wm.
                _a = _pixelsArray[(_cOffset + Math.min(wm, Math.max(i, 0)))];
                _matrix = matrix[i + radius];
                _matrix[0] = (_a & 0xff0000) >> 16;
                _matrix[1] = (_a & 0x00ff00) >> 8;
                _matrix[2] = (_a & 0x0000ff);
                _q = maxRadius - Math.abs(i);
                _rsum += _matrix[0] * _q;
                _gsum += _matrix[1] * _q;
                _bsum += _matrix[2] * _q;
                // Moving right adds one weight to every pixel right of the centre and removes one
                // from the centre and the left side. That is why the sum later gains the in-sums
                // and loses the out-sums.
                if (i > 0) {
                    _rinsum += _matrix[0];
                    _ginsum += _matrix[1];
                    _binsum += _matrix[2];
                } else {
                    _routsum += _matrix[0];
                    _goutsum += _matrix[1];
                    _boutsum += _matrix[2];
                }
            }
            int _stackpointer = radius;
            for (int x = 0; x < w; x++) {
                // Worked example with radius 1 (weights 1,2,1, divisor 4) on red values 10,20,30.
                // At x = 0 the window sees 10,10,20, so sum = 10+20+20 = 50, outsum = 20 and insum
                // = 20, and the output is _dv[50] = 12.
                _cRed[_cOffset] = _dv[_rsum];
                _cGreen[_cOffset] = _dv[_gsum];
                _cBlue[_cOffset] = _dv[_bsum];
                _rsum -= _routsum;
                _gsum -= _goutsum;
                _bsum -= _boutsum;
                // The slot at stackpointer - radius holds the leftmost pixel, which leaves the
                // window. It is dropped from the out-sums and its slot is reused for the new
                // rightmost pixel. In the example, sum becomes 30 and outsum 10.
                _matrix = matrix[((_stackpointer - radius) + (radius * 2 + 1)) % (radius * 2 + 1)];
                _routsum -= _matrix[0];
                _goutsum -= _matrix[1];
                _boutsum -= _matrix[2];
                if (y == 0) {
                    // Column of the pixel entering on the right, clamped to wm. It is computed
                    // only on row 0 because it is the same for every row.
                    _r[x] = Math.min(x + radius + 1, wm);
                }
                _a = _pixelsArray[(_r1 + _r[x])];
                _matrix[0] = (_a & 0xff0000) >> 16;
                _matrix[1] = (_a & 0x00ff00) >> 8;
                _matrix[2] = (_a & 0x0000ff);
                _rinsum += _matrix[0];
                _ginsum += _matrix[1];
                _binsum += _matrix[2];
                // In the example, the new pixel 30 lifts insum to 50 and sum to 80, which is the
                // weighted 10+40+30 for x = 1.
                _rsum += _rinsum;
                _gsum += _ginsum;
                _bsum += _binsum;
                _stackpointer = (_stackpointer + 1) % (radius * 2 + 1);
                // The slot now at the centre moves from the in-sums to the out-sums; in the
                // example outsum becomes 30 and insum 30.
                _matrix = matrix[(_stackpointer % (radius * 2 + 1))];
                _routsum += _matrix[0];
                _goutsum += _matrix[1];
                _boutsum += _matrix[2];
                _rinsum -= _matrix[0];
                _ginsum -= _matrix[1];
                _binsum -= _matrix[2];
                _cOffset++;
            }
            // _r1 becomes the start index of the next row.
            _r1 += w;
        }
        // Vertical pass: the same scheme runs down each column, reading the horizontal results.
        for (int x = 0; x < w; x++) {
            _rinsum = _ginsum = _binsum = _routsum = _goutsum = _boutsum = _rsum = _gsum = _bsum = 0;
            _r1 = -radius * w;
            for (int i = -radius; i <= radius; i++) {
                // Rows above the top use row 0. Because _r1 stops growing once i reaches hm, rows
                // below the bottom use row hm.
                _cOffset = Math.max(0, _r1) + x;
                _matrix = matrix[i + radius];
                _matrix[0] = _cRed[_cOffset];
                _matrix[1] = _cGreen[_cOffset];
                _matrix[2] = _cBlue[_cOffset];
                _q = maxRadius - Math.abs(i);
                _rsum += _cRed[_cOffset] * _q;
                _gsum += _cGreen[_cOffset] * _q;
                _bsum += _cBlue[_cOffset] * _q;
                if (i > 0) {
                    _rinsum += _matrix[0];
                    _ginsum += _matrix[1];
                    _binsum += _matrix[2];
                } else {
                    _routsum += _matrix[0];
                    _goutsum += _matrix[1];
                    _boutsum += _matrix[2];
                }
                if (i < hm) {
                    _r1 += w;
                }
            }
            int _stackpointer = radius;
            _cOffset = x;
            for (int y = 0; y < h; y++) {
                // Keeps the pixel's alpha and replaces its RGB with the column average.
                _pixelsArray[_cOffset] = (_pixelsArray[_cOffset] & 0xff000000) | (_dv[_rsum] << 16) | (_dv[_gsum] << 8) | _dv[_bsum];
                _rsum -= _routsum;
                _gsum -= _goutsum;
                _bsum -= _boutsum;
                _matrix = matrix[((_stackpointer - radius) + (radius * 2 + 1)) % (radius * 2 + 1)];
                _routsum -= _matrix[0];
                _goutsum -= _matrix[1];
                _boutsum -= _matrix[2];
                if (x == 0) {
                    // Row offset of the pixel entering at the bottom, clamped to the last row. It
                    // is filled on column 0 and reused for later columns.
                    _r[y] = Math.min(y + maxRadius, hm) * w;
                }
                _r2 = x + _r[y];
                _matrix[0] = _cRed[_r2];
                _matrix[1] = _cGreen[_r2];
                _matrix[2] = _cBlue[_r2];
                _rinsum += _matrix[0];
                _ginsum += _matrix[1];
                _binsum += _matrix[2];
                _rsum += _rinsum;
                _gsum += _ginsum;
                _bsum += _binsum;
                _stackpointer = (_stackpointer + 1) % (radius * 2 + 1);
                _matrix = matrix[_stackpointer];
                _routsum += _matrix[0];
                _goutsum += _matrix[1];
                _boutsum += _matrix[2];
                _rinsum -= _matrix[0];
                _ginsum -= _matrix[1];
                _binsum -= _matrix[2];
                _cOffset += w;
            }
        }
        // Writes the blurred pixels into the mutable copy, which is returned; src keeps its
        // pixels.
        bitmap.setPixels(_pixelsArray, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
