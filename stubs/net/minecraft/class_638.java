// Stand-in for Minecraft 1.21.1's ClientWorld (class_638); nothing of it is used but its type.
package net.minecraft;

public class class_638 {
}
