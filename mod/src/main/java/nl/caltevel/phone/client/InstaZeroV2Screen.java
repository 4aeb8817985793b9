/*
 * Draws the InstaZero app as a scrolling feed of a story bar and photo posts, or as a profile page
 * with a three-column post grid, chosen by the profile flag, with a five-icon bar at the bottom in
 * both. All content is read each frame from ClientExtraState.legacyRows and selected by icon:
 * story, a photo: prefix, or profilepic. Switching views or acting on a post sends an action
 * through PhoneExtrasNetwork.action, mostly followed by instazero_open or instazero_profile for
 * the view in use. Tap regions are rebuilt on every draw. Wheel scrolling moves feedScroll in
 * pixels or profileScroll in grid rows.
 */
package nl.caltevel.phone.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/** InstaZero: feed with story bar, and profile view. */
public final class InstaZeroV2Screen extends TemplatePhoneScreens.PhoneScreen {
  private static final int WHITE = 0xFFF3F7FA, MUTED = 0xFF8EA2B3, PINK = 0xFFFF3B78;

  private static final int PANEL = 0xFF101C27, LINE = 0xFF263743;

  private static final int RED = 0xFFFF5967;

  /**
   * Chooses the view render draws and the action setup sends; the PROFILE, HOME and bottom-bar
   * taps flip it on this same screen.
   */
  private boolean profile;

  /**
   * feedScroll is a pixel offset into the feed; profileScroll is the number of three-post grid
   * rows skipped at the top.
   */
  private int feedScroll, profileScroll;

  public InstaZeroV2Screen(String shell, boolean profile) {
    super("InstaZero", shell);
    this.profile = profile;
  }

  @Override
  protected void m_7856_() {
    super.m_7856_();
    nl.caltevel.phone.network.PhoneExtrasNetwork.action(
        profile ? "instazero_profile" : "instazero_open", "");
  }

  @Override
  public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
    super.m_88315_(g, mx, my, pt);
    // taps is emptied before this frame's tap calls, so regions from the previous frame are
    // dropped.
    taps.clear();
    bezel(g);
    if (profile) profile(g);
    else feed(g);
    bottom(g);
  }

  /**
   * Matches the whole icon with case ignored, whereas posts() checks a case-sensitive photo:
   * prefix.
   */
  private java.util.List<ClientExtraState.LegacyRow> stories() {
    var r = new java.util.ArrayList<ClientExtraState.LegacyRow>();
    for (var x : ClientExtraState.legacyRows)
      if ("story".equalsIgnoreCase(x.icon())) r.add(x);
    return r;
  }

  private java.util.List<ClientExtraState.LegacyRow> posts() {
    var r = new java.util.ArrayList<ClientExtraState.LegacyRow>();
    for (var x : ClientExtraState.legacyRows)
      if (x.icon().startsWith("photo:")) r.add(x);
    return r;
  }

  /**
   * Value of the first profilepic row, or an empty string, which profile() treats as no picture.
   */
  private String profilePhoto() {
    for (var x : ClientExtraState.legacyRows)
      if ("profilepic".equalsIgnoreCase(x.icon())) return x.value();
    return "";
  }

  /** Parses "photo:likes:comments:liked" into {likes, comments, liked}. */
  private int[] meta(String icon) {
    // Fields the parse does not reach stay 0: "photo:7:2:0" gives {7, 2, 0}, and "photo:x" fails
    // on the first parse and gives {0, 0, 0}.
    int[] m = {0, 0, 0};
    try {
      String[] p = icon.split(":");
      m[0] = Integer.parseInt(p[1]);
      m[1] = Integer.parseInt(p[2]);
      m[2] = Integer.parseInt(p[3]);
    } catch (Exception ignored) {
    }
    return m;
  }

  private boolean ownPost(ClientExtraState.LegacyRow r) {
    // Own posts are rows whose action is instazero_delete; this picks the DELETE label and its tap
    // over the ••• label.
    return "instazero_delete".equals(r.action());
  }

  private void feed(GuiGraphics g) {
    g.m_280056_(f_96547_, "InstaZero", px + 13, py + 33, WHITE, false);
    g.m_280509_(px + pw - 94, py + 28, px + pw - 43, py + 53, PANEL);
    g.m_280137_(f_96547_, "PROFILE", px + pw - 69, py + 36, WHITE);
    // Switches to the profile on this screen, starting the grid at its first row.
    tap(
        px + pw - 94,
        py + 28,
        51,
        25,
        () -> {
          profile = true;
          profileScroll = 0;
          nl.caltevel.phone.network.PhoneExtrasNetwork.action("instazero_profile", "");
        });
    g.m_280509_(px + pw - 39, py + 28, px + pw - 12, py + 53, PINK);
    g.m_280137_(f_96547_, "+", px + pw - 25, py + 36, WHITE);
    tap(
        px + pw - 39,
        py + 28,
        27,
        25,
        () -> Minecraft.m_91087_().m_91152_(new InstaComposerScreen(shell)));

    var storyList = stories();
    var p = posts();
    int viewTop = py + 56;
    int viewBottom = py + ph - 39;
    int viewH = viewBottom - viewTop;
    // The feed is 62 px for the story bar plus 190 px per post, and max is the furthest scroll.
    // With viewH 205 and 2 posts, contentH is 442 and max is 237, so feedScroll is clamped to
    // 0..237 each frame.
    int contentH = 62 + p.size() * 190;
    int max = Math.max(0, contentH - viewH);
    feedScroll = Math.max(0, Math.min(feedScroll, max));

    // Pairs with the call after the post loop; everything drawn between the two makes up the
    // scrolling area from viewTop to viewBottom.
    g.m_280588_(px + 1, viewTop, px + pw - 1, viewBottom);
    int sy = py + 61 - feedScroll;
    // Four slots: slot 0 is Your Story, and slots 1 to 3 show the first three story rows, so any
    // further stories are not drawn. The bar scrolls with the feed and is skipped once it lies
    // wholly outside the view.
    for (int i = 0; i < 4; i++) {
      int x = px + 10 + i * 46;
      if (sy + 49 >= viewTop && sy <= viewBottom) {
        g.m_280509_(x, sy, x + 38, sy + 38, i == 0 ? 0xFF30404C : PINK);
        g.m_280509_(x + 2, sy + 2, x + 36, sy + 36, 0xFF071219);
        if (i == 0) {
          g.m_280137_(f_96547_, "+", x + 19, sy + 13, WHITE);
          g.m_280137_(f_96547_, "Your Story", x + 19, sy + 41, MUTED);
          tap(x, sy, 38, 48, () -> Minecraft.m_91087_().m_91152_(new InstaComposerScreen(shell)));
        } else if (i - 1 < storyList.size()) {
          var r = storyList.get(i - 1);
          PhonePhotoClient.draw(g, r.value(), x + 4, sy + 4, 30, 30);
          g.m_280137_(f_96547_, TemplatePhoneScreens.cut(r.title(), 7), x + 19, sy + 41, WHITE);
          if ("instazero_story_delete".equals(r.action())) {
            g.m_280509_(x + 25, sy - 1, x + 39, sy + 13, 0xDD150A0E);
            g.m_280137_(f_96547_, "x", x + 32, sy + 2, RED);
            tap(
                x + 23,
                sy - 3,
                18,
                18,
                () -> {
                  nl.caltevel.phone.network.PhoneExtrasNetwork.action(
                      "instazero_story_delete", r.arg());
                  // Reopening the feed follows the delete in the same tap.
                  nl.caltevel.phone.network.PhoneExtrasNetwork.action("instazero_open", "");
                });
          }
        }
      }
    }
    // At feedScroll 0 the first post begins 62 px below viewTop, the same 62 px counted in
    // contentH.
    int startY = py + 118 - feedScroll;
    g.m_280509_(px + 7, startY - 6, px + pw - 7, startY - 5, LINE);
    if (p.isEmpty() && startY + 80 >= viewTop && startY <= viewBottom) {
      g.m_280137_(f_96547_, "No posts yet", px + pw / 2, startY + 45, WHITE);
      g.m_280137_(f_96547_, "Share a Gallery photo with +", px + pw / 2, startY + 62, MUTED);
    }
    for (int i = 0; i < p.size(); i++) {
      var r = p.get(i);
      int y = startY + i * 190;
      // Each post is 184 px tall with a 6 px gap, and any post wholly outside the view is skipped.
      if (y > viewBottom || y + 184 < viewTop) continue;
      drawFeedPost(g, r, y, viewTop, viewBottom);
    }
    g.m_280618_();

    if (max > 0) {
      g.m_280509_(px + pw - 5, viewTop + 2, px + pw - 3, viewBottom - 2, 0x55384752);
      // The thumb is viewH's share of contentH scaled to the bar, at least 24 px: with viewH 205
      // and contentH 442 it is 93 px. That leaves a 108 px track, so at feedScroll 237 the thumb
      // sits 108 px below viewTop + 2.
      int thumb = Math.max(24, (int) ((double) viewH / contentH * (viewH - 4)));
      int track = viewH - 4 - thumb;
      int ty = viewTop + 2 + (max == 0 ? 0 : (int) ((double) feedScroll / max * track));
      g.m_280509_(px + pw - 5, ty, px + pw - 3, ty + thumb, PINK);
    }
  }

  private void drawFeedPost(
      GuiGraphics g, ClientExtraState.LegacyRow r, int y, int viewTop, int viewBottom) {
    int[] m = meta(r.icon());
    g.m_280509_(px + 8, y, px + pw - 8, y + 25, PANEL);
    g.m_280509_(px + 13, y + 3, px + 33, y + 23, PINK);
    if (!r.value().isBlank()) PhonePhotoClient.draw(g, r.value(), px + 15, y + 5, 16, 16);
    g.m_280056_(
        f_96547_, TemplatePhoneScreens.cut(r.title(), 19), px + 39, y + 5, WHITE, false);
    g.m_280056_(f_96547_, "CalteVel", px + 39, y + 15, MUTED, false);
    g.m_280056_(
        f_96547_,
        ownPost(r) ? "DELETE" : "•••",
        px + pw - (ownPost(r) ? 50 : 33),
        y + 7,
        ownPost(r) ? RED : WHITE,
        false);
    // Taps are registered only when the header lies fully inside the view, so a control partly
    // scrolled out cannot be hit.
    if (ownPost(r) && y >= viewTop && y + 25 <= viewBottom)
      tap(
          px + pw - 58,
          y,
          50,
          24,
          () -> {
            nl.caltevel.phone.network.PhoneExtrasNetwork.action("instazero_delete", r.arg());
            nl.caltevel.phone.network.PhoneExtrasNetwork.action("instazero_open", "");
          });

    if (!r.value().isBlank()) PhonePhotoClient.draw(g, r.value(), px + 8, y + 26, pw - 16, 108);
    // The tap passes the row's arg as postId, which InstaPostScreen looks up among photo rows.
    if (y + 26 >= viewTop && y + 134 <= viewBottom)
      tap(px + 8, y + 26, pw - 16, 108, () -> Minecraft.m_91087_().m_91152_(new InstaPostScreen(shell, r.arg())));
    int ay = y + 139;
    g.m_280056_(f_96547_, m[2] == 1 ? "♥" : "♡", px + 14, ay, m[2] == 1 ? PINK : WHITE, false);
    g.m_280056_(f_96547_, "○", px + 43, ay, WHITE, false);
    g.m_280056_(f_96547_, "▣", px + pw - 28, ay, WHITE, false);
    // The heart and comment icons share one visibility check; ▣ gets no tap.
    if (ay >= viewTop && ay + 22 <= viewBottom) {
      tap(
          px + 9,
          ay - 5,
          28,
          23,
          () -> {
            nl.caltevel.phone.network.PhoneExtrasNetwork.action("instazero_like", r.arg());
            nl.caltevel.phone.network.PhoneExtrasNetwork.action("instazero_open", "");
          });
      tap(px + 38, ay - 5, 28, 23, () -> Minecraft.m_91087_().m_91152_(new InstaPostScreen(shell, r.arg())));
    }
    g.m_280056_(f_96547_, m[0] + " likes   " + m[1] + " comments", px + 14, ay + 16, WHITE, false);
    g.m_280056_(
        f_96547_,
        TemplatePhoneScreens.cut(r.title() + "  " + r.sub(), 31),
        px + 14,
        ay + 29,
        WHITE,
        false);
    g.m_280509_(px + 8, y + 183, px + pw - 8, y + 184, LINE);
  }

  private void profile(GuiGraphics g) {
    // Survivor is used when f_91074_ is null.
    String name =
        Minecraft.m_91087_().f_91074_ == null
            ? "Survivor"
            : Minecraft.m_91087_().f_91074_.m_36316_().getName();
    g.m_280056_(f_96547_, "‹", px + 10, py + 34, WHITE, false);
    g.m_280056_(f_96547_, TemplatePhoneScreens.cut(name, 18), px + 31, py + 34, WHITE, false);
    g.m_280056_(f_96547_, "HOME", px + pw - 44, py + 34, MUTED, false);
    tap(
        px + pw - 52,
        py + 28,
        44,
        23,
        () -> {
          profile = false;
          feedScroll = 0;
          nl.caltevel.phone.network.PhoneExtrasNetwork.action("instazero_open", "");
        });
    var p = posts();
    String pp = profilePhoto();
    int y = py + 58;
    g.m_280509_(px + 14, y, px + 62, y + 48, PINK);
    g.m_280509_(px + 17, y + 3, px + 59, y + 45, 0xFF071219);
    // The avatar uses the profilepic value if set, else the first post's photo, else the text GZ.
    if (!pp.isBlank()) PhonePhotoClient.draw(g, pp, px + 20, y + 6, 36, 36);
    else if (!p.isEmpty() && !p.get(0).value().isBlank())
      PhonePhotoClient.draw(g, p.get(0).value(), px + 20, y + 6, 36, 36);
    else g.m_280137_(f_96547_, "GZ", px + 38, y + 18, WHITE);
    tap(px + 14, y, 48, 48, () -> Minecraft.m_91087_().m_91152_(new InstaComposerScreen(shell)));
    stat(g, 91, y + 8, Integer.toString(p.size()), "POSTS");
    stat(g, 137, y + 8, "0", "FOLLOWERS");
    stat(g, 177, y + 8, "0", "FOLLOWING");
    g.m_280056_(f_96547_, name, px + 14, y + 57, WHITE, false);
    g.m_280056_(f_96547_, "Survivor | Builder | Explorer", px + 14, y + 70, MUTED, false);
    g.m_280056_(f_96547_, "Making the most out of CalteVel.", px + 14, y + 82, MUTED, false);
    g.m_280509_(px + 12, y + 98, px + 94, y + 121, PANEL);
    g.m_280137_(f_96547_, "CHANGE PHOTO", px + 53, y + 106, WHITE);
    tap(px + 12, y + 98, 82, 23, () -> Minecraft.m_91087_().m_91152_(new InstaComposerScreen(shell)));
    g.m_280509_(px + 101, y + 98, px + pw - 12, y + 121, PINK);
    g.m_280137_(f_96547_, "+ PROFILE POST", px + 145, y + 106, WHITE);
    tap(px + 101, y + 98, pw - 113, 23, () -> Minecraft.m_91087_().m_91152_(new InstaComposerScreen(shell)));
    g.m_280137_(
        f_96547_,
        "▦                 ▣                 ♡",
        px + pw / 2,
        y + 132,
        PINK);
    g.m_280509_(px + 10, y + 144, px + pw - 10, y + 145, LINE);

    // Rows round up: 7 posts make (7 + 2) / 3 = 3 rows. Two rows fit, so profileScroll is clamped
    // to 0..1, and at 1 the grid starts at post 3 and shows posts 3 to 6.
    int rows = (p.size() + 2) / 3;
    int maxRows = 2;
    profileScroll = Math.max(0, Math.min(profileScroll, Math.max(0, rows - maxRows)));
    int first = profileScroll * 3;
    int gy = y + 151;
    for (int i = first; i < Math.min(p.size(), first + 6); i++) {
      var r = p.get(i);
      // n is the position within the visible window; columns step 60 px and rows 59 px.
      int n = i - first, col = n % 3, row = n / 3;
      int x = px + 11 + col * 60, yy = gy + row * 59;
      g.m_280509_(x, yy, x + 56, yy + 55, PANEL);
      if (!r.value().isBlank()) PhonePhotoClient.draw(g, r.value(), x + 1, yy + 1, 54, 53);
      tap(x, yy, 56, 55, () -> Minecraft.m_91087_().m_91152_(new InstaPostScreen(shell, r.arg())));
      if (ownPost(r)) {
        g.m_280509_(x + 40, yy, x + 56, yy + 15, 0xDD150A0E);
        g.m_280137_(f_96547_, "x", x + 48, yy + 3, RED);
        tap(
            x + 38,
            yy,
            18,
            17,
            () -> {
              nl.caltevel.phone.network.PhoneExtrasNetwork.action("instazero_delete", r.arg());
              // The profile action follows the delete so the grid view is asked for again.
              nl.caltevel.phone.network.PhoneExtrasNetwork.action("instazero_profile", "");
            });
      }
    }
    if (p.isEmpty()) g.m_280137_(f_96547_, "No profile posts yet", px + pw / 2, gy + 45, MUTED);
    else if (rows > 2)
      g.m_280137_(f_96547_, "Scroll profile grid", px + pw / 2, py + ph - 48, MUTED);
  }

  private void stat(GuiGraphics g, int x, int y, String n, String label) {
    g.m_280137_(f_96547_, n, px + x, y, WHITE);
    g.m_280137_(f_96547_, label, px + x, y + 14, MUTED);
  }

  private void bottom(GuiGraphics g) {
    int y = py + ph - 38;
    g.m_280509_(px + 1, y, px + pw - 1, py + ph - 9, 0xF0071118);
    String[] icons = {"⌂", "⌕", "+", "♡", "♙"};
    for (int i = 0; i < 5; i++) {
      int x = px + 20 + i * 39;
      // The house icon is highlighted in the feed and the last icon on the profile.
      g.m_280137_(f_96547_, icons[i], x, y + 9, profile && i == 4 || !profile && i == 0 ? PINK : WHITE);
      int idx = i;
      tap(x - 15, y, 30, 28, () -> nav(idx));
    }
  }

  private void nav(int i) {
    // Icons 0 and 1 both return to the feed at its top; 2 opens the composer; 3 opens the first
    // photo row in legacyRows order and does nothing when there is none; 4 shows the profile at
    // the top of its grid.
    if (i == 0) {
      profile = false;
      feedScroll = 0;
      nl.caltevel.phone.network.PhoneExtrasNetwork.action("instazero_open", "");
    } else if (i == 1) {
      profile = false;
      feedScroll = 0;
      nl.caltevel.phone.network.PhoneExtrasNetwork.action("instazero_open", "");
    } else if (i == 2) Minecraft.m_91087_().m_91152_(new InstaComposerScreen(shell));
    else if (i == 3 && !posts().isEmpty())
      Minecraft.m_91087_().m_91152_(new InstaPostScreen(shell, posts().get(0).arg()));
    else if (i == 4) {
      profile = true;
      profileScroll = 0;
      nl.caltevel.phone.network.PhoneExtrasNetwork.action("instazero_profile", "");
    }
  }

  @Override
  public boolean m_6050_(double mx, double my, double d) {
    if (profile) {
      int rows = (posts().size() + 2) / 3;
      // One grid row per notch, clamped to 0..rows - 2, the same range profile() enforces.
      profileScroll = Math.max(0, Math.min(Math.max(0, rows - 2), profileScroll + (d < 0 ? 1 : -1)));
    } else {
      // Recomputes viewH and max as feed() does, then moves 38 px per notch, with wheel down (d <
      // 0) going further into the feed.
      int viewH = py + ph - 39 - (py + 56);
      int max = Math.max(0, 62 + posts().size() * 190 - viewH);
      feedScroll = Math.max(0, Math.min(max, feedScroll + (d < 0 ? 38 : -38)));
    }
    // Emptied so nothing is tappable until the next draw registers regions for the new scroll
    // position.
    taps.clear();
    return true;
  }
}
