package com.bh.services;

import com.atlassian.confluence.pages.Comment;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

@Component
public class MarkersServiceImpl implements MarkersService {

    /**
     * The ref is read only from a double-quoted ac:ref attribute that follows whitespace inside an
     * inline-comment-marker tag.
     */
    private static final Pattern MARKER = Pattern.compile("<ac:inline-comment-marker[^>]*\\sac:ref=\"([^\"]*)\"");

    /**
     * Get the comment whose marker stands first in the page body.
     *
     * @return the comment, or null where none of the comments is marked in the body.
     */
    @Override
    public Comment getFirstComment(List<Comment> commentList, String pageBody) {
        Matcher matcher = MARKER.matcher(pageBody);
        // Markers are walked in body order, so the comment whose marker stands first wins,
        // whatever its place in the list.
        while (matcher.find()) {
            String ref = matcher.group(1);
            for (Comment comment : commentList) {
                if (ref.equals(comment.getProperties().getStringProperty("inline-marker-ref"))) {
                    return comment;
                }
            }
        }
        return null;
    }
}
