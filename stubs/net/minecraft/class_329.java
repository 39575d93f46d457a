// Stand-in for Minecraft 1.21.1's InGameHud (class_329): draws nothing of its own; it holds the
// debug HUD.
package net.minecraft;

public class class_329 {

    private final class_340 debugHud = new class_340();

    public void method_1753(class_332 context, class_9779 tickCounter) {
    }

    public class_340 getDebugHud() {
        return debugHud;
    }
}
