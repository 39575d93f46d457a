// Stand-in for Minecraft 1.21.1's DrawContext (class_332): records what a frame draws.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

public class class_332 {

    public final List<String> drawn = new ArrayList<>();

    public void method_25291(class_2960 texture, int x, int y, int z, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        drawn.add(String.format("%s at %d,%d %dx%d alpha %.2f", texture, x, y, width, height, RenderSystem.getShaderColor()[3]));
    }
}
