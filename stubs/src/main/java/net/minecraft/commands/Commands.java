/* Stand-in for Minecraft's Commands (net.minecraft.commands.Commands), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;

/**
 * The server's commands. Building one fires RegisterCommandsEvent on MinecraftForge.EVENT_BUS (as Forge does), so
 * the mods add theirs. Running a line reports errors to the source like Minecraft: the message, then the line up to
 * the fault with "<--[HERE]".
 */
public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Host hook: told of every command line run (source, line). */
    public static volatile java.util.function.BiConsumer<CommandSourceStack, String> standinOnPerform = (s, l) -> {};

    public Commands() { MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher)); }

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return LiteralArgumentBuilder.literal(name); }
    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) { return RequiredArgumentBuilder.argument(name, type); }


    /** performPrefixedCommand: runs a line (a leading "/" is dropped); the command's result, 0 on failure. */
    public int m_230957_(CommandSourceStack source, String command) {
        if (command.startsWith("/")) command = command.substring(1);
        standinOnPerform.accept(source, command);
        return perform(dispatcher.parse(command, source), command);
    }

    /** Runs a parsed line; syntax errors and failures are told to the source. */
    private int perform(ParseResults<CommandSourceStack> parse, String command) {
        CommandSourceStack source = parse.standinSource();
        try {
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                String in = e.getInput();
                int c = Math.min(in.length(), e.getCursor());
                MutableComponent line = Component.m_237119_().m_130940_(ChatFormatting.GRAY);
                if (c > CommandSyntaxException.CONTEXT_AMOUNT) line.m_130946_("...");
                line.m_130946_(in.substring(Math.max(0, c - CommandSyntaxException.CONTEXT_AMOUNT), c));
                if (c < in.length()) line.m_7220_(Component.m_237113_(in.substring(c)).m_130944_(ChatFormatting.RED, ChatFormatting.UNDERLINE));
                line.m_7220_(Component.m_237113_("<--[HERE]").m_130944_(ChatFormatting.RED, ChatFormatting.ITALIC));
                source.m_81352_(line);
            }
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
            System.err.println("Command exception: /" + command);
            e.printStackTrace();
        }
        return 0;
    }
}
