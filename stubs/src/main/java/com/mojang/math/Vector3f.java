// Stand-in for Minecraft 1.19.2's Vector3f: the unit axes that rotations turn about.
package com.mojang.math;

public class Vector3f {
    // XP, YP, ZP
    public static final Vector3f f_122223_ = new Vector3f("x");
    public static final Vector3f f_122225_ = new Vector3f("y");
    public static final Vector3f f_122227_ = new Vector3f("z");

    private final String axis;

    private Vector3f(String axis) {
        this.axis = axis;
    }

    // rotationDegrees
    public Quaternion m_122240_(float degrees) {
        return new Quaternion(axis, degrees);
    }
}
