// Stand-in for Minecraft 1.21.1's GameRenderer (class_757): loads, keeps and drops the post chain.
package net.minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_757 {

    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private static final class_5944 POSITION_TEX_COLOR = new class_5944();

    private class_279 postProcessor;

    /** As the game does, a chain that fails to load is logged and leaves no chain. */
    public void method_3168(class_2960 id) {
        postProcessor = null;
        try {
            postProcessor = new class_279(id);
        } catch (Exception e) {
            LOGGER.warn("Failed to load shader: {}", id, e);
        }
    }

    public class_279 method_3183() {
        return postProcessor;
    }

    public void method_3207() {
        // The dropped chain is not closed, unlike the game.
        postProcessor = null;
    }

    public static class_5944 method_34543() {
        return POSITION_TEX_COLOR;
    }
}
