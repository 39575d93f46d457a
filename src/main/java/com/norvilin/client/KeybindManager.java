/*
 * Applies server-granted permissions for the F1, F3 and F5 keys and turns F4 presses into a shader
 * reload. updateKeybindStatus stores the flags, and onClientTick reverts disallowed state on every
 * tick. onKeyInput only sets forceReload, which onRenderFramePre consumes at the start of a later
 * frame.
 */
package com.norvilin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_5498;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class KeybindManager {

    public static boolean allowF1 = true;
    public static boolean allowF3 = true;
    public static boolean allowF5 = true;

    public static boolean forceReload = false;

    /**
     * Names match case-insensitively; any other name leaves every flag unchanged.
     */
    public static void updateKeybindStatus(String keyName, boolean allowed) {
        if (keyName.equalsIgnoreCase("F1")) {
            allowF1 = allowed;
        } else if (keyName.equalsIgnoreCase("F3")) {
            allowF3 = allowed;
        } else if (keyName.equalsIgnoreCase("F5")) {
            allowF5 = allowed;
        }
    }

    public static void onClientTick(class_310 mc) {
        if (mc.field_1724 == null) return;

        // While F1 is disallowed, the flag is forced back to false on each tick, so any change to
        // it is undone by the next tick.
        if (!allowF1 && mc.field_1690.field_1842) {
            mc.field_1690.field_1842 = false;
        }

        // While F5 is disallowed, the value is reset to class_5498.field_26664 on each tick unless
        // method_31034 holds for the current one.
        if (!allowF5 && !mc.field_1690.method_31044().method_31034()) {
            mc.field_1690.method_31043(class_5498.field_26664);
        }
    }

    public static void onKeyInput(int key, int action) {
        if (key == GLFW.GLFW_KEY_F4) {
            // Key repeats count as presses, but they only set the same flag again; no reload
            // happens here.
            if (action == GLFW.GLFW_PRESS || action == GLFW.GLFW_REPEAT) {
                class_310 mc = class_310.method_1551();
                if (mc.field_1724 == null || mc.field_1773 == null) return;

                if (ShaderManager.hasActiveEffects()) {
                    forceReload = true;
                }
            }
        }
    }

    public static void onRenderFramePre() {
        // forceReload stays set while no effect is active, so the reload runs on the first frame
        // after an effect becomes active.
        if (forceReload) {
            if (ShaderManager.hasActiveEffects()) {
                forceReload = false;
                class_310 mc = class_310.method_1551();
                if (mc.field_1773 != null) {
                    mc.field_1773.method_3207();
                }
                ShaderManager.triggerReload();
            }
        }
    }
}
