/* Stand-in for Brigadier's CommandSyntaxException (com.mojang.brigadier.exceptions.CommandSyntaxException), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

/** A command line that cannot be parsed or run; knows the input and the cursor position of the fault. */
public class CommandSyntaxException extends Exception {
    public static final int CONTEXT_AMOUNT = 10;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) { this(message, null, -1); }
    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString());
        this.message = message; this.input = input; this.cursor = cursor;
    }

    /** An error with the reader's input and cursor as context. */
    public static CommandSyntaxException standin(String text, StringReader reader) {
        return new CommandSyntaxException(() -> text, reader.getString(), reader.getCursor());
    }

    @Override public String getMessage() {
        String context = getContext();
        return context == null ? message.getString() : message.getString() + " at position " + cursor + ": " + context;
    }
    public Message getRawMessage() { return message; }
    /** The input up to the fault (at most 10 characters, "..." before) and "<--[HERE]". */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int c = Math.min(input.length(), cursor);
        return (c > CONTEXT_AMOUNT ? "..." : "") + input.substring(Math.max(0, c - CONTEXT_AMOUNT), c) + "<--[HERE]";
    }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }
}
