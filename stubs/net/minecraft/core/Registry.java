// Stand-in for Minecraft 1.21.1 (not served): a plain class holding only what ElvaDor and its host use.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

/** Values by id, each made once when the registry is built. */
public class Registry<T> {
    private final Map<ResourceLocation, Holder.Reference<T>> entries = new LinkedHashMap<>();

    public Registry(Function<ResourceLocation, T> factory, String... paths) {
        for (String path : paths) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecraft", path);
            entries.put(id, new Holder.Reference<>(id, factory.apply(id)));
        }
    }

    public Set<ResourceLocation> keySet() {
        return entries.keySet();
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(entries.get(id));
    }
}
