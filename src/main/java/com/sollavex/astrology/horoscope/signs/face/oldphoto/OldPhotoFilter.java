/*
 * Builds a two-texture GPUImage fragment shader. It multiplies the photo by an aging mask, then
 * blends between a grey version and the colored product by the intensity value. The constructor
 * only stores intensity. onInit looks up the shader's old uniform and onInitialized pushes the
 * stored value, while setIntensity updates both the stored value and the uniform.
 */
package com.sollavex.astrology.horoscope.signs.face.oldphoto;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * <p>Description: 老照片滤镜，叠加蒙版后按强度在灰度与原色之间混合</p>
 */
public class OldPhotoFilter extends GPUImageTwoInputFilter {

    /**
     * Location of the old uniform in the linked program; it stays 0 until onInit runs.
     */
    private int oldUniformLocation;
    /**
     * Blend factor for mix(grey, color, old): 1.0 keeps the masked colors, 0.0 gives full
     * greyscale, and 0.8 keeps 80% of the color.
     */
    private float intensity;

    public OldPhotoFilter(float intensity) {
        // Mask texels whose red channel is exactly 0, such as the transparent area around a placed
        // mask, are replaced with white, so base times overlay leaves those pixels unchanged
        // before the grey blend.
        super("" +
                "varying highp vec2 textureCoordinate;\n" +
                " varying highp vec2 textureCoordinate2;\n" +
                "\n" +
                "uniform mediump float old;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform sampler2D inputImageTexture2;\n" +
                " const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     mediump vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                " if(overlay.r == 0.0){overlay = vec4(1.0,1.0,1.0,1.0);} \n" +
                "     mediump vec4 other = base * overlay;\n" +
                "    lowp float luminance = dot(other.rgb, luminanceWeighting);\n" +
                "    lowp vec3 greyScaleColor = vec3(luminance);\n" +
                "    gl_FragColor = vec4(mix(greyScaleColor, other.rgb, old), other.w);\n" +
                " }");
        this.intensity = intensity;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Must follow super.onInit(), which builds the program that getProgram() returns.
        oldUniformLocation = GLES20.glGetUniformLocation(getProgram(), "old");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the stored intensity again each time onInitialized() runs, so a value set before the
        // location was known still reaches the shader.
        setIntensity(intensity);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(oldUniformLocation, intensity);
    }
}
