// Stand-in for Minecraft 1.21.1's ClientPlayerEntity (class_746); nothing of it is used but its type.
package net.minecraft;

public class class_746 {
}
