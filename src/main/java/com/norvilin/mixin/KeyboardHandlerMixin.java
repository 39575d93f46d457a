/*
 * Hooks the head of method_1466 in class_309 and forwards only the key code and action to
 * KeybindManager.onKeyInput; the hook runs first and never cancels the original method.
 */
package com.norvilin.mixin;

import com.norvilin.client.KeybindManager;

import net.minecraft.class_309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_309.class)
public class KeyboardHandlerMixin {

    @Inject(method = "method_1466", at = @At("HEAD"))
    private void norvilin$onKeyPress(long window, int key, int scancode, int action, int modifiers, CallbackInfo ci) {
        KeybindManager.onKeyInput(key, action);
    }
}
