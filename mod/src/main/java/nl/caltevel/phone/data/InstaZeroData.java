/*
 * Keeps InstaZero posts, likes and comments as saved world data, which callers obtain through get.
 * Posts sit in one list in creation order, and each query walks that list from the end, so results
 * come newest first. Likes and comments live in maps keyed by post id and are dropped together
 * with their post. Every post has a kind (feed, profile or story), and feed posts also belong to a
 * week. rollWeek, which post, feed and stories all call, removes feed posts from any week other
 * than the given one. The post, like and comment methods are synchronized on the instance.
 */
package nl.caltevel.phone.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

/** InstaZero posts, likes and comments. Feed posts are dropped when the week rolls over;
 profile and story posts are kept. */
public final class InstaZeroData extends SavedData {
    /**
     * Immutable entry whose kind is always stored in normalized form; post stores an empty photoId
     * instead of null.
     */
    public record Post(String id, UUID owner, String author, String caption, String photoId, long created,
                       long week, String kind) {}
    public record Comment(String id, UUID owner, String author, String text, long created) {}
    /**
     * posts counts only the owner's profile-kind posts, not all of their posts.
     */
    public record Profile(UUID owner, String author, int posts) {}

    /**
     * Ordered oldest to newest because post only appends; the reverse loops below rely on this to
     * return newest first.
     */
    private final List<Post> posts = new ArrayList<>();
    /**
     * A missing key means zero likes, because toggleLike removes a set as soon as it becomes
     * empty.
     */
    private final Map<String, Set<UUID>> likes = new HashMap<>();
    /**
     * Each list is in arrival order and is capped at 100 entries by comment.
     */
    private final Map<String, List<Comment>> comments = new HashMap<>();
    /**
     * Week of the current feed; it stays -1 until the first rollWeek with a non-negative week.
     */
    private long feedWeek = -1L;

    public static InstaZeroData get(MinecraftServer server) {
        // Hands load, the no-argument constructor and the name caltevel_phone_instazero to
        // m_164861_.
        return server.m_129783_().m_8895_().m_164861_(InstaZeroData::load, InstaZeroData::new, "caltevel_phone_instazero");
    }

    public synchronized Post post(ServerPlayer p, String caption, String photoId, long week, int profileCap) {
        return post(p, caption, photoId, week, profileCap, "feed");
    }

    public synchronized Post post(ServerPlayer p, String caption, String photoId, long week, int profileCap, String kind) {
        // Rolling first clears the previous week's feed before this post is added, so that sweep
        // can never remove the new post.
        rollWeek(week);
        String safeKind = normalizeKind(kind);
        String id = UUID.randomUUID().toString();
        // The caption passes through clean, so it is at most 280 characters and has |, ~ and
        // newlines replaced.
        Post post = new Post(id, p.m_20148_(), p.m_36316_().getName(), clean(caption, 280),
                photoId == null ? "" : photoId, System.currentTimeMillis(), week, safeKind);
        posts.add(post);
        // Called after every change here, and also in toggleLike, comment, delete, clearFeed and
        // rollWeek.
        m_77762_();
        return post;
    }

    public synchronized List<Post> feed(long week, int limit) {
        rollWeek(week);
        List<Post> out = new ArrayList<>();
        // Stops once limit posts have been collected; a limit of zero or less returns an empty
        // list.
        for (int i = posts.size() - 1; i >= 0 && out.size() < limit; i--) {
            Post p = posts.get(i);
            // Compares against feedWeek rather than the argument, so a negative week, which
            // rollWeek ignores, still returns the current week's feed.
            if (p.week() == feedWeek && "feed".equals(normalizeKind(p.kind()))) out.add(p);
        }
        return out;
    }

    public synchronized List<Post> profile(UUID owner, int limit) {
        List<Post> out = new ArrayList<>();
        // Profile posts are never filtered by week, so the list covers every week, newest first.
        for (int i = posts.size() - 1; i >= 0 && out.size() < limit; i--) {
            Post p = posts.get(i);
            if (p.owner().equals(owner) && "profile".equals(normalizeKind(p.kind()))) out.add(p);
        }
        return out;
    }

    public synchronized Post find(String id) {
        // Linear scan; returns null for an unknown id, which toggleLike and comment use as their
        // existence check.
        for (Post p : posts) if (p.id().equals(id)) return p;
        return null;
    }

    public synchronized boolean toggleLike(String postId, UUID player) {
        // An unknown post returns false, the same result as an unlike.
        if (find(postId) == null) return false;
        Set<UUID> set = likes.computeIfAbsent(postId, k -> new HashSet<>());
        boolean liked;
        if (set.contains(player)) { set.remove(player); liked = false; }
        else { set.add(player); liked = true; }
        // Dropping the empty set lets likeCount report 0 through the missing-key path and keeps
        // empty entries out of saved data.
        if (set.isEmpty()) likes.remove(postId);
        m_77762_();
        return liked;
    }

    public synchronized boolean liked(String postId, UUID player) {
        Set<UUID> set = likes.get(postId);
        return set != null && set.contains(player);
    }

    public synchronized int likeCount(String postId) {
        Set<UUID> set = likes.get(postId);
        return set == null ? 0 : set.size();
    }

    public synchronized Comment comment(ServerPlayer p, String postId, String text) {
        // Returns null for an unknown post or for null or whitespace-only text.
        if (find(postId) == null || text == null || text.isBlank()) return null;
        Comment c = new Comment(UUID.randomUUID().toString(), p.m_20148_(), p.m_36316_().getName(), clean(text, 500), System.currentTimeMillis());
        comments.computeIfAbsent(postId, k -> new ArrayList<>()).add(c);
        List<Comment> list = comments.get(postId);
        while (list.size() > 100) list.remove(0);
        m_77762_();
        return c;
    }

    public synchronized List<Comment> comments(String postId) {
        List<Comment> list = comments.get(postId);
        // Returns an unmodifiable snapshot that later comments do not change.
        return list == null ? List.of() : List.copyOf(list);
    }

    public synchronized int commentCount(String postId) {
        List<Comment> list = comments.get(postId);
        return list == null ? 0 : list.size();
    }

    /** Searches known public profiles without maintaining a second registry. The newest
    post provides the visible name; public profile = account with public posts. */
    public synchronized List<Profile> searchProfiles(String query, int limit) {
        // A null or blank query matches every author; any other query is a case-insensitive
        // substring test on each post's stored author name.
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        LinkedHashMap<UUID, Profile> found = new LinkedHashMap<>();
        for (int i = posts.size() - 1; i >= 0 && found.size() < limit; i--) {
            Post p = posts.get(i);
            if (!q.isBlank() && !p.author().toLowerCase(Locale.ROOT).contains(q)) continue;
            int count = 0;
            // A full pass runs for every matching post, so a search can take up to the square of
            // the post count in steps. Owners who only have feed or story posts still appear, with
            // a count of 0.
            for (Post x : posts) if (x.owner().equals(p.owner()) && "profile".equals(normalizeKind(x.kind()))) count++;
            // putIfAbsent keeps the first hit, which is the newest matching post, so its author
            // name is the one shown.
            found.putIfAbsent(p.owner(), new Profile(p.owner(), p.author(), count));
        }
        return new ArrayList<>(found.values());
    }

    /** Latest current story per account. Stories are regular posts but expire for the
    ring view after 24 hours. */
    public synchronized List<Post> stories(long week, int limit) {
        rollWeek(week);
        LinkedHashMap<UUID, Post> newest = new LinkedHashMap<>();
        // The cutoff is 24 × 60 × 60 × 1000 = 86,400,000 ms before now; a story created exactly at
        // the cutoff still counts.
        long cutoff = System.currentTimeMillis() - 24L * 60L * 60L * 1000L;
        for (int i = posts.size() - 1; i >= 0 && newest.size() < limit; i--) {
            Post p = posts.get(i);
            // Skips stories without a photo. putIfAbsent keeps each owner's newest qualifying
            // story, and limit counts owners.
            if ("story".equals(normalizeKind(p.kind())) && !p.photoId().isBlank() && p.created() >= cutoff) newest.putIfAbsent(p.owner(), p);
        }
        return new ArrayList<>(newest.values());
    }

    public synchronized boolean delete(UUID owner, String id, boolean admin) {
        // An admin may remove any post with this id, while anyone else may remove only their own.
        boolean changed = posts.removeIf(p -> p.id().equals(id) && (admin || p.owner().equals(owner)));
        if (changed) {
            // Likes and comments are removed only when a post was removed, so a rejected delete
            // leaves them in place.
            likes.remove(id); comments.remove(id); m_77762_();
        }
        return changed;
    }

    public synchronized void clearFeed() {
        long w = feedWeek;
        List<String> removed = new ArrayList<>();
        // Removes only the current week's feed posts and keeps profile and story posts. The
        // removed ids are collected so their likes and comments can go too.
        posts.removeIf(p -> { boolean yes = p.week() == w && "feed".equals(normalizeKind(p.kind())); if (yes) removed.add(p.id()); return yes; });
        for (String id : removed) { likes.remove(id); comments.remove(id); }
        m_77762_();
    }

    public synchronized int size() { return posts.size(); }

    public synchronized void rollWeek(long week) {
        // A repeated or negative week is a no-op, so after the first call in a week, later calls
        // change nothing.
        if (feedWeek == week || week < 0) return;
        feedWeek = week;
        List<String> removed = new ArrayList<>();
        // Example: with feedWeek 5, rollWeek(6) removes every feed post whose week is not 6, while
        // profile and story posts stay.
        posts.removeIf(p -> { boolean yes = "feed".equals(normalizeKind(p.kind())) && p.week() != week; if (yes) removed.add(p.id()); return yes; });
        for (String id : removed) { likes.remove(id); comments.remove(id); }
        m_77762_();
    }

    private void trimProfile(UUID owner, int cap) {
        int count = 0;
        // Counts the owner's profile posts from newest to oldest and removes each one past cap, so
        // the newest cap posts stay. Removing at index i while counting down leaves the lower
        // indexes unchanged.
        for (int i = posts.size() - 1; i >= 0; i--) {
            Post p = posts.get(i);
            if (p.owner().equals(owner) && "profile".equals(normalizeKind(p.kind())) && ++count > cap) {
                String id = p.id();
                posts.remove(i);
                likes.remove(id);
                comments.remove(id);
            }
        }
    }

    /**
     * Replaces | with / and turns ~ and newlines into spaces, then truncates to max characters.
     * For example, 'a|b~c' becomes 'a/b c', and null becomes the empty string.
     */
    private static String clean(String s, int max) { if (s == null) return ""; s = s.replace('|','/').replace('~',' ').replace('\n',' '); return s.length() > max ? s.substring(0, max) : s; }
    /**
     * The match ignores case, so 'Story' becomes story, while null or any other word becomes feed.
     */
    private static String normalizeKind(String kind) { if ("profile".equalsIgnoreCase(kind)) return "profile"; if ("story".equalsIgnoreCase(kind)) return "story"; return "feed"; }
    public static InstaZeroData load(CompoundTag tag) {
        // Appends posts in their stored order, which keeps the oldest-to-newest order the queries
        // depend on.
        InstaZeroData d = new InstaZeroData(); d.feedWeek = tag.m_128454_("feedWeek"); ListTag list = tag.m_128437_("posts", 10);
        // A missing kind loads as feed, and a post entry that throws while being read is skipped
        // without stopping the load.
        for (int i = 0; i < list.size(); i++) { CompoundTag q = list.m_128728_(i); try { String kind = q.m_128441_("kind") ? q.m_128461_("kind") : "feed";
            d.posts.add(new Post(q.m_128461_("id"), q.m_128342_("owner"), q.m_128461_("author"), q.m_128461_("caption"),
                    q.m_128461_("photo"), q.m_128454_("created"), q.m_128454_("week"), normalizeKind(kind))); } catch (Exception ignored) {} }
        ListTag likeTags = tag.m_128437_("likes", 10);
        // Unreadable user ids are skipped, and a post left with no likers gets no entry, which
        // matches toggleLike's rule of never keeping empty sets.
        for (int i=0;i<likeTags.size();i++){CompoundTag q=likeTags.m_128728_(i);String post=q.m_128461_("post");Set<UUID>set=new HashSet<>();ListTag ids=q.m_128437_("users",10);for(int j=0;j<ids.size();j++)try{set.add(ids.m_128728_(j).m_128342_("id"));}catch(Exception ignored){} if(!set.isEmpty())d.likes.put(post,set);}
        ListTag commentTags=tag.m_128437_("comments",10);
        // Comments load the same way: unreadable items are skipped, and a post with no readable
        // comments gets no entry.
        for(int i=0;i<commentTags.size();i++){CompoundTag q=commentTags.m_128728_(i);String post=q.m_128461_("post");List<Comment>out=new ArrayList<>();ListTag cs=q.m_128437_("items",10);for(int j=0;j<cs.size();j++){CompoundTag c=cs.m_128728_(j);try{out.add(new Comment(c.m_128461_("id"),c.m_128342_("owner"),c.m_128461_("author"),c.m_128461_("text"),c.m_128454_("created")));}catch(Exception ignored){}}if(!out.isEmpty())d.comments.put(post,out);}
        return d; }
    @Override public CompoundTag m_7176_(CompoundTag tag) {
        // Writes the same keys load reads: feedWeek, posts, likes and comments.
        tag.m_128356_("feedWeek", feedWeek); ListTag list = new ListTag();
        for (Post p : posts) { CompoundTag q = new CompoundTag(); q.m_128359_("id", p.id()); q.m_128362_("owner", p.owner());
            q.m_128359_("author", p.author()); q.m_128359_("caption", p.caption()); q.m_128359_("photo", p.photoId());
            q.m_128356_("created", p.created()); q.m_128356_("week", p.week()); q.m_128359_("kind", normalizeKind(p.kind())); list.add(q); }
        // Each like entry pairs a post key with a users list of one-id compounds, the shape load
        // expects.
        tag.m_128365_("posts", list); ListTag likeTags=new ListTag();for(Map.Entry<String,Set<UUID>>e:likes.entrySet()){CompoundTag q=new CompoundTag();q.m_128359_("post",e.getKey());ListTag ids=new ListTag();for(UUID id:e.getValue()){CompoundTag u=new CompoundTag();u.m_128362_("id",id);ids.add(u);}q.m_128365_("users",ids);likeTags.add(q);}tag.m_128365_("likes",likeTags);
        ListTag commentTags=new ListTag();for(Map.Entry<String,List<Comment>>e:comments.entrySet()){CompoundTag q=new CompoundTag();q.m_128359_("post",e.getKey());ListTag cs=new ListTag();for(Comment c:e.getValue()){CompoundTag x=new CompoundTag();x.m_128359_("id",c.id());x.m_128362_("owner",c.owner());x.m_128359_("author",c.author());x.m_128359_("text",c.text());x.m_128356_("created",c.created());cs.add(x);}q.m_128365_("items",cs);commentTags.add(q);}tag.m_128365_("comments",commentTags);
        return tag; }
}
