/*
 * Drives one combined post-processing chain for nine effects, each blended by a fade value sent to
 * the chain as a Fade_<name> uniform. Packets set a target of 0 or 1 and a step per tick. Each
 * client tick moves the rendered fade toward its target, and each frame start loads the chain when
 * needed and uploads the current fades. Three flags coordinate this: needsLoad asks for a load,
 * shaderActive marks the chain as in use, and loadFailed blocks retries until a new enable or
 * triggerReload clears it.
 */
package com.norvilin.client;

import com.norvilin.VisualFXPack;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_279;
import net.minecraft.class_2960;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class ShaderManager {

    private static final String MEGA_SHADER = "mega_vfx";

    private static volatile boolean needsLoad = false;
    private static volatile boolean shaderActive = false;
    private static volatile boolean loadFailed = false;

    /**
     * All three maps hold the nine keys set in the static block; onClientTick unboxes their values
     * without null checks, so every key in renderFades must also be present in the other two maps.
     */
    private static final Map<String, Float> renderFades = new HashMap<>();
    private static final Map<String, Float> targetFades = new HashMap<>();
    private static final Map<String, Float> fadeSpeeds = new HashMap<>();

    static {
        for (String e : new String[]{"rgb", "vhs", "bnw", "negative", "reversescreen", "redov", "greenov", "solidwhite", "solidblack"}) {
            renderFades.put(e, 0.0f);
            targetFades.put(e, 0.0f);
            fadeSpeeds.put(e, 1.0f);
        }
    }

    public static void handleEffectPacket(String effectName, boolean enable, int fadeTicks) {
        // fadeTicks is the fade length in ticks: 20 gives a step of 0.05, so going from 0 to 1
        // takes 20 ticks, while zero or less switches within one tick.
        float speed = fadeTicks <= 0 ? 1.0f : (1.0f / fadeTicks);

        // ClearAll fades every effect out at the given speed and does not request a load;
        // onClientTick drops the chain once all fades reach 0.
        if (effectName.equalsIgnoreCase("ClearAll")) {
            targetFades.replaceAll((k, v) -> 0.0f);
            fadeSpeeds.replaceAll((k, v) -> speed);
            return;
        }

        String part = resolveEffect(effectName);
        // Names outside the nine known effects are ignored.
        if (part == null) return;

        targetFades.put(part, enable ? 1.0f : 0.0f);
        fadeSpeeds.put(part, speed);

        // Only enabling requests a load and lifts an earlier failure; disabling just lowers the
        // target.
        if (enable) {
            needsLoad = true;
            loadFailed = false;
        }
    }

    public static void triggerReload() {
        needsLoad = true;
        loadFailed = false;
    }

    public static boolean hasActiveEffects() {
        // Reads targets, not current fades, so this turns false as soon as everything is told to
        // fade out, even while fades are still on screen.
        return targetFades.values().stream().anyMatch(v -> v > 0f);
    }

    public static void onClientTick() {
        boolean anyActive = false;
        for (String key : renderFades.keySet()) {
            float cur = renderFades.get(key);
            float target = targetFades.get(key);
            float spd = fadeSpeeds.get(key);

            // Steps are clamped at the target: 0.9 with a step of 0.25 toward 1 becomes 1.0, not
            // 1.15.
            if (cur < target) cur = Math.min(cur + spd, target);
            else if (cur > target) cur = Math.max(cur - spd, target);

            renderFades.put(key, cur);

            if (cur > 0f) anyActive = true;
        }

        // The chain is removed only after every rendered fade reaches 0, so fade-outs finish on
        // screen first. If field_1773 is null, shaderActive stays set and this is retried on the
        // next tick.
        if (!anyActive && shaderActive) {
            class_310 mc = class_310.method_1551();
            if (mc.field_1773 != null) {
                mc.field_1773.method_3207();
                shaderActive = false;
            }
        }
    }

    public static void onRenderFramePre() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1773 == null) return;

        // If the chain is gone while still marked active, the flag is cleared and a load is
        // requested again if any target is above 0.
        if (shaderActive) {
            class_279 chain = mc.field_1773.method_3183();
            if (chain != null) {
                applyUniforms(chain);
            } else {
                shaderActive = false;
                if (hasActiveEffects()) needsLoad = true;
            }
        }

        if (!needsLoad) return;

        // A failed load stays blocked until handleEffectPacket enables an effect or triggerReload
        // runs.
        if (loadFailed) return;

        // With no target above 0 there is nothing to load, so the request is dropped.
        if (!hasActiveEffects()) {
            needsLoad = false;
            return;
        }

        if (mc.field_1773.method_3183() != null) {
            // A post chain is already present; just reuse it
            needsLoad = false;
            shaderActive = true;
            applyUniforms(mc.field_1773.method_3183());
            return;
        }

        try {
            mc.field_1773.method_3168(class_2960.method_60655("norvilin", "shaders/post/mega_vfx.json"));
            // A null post chain after loading means the load failed
            class_279 chain = mc.field_1773.method_3183();
            if (chain != null) {
                shaderActive = true;
                needsLoad = false;
                applyUniforms(chain);
                VisualFXPack.LOGGER.info("VisualFXPack: Shader '{}' loaded successfully.", MEGA_SHADER);
            } else {
                VisualFXPack.LOGGER.error("VisualFXPack: Shader '{}' failed to load (post-chain is null). Will not retry until reload is triggered.", MEGA_SHADER);
                shaderActive = false;
                needsLoad = false;
                loadFailed = true;
            }
        } catch (Exception e) {
            VisualFXPack.LOGGER.error("VisualFXPack: Failed to load shader '{}'", MEGA_SHADER, e);
            shaderActive = false;
            needsLoad = false;
            loadFailed = true;
        }
    }

    /**
     * Uploads every fade on each frame, zeros included, so an effect that is fading out is drawn
     * at its shrinking strength. An exception stops the loop for that frame and is only logged.
     */
    private static void applyUniforms(class_279 chain) {
        try {
            for (String key : renderFades.keySet()) {
                chain.method_57799("Fade_" + key, renderFades.get(key));
            }
        } catch (Exception e) {
            VisualFXPack.LOGGER.warn("VisualFXPack: Failed to apply uniforms: {}", e.getMessage());
        }
    }

    /**
     * Returns the lower-case key for one of the nine effects, or null for any other name.
     */
    private static String resolveEffect(String name) {
        return switch (name.toLowerCase()) {
            case "rgb" -> "rgb";
            case "vhs" -> "vhs";
            case "bnw" -> "bnw";
            case "negative" -> "negative";
            case "reversescreen" -> "reversescreen";
            case "redov" -> "redov";
            case "greenov" -> "greenov";
            case "solidwhite" -> "solidwhite";
            case "solidblack" -> "solidblack";
            default -> null;
        };
    }
}
