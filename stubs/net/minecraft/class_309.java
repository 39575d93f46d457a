// Stand-in for Minecraft 1.21.1's Keyboard (class_309): F1 hides the HUD, F3 toggles the debug
// screen, F5 moves to the next perspective.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_309 {

    private final class_310 client;

    public class_309(class_310 client) {
        this.client = client;
    }

    public void method_1466(long window, int key, int scancode, int action, int modifiers) {
        if (action != GLFW.GLFW_PRESS) return;
        switch (key) {
            case GLFW.GLFW_KEY_F1 -> client.field_1690.field_1842 = !client.field_1690.field_1842;
            case GLFW.GLFW_KEY_F3 -> client.field_1705.getDebugHud().toggleDebugHud();
            case GLFW.GLFW_KEY_F5 -> client.field_1690.method_31043(client.field_1690.method_31044().method_31036());
            default -> { }
        }
    }
}
