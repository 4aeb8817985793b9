/* Stand-in for Brigadier's ParseResults (com.mojang.brigadier.ParseResults), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.brigadier;

import java.util.List;
import java.util.Map;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

/** How far a command line parsed: the reader at the end of what matched, the values, the last command and the errors met. */
public class ParseResults<S> {
    private final S source;
    private final StringReader reader;
    private final Map<String, Object> arguments;
    private final List<CommandNode<S>> nodes;
    private final Command<S> command;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    public ParseResults(S source, StringReader reader, Map<String, Object> arguments, List<CommandNode<S>> nodes, Command<S> command,
                        Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.source = source; this.reader = reader; this.arguments = arguments; this.nodes = nodes; this.command = command; this.exceptions = exceptions;
    }

    public StringReader getReader() { return reader; }
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() { return exceptions; }
    public S standinSource() { return source; }
    public List<CommandNode<S>> standinNodes() { return nodes; }
    public Command<S> standinCommand() { return command; }
    /** The context the command runs with. */
    public CommandContext<S> standinContext() { return new CommandContext<>(source, reader.getString(), arguments, command, nodes); }
}
