/*
 * Builds users, spaces, pages, comments and attachments in a ContentStore before each test, signs
 * bob in, and starts the plug-in's Spring context over that store only when a test first asks for
 * a bean or a module. Subclasses read the content through the protected fields. After each test
 * the signed-in user is cleared and any context that was started is closed.
 */
package com.bh;

import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.CommentStatus;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import standin.ContentStore;
import standin.NoLicensePluginLicenseManager;
import standin.PluginContext;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * Content made for the tests, and the plug-in's Spring context over it, created as Confluence creates it.
 */
public abstract class PluginTestBase {

    protected final ContentStore content = new ContentStore();
    /**
     * Answers no licence, so licence checks fail unless the test calls licensed(). plugin() reads
     * this field only when it creates the context, so a later change does not reach a context
     * already built.
     */
    protected PluginLicenseManager licenseManager = new NoLicensePluginLicenseManager();
    protected ConfluenceUser admin;
    protected ConfluenceUser bob;
    protected ConfluenceUser carol;
    protected Space dev;
    protected Space ops;
    protected Page home;
    protected Page child;
    protected Page secret;
    protected Comment footer;
    protected Comment inlineOpen;
    protected Comment inlineResolved;
    protected Attachment spec;
    private AnnotationConfigApplicationContext context;

    @BeforeEach
    void createContent() {
        admin = content.addUser("admin", "Ada Admin", "8a7f808a8b7c6d5e0000000000000001", true);
        bob = content.addUser("bob", "Bob Builder", "8a7f808a8b7c6d5e0000000000000002", false);
        // The username and the display name both hold a double quote, for the tests of the CQL
        // author search and of rendered names.
        carol = content.addUser("ca\"rol", "Carol \"Quote\"", "8a7f808a8b7c6d5e0000000000000003", false);
        // Only DEV gets a user here; the banner tests expect bob to pass the space-admin condition
        // on DEV pages and carol to fail it.
        dev = content.addSpace("DEV", "Development", bob);
        ops = content.addSpace("OPS", "Operations");
        // The m-res marker stands before m-open in this body, so getFirstComment prefers
        // inlineResolved over inlineOpen even though inlineOpen is two days older.
        home = content.addPage(1, dev, "Home", null, "<p><ac:inline-comment-marker ac:ref=\"m-res\">later</ac:inline-comment-marker>"
                + " then <ac:inline-comment-marker ac:ref=\"m-open\">earlier</ac:inline-comment-marker></p>");
        child = content.addPage(2, dev, "Child", home, "<p>child</p>");
        Page opsHome = content.addPage(3, ops, "Ops home", null, "<p>ops</p>");
        // With admin as the extra argument, the tests expect bob to be refused this page and its
        // comment 18 in lists and macros, while admin keeps access.
        secret = content.addPage(4, ops, "Secret", null, "<p>secret</p>", admin);

        // Comment 10 mentions admin and carol by user key, and usersMentionedInAComment expects
        // exactly those two back.
        footer = content.addComment(10, home, null, bob, daysAgo(2), "<p>Ask <ac:link><ri:user ri:userkey=\""
                + admin.getKey().getStringValue() + "\" /></ac:link> and <ac:link><ri:user ri:userkey=\""
                + carol.getKey().getStringValue() + "\" /></ac:link></p>", false, CommentStatus.Value.OPEN);
        content.addComment(11, home, footer, admin, daysAgo(1), "<p>Done</p>", false, CommentStatus.Value.OPEN);
        inlineOpen = content.addComment(12, home, null, carol, daysAgo(3), "<p>Open remark</p>", true, CommentStatus.Value.OPEN);
        // The marker ref ties inlineOpen to the m-open marker in home's body. The original
        // selection is the text the advanced banner quotes after the author.
        inlineOpen.getProperties().setStringProperty("inline-marker-ref", "m-open");
        inlineOpen.getProperties().setStringProperty("inline-original-selection", "earlier");
        content.addComment(13, home, inlineOpen, bob, daysAgo(2), "<p>Reply to remark</p>", true, CommentStatus.Value.OPEN);
        inlineResolved = content.addComment(14, home, null, bob, daysAgo(1), "<p>Resolved remark</p>", true, CommentStatus.Value.RESOLVED);
        inlineResolved.getProperties().setStringProperty("inline-marker-ref", "m-res");
        // At thirty days old this comment is outside the default one-week window of the lists, and
        // only an earlier start date finds it.
        content.addComment(15, home, null, bob, daysAgo(30), "<p>Old footer</p>", false, CommentStatus.Value.OPEN);
        content.addComment(16, child, null, bob, daysAgo(2), "<p>Dangling remark</p>", true, CommentStatus.Value.DANGLING);
        content.addComment(17, opsHome, null, carol, daysAgo(1), "<p>Ops footer</p>", false, CommentStatus.Value.OPEN);
        content.addComment(18, secret, null, carol, daysAgo(1), "<p>Secret footer</p>", false, CommentStatus.Value.OPEN);

        // The last argument is the text the attachments macro shows beside the file name.
        spec = content.addAttachment(100, home, "spec.pdf", "first draft");
        content.addComment(20, spec, null, bob, daysAgo(1), "<p>Attachment open</p>", true, CommentStatus.Value.OPEN);
        content.addComment(21, spec, null, carol, daysAgo(1), "<p>Attachment resolved</p>", true, CommentStatus.Value.RESOLVED);
        Attachment image = content.addAttachment(101, child, "child.png", null);
        content.addComment(22, image, null, bob, daysAgo(1), "<p>Child attachment remark</p>", true, CommentStatus.Value.OPEN);

        // Tests run as bob unless they set another user. JUnit runs this before a subclass's own
        // @BeforeEach methods, so those methods can override it.
        AuthenticatedUserThreadLocal.set(bob);
    }

    @AfterEach
    void closePlugin() {
        AuthenticatedUserThreadLocal.set(null);
        if (context != null) {
            context.close();
        }
    }

    /** A licence manager made in the test that answers a valid licence: nothing else passes the licence check. */
    protected void licensed() {
        // Call this before the first bean(...) or module(...) in a test, because plugin() hands
        // licenseManager to the context only once.
        PluginLicense license = mock(PluginLicense.class);
        when(license.getError()).thenReturn(Option.none());
        when(license.getRawLicense()).thenReturn("test licence");
        licenseManager = mock(PluginLicenseManager.class);
        when(licenseManager.getLicense()).thenReturn(Option.some(license));
    }

    protected <T> T bean(Class<T> type) {
        return plugin().getBean(type);
    }

    protected <T> T module(Class<T> type) {
        return PluginContext.createModule(plugin(), type);
    }

    private AnnotationConfigApplicationContext plugin() {
        if (context == null) {
            context = PluginContext.create(content, licenseManager);
        }
        return context;
    }

    /**
     * Subtracts whole 24-hour days from the current instant, so daysAgo(2) called at noon gives
     * noon two days earlier, not the start of that day.
     */
    protected static Date daysAgo(int days) {
        return Date.from(Instant.now().minus(days, ChronoUnit.DAYS));
    }
}
