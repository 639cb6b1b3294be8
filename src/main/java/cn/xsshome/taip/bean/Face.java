package cn.xsshome.taip.bean;

import java.util.List;

/**
 * One face of a face_detectface answer: gender 0 (female) to 100 (male), age, beauty and
 * expression 0 to 100, and the outline points of face_shape.
 */
public class Face {
    public int gender;
    public int age;
    public double beauty;
    public int expression;
    public FaceShape face_shape;

    public static class FaceShape {
        public List<Point> face_profile;
        public List<Point> left_eye;
        public List<Point> right_eye;
        public List<Point> left_eyebrow;
        public List<Point> right_eyebrow;
        public List<Point> mouth;
        public List<Point> nose;
    }
}
