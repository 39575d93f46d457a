/*
 * Hooks the start of method_53536 on class_340 so that, while KeybindManager.allowF3 is false,
 * field_45988 is cleared and the method returns false without running its own body.
 */
package com.norvilin.mixin;

import com.norvilin.client.KeybindManager;

import net.minecraft.class_340;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_340.class)
public class DebugScreenOverlayMixin {
    @Shadow
    private boolean field_45988;

    /**
     * Injecting at HEAD with cancellable set lets setReturnValue end the call early; when allowF3
     * is true nothing is set and the method runs unchanged.
     */
    @Inject(method = "method_53536", at = @At("HEAD"), cancellable = true)
    private void norvilin$onShowDebugScreen(CallbackInfoReturnable<Boolean> cir) {
        if (!KeybindManager.allowF3) {
            this.field_45988 = false;
            cir.setReturnValue(false);
        }
    }
}
