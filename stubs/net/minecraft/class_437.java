// Stand-in for Minecraft 1.21.1's Screen (class_437); nothing of it is used but its type.
package net.minecraft;

public class class_437 {
}
