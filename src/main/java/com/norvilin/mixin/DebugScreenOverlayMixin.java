package com.norvilin.mixin;

import com.norvilin.client.KeybindManager;

import net.minecraft.client.gui.components.DebugScreenOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DebugScreenOverlay.class)
public class DebugScreenOverlayMixin {
    @Shadow
    private boolean renderDebug;

    @Inject(method = "showDebugScreen", at = @At("HEAD"), cancellable = true)
    private void norvilin$onShowDebugScreen(CallbackInfoReturnable<Boolean> cir) {
        if (!KeybindManager.allowF3) {
            this.renderDebug = false;
            cir.setReturnValue(false);
        }
    }
}
