// Stand-in for Fabric API's WorldRenderContext; nothing of it is used but its type.
package net.fabricmc.fabric.api.client.rendering.v1;

public interface WorldRenderContext {
}
