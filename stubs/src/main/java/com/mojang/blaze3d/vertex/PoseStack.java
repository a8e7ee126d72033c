// Stand-in for Minecraft 1.19.2's PoseStack: records the scale, rotation and translation steps of
// each pose instead of multiplying matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class PoseStack {
    private final Deque<List<String>> poses = new ArrayDeque<>(List.of(new ArrayList<>()));

    // pushPose
    public void m_85836_() {
        poses.push(new ArrayList<>(poses.peek()));
    }

    // popPose
    public void m_85849_() {
        poses.pop();
    }

    // clear: whether every pushed pose was popped
    public boolean clear() {
        return poses.size() == 1;
    }

    // scale
    public void m_85841_(float x, float y, float z) {
        poses.peek().add("scale(" + x + ", " + y + ", " + z + ")");
    }

    // mulPose
    public void m_85845_(com.mojang.math.Quaternion rotation) {
        poses.peek().add(rotation.toString());
    }

    // translate
    public void m_85837_(double x, double y, double z) {
        poses.peek().add(String.format("translate(%.2f, %.2f, %.2f)", x, y, z));
    }

    public String toString() {
        return String.join(" ", poses.peek());
    }
}
