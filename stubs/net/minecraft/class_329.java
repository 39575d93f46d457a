// Stand-in for Minecraft 1.21.1's InGameHud (class_329): of the HUD, only the debug screen.
package net.minecraft;

public class class_329 {

    private final class_340 debugHud = new class_340();

    public void method_1753(class_332 context, class_9779 tickCounter) {
        if (debugHud.method_53536()) context.drawn.add("debug screen");
    }

    public class_340 getDebugHud() {
        return debugHud;
    }
}
