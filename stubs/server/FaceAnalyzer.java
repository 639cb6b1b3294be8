/*
 * Stand-in for the face analysis behind the Face++ and Tencent AI face APIs (used by FacePlusServer
 * and TencentAiServer). A plain stand-in: the face is the box of the pixels that differ from the
 * picture's border colour (a blank or one-colour picture has none), the eyes and the mouth are the
 * darkness centres of fixed parts of that box, the other landmarks follow from those, and every
 * attribute is computed from averages of regions of the box and a hash of its pixels. The same
 * picture always gives the same face; likeness compares small grey thumbnails and colours.
 */
package server;

import java.awt.image.BufferedImage;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * find samples the picture on a grid with one cell every max(1, longest side / 320) pixels. It
 * marks cells whose colour differs from the border average by more than 48, and bounds them by the
 * first and last rows and columns holding enough marked cells. describe then fills a Face from
 * that box. faceppLandmarks and tencentShape turn its anchors into point layouts through Geometry,
 * and similarity compares its signature, mean colour and aspect. Every score is a formula over
 * grey averages of fixed fractions of the box, plus jitter keyed to a hash of the thumbnail and
 * mean colour. So the same pixels always give the same values.
 */
final class FaceAnalyzer {

    /** One face found in a picture; public coordinates are pixels of the original picture. */
    static final class Face {
        String token;
        int imageWidth, imageHeight;
        int left, top, width, height;
        double[] signature;
        double meanR, meanG, meanB, lum, aspect;
        double masculinity, age, femaleScore, maleScore, smile;
        double health, stain, acne, darkCircle, quality;
        double[] emotion;
        String ethnicity;
        double pitch, yaw, roll;
        // anchors in picture pixels
        private double boxX, boxY, boxW, boxH, eyeLX, eyeLY, eyeRX, eyeRY, mouthX, mouthY;
    }

    static final String[] EMOTIONS = {"anger", "disgust", "fear", "happiness", "neutral", "sadness", "surprise"};

    private final int step, gw, gh;
    private final int[] rgb;
    private final double[] grey;
    private final boolean[] fg;
    private int x0, y0, x1, y1;
    private long hash;

    private FaceAnalyzer(BufferedImage img) {
        step = Math.max(1, Math.max(img.getWidth(), img.getHeight()) / 320);
        gw = Math.max(1, img.getWidth() / step);
        gh = Math.max(1, img.getHeight() / step);
        rgb = new int[gw * gh];
        grey = new double[gw * gh];
        fg = new boolean[gw * gh];
        for (int y = 0; y < gh; y++) {
            for (int x = 0; x < gw; x++) {
                int c = img.getRGB(x * step, y * step);
                rgb[y * gw + x] = c;
                grey[y * gw + x] = 0.299 * r(c) + 0.587 * g(c) + 0.114 * b(c);
            }
        }
    }

    /** The largest face of the picture, or null when the picture shows nothing but its background. */
    static Face find(BufferedImage img) {
        FaceAnalyzer a = new FaceAnalyzer(img);
        if (!a.locate()) {
            return null;
        }
        return a.describe(img.getWidth(), img.getHeight());
    }

    /** Names a picture by its pixels. */
    static String imageId(BufferedImage img) {
        FaceAnalyzer a = new FaceAnalyzer(img);
        return md5(a.rgb, a.gw, a.gh, 0, 0, a.step);
    }

    /** Likeness of two faces, 0 to 100: shape of the grey thumbnails, colour and proportions. */
    static double similarity(Face a, Face b) {
        double na = norm(a.signature), nb = norm(b.signature);
        double corr;
        if (na == 0 || nb == 0) {
            corr = na == nb ? 1 : 0;
        } else {
            double dot = 0;
            for (int i = 0; i < a.signature.length; i++) {
                dot += a.signature[i] * b.signature[i];
            }
            corr = dot / (na * nb);
        }
        double colour = Math.sqrt(sq(a.meanR - b.meanR) + sq(a.meanG - b.meanG) + sq(a.meanB - b.meanB)) / 441.68;
        double aspect = Math.min(1, Math.abs(Math.log(a.aspect / b.aspect)));
        return round(100 * (0.55 * (1 + corr) / 2 + 0.3 * (1 - colour) + 0.15 * (1 - aspect)), 3);
    }

    // Finds the box of the pixels that stand out from the border colour.
    private boolean locate() {
        double br = 0, bg = 0, bb = 0;
        int n = 0;
        for (int y = 0; y < gh; y++) {
            for (int x = 0; x < gw; x++) {
                if (x == 0 || y == 0 || x == gw - 1 || y == gh - 1) {
                    int c = rgb[y * gw + x];
                    br += r(c); bg += g(c); bb += b(c);
                    n++;
                }
            }
        }
        br /= n; bg /= n; bb /= n;
        int[] rows = new int[gh], cols = new int[gw];
        int total = 0;
        for (int i = 0; i < rgb.length; i++) {
            int c = rgb[i];
            if (Math.abs(r(c) - br) + Math.abs(g(c) - bg) + Math.abs(b(c) - bb) > 48) {
                fg[i] = true;
                rows[i / gw]++;
                cols[i % gw]++;
                total++;
            }
        }
        // Any shape that stands out from the border counts as a face: an object on a plain ground
        // gives a face here, where the Face++ and Tencent detectors would report none.
        if (total < Math.max(4, rgb.length / 500)) {
            return false;
        }
        // All marked cells share one box, so two people side by side come back as one wide face;
        // Face++ and Tencent return a separate rectangle for each face they find.
        x0 = first(cols, Math.max(1, gh / 50));
        x1 = last(cols, Math.max(1, gh / 50));
        y0 = first(rows, Math.max(1, gw / 50));
        y1 = last(rows, Math.max(1, gw / 50));
        return x0 >= 0 && y0 >= 0 && x1 - x0 >= 2 && y1 - y0 >= 2;
    }

    private Face describe(int imageWidth, int imageHeight) {
        Face f = new Face();
        int bw = x1 - x0 + 1, bh = y1 - y0 + 1;
        f.imageWidth = imageWidth;
        f.imageHeight = imageHeight;
        f.left = x0 * step;
        f.top = y0 * step;
        f.width = Math.min(bw * step, imageWidth - f.left);
        f.height = Math.min(bh * step, imageHeight - f.top);
        f.aspect = (double) bw / bh;

        // 16x16 grey thumbnail: the likeness signature, and an 8x8 average hash for the variations
        double[] thumb = new double[256];
        int[] count = new int[256];
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                int i = ((y - y0) * 16 / bh) * 16 + (x - x0) * 16 / bw;
                thumb[i] += grey[y * gw + x];
                count[i]++;
            }
        }
        double mean = 0;
        for (int i = 0; i < 256; i++) {
            thumb[i] = count[i] == 0 ? 0 : thumb[i] / count[i];
            mean += thumb[i] / 256;
        }
        f.signature = new double[256];
        for (int i = 0; i < 256; i++) {
            f.signature[i] = thumb[i] - mean;
        }
        for (int i = 0; i < 64; i++) {
            int tx = (i % 8) * 2, ty = (i / 8) * 2;
            double cell = (thumb[ty * 16 + tx] + thumb[ty * 16 + tx + 1] + thumb[ty * 16 + 16 + tx] + thumb[ty * 16 + 17 + tx]) / 4;
            hash = (hash << 1) | (cell > mean ? 1 : 0);
        }

        // colour and texture of the face itself
        int nf = 0;
        double texture = 0, grad = 0;
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                int i = y * gw + x;
                if (x < x1) {
                    grad += Math.abs(grey[i] - grey[i + 1]);
                    if (fg[i] && fg[i + 1]) {
                        texture += Math.abs(grey[i] - grey[i + 1]);
                    }
                }
                if (fg[i]) {
                    f.meanR += r(rgb[i]); f.meanG += g(rgb[i]); f.meanB += b(rgb[i]);
                    nf++;
                }
            }
        }
        f.meanR /= nf; f.meanG /= nf; f.meanB /= nf;
        f.lum = 0.299 * f.meanR + 0.587 * f.meanG + 0.114 * f.meanB;
        texture /= nf;
        grad /= bw * bh;
        hash ^= (long) f.meanR << 40 ^ (long) f.meanG << 20 ^ (long) f.meanB;
        double stains = 0, reds = 0;
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                int i = y * gw + x;
                if (fg[i]) {
                    if (grey[i] < f.lum - 40) stains++;
                    if (r(rgb[i]) - g(rgb[i]) > 60 && r(rgb[i]) > 120 && f.meanR - f.meanG < 60) reds++;
                }
            }
        }
        double symmetry = 0;
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                symmetry += Math.abs(grey[y * gw + x] - grey[y * gw + (x1 - (x - x0))]);
            }
        }
        symmetry = clamp(1 - symmetry / (bw * bh) / 64, 0, 1);

        // anchors: eyes and mouth are where their parts of the box are darkest
        double[] eyeL = darkest(0.12, 0.46, 0.22, 0.52);
        double[] eyeR = darkest(0.54, 0.88, 0.22, 0.52);
        double[] mouth = darkest(0.28, 0.72, 0.66, 0.88);
        f.boxX = px(x0); f.boxY = px(y0); f.boxW = bw * step; f.boxH = bh * step;
        f.eyeLX = px(eyeL[0]); f.eyeLY = px(eyeL[1]);
        f.eyeRX = px(eyeR[0]); f.eyeRY = px(eyeR[1]);
        f.mouthX = px(mouth[0]); f.mouthY = px(mouth[1]);

        double lumUpper = regionLum(0, 1, 0, 0.33), lumMiddle = regionLum(0, 1, 0.33, 0.66), lumLower = regionLum(0, 1, 0.66, 1);
        double lumMouth = regionLum(0.28, 0.72, 0.66, 0.88);
        double lumUnderEyes = (regionLum(0.15, 0.45, 0.52, 0.6) + regionLum(0.55, 0.85, 0.52, 0.6)) / 2;
        double lumCheeks = (regionLum(0.1, 0.35, 0.6, 0.75) + regionLum(0.65, 0.9, 0.6, 0.75)) / 2;
        double eyeContrast = (regionSpread(0.12, 0.46, 0.22, 0.52) + regionSpread(0.54, 0.88, 0.22, 0.52)) / 2;

        f.masculinity = clamp(50 + 1.5 * (lumMiddle - lumLower) + 80 * (f.aspect - 0.8) + jitter(1, 16), 0, 100);
        f.age = clamp(Math.round(16 + 1.5 * texture + 0.1 * grad + 0.1 * Math.abs(lumUpper - lumLower) + jitter(2, 8) + 8), 1, 90);
        double beauty = 48 + 40 * symmetry - 0.8 * texture;
        f.femaleScore = round(clamp(beauty + jitter(3, 4) + (f.masculinity < 50 ? 3 : -3), 1, 99.9), 3);
        f.maleScore = round(clamp(beauty + jitter(4, 4) + (f.masculinity >= 50 ? 3 : -3), 1, 99.9), 3);
        f.smile = round(clamp(50 + 1.2 * (lumMouth - f.lum) + jitter(5, 8), 0, 100), 3);
        f.stain = round(clamp(100 * stains / nf * 2 + jitter(6, 3) + 3, 0, 100), 3);
        f.acne = round(clamp(100 * reds / nf * 2 + jitter(7, 3) + 3, 0, 100), 3);
        f.darkCircle = round(clamp(1.5 * (lumCheeks - lumUnderEyes) + jitter(8, 4) + 6, 0, 100), 3);
        f.health = round(clamp(92 - 2.5 * texture - f.stain * 0.3 - f.acne * 0.3 + jitter(9, 5), 0, 100), 3);
        f.quality = round(clamp(30 + 2.5 * grad + 0.3 * eyeContrast + jitter(10, 5), 0, 100), 3);

        double[] e = {
                clamp((f.meanR - f.meanG) * 0.4 - 8, 0, 100),
                clamp((f.meanG - f.meanB) * 0.3, 0, 100),
                clamp((f.lum - 150) * 0.3, 0, 100),
                clamp(f.smile - 35, 0, 100) * 1.5,
                clamp(100 - 2 * texture - Math.abs(f.smile - 50) * 1.5, 0, 100),
                clamp((lumUpper - lumLower) * 0.6, 0, 100),
                clamp(eyeContrast * 0.6 - 10, 0, 100)};
        double sum = 0;
        for (int i = 0; i < e.length; i++) {
            e[i] += 1 + jitter(11 + i, 2) + 2;
            sum += e[i];
        }
        f.emotion = new double[e.length];
        for (int i = 0; i < e.length; i++) {
            f.emotion[i] = round(100 * e[i] / sum, 3);
        }

        if (f.lum >= 170) {
            f.ethnicity = "WHITE";
        } else if (f.lum < 85) {
            f.ethnicity = "BLACK";
        } else {
            f.ethnicity = f.meanR - f.meanB > 70 ? "INDIA" : "ASIAN";
        }

        // head pose: how far the mass of the face sits off the box centre, and the slant of the eyes
        double cx = 0, cy = 0, w = 0;
        double bgLum = regionLumOf(false);
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                double m = Math.abs(grey[y * gw + x] - bgLum) + (fg[y * gw + x] ? 16 : 0);
                cx += m * x; cy += m * y; w += m;
            }
        }
        cx = w == 0 ? (x0 + x1) / 2.0 : cx / w;
        cy = w == 0 ? (y0 + y1) / 2.0 : cy / w;
        f.yaw = round(clamp((cx - (x0 + x1) / 2.0) / bw * 60, -45, 45), 4);
        f.pitch = round(clamp(((y0 + y1) / 2.0 - cy) / bh * 60, -45, 45), 4);
        f.roll = round(Math.toDegrees(Math.atan2(f.eyeRY - f.eyeLY, f.eyeRX - f.eyeLX)), 4);

        f.token = md5(rgb, x0, y0, x1, y1, step);
        return f;
    }

    /** Face++'s 83 landmark points, by the names the API gives them. */
    static Map<String, int[]> faceppLandmarks(Face f) {
        Geometry g = new Geometry(f);
        Map<String, int[]> m = new LinkedHashMap<>();
        for (int k = 1; k <= 9; k++) {
            double t = (k - 1) / 9.0 * Math.PI / 2;
            m.put("contour_left" + k, g.pt(g.cx - g.a * Math.cos(t), g.cy + g.b * Math.sin(t)));
            m.put("contour_right" + k, g.pt(g.cx + g.a * Math.cos(t), g.cy + g.b * Math.sin(t)));
        }
        m.put("contour_chin", g.pt(g.cx, g.cy + g.b));
        String[] sides = {"left", "right"};
        for (int s = 0; s < 2; s++) {
            double ex = s == 0 ? f.eyeLX : f.eyeRX, ey = s == 0 ? f.eyeLY : f.eyeRY;
            String eye = sides[s] + "_eye_";
            m.put(eye + "left_corner", g.pt(ex - g.ew, ey));
            m.put(eye + "right_corner", g.pt(ex + g.ew, ey));
            m.put(eye + "top", g.pt(ex, ey - g.eh));
            m.put(eye + "bottom", g.pt(ex, ey + g.eh));
            m.put(eye + "center", g.pt(ex, ey));
            m.put(eye + "pupil", g.pt(ex, ey));
            m.put(eye + "upper_left_quarter", g.pt(ex - g.ew / 2, ey - g.eh * 0.85));
            m.put(eye + "upper_right_quarter", g.pt(ex + g.ew / 2, ey - g.eh * 0.85));
            m.put(eye + "lower_left_quarter", g.pt(ex - g.ew / 2, ey + g.eh * 0.85));
            m.put(eye + "lower_right_quarter", g.pt(ex + g.ew / 2, ey + g.eh * 0.85));
            double by = ey - 0.1 * f.boxH, h = f.boxH;
            String brow = sides[s] + "_eyebrow_";
            m.put(brow + "left_corner", g.pt(ex - g.bw, by + 0.01 * h));
            m.put(brow + "right_corner", g.pt(ex + g.bw, by + 0.01 * h));
            m.put(brow + "upper_left_quarter", g.pt(ex - g.bw / 2, by - 0.02 * h));
            m.put(brow + "upper_middle", g.pt(ex, by - 0.025 * h));
            m.put(brow + "upper_right_quarter", g.pt(ex + g.bw / 2, by - 0.02 * h));
            m.put(brow + "lower_left_quarter", g.pt(ex - g.bw / 2, by + 0.005 * h));
            m.put(brow + "lower_middle", g.pt(ex, by));
            m.put(brow + "lower_right_quarter", g.pt(ex + g.bw / 2, by + 0.005 * h));
            double sign = s == 0 ? -1 : 1, top = g.eyeY + 0.05 * f.boxH;
            m.put("nose_contour_" + sides[s] + "1", g.pt(g.nx + sign * 0.05 * f.boxW, top));
            m.put("nose_contour_" + sides[s] + "2", g.pt(g.nx + sign * 0.065 * f.boxW, (top + g.ny) / 2));
            m.put("nose_contour_" + sides[s] + "3", g.pt(g.nx + sign * 0.05 * f.boxW, g.ny + 0.045 * f.boxH));
            m.put("nose_" + sides[s], g.pt(g.nx + sign * 0.09 * f.boxW, g.ny + 0.02 * f.boxH));
            for (int k = 1; k <= 3; k++) {
                double x = f.mouthX + sign * g.mw * k / 4, bend = 1 - (k / 4.0) * (k / 4.0);
                m.put("mouth_upper_lip_" + sides[s] + "_contour" + k, g.pt(x, f.mouthY - g.uh * bend));
                m.put("mouth_lower_lip_" + sides[s] + "_contour" + k, g.pt(x, f.mouthY + g.lh * bend));
            }
        }
        m.put("nose_tip", g.pt(g.nx, g.ny));
        m.put("nose_contour_lower_middle", g.pt(g.nx, g.ny + 0.055 * f.boxH));
        m.put("mouth_left_corner", g.pt(f.mouthX - g.mw, f.mouthY));
        m.put("mouth_right_corner", g.pt(f.mouthX + g.mw, f.mouthY));
        m.put("mouth_upper_lip_top", g.pt(f.mouthX, f.mouthY - g.uh));
        m.put("mouth_upper_lip_bottom", g.pt(f.mouthX, f.mouthY - 0.008 * f.boxH));
        m.put("mouth_lower_lip_top", g.pt(f.mouthX, f.mouthY + 0.008 * f.boxH));
        m.put("mouth_lower_lip_bottom", g.pt(f.mouthX, f.mouthY + g.lh));
        return m;
    }

    /**
     * Tencent's face_shape outlines: face_profile 21 points left to right round the chin, eyes and
     * eyebrows 8 from the outer end, mouth 22 (outer ring from the left corner round the lower lip,
     * then the inner ring), nose 13 (tip, top of the bridge, both sides, bottom).
     */
    static Map<String, List<int[]>> tencentShape(Face f) {
        Geometry g = new Geometry(f);
        Map<String, List<int[]>> m = new LinkedHashMap<>();
        List<int[]> profile = new ArrayList<>();
        for (int i = 0; i <= 20; i++) {
            double t = i / 20.0 * Math.PI;
            profile.add(g.pt(g.cx - g.a * Math.cos(t), g.cy + g.b * Math.sin(t)));
        }
        m.put("face_profile", profile);
        for (int s = 0; s < 2; s++) {
            double ex = s == 0 ? f.eyeLX : f.eyeRX, ey = s == 0 ? f.eyeLY : f.eyeRY, out = s == 0 ? 1 : -1;
            List<int[]> eye = new ArrayList<>(), brow = new ArrayList<>();
            for (int j = 0; j < 8; j++) {
                double t = Math.PI - j * Math.PI / 4;
                eye.add(g.pt(ex + out * g.ew * Math.cos(t), ey - g.eh * Math.sin(t)));
                double by = ey - 0.1 * f.boxH;
                brow.add(j <= 4 ? g.pt(ex + out * g.bw * (j / 2.0 - 1), by - 0.02 * f.boxH * Math.sin(j * Math.PI / 4))
                        : g.pt(ex + out * g.bw * (1 - (j - 4) / 2.0), by + 0.005 * f.boxH));
            }
            m.put(s == 0 ? "left_eye" : "right_eye", eye);
            m.put(s == 0 ? "left_eyebrow" : "right_eyebrow", brow);
        }
        List<int[]> mouth = new ArrayList<>();
        for (int j = 0; j < 12; j++) {
            double t = Math.PI - j * Math.PI / 6, sin = Math.sin(t);
            mouth.add(g.pt(f.mouthX + g.mw * Math.cos(t), f.mouthY + (sin >= 0 ? g.lh : g.uh) * sin));
        }
        for (int j = 0; j < 10; j++) {
            double t = Math.PI - j * Math.PI / 5;
            mouth.add(g.pt(f.mouthX + 0.8 * g.mw * Math.cos(t), f.mouthY + 0.008 * f.boxH * Math.sin(t)));
        }
        m.put("mouth", mouth);
        List<int[]> nose = new ArrayList<>();
        double top = g.eyeY + 0.03 * f.boxH;
        nose.add(g.pt(g.nx, g.ny));
        nose.add(g.pt(g.nx, top));
        for (int s = -1; s <= 1; s += 2) {
            for (int k = 1; k <= 5; k++) {
                nose.add(g.pt(g.nx + s * 0.09 * f.boxW * k / 5, top + (g.ny + 0.02 * f.boxH - top) * k / 5));
            }
        }
        nose.add(g.pt(g.nx, g.ny + 0.055 * f.boxH));
        m.put("nose", nose);
        return m;
    }

    // Sizes shared by both landmark layouts, from the face box and the anchors.
    private static final class Geometry {
        final Face f;
        final double cx, cy, a, b, eyeY, nx, ny, ew, eh, bw, mw, uh, lh;

        Geometry(Face f) {
            this.f = f;
            eyeY = (f.eyeLY + f.eyeRY) / 2;
            cx = f.boxX + f.boxW / 2;
            cy = Math.max(eyeY, f.boxY + 0.2 * f.boxH);
            a = f.boxW / 2;
            b = f.boxY + f.boxH - cy;
            nx = ((f.eyeLX + f.eyeRX) / 2 + f.mouthX) / 2;
            ny = eyeY + 0.6 * (f.mouthY - eyeY);
            ew = 0.09 * f.boxW;
            eh = 0.035 * f.boxH;
            bw = 0.13 * f.boxW;
            mw = 0.14 * f.boxW;
            uh = 0.05 * f.boxH;
            lh = 0.06 * f.boxH;
        }

        int[] pt(double x, double y) {
            return new int[]{(int) Math.round(clamp(x, 0, f.imageWidth - 1)), (int) Math.round(clamp(y, 0, f.imageHeight - 1))};
        }
    }

    // Darkness-weighted centre of a part of the box (fractions of its width and height), grid units.
    private double[] darkest(double fx0, double fx1, double fy0, double fy1) {
        int[] r = region(fx0, fx1, fy0, fy1);
        double mean = regionLum(fx0, fx1, fy0, fy1), sx = 0, sy = 0, sw = 0;
        for (int y = r[2]; y <= r[3]; y++) {
            for (int x = r[0]; x <= r[1]; x++) {
                double w = Math.max(0, mean - grey[y * gw + x]);
                sx += w * x; sy += w * y; sw += w;
            }
        }
        if (sw < 1e-6) {
            return new double[]{(r[0] + r[1]) / 2.0, (r[2] + r[3]) / 2.0};
        }
        return new double[]{sx / sw, sy / sw};
    }

    private double regionLum(double fx0, double fx1, double fy0, double fy1) {
        int[] r = region(fx0, fx1, fy0, fy1);
        double s = 0;
        for (int y = r[2]; y <= r[3]; y++) {
            for (int x = r[0]; x <= r[1]; x++) {
                s += grey[y * gw + x];
            }
        }
        return s / ((r[1] - r[0] + 1) * (r[3] - r[2] + 1));
    }

    private double regionSpread(double fx0, double fx1, double fy0, double fy1) {
        int[] r = region(fx0, fx1, fy0, fy1);
        double mean = regionLum(fx0, fx1, fy0, fy1), s = 0;
        for (int y = r[2]; y <= r[3]; y++) {
            for (int x = r[0]; x <= r[1]; x++) {
                s += Math.abs(grey[y * gw + x] - mean);
            }
        }
        return s / ((r[1] - r[0] + 1) * (r[3] - r[2] + 1));
    }

    // Mean grey of the face box's pixels that are (or are not) part of the face.
    private double regionLumOf(boolean face) {
        double s = 0;
        int n = 0;
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                if (fg[y * gw + x] == face) {
                    s += grey[y * gw + x];
                    n++;
                }
            }
        }
        return n == 0 ? lumOfBorder() : s / n;
    }

    private double lumOfBorder() {
        return (grey[0] + grey[gw - 1] + grey[(gh - 1) * gw] + grey[gh * gw - 1]) / 4;
    }

    private int[] region(double fx0, double fx1, double fy0, double fy1) {
        int bw = x1 - x0 + 1, bh = y1 - y0 + 1;
        int rx0 = x0 + (int) (fx0 * bw), ry0 = y0 + (int) (fy0 * bh);
        return new int[]{rx0, Math.max(rx0, x0 + (int) Math.ceil(fx1 * bw) - 1), ry0, Math.max(ry0, y0 + (int) Math.ceil(fy1 * bh) - 1)};
    }

    // A value in [-range, range] picked by the picture's hash, so that like pictures still differ.
    private double jitter(int salt, int range) {
        long h = (hash + salt * 0x9E3779B97F4A7C15L) * 0xBF58476D1CE4E5B9L;
        h ^= h >>> 31;
        return (int) Math.floorMod(h, 2L * range + 1) - range;
    }

    private double px(double gridCoordinate) {
        return gridCoordinate * step + step / 2.0;
    }

    private static int first(int[] counts, int min) {
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] >= min) return i;
        }
        return -1;
    }

    private static int last(int[] counts, int min) {
        for (int i = counts.length - 1; i >= 0; i--) {
            if (counts[i] >= min) return i;
        }
        return -1;
    }

    private static String md5(int[] data, int a, int b, int c, int d, int e) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            for (int v : data) {
                md.update(new byte[]{(byte) (v >> 16), (byte) (v >> 8), (byte) v});
            }
            md.update((a + "," + b + "," + c + "," + d + "," + e).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte x : md.digest()) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static double norm(double[] v) {
        double s = 0;
        for (double x : v) s += x * x;
        return Math.sqrt(s);
    }

    static double round(double v, int places) {
        double p = Math.pow(10, places);
        return Math.round(v * p) / p;
    }

    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private static double sq(double v) {
        return v * v;
    }

    private static int r(int c) {
        return (c >> 16) & 0xFF;
    }

    private static int g(int c) {
        return (c >> 8) & 0xFF;
    }

    private static int b(int c) {
        return c & 0xFF;
    }
}
