/*
 * Boots the shared host and checks the mod's commands: the open hint, a command that Bob gets
 * answered like an unknown one, an unknown command, and the console giving cash. The 1530 given is
 * split into 1000, 100 and 10 items, largest first.
 */
package nl.caltevel.phone;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import standin.Host;

class StartTest {
    @Test void bootsTheModAndRunsItsCommands() {
        Host h = TestHost.get();
        assertTrue(TestHost.run(h.atClient, "/gzphone open").contains("Alice: [chat] Right-click your CalteVel phone."));
        // As Bob, this command gets the same reply as a command that does not exist.
        assertTrue(TestHost.run(h.player("Bob"), "/gzphonehacktier 3").contains("Unknown or incomplete command"));
        assertTrue(TestHost.run(h.atClient, "/nosuchcommand").contains("Unknown or incomplete command"));
        // A null player runs the command from the console.
        TestHost.run(null, "/gzphonecashgive Bob 1530");
        var inv = h.player("Bob").m_150109_();
        // 1 x 1000 + 5 x 100 + 3 x 10 = 1530, read at indexes 0, 1 and 2.
        assertEquals("caltevel_phone:cash_1000 x1", inv.m_8020_(0).m_41720_() + " x" + inv.m_8020_(0).m_41613_());
        assertEquals("caltevel_phone:cash_100 x5", inv.m_8020_(1).m_41720_() + " x" + inv.m_8020_(1).m_41613_());
        assertEquals("caltevel_phone:cash_10 x3", inv.m_8020_(2).m_41720_() + " x" + inv.m_8020_(2).m_41613_());
    }
}
