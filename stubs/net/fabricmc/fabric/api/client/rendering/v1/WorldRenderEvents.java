// Stand-in for Fabric API's WorldRenderEvents: START fires as each frame's world rendering begins.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {

    public static final Event<Start> START = new Event<>(listeners -> context ->
            listeners.forEach(l -> l.onStart(context)));

    @FunctionalInterface
    public interface Start {

        void onStart(WorldRenderContext context);
    }
}
