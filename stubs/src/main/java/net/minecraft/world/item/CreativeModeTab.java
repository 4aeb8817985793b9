/* Stand-in for Minecraft's CreativeModeTab (net.minecraft.world.item.CreativeModeTab), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/** A creative inventory tab: title, icon and the items it lists. */
public class CreativeModeTab {
    public enum TabVisibility { PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY }

    /** Receives the items of a tab. */
    public interface Output {
        /** accept(stack, visibility) */
        void m_246267_(ItemStack stack, TabVisibility visibility);
        /** accept(stack) */
        default void m_246342_(ItemStack stack) { m_246267_(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }
        /** accept(item) */
        default void m_246326_(ItemLike item) { m_246342_(new ItemStack(item)); }
    }

    /** What the tab is built for (operator tabs shown or not). */
    public static class ItemDisplayParameters {
        private final boolean hasPermissions;
        public ItemDisplayParameters(boolean hasPermissions) { this.hasPermissions = hasPermissions; }
        /** hasPermissions */
        public boolean f_268709_() { return hasPermissions; }
    }

    /** Produces the items of a tab. */
    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private Component title = Component.m_237119_();
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator = (p, o) -> {};

        /** title */
        public Builder m_257941_(Component c) { title = c; return this; }
        /** icon */
        public Builder m_257737_(Supplier<ItemStack> s) { icon = s; return this; }
        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator g) { generator = g; return this; }
        /** build */
        public CreativeModeTab m_257652_() { return new CreativeModeTab(title, icon, generator); }
    }

    /** builder (Forge) */
    public static Builder builder() { return new Builder(); }

    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator generator;
    private List<ItemStack> displayItems = List.of();

    private CreativeModeTab(Component title, Supplier<ItemStack> icon, DisplayItemsGenerator generator) {
        this.displayName = title; this.iconGenerator = icon; this.generator = generator;
    }

    /** getDisplayName */
    public Component m_40786_() { return displayName; }
    /** getIconItem */
    public ItemStack m_40787_() { return iconGenerator.get(); }
    /** buildContents */
    public void m_269498_(ItemDisplayParameters parameters) {
        List<ItemStack> out = new ArrayList<>();
        generator.m_257865_(parameters, (stack, visibility) -> out.add(stack));
        displayItems = List.copyOf(out);
    }
    /** getDisplayItems: as last built */
    public List<ItemStack> m_260957_() { return displayItems; }
}
