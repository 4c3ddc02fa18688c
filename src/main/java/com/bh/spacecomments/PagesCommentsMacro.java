/*
 * Renders a Confluence macro that lists comments for one page and its descendants. execute chooses
 * a template from the license state and copies the display parameters into a Velocity context. It
 * then resolves the target page from the space-key and page-title parameters, or from the
 * conversion context. If the current user may view that page, it groups comments into regular,
 * inline, unresolved-inline and resolved-inline lists, once for the page alone and once for the
 * page plus its viewable descendants, then renders the template. The two private predicates split
 * inline comments by status.
 */
package com.bh.spacecomments;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.content.service.PageService;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.plugin.services.VelocityHelperService;
import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.bh.models.dto.BhtCommentWebModel;
import com.bh.services.CommentToModelConv;
import com.bh.services.UsersExtractorService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PagesCommentsMacro implements Macro {
    private final Logger LOG = LoggerFactory.getLogger(PagesCommentsMacro.class);

    /**
     * Reassigned at the start of every execute call and read only when the template is rendered at
     * the end of that call.
     */
    private static String TEMPLATE;

    private final PluginLicenseManager pluginLicenseManager;

    private final UsersExtractorService usersExtractorService;

    private final PermissionManager permissionManager;

    private final VelocityHelperService velocityHelperService;

    private final PageService pageService;

    private final CommentToModelConv commentToModelConv;

    /**
     * Stores each collaborator for execute; apart from the logger, the macro keeps no other
     * per-instance state.
     */
    public PagesCommentsMacro(PluginLicenseManager pluginLicenseManager,
                              UsersExtractorService usersExtractorService,
                              PermissionManager permissionManager,
                              VelocityHelperService velocityHelperService,
                              PageService pageService,
                              CommentToModelConv commentToModelConv) {
        this.pluginLicenseManager = pluginLicenseManager;
        this.usersExtractorService = usersExtractorService;
        this.permissionManager = permissionManager;
        this.velocityHelperService = velocityHelperService;
        this.pageService = pageService;
        this.commentToModelConv = commentToModelConv;
    }

    /**
     * Builds the whole Velocity context in one pass. Every list key is filled only inside the
     * permission branch, so the template is rendered only when the target page was found viewable.
     */
    public String execute(Map<String, String> params, String body, ConversionContext conversionContext) throws MacroExecutionException, NullPointerException {
        Map<String, Object> context = MacroUtils.defaultVelocityContext();

        // A license must be present and report no error for the comments template to be used.
        // Otherwise the no-license template is chosen, but the rest of the method still runs and
        // renders that template with the same context.
        if (pluginLicenseManager.getLicense().isDefined())

        {
            PluginLicense license = pluginLicenseManager.getLicense().get();
            if (license.getError().isDefined()) {
                TEMPLATE = "templates/no-license.vm";
            }
            else {
                TEMPLATE = "templates/macros/page_comments_with_replies-simple.vm";
            }
        }
        else {
            TEMPLATE = "templates/no-license.vm";
        }

        String spaceKeyParam = params.get("space-key");
        String pageNameParam = params.get("page-title");

        // Boolean.parseBoolean yields false for a missing key or any text other than "true" in any
        // letter case, so an absent flag turns its feature off.
        Boolean commentAuthor = Boolean.parseBoolean(params.get("author"));
        Boolean descendents = Boolean.parseBoolean(params.get("include-descendents"));
        Boolean includePageName = Boolean.parseBoolean(params.get("display-page-name"));
        Boolean includeContentBody = Boolean.parseBoolean(params.get("content-body"));
        Boolean parentComment = Boolean.parseBoolean(params.get("parent-comment"));
        Boolean isInline = Boolean.parseBoolean(params.get("inline-comments"));
        String resolvedOrUnresolved = params.get("inline-comments-type");

        Boolean showCreationDate = Boolean.parseBoolean(params.get("date"));
        String dateFormat = params.get("date-format");
        boolean confFormat = Boolean.parseBoolean(params.get("apply-confluence-date"));

        String bodyLength = params.get("body-length");
        // Defaults to 0 when the parameter is absent; "120" becomes 120, and non-numeric text
        // makes Integer.parseInt throw NumberFormatException.
        int bodyLengthInt = 0;
        if (bodyLength != null) {
            bodyLengthInt = Integer.parseInt(bodyLength);
        }
        context.put("bodyLengthInt", bodyLengthInt);

        String commentedContentColumnWidthFromParams = params.get("commented-content-column-width");
        String authorColumnWidthFromParams = params.get("author-column-width");
        String commentColumnWidthFromParams = params.get("comment-column-width");
        String isResolvedColumnWidthFromParams = params.get("is-resolved-column-width");
        String pageNameColumnWidthFromParams = params.get("page-name-column-width");
        String dateColumnWidthFromParams = params.get("date-column-width");

        // Widths are put only when given, so the template sees the key as unset rather than null
        // and can apply its own default.
        if (commentedContentColumnWidthFromParams != null) {
            context.put("commentedContentColumnWidthFromParams", commentedContentColumnWidthFromParams);
        }
        if (authorColumnWidthFromParams != null) {
            context.put("authorColumnWidthFromParams", authorColumnWidthFromParams);
        }
        if (commentColumnWidthFromParams != null) {
            context.put("commentColumnWidthFromParams", commentColumnWidthFromParams);
        }
        if (isResolvedColumnWidthFromParams != null) {
            context.put("isResolvedColumnWidthFromParams", isResolvedColumnWidthFromParams);
        }
        if (pageNameColumnWidthFromParams != null) {
            context.put("pageNameColumnWidthFromParams", pageNameColumnWidthFromParams);
        }
        if (dateColumnWidthFromParams != null) {
            context.put("dateColumnWidthFromParams", dateColumnWidthFromParams);
        }

        context.put("showCreationDate", showCreationDate);
        context.put("confFormat", confFormat);
        context.put("commentAuthor", commentAuthor);
        context.put("Descendents", descendents);
        context.put("IncludePageName", includePageName);
        context.put("IncludeContentBody", includeContentBody);
        context.put("IsInline", isInline);
        // An absent inline-comments-type is passed on as "ALL".
        context.put("resolvedOrUnresolved", resolvedOrUnresolved == null ? "ALL" : resolvedOrUnresolved);
        context.put("ParentComment", parentComment);

        String spaceKey;
        // The explicit space key wins; otherwise the space of the content being rendered is used.
        if (spaceKeyParam != null) {
            spaceKey = spaceKeyParam;
        }
        else {
            spaceKey = conversionContext.getSpaceKey();
        }

        String pageTitle;
        if (pageNameParam != null) {
            // A "SPACEKEY:" prefix names the page's space, unless the whole parameter is a page title there
            if (pageNameParam.contains(":") && pageService.getTitleAndSpaceKeyPageLocator(spaceKey, pageNameParam).getPage() == null) {
                // Splits at the first colon. For "DOC:Release notes" with no such title in the
                // current space, spaceKey becomes "DOC" and the title "Release notes"; "A:B:C"
                // gives space "A" and title "B:C".
                spaceKey = pageNameParam.substring(0, pageNameParam.indexOf(":"));
                pageTitle = pageNameParam.substring(pageNameParam.indexOf(":") + 1);
            }
            else {
                pageTitle = pageNameParam;
            }
        }
        else {
            // Without a page-title parameter, the macro lists comments for the content it is
            // placed on.
            pageTitle = conversionContext.getEntity().getTitle();
        }

        Page currentPage = pageService.getTitleAndSpaceKeyPageLocator(spaceKey, pageTitle).getPage();

        // The view check decides between rendering and the fixed no-access message below; the same
        // message covers a page the user may not see.
        if (permissionManager.hasPermission(AuthenticatedUserThreadLocal.get(),
                Permission.VIEW, currentPage)) {
            List<Page> descendentsFromSpecifiedPage = currentPage.getDescendants();
            List<Comment> currentPageALLComments = currentPage.getComments();

            // Regular (non-inline) comments on the target page itself, converted to web models.
            List<BhtCommentWebModel> currentPageSimpleNOTInlineCommentsDto = new ArrayList<>();
            for (Comment comment : currentPageALLComments) {
                if (!comment.isInlineComment()) {
                    currentPageSimpleNOTInlineCommentsDto.add(commentToModelConv.convertToModel(comment));
                }
            }

            context.put("currentPageSimpleNOTInlineComments", currentPageSimpleNOTInlineCommentsDto);

            // The raw inline comments are kept so they can be merged with descendants' inline
            // comments further down.
            List<Comment> currentPageAllInlineComments = new ArrayList<>();
            List<BhtCommentWebModel> currentPageAllInlineCommentsWeb = new ArrayList<>();
            for (Comment comment : currentPageALLComments) {
                if (comment.isInlineComment()) {
                    currentPageAllInlineComments.add(comment);
                    currentPageAllInlineCommentsWeb.add(commentToModelConv.convertToModel(comment));
                }
            }

            context.put("CurrentPageAllInlineComments", currentPageAllInlineCommentsWeb);

            // Unresolved and resolved inline lists are disjoint, and together they cover every
            // inline comment; see the two predicates.
            List<BhtCommentWebModel> currentPageInlineUnresolvedCommentsWeb = new ArrayList<>();
            for (Comment comment : currentPageALLComments) {
                if (isUnresolvedComment(comment)) {
                    currentPageInlineUnresolvedCommentsWeb.add(commentToModelConv.convertToModel(comment));
                }
            }

            context.put("CurrentPageInlineUnresolvedComments", currentPageInlineUnresolvedCommentsWeb);


            List<BhtCommentWebModel> currentPageInlineResolvedCommentsWeb = new ArrayList<>();
            for (Comment comment : currentPageALLComments) {
                if (isResolvedComment(comment)) {
                    currentPageInlineResolvedCommentsWeb.add(commentToModelConv.convertToModel(comment));
                }
            }

            context.put("CurrentPageInlineResolvedComments", currentPageInlineResolvedCommentsWeb);


            // Gathers comments only from descendants the user may view; a hidden descendant
            // contributes nothing.
            List<Comment> allComments = new ArrayList<>();

            for (Page page : descendentsFromSpecifiedPage) {
                if (permissionManager.hasPermission(AuthenticatedUserThreadLocal.get(),
                        Permission.VIEW, page)) {
                    allComments.addAll(page.getComments());
                }
            }

            List<BhtCommentWebModel> allSimpleNOTInlineCommentsWeb = new ArrayList<>();

            for (Comment comment : allComments) {
                if (!comment.isInlineComment()) {
                    allSimpleNOTInlineCommentsWeb.add(commentToModelConv.convertToModel(comment));
                }
            }

            // The page's own comments are appended after the descendants', so in each combined
            // list descendant comments come first.
            allSimpleNOTInlineCommentsWeb.addAll(currentPageSimpleNOTInlineCommentsDto);

            context.put("AllSimpleNOTInlineComments", allSimpleNOTInlineCommentsWeb);


            List<Comment> allInlineComments = new ArrayList<>();
            List<BhtCommentWebModel> allInlineCommentsWeb = new ArrayList<>();

            for (Comment comment : allComments) {
                if (comment.isInlineComment()) {
                    allInlineComments.add(comment);
                }
            }

            // The merge happens on raw comments, and the result is converted in one stream,
            // keeping the same descendants-then-page order.
            allInlineComments.addAll(currentPageAllInlineComments);

            allInlineCommentsWeb.addAll(allInlineComments.stream().map(commentToModelConv::convertToModel).toList());

            context.put("AllInlineComments", allInlineCommentsWeb);


            List<BhtCommentWebModel> allInlineUnresolvedCommentsWeb = new ArrayList<>();
            for (Comment comment : allComments) {
                if (isUnresolvedComment(comment)) {
                    allInlineUnresolvedCommentsWeb.add(commentToModelConv.convertToModel(comment));
                }
            }

            // Same merge order as the other combined lists.
            allInlineUnresolvedCommentsWeb.addAll(currentPageInlineUnresolvedCommentsWeb);

            context.put("AllInlineUnresolvedComments", allInlineUnresolvedCommentsWeb);


            List<BhtCommentWebModel> allInlineResolvedCommentsWeb = new ArrayList<>();
            for (Comment comment : allComments) {
                if (isResolvedComment(comment)) {
                    allInlineResolvedCommentsWeb.add(commentToModelConv.convertToModel(comment));
                }
            }

            allInlineResolvedCommentsWeb.addAll(currentPageInlineResolvedCommentsWeb);

            context.put("AllInlineResolvedComments", allInlineResolvedCommentsWeb);

            // Passes the service object itself, so the template can call its methods while
            // rendering.
            context.put("usersExtractorService", usersExtractorService);
            // Renders whichever template was chosen by the license check at the start of this
            // call.
            return velocityHelperService.getRenderedTemplate(TEMPLATE, context);
        } else {
            return "<b>You have no access to this page or it does not exist</b>";
        }
    }

    /**
     * && binds tighter than ||, so this reads (inline and resolved) or (inline and dangling); a
     * dangling inline comment counts as resolved.
     */
    private static boolean isResolvedComment(Comment comment) {
        return comment.isInlineComment() && comment.getStatus().isResolved() || comment.isInlineComment() && comment.getStatus().isDangling();
    }

    /**
     * Exact complement of isResolvedComment among inline comments; regular comments satisfy
     * neither predicate.
     */
    private static boolean isUnresolvedComment(Comment comment) {
        return comment.isInlineComment() && !comment.getStatus().isResolved() && !comment.getStatus().isDangling();
    }

    /**
     * The macro takes no body, so the body argument of execute is not used.
     */
    public BodyType getBodyType() {
        return BodyType.NONE;
    }

    /**
     * Output is rendered as a block element rather than inline within text.
     */
    public OutputType getOutputType() {
        return OutputType.BLOCK;
    }
}
