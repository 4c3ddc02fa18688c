/*
 * Builds BhtCommentWebModel objects from two kinds of input. A Comment entity yields a full model:
 * plain-text body, creator with profile picture, space and page, inline or footer type, the
 * highlighted inline selection, a Resolved or Unresolved status, two formatted dates, users found
 * by UsersExtractorService, and one level of reply models built the same way. A Content object
 * from CQL search yields a smaller model, read from its expanded body, history, space, container
 * and location extension.
 */
package com.bh.services;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.ContentRepresentation;
import com.atlassian.confluence.api.model.link.LinkType;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.user.ConfluenceUserResolver;
import com.atlassian.confluence.user.UserProfilePictureAccessor;
import com.atlassian.confluence.util.HTMLSearchableTextUtil;
import com.atlassian.sal.api.user.UserKey;
import com.bh.models.dto.BhtCommentWebModel;
import com.bh.models.dto.BhtExtractedUserWeb;
import com.bh.rest.BhtCommentCreator;
import com.bh.rest.BhtPage;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jsoup.Jsoup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.xml.sax.SAXException;

@Service
public class CommentToModelConvImpl implements CommentToModelConv {

    private final Logger LOG = LoggerFactory.getLogger(CommentToModelConvImpl.class);

    private final ConfluenceUserResolver userResolver;
    private final UserProfilePictureAccessor userProfilePictureAccessor;
    private final UsersExtractorService usersExtractorService;

    /**
     * SimpleDateFormat is not thread-safe, so both formatters are held per thread. creationDate
     * uses the full month name, day and year; formattedDate uses day, abbreviated month and year,
     * both in the default locale.
     */
    ThreadLocal<SimpleDateFormat> creationDateFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat("MMMM dd, yyyy"));
    ThreadLocal<SimpleDateFormat> macroDateFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat("dd MMM yyyy"));

    @Autowired
    public CommentToModelConvImpl(ConfluenceUserResolver userResolver,
                                  UserProfilePictureAccessor userProfilePictureAccessor,
                                  UsersExtractorService usersExtractorService) {
        this.userResolver = userResolver;
        this.userProfilePictureAccessor = userProfilePictureAccessor;
        this.usersExtractorService = usersExtractorService;
    }

    @Override
    public BhtCommentWebModel convertToModel(Comment comment) {
        BhtCommentWebModel model = new BhtCommentWebModel();

        model.setId(comment.getId());
        // The markup-free body can still hold HTML. Jsoup parses it as a body fragment, and text()
        // returns only its visible text, with entities decoded and whitespace collapsed.
        model.setBody(Jsoup.parseBodyFragment(comment.getBodyAsStringWithoutMarkup()).text());
        BhtCommentCreator bhtCommentCreator = new BhtCommentCreator();

        bhtCommentCreator.setName(comment.getCreator().getName());
        bhtCommentCreator.setDisplayName(comment.getCreator().getFullName());
        // The creator link is a site-relative path built from the username.
        bhtCommentCreator.setLink("/display/~" + comment.getCreator().getName());
        bhtCommentCreator.setIconLink(this.userProfilePictureAccessor.getUserProfilePicture(comment.getCreator()).getUriReference());
        model.setCreator(bhtCommentCreator);
        model.setDangling(comment.getStatus().isDangling());
        model.setSpace(comment.getSpace().getDisplayTitle());
        BhtPage bhtPage = new BhtPage();
        bhtPage.setTitle(comment.getContainer().getTitle());
        bhtPage.setLink(comment.getContainer().getUrlPath());
        model.setPage(bhtPage);
        model.setPageLink(comment.getContainer().getUrlPath());
        model.setPageTitle(comment.getContainer().getTitle());
        model.setType(comment.isInlineComment() ? "inline" : "footer");
        // inline-original-selection holds the page text an inline comment is attached to. When the
        // property is missing, the model gets an empty string rather than null.
        if (comment.getProperties().getStringProperty("inline-original-selection") != null) {
            model.setMarkedContent(comment.getProperties().getStringProperty("inline-original-selection"));
        } else {
            model.setMarkedContent("");
        }
        // A dangling comment is reported as Resolved even when its resolved flag is off.
        if (comment.getStatus().isResolved() || comment.getStatus().isDangling()) {
            model.setStatus("Resolved");
        } else {
            model.setStatus("Unresolved");
        }

        model.setLink(comment.getUrlPath());
        model.setHasParent(comment.getParent() != null);
        // Top-level comments get parentId 0 together with hasParent false.
        model.setParentId(comment.getParent() != null ? comment.getParent().getId() : 0);
        final String creationDate = creationDateFormat.get().format(comment.getCreationDate());
        model.setCreationDate(creationDate);
        model.setFormattedDate(macroDateFormat.get().format(comment.getCreationDate()));
        model.setProfilePicture(this.userProfilePictureAccessor.getUserProfilePicture(comment.getCreator()).getUriReference());

        // The extracted users are wrapped in web DTOs and collected into a Set.
        Set<BhtExtractedUserWeb> bhtExtractedUserWebs = this.usersExtractorService.extractUsers(comment)
                .stream()
                .map(BhtExtractedUserWeb::new)
                .collect(Collectors.toSet());

        model.setExtractedUsers(bhtExtractedUserWebs);

        LOG.warn("[BHT] Page : " + model.getPage());
        // Replies are mapped with the same field rules as the parent, but only one level deep,
        // since no children list is set on a reply model. The nested BhtPage title comes from
        // getDisplayTitle, while pageTitle uses getTitle. Each reply reports its own status; for
        // inline replies listed by getSpaceComments, that status has already been set to the
        // root's.
        List<BhtCommentWebModel> children = comment.getChildren().stream().map(child -> {
            BhtCommentWebModel childModel = new BhtCommentWebModel();
            childModel.setId(child.getId());
            childModel.setBody(Jsoup.parseBodyFragment(child.getBodyAsStringWithoutMarkup()).text());
            BhtCommentCreator creator = new BhtCommentCreator();

            creator.setName(child.getCreator().getName());
            creator.setDisplayName(child.getCreator().getFullName());
            creator.setLink("/display/~" + child.getCreator().getName());
            creator.setIconLink(this.userProfilePictureAccessor.getUserProfilePicture(child.getCreator()).getUriReference());
            childModel.setCreator(creator);
            childModel.setDangling(child.getStatus().isDangling());
            childModel.setSpace(child.getSpace().getDisplayTitle());
            BhtPage bhtChildPage = new BhtPage();
            bhtChildPage.setTitle(child.getContainer().getDisplayTitle());
            bhtChildPage.setLink(child.getContainer().getUrlPath());
            childModel.setPage(bhtChildPage);
            childModel.setPageLink(child.getContainer().getUrlPath());
            childModel.setPageTitle(child.getContainer().getTitle());
            childModel.setType(child.isInlineComment() ? "inline" : "footer");
            if (child.getProperties().getStringProperty("inline-original-selection") != null) {
                childModel.setMarkedContent(child.getProperties().getStringProperty("inline-original-selection"));
            } else {
                childModel.setMarkedContent("");
            }
            if (child.getStatus().isResolved() || child.getStatus().isDangling()) {
                childModel.setStatus("Resolved");
            } else {
                childModel.setStatus("Unresolved");
            }

            childModel.setLink(child.getUrlPath());
            childModel.setHasParent(child.getParent() != null);
            childModel.setParentId(child.getParent() != null ? child.getParent().getId() : 0);
            final String childCreationDate = creationDateFormat.get().format(child.getCreationDate());
            childModel.setCreationDate(childCreationDate);
            childModel.setFormattedDate(macroDateFormat.get().format(child.getCreationDate()));
            childModel.setProfilePicture(this.userProfilePictureAccessor.getUserProfilePicture(child.getCreator()).getUriReference());
            Set<BhtExtractedUserWeb> bhtChildExtractedUserWebs = this.usersExtractorService.extractUsers(child)
                    .stream()
                    .map(BhtExtractedUserWeb::new)
                    .collect(Collectors.toSet());

            childModel.setExtractedUsers(bhtChildExtractedUserWebs);

            return childModel;
        }).collect(Collectors.toList());

        model.setChildren(children);


        return model;
    }

    @Override
    public BhtCommentWebModel convertToModel(final Content comment) throws IOException {
        BhtCommentWebModel bhtCommentWebModel = new BhtCommentWebModel();

        // getId().asLong() gives the numeric content id.
        bhtCommentWebModel.setId(comment.getId().asLong());
        String replacedHtml = null;

        try {
            // The body starts empty and is replaced only when a VIEW representation was expanded;
            // the CQL searches request body.view for this.
            replacedHtml = "";
            if (comment.getBody() != null && (comment.getBody().get(ContentRepresentation.VIEW) != null)) {
                // stripTags removes HTML tags; the replace then drops the two-character sequence
                // backslash-n, not newline characters. If stripTags throws SAXException, setBody
                // is skipped and the body keeps the model's default.
                replacedHtml = HTMLSearchableTextUtil.stripTags(comment.getBody().get(ContentRepresentation.VIEW).getValue()).replace("\\n", "");
            }
            bhtCommentWebModel.setBody(replacedHtml);
        } catch (SAXException e) {
            LOG.error("[BHT Comments addon] Error parsing comment: " + e.getMessage());
        }

        // The creation date is the toString of the history timestamp, so its text differs from the
        // formatted dates of the entity conversion.
        bhtCommentWebModel.setCreationDate(comment.getHistory().getCreatedAt().toString());
        bhtCommentWebModel.setType("comment");
        // Type and status are fixed values rather than values read from the content.
        bhtCommentWebModel.setStatus("current");
        bhtCommentWebModel.setSpace(comment.getSpace().getName());

        // The search result must carry a location extension.
        bhtCommentWebModel.setLocation(comment.getExtension("location").toString());

        BhtPage page = new BhtPage();
        // The container is cast to Content, which the container expansion in the search supplies;
        // the page link is the path of its web UI link.
        page.setTitle(((Content) comment.getContainer()).getTitle());
        page.setLink(((Content) comment.getContainer()).getLinks().get(LinkType.WEB_UI).getPath());

        bhtCommentWebModel.setPage(page);

        BhtCommentCreator bhtCommentCreator = new BhtCommentCreator();
        bhtCommentCreator.setDisplayName(comment.getHistory().getCreatedBy().getDisplayName());
        // Username and user key are optional on the creator and default to empty strings when
        // absent.
        bhtCommentCreator.setName(comment.getHistory().getCreatedBy().optionalUsername().orElse(""));
        bhtCommentCreator.setUserKey(comment.getHistory().getCreatedBy().optionalUserKey().map(UserKey::getStringValue).orElse(""));
        bhtCommentCreator.setIconLink(comment.getHistory().getCreatedBy().getProfilePicture().getPath());
        bhtCommentWebModel.setCreator(bhtCommentCreator);

        return bhtCommentWebModel;
    }
}
