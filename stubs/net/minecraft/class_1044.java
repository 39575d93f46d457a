// Stand-in for Minecraft 1.21.1's AbstractTexture (class_1044); there is no GPU to release.
package net.minecraft;

public abstract class class_1044 implements AutoCloseable {

    @Override
    public void close() {
    }
}
