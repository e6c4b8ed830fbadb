/*
 * Plain holder for one turntable dot's center, color and radius.
 */
package com.evrovan.clean.robot;

public class OrbitDot {

        public float x;
        public float y;
        public int color;
        public float radius;
}
