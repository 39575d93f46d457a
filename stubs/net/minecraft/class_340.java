// Stand-in for Minecraft 1.21.1's DebugHud (class_340): whether the F3 screen shows.
package net.minecraft;

public class class_340 {

    private boolean field_45988;

    public boolean method_53536() {
        return field_45988;
    }

    public void toggleDebugHud() {
        field_45988 = !field_45988;
    }
}
