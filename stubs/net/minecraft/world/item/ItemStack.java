// Stand-in for Minecraft's ItemStack (not served here): an item, a count and a tag (a plain string
// standing in for NBT).
package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0, null);
    private final Item item;
    private final String tag;
    private int count;

    public ItemStack(Item item, int count, String tag) {
        this.item = item;
        this.count = count;
        this.tag = tag;
    }

    // isSameItemSameTags
    public static boolean m_150942_(ItemStack first, ItemStack second) {
        return first.item == second.item && Objects.equals(first.tag, second.tag);
    }

    public Item m_41720_() {
        return item;
    }

    // getTag
    public String m_41783_() {
        return tag;
    }

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    public int m_41613_() {
        return count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public ItemStack m_41777_() {
        return m_41619_() ? f_41583_ : new ItemStack(item, count, tag);
    }

    public Component m_41786_() {
        return Component.m_237113_(String.valueOf(item));
    }

    // The example's own form: id:count or id:count:tag.
    @Override
    public String toString() {
        return item + ":" + count + (tag == null ? "" : ":" + tag);
    }
}
