// Stand-in for Minecraft 1.19.2's Quaternion: a rotation, kept as its axis and degrees.
package com.mojang.math;

public record Quaternion(String axis, float degrees) {
    public String toString() {
        return "rotate(" + axis + ", " + degrees + ")";
    }
}
