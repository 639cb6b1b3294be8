/*
 * Stand-in for GPUImage 1.4.0's GPUImageFilter (jp.co.cyberagent.android.gpuimage): there is no
 * GL program, so the shader text and uniform values go nowhere and getProgram is 0.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Canvas;

public class GPUImageFilter {
    public GPUImageFilter() {
    }

    public GPUImageFilter(String fragmentShader) {
    }

    public void onInit() {
    }

    public void onInitialized() {
    }

    public int getProgram() {
        return 0;
    }

    protected void setFloat(int location, float floatValue) {
    }

    /** Draws the filter's effect over the image on the canvas; the plain filter adds nothing. */
    void draw(Canvas canvas) {
    }
}
