/*
 * Runs PagesCommentsMacro on child and AttachmentsCommentsMacro on home, with macro parameters
 * given as name/value pairs, and checks the HTML tables they return. The parameters pick the page
 * by space key and title, the columns and their widths, the body length, the date format, the
 * inline comment status and whether descendants count. A refused licence or a page bob cannot see
 * gives a fixed text instead.
 */
package com.bh.spacecomments;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.pages.CommentStatus;
import com.bh.PluginTestBase;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MacrosTest extends PluginTestBase {

    /**
     * Takes pairs of name and value. An odd count throws, and a repeated name keeps its last
     * value.
     */
    private static Map<String, String> params(String... pairs) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    private String pageComments(String... pairs) throws Exception {
        return module(PagesCommentsMacro.class).execute(params(pairs), null, new ConversionContext(child));
    }

    private String attachmentsComments(String... pairs) throws Exception {
        return module(AttachmentsCommentsMacro.class).execute(params(pairs), null, new ConversionContext(home));
    }

    @Test
    void pageCommentsWithRepliesInTheColumnsAsked() throws Exception {
        licensed();

        // body-length 4 keeps four characters and adds "..." to longer bodies, so comments 10 and
        // 15 show as "Ask ..." and "Old ..." while "Done" fits whole. The page title "DEV:Home"
        // carries its space key in front.
        String html = pageComments("space-key", "DEV", "page-title", "DEV:Home", "author", "true", "parent-comment", "true",
                "date", "true", "apply-confluence-date", "true", "body-length", "4", "author-column-width", "20%");

        assertTrue(html.contains("<td style=\"width: 20%\">Bob Builder</td>"), html);
        assertTrue(html.contains("<td>Ask ...</td>") && html.contains("<td>Done</td>") && html.contains("<td>Old ...</td>"), html);
        // The parent comment is listed before its reply.
        assertTrue(html.indexOf("<td>Ask ...</td>") < html.indexOf("<td>Done</td>"), html);
        // apply-confluence-date formats as dd MMM yyyy; reply 11 was made a day ago.
        assertTrue(html.contains("<td>" + new SimpleDateFormat("dd MMM yyyy").format(daysAgo(1)) + "</td>"), html);
        // Inline comments stay out unless inline-comments is set.
        assertFalse(html.contains("remark"), html);
    }

    @Test
    void pageTitleWithAColonOrTheKeyOfAnotherSpace() throws Exception {
        licensed();
        content.addComment(30, content.addPage(6, dev, "Plan: Q1", null, "<p>plan</p>"), null, bob, daysAgo(1), "<p>Plan footer</p>",
                false, CommentStatus.Value.OPEN);

        // The colon in "Plan: Q1" is expected not to split off a space key, while "OPS:Ops home"
        // reaches the OPS page from a macro on a DEV page.
        assertTrue(pageComments("page-title", "Plan: Q1").contains("Plan footer"));
        assertTrue(pageComments("page-title", "OPS:Ops home").contains("Ops footer"));
    }

    @Test
    void inlineCommentsByResolvedOrUnresolvedChoice() throws Exception {
        licensed();

        String unresolved = pageComments("page-title", "Home", "inline-comments", "true", "inline-comments-type", "unresolved");
        // The unresolved list covers both open comment 12 and its reply 13.
        assertTrue(unresolved.contains("Open remark") && unresolved.contains("Reply to remark"), unresolved);
        assertFalse(unresolved.contains("Resolved remark"), unresolved);
        String resolved = pageComments("page-title", "Home", "inline-comments", "true", "inline-comments-type", "resolved",
                "include-descendents", "true", "content-body", "true");
        // With descendants included, the dangling comment 16 on child shows up in the resolved
        // list.
        assertTrue(resolved.contains("Resolved remark") && resolved.contains("Dangling remark"), resolved);
        assertFalse(resolved.contains("Open remark"), resolved);
        // With no page-title, the page from the conversion context (child) is used, so its comment
        // 16 shows and home's 12 does not.
        String all = pageComments("inline-comments", "true");
        assertTrue(all.contains("Dangling remark") && !all.contains("Open remark"), all);
    }

    @Test
    void attachmentsCommentsOfThePageOrWithDescendants() throws Exception {
        licensed();

        String page = attachmentsComments("inline", "true", "author", "true", "date", "true", "date-format", "yyyy",
                "page-name", "true", "comment-column-width", "30%");
        // Only the comment column gets the width, and page-name adds the owning page, Home.
        assertTrue(page.contains("<td style=\"width: 30%\">Attachment open</td>") && page.contains("Bob Builder"), page);
        assertTrue(page.contains("<td>" + new SimpleDateFormat("yyyy").format(daysAgo(1)) + "</td>"), page);
        // 21 is left out because it is resolved, and 22 because it sits on child's attachment; the
        // next call brings both in.
        assertTrue(page.contains("<td>Home</td>") && !page.contains("Attachment resolved") && !page.contains("Child attachment"), page);

        String withDescendants = attachmentsComments("inline", "true", "include-descendents", "true", "is-resolved", "true");
        assertTrue(withDescendants.contains("Attachment resolved") && withDescendants.contains("Child attachment remark"), withDescendants);

        // With no parameters, the table still shows spec.pdf beside its attachment text.
        assertTrue(attachmentsComments().contains("<td>spec.pdf</td><td>first draft</td>"));
    }

    @Test
    void refusedLicenceOrHiddenPageGivesNoComments() throws Exception {
        String noLicence = "<div class=\"bht-no-license\">BHT Comments: the licence is missing or not valid.</div>";
        assertEquals(noLicence, pageComments().trim());
        assertEquals(noLicence, attachmentsComments().trim());
        // A page bob cannot see and a title that does not exist give the same no-access text.
        assertEquals("<b>You have no access to this page or it does not exist</b>", pageComments("space-key", "OPS", "page-title", "Secret"));
        assertEquals("<b>You have no access to this page or it does not exist</b>", attachmentsComments("page-title", "Missing"));
    }
}
