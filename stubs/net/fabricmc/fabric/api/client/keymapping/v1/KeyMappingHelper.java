// Fabric API stand-in (stubs/): registers a key mapping and tells its bound key.
package net.fabricmc.fabric.api.client.keymapping.v1;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {}

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        // A mapping registered twice is added twice here; Fabric throws on a repeated mapping or
        // name.
        KeyMapping.ALL.add(mapping);
        return mapping;
    }

    public static InputConstants.Key getBoundKeyOf(KeyMapping mapping) {
        return mapping.getKey();
    }
}
