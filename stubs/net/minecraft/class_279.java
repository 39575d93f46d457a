// Stand-in for Minecraft 1.21.1's PostEffectProcessor (class_279): reads the post chain and each
// pass's program as the game does, and keeps the uniforms that a program declares and its fragment
// shader uses. It draws nothing.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class class_279 {

    private static final String PROGRAMS = "assets/minecraft/shaders/program/";

    private final String name;
    private final Map<String, Float> uniforms = new TreeMap<>();

    class_279(class_2960 id) throws IOException {
        name = id.toString();
        JsonObject chain = json("assets/" + id.namespace() + "/" + id.path());
        for (JsonElement pass : chain.getAsJsonArray("passes")) {
            // Only each pass's program name is read here; the game also reads its targets and
            // inputs.
            String program = pass.getAsJsonObject().get("name").getAsString();
            // blit is the game's own program
            if (program.equals("blit")) continue;
            JsonObject json = json(PROGRAMS + program + ".json");
            String fragment = text(PROGRAMS + json.get("fragment").getAsString() + ".fsh");
            for (JsonElement uniform : json.getAsJsonArray("uniforms")) {
                String uniformName = uniform.getAsJsonObject().get("name").getAsString();
                // Uniforms start at 0 here; the game starts each from the values in its JSON.
                if (Pattern.compile("\\b" + uniformName + "\\b").matcher(fragment).find()) uniforms.put(uniformName, 0f);
            }
        }
    }

    private static JsonObject json(String path) throws IOException {
        return new Gson().fromJson(text(path), JsonObject.class);
    }

    private static String text(String path) throws IOException {
        try (InputStream in = class_279.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new FileNotFoundException(path);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public void method_57799(String name, float value) {
        uniforms.computeIfPresent(name, (k, v) -> value);
    }

    @Override
    public String toString() {
        return name + uniforms.entrySet().stream().filter(e -> e.getValue() != 0)
                .map(e -> String.format("%s=%.2f", e.getKey(), e.getValue()))
                .collect(Collectors.joining(", ", " {", "}"));
    }
}
