/* Stand-in for Brigadier's LiteralArgumentBuilder (com.mojang.brigadier.builder.LiteralArgumentBuilder), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.CommandNode;

/** Builds a literal word node. */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) { this.literal = literal; }
    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }

    public String getLiteral() { return literal; }
    @Override protected LiteralArgumentBuilder<S> getThis() { return this; }
    /**
     * This makes a plain CommandNode with a null type, where Brigadier makes a LiteralCommandNode.
     */
    @Override public CommandNode<S> build() { return addChildren(new CommandNode<>(literal, null, getCommand(), getRequirement())); }
}
