/*
 * Declares a component whose constructor exists only so that Atlassian Spring Scanner sees the
 * host services listed in its parameters and imports them into the plugin, making them available
 * for constructor injection in the plugin's other classes.
 */
package com.bh.spacecomments;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.bandana.BandanaManager;
import com.atlassian.confluence.api.service.content.ContentService;
import com.atlassian.confluence.api.service.content.SpaceService;
import com.atlassian.confluence.api.service.search.CQLSearchService;
import com.atlassian.confluence.content.service.PageService;
import com.atlassian.confluence.pages.CommentManager;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.plugin.services.VelocityHelperService;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.security.SpacePermissionManager;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.user.ConfluenceUserResolver;
import com.atlassian.confluence.user.UserProfilePictureAccessor;
import com.atlassian.confluence.web.context.HttpContext;
import com.atlassian.confluence.xhtml.api.XhtmlContent;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.spring.scanner.annotation.imports.ConfluenceImport;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.atlassian.upm.api.license.PluginLicenseManager;

import jakarta.inject.Inject;

public class ConfluenceImports {
    @Inject
    public ConfluenceImports(@ConfluenceImport PageManager pageManager,
                             @ConfluenceImport PageService pageService,
                             @ConfluenceImport HttpContext httpContext,
                             @ConfluenceImport PluginLicenseManager pluginLicenseManager,
                             @ConfluenceImport XhtmlContent xhtmlContent,
                             @ConfluenceImport TemplateRenderer templateRenderer,
                             @ConfluenceImport SpaceManager spaceManager,
                             @ComponentImport SpaceService spaceService,
                             @ConfluenceImport PermissionManager permissionManager,
                             @ConfluenceImport SpacePermissionManager spacePermissionManager,
                             @ConfluenceImport BandanaManager bandanaManager,
                             @ComponentImport ContentService contentService,
                             @ComponentImport ActiveObjects activeObjects,
                             @ComponentImport CQLSearchService cqlSearchService,
                             @ComponentImport VelocityHelperService velocityHelperService,
                             @ComponentImport ConfluenceUserResolver userResolver,
                             @ComponentImport UserProfilePictureAccessor userProfilePictureAccessor,
                             @ComponentImport CommentManager commentManager){}
}
