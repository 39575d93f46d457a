/*
 * Registers seven operator commands on a Brigadier dispatcher: vfxp, vfxpa, vfxpsolid, vfxpkb,
 * vfxpimg, vfxpgif and vfxpaimg, each gated by method_9259(2). Each executor reads its arguments,
 * sends one packet to every target player (EffectStatusPacket, KeybindStatusPacket or
 * ShowImagePacket) and reports a summary line back to the command source. Where a fade argument is
 * optional, leaving it out means 20 ticks. File names for vfxpimg and vfxpgif are completed from
 * the matching config folder by suggestFiles.
 */
package com.norvilin.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.norvilin.network.EffectStatusPacket;
import com.norvilin.network.KeybindStatusPacket;
import com.norvilin.network.ShowImagePacket;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class VFXCommand {

    /**
     * Each command with an optional fade registers two executes: one on the state (or targets)
     * node passing 20, and one on the fadeTicks node passing the parsed value.
     * IntegerArgumentType.integer(0) rejects negative fades while parsing, so executors never see
     * them. vfxpimg and vfxpgif share executeImage and differ only in its isGif flag. vfxpa can
     * run with no arguments, which is why executeClearAll must cope with a missing targets
     * argument, while vfxpaimg and vfxpkb always need targets, and vfxpkb has no fade at all.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {

        // --- STANDARD EFFEKTE: /vfxp <effect> <targets> <state> [fadeTicks] ---
        dispatcher.register(class_2170.method_9247("vfxp")
            .requires(source -> source.method_9259(2))
            .then(class_2170.method_9244("effect", StringArgumentType.word())
                .suggests((context, builder) -> {
                    // These are hints only: word() accepts any single unquoted word, so an
                    // unlisted effect name is still sent to clients unchanged.
                    builder.suggest("RGB").suggest("VHS").suggest("BNW").suggest("Negative")
                           .suggest("GreenOV").suggest("RedOV").suggest("ReverseScreen");
                    return builder.buildFuture();
                })
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                    .then(class_2170.method_9244("state", BoolArgumentType.bool())
                        .executes(ctx -> executeEffect(ctx, 20))
                        .then(class_2170.method_9244("fadeTicks", IntegerArgumentType.integer(0))
                            .executes(ctx -> executeEffect(ctx, IntegerArgumentType.getInteger(ctx, "fadeTicks")))
                        )
                    )
                )
            )
        );

        // --- CATCH-ALL CLEAR: /vfxpa [targets] [fadeTicks] ---
        dispatcher.register(class_2170.method_9247("vfxpa")
            .requires(source -> source.method_9259(2))
            .executes(ctx -> executeClearAll(ctx, 20))
            .then(class_2170.method_9244("targets", class_2186.method_9308())
                .executes(ctx -> executeClearAll(ctx, 20))
                .then(class_2170.method_9244("fadeTicks", IntegerArgumentType.integer(0))
                    .executes(ctx -> executeClearAll(ctx, IntegerArgumentType.getInteger(ctx, "fadeTicks")))
                )
            )
        );

        // --- SOLID FARBEN: /vfxpsolid <color> <targets> <state> [fadeTicks] ---
        dispatcher.register(class_2170.method_9247("vfxpsolid")
            .requires(source -> source.method_9259(2))
            .then(class_2170.method_9244("color", StringArgumentType.word())
                .suggests((context, builder) -> {
                    // Only two colours are suggested, but executeSolid turns every value other
                    // than White into SolidBlack.
                    builder.suggest("White").suggest("Black");
                    return builder.buildFuture();
                })
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                    .then(class_2170.method_9244("state", BoolArgumentType.bool())
                        .executes(ctx -> executeSolid(ctx, 20))
                        .then(class_2170.method_9244("fadeTicks", IntegerArgumentType.integer(0))
                            .executes(ctx -> executeSolid(ctx, IntegerArgumentType.getInteger(ctx, "fadeTicks")))
                        )
                    )
                )
            )
        );

        // --- KEYBINDS: /vfxpkb <key> <targets> <state> ---
        dispatcher.register(class_2170.method_9247("vfxpkb")
            .requires(source -> source.method_9259(2))
            .then(class_2170.method_9244("key", StringArgumentType.word())
                .suggests((context, builder) -> {
                    // Suggested keys only; any single word is accepted and forwarded as typed.
                    builder.suggest("F1").suggest("F3").suggest("F5");
                    return builder.buildFuture();
                })
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                    .then(class_2170.method_9244("state", BoolArgumentType.bool())
                        .executes(VFXCommand::executeKeybind)
                    )
                )
            )
        );

        // --- BILD ANZEIGEN: /vfxpimg <filename> <targets> <state> [fadeTicks] ---
        dispatcher.register(class_2170.method_9247("vfxpimg")
            .requires(source -> source.method_9259(2))
            .then(class_2170.method_9244("fileName", StringArgumentType.string())
                .suggests((context, builder) -> suggestFiles(builder, "img")) // Auto-Completion
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                    .then(class_2170.method_9244("state", BoolArgumentType.bool())
                        .executes(ctx -> executeImage(ctx, 20, false))
                        .then(class_2170.method_9244("fadeTicks", IntegerArgumentType.integer(0))
                            .executes(ctx -> executeImage(ctx, IntegerArgumentType.getInteger(ctx, "fadeTicks"), false))
                        )
                    )
                )
            )
        );

        // --- GIF ANZEIGEN: /vfxpgif <filename> <targets> <state> [fadeTicks] ---
        dispatcher.register(class_2170.method_9247("vfxpgif")
            .requires(source -> source.method_9259(2))
            .then(class_2170.method_9244("fileName", StringArgumentType.string())
                .suggests((context, builder) -> suggestFiles(builder, "gif")) // Auto-Completion
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                    .then(class_2170.method_9244("state", BoolArgumentType.bool())
                        .executes(ctx -> executeImage(ctx, 20, true))
                        .then(class_2170.method_9244("fadeTicks", IntegerArgumentType.integer(0))
                            .executes(ctx -> executeImage(ctx, IntegerArgumentType.getInteger(ctx, "fadeTicks"), true))
                        )
                    )
                )
            )
        );

        // --- BILD CLEAR: /vfxpaimg <targets> [fadeTicks] ---
        dispatcher.register(class_2170.method_9247("vfxpaimg")
            .requires(source -> source.method_9259(2))
            .then(class_2170.method_9244("targets", class_2186.method_9308())
                .executes(ctx -> executeClearImage(ctx, 20))
                .then(class_2170.method_9244("fadeTicks", IntegerArgumentType.integer(0))
                    .executes(ctx -> executeClearImage(ctx, IntegerArgumentType.getInteger(ctx, "fadeTicks")))
                )
            )
        );
    }

    /**
     * Auto-Completion: Scannt den Config-Ordner nach dem angefragten Suchbegriff
     */
    private static CompletableFuture<Suggestions> suggestFiles(SuggestionsBuilder builder, String type) {
        // Looks in the same config/norvilin/img or config/norvilin/gif folders that ImageLoader
        // reads from; subfolders are not suggested because only plain files pass the check below.
        File dir = new File(FabricLoader.getInstance().getConfigDir().toFile(), "norvilin/" + type);
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                // The match ignores case: with "SU" typed so far, a file called "sunset.png" is
                // still offered.
                String remaining = builder.getRemaining().toLowerCase();
                for (File file : files) {
                    if (file.isFile()) {
                        String name = file.getName();
                        if (name.toLowerCase().startsWith(remaining)) {
                            // The fileName argument uses string(), so names containing characters
                            // outside the unquoted set are offered wrapped in quotes and parse
                            // back to the same name.
                            builder.suggest(StringArgumentType.escapeIfRequired(name));
                        }
                    }
                }
            }
        }
        // A missing folder or a failed listing yields an empty suggestion list rather than an
        // error.
        return builder.buildFuture();
    }

    /**
     * The effect name is passed through without checking; any word the parser accepted is sent to
     * every target with the given state and fade.
     */
    private static int executeEffect(CommandContext<class_2168> context, int fadeTicks) throws CommandSyntaxException {
        String effect = StringArgumentType.getString(context, "effect");
        Collection<class_3222> targets = class_2186.method_9312(context, "targets");
        boolean state = BoolArgumentType.getBool(context, "state");

        // One packet per player; fadeTicks is forwarded unchanged, 20 unless given.
        for (class_3222 player : targets) {
            // fadeTicks mitschicken
            ServerPlayNetworking.send(player, new EffectStatusPacket(effect, state, fadeTicks));
        }

        context.getSource().method_9226(() -> class_2561.method_43470("Set effect " + effect + " to " + (state ? "ON" : "OFF") + " for " + targets.size() + " players (Fade: " + fadeTicks + " ticks)."), true);
        // Returns 1 whatever the number of targets, including when the selector matched nobody.
        return 1;
    }

    private static int executeClearAll(CommandContext<class_2168> context, int fadeTicks) throws CommandSyntaxException {
        Collection<class_3222> targets;
        // In the argument-free vfxpa form the context has no "targets" argument, and Brigadier's
        // CommandContext.getArgument throws IllegalArgumentException for an unknown name, which
        // lands in the catch below.
        try {
            targets = class_2186.method_9312(context, "targets");
        } catch (IllegalArgumentException e) {
            // No targets given: fall back to the executing player
            class_3222 self = context.getSource().method_44023();
            // When method_44023 gives null, the list is empty, so no packet is sent and the
            // feedback reports 0 players.
            targets = self != null ? Collections.singleton(self) : Collections.emptyList();
        }

        for (class_3222 player : targets) {
            // fadeTicks mitschicken
            ServerPlayNetworking.send(player, new EffectStatusPacket("ClearAll", false, fadeTicks));
        }

        // Copied into a local because targets is assigned in two places and so cannot be captured
        // by the feedback lambda.
        int targetCount = targets.size();
        context.getSource().method_9226(() -> class_2561.method_43470("Cleared all effects for " + targetCount + " players (Fade: " + fadeTicks + " ticks)."), true);
        return 1;
    }

    private static int executeSolid(CommandContext<class_2168> context, int fadeTicks) throws CommandSyntaxException {
        String color = StringArgumentType.getString(context, "color");
        Collection<class_3222> targets = class_2186.method_9312(context, "targets");
        boolean state = BoolArgumentType.getBool(context, "state");
        
        // Case is ignored: "white" or "WHITE" select SolidWhite, while "Red" or a typo selects
        // SolidBlack.
        String effect = color.equalsIgnoreCase("White") ? "SolidWhite" : "SolidBlack";

        for (class_3222 player : targets) {
            // fadeTicks mitschicken
            ServerPlayNetworking.send(player, new EffectStatusPacket(effect, state, fadeTicks));
        }

        // The feedback echoes the colour as typed, not the effect name that was actually sent.
        context.getSource().method_9226(() -> class_2561.method_43470("Set solid " + color + " to " + (state ? "ON" : "OFF") + " for " + targets.size() + " players (Fade: " + fadeTicks + " ticks)."), true);
        return 1;
    }

    /**
     * Unlike the other executors this one takes no fade value, and KeybindStatusPacket carries
     * only the key and the state.
     */
    private static int executeKeybind(CommandContext<class_2168> context) throws CommandSyntaxException {
        String key = StringArgumentType.getString(context, "key");
        Collection<class_3222> targets = class_2186.method_9312(context, "targets");
        boolean state = BoolArgumentType.getBool(context, "state");

        for (class_3222 player : targets) {
            ServerPlayNetworking.send(player, new KeybindStatusPacket(key, state));
        }

        context.getSource().method_9226(() -> class_2561.method_43470("Set keybind " + key + " allowed to " + state + " for " + targets.size() + " players."), true);
        return 1;
    }

    private static int executeImage(CommandContext<class_2168> context, int fadeTicks, boolean isGif) throws CommandSyntaxException {
        String fileName = StringArgumentType.getString(context, "fileName");
        Collection<class_3222> targets = class_2186.method_9312(context, "targets");
        boolean state = BoolArgumentType.getBool(context, "state");

        // state true sends a show request, false a clear for the same call; scale 1.0 and offsets
        // 0 are fixed, so images from these commands are always fit-sized and centred.
        for (class_3222 player : targets) {
            // Last argument: clear instead of show when state is false
            ServerPlayNetworking.send(player, new ShowImagePacket(fileName, isGif, fadeTicks, 1.0f, 0, 0, !state));
        }

        // Reports ON or OFF from the state argument and the number of targets, not whether the
        // file exists on any client.
        context.getSource().method_9226(() -> class_2561.method_43470("Set image " + fileName + " to " + (state ? "ON" : "OFF") + " for " + targets.size() + " players (Fade: " + fadeTicks + " ticks)."), true);
        return 1;
    }

    private static int executeClearImage(CommandContext<class_2168> context, int fadeTicks) throws CommandSyntaxException {
        Collection<class_3222> targets = class_2186.method_9312(context, "targets");
        
        for (class_3222 player : targets) {
            // Sends a clear request with an empty name and default scale and offsets; fadeTicks is
            // the only value taken from the command.
            ServerPlayNetworking.send(player, new ShowImagePacket("", false, fadeTicks, 1.0f, 0, 0, true));
        }

        // Feedback counts targets the same way as the other executors, and the method returns 1
        // even for an empty selection.
        context.getSource().method_9226(() -> class_2561.method_43470("Cleared images for " + targets.size() + " players (Fade: " + fadeTicks + " ticks)."), true);
        return 1;
    }
}
