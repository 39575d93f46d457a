/*
 * Injects at the head of method_1753 in class_329, so ImageRenderer.renderLayer draws with the
 * same class_332 and class_9779 arguments before that method's own work runs, on every call.
 */
package com.norvilin.mixin;

import com.norvilin.client.image.ImageRenderer;

import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public class GuiMixin {

    @Inject(method = "method_1753", at = @At("HEAD"))
    private void norvilin$onRender(class_332 guiGraphics, class_9779 deltaTracker, CallbackInfo ci) {
        ImageRenderer.renderLayer(guiGraphics, deltaTracker);
    }
}
