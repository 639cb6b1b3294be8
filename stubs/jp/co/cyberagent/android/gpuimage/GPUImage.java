/*
 * Stand-in for GPUImage 1.4.0's GPUImage (jp.co.cyberagent.android.gpuimage). The served library
 * renders through OpenGL ES and EGL, which Robolectric lacks, so this one draws with a Canvas:
 * the image, then what the filter draws over it.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class GPUImage {
    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        filter.onInit();
        filter.onInitialized();
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        filter.draw(new Canvas(result));
        return result;
    }
}
