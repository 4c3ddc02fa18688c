/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.api.model.content;

import com.atlassian.confluence.api.model.link.Link;
import com.atlassian.confluence.api.model.link.LinkType;
import com.atlassian.confluence.spaces.Space;

import java.util.Map;

public class Content implements Container {
    private final ContentId id;
    private final String title;
    private final Map<ContentRepresentation, ContentBody> body;
    private final Space space;
    private final Container container;
    private final History history;
    private final Map<LinkType, Link> links;
    private final Map<String, Object> extensions;

    public Content(ContentId id, String title, Map<ContentRepresentation, ContentBody> body, Space space,
                   Container container, History history, Map<LinkType, Link> links, Map<String, Object> extensions) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.space = space;
        this.container = container;
        this.history = history;
        this.links = links;
        this.extensions = extensions;
    }

    public ContentId getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Map<ContentRepresentation, ContentBody> getBody() {
        return body;
    }

    public Space getSpace() {
        return space;
    }

    public Container getContainer() {
        return container;
    }

    public History getHistory() {
        return history;
    }

    public Map<LinkType, Link> getLinks() {
        return links;
    }

    public Object getExtension(String key) {
        return extensions.get(key);
    }
}
