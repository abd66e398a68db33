// Stand-in for NeoForge 21.1 (not served): a plain class holding only what ElvaDor and its host use.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

/** Posted for each player on each server tick; Post comes after the player's own update. */
public abstract class PlayerTickEvent extends Event {
    private final LivingEntity player;

    protected PlayerTickEvent(LivingEntity player) {
        this.player = player;
    }

    public LivingEntity getEntity() {
        return player;
    }

    public static class Post extends PlayerTickEvent {
        public Post(LivingEntity player) {
            super(player);
        }
    }
}
