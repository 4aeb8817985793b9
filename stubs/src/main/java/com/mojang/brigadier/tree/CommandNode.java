/* Stand-in for Brigadier's CommandNode (com.mojang.brigadier.tree.CommandNode), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.brigadier.tree;

import java.util.*;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A node of the command tree: the root (no name), a literal word, or a named argument (with its type). */
public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;
    private final Predicate<S> requirement;

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
        this.name = name; this.type = type; this.command = command; this.requirement = requirement;
    }

    public String getName() { return name; }
    public ArgumentType<?> getType() { return type; }
    public boolean isLiteral() { return type == null && !name.isEmpty(); }
    public boolean isArgument() { return type != null; }
    public Command<S> getCommand() { return command; }
    public Predicate<S> getRequirement() { return requirement; }
    public boolean canUse(S source) { return requirement.test(source); }
    public Collection<CommandNode<S>> getChildren() { return Collections.unmodifiableCollection(children.values()); }
    public CommandNode<S> getChild(String name) { return children.get(name); }

    /** Adds a child; a child of the same name is merged into (its command replaced, its children added). */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> old = children.get(node.name);
        if (old == null) { children.put(node.name, node); return; }
        if (node.command != null) old.command = node.command;
        for (CommandNode<S> grandchild : node.children.values()) old.addChild(grandchild);
    }

    /** The children to try at the reader: a literal that matches the next word alone, otherwise every argument. */
    public Collection<CommandNode<S>> getRelevantNodes(StringReader input) {
        int start = input.getCursor(), end = start;
        String s = input.getString();
        while (end < s.length() && s.charAt(end) != ' ') end++;
        CommandNode<S> literal = children.get(s.substring(start, end));
        if (literal != null && literal.isLiteral()) return List.of(literal);
        List<CommandNode<S>> args = new ArrayList<>();
        for (CommandNode<S> c : children.values()) if (c.isArgument()) args.add(c);
        return args;
    }

    /** Reads this node from the reader: checks the literal word, or parses the argument value into the map. */
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        if (type != null) { arguments.put(name, type.parse(reader)); return; }
        int start = reader.getCursor(), end = start + name.length();
        String s = reader.getString();
        if (s.startsWith(name, start) && (end == s.length() || s.charAt(end) == ' ')) reader.setCursor(end);
        else throw CommandSyntaxException.standin("Expected literal " + name, reader);
    }

    /** The usage text of this node: "word" or "<name>". */
    public String getUsageText() { return type == null ? name : "<" + name + ">"; }
    @Override public String toString() { return "CommandNode[" + getUsageText() + "]"; }
}
