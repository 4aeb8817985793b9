/*
 * Reads lines from standard input and turns each one into a call on a Host, which is first booted
 * and started in the directory named by the first argument, or in "run" when there is none. main
 * owns the loop, which stops at end of input or at a trimmed "quit". It catches any
 * RuntimeException a line throws, so the session goes on, and it reports when host.mc.f_91080_
 * reads differently after a line than before. run picks a Host method from the first word of the
 * line, and Host.stop runs after the loop ends.
 */
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

import net.minecraft.world.InteractionHand;
import standin.Host;

/** The start: boots CalteVel Phone on the stand-in host and plays console lines from stdin (see README). */
public final class PhoneExample {
    public static void main(String[] args) throws Exception {
        Host host = new Host(Path.of(args.length > 0 ? args[0] : "run")).boot().start();
        host.say("CalteVel Phone is running; Alice is at the client. Type a line (see README), or quit.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            // The value is captured as text before the line runs. String.valueOf turns null into
            // "null", so a change from or to null is reported as well.
            String screen = String.valueOf(host.mc.f_91080_);
            // Only runtime failures are caught here, such as a bad number, a missing word or an
            // error inside Host. Each becomes an "error:" line instead of ending main.
            try { run(host, line.trim()); } catch (RuntimeException e) { host.say("error: " + e); }
            if (!String.valueOf(host.mc.f_91080_).equals(screen))
                host.say(host.name() + ": screen " + (host.mc.f_91080_ == null ? "closed" : host.mc.f_91080_.getClass().getName()));
        }
        host.stop();
    }

    private static void run(Host h, String line) {
        // The line is already trimmed, so the split always gives at least one word. An empty line
        // gives the single word "", which the first case ignores.
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "" -> {}
            // The text after "console " goes to the command runner with a null player. For
            // example, "console say hi" runs "say hi".
            case "console" -> h.command(null, line.substring(w[0].length() + 1).trim());
            case "as" -> h.as(w[1]);
            case "op" -> h.op(w[1]);
            // The hand comes from the word: hold uses the main hand, offhand the off hand. The
            // count defaults to 1, so "hold caltevel_phone:sim_card" holds one item.
            case "hold", "offhand" -> h.hold(w[0].equals("hold") ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND, w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1);
            case "sneak" -> h.sneak(w[1].equals("on"));
            case "use" -> h.use();
            case "leave" -> h.leave(w[1]);
            case "join" -> h.join(w[1]);
            case "tp" -> h.tp(w[1], Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            case "tooltip" -> h.tooltip().forEach(t -> h.say(h.name() + ": tooltip " + t));
            case "place" -> h.place(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), w[4]);
            case "block" -> h.say(h.block(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])));
            case "useblock" -> h.useBlock(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
            case "key" -> h.key(w[1], w.length > 2 ? w[2] : "");
            case "click" -> h.click(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
            // The point is half of each of the two values read through h.mc.m_91268_(), and the
            // scroll amount is the only argument.
            case "scroll" -> h.scroll(h.mc.m_91268_().m_85445_() / 2.0, h.mc.m_91268_().m_85446_() / 2.0, Double.parseDouble(w[1]));
            // The text is cut from the line rather than rebuilt from split words, so spacing
            // inside it is kept.
            case "type" -> h.type(line.substring(w[0].length() + 1));
            case "screen" -> h.say(h.screen());
            case "watch" -> h.watch(Long.parseLong(w[1]));
            // With arguments, a vehicle is first added from three coordinates, an optional integer
            // (default 0) and optional text (default empty). With or without arguments, every
            // entry of h.vehicles() is then printed.
            case "vehicle" -> { if (w.length > 1) h.vehicle(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]), w.length > 4 ? Integer.parseInt(w[4]) : 0, w.length > 5 ? w[5] : ""); h.vehicles().forEach(v -> h.say(v.toString())); }
            case "packets" -> h.packets(w[1].equals("on"));
            // Words after the second form the argument array. copyOfRange gives an empty array
            // when there are none.
            case "sendpacket" -> h.sendPacket(w[1], w[2], java.util.Arrays.copyOfRange(w, 3, w.length));
            case "tick" -> h.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "inv" -> h.say(h.inventory());
            case "pos" -> h.say(h.position());
            case "restart" -> h.restart();
            case "config" -> h.say(h.config(w[1], w[2]));
            // With no name given, the player now at the client respawns.
            case "respawn" -> h.respawn(w.length > 1 ? w[1] : h.name());
            // Any other line starting with "/" runs as a command by h.atClient; anything else is
            // echoed back as unknown.
            default -> { if (line.startsWith("/")) h.command(h.atClient, line); else h.say("unknown line: " + line); }
        }
    }
}
