/*
 * Keeps the frames of one loaded picture and picks which one to show by elapsed wall-clock time.
 * Frames arrive through addFrame, each with its own delay. Callers poll updateAnimation to move
 * the current index, and getCurrentTexture reads that frame's location. Width and height are one
 * pair for all frames and each addFrame overwrites them. close releases each frame's texture and
 * empties the list.
 */
package com.norvilin.client.image;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1043;
import net.minecraft.class_2960;

public class AnimatedTexture {
    
    public static class Frame {
        public final class_2960 location;
        public final class_1043 texture;
        public final int delayMs;

        public Frame(class_2960 location, class_1043 texture, int delayMs) {
            this.location = location;
            this.texture = texture;
            this.delayMs = delayMs;
        }
    }

    private final List<Frame> frames = new ArrayList<>();
    private int width, height;
    private int currentFrameIndex = 0;
    /**
     * Zero means the animation has not started, so the first updateAnimation call with two or more
     * frames only records the time.
     */
    private long lastFrameTime = 0;

    public AnimatedTexture(String fileName) {
    }

    public void addFrame(class_2960 location, class_1043 texture, int delayMs, int w, int h) {
        frames.add(new Frame(location, texture, delayMs));
        this.width = w;
        this.height = h;
    }

    public void updateAnimation() {
        if (frames.size() <= 1) return;

        long currentTime = System.currentTimeMillis();
        if (lastFrameTime == 0) lastFrameTime = currentTime;

        Frame currentFrame = frames.get(currentFrameIndex);
        // Advances at most one frame per call: with a 100 ms delay, a switch at 1000 and a poll at
        // 1350, one step is taken and timing restarts from 1350.
        if (currentTime - lastFrameTime >= currentFrame.delayMs) {
            lastFrameTime = currentTime;
            currentFrameIndex = (currentFrameIndex + 1) % frames.size();
        }
    }

    public class_2960 getCurrentTexture() {
        if (frames.isEmpty()) return null;
        return frames.get(currentFrameIndex).location;
    }

    public boolean isReady() { return !frames.isEmpty(); }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    
    public List<Frame> getFrames() { return frames; }

    public void close() {
        for (Frame frame : frames) {
            frame.texture.close();
        }
        frames.clear();
    }
}
