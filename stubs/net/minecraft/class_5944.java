// Stand-in for Minecraft 1.21.1's ShaderProgram (class_5944); nothing of it is used but its type.
package net.minecraft;

public class class_5944 {
}
