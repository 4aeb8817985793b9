/* Stand-in for Minecraft's Player (net.minecraft.world.entity.player.Player), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A player: profile, inventory (hands come from it), abilities. Everything shown to the player
 * (chat and action bar) is kept in order and handed to a listener the host can set.
 */
public abstract class Player extends LivingEntity {
    /** One line shown to a player: in chat, or on the action bar above the hotbar. */
    public record Shown(boolean actionBar, Component text) {
        @Override public String toString() { return (actionBar ? "[actionbar] " : "[chat] ") + text.getString(); }
    }

    /** Called for every line shown to any player (host hook); default: nothing. */
    public static volatile BiConsumer<Player, Shown> standinListener = (p, s) -> {};

    private final GameProfile gameProfile;
    private Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final List<Shown> shown = Collections.synchronizedList(new ArrayList<>());

    protected Player(Level level, GameProfile profile) {
        super(level);
        this.gameProfile = profile;
        this.f_19820_ = profile.getId();
    }
    protected Player(Level level, BlockPos pos, float yaw, GameProfile profile) {
        this(level, profile);
        m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        m_146922_(yaw);
    }

    /** getGameProfile */
    public GameProfile m_36316_() { return gameProfile; }
    /** getInventory */
    public Inventory m_150109_() { return inventory; }
    /** Stand-in only: the client's player sees the server player's inventory (one JVM, no sync packets). */
    public void standinShareInventory(Player other) { inventory = other.inventory; }
    /** getAbilities */
    public Abilities m_150110_() { return abilities; }
    @Override public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }
    @Override protected float standinHeight() { return 1.8f; }
    @Override public float m_20192_() { return 1.62f; }

    // ---- hands come from the inventory
    @Override public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.f_35976_.get(0); }
    @Override public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.f_35974_.set(inventory.f_35977_, stack); else inventory.f_35976_.set(0, stack);
    }

    // ---- messages
    /** displayClientMessage(message, actionBar) */
    public void m_5661_(Component message, boolean actionBar) { show(new Shown(actionBar, message)); }
    /** sendSystemMessage: a chat line */
    @Override public void m_213846_(Component message) { show(new Shown(false, message)); }
    protected void show(Shown s) { shown.add(s); standinListener.accept(this, s); }
    /** Everything shown to this player so far, oldest first (stand-in helper). */
    public List<Shown> standinShown() { synchronized (shown) { return List.copyOf(shown); } }
    /** Forgets the recorded lines (stand-in helper). */
    public void standinClearShown() { shown.clear(); }

    // ---- items
    /** drop(stack, traceItem): throws the stack into the world at the player; null for an empty stack */
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_()) return null;
        ItemEntity e = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.3, m_20189_(), stack);
        if (m_9236_() != null) m_9236_().m_7967_(e);
        return e;
    }

    /** tick: ticks the inventory's items */
    @Override public void m_8119_() { super.m_8119_(); inventory.m_36068_(); }

    @Override protected void m_7380_(CompoundTag out) {
        out.m_128365_("Inventory", inventory.m_36026_(new ListTag()));
        out.m_128405_("SelectedItemSlot", inventory.f_35977_);
    }
    @Override protected void m_7378_(CompoundTag in) {
        inventory.m_36035_(in.m_128437_("Inventory", 10));
        inventory.f_35977_ = Math.max(0, Math.min(8, in.m_128451_("SelectedItemSlot")));
    }
}
