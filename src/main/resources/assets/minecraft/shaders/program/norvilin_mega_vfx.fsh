#version 150

// Each Fade_ uniform mixes its effect in, from 0 (off) to 1 (full).

uniform sampler2D DiffuseSampler;
uniform vec2 OutSize;
uniform float Time;

uniform float Fade_rgb;
uniform float Fade_vhs;
uniform float Fade_bnw;
uniform float Fade_negative;
uniform float Fade_reversescreen;
uniform float Fade_redov;
uniform float Fade_greenov;
uniform float Fade_solidwhite;
uniform float Fade_solidblack;

in vec2 texCoord;

out vec4 fragColor;

float noise(vec2 co) {
    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);
}

// The red and blue channels drift apart sideways.
vec3 splitSample(vec2 uv) {
    vec2 offset = vec2(0.01 * Fade_rgb, 0.0);
    return vec3(texture(DiffuseSampler, uv + offset).r,
                texture(DiffuseSampler, uv).g,
                texture(DiffuseSampler, uv - offset).b);
}

void main() {
    vec2 uv = texCoord + vec2(sin(texCoord.y * 60.0 + Time * 40.0) * 0.003 * Fade_vhs, 0.0);
    vec3 color = mix(splitSample(uv), splitSample(vec2(1.0 - uv.x, uv.y)), Fade_reversescreen);

    float scanLine = 0.85 + 0.15 * sin(texCoord.y * OutSize.y * 3.14159);
    float grain = noise(texCoord * (Time + 1.0)) - 0.5;
    color = mix(color, color * scanLine + grain * 0.15, Fade_vhs);

    color = mix(color, vec3(dot(color, vec3(0.299, 0.587, 0.114))), Fade_bnw);
    color = mix(color, 1.0 - color, Fade_negative);
    color = mix(color, vec3(1.0, 0.0, 0.0), 0.4 * Fade_redov);
    color = mix(color, vec3(0.0, 1.0, 0.0), 0.4 * Fade_greenov);
    color = mix(color, vec3(1.0), Fade_solidwhite);
    color = mix(color, vec3(0.0), Fade_solidblack);

    fragColor = vec4(color, 1.0);
}
