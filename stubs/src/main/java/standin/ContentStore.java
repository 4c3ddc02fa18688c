/* Stand-in for Confluence (BHT Comments, stubs/): users, spaces, pages, attachments and comments held in memory,
   behind the Confluence managers and services that the plug-in calls. */
package standin;

import com.atlassian.confluence.api.model.Expansion;
import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.ContentBody;
import com.atlassian.confluence.api.model.content.ContentId;
import com.atlassian.confluence.api.model.content.ContentRepresentation;
import com.atlassian.confluence.api.model.content.History;
import com.atlassian.confluence.api.model.content.SpaceStatus;
import com.atlassian.confluence.api.model.link.Link;
import com.atlassian.confluence.api.model.link.LinkType;
import com.atlassian.confluence.api.model.pagination.PageResponse;
import com.atlassian.confluence.api.model.pagination.SimplePageRequest;
import com.atlassian.confluence.api.model.people.Icon;
import com.atlassian.confluence.api.model.people.User;
import com.atlassian.confluence.api.service.content.ContentService;
import com.atlassian.confluence.api.service.content.SpaceService;
import com.atlassian.confluence.api.service.search.CQLSearchService;
import com.atlassian.confluence.content.service.PageService;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.CommentManager;
import com.atlassian.confluence.pages.CommentStatus;
import com.atlassian.confluence.pages.ContentEntityObject;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.security.SpacePermissionManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.ConfluenceUserResolver;
import com.atlassian.confluence.user.ProfilePictureInfo;
import com.atlassian.confluence.user.UserProfilePictureAccessor;
import com.atlassian.confluence.xhtml.api.XhtmlContent;
import com.atlassian.sal.api.user.UserKey;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Holds users, spaces, pages and comments in insertion-ordered maps and answers the Confluence
 * managers and services it implements from them, so the plug-in's beans share one in-memory store
 * filled through the add methods. Attachments are made but not kept, and are reached only through
 * their comments. A page with no viewer set is open to everyone.
 */
public class ContentStore implements SpaceManager, PageManager, PageService, CommentManager, PermissionManager,
        SpacePermissionManager, ConfluenceUserResolver, UserProfilePictureAccessor, XhtmlContent, CQLSearchService,
        SpaceService, ContentService {

    private static final Pattern CREATOR_QUERY = Pattern.compile("type=comment and creator = \"((?:[^\"\\\\]|\\\\.)*)\"");

    private final Map<String, ConfluenceUser> users = new LinkedHashMap<>();
    private final Set<ConfluenceUser> admins = new HashSet<>();
    private final Map<String, Space> spaces = new LinkedHashMap<>();
    private final Map<Space, Set<ConfluenceUser>> spaceAdmins = new HashMap<>();
    private final Map<Long, Page> pages = new LinkedHashMap<>();
    private final Map<Page, Set<ConfluenceUser>> pageViewers = new HashMap<>();
    private final Map<Long, Comment> comments = new LinkedHashMap<>();

    public ConfluenceUser addUser(String name, String fullName, String key, boolean admin) {
        ConfluenceUser user = new ConfluenceUser(name, fullName, new UserKey(key));
        users.put(name, user);
        if (admin) {
            admins.add(user);
        }
        return user;
    }

    public ConfluenceUser getUserByName(String name) {
        return users.get(name);
    }

    public Space addSpace(String key, String name, ConfluenceUser... spaceAdministrators) {
        Space space = new Space(key, name);
        spaces.put(key, space);
        spaceAdmins.put(space, Set.of(spaceAdministrators));
        return space;
    }

    /** A page; where viewers are given, only they may view it. */
    public Page addPage(long id, Space space, String title, Page parent, String body, ConfluenceUser... viewers) {
        Page page = new Page(id, space, title, parent, body, null, new Date());
        pages.put(id, page);
        if (viewers.length > 0) {
            pageViewers.put(page, Set.of(viewers));
        }
        return page;
    }

    public Attachment addAttachment(long id, Page page, String fileName, String versionComment) {
        return new Attachment(id, page, fileName, versionComment, null, new Date());
    }

    public Comment addComment(long id, ContentEntityObject container, Comment parent, ConfluenceUser author, Date created,
                              String body, boolean inline, CommentStatus.Value status) {
        Comment comment = new Comment(id, container, parent, author, created, body, inline, new CommentStatus(status));
        comments.put(id, comment);
        return comment;
    }

    @Override
    public Space getSpace(String key) {
        return spaces.get(key);
    }

    @Override
    public List<Space> getAllSpaces() {
        return new ArrayList<>(spaces.values());
    }

    @Override
    public List<Page> getPages(Space space, boolean currentOnly) {
        return pages.values().stream()
                .filter(p -> p.getSpace() == space && !(currentOnly && p.isDeleted()))
                .collect(Collectors.toList());
    }

    @Override
    public Page getPage(String spaceKey, String title) {
        return pages.values().stream()
                .filter(p -> p.getSpaceKey().equals(spaceKey) && p.getTitle().equals(title))
                .findFirst().orElse(null);
    }

    @Override
    public PageLocator getIdPageLocator(long pageId) {
        return () -> pages.get(pageId);
    }

    @Override
    public PageLocator getTitleAndSpaceKeyPageLocator(String spaceKey, String title) {
        return () -> getPage(spaceKey, title);
    }

    @Override
    public Comment getComment(long id) {
        return comments.get(id);
    }

    @Override
    public List<Comment> getPageComments(long pageId, Date since) {
        return pages.get(pageId).getComments().stream()
                .filter(c -> c.getCreationDate().after(since))
                .collect(Collectors.toList());
    }

    /**
     * Unlike Confluence, which checks each permission on spaces, pages and other content, this
     * ignores the permission asked for and judges only pages: a page with no viewer set is open
     * even to a null user, and any other target is refused.
     */
    @Override
    public boolean hasPermission(ConfluenceUser user, Permission permission, Object target) {
        if (!(target instanceof Page)) {
            return false;
        }
        Set<ConfluenceUser> viewers = pageViewers.get(target);
        return viewers == null || user != null && viewers.contains(user);
    }

    @Override
    public boolean isSystemAdministrator(ConfluenceUser user) {
        return admins.contains(user);
    }

    /**
     * Confluence keeps system and Confluence administrators as separate roles; here both read the
     * one admin flag.
     */
    @Override
    public boolean isConfluenceAdministrator(ConfluenceUser user) {
        return admins.contains(user);
    }

    /**
     * Only the permission to set space permissions is ever granted, and only to the space's
     * admins; Confluence answers the other space permissions too.
     */
    @Override
    public boolean hasPermission(String permission, Space space, ConfluenceUser user) {
        return "SETSPACEPERMISSIONS".equals(permission) && spaceAdmins.getOrDefault(space, Set.of()).contains(user);
    }

    @Override
    public ConfluenceUser getUserByKey(UserKey key) {
        return users.values().stream().filter(u -> u.getKey().equals(key)).findFirst().orElse(null);
    }

    /**
     * Every user gets the same default picture path, where Confluence gives each user their own
     * picture.
     */
    @Override
    public ProfilePictureInfo getUserProfilePicture(ConfluenceUser user) {
        return new ProfilePictureInfo("/images/icons/profilepics/default.svg");
    }

    /** Bodies are held in storage format already. */
    @Override
    public ContentEntityObject convertWikiBodyToStorage(ContentEntityObject entity) {
        return entity;
    }

    /** Reads "type=space", "type=comment" and "type=comment and creator = \"name\"". */
    @Override
    public PageResponse<Content> searchContent(String cql, Expansion... expansions) {
        if (cql.equals("type=space")) {
            return new PageResponse<>(spaces.values().stream()
                    .map(s -> new Content(null, s.getName(), Map.of(), s, null, null, Map.of(), Map.of()))
                    .collect(Collectors.toList()));
        }
        Matcher creator = CREATOR_QUERY.matcher(cql);
        boolean byCreator = creator.matches();
        // Confluence's CQL search parses any valid query; here anything but the three forms throws
        // IllegalArgumentException, and results come unpaged with the expansions ignored.
        if (!byCreator && !cql.equals("type=comment")) {
            throw new IllegalArgumentException("CQL not understood: " + cql);
        }
        String name = byCreator ? creator.group(1).replaceAll("\\\\(.)", "$1") : null;
        return new PageResponse<>(comments.values().stream()
                .filter(c -> !c.isDeleted() && (name == null || name.equals(c.getCreator().getName())))
                .filter(c -> hasPermission(AuthenticatedUserThreadLocal.get(), Permission.VIEW, pageOf(c)))
                .map(this::toContent)
                .collect(Collectors.toList()));
    }

    @Override
    public int countContent(String cql) {
        return searchContent(cql).getResults().size();
    }

    @Override
    public SpaceFinder find() {
        return new SpaceFinder() {
            /** Every space held is current. */
            @Override
            public SpaceFinder withStatus(SpaceStatus status) {
                return this;
            }

            @Override
            public PageResponse<Space> fetchMany(SimplePageRequest request) {
                List<Space> found = getAllSpaces();
                int from = Math.min(request.getStart(), found.size());
                return new PageResponse<>(found.subList(from, Math.min(from + request.getLimit(), found.size())));
            }
        };
    }

    private static Page pageOf(Comment comment) {
        ContentEntityObject container = comment.getContainer();
        return container instanceof Page ? (Page) container : ((Attachment) container).getPage();
    }

    private Content toContent(Comment comment) {
        ContentEntityObject container = comment.getContainer();
        Space space = comment.getSpace();
        Content apiContainer = new Content(new ContentId(container.getId()), container.getTitle(), Map.of(), space, null, null,
                Map.of(LinkType.WEB_UI, new Link(container.getUrlPath())), Map.of());
        ConfluenceUser author = comment.getCreator();
        User createdBy = new User(author.getFullName(), author.getName(), author.getKey(),
                new Icon(getUserProfilePicture(author).getUriReference()));
        return new Content(new ContentId(comment.getId()), null,
                Map.of(ContentRepresentation.VIEW, new ContentBody(comment.getBodyAsString())), space, apiContainer,
                new History(comment.getCreationDate().toInstant().atOffset(ZoneOffset.UTC), createdBy),
                Map.of(LinkType.WEB_UI, new Link(comment.getUrlPath())),
                Map.of("location", comment.isInlineComment() ? "inline" : "footer"));
    }
}
