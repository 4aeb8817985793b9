/* Stand-in for the CalteVelCore server plugin's console commands that the phone sends to Core (not rebuilt here). */
package standin;

import java.util.List;
import java.util.function.Consumer;

import com.mojang.brigadier.arguments.StringArgumentType;
import net.minecraft.commands.Commands;
import net.minecraftforge.event.RegisterCommandsEvent;

/**
 * Accepts the proxy commands the mod sends to Core from the console, each with one greedy argument, and prints each
 * line. It answers nothing by itself: Core's answers (/gzphoneatmresult ..., /gzphoneuiproxy ..., /gzphonenative ...)
 * are sent by a console line of the example or by a test.
 */
public final class CoreStandin {
    public static final List<String> COMMANDS = List.of("gzphoneatmproxy", "gzphoneappbridgeproxy", "gzphonehustlerproxy");
    /** Where the received lines go (the host sets it). */
    public static volatile Consumer<String> out = System.out::println;

    public static void register(RegisterCommandsEvent e) {
        for (String name : COMMANDS)
            e.getDispatcher().register(Commands.m_82127_(name).requires(s -> s.m_6761_(4))
                    .then(Commands.m_82129_("args", StringArgumentType.greedyString()).executes(c -> {
                        out.accept("[Core] received /" + name + " " + StringArgumentType.getString(c, "args"));
                        return 1;
                    })));
    }

    private CoreStandin() {}
}
