/*
 * Keeps the server-wide state of a photo-sharing feed: posts, one live story per player, comments
 * and like sets, all saved under one named save slot. Creation methods clean the text, append the
 * new record to the end of its list and then trim, so each list is ordered oldest to newest and
 * readers walk it backwards to get the newest first. Posts own their likes and comments, so every
 * path that removes a post also drops both. Stories expire by age and are pruned lazily whenever
 * they are written, read or counted, including right after loading. Every public method is
 * synchronized on the instance, so callers can share it across threads.
 */
package nl.caltevel.phone.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public final class InstaZeroData extends SavedData {
    /**
     * Story lifetime in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, one day.
     */
    private static final long STORY_TTL = 24L * 60L * 60L * 1000L;
    private final List<Post> posts = new ArrayList<>();
    private final List<Story> stories = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    /**
     * Post id to the set of players who like it; a post with no entry counts as zero likes.
     */
    private final Map<String, Set<UUID>> likes = new HashMap<>();
    /**
     * Last week number passed to post or feed; -1 until the first call.
     */
    private long feedWeek = -1L;

    public record Post(String id, UUID owner, String author, String caption, String photoId, long created, long week, boolean profileOnly) {}
    public record Story(String id, UUID owner, String author, String caption, String photoId, long created) {}
    public record Comment(String id, String postId, UUID owner, String author, String text, long created) {}

    public static InstaZeroData get(MinecraftServer server) { return server.m_129783_().m_8895_().m_164861_(InstaZeroData::load, InstaZeroData::new, "caltevel_phone_instazero"); }

    /**
     * The profile cap is raised to at least 10, so a profileCap of 3 still keeps a player's 10
     * newest posts. Trimming runs after the add, so the new post counts toward the cap and is
     * never the one dropped.
     */
    public synchronized Post post(ServerPlayer player, String caption, String photoId, long week, int profileCap, boolean profileOnly) {
        rollWeek(week);
        Post p = new Post(UUID.randomUUID().toString(), player.m_20148_(), player.m_36316_().getName(), clean(caption, 140), photoId == null ? "" : photoId, System.currentTimeMillis(), week, profileOnly);
        posts.add(p);
        trimProfile(player.m_20148_(), Math.max(10, profileCap));
        m_77762_();
        return p;
    }

    /**
     * Replaces any earlier story by the same player, so each player has at most one story. Expired
     * stories are pruned first.
     */
    public synchronized Story story(ServerPlayer player, String caption, String photoId) {
        pruneStories();
        Story s = new Story(UUID.randomUUID().toString(), player.m_20148_(), player.m_36316_().getName(), clean(caption, 80), photoId == null ? "" : photoId, System.currentTimeMillis());
        stories.removeIf(x -> x.owner().equals(player.m_20148_()));
        stories.add(s);
        m_77762_();
        return s;
    }

    /**
     * Walks from the end, so the newest stories come first; a limit of 0 or less returns an empty
     * list.
     */
    public synchronized List<Story> stories(int limit) { pruneStories(); List<Story> out = new ArrayList<>(); for (int i = stories.size() - 1; i >= 0 && out.size() < limit; i--) out.add(stories.get(i)); return out; }

    /**
     * Returns up to limit posts, newest first, skipping profile-only posts. The week only updates
     * the stored week and does not filter the posts returned.
     */
    public synchronized List<Post> feed(long week, int limit) {
        rollWeek(week);
        List<Post> out = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0 && out.size() < limit; i--) {
            Post p = posts.get(i);
            if (!p.profileOnly()) out.add(p);
        }
        return out;
    }

    /**
     * Includes both feed and profile-only posts by that owner, newest first.
     */
    public synchronized List<Post> profile(UUID owner, int limit) {
        List<Post> out = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0 && out.size() < limit; i--) { Post p = posts.get(i); if (p.owner().equals(owner)) out.add(p); }
        return out;
    }

    /**
     * Linear scan by id; returns null when no post matches.
     */
    public synchronized Post find(String id) { for (Post p : posts) if (p.id().equals(id)) return p; return null; }

    /**
     * Returns true when the like was added and false when it was removed or when the post does not
     * exist. Unliking leaves an empty set in the map, which still counts as zero.
     */
    public synchronized boolean toggleLike(String postId, UUID player) {
        if (find(postId) == null) return false;
        Set<UUID> s = likes.computeIfAbsent(postId, k -> new HashSet<>());
        boolean liked;
        if (s.remove(player)) liked = false; else { s.add(player); liked = true; }
        m_77762_();
        return liked;
    }

    public synchronized boolean liked(String postId, UUID player) { return likes.getOrDefault(postId, Set.of()).contains(player); }
    public synchronized int likeCount(String postId) { return likes.getOrDefault(postId, Set.of()).size(); }

    /**
     * Returns null when the post is missing or when the text is blank after cleaning. Because
     * comments are appended in order, the first match for the post is its oldest, so a 51st
     * comment removes the first one written.
     */
    public synchronized Comment comment(ServerPlayer player, String postId, String text) {
        if (find(postId) == null) return null;
        String clean = clean(text, 120);
        if (clean.isBlank()) return null;
        Comment c = new Comment(UUID.randomUUID().toString(), postId, player.m_20148_(), player.m_36316_().getName(), clean, System.currentTimeMillis());
        comments.add(c);
        // keep at most 50 comments per post, dropping the oldest first
        while (comments.stream().filter(x -> x.postId().equals(postId)).count() > 50)
            for (int i = 0; i < comments.size(); i++) if (comments.get(i).postId().equals(postId)) { comments.remove(i); break; }
        m_77762_();
        return c;
    }

    /**
     * Keeps the oldest-to-newest order but returns only the last limit entries: 30 comments with
     * limit 20 gives indices 10 to 29 of the matches.
     */
    public synchronized List<Comment> comments(String postId, int limit) {
        List<Comment> out = new ArrayList<>();
        for (int i = 0; i < comments.size(); i++) { Comment c = comments.get(i); if (c.postId().equals(postId)) out.add(c); }
        if (out.size() > limit) return new ArrayList<>(out.subList(out.size() - limit, out.size()));
        return out;
    }

    /**
     * Admins may remove any comment; others only their own. Returns whether anything was removed.
     */
    public synchronized boolean deleteComment(UUID owner, String id, boolean admin) {
        boolean changed = comments.removeIf(c -> c.id().equals(id) && (admin || c.owner().equals(owner)));
        if (changed) m_77762_();
        return changed;
    }

    /**
     * On success the post's likes and comments are removed with it, so nothing is left pointing at
     * the missing post.
     */
    public synchronized boolean delete(UUID owner, String id, boolean admin) {
        boolean changed = posts.removeIf(p -> p.id().equals(id) && (admin || p.owner().equals(owner)));
        if (changed) { likes.remove(id); comments.removeIf(c -> c.postId().equals(id)); m_77762_(); }
        return changed;
    }

    public synchronized boolean deleteStory(UUID owner, String id, boolean admin) {
        boolean changed = stories.removeIf(s -> s.id().equals(id) && (admin || s.owner().equals(owner)));
        if (changed) m_77762_();
        return changed;
    }

    /**
     * Removes every non-profile-only post and its likes and comments; profile-only posts stay. The
     * removed ids are gathered first so the cascade can run after removeIf finishes.
     */
    public synchronized void clearFeed() {
        Set<String> removed = new HashSet<>();
        posts.removeIf(p -> { boolean r = !p.profileOnly(); if (r) removed.add(p.id()); return r; });
        for (String id : removed) { likes.remove(id); comments.removeIf(c -> c.postId().equals(id)); }
        m_77762_();
    }

    /**
     * Union of all non-blank photo ids still used by any post or live story. Pruning first means
     * photos of expired stories are no longer counted.
     */
    public synchronized Set<String> referencedPhotoIds() {
        pruneStories();
        Set<String> out = new HashSet<>();
        for (Post p : posts) if (p.photoId() != null && !p.photoId().isBlank()) out.add(p.photoId());
        for (Story s : stories) if (s.photoId() != null && !s.photoId().isBlank()) out.add(s.photoId());
        return out;
    }

    /**
     * Checks posts first and prunes stories only when no post uses the id.
     */
    public synchronized boolean referencesPhoto(String id) {
        if (id == null || id.isBlank()) return false;
        for (Post p : posts) if (id.equals(p.photoId())) return true;
        pruneStories();
        for (Story s : stories) if (id.equals(s.photoId())) return true;
        return false;
    }

    /**
     * A story created at time T is dropped once the current time passes T + 86,400,000.
     */
    private void pruneStories() { long min = System.currentTimeMillis() - STORY_TTL; if (stories.removeIf(s -> s.created() < min)) m_77762_(); }
    /**
     * Calls m_77762_ only when the week differs from the stored one.
     */
    private void rollWeek(long week) { if (feedWeek < 0 || feedWeek != week) { feedWeek = week; m_77762_(); } }
    /**
     * Counts the owner's posts from newest to oldest and removes each one past the cap, with its
     * likes and comments. Removing at index i while walking down is fine, as the lower indices not
     * yet visited keep their positions.
     */
    private void trimProfile(UUID owner, int cap) {
        int count = 0;
        for (int i = posts.size() - 1; i >= 0; i--) {
            Post p = posts.get(i);
            if (!p.owner().equals(owner)) continue;
            if (++count > cap) {
                String id = p.id();
                posts.remove(i);
                likes.remove(id);
                comments.removeIf(c -> c.postId().equals(id));
            }
        }
    }
    // strips characters used as separators in the client wire format and truncates
    private static String clean(String s, int max) { if (s == null) return ""; s = s.replace('|', '/').replace('~', ' ').replace('\n', ' '); return s.length() > max ? s.substring(0, max) : s; }

    /**
     * Each post, story, like user and comment is read inside its own try, so one bad entry is
     * skipped and the rest still load. A like entry whose users all fail to read is not restored,
     * and expired stories are pruned before the data is returned.
     */
    public static InstaZeroData load(CompoundTag tag) {
        InstaZeroData d = new InstaZeroData();
        d.feedWeek = tag.m_128454_("feedWeek");
        ListTag list = tag.m_128437_("posts", 10);
        for (int i = 0; i < list.size(); i++) { CompoundTag q = list.m_128728_(i); try { d.posts.add(new Post(q.m_128461_("id"), q.m_128342_("owner"), q.m_128461_("author"), q.m_128461_("caption"), q.m_128461_("photo"), q.m_128454_("created"), q.m_128454_("week"), q.m_128471_("profileOnly"))); } catch (Exception ignored) {} }
        ListTag sl = tag.m_128437_("stories", 10);
        for (int i = 0; i < sl.size(); i++) { CompoundTag q = sl.m_128728_(i); try { d.stories.add(new Story(q.m_128461_("id"), q.m_128342_("owner"), q.m_128461_("author"), q.m_128461_("caption"), q.m_128461_("photo"), q.m_128454_("created"))); } catch (Exception ignored) {} }
        ListTag ll = tag.m_128437_("likes", 10);
        for (int i = 0; i < ll.size(); i++) { CompoundTag q = ll.m_128728_(i); String post = q.m_128461_("post"); Set<UUID> s = new HashSet<>(); ListTag users = q.m_128437_("users", 10); for (int j = 0; j < users.size(); j++) try { s.add(users.m_128728_(j).m_128342_("id")); } catch (Exception ignored) {} if (!s.isEmpty()) d.likes.put(post, s); }
        ListTag cl = tag.m_128437_("comments", 10);
        for (int i = 0; i < cl.size(); i++) { CompoundTag q = cl.m_128728_(i); try { d.comments.add(new Comment(q.m_128461_("id"), q.m_128461_("post"), q.m_128342_("owner"), q.m_128461_("author"), q.m_128461_("text"), q.m_128454_("created"))); } catch (Exception ignored) {} }
        d.pruneStories();
        return d;
    }

    @Override public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128356_("feedWeek", feedWeek);
        ListTag list = new ListTag();
        for (Post p : posts) { CompoundTag q = new CompoundTag(); q.m_128359_("id", p.id()); q.m_128362_("owner", p.owner()); q.m_128359_("author", p.author()); q.m_128359_("caption", p.caption()); q.m_128359_("photo", p.photoId()); q.m_128356_("created", p.created()); q.m_128356_("week", p.week()); q.m_128379_("profileOnly", p.profileOnly()); list.add(q); }
        tag.m_128365_("posts", list);
        ListTag sl = new ListTag();
        for (Story s : stories) { CompoundTag q = new CompoundTag(); q.m_128359_("id", s.id()); q.m_128362_("owner", s.owner()); q.m_128359_("author", s.author()); q.m_128359_("caption", s.caption()); q.m_128359_("photo", s.photoId()); q.m_128356_("created", s.created()); sl.add(q); }
        tag.m_128365_("stories", sl);
        ListTag ll = new ListTag();
        // Likes are written as one entry per post, each with a list of user ids.
        for (Map.Entry<String, Set<UUID>> e : likes.entrySet()) { CompoundTag q = new CompoundTag(); q.m_128359_("post", e.getKey()); ListTag users = new ListTag(); for (UUID u : e.getValue()) { CompoundTag z = new CompoundTag(); z.m_128362_("id", u); users.add(z); } q.m_128365_("users", users); ll.add(q); }
        tag.m_128365_("likes", ll);
        ListTag cl = new ListTag();
        for (Comment c : comments) { CompoundTag q = new CompoundTag(); q.m_128359_("id", c.id()); q.m_128359_("post", c.postId()); q.m_128362_("owner", c.owner()); q.m_128359_("author", c.author()); q.m_128359_("text", c.text()); q.m_128356_("created", c.created()); cl.add(q); }
        tag.m_128365_("comments", cl);
        return tag;
    }
}
