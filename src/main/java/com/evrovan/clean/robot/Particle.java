/*
 * Plain mutable holder for one particle's position, motion, look and visibility, whose
 * package-private fields the owning views read and write directly. glow and shrinkRate default to
 * 1 and visible to true; identity returns its argument unchanged.
 */
package com.evrovan.clean.robot;

/**
 * One moving dot of the galaxy background or of the widget. Positions are in view pixels and
 * angles in degrees; alpha is 0.5–0.9 for the galaxy and 0–255 for the widget.
 */
public class Particle {

    /**
     * Both views pick any of these colors.
     */
    static final int[] COLORS = new int[] { 0xFFFFFFFF, 0xFF2596FF, 0xFFFFC601, 0xFF07D174, 0xFF3981FF };

    float x;
    float y;
    /**
     * The galaxy star's start point.
     */
    float centerX;
    float centerY;
    /**
     * The widget particle's start point.
     */
    float baseX;
    float baseY;
    float distance;
    float startDistance;
    float travel;
    float angle;
    float speed;
    int color;
    float radius;
    float baseRadius;
    float alpha;
    float glow = 1;
    float shrinkRate = 1;
    boolean visible = true;
    boolean cycled;

    public float identity(float input) {
        return input;
    }
}
