/*
 * Supplies the Velocity context for a page banner that summarises a page's comments. getContextMap
 * resolves the viewed page from the action in the incoming context, records the license state and
 * raw request parameters, and decides whether the banner shows for the page's space. It then sorts
 * the page's comments into plain, unresolved inline and resolved inline groups, and its
 * attachments' comments into unresolved and resolved groups. Each group holds top-level comments
 * followed by their replies, and a parallel list of top-level comments only is kept for counting
 * threads.
 */
package com.bh.spacecomments;

import com.atlassian.confluence.content.service.PageService;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.actions.ViewPageAction;
import com.atlassian.confluence.user.ConfluenceUserResolver;
import com.atlassian.confluence.user.UserProfilePictureAccessor;
import com.atlassian.confluence.web.context.HttpContext;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.web.ContextProvider;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.bh.models.SpaceBannerModel;
import com.bh.models.dto.BhtCommentWebModel;
import com.bh.services.AoModelsService;
import com.bh.services.CommentToModelConv;
import com.bh.services.MarkersService;
import com.bh.services.UsersExtractorService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BannerMapping implements ContextProvider {
    private final Logger LOG = LoggerFactory.getLogger(BannerMapping.class);
    private final HttpContext httpContext;
    private final PageService pageService;
    private final PluginLicenseManager pluginLicenseManager;
    private final MarkersService markersService;
    private final UsersExtractorService usersExtractorService;
    private final AoModelsService aoModelsService;
    private final UserProfilePictureAccessor userProfilePictureAccessor;
    private final ConfluenceUserResolver userResolver;
    private final CommentToModelConv commentToModelConv;

    public BannerMapping(
            HttpContext httpContext,
            PageService pageService,
            PluginLicenseManager pluginLicenseManager,
            MarkersService markersService,
            UsersExtractorService usersExtractorService,
            AoModelsService aoModelsService,
            UserProfilePictureAccessor userProfilePictureAccessor,
            ConfluenceUserResolver userResolver,
            CommentToModelConv commentToModelConv) {
        this.httpContext = httpContext;
        this.pageService = pageService;
        this.pluginLicenseManager = pluginLicenseManager;
        this.markersService = markersService;
        this.usersExtractorService = usersExtractorService;
        this.aoModelsService = aoModelsService;
        this.userProfilePictureAccessor = userProfilePictureAccessor;
        this.userResolver = userResolver;
        this.commentToModelConv = commentToModelConv;
    }


    /**
     * Valid only when a license is present and reports no error.
     */
    private boolean licenseOK() {
        if (!pluginLicenseManager.getLicense().isDefined()) {
            return false;
        }
        return !pluginLicenseManager.getLicense().get().getError().isDefined();
    }

    /**
     * Init parameters are ignored; all state comes from the constructor and each request.
     */
    @Override
    public void init(Map<String, String> map) throws PluginParseException {

    }

    @Override
    public Map<String, Object> getContextMap(Map<String, Object> context) {
        Map<String, Object> finalMap = new HashMap<>();
        boolean licenseIsOK = licenseOK();
        finalMap.put("licenseIsOK", licenseIsOK);

        // Requires a ViewPageAction under "action"; another type makes the cast throw
        // ClassCastException, and a missing entry fails on the page id lookup below.
        ViewPageAction viewPageAction = (ViewPageAction) context.get("action");

        // These request parameters are copied unchanged and may be null; the page is resolved from
        // the action's page id, not from them.
        String pageIdFromHttp = httpContext.getRequest().getParameter("pageId");
        String spaceKeyFromHttp = httpContext.getRequest().getParameter("spaceKey");
        String pageTitleFromHttp = httpContext.getRequest().getParameter("title");
        finalMap.put("pageIdFromHttp", pageIdFromHttp);
        finalMap.put("spaceKeyFromHttp", spaceKeyFromHttp);
        finalMap.put("pageTitleFromHttp", pageTitleFromHttp);

        Page page = pageService.getIdPageLocator(viewPageAction.getPageId()).getPage();
        List<Comment> allComments = page.getComments();


        // Any exception while reading the switcher setting or matching it against the banner
        // models falls back to "always", so shouldDisplay becomes true, and is logged.
        try {
            finalMap.put("shouldDisplay", getShouldDisplay(aoModelsService.getIconSwitcher().getWhatToDisplay(), page.getSpaceKey()));
        } catch (Exception e) {
            finalMap.put("shouldDisplay", getShouldDisplay("always", page.getSpaceKey()));
            LOG.error(String.format("[ BHT ] Error when getting 'getWhatToDisplay': %s", e.getMessage()));
            e.printStackTrace();
        }


        List<Comment> allSimpleComments = new ArrayList<>();
        List<Comment> allInlineUnresolvedComments = new ArrayList<>();
        List<Comment> allInlineResolvedComments = new ArrayList<>();


        // Plain comments are all non-inline comments, replies included, with no check on deletion
        // or status.
        allComments.stream()
                .filter(c -> !c.isInlineComment())
                .forEach(allSimpleComments::add);

        // An unresolved thread is a top-level inline comment neither resolved nor dangling; the
        // root is added then its direct children, so entries stay grouped by thread.
        for (Comment comment : allComments) {
            if (comment.isInlineComment()) {
                if (!comment.getStatus().isResolved() && !comment.getStatus().isDangling() && comment.getParent() == null) {
                    allInlineUnresolvedComments.add(comment);
                    allInlineUnresolvedComments.addAll(comment.getChildren());
                }
            }
        }

        // As && binds tighter than ||, a comment qualifies if it is a top-level resolved inline
        // comment, or any top-level dangling comment; dangling threads thus land here, children
        // after them.
        for (Comment comment : allComments) {
            if (comment.isInlineComment() && comment.getStatus().isResolved() && comment.getParent() == null
                    || comment.getParent() == null && comment.getStatus().isDangling()) {
                allInlineResolvedComments.add(comment);
                allInlineResolvedComments.addAll(comment.getChildren());
            }
        }

        List<Attachment> pageAttachments = page.getAttachments();
        List<Comment> attachmentsInlineComments = new ArrayList<>();
        List<Comment> attachmentsInlineUnresComments = new ArrayList<>();
        List<Comment> attachmentsInlineResComments = new ArrayList<>();

        for (Attachment attachment : pageAttachments) {
            attachmentsInlineComments.addAll(attachment.getComments());
        }
        // Attachment comments are split the same way but skip deleted roots and have no dangling
        // case; each non-deleted root goes to the unresolved or resolved list by status, followed
        // by its children.
        for (Comment comment : attachmentsInlineComments) {
            if (!comment.getStatus().isResolved() && !comment.isDeleted() && comment.getParent() == null) {
                attachmentsInlineUnresComments.add(comment);
                attachmentsInlineUnresComments.addAll(comment.getChildren());
            }
        }
        for (Comment comment : attachmentsInlineComments) {
            if (comment.getStatus().isResolved() && !comment.isDeleted() && comment.getParent() == null) {
                attachmentsInlineResComments.add(comment);
                attachmentsInlineResComments.addAll(comment.getChildren());
            }
        }

        // These lists keep only parentless entries, one per thread: two unresolved threads with
        // three replies each put eight entries in allInlineUnresolvedComments but two in
        // pageUnresMainForCount.
        List<Comment> pageUnresMainForCount = new ArrayList<>();
        List<Comment> pageResMainForCount = new ArrayList<>();
        List<Comment> attachUnresMainForCount = new ArrayList<>();
        List<Comment> attachResMainForCount = new ArrayList<>();


        for (Comment comment : allInlineUnresolvedComments) {
            if (comment.getParent() == null) {
                pageUnresMainForCount.add(comment);
            }
        }
        for (Comment comment : allInlineResolvedComments) {
            if (comment.getParent() == null) {
                pageResMainForCount.add(comment);
            }
        }

        for (Comment comment : attachmentsInlineUnresComments) {
            if (comment.getParent() == null) {
                attachUnresMainForCount.add(comment);
            }
        }
        for (Comment comment : attachmentsInlineResComments) {
            if (comment.getParent() == null) {
                attachResMainForCount.add(comment);
            }
        }

        // MarkersService receives the top-level threads with the page body text; its results are
        // exposed as firstUnresComment and firstResComment.
        finalMap.put("firstUnresComment", markersService.getFirstComment(pageUnresMainForCount, page.getBodyAsString()));
        finalMap.put("firstResComment", markersService.getFirstComment(pageResMainForCount, page.getBodyAsString()));

        finalMap.put("pageUnresMainForCount", pageUnresMainForCount);
        finalMap.put("pageResMainForCount", pageResMainForCount);
        finalMap.put("attachUnresMainForCount", attachUnresMainForCount);
        finalMap.put("attachResMainForCount", attachResMainForCount);


        // Only the three page comment lists are converted to BhtCommentWebModel, keeping their
        // order; attachment and count lists stay as Comment objects.
        List<BhtCommentWebModel> allSimpleCommentsWeb = allSimpleComments.stream().map(commentToModelConv::convertToModel).collect(Collectors.toList());
        finalMap.put("allSimpleComments", allSimpleCommentsWeb);

        List<BhtCommentWebModel> allInlineUnresolvedCommentsWeb = allInlineUnresolvedComments.stream().map(commentToModelConv::convertToModel).collect(Collectors.toList());
        finalMap.put("allInlineUnresolvedComments", allInlineUnresolvedCommentsWeb);

        List<BhtCommentWebModel> allInlineResolvedCommentsWeb = allInlineResolvedComments.stream().map(commentToModelConv::convertToModel).collect(Collectors.toList());
        finalMap.put("allInlineResolvedComments", allInlineResolvedCommentsWeb);

        finalMap.put("attachmentsInlineUnresComments", attachmentsInlineUnresComments);
        finalMap.put("attachmentsInlineResComments", attachmentsInlineResComments);
        // The context path and the UsersExtractorService instance go to the template, and
        // displayMainDialog is read from the stored panel type on every call.
        finalMap.put("contextPath", httpContext.getRequest().getContextPath());
        finalMap.put("usersExtractorService", usersExtractorService);
        finalMap.put("displayMainDialog", aoModelsService.getPanelType().isDisplayMainDialog());

        return finalMap;
    }

    /**
     * "always" shows everywhere; "hide" returns false for a space with a SpaceBannerModel and
     * otherwise falls through to true; "display" returns true only for such a space; any other
     * value shows. With a model only for space A, "display" gives A true, B false, and "hide" the
     * reverse. A null value throws on equals, which the caller catches.
     */
    private boolean getShouldDisplay(String iconsSwitcherValue, String spaceKey) {
        if (iconsSwitcherValue.equals("always")) {
            return true;
        }
        if (iconsSwitcherValue.equals("hide")) {
            for (SpaceBannerModel spaceBannerModel : aoModelsService.getAllModels()) {
                if (spaceKey.equals(spaceBannerModel.getSpaceKey())) {
                    return false;
                }
            }
        }
        if (iconsSwitcherValue.equals("display")) {
            for (SpaceBannerModel spaceBannerModel : aoModelsService.getAllModels()) {
                if (spaceKey.equals(spaceBannerModel.getSpaceKey())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
