/* Stand-in for Minecraft's Inventory (net.minecraft.world.entity.player.Inventory), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/** A player's inventory: slots 0-35 main (0-8 hotbar), 36-39 armour, 40 offhand; the selected hotbar slot is the main hand. */
public class Inventory {
    public static final int INVENTORY_SIZE = 36, SLOT_OFFHAND = 40;

    /** items */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    /** armor */
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    /** offhand */
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    /** selected hotbar slot */
    public int f_35977_;
    /** player */
    public final Player f_35978_;
    private int timesChanged;

    public Inventory(Player player) { this.f_35978_ = player; }

    /** getSelected: the main-hand stack */
    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }
    /** getContainerSize */
    public int m_6643_() { return 41; }
    private NonNullList<ItemStack> list(int slot) { return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_; }
    private int index(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }
    /** getItem */
    public ItemStack m_8020_(int slot) { return slot < 0 || slot >= m_6643_() ? ItemStack.f_41583_ : list(slot).get(index(slot)); }
    /** setItem */
    public void m_6836_(int slot, ItemStack stack) { if (slot >= 0 && slot < m_6643_()) list(slot).set(index(slot), stack); }
    /** removeItem(slot, count) */
    public ItemStack m_7407_(int slot, int count) {
        ItemStack s = m_8020_(slot);
        if (s.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack out = s.m_41620_(count);
        if (s.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        return out;
    }
    /** clearContent */
    public void m_6211_() { for (NonNullList<ItemStack> l : compartments) l.clear(); }
    /** getFreeSlot: first empty main slot, or -1 */
    public int m_36062_() { for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i; return -1; }
    /** getSlotWithRemainingSpace: selected, offhand, then main slots holding the same item with room; -1 when none */
    public int m_36030_(ItemStack stack) {
        if (fits(m_36056_(), stack)) return f_35977_;
        if (fits(f_35976_.get(0), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < f_35974_.size(); i++) if (fits(f_35974_.get(i), stack)) return i;
        return -1;
    }
    private static boolean fits(ItemStack in, ItemStack add) {
        return !in.m_41619_() && ItemStack.m_150942_(in, add) && in.m_41753_() && in.m_41613_() < in.m_41741_();
    }

    /** add: merges into stacks of the same item, then empty slots; the stack keeps what did not fit; true when all of it went in (creative: all taken) */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        while (!stack.m_41619_()) {
            int slot = m_36030_(stack);
            if (slot < 0) slot = m_36062_();
            if (slot < 0) break;
            ItemStack in = m_8020_(slot);
            if (in.m_41619_()) {
                int n = Math.min(stack.m_41613_(), stack.m_41741_());
                m_6836_(slot, stack.m_41620_(n));
            } else {
                int n = Math.min(stack.m_41613_(), in.m_41741_() - in.m_41613_());
                in.m_41769_(n);
                stack.m_41774_(n);
            }
        }
        if (stack.m_41613_() == before && f_35978_ != null && f_35978_.m_150110_().f_35937_) { stack.m_41764_(0); return true; }
        if (stack.m_41613_() < before) m_6596_();
        return stack.m_41619_();
    }

    /** setChanged */
    public void m_6596_() { timesChanged++; }

    /** tick: runs inventoryTick for every stack */
    public void m_36068_() {
        for (NonNullList<ItemStack> l : compartments)
            for (int i = 0; i < l.size(); i++) {
                ItemStack s = l.get(i);
                if (!s.m_41619_()) s.m_41666_(f_35978_.m_9236_(), f_35978_, i, l == f_35974_ && i == f_35977_);
            }
    }

    /** save: one compound per filled slot with its "Slot" byte (0-35 main, 100-103 armour, 150 offhand) */
    public ListTag m_36026_(ListTag out) {
        for (int i = 0; i < 41; i++) {
            ItemStack s = m_8020_(i);
            if (s.m_41619_()) continue;
            CompoundTag t = new CompoundTag();
            t.m_128344_("Slot", (byte) (i < 36 ? i : i < 40 ? 100 + i - 36 : 150));
            out.add(s.m_41739_(t));
        }
        return out;
    }
    /** load */
    public void m_36035_(ListTag in) {
        m_6211_();
        for (int k = 0; k < in.size(); k++) {
            CompoundTag t = in.m_128728_(k);
            int slot = t.m_128445_("Slot") & 255;
            ItemStack s = ItemStack.m_41712_(t);
            if (s.m_41619_()) continue;
            if (slot < 36) m_6836_(slot, s);
            else if (slot >= 100 && slot < 104) m_6836_(36 + slot - 100, s);
            else if (slot == 150) m_6836_(SLOT_OFFHAND, s);
        }
    }
}
