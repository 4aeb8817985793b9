/* Stand-in for Brigadier's CommandDispatcher (com.mojang.brigadier.CommandDispatcher), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.brigadier;

import java.util.*;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

/** The command tree: register literal commands, parse a line against it for a source, and run it. */
public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR_CHAR = ' ';
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);

    public CommandNode<S> getRoot() { return root; }

    /** Adds the command (merged with one of the same name); returns its node in the tree. */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    public ParseResults<S> parse(String command, S source) { return parse(new StringReader(command), source); }
    public ParseResults<S> parse(StringReader command, S source) {
        return parseNodes(root, new StringReader(command), source, new LinkedHashMap<>(), new ArrayList<>(), null);
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, S source, Map<String, Object> args,
                                       List<CommandNode<S>> nodes, com.mojang.brigadier.Command<S> command) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> found = new ArrayList<>();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(original);
            Map<String, Object> a = new LinkedHashMap<>(args);
            try {
                child.parse(reader, a);
                if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR_CHAR)
                    throw CommandSyntaxException.standin("Expected whitespace to end one argument, but found trailing data", reader);
            } catch (CommandSyntaxException e) { errors.put(child, e); continue; }
            List<CommandNode<S>> n = new ArrayList<>(nodes);
            n.add(child);
            if (reader.canRead(2)) { reader.skip(); found.add(parseNodes(child, reader, source, a, n, child.getCommand())); }
            else found.add(new ParseResults<>(source, reader, a, n, child.getCommand(), Map.of()));
        }
        if (found.isEmpty()) return new ParseResults<>(source, original, args, nodes, command, errors);
        // best: read everything, then without errors
        found.sort(Comparator.comparingInt((ParseResults<S> r) -> r.getReader().canRead() ? 1 : 0).thenComparingInt(r -> r.getExceptions().isEmpty() ? 0 : 1));
        return found.get(0);
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }
    public int execute(StringReader input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    /** Runs a parsed line; a line that did not parse fully, or ends where there is no command, throws. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            if (parse.standinNodes().isEmpty()) throw CommandSyntaxException.standin("Unknown or incomplete command, see below for error", reader);
            throw CommandSyntaxException.standin("Incorrect argument for command", reader);
        }
        if (parse.standinCommand() == null) throw CommandSyntaxException.standin("Unknown or incomplete command, see below for error", reader);
        return parse.standinCommand().run(parse.standinContext());
    }

    /** Usage lines of a node's children the source may use ("word <arg> ..."), as a help listing. */
    public List<String> standinUsage(CommandNode<S> node, S source) {
        List<String> out = new ArrayList<>();
        usage(node, source, "", out);
        return out;
    }
    private void usage(CommandNode<S> node, S source, String prefix, List<String> out) {
        for (CommandNode<S> c : node.getChildren()) {
            if (!c.canUse(source)) continue;
            String line = prefix.isEmpty() ? c.getUsageText() : prefix + " " + c.getUsageText();
            if (c.getCommand() != null) out.add(line);
            usage(c, source, line, out);
        }
    }
}
