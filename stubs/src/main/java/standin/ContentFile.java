/* Stand-in for Confluence (BHT Comments, stubs/): loads a JSON content file into a ContentStore.
   The format is in README.md. */
package standin;

import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.CommentStatus;
import com.atlassian.confluence.pages.ContentEntityObject;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.user.ConfluenceUser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds a ContentStore from a JSON file in a fixed order: users, spaces, pages, attachments, then
 * comments. Each entry looks up earlier ones by name or id, so a space admin, page viewer, parent
 * page, comment author or parent comment must come before the entry that uses it. Comment dates
 * count back daysAgo days from the moment of loading.
 */
public final class ContentFile {

    private ContentFile() {
    }

    public static ContentStore load(Path file) throws IOException {
        JsonNode root = new ObjectMapper().readTree(file.toFile());
        ContentStore content = new ContentStore();
        for (JsonNode user : root.path("users")) {
            content.addUser(user.get("name").asText(), user.get("fullName").asText(), user.get("key").asText(), user.path("admin").asBoolean());
        }
        for (JsonNode space : root.path("spaces")) {
            content.addSpace(space.get("key").asText(), space.get("name").asText(), users(content, space.path("admins")));
        }
        for (JsonNode page : root.path("pages")) {
            content.addPage(page.get("id").asLong(), content.getSpace(page.get("space").asText()), page.get("title").asText(),
                    page.has("parent") ? content.getIdPageLocator(page.get("parent").asLong()).getPage() : null,
                    page.path("body").asText(), users(content, page.path("viewers")));
        }
        Map<Long, ContentEntityObject> attachments = new HashMap<>();
        for (JsonNode attachment : root.path("attachments")) {
            Page page = content.getIdPageLocator(attachment.get("page").asLong()).getPage();
            attachments.put(attachment.get("id").asLong(), content.addAttachment(attachment.get("id").asLong(), page,
                    attachment.get("fileName").asText(), attachment.path("versionComment").asText(null)));
        }
        for (JsonNode comment : root.path("comments")) {
            ContentEntityObject container = comment.has("attachment") ? attachments.get(comment.get("attachment").asLong())
                    : content.getIdPageLocator(comment.get("page").asLong()).getPage();
            Comment added = content.addComment(comment.get("id").asLong(), container,
                    comment.has("parent") ? content.getComment(comment.get("parent").asLong()) : null,
                    content.getUserByName(comment.get("author").asText()),
                    Date.from(Instant.now().minus(comment.path("daysAgo").asLong(), ChronoUnit.DAYS)),
                    comment.get("body").asText(), comment.path("inline").asBoolean(),
                    CommentStatus.Value.valueOf(comment.path("status").asText("OPEN")));
            if (comment.has("markerRef")) {
                added.getProperties().setStringProperty("inline-marker-ref", comment.get("markerRef").asText());
            }
            if (comment.has("selection")) {
                added.getProperties().setStringProperty("inline-original-selection", comment.get("selection").asText());
            }
            added.setDeleted(comment.path("deleted").asBoolean());
        }
        return content;
    }

    private static ConfluenceUser[] users(ContentStore content, JsonNode names) {
        ConfluenceUser[] users = new ConfluenceUser[names.size()];
        for (int i = 0; i < users.length; i++) {
            users[i] = content.getUserByName(names.get(i).asText());
        }
        return users;
    }
}
