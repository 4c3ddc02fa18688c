/*
 * Renders a Confluence macro that lists the attachments of one page, and optionally of its
 * descendant pages, together with their comments. Each execute call picks a Velocity template from
 * the plugin license state and copies the display options from the macro parameters into a
 * Velocity context. It then resolves the target page from parameters or from the page being
 * rendered, and adds the attachments and their top-level non-deleted comments to the context
 * before rendering. If the page lookup fails, it returns an inline message instead of rendering.
 */
package com.bh.spacecomments;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.plugin.services.VelocityHelperService;
import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AttachmentsCommentsMacro implements Macro {

    /**
     * Set at the start of every execute call and read at its end for rendering; being static, its
     * value is shared by all instances.
     */
    private static String TEMPLATE;

    private final PluginLicenseManager pluginLicenseManager;

    private final PageManager pageManager;

    private final VelocityHelperService velocityHelperService;


    public AttachmentsCommentsMacro(PluginLicenseManager pluginLicenseManager, PageManager pageManager,
                                    VelocityHelperService velocityHelperService) {
        this.pluginLicenseManager = pluginLicenseManager;
        this.pageManager = pageManager;
        this.velocityHelperService = velocityHelperService;
    }

    @Override
    public String execute(Map<String, String> params, String body, ConversionContext conversionContext)
            throws MacroExecutionException {
        // Starts from the default Velocity context supplied by MacroUtils; every key added below
        // is a variable the template reads by that name.
        Map<String, Object> context = MacroUtils.defaultVelocityContext();

        // The licensed template is used only when a license is present and reports no error; a
        // missing license or one with any error selects the no-license template, but the rest of
        // the context is still built.
        if (pluginLicenseManager.getLicense().isDefined()) {
            PluginLicense license = pluginLicenseManager.getLicense().get();
            if (license.getError().isDefined()) {
                TEMPLATE = "templates/no-license.vm";
            } else {
                TEMPLATE = "templates/macros/attachments-macro-2.vm";
            }
        } else {
            TEMPLATE = "templates/no-license.vm";
        }

        String isInlineParam = params.get("inline");
        String includeDescParam = params.get("include-descendents");
        String isResolvedParam = params.get("is-resolved");
        String authorParam = params.get("author");
        String dateParam = params.get("date");
        String pageNameParam = params.get("page-name");
        String colWidthParam = params.get("comment-column-width");

        // Boolean.parseBoolean yields true only for the text "true" in any letter case, so an
        // absent parameter or a value such as "yes" or "1" gives false.
        boolean inlineToDisplay = Boolean.parseBoolean(isInlineParam);
        context.put("inlineToDisplay", inlineToDisplay);
        boolean descendents = Boolean.parseBoolean(includeDescParam);
        context.put("descendents", descendents);

        boolean isResolved = Boolean.parseBoolean(isResolvedParam);
        context.put("isResolved", isResolved);
        // Boolean.valueOf parses the same way but stores a boxed Boolean; the column widths are
        // passed as raw strings and stay null when absent.
        context.put("author", Boolean.valueOf(authorParam));
        context.put("date", Boolean.valueOf(dateParam));
        context.put("page-name", Boolean.parseBoolean(pageNameParam));
        context.put("comment-column-width", colWidthParam);
        context.put("attachment-column-width", params.get("attachment-column-width"));
        context.put("author-column-width", params.get("author-column-width"));
        context.put("date-column-width", params.get("date-column-width"));

        String spaceKey;
        String pageTitle;

        String spaceKeyParam = params.get("space");
        String pageTitleParam = params.get("page-title");

        // An empty or missing space parameter falls back to the current space, and the title falls
        // back to the current entity's title, so with neither set the macro reports on its own
        // page.
        if (spaceKeyParam != null && !spaceKeyParam.isEmpty()) {
            spaceKey = spaceKeyParam;
        } else {
            spaceKey = conversionContext.getSpaceKey();
        }

        if (pageTitleParam != null && !pageTitleParam.isEmpty()) {
            pageTitle = pageTitleParam;
        } else {
            pageTitle = conversionContext.getEntity().getTitle();
        }

        // A null result ends the macro early with a fixed bold HTML message, and no template is
        // rendered.
        Page pageWithAttachments = pageManager.getPage(spaceKey, pageTitle);
        if (pageWithAttachments == null) {
            return "<b>You have no access to this page or it does not exist</b>";
        }

        context.put("pageWithAttachments", pageWithAttachments);

        List<Attachment> pageAttachments = pageWithAttachments.getAttachments();

        // Becomes true if at least one non-deleted attachment of this page has a version comment.
        boolean hasVersionedComments = false;
        for (Attachment attachment : pageAttachments) {
            if (!attachment.isDeleted() && attachment.isVersionCommentAvailable()) {
                hasVersionedComments = true;
            }
        }
        context.put("hasVersionedComments", hasVersionedComments);

        context.put("pageAttachments", pageAttachments);

        // A custom date pattern is exposed as Formatter only when given; a pattern
        // SimpleDateFormat cannot parse makes its constructor throw IllegalArgumentException out
        // of execute.
        String dateFormat = params.get("date-format");
        if (dateFormat != null && !dateFormat.isEmpty()) {
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
            context.put("Formatter", formatter);
        }

        String applyConfDateParam = params.get("apply-confluence-date");
        boolean confDate = Boolean.parseBoolean(applyConfDateParam);

        // confFormatter prints a two-digit day, an abbreviated month name and a four-digit year;
        // both formatters may be present at once.
        if (confDate) {
            SimpleDateFormat confFormatter = new SimpleDateFormat("dd MMM yyyy");
            context.put("confFormatter", confFormatter);
        }

        List<Comment> attachmentsInlineComments = new ArrayList<>();
        List<Comment> parentInlineComments = new ArrayList<>();

        // Keeps only non-deleted top-level comments of the page's own attachments, so replies are
        // not listed separately; three threads with two replies each yield three entries.
        for (Attachment attachment : pageAttachments) {
            attachmentsInlineComments.addAll(attachment.getComments());
        }
        for (Comment comment : attachmentsInlineComments) {
            if (!comment.isDeleted() && comment.getParent() == null) {
                parentInlineComments.add(comment);
            }
        }
        context.put("parentInlineComments", parentInlineComments);

        // The HashSet merges attachments of the page and its descendants, keeping an attachment
        // that appears twice only once by equals, and has no defined iteration order.
        List<Page> pagesDescendents = pageWithAttachments.getDescendants();
        Set<Attachment> allAttachments = new HashSet<>();
        allAttachments.addAll(pageWithAttachments.getAttachments());
        for (Page page : pagesDescendents) {
            allAttachments.addAll(page.getAttachments());
        }

        context.put("allAttachments", allAttachments);

        // Applies the same top-level, non-deleted filter to the wider set; page-only and
        // descendant-inclusive collections both go into the context whatever include-descendents
        // says.
        Set<Comment> inlineAllComments = new HashSet<>();
        Set<Comment> parentInlineAllComments = new HashSet<>();
        for (Attachment attachment : allAttachments) {
            inlineAllComments.addAll(attachment.getComments());
        }

        for (Comment comment : inlineAllComments) {
            if (!comment.isDeleted() && comment.getParent() == null) {
                parentInlineAllComments.add(comment);
            }
        }
        context.put("parentInlineAllComments", parentInlineAllComments);

        return velocityHelperService.getRenderedTemplate(TEMPLATE, context);
    }

    /**
     * The macro accepts no body, so the body argument of execute is not used.
     */
    @Override
    public Macro.BodyType getBodyType() {
        return Macro.BodyType.NONE;
    }

    /**
     * Output is placed as a block element, not inline within surrounding text.
     */
    @Override
    public Macro.OutputType getOutputType() {
        return Macro.OutputType.BLOCK;
    }
}
